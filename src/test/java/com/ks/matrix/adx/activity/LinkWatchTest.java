/*
 * Checks the main screen's link watch. A real login to the loopback switcher yields the
 * main-screen intent, whose matrixIp is then swapped for an address that ping refuses, so the
 * recreated screen reports the link lost with a toast and a dialog. Starting the screen again with
 * the loopback address restores the link, which shows a reconnect toast and closes that dialog.
 */
package com.ks.matrix.adx.activity;

import static com.ks.matrix.adx.activity.Screens.latestDialog;
import static com.ks.matrix.adx.activity.Screens.login;
import static com.ks.matrix.adx.activity.Screens.openLogin;
import static com.ks.matrix.adx.activity.Screens.port;
import static com.ks.matrix.adx.activity.Screens.text;
import static com.ks.matrix.adx.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ks.matrix.adx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkWatchTest {

    @Test
    public void lostLinkBlocksUntilTheSwitcherAnswersAgain() {
        // The intent comes from a real login, so it carries the stored matrix id, port and channel
        // count; only the address is changed below.
        Intent intent = login(openLogin(), "127.0.0.1", port(), "8x8");
        // ping refuses the broadcast address, so no packet leaves: the link reads as lost
        intent.putExtra("matrixIp", "255.255.255.255");
        // turning the screen makes it anew, and the watch goes on
        Robolectric.buildActivity(MainActivity.class, intent).setup().recreate();
        // The toast and the dialog text must both read the disconnect string; waitFor keeps the
        // main looper running so the watch can report.
        String lost = text(R.string.deviceDisconnect);
        waitFor(() -> lost.equals(ShadowToast.getTextOfLatestToast()));
        Dialog dialog = latestDialog();
        waitFor(dialog::isShowing);
        assertEquals(lost, ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());

        // The same intent object is reused, so only the address differs from the screen that lost
        // the link.
        intent.putExtra("matrixIp", "127.0.0.1");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        String back = text(R.string.deviceRestartConnect);
        // The wait is on the dialog captured from the earlier screen, so the restored link has to
        // close that one, not just avoid opening a new one.
        waitFor(() -> back.equals(ShadowToast.getTextOfLatestToast()) && !dialog.isShowing());
    }
}
