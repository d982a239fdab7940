/*
 * Shows a modal dialog with a text field for a new name and hands the typed text to a callback.
 * onCreate inflates the rename layout, wires both buttons to onClick and sizes the window to the
 * screen. The sure button passes the field's current text to SureCall and closes the dialog.
 * Cancel runs the optional CancelCall and closes it. setName prefills the field and returns the
 * dialog so calls can be chained.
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
import android.widget.EditText;

import com.ks.matrix.adx.R;

public class RenameDialog extends AlertDialog implements View.OnClickListener {
    private EditText text;
    Context context;
    /**
     * Optional. A null value just skips the callback on cancel.
     */
    private final CancelCall cancelCall;
    private final SureCall sureCall;

    public RenameDialog(Context context, SureCall sureCall, CancelCall cancelCall) {
        super(context, R.style.dialog);
        this.context = context;
        this.sureCall = sureCall;
        this.cancelCall = cancelCall;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.rename);
        this.text = this.findViewById(R.id.rename_text);
        Button cancel = this.findViewById(R.id.rename_cancel);
        Button sure = this.findViewById(R.id.rename_sure);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        Window window = this.getWindow();
        WindowManager windowManager = window.getWindowManager();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Display display = windowManager.getDefaultDisplay();
        // The window is 60% of display width and 65% of height, so 1280x800 gives 768x520.
        layoutParams.width = (int)(display.getWidth() * 0.6D);
        layoutParams.height = (int)(display.getHeight() * 0.65D);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(R.color.transparent_color);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.setCancelable(false);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.rename_cancel) {
            if (this.cancelCall != null) {
                this.cancelCall.handle();
            }

            this.dismiss();
        } else if (v.getId() == R.id.rename_sure) {
            // The text is read at click time, so the callback receives any edits made after
            // setName. sureCall must be non-null.
            this.sureCall.handle(this.text.getText().toString());
            this.dismiss();
        }

    }

    /**
     * text exists only after onCreate, so call this once the dialog is shown.
     */
    public RenameDialog setName(String name) {
        this.text.setText(name);
        return this;
    }

    public interface SureCall {
        void handle(String name);
    }

    public interface CancelCall {
        void handle();
    }
}
