package com.syvovik.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.syvovik.shopqueq.R;

/**
 * Progress dialog and alerts for one activity. The progress dialog is built on the first
 * DialogShow; nothing is shown once the activity is finishing.
 */
public class DialogCreate {
    private static final String TAG = "DialogCreate";

    private Activity activity;
    private ProgressDialog progressDialog;

    public DialogCreate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks isDestroyed as well as isFinishing, since showing a window on a destroyed activity
     * throws; every show path checks this first.
     */
    private boolean canShow() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void DialogShow() {
        if (!canShow()) return;
        // Built once and reused, so repeated DialogShow calls never stack dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.txt_loading));
            // Not cancelable: only DialogDismiss closes it while a request runs.
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Safe when never shown, already dismissed, or when the activity's window is gone.
     */
    public void DialogDismiss() {
        if (progressDialog == null || !progressDialog.isShowing()) return;
        // dismiss can throw once the activity's window is gone; the error is logged and ignored.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "DialogDismiss", e);
        }
    }

    public void Alert(String msg) {
        if (!canShow()) return;
        // Cancelable, and OK has no listener, so nothing runs after this alert closes.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(activity.getString(R.string.ok), null)
                .show();
    }

    /**
     * Not cancelable, so the listener always runs when the alert closes.
     */
    public void Alert(String msg, String okText, DialogInterface.OnClickListener listener) {
        if (!canShow()) return;
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(okText, listener)
                .show();
    }

    public void alert2Button(String msg, String ok, String cancel,
                             DialogInterface.OnClickListener okListener,
                             DialogInterface.OnClickListener cancelListener) {
        if (!canShow()) return;
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(ok, okListener)
                .setNegativeButton(cancel, cancelListener)
                .show();
    }
}
