/*
 * Shows the login screen that collects a matrix ip, port and mode, and remembers the last choices
 * between runs. A login click shows a loading dialog and then takes one of three paths. With an
 * "old@new" ip it first rewrites the stored ip. With a mode containing "0x0" it asks for
 * confirmation and deletes that ip's stored matrix, channels and scenes. Otherwise a background
 * thread probes the device, saves the inputs, makes sure a stored matrix exists and opens
 * MainActivity. The static preferences, resources and handler are set up or used in onCreate and
 * init, and that thread later relies on them.
 */
package com.ks.matrix.adx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ks.matrix.adx.R;
import com.ks.matrix.adx.module.dao.MatrixChDAO;
import com.ks.matrix.adx.module.dao.MatrixDAO;
import com.ks.matrix.adx.module.dao.MatrixSceneDAO;
import com.ks.matrix.adx.module.dialog.ConfirmDialog;
import com.ks.matrix.adx.module.entity.MatrixEntity;
import com.ks.matrix.adx.module.service.MatrixService;
import com.ks.matrix.adx.module.tool.MiniLoadingDialog;

import java.util.Random;

public class LoginActivity extends AppCompatActivity {
    /**
     * Static so the background login thread and the static helpers can read strings without
     * holding an activity reference; it is set in onCreate.
     */
    private static Resources resources_;
    /**
     * Assigned in init and written by handleLogin on the login thread, so init must run before any
     * login.
     */
    private static SharedPreferences shared_preferences;
    private Context context;
    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long exit_time;
    private static final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
        this.context = this;
        resources_ = getResources();
        init();
    }

    private void init() {
        // The spinner is filled from the matrix_mode string array, so restored positions depend on
        // that array's order.
        final Spinner spinner = findViewById(R.id.matrix_mode);
        ArrayAdapter arrayAdapter = new ArrayAdapter(getBaseContext(), R.layout.customize_spinner_item);
        for (String mode : getResources().getStringArray(R.array.matrix_mode)) {
            arrayAdapter.add(mode);
        }
        arrayAdapter.setDropDownViewResource(R.layout.customize_spinner_item);
        spinner.setAdapter(arrayAdapter);
        shared_preferences = getSharedPreferences("local_info", MODE_PRIVATE);
        String ip = shared_preferences.getString("matrixIp", null);
        String port = shared_preferences.getString("matrixPort", null);
        String mode = shared_preferences.getString("matrixMode", null);
        final EditText ipText = findViewById(R.id.matrix_ip);
        // A missing saved ip or port falls back to fixed defaults, so the form is never empty on
        // first launch.
        if (ip == null) {
            ip = "192.168.0.178";
        }
        ipText.setText(ip);
        final EditText portText = findViewById(R.id.matrix_port);
        if (port == null) {
            port = "4001";
        }
        portText.setText(port);
        // A saved mode is turned into a spinner index; with no saved mode the spinner keeps its
        // first entry.
        if (mode != null) {
            spinner.setSelection(getPositionByMatrixMode(mode), true);
        }
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.onLoginClick(ipText, portText, spinner, view);
            }
        });
    }

    // "oldIp@newIp" in the ip field renames a stored matrix; mode "0x0" deletes the stored data of that ip
    public void onLoginClick(EditText ipText, EditText portText, Spinner spinner, View view) {
        String ip = ipText.getText().toString();
        final String port = portText.getText().toString();
        // An empty ip or port does nothing, with no dialog and no message.
        if (ip.equals("") || port.equals("")) {
            return;
        }
        final MiniLoadingDialog miniLoadingDialog = new MiniLoadingDialog(this.context, resources_.getString(R.string.connecting));
        miniLoadingDialog.show();
        // The loading dialog is always closed after 5 seconds, whether the login succeeded, failed
        // or stopped early on one of the returns below.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginActivity.dismissLoadingDialog(miniLoadingDialog);
            }
        }, 5000L);
        // For input "a@b" the matrix stored under ip a is given ip b, and login goes on with b; if
        // no b follows the "@", or no matrix has ip a, the click stops here.
        if (ip.contains("@")) {
            String[] split = ip.split("@");
            if (split.length < 2) {
                return;
            }
            ip = split[1];
            if (!updateMatrixIp(split[0], ip)) {
                return;
            }
        }
        final String mode = (String) spinner.getSelectedItem();
        // Any mode without "0x0" means a real login, which runs off the main thread because
        // tryConnect talks to the device.
        if (!mode.contains("0x0")) {
            final String loginIp = ip;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LoginActivity.this.loginInBackground(loginIp, port, mode);
                }
            }).start();
            return;
        }
        final String deleteIp = ip;
        ConfirmDialog confirmDialog = new ConfirmDialog(this.context, new ConfirmDialog.SureCall() {
            @Override
            public void handle() {
                // Runs only after the user confirms; channels and scenes are deleted by matrix id
                // before the matrix row itself.
                MatrixDAO matrixDAO = new MatrixDAO(LoginActivity.this.context);
                MatrixEntity matrix = matrixDAO.findByIp(deleteIp);
                if (matrix != null) {
                    int id = matrix.getId();
                    new MatrixChDAO(LoginActivity.this.context).deleteByMatrixId(id);
                    new MatrixSceneDAO(LoginActivity.this.context).deleteByMatrixId(id);
                    matrixDAO.deleteById(id);
                    // The success toast is posted to the handler and appears only when a matrix
                    // with that ip was found.
                    LoginActivity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this.context, R.string.executedSuccessfully, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, null);
        confirmDialog.show();
        confirmDialog.setTitle(String.format(this.context.getString(R.string.confirmDeletionMatrixData), ip));
    }

    static void dismissLoadingDialog(MiniLoadingDialog miniLoadingDialog) {
        // Checks isShowing first because the dialog may already be gone, and any dismiss error is
        // only printed.
        if (miniLoadingDialog.isShowing()) {
            try {
                miniLoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loginInBackground(String ip, String port, String mode) {
        // Integer.parseInt accepts only a numeric port string that fits an int, and any other
        // port fails like a device that does not answer; a true result means MainActivity was
        // already started.
        try {
            if (handleLogin(ip, Integer.parseInt(port), mode)) {
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoginActivity.this.showConnectionFailure();
            }
        });
    }

    public void showConnectionFailure() {
        Toast.makeText(this.context, resources_.getString(R.string.connectionFailure), Toast.LENGTH_SHORT).show();
    }

    private boolean handleLogin(String ip, int port, String mode) {
        if (!tryConnect(ip, port)) {
            return false;
        }
        // Inputs are saved only after a successful probe, so a failed login keeps the previous
        // values.
        SharedPreferences.Editor edit = shared_preferences.edit();
        edit.putString("matrixIp", ip);
        edit.putString("matrixPort", String.valueOf(port));
        edit.putString("matrixMode", mode);
        edit.apply();
        // The channel count is the part of the mode before "x", so "32x32" gives 32.
        int channelNum = Integer.parseInt(mode.split("x")[0]);
        int matrixId = findOrAddMatrix(ip, port, channelNum);
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // MainActivity gets the stored matrix id along with the channel count, ip and port.
        intent.putExtra("matrixId", matrixId);
        intent.putExtra("matrixChNum", channelNum);
        intent.putExtra("matrixIp", ip);
        intent.putExtra("matrixPort", port);
        startActivity(intent);
        return true;
    }

    private boolean tryConnect(String ip, int port) {
        MatrixService matrixService = new MatrixService(ip, port);
        if ("0.0.0.0".equals(ip)) {
            return true;
        }
        String version = matrixService.findVersion();
        System.out.println("version:" + version);
        // A null version from the device means the connection failed.
        return version != null;
    }

    // Returns the stored matrix id for the ip, creating the matrix with its channels and scenes if missing
    private int findOrAddMatrix(String ip, int port, int channelNum) {
        MatrixDAO matrixDAO = new MatrixDAO(this.context);
        MatrixEntity matrix = matrixDAO.findByIp(ip);
        if (matrix != null) {
            return matrix.getId();
        }
        // Picks random ids in 0..199999 and retries until one is not already used by a stored
        // matrix.
        int matrixId = new Random().nextInt(200000);
        while (matrixDAO.findById(matrixId) != null) {
            matrixId = new Random().nextInt(200000);
        }
        matrixDAO.add(matrixId, "matrix", "matrix", ip, port, channelNum);
        MatrixChDAO matrixChDAO = new MatrixChDAO(this.context);
        String type = "IN";
        int number = 1;
        // Makes 2×channelNum channels; for 16, passes 1 to 16 add IN 1 to 16, and at pass 17 the
        // kind becomes OUT and numbering restarts, adding OUT 1 to 16.
        for (int i = 1; i <= channelNum * 2; i++) {
            if (i == channelNum + 1) {
                type = "OUT";
                number = 1;
            }
            matrixChDAO.add(String.valueOf(number), number, type, matrixId);
            number++;
        }
        MatrixSceneDAO matrixSceneDAO = new MatrixSceneDAO(this.context);
        // Every new matrix gets ten scenes, named and numbered 1 to 10.
        for (int i = 1; i <= 10; i++) {
            matrixSceneDAO.add(String.valueOf(i), i, matrixId);
        }
        return matrixId;
    }

    /**
     * Turns a saved mode string into a spinner index; unknown or null modes choose index 0.
     */
    private int getPositionByMatrixMode(String mode) {
        if (mode == null) {
            return 0;
        }
        switch (mode) {
            case "0x0":
                return 5;
            case "16x16":
                return 1;
            case "32x32":
                return 2;
            case "64x64":
                return 3;
            case "144x144":
                return 4;
            default:
                return 0;
        }
    }

    /**
     * False when the old ip is not stored, and otherwise whatever modifyIp returns.
     */
    private boolean updateMatrixIp(String oldIp, String newIp) {
        MatrixEntity matrix = new MatrixDAO(this.context).findByIp(oldIp);
        if (matrix == null) {
            return false;
        }
        return new MatrixDAO(this.context).modifyIp(matrix.getId(), newIp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("activity destroy");
        // Closing this activity ends the whole process.
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back-key press is handled here; all other keys go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        // A second back press within 2000 ms of the toast exits, and a later press shows the toast
        // again and restarts the window.
        if (System.currentTimeMillis() - this.exit_time > 2000) {
            Toast.makeText(this.context, resources_.getString(R.string.appExit), Toast.LENGTH_SHORT).show();
            this.exit_time = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
        return true;
    }
}
