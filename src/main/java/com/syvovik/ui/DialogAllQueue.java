/*
 * Shows a non-cancelable dialog that lists the combined queue fetched from the server. Each call
 * to show starts a background request built from the stored token and the version string. On
 * success it fills the list through AllQueueAdapter and builds a header with the waiting count and
 * the total seats. Only the bottom layout and the cancel button close the dialog.
 */
package com.syvovik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovik.adapter.AllQueueAdapter;
import com.syvovik.datamodels.P_CominedQueue;
import com.syvovik.function.DialogCreate;
import com.syvovik.services.ConnectAPI;
import com.syvovik.services.SharedPref;
import com.syvovik.shopqueq.R;

public class DialogAllQueue extends Dialog implements View.OnClickListener {
    /**
     * The version is passed unchanged to the combined-queue request.
     */
    String version = "", typeCurrent;
    Context mContext;
    AllQueueAdapter allQueueAdapter;

    LinearLayout layoutBottom;
    ListView lvAllQueue;
    Button btCancel;
    TextView tvCountQueue;

    public DialogAllQueue(Context context, String mVersion) {
        super(context);
        mContext = context;
        version = mVersion;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layoutallqueue);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // With setCancelable(false), back and outside touches are ignored, so onClick is the only
        // way to close the dialog.
        setCancelable(false);

        lvAllQueue = (ListView) findViewById(R.id.lvAllQueue);
        layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);
        btCancel = (Button) findViewById(R.id.btCancel);
        tvCountQueue = (TextView) findViewById(R.id.tvCountQueue);

        layoutBottom.setOnClickListener(this);
        btCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == layoutBottom || v == btCancel) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();

        // The request starts after the dialog is visible, and every show call fires a fresh fetch.
        new reqQueue().execute();
    }

    private class reqQueue extends AsyncTask<String, Void, P_CominedQueue> {

        /**
         * The progress dialog is built on the context cast to Activity, so the dialog must be
         * created from an Activity.
         */
        DialogCreate dialog = new DialogCreate((Activity) mContext);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.DialogShow();
        }

        @Override
        protected P_CominedQueue doInBackground(String... arg0) {
            // This runs on a worker thread. The fixed arguments 1 and 100 are passed as-is
            // together with the token read from SharedPref.
            return new ConnectAPI().reqCombinedQueueList(new SharedPref(mContext).getToken(), 1, 100, version);
        }

        @Override
        protected void onPostExecute(P_CominedQueue result) {
            super.onPostExecute(result);

            dialog.DialogDismiss();

            // A null result only dismisses the progress dialog, so the list and the header keep
            // whatever they held before.
            if (result != null) {
                if (result.getResult() == 1) {
                    // The count is compared through its string form. A value of -1 hides the
                    // header; for example, 12 sets the text to "(12" followed by the queq string.
                    if (String.valueOf(result.getNum_all_wait_queues()).equals("-1")) {
                        tvCountQueue.setVisibility(View.GONE);
                    } else {
                        tvCountQueue.setVisibility(View.VISIBLE);
                        tvCountQueue.setText("(" + result.getNum_all_wait_queues() + mContext.getString(R.string.queq));
                    }
                    // The adapter receives the Activity, the combined list and the literal "1".
                    allQueueAdapter = new AllQueueAdapter((Activity) mContext, result.getmCombinedList(), "1");
                    lvAllQueue.setAdapter(allQueueAdapter);

                    // Seats are summed over every item. For example, seat counts 2, 4 and 3 give
                    // 9, and a null or empty list gives 0.
                    int seat_count = 0;
                    if (result.getmCombinedList() != null && result.getmCombinedList().size() > 0) {
                        for (int i = 0; i < result.getmCombinedList().size(); i++) {
                            seat_count = seat_count + result.getmCombinedList().get(i).getSeat_count();
                        }
                    }
                    // The seat total is appended to the text the label already holds, even when
                    // the -1 case has hidden it. For example, the header becomes "(12<queq>
                    // (9<pax>".
                    tvCountQueue.setText(tvCountQueue.getText().toString() + " (" + seat_count + mContext.getString(R.string.pax));

                } else {
                    int resultNum = result.getResult();
                    // Any result other than 1 shows the same generic failure message, whatever its
                    // code.
                    dialog.Alert(mContext.getString(R.string.txChangePinUnSuccess));
                }
            }
        }
    }
}
