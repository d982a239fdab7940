/*
 * Implements press-Back-twice-to-exit: the first Back press shows a toast, and a second press
 * within 2000 ms ends the process.
 */
package com.ks.matrix.adx.module.tool;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ks.matrix.adx.R;

public class PopupPrompt {
    /**
     * Static, so the timestamp is shared by every instance.
     */
    private static long exit_time;
    private final Context context;

    public PopupPrompt(Context context) {
        this.context = context;
    }

	public boolean prompt(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exit_time) > 2000){  //System.currentTimeMillis()无论何时调用，肯定大于2000
				Toast.makeText(context, context.getString(R.string.appExit), Toast.LENGTH_SHORT).show();
				exit_time = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            // Returns true for any Back key-down so the caller treats it as consumed; other events
            // give false.
            return true;
        }
        return false;
    }
}
