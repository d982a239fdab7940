/*
 * Converts between byte arrays and hexadecimal text: bytes become uppercase two-digit hex tokens,
 * and hex strings are parsed two characters at a time through uniteBytes.
 */
package com.ks.matrix.adx.module.tool;

public class HexString {
    public static String bytesToHexString(byte[] b) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF makes a negative byte print as 80 to FF instead of a sign-extended
            // ffffff80.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hex = hex.toUpperCase();
            // Two renderings are built and both printed, but only the " 0xAB" form is returned, so
            // {0x0A, (byte)0xFF} yields " 0x0A 0xFF" with a leading space.
            stringBuilder.append(" ").append(hex);
            sb.append(" 0x").append(hex);
        }
        System.out.println(stringBuilder.toString());
        String str = sb.toString();
        System.out.println(str);
        return str;
    }

    static public byte[] toBytes(String str) {
        if (str == null)
            return null;

        byte[] byteArray;
        if (str.length() == 1) {
            byteArray = new byte[1];
            // A lone digit is padded so that "7" parses as "07" into a single byte.
            str = "0" + str;
        } else {
            byteArray = new byte[str.length() / 2];
        }
        byte[] bytes = str.getBytes();
        for (int i = 0; i < bytes.length / 2; i++) {
            byteArray[i] = uniteBytes(bytes[2 * i], bytes[2 * i + 1]);
        }
        return byteArray;
    }

    /**
     * 将两个十六进制字符合成一个字节
     */
    public static byte uniteBytes(byte src0, byte src1) {
        byte high = Byte.decode("0x" + new String(new byte[]{src0}));
        high = (byte) (high << 4);
        byte low = Byte.decode("0x" + new String(new byte[]{src1}));
        // The shifted high nibble and the low nibble never overlap, so XOR acts as OR: 'A' and '5'
        // give 0xA0 ^ 0x05 = 0xA5.
        return (byte) (high ^ low);
    }
}
