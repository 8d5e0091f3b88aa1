/*
 * Settings dialog. The sound and booking online switches write to SharedPref the moment they flip.
 * Other buttons open the queue line, PIN and ticket language dialogs on top of this one. App
 * language first loads its list from the server, then opens DialogSelectLanguage. Main learns how
 * the dialog ended only through OnDialogDismissListener, which close() calls after dismissing.
 */
package com.syvovik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.syvovik.datamodels.M_Request_Empty;
import com.syvovik.datamodels.M_ResponseReqLanguage;
import com.syvovik.function.DialogCreate;
import com.syvovik.services.ConnectAPI;
import com.syvovik.services.SharedPref;
import com.syvovik.shopqueq.R;

import kotlin.Unit;

/**
 * Settings opened from Main after the PIN check. Only Close and Log out close it; Close reports
 * needReload true, Log out false. isOpen is the online booking state when it closes.
 */
public class DialogSetting extends Dialog implements View.OnClickListener {

    /**
     * needReload is true for Close and false for Log out; isOpen is read from the booking online
     * setting at that moment.
     */
    public interface OnDialogDismissListener {
        void onDismiss(boolean needReload, boolean isOpen);
    }

    /**
     * Null until setDialogDismissListener is called; close() then dismisses without telling
     * anyone.
     */
    private OnDialogDismissListener mOnDismissListener;

    Context mContext;
    SharedPref pref;
    TextView tvVersion;
    Button btQueueLine, btChangePin, btTicketLanguage, btAppLanguage, btClose, btLogout;
    Switch swSound, swBookingOnline;

    public DialogSetting(Context context, String version) {
        super(context);
        mContext = context;
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_setting);
        // Back and taps outside cannot close the dialog, so every close passes through close() and
        // the listener.
        setCancelable(false);

        pref = new SharedPref(mContext);

        tvVersion = findViewById(R.id.tvVersion);
        btQueueLine = findViewById(R.id.btQueueLine);
        btChangePin = findViewById(R.id.btChangePin);
        btTicketLanguage = findViewById(R.id.btTicketLanguage);
        btAppLanguage = findViewById(R.id.btAppLanguage);
        btClose = findViewById(R.id.btClose);
        btLogout = findViewById(R.id.btLogout);
        swSound = findViewById(R.id.swSound);
        swBookingOnline = findViewById(R.id.swBookingOnline);

        // A null version is shown as an empty string in the formatted text.
        tvVersion.setText(mContext.getString(R.string.txt_setting_version, version == null ? "" : version));

        // The switches are set before their listeners are attached, so loading the saved state
        // does not write it back.
        swSound.setChecked(pref.getSound());
        swBookingOnline.setChecked(pref.getBookingOnline());
        // Each flip is saved at once; closing the dialog does not undo it.
        swSound.setOnCheckedChangeListener((buttonView, isChecked) -> pref.setSound(isChecked));
        swBookingOnline.setOnCheckedChangeListener((buttonView, isChecked) -> pref.setBookingOnline(isChecked));

        btQueueLine.setOnClickListener(this);
        btChangePin.setOnClickListener(this);
        btTicketLanguage.setOnClickListener(this);
        btAppLanguage.setOnClickListener(this);
        btClose.setOnClickListener(this);
        btLogout.setOnClickListener(this);
    }

    public void setDialogDismissListener(OnDialogDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == btQueueLine) {
            // Sub-dialogs open above this one, which stays open beneath them.
            new DialogQType(mContext).show();
        } else if (v == btChangePin) {
            new DialogChangePasscode(mContext, false).show();
        } else if (v == btTicketLanguage) {
            new DialogLanguageNew(mContext).show();
        } else if (v == btAppLanguage) {
            // Starts a new load on each tap; the progress dialog cannot be cancelled, which blocks
            // further taps while it loads.
            new reqLanguage().execute();
        } else if (v == btClose) {
            close(true);
        } else if (v == btLogout) {
            close(false);
        }
    }

    private void close(boolean needReload) {
        // The dialog is dismissed before the listener runs, and the booking value is read only
        // now, so it reflects the last switch change.
        dismiss();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(needReload, pref.getBookingOnline());
        }
    }

    /**
     * Loads the app language list, then opens the picker with it. Labels change when Main
     * calls setText after this dialog closes.
     */
    private class reqLanguage extends AsyncTask<String, Void, M_ResponseReqLanguage> {
        /**
         * Casts mContext, so this dialog must be built with an Activity or the cast throws.
         */
        DialogCreate dialog = new DialogCreate((Activity) mContext);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_ResponseReqLanguage doInBackground(String... strings) {
            return new ConnectAPI().reqLanguage(new M_Request_Empty());
        }

        @Override
        protected void onPostExecute(M_ResponseReqLanguage res) {
            super.onPostExecute(res);
            dialog.DialogDismiss();
            // A null reply and a reply without a language list both end in the same failure alert.
            if (res != null && res.getLstLanguage() != null) {
                // The Kotlin callback does nothing and returns Unit.INSTANCE; the labels change
                // later, when Main calls setText.
                new DialogSelectLanguage(res, (Activity) mContext, () -> Unit.INSTANCE).show();
            } else {
                dialog.Alert(mContext.getString(R.string.txt_load_language_failed));
            }
        }
    }
}
