/*
 * Tests MatrixService over TCP against a MatrixSwitcher from stubs that listens on a loopback port
 * picked by the system. Each test starts with a fresh 8-channel switcher and a new service, and
 * afterwards closes the MiniTCP socket, so no connection carries over into the next test. The
 * checks cover commands the switcher confirms, two concurrent senders, range checks made before
 * sending, parsing of the status reply, and failure when commands are not confirmed or no switcher
 * listens.
 */
package com.ks.matrix.adx.module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ks.matrix.adx.module.tool.MiniTCP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.MatrixSwitcher;

public class MatrixServiceTest {
    private MatrixSwitcher switcher;
    private MatrixService service;

    private MatrixService connect(int channels) throws Exception {
        // MiniTCP keeps its socket in a static field, so it is closed before the service connects
        // to the new switcher.
        if (MiniTCP.socket_ != null) {
            MiniTCP.close();
        }
        // Port 0 lets the system choose a free port, which is read back through switcher.port().
        switcher = new MatrixSwitcher(0, channels);
        return new MatrixService("127.0.0.1", switcher.port());
    }

    @Before
    public void startSwitcher() throws Exception {
        service = connect(8);
    }

    @After
    public void disconnect() {
        MiniTCP.close();
    }

    @Test
    public void everyCommandIsConfirmedBySwitcher() {
        assertNotNull(service.findVersion());
        assertTrue(service.switchAV(2, 3));
        // Index 2 is output 3, which now takes input 2.
        assertEquals(2, service.findChannelSwitchStatus(8)[2]);
        assertTrue(service.cancelOutChAV(3));
        assertTrue(service.switchAvToAllOutput(4));
        assertTrue(service.sceneSave(1));
        assertTrue(service.closeAllOutput());
        // Scene 1 was saved after input 4 was sent to all outputs and before they were closed.
        // Calling it brings input 4 back, so output 8 at index 7 reads 4.
        assertTrue(service.sceneCall(1, 8));
        assertEquals(4, service.findChannelSwitchStatus(8)[7]);
        assertTrue(service.setCharContent(1, "Hall A"));
        assertTrue(service.setCharShow(1, true));
        assertTrue(service.setCharPosition(1, "RB"));
        assertTrue(service.setCharColor(1, "Blue"));
        assertTrue(service.setInputBrightness(1, 50));
        assertTrue(service.setInputContrast(1, 5));
        assertTrue(service.setInputChroma(1, 0));
        assertTrue(service.setInputSharpness(1, 99));
        assertTrue(service.inputReset(1));
        assertTrue(service.setInputAudio(1, true));
        assertTrue(service.setOutputAudio(2, false));
        // The setting the switcher stored for output 2 shows that the audio call reached it.
        assertEquals("0110%", switcher.setting("O/2:01"));
        assertTrue(service.setChResolution("USER/O/1:1201%;", "1201%"));
        assertTrue(service.setInputBuiltInEDID("USER/I/1:1301%;", "1301%"));
        assertTrue(service.setButtonStatus(false));
        assertTrue(service.setButtonStatus(true));
        assertTrue(service.setRS232ReturnCode(true));
        assertTrue(service.setRS232ReturnCode(false));
    }

    @Test
    public void commandsFromTwoThreadsEachGetTheirOwnReply() throws Exception {
        AtomicBoolean saved = new AtomicBoolean();
        AtomicBoolean closed = new AtomicBoolean();
        // Both commands go out at once over the shared connection, and each thread must get a
        // confirmation within its 5-second join.
        Thread save = new Thread(() -> saved.set(service.sceneSave(1)));
        Thread close = new Thread(() -> closed.set(service.closeAllOutput()));
        save.start();
        close.start();
        save.join(5000);
        close.join(5000);
        assertTrue(saved.get());
        assertTrue(closed.get());
    }

    @Test
    public void pictureValuesOver99AreRefusedWithoutSending() {
        assertTrue(service.setInputBrightness(1, 7));
        // 100 is refused for all four settings, while 7 is accepted. The switcher holds the value
        // from the accepted call and no entry under the second key, so the refused calls wrote
        // nothing there.
        assertFalse(service.setInputBrightness(1, 100));
        assertFalse(service.setInputContrast(1, 100));
        assertFalse(service.setInputChroma(1, 100));
        assertFalse(service.setInputSharpness(1, 100));
        assertEquals("027%", switcher.setting("I/1:02"));
        assertNull(switcher.setting("I/1:03"));
    }

    @Test
    public void statusReadsUnroutedOutputsAsZero() {
        service.switchAV(8, 1);
        // Only output 1 is routed, so the other seven entries of the array read 0.
        assertEquals("[8, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(service.findChannelSwitchStatus(8)));
    }

    @Test
    public void statusOfMoreThan99ChannelsReadsThreeDigits() throws Exception {
        // A 144-channel switcher uses channel numbers above 99, which the status reply carries as
        // three digits.
        service = connect(144);
        service.switchAV(120, 144);
        service.switchAV(7, 1);
        int[] status = service.findChannelSwitchStatus(144);
        assertEquals(144, status.length);
        assertEquals(7, status[0]);
        assertEquals(0, status[1]);
        // Output 144 is index 143 and reads 120.
        assertEquals(120, status[143]);
    }

    @Test
    public void unconfirmedCommandsFail() {
        // The switcher does not confirm either of these commands, so both calls return false.
        assertFalse(service.sceneCall(9, 8));
        assertFalse(service.switchAvToAllOutput(99));
    }

    @Test
    public void noSwitcherGivesNoReply() throws Exception {
        int closed;
        // Binding port 0 and then closing the socket leaves a free port with no listener, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        MiniTCP.close();
        MatrixService absent = new MatrixService("127.0.0.1", closed);
        // With no switcher, the queries return null and the command returns false.
        assertNull(absent.findVersion());
        assertNull(absent.findChannelSwitchStatus(8));
        assertFalse(absent.closeAllOutput());
    }
}
