/*
 * Sends one datagram to a fixed destination and can hand replies to a callback, in one of three
 * modes. Unicast and broadcast use a fresh DatagramSocket and read at most one reply. Multicast
 * uses a MulticastSocket, sends, then joins the group and keeps receiving until stopReceive is
 * called or a receive times out. Each send opens and closes its own socket, so only the stop flag
 * persists between calls.
 */
package com.ks.matrix.adx.module.tool;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.concurrent.atomic.AtomicReference;

public class MiniUDP {
    private static final int RECEIVE_TIME_OUT = 5000;
    private static final int RECEIVE_DATA_PACKAGE_SIZE = 1024;
    private final String ip;
    private final int port;
    private final ComM comM;
    private final String local_ip;
    private final int local_port;
    /**
     * Set by stopReceive and never cleared, so once stopped, later multicast sends on this
     * instance read nothing.
     */
    private volatile boolean is_stopReceive = false;

    public MiniUDP(String ip, int port) {
        this(ip, port, null);
    }

    public MiniUDP(String ip, int port, String local_ip) {
        // The mode comes from getComM, and a null result takes the non-multicast, non-broadcast
        // path; a local_port of 0 lets the system pick a port.
        this(ip, port, local_ip, 0, getComM(ip));
    }

    public MiniUDP(String ip, int port, String local_ip, int local_port, ComM comM) {
        this.ip = ip;
        this.port = port;
        this.local_ip = local_ip;
        this.local_port = local_port;
        this.comM = comM;
    }

    /**
     * 发送数据 不接收
     *
     * @param data 数据字节
     */
    public void send(byte[] data) throws Exception {
        send(data, null);
    }

    /**
     * 发送数据 接收
     *
     * @param data 数据字节
     */
    public void send(byte[] data, HandleReceiveDataPacket handleReceiveDataPacket) throws Exception {
        send(data, RECEIVE_TIME_OUT, RECEIVE_DATA_PACKAGE_SIZE, handleReceiveDataPacket);
    }

    public void send(byte[] data, int timeout, int receive_data_package_size, HandleReceiveDataPacket handleReceiveDataPacket) throws Exception {
        InetAddress inetAddress = InetAddress.getByName(ip);//广播 255.255.255.255
        DatagramPacket datagramPacket = new DatagramPacket(data, data.length, inetAddress, port);
        DatagramSocket socket = null;
        MulticastSocket multicastSocket = null;
        try {
            if (ComM.MULTICAST == comM) {
                multicastSocket = new MulticastSocket(local_port);
            } else {
                // A null local_ip binds the wildcard address.
                InetAddress local_inetAddress = local_ip != null ? InetAddress.getByName(local_ip) : null;//null 0.0.0.0/127.0.0.0
                socket = new DatagramSocket(local_port, local_inetAddress);
            }
            if (ComM.MULTICAST == comM) {
                multicastSocket.setInterface(InetAddress.getByName(local_ip));
                multicastSocket.send(datagramPacket);
                if (handleReceiveDataPacket != null) {
                    // The group is joined only after sending and only when a handler is given; the
                    // finally block leaves it under the same condition.
                    multicastSocket.joinGroup(inetAddress);//加入多播组
                    multicastSocket.setSoTimeout(timeout);//超时时间
                    // One buffer serves every packet, so each receive overwrites the previous
                    // bytes, and a handler that keeps getData() beyond its call sees them change.
                    // A timeout raises an exception that ends both the loop and the call.
                    byte[] buf_receive = new byte[receive_data_package_size];
                    while (true) {
                        if (is_stopReceive) {
                            break;
                        }
                        DatagramPacket datagramPacket_receive = new DatagramPacket(buf_receive, buf_receive.length);
                        multicastSocket.receive(datagramPacket_receive);//同步阻塞
                        handleReceiveDataPacket.handle(datagramPacket_receive);
                    }
                }
                // Multicast ends here; the code below runs only for unicast, broadcast or a null
                // mode.
                return;
            }
            if (ComM.BROADCAST == comM) {
                // Broadcast needs SO_BROADCAST enabled before sending.
                socket.setBroadcast(true);
            }
            socket.send(datagramPacket);
            // Only a single reply is read, and a timeout throws out of send.
            if (handleReceiveDataPacket != null) {
                socket.setSoTimeout(timeout);//超时时间
                byte[] buf_receive = new byte[receive_data_package_size];
                DatagramPacket datagramPacket_receive = new DatagramPacket(buf_receive, buf_receive.length);
                socket.receive(datagramPacket_receive);//同步阻塞
                handleReceiveDataPacket.handle(datagramPacket_receive);
            }
        } finally {
            if(ComM.MULTICAST==comM){
                if (multicastSocket != null) {
                    try {
                        if (handleReceiveDataPacket != null) {
                            multicastSocket.leaveGroup(inetAddress);
                        }
                    }finally {
                        multicastSocket.close();
                    }
                }
            }else if (socket != null && !socket.isClosed()) {
                socket.close();
                System.out.println("socket close");
            }
        }
    }

    public synchronized void stopReceive() {
        is_stopReceive = true;
    }

    private static ComM getComM(String s) {
        if ("255.255.255.255".equals(s)) {
            return ComM.BROADCAST;
        }
        String[] str = s.split("\\.");
        if (str.length != 4) {
            return null;
        }
        long l = (Long.parseLong(str[0]) << 24) + (Long.parseLong(str[1]) << 16) + (Long.parseLong(str[2]) << 8) + Long.parseLong(str[3]);
        if ((int) l > -536870657 && (int) l < -268435457) {
            return ComM.MULTICAST;
        } else {
            return ComM.UNICAST;
        }
    }

    public interface HandleReceiveDataPacket {
        void handle(DatagramPacket datagramPacket);
    }

    public enum ComM {
        UNICAST,//单播
        BROADCAST,//广播
        MULTICAST,//多播
    }

    /**
     * Sends a short text probe to a multicast group from a fixed local interface and port, and
     * keeps the last reply buffer in atomicReference.
     */
    public static void main(String[] args) throws Exception {
        AtomicReference<byte[]> atomicReference=new AtomicReference<>();
        new MiniUDP("239.114.114.116"
                , 26214
                , "169.254.1.51"
                , 26214
                , ComM.MULTICAST
        ).send("<netinf>".getBytes(), new HandleReceiveDataPacket() {
            @Override
            public void handle(DatagramPacket datagramPacket) {
                System.out.println(datagramPacket.getAddress().getHostAddress());
                byte[] data = datagramPacket.getData();
                atomicReference.set(data);
            }
        });
    }
}
