/*
 * A centered, dimmed dialog showing a message beside an animated image, built from the
 * loading_dialog layout with the progress_dialog style.
 */
package com.ks.matrix.adx.module.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ks.matrix.adx.R;

public class MiniLoadingDialog extends Dialog {
    ImageView imageView;
    TextView textView;

    public MiniLoadingDialog(Context context, String msg) {
        this(context, R.style.progress_dialog, msg);
    }


    private MiniLoadingDialog(Context context, int theme, String msg) {
        super(context, theme);
        // Touching outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.loading_dialog);
        textView = this.findViewById(R.id.loading_text);
        textView.setText(msg);
        imageView = findViewById(R.id.loading_img);

        // The animation is attached once, at construction, not on each show.
        Animation ro = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
        imageView.startAnimation(ro);

        // Window attributes are set after setContentView, and a dimAmount of 0.5 darkens what lies
        // behind to half.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().getAttributes().dimAmount = 0.5f;
    }

    @Override
    public void show() {
        // Exceptions thrown while showing the window are printed and swallowed, so callers never
        // see a failed show.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
