package com.ks.matrix.adx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.ks.matrix.adx.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.MatrixSwitcher;

/** Helpers of the screen tests: one 8x8 switcher stand-in on loopback and a login as a user makes it. */
final class Screens {
    private static final MatrixSwitcher SWITCHER = start();

    private static MatrixSwitcher start() {
        try {
            return new MatrixSwitcher(0, 8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's port, or that of one started by hand and named by -Dswitcher.port. */
    static String port() {
        return String.valueOf(Integer.getInteger("switcher.port", SWITCHER.port()));
    }

    /** A loopback port that nothing listens on. */
    static int closedPort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that the launcher intent names, as the launcher does. */
    static LoginActivity openLogin() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ks.matrix.adx");
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    static void fill(LoginActivity login, String ip, String port, String mode) {
        ((EditText) login.findViewById(R.id.matrix_ip)).setText(ip);
        ((EditText) login.findViewById(R.id.matrix_port)).setText(port);
        Spinner spinner = login.findViewById(R.id.matrix_mode);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (mode.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
    }

    /** Logs in and returns the intent that opens the main screen. */
    static Intent login(LoginActivity login, String ip, String port, String mode) {
        fill(login, ip, port, mode);
        login.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    static MainActivity openMain() {
        Intent intent = login(openLogin(), "127.0.0.1", port(), "8x8");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the main looper, its clock included, until done holds. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs action and returns the text of the next toast. */
    static String toastAfter(Runnable action) {
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
