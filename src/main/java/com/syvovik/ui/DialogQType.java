/*
 * Lets the user view and manage the shop's queue types in a dialog whose context must be an
 * Activity, because the loader task and the adapter cast it. Construction starts callQueueLine,
 * which shows a progress dialog, fetches the types with the stored token and then fills two lists:
 * mTypeLineListAll with every type and mTypeLineList with the types whose status is not DELETE.
 * The list view is bound to mTypeLineList. A tap opens the edit dialog, and a long press marks a
 * row for deletion in the adapter. A successful edit or delete runs the loader again, so the lists
 * are rebuilt from the server each time.
 */
package com.syvovik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvovik.adapter.QueueLineAdapter;
import com.syvovik.datamodels.M_TypeQueue;
import com.syvovik.datamodels.P_TypeQueue;
import com.syvovik.function.DialogCreate;
import com.syvovik.services.ConnectAPI;
import com.syvovik.services.SharedPref;
import com.syvovik.services.StatusConfig;
import com.syvovik.shopqueq.R;

import java.util.ArrayList;

public class DialogQType extends Dialog implements View.OnClickListener {
    Context mContext;
    LinearLayout layoutContent, layoutNoType;
    Button btAddQType, btCancelQType;
    ListView lvQueqLine;

    SharedPref pref;
    QueueLineAdapter queueAdapter;

    /**
     * Only the rows shown in the list view, so a list position is an index into this list.
     */
    ArrayList<M_TypeQueue> mTypeLineList = new ArrayList<M_TypeQueue>();
    /**
     * Every type returned by the server, deleted ones included; the add button counts this list.
     */
    ArrayList<M_TypeQueue> mTypeLineListAll = new ArrayList<M_TypeQueue>();

    public DialogQType(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layoutqtype);
        Window window = getWindow();
        window.getDecorView().setBackgroundResource(android.R.color.transparent);

        pref = new SharedPref(mContext);

        btAddQType = (Button) findViewById(R.id.btAddQType);
        layoutContent = (LinearLayout) findViewById(R.id.layoutContent);
        layoutNoType = (LinearLayout) findViewById(R.id.layoutNoType);
        lvQueqLine = (ListView) findViewById(R.id.lvQueqLine);
        btCancelQType = (Button) findViewById(R.id.btCancelQType);

        btAddQType.setOnClickListener(this);
        btCancelQType.setOnClickListener(this);

        new callQueueLine().execute();
    }

    @Override
    public void onClick(View view) {
        if (view == btAddQType) {
            if (mTypeLineListAll != null) {
                int size = mTypeLineListAll.size();
                // The cap counts deleted types too. With three active types and one deleted, the
                // size is 4 and the add dialog does not open.
                if (size < 4) {
                    DialogEditQLine dialogEditQueueName
                            = new DialogEditQLine(mContext);
                    dialogEditQueueName.setIsAdd(true);
                    // Set before show so a save triggers onRefresh, which reloads the list.
                    dialogEditQueueName.setDialogDismissListener(onDismissEdit);
                    dialogEditQueueName.show();
                }
            }
        } else if (view == btCancelQType) {
            dismiss();
        }
    }

    private void haveQueuLine() {
        layoutNoType.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
    }

    private void noQueuLine() {
        layoutNoType.setVisibility(View.VISIBLE);
        layoutContent.setVisibility(View.GONE);
    }

    /**
     * Each run creates a new instance, because an AsyncTask can only be executed once.
     */
    private class callQueueLine extends AsyncTask<String, Void, P_TypeQueue> {
        ConnectAPI mConnectAPI;
        DialogCreate dialog = new DialogCreate((Activity) mContext);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected P_TypeQueue doInBackground(String... strings) {
            mConnectAPI = new ConnectAPI();
            // Runs off the UI thread; a null result leaves the lists and the visible layout as
            // they were.
            return mConnectAPI.callQueueLine(new SharedPref(mContext).getToken());
        }

        @Override
        protected void onPostExecute(P_TypeQueue mData) {
            super.onPostExecute(mData);
            dialog.DialogDismiss();

            if (mData != null) {
                mTypeLineList.clear();
                mTypeLineListAll.clear();

                // The raw queue JSON is saved to preferences on each successful load, even when it
                // holds no types.
                new SharedPref(mContext).setQueueLine(mData.getQueueJson());

                if (mData.getmTypeQueue() != null) {
                    if (mData.getmTypeQueue().size() > 0) {
                        // Replaces the list reference instead of copying, so the earlier clear()
                        // only affected the old list.
                        mTypeLineListAll = mData.getmTypeQueue();
                        for (int i = 0; i < mData.getmTypeQueue().size(); i++) {
                            //ลิสส์ไม่เอาสถานะ delete ค่ะ
                            if (mData.getmTypeQueue().get(i).getStatus() != StatusConfig.DELETE) {
                                mTypeLineList.add(mData.getmTypeQueue().get(i));
                            }
                        }

                        if (mTypeLineList != null) {
                            if (mTypeLineList.size() > 0) {
                                haveQueuLine();
                                // The adapter is rebuilt on each load, so long-press state set on
                                // an earlier adapter does not carry over.
                                queueAdapter = new QueueLineAdapter((Activity) mContext, mTypeLineList, false);
                                lvQueqLine.setAdapter(queueAdapter);
                                lvQueqLine.setOnItemClickListener(onItemQLineClick);
                                lvQueqLine.setOnItemLongClickListener(onItemQLineLongClick);
                            } else {
                                noQueuLine();
                            }
                        } else {
                            noQueuLine();
                        }
                    } else {
                        noQueuLine();
                    }
                } else {
                    noQueuLine();
                }
            }
        }
    }

    AdapterView.OnItemClickListener onItemQLineClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            DialogEditQLine dialogEditQueueName = new DialogEditQLine(mContext);
            dialogEditQueueName.setIsAdd(false);
            // The index is valid because the adapter was built from mTypeLineList itself.
            dialogEditQueueName.setValue(mTypeLineList.get(i));
            dialogEditQueueName.show();
            dialogEditQueueName.setDialogDismissListener(onDismissEdit);
        }
    };

    AdapterView.OnItemLongClickListener onItemQLineLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Tells the adapter which row to put into delete mode. The adapter performs the delete
            // and reports back through onDelete.
            queueAdapter.setValue(mTypeLineList.get(position));
            queueAdapter.setDeletePosition(position);
            queueAdapter.setDeleteListener(onDelete);
            // Redraws the rows so the chosen row can show its delete state.
            queueAdapter.notifyDataSetChanged();
            // Returning true consumes the long press, so the normal item click does not fire as
            // well.
            return true;
        }
    };

    DialogEditQLine.OnDialogDismissListener onDismissEdit = new DialogEditQLine.OnDialogDismissListener() {
        @Override
        public void onRefresh() {
            new callQueueLine().execute();
        }

        @Override
        public void onDismiss() {

        }
    };

    QueueLineAdapter.OnDeleteListener onDelete = new QueueLineAdapter.OnDeleteListener() {
        @Override
        public void onSuccess() {
            new callQueueLine().execute();
        }

        @Override
        public void onError(String msg) {

        }
    };
}
