/*
 * Unit tests for the helpers in module.tool: hex text, number-to-address text, int and byte
 * conversion, the thread pool, ping, and UDP sends with a reply callback. For the UDP tests, a
 * local socket answers one datagram with "re:" plus its text from a thread of its own, so each
 * send sees exactly one reply.
 */
package com.ks.matrix.adx.module.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class ToolTest {

    @Test
    public void hexStringBothWays() {
        // Each byte becomes a space, then 0x and two upper-case hex digits.
        assertEquals(" 0x0A 0xFF", HexString.bytesToHexString(new byte[]{0x0A, (byte) 0xFF}));
        // toBytes reads two hex digits per byte, and the single digit "7" gives the one byte 0x07.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xA5}, HexString.toBytes("0AA5"));
        assertArrayEquals(new byte[]{0x07}, HexString.toBytes("7"));
    }

    @Test
    public void ipToNumGivesDottedText() {
        // The most significant byte of the number becomes the first part of the dotted text.
        assertEquals("127.0.0.1", IpToNum.to(2130706433L));
    }

    @Test
    public void baseConversionBothWays() {
        // intToBytes writes the most significant byte first. Asking for 2 bytes gives null rather
        // than a cut-down value.
        assertArrayEquals(new byte[]{0x01, 0x02, 0x03, (byte) 0xFF}, MiniBaseConversion.intToBytes(0x010203FF, 4));
        assertNull(MiniBaseConversion.intToBytes(1, 2));
        assertEquals(0x010203FF, MiniBaseConversion.bytesToInt(new byte[]{0x01, 0x02, 0x03, (byte) 0xFF}));
        // bytesToInt treats each byte as unsigned, so 0xFF as the high byte gives 0xFF02, not a
        // negative number.
        assertEquals(0xFF02, MiniBaseConversion.bytesToInt(new byte[]{(byte) 0xFF, 0x02}));
    }

    @Test
    public void threadPoolRunsATaskThenCloses() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        MiniThreadPool.task(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // close returns true the first time, while the pool is open, and false when called again.
        assertTrue(MiniThreadPool.close());
        assertFalse(MiniThreadPool.close());
    }

    @Test
    public void pingAnswersOnlyForAReachableAddress() {
        assertTrue(Ping.one("127.0.0.1"));
        // Ping.any is asked for a count of 2 and succeeds against loopback.
        assertTrue(Ping.any("127.0.0.1", 2));
        // ping refuses the broadcast address without -b, so no packet leaves
        assertFalse(Ping.one("255.255.255.255"));
    }

    /** Answers the next datagram that peer receives with "re:" and its text, on a thread of its own. */
    private static void answerOnce(DatagramSocket peer) {
        new Thread(() -> {
            try {
                DatagramPacket packet = new DatagramPacket(new byte[64], 64);
                peer.receive(packet);
                String reply = "re:" + new String(packet.getData(), 0, packet.getLength());
                peer.send(new DatagramPacket(reply.getBytes(), reply.length(), packet.getSocketAddress()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Test
    public void udpUnicastSendHandsTheReplyOn() throws Exception {
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            answerOnce(peer);
            AtomicReference<String> reply = new AtomicReference<>();
            new MiniUDP("127.0.0.1", peer.getLocalPort()).send("hello".getBytes(),
                    packet -> reply.set(new String(packet.getData(), 0, packet.getLength())));
            // The reply is read straight after send returns, so the test relies on send calling
            // back before it returns.
            assertEquals("re:hello", reply.get());
        }
    }

    @Test
    public void udpGroupSendReachesAMemberAndHandsTheReplyOn() throws Exception {
        InetAddress group = InetAddress.getByName("239.255.7.7");
        try (MulticastSocket member = new MulticastSocket(0)) {
            // Joining the group on the loopback interface lets the datagram reach the member
            // without leaving the machine.
            member.joinGroup(new InetSocketAddress(group, 0), NetworkInterface.getByName("lo"));
            answerOnce(member);
            AtomicReference<String> reply = new AtomicReference<>();
            MiniUDP udp = new MiniUDP(group.getHostAddress(), member.getLocalPort());
            udp.send("hello".getBytes(), packet -> {
                reply.set(new String(packet.getData(), 0, packet.getLength()));
                // The group send is ended from inside the callback through stopReceive; the
                // unicast send above needs no such call.
                udp.stopReceive();
            });
            assertEquals("re:hello", reply.get());
        }
    }
}
