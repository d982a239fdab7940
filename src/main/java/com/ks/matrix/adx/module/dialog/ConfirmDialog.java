/*
 * Shows a modal yes/no dialog built from the confirm layout and reports the choice through two
 * callbacks. onCreate wires both buttons to onClick, sizes the window relative to the screen and
 * stops the back key from dismissing it. onClick runs the matching callback and then closes the
 * dialog. setTitle needs the view built in onCreate, so the dialog must be shown first.
 */
package com.ks.matrix.adx.module.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ks.matrix.adx.R;

public class ConfirmDialog extends AlertDialog implements View.OnClickListener {
    /**
     * May be null. onClick then skips it and still dismisses the dialog.
     */
    private final CancelCall cancelCall;
    private final SureCall sureCall;
    private TextView title_;
    Context context;

    public ConfirmDialog(Context context, SureCall sureCall, CancelCall cancelCall) {
        super(context, R.style.dialog);
        this.context = context;
        this.sureCall = sureCall;
        this.cancelCall = cancelCall;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.confirm);
        this.title_ = this.findViewById(R.id.confirm_title);
        Button cancel = this.findViewById(R.id.confirm_cancel);
        Button sure = this.findViewById(R.id.confirm_sure);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        Window window = this.getWindow();
        WindowManager windowManager = window.getWindowManager();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Display display = windowManager.getDefaultDisplay();
        // Sizes are fractions of the default display: 60% of width and 65% of height, so 1920x1080
        // gives a 1152x702 window.
        layoutParams.width = (int)(display.getWidth() * 0.6D);
        layoutParams.height = (int)(display.getHeight() * 0.65D);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(R.color.transparent_color);
        this.setCancelable(false);
    }

    public void onClick(View v) {
        if (R.id.confirm_cancel == v.getId()) {
            if (this.cancelCall != null) {
                this.cancelCall.handle();
            }

            this.dismiss();
        } else if (R.id.confirm_sure == v.getId()) {
            // sureCall has no null check, so callers must always pass one.
            this.sureCall.handle();
            this.dismiss();
        }

    }

    /**
     * title_ is assigned only in onCreate, so call this after show().
     */
    public void setTitle(String title) {
        this.title_.setText(title);
    }

    public interface SureCall {
        void handle();
    }

    public interface CancelCall {
        void handle();
    }
}
