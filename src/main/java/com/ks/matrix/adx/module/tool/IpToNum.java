/*
 * Formats the low 32 bits of a long as dotted IPv4 text, high byte first.
 */
package com.ks.matrix.adx.module.tool;

public class IpToNum {
    /**
     * 将ip的long类型转换成字符串
     *
     * @param ip 244482216
     * @return String
     */
    public static String to(long ip) {
        return (ip >> 24 & 0xFFL) + "." + (ip >> 16 & 0xFFL) + "." + (ip >> 8 & 0xFFL) + "." + (ip & 0xFFL);
    }
}
