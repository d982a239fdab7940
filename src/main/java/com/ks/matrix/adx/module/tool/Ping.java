/*
 * Tests reachability by running the system ping command and counting the output lines that look
 * like replies. one is true if any reply arrived; any is true only if every probe was answered.
 */
package com.ks.matrix.adx.module.tool;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Ping {
    public static boolean ping(String ip) {
        return one(ip);
    }

    public static boolean one(String ip) {
        return one(ip, 4);
    }

    public static boolean one(String ip, int pnum) {
        // pnum is the probe count, with wtime fixed at 2000.
        return one(ip, pnum, 2000);
    }

    public static boolean one(String ip, int pnum, int wtime) {
        return ping(ip, pnum, wtime).size() > 0;
    }

    public static boolean any(String ip) {
        return any(ip, 4);
    }

    public static boolean any(String ip, int pnum) {
        return any(ip, pnum, 2000);
    }

    public static boolean any(String ip, int pnum, int wtime) {
        List<Boolean> lisPing = ping(ip, pnum, wtime);
        // With pnum 4 and 3 reply lines, this gives false, while one gives true.
        return pnum == lisPing.size();
    }

    private static List<Boolean> ping(String ip, int pnum, int wtime) {
        List<Boolean> temp = new ArrayList<>();
        Process pro = null;
        BufferedReader buf;
        // pnum becomes the -c value and wtime, in ms, the -W wait for each reply in seconds, so
        // one(ip) runs ping -c 4 -W 2 ip.
        String command = String.format("ping -c %s -W %s %s", pnum, wtime / 1000, ip);
        try {
            pro = Runtime.getRuntime().exec(command);
            if (pro != null) {
                buf = new BufferedReader(new InputStreamReader(pro.getInputStream()));
                String result;
                while ((result = buf.readLine()) != null) {
                    System.out.println(result);
                    // A reply line must mention ttl= or TTL and also ms. A process error leaves
                    // the list partly filled or empty, which reads as unreachable.
                    if (result.contains("ttl=") || result.contains("TTL")) {
                        if (result.contains("ms")) {//time=36.6 ms time=2.65ms(linux)
                            temp.add(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pro != null) {
                pro.destroy();
            }
        }
        return temp;
    }
}
