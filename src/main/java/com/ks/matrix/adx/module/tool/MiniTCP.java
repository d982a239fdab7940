/*
 * Keeps one static TCP socket shared by all callers: send connects lazily and writes raw bytes,
 * receive feeds text lines from the same socket to a callback, and stopReceive or close end the
 * reading and the connection.
 */
package com.ks.matrix.adx.module.tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

public class MiniTCP {
    private static int count_;
    private static volatile boolean isStopReceive_;
    public static Socket socket_;

    public static void send(String ip, int port, byte[] datas) throws IOException {
        // Reconnects only when no open connection exists, with a 5000 ms timeout; ip and port are
        // ignored while a connection is open.
        if (socket_ == null || socket_.isClosed() || !socket_.isConnected()) {
            System.out.println("create socket");
            socket_ = new Socket();
            socket_.connect(new InetSocketAddress(ip, port), 5000);
            socket_.setTcpNoDelay(true);
        }
        socket_.setSendBufferSize(datas.length);
        socket_.getOutputStream().write(datas);
    }

    public static void receive(Callback callback) throws Exception {
        // receive needs socket_ already opened by send.
        isStopReceive_ = false;
        count_ = 0;
        Thread.sleep(100);
        InputStreamReader inputStreamReader = new InputStreamReader(socket_.getInputStream());
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        for (; ; ) {
            // Checked only between reads, so a blocked readLine still waits; at most 200 lines are
            // read per call, skipped prompt lines included.
            if (Thread.currentThread().isInterrupted() || isStopReceive_) {
                break;
            } else if (++count_ > 200) {
                break;
            }

            String line = bufferedReader.readLine();
            System.out.println(line);
            if (line.contains("Please Input Your Command")) {
                continue;
            }
            callback.handle(line);
        }
    }

    public static void stopReceive() {
        isStopReceive_ = true;
    }

    public static synchronized void close() {
        try {
            socket_.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface Callback {
        void handle(String str);
    }
}
