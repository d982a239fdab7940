/*
 * Packs and unpacks big-endian integers, with the first byte the most significant.
 */
package com.ks.matrix.adx.module.tool;

public class MiniBaseConversion {

    /**
     * byte 转 int
     */
    public static int bytesToInt(byte[] src) {
        int value;
        if (src.length == 4) {
            value = ((src[0] & 0xFF) << 24)
                    | ((src[1] & 0xFF) << 16)
                    | ((src[2] & 0xFF) << 8)
                    | (src[3] & 0xFF);
        } else {
            // Any length other than 4 reads only the first two bytes as an unsigned 16-bit value,
            // so {0x01, 0x02} gives 258.
            value = ((src[0] & 0xFF) << 8)
                    | (src[1] & 0xFF);
        }
        return value;
    }

    /**
     * int 转 byte
     */
    public static byte[] intToBytes(int src, int size) {
        byte[] b = null;
        if (size == 4) {
            b = new byte[]{(byte) ((src >> 24) & 0xFF),
                    (byte) ((src >> 16) & 0xFF),
                    (byte) ((src >> 8) & 0xFF),
                    (byte) ((src >> 0) & 0xFF)};
        }
        // Any size other than 4 returns null.
        return b;
    }
}
