/*
 * Drives the login screen the way a user would, through the Screens helpers: it fills the address,
 * port and mode, clicks login, and then inspects the started intent, the toasts, the dialogs and
 * the matrix, channel and scene rows left in the DAOs. The cases are the defaults and remembered
 * inputs, a first and a repeat login, a failed connection, an empty port and the zero address.
 * They also cover the "old@new" form that gives a stored matrix a new address, deletion through
 * mode "0x0" and the back-key prompt.
 */
package com.ks.matrix.adx.activity;

import static com.ks.matrix.adx.activity.Screens.latestDialog;
import static com.ks.matrix.adx.activity.Screens.login;
import static com.ks.matrix.adx.activity.Screens.openLogin;
import static com.ks.matrix.adx.activity.Screens.port;
import static com.ks.matrix.adx.activity.Screens.text;
import static com.ks.matrix.adx.activity.Screens.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ks.matrix.adx.R;
import com.ks.matrix.adx.module.dao.MatrixChDAO;
import com.ks.matrix.adx.module.dao.MatrixDAO;
import com.ks.matrix.adx.module.dao.MatrixSceneDAO;
import com.ks.matrix.adx.module.entity.MatrixChEntity;
import com.ks.matrix.adx.module.tool.MiniTCP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static String ipText(LoginActivity login) {
        return ((EditText) login.findViewById(R.id.matrix_ip)).getText().toString();
    }

    private static String portText(LoginActivity login) {
        return ((EditText) login.findViewById(R.id.matrix_port)).getText().toString();
    }

    private static Spinner mode(LoginActivity login) {
        return login.findViewById(R.id.matrix_mode);
    }

    /** Fills the form, clicks login and checks that no screen was started. */
    private static void loginStartsNothing(LoginActivity login, String ip, String port) {
        Screens.fill(login, ip, port, "8x8");
        login.findViewById(R.id.login).performClick();
        // getNextStartedActivity also removes the intent it returns, so a later check in the same
        // test cannot see an earlier screen start.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void opensWithDefaultsThenWithTheSavedInputs() {
        LoginActivity login = openLogin();
        // With no saved inputs, the form shows these defaults and selects the first mode.
        assertEquals("192.168.0.178", ipText(login));
        assertEquals("4001", portText(login));
        Spinner spinner = mode(login);
        String[] modes = {"8x8", "16x16", "32x32", "64x64", "144x144", "0x0"};
        assertEquals(modes.length, spinner.getCount());
        for (int i = 0; i < modes.length; i++) {
            assertEquals(modes[i], spinner.getItemAtPosition(i));
        }
        assertEquals(0, spinner.getSelectedItemPosition());

        // A successful login saves the inputs. The mode comes back as a spinner position: 3 is the
        // index of "64x64" in the list checked above.
        login(login, "127.0.0.1", port(), "64x64");
        LoginActivity again = openLogin();
        assertEquals("127.0.0.1", ipText(again));
        assertEquals(port(), portText(again));
        assertEquals(3, mode(again).getSelectedItemPosition());
    }

    @Test
    public void loginStoresTheMatrixAndOpensTheMainScreen() {
        LoginActivity login = openLogin();
        Intent intent = login(login, "127.0.0.1", port(), "16x16");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The channel count follows from the mode, so "16x16" gives 16.
        assertEquals(16, intent.getIntExtra("matrixChNum", 0));
        assertEquals("127.0.0.1", intent.getStringExtra("matrixIp"));
        assertEquals(Integer.parseInt(port()), intent.getIntExtra("matrixPort", 0));
        int matrixId = intent.getIntExtra("matrixId", -1);
        assertEquals(matrixId, new MatrixDAO(login).findByIp("127.0.0.1").getId());
        List<MatrixChEntity> channels = new MatrixChDAO(login).findByMatrixId(matrixId);
        // A 16x16 matrix stores 16 input and 16 output rows, 32 in all. The 16 rows typed "IN" are
        // the inputs, and ten scene rows are stored as well.
        assertEquals(32, channels.size());
        assertEquals(16, channels.stream().filter(ch -> "IN".equals(ch.getType())).count());
        assertEquals(10, new MatrixSceneDAO(login).findByMatrixId(matrixId).size());

        // a second login finds the stored matrix instead of making another
        assertEquals(matrixId, login(login, "127.0.0.1", port(), "16x16").getIntExtra("matrixId", -1));
        // findAll covers every stored matrix and still returns 32 rows, so the repeat login added
        // no channels.
        assertEquals(32, new MatrixChDAO(login).findAll().size());
    }

    @Test
    public void noAnswerShowsTheConnectionFailure() {
        // Closes the socket that an earlier login may have left open, so this login must connect
        // afresh and meets the closed port.
        MiniTCP.close();
        LoginActivity login = openLogin();
        // closedPort binds a free port and releases it at once, so nothing listens there and the
        // connection is refused.
        Screens.fill(login, "127.0.0.1", String.valueOf(Screens.closedPort()), "8x8");
        String toast = toastAfter(() -> login.findViewById(R.id.login).performClick());
        assertEquals(text(R.string.connectionFailure), toast);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPortDoesNothing() {
        LoginActivity login = openLogin();
        loginStartsNothing(login, "127.0.0.1", "");
        // The empty port stops the click before any dialog is shown, so latestDialog is still
        // null.
        assertNull(latestDialog());
    }

    @Test
    public void zeroAddressSkipsTheProbe() {
        // Port 1 has no switcher, yet the login still reaches the main screen, so no connection
        // check runs for the address 0.0.0.0.
        Intent intent = login(openLogin(), "0.0.0.0", "1", "8x8");
        assertEquals("0.0.0.0", intent.getStringExtra("matrixIp"));
    }

    @Test
    public void oldAtNewMovesTheStoredMatrix() {
        LoginActivity login = openLogin();
        // Stores matrix 7 under "old-host" directly through the DAO, without a login.
        new MatrixDAO(login).add(7, "matrix", "matrix", "old-host", 4001, 8);
        // no new address after the '@': the click stops and the matrix stays
        loginStartsNothing(login, "old-host@", port());
        assertEquals(7, new MatrixDAO(login).findByIp("old-host").getId());

        // With a new address after the '@', the stored row keeps id 7 and only its ip changes. The
        // intent therefore carries 7, and "old-host" no longer finds a row.
        Intent intent = login(login, "old-host@127.0.0.1", port(), "8x8");
        assertEquals(7, intent.getIntExtra("matrixId", -1));
        assertNull(new MatrixDAO(login).findByIp("old-host"));
        assertEquals(7, new MatrixDAO(login).findByIp("127.0.0.1").getId());

        // a new address that another stored matrix has: the click stops and both stay
        new MatrixDAO(login).add(8, "matrix", "matrix", "other-host", 4001, 8);
        loginStartsNothing(login, "other-host@127.0.0.1", port());
        assertEquals(8, new MatrixDAO(login).findByIp("other-host").getId());
        assertEquals(7, new MatrixDAO(login).findByIp("127.0.0.1").getId());
    }

    @Test
    public void modeZeroDeletesTheStoredMatrixAfterConfirm() {
        LoginActivity login = openLogin();
        int matrixId = login(login, "127.0.0.1", port(), "8x8").getIntExtra("matrixId", -1);
        // Mode "0x0" turns the click into a request to delete the matrix at this address, asked
        // through a confirm dialog whose title has the address formatted in.
        Screens.fill(login, "127.0.0.1", port(), "0x0");
        login.findViewById(R.id.login).performClick();
        Dialog confirm = latestDialog();
        assertEquals(String.format(text(R.string.confirmDeletionMatrixData), "127.0.0.1"),
                ((TextView) confirm.findViewById(R.id.confirm_title)).getText().toString());
        // Confirming removes the matrix row together with all its channel and scene rows, checked
        // by the id from the first login.
        String toast = toastAfter(() -> confirm.findViewById(R.id.confirm_sure).performClick());
        assertEquals(text(R.string.executedSuccessfully), toast);
        assertNull(new MatrixDAO(login).findByIp("127.0.0.1"));
        assertTrue(new MatrixChDAO(login).findByMatrixId(matrixId).isEmpty());
        assertTrue(new MatrixSceneDAO(login).findByMatrixId(matrixId).isEmpty());
    }

    @Test
    public void backShowsTheExitPrompt() {
        LoginActivity login = openLogin();
        // Only ACTION_DOWN is sent here, and that event alone brings up the prompt.
        String toast = toastAfter(() -> login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(text(R.string.appExit), toast);
    }
}
