/*
 * Builds spinner progress dialogs with a fixed theme resource. createProgressDialog only
 * configures one, and showProgressDialog builds it that way and displays it. Both leave it
 * non-cancelable, so back presses and outside taps do not close it; the listener hears only a
 * programmatic cancel().
 */
package com.solvanex.component.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressDialogs {
    public static ProgressDialog showProgressDialog(Context context, DialogInterface.OnCancelListener onCancel) {
        ProgressDialog d = createProgressDialog(context, onCancel);

        d.setCancelable(false);
        d.show();
        return d;
    }

    public static ProgressDialog createProgressDialog(Context context, DialogInterface.OnCancelListener onCancel) {
        ProgressDialog d = new ProgressDialog(context, 2131492882);

        d.setCancelable(false);
        d.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        d.setOnCancelListener(onCancel);
        return d;
    }
}
