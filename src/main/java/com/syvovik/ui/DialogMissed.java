/*
 * Shows a non-cancelable dialog that lists missed queue entries for up to four queue lines, where
 * each entry can be confirmed, cancelled or called again. The constructor maps each line in the
 * given list onto one of four tiles by its type number. show() takes the first tagged tile as the
 * selection and starts reqMissed, which loads the missed entries for all lines into typeList. Tile
 * clicks and reqMissed both go through setList, which puts one line's entries into the list
 * through MissedAdapter. Row buttons start callQueueID or Recall: a successful confirm or cancel
 * reloads through reqMissed, and a successful call closes the dialog. Each API task casts mContext
 * to Activity when it is built.
 */
package com.syvovik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.syvovik.UtilKt;
import com.syvovik.datamodels.M_Missed;
import com.syvovik.datamodels.M_QueueLineList;
import com.syvovik.datamodels.M_Request_ReserveCancelQueue;
import com.syvovik.datamodels.M_Result;
import com.syvovik.datamodels.M_Return_default;
import com.syvovik.datamodels.M_TypeMissed;
import com.syvovik.datamodels.M_TypeQueue;
import com.syvovik.datamodels.P_Missed;
import com.syvovik.datamodels.P_TypeQueue;
import com.syvovik.function.DialogCreate;
import com.syvovik.services.ConnectAPI;
import com.syvovik.services.ServiceParser;
import com.syvovik.services.SharedPref;
import com.syvovik.services.StatusConfig;
import com.syvovik.shopqueq.R;

import java.util.ArrayList;

/**
 * The dialog is also its own click listener. The constructor registers it on the two close
 * controls and on active tiles, and onClick tells them apart by identity.
 */
public class DialogMissed extends Dialog implements View.OnClickListener {
    SharedPref pref;
    ListView lvMissed;
    LinearLayout layoutBottom;
    Button btCancel;
    ImageView ivLineType1,ivLineType2,ivLineType3,ivLineType4;
    TextView textWarning;
    Context mContext;
    RelativeLayout type1,type2,type3,type4;
    String typeCurrent;

    int[] dataTest = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
    /**
     * False when UtilKt.getQueueMissCall() has entries at construction. It is passed to every
     * MissedAdapter, where false grays the call button and makes its click do nothing.
     */
    boolean isVisibleCallQueue = false;
    int line_detault = 0;
    /**
     * Missed entries grouped by queue line, as last returned by reqMissed. It starts empty, so
     * setList changes nothing until the first successful load.
     */
    ArrayList<M_TypeMissed> typeList = new ArrayList<>();
    /**
     * Lines passed to the constructor. Their status decides which tiles can be clicked and which
     * lines reqMissed may show.
     */
    ArrayList<M_TypeQueue> TypeQueueList;
    /**
     * Id of the line whose entries are wanted. show() sets it to the first tagged tile and onClick
     * to the clicked tile, and reqMissed reads it once its data arrives; it stays 0 if no tile
     * ever has a tag.
     */
    int queue_line_id;

    public DialogMissed(final Context mContext, ArrayList<M_TypeQueue> TypeQueueList,String Test) {
        super(mContext);
        this.mContext = mContext;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layoutmissed);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setCancelable(false);
        Log.e("DialogMissed", "");

        pref = new SharedPref(this.mContext);

        lvMissed = (ListView) findViewById(R.id.lvMissed);

        layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);
        btCancel = (Button) findViewById(R.id.btCancel);

        ivLineType1 = (ImageView) findViewById(R.id.ivLineType1);
        ivLineType2 = (ImageView) findViewById(R.id.ivLineType2);
        ivLineType3 = (ImageView) findViewById(R.id.ivLineType3);
        ivLineType4 = (ImageView) findViewById(R.id.ivLineType4);

        textWarning = (TextView) findViewById(R.id.textWarning);

        // Any pending missed call blocks calling again. The warning then shows the first entry's
        // queue number in place of every "%s" in the text.
        if (UtilKt.getQueueMissCall().size() > 0) {
            isVisibleCallQueue = false;
            textWarning.setVisibility(View.VISIBLE);
            textWarning.setText(mContext.getResources().getString(R.string.text_manage_queue_missed).replace("%s", UtilKt.getQueueMissCall().get(0).getQueue_number()));
        } else {
            isVisibleCallQueue = true;
            textWarning.setVisibility(View.GONE);
        }
        // Must run before the loop below, which dereferences type1 to type4.
        setLayoutType();

        layoutBottom.setOnClickListener(this);
        btCancel.setOnClickListener(this);

        this.TypeQueueList = TypeQueueList;
        Log.e("TypeQueueList", new Gson().toJson(this.TypeQueueList));

        // Each line is matched to a tile by its type number 1 to 4; other numbers are skipped. An
        // inactive line disables its tile and shows its temp overlay. An active one enables the
        // tile, makes it clickable and stores the line id as its tag, which onClick and show()
        // read back. Example: a line with type number 2, id 15 and an active status gives type2
        // the tag 15. Tiles with no matching line keep their layout defaults.
        for (int i = 0; i < TypeQueueList.size(); i++) {
            int status = TypeQueueList.get(i).getStatus();
            int id = TypeQueueList.get(i).getQueue_line_id();

            switch (TypeQueueList.get(i).getQueue_line_type_no()) {
                case 1:
                    if (status == StatusConfig.INACTIVE) {
                        type1.setEnabled(false);
                        findViewById(R.id.temp1).setVisibility(View.VISIBLE);
                    } else {
                        type1.setEnabled(true);
                        findViewById(R.id.temp1).setVisibility(View.GONE);
                        type1.setOnClickListener(this);
                        type1.setTag(id);
                    }
                    break;
                case 2:
                    if (status == StatusConfig.INACTIVE) {
                        type2.setEnabled(false);
                        findViewById(R.id.temp2).setVisibility(View.VISIBLE);
                    } else {
                        type2.setEnabled(true);
                        findViewById(R.id.temp2).setVisibility(View.GONE);
                        type2.setOnClickListener(this);
                        type2.setTag(id);
                    }
                    break;
                case 3:
                    if (status == StatusConfig.INACTIVE) {
                        type3.setEnabled(false);
                        findViewById(R.id.temp3).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.temp3).setVisibility(View.GONE);
                        type3.setEnabled(true);
                        type3.setOnClickListener(this);
                        type3.setTag(id);
                    }
                    break;
                case 4:
                    if (status == StatusConfig.INACTIVE) {
                        type4.setEnabled(false);
                        findViewById(R.id.temp4).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.temp4).setVisibility(View.GONE);
                        type4.setEnabled(true);
                        type4.setOnClickListener(this);
                        type4.setTag(id);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only the close controls and active tiles carry this listener, so any other view reaching
        // this branch has an integer tag set by the constructor.
        if (v == layoutBottom || v == btCancel) {
            dismiss();
        } else {
            queue_line_id = Integer.parseInt(String.valueOf(v.getTag()));
            setList(queue_line_id);

            // Only the clicked tile's indicator image stays visible, which marks the current
            // selection.
            if (v == type1){
                ivLineType1.setVisibility(View.VISIBLE);
                ivLineType2.setVisibility(View.GONE);
                ivLineType3.setVisibility(View.GONE);
                ivLineType4.setVisibility(View.GONE);

            } else if (v == type2){
                ivLineType1.setVisibility(View.GONE);
                ivLineType2.setVisibility(View.VISIBLE);
                ivLineType3.setVisibility(View.GONE);
                ivLineType4.setVisibility(View.GONE);

            } else if (v == type3){
                ivLineType1.setVisibility(View.GONE);
                ivLineType2.setVisibility(View.GONE);
                ivLineType3.setVisibility(View.VISIBLE);
                ivLineType4.setVisibility(View.GONE);

            } else if (v == type4){
                ivLineType1.setVisibility(View.GONE);
                ivLineType2.setVisibility(View.GONE);
                ivLineType3.setVisibility(View.GONE);
                ivLineType4.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setList(int line_id) {

        for (int index = 0; index < typeList.size(); index++) {

            if (typeList.get(index).getQueue_line_id() == line_id) {
                lvMissed.setAdapter(new MissedAdapter((Activity) mContext, typeList.get(index).getMiss_list(), "1", isVisibleCallQueue));
                break;
            } else {
                lvMissed.setAdapter(new MissedAdapter((Activity) mContext, null, "1", isVisibleCallQueue));
            }

        }
    }

    @Override
    public void show() {

        // Tiles are checked in order 1 to 4, so the first active one becomes the default line. If
        // none is tagged, queue_line_id keeps its earlier value. The entries are fetched afresh on
        // every show.
        super.show();
        if (type1.getTag() != null) {
            queue_line_id = Integer.parseInt(String.valueOf(type1.getTag()));
        } else if (type2.getTag() != null) {
            queue_line_id = Integer.parseInt(String.valueOf(type2.getTag()));
        } else if (type3.getTag() != null) {
            queue_line_id = Integer.parseInt(String.valueOf(type3.getTag()));
        } else if (type4.getTag() != null) {
            queue_line_id = Integer.parseInt(String.valueOf(type4.getTag()));
        }
        new reqMissed().execute();
    }

    /**
     * Binds one line's missed entries to rows, and a null list counts as zero rows. getItem
     * returns the position rather than the entry, so row code reads mMissed directly.
     */
    public class MissedAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater = null;
        private ArrayList<M_Missed> mMissed;
        private String type;
        private boolean isVisibleCallQueue;

        /**
         * Leaves mMissed null, so an adapter built this way shows no rows.
         */
        public MissedAdapter(Activity a) {
            activity = a;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public MissedAdapter(Activity a, ArrayList<M_Missed> mMissed, String type, boolean isVisibleCallQueue) {
            activity = a;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mMissed = mMissed;
            this.type = type;
            this.isVisibleCallQueue = isVisibleCallQueue;
        }

        public int getCount() {
            if (mMissed != null) {
                return mMissed.size();
            }
            return 0;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder kept in each view's tag. Every text, image and
         * listener is therefore set again on each call, and the listeners look up the entry by
         * this binding's position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder viewHolder = null;
            if(convertView == null) {
                vi = inflater.inflate(R.layout.items_missed, null);
                viewHolder = new ViewHolder();

                viewHolder.layoutItem = (RelativeLayout) vi.findViewById(R.id.layoutItem);
                viewHolder.ivQueq = (ImageView) vi.findViewById(R.id.ivQueq);
                viewHolder.tvName = (TextView) vi.findViewById(R.id.tvName);
                viewHolder.tvNumberQueuq = (TextView) vi.findViewById(R.id.tvNumberQueuq);
                viewHolder.tvSeat = (TextView) vi.findViewById(R.id.tvSeat);
                viewHolder.tvConfirm = (TextView) vi.findViewById(R.id.tvConfirm);
                viewHolder.tvCancel = (TextView) vi.findViewById(R.id.tvCancel);
                viewHolder.tvCall = (TextView) vi.findViewById(R.id.tvCall);

                vi.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) vi.getTag();
            }

            // Picks the row background from type. Every adapter built in this dialog passes "1".
            if (type == "1") {
                viewHolder.layoutItem.setBackgroundResource(R.drawable.queq1);
            } else if (type == "2") {
                viewHolder.layoutItem.setBackgroundResource(R.drawable.queq2);
            } else if (type == "3") {
                viewHolder.layoutItem.setBackgroundResource(R.drawable.queq3);
            } else if (type == "4") {
                viewHolder.layoutItem.setBackgroundResource(R.drawable.queq4);
            }

            viewHolder.tvName.setText(mMissed.get(position).getFull_name());

            viewHolder.tvNumberQueuq.setText(mMissed.get(position).getQueue_number());
            viewHolder.tvSeat.setText(mMissed.get(position).getSeat_count());

            // Gray marks a blocked call button, and the click handler below checks the same flag.
            if(!isVisibleCallQueue){
                viewHolder.tvCall.setBackgroundColor(getContext().getResources().getColor(R.color.gray));
            } else {
                viewHolder.tvCall.setBackgroundColor(getContext().getResources().getColor(R.color.green_qq));
            }

            // --------- img Profile -----------

            String picture_url = mMissed.get(position).getPicture_url();

            // The text "null" is treated like a missing value. Such rows, and rows with an empty
            // URL, get the default avatar loaded straight from resources.
            if (picture_url != null && !picture_url.equals("null") && !picture_url.equals("")) {

                picture_url = mMissed.get(position).getPicture_url();
                Glide.with(activity)
                        .load(picture_url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.avater_queuq)
                        .error(R.drawable.avater_queuq)
                        .into(viewHolder.ivQueq);

            } else {

                Glide.with(activity)
                        .load(R.drawable.avater_queuq)
                        .into(viewHolder.ivQueq);

            }

            // Confirm sends status "1" and cancel sends "0" for this entry's queue id. callQueueID
            // reloads the list on success.
            viewHolder.tvConfirm.setOnClickListener(v -> {
                new callQueueID("1",mMissed.get(position).getQueue_id()).execute();
            });

            viewHolder.tvCancel.setOnClickListener(v -> {
                new callQueueID("0",mMissed.get(position).getQueue_id()).execute();
            });

            // When calling is allowed, the line id comes from the first active line parsed from
            // the stored queue-line data, not from the selected tile. get(0) needs at least one
            // active line in that data.
            viewHolder.tvCall.setOnClickListener(v -> {
                if(isVisibleCallQueue){
                    P_TypeQueue p_typeQueue = ServiceParser.QueueLine(pref.getQueueLine(), StatusConfig.ACTIVE, true);
                    new Recall(String.valueOf(p_typeQueue.getmTypeQueue().get(0).getQueue_line_id()), mMissed.get(position).getQueue_id()).execute();
                }
            });

            return vi;
        }

        class ViewHolder{
            RelativeLayout layoutItem;
            ImageView ivQueq;
            TextView tvName;
            TextView tvNumberQueuq;
            TextView tvSeat;
            TextView tvConfirm;
            TextView tvCancel;
            TextView tvCall;
        }

    }

    /**
     * The tile views are looked up once here and kept in fields shared by the constructor, onClick
     * and show().
     */
    private void setLayoutType() {
        type1 = (RelativeLayout) findViewById(R.id.type1);
        type2 = (RelativeLayout) findViewById(R.id.type2);
        type3 = (RelativeLayout) findViewById(R.id.type3);
        type4 = (RelativeLayout) findViewById(R.id.type4);
    }

    //=========================================== API Misses ===========================================
    private class reqMissed extends AsyncTask<String, Void, P_Missed> {

        /**
         * Each task builds its own loader. It is shown in onPreExecute and closed at the start of
         * onPostExecute, whatever the response.
         */
        DialogCreate dialog = new DialogCreate((Activity) mContext);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected P_Missed doInBackground(String... strings) {
            // Runs off the main thread and sends the stored token with a fixed "1000". The result
            // is handled on the main thread below.
            return new ConnectAPI().callMissed(pref.getToken(), "1000");
        }

        @Override
        protected void onPostExecute(P_Missed responseOutput) {
            super.onPostExecute(responseOutput);
            dialog.DialogDismiss();
            // A null response only closes the loader and leaves the list as it was.
            if (responseOutput != null) {
                if (responseOutput.getResult() == 1) {
                    // Emptied first, so an empty or null miss list leaves no handled entry shown.
                    typeList = new ArrayList<>();
                    lvMissed.setAdapter(new MissedAdapter((Activity) mContext, null, "1", isVisibleCallQueue));
                    if(responseOutput.getMiss_list() != null){
                        if(responseOutput.getMiss_list().size() > 0){
                            typeList = responseOutput.getMiss_list();
                            Log.e("typeList", new Gson().toJson(typeList));
                            for (int i = 0; i < TypeQueueList.size(); i++) {
                                if (TypeQueueList.get(i).getStatus() == StatusConfig.ACTIVE) {

                                    if (TypeQueueList.get(i).getQueue_line_id() == queue_line_id){
                                        setList(queue_line_id);
                                        break;
                                    } else {
                                        setList(TypeQueueList.get(i).getQueue_line_id());
                                    }
                                }
                            }
                        }
                    }

                } else if (responseOutput.getResult() == -4) {
                    // Result -4 is handled the same way in callQueueID and Recall: the server's
                    // message is shown and, on OK, the host activity finishes with result code 97.
                    // Here the dialog is also dismissed first.
                    dialog.Alert(responseOutput.getResult_desc(), mContext.getString(R.string.ok), (dialogInterface, i) -> {
                        dismiss();
                        ((Activity)mContext).setResult(97);
                        ((Activity)mContext).finish();
                    });
                } else {
                    // Any other code shows a fixed failure message whose button does nothing.
                    dialog.Alert(mContext.getString(R.string.txChangePinUnSuccess), mContext.getString(R.string.ok), (dialogInterface, i) -> {

                    });
                }
            }
        }
    }

    //=========================================== API Confirm / Cancel ===========================================
    private class callQueueID extends AsyncTask<String, Void, M_QueueLineList> {

        DialogCreate dialog = new DialogCreate((Activity) mContext);
        private String status_commit = "0"; //-- 0=Cancel,1=Confirm,
        String queue = "";

        public callQueueID(String status_commit,String queue) {
            this.status_commit = status_commit;
            this.queue = queue;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_QueueLineList doInBackground(String... strings) {
            // The commit request carries the token, the queue id and the status string.
            return new ConnectAPI().commitQueueById(pref.getToken(), queue, status_commit);
        }

        @Override
        protected void onPostExecute(M_QueueLineList responseOutput) {
            super.onPostExecute(responseOutput);
            dialog.DialogDismiss();
            if (responseOutput != null) {
                if (responseOutput.getResult() == 1) {
                    // A successful commit reloads the missed list. A cancel also starts
                    // reqReserveCancelQueue, and its Integer.parseInt throws NumberFormatException
                    // if the queue id is not a whole number. Results other than 1 and -4 are
                    // ignored without a message.
                    new reqMissed().execute();
                    if(status_commit.equals("0")){
                        new reqReserveCancelQueue(Integer.parseInt(queue)).execute();
                    }
                } else if (responseOutput.getResult() == -4) {
                    dialog.Alert(responseOutput.getResult_desc(), mContext.getString(R.string.ok), (dialogInterface, i) -> {
                        ((Activity)mContext).setResult(97);
                        ((Activity)mContext).finish();
                    });
                }
            }
        }
    }

    //=========================================== API Call Queue ===========================================
    private class Recall extends AsyncTask<String, Void, M_Result> {
        DialogCreate dialog = new DialogCreate((Activity) mContext);
        private String queue_line_id = "0";
        private String queue_id = "";

        public Recall(String queue_line_id,String queue_id) {
            this.queue_line_id = queue_line_id;
            this.queue_id = queue_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_Result doInBackground(String... urls) {
            // Sends only the token, the row's queue id and a fixed "100".
            return new ConnectAPI().callNextQueueByQueueLine(pref.getToken(), queue_id, "100");
        }

        @Override
        protected void onPostExecute(M_Result result) {
            super.onPostExecute(result);
            dialog.DialogDismiss();
            if (result != null) {
                // A successful call closes this dialog. Codes other than 1 and -4 leave it open
                // with no message.
                if (result.getResult() == 1) {
                    dismiss();
                } else if (result.getResult() == -4) {
                    dialog.Alert(result.getResult_desc(), mContext.getString(R.string.ok), (dialogInterface, i) -> {
                        ((Activity)mContext).setResult(97);
                        ((Activity)mContext).finish();
                    });
                }
            }
        }
    }

    //=========================================== API Reserve Cancel Queue ===========================================
    private class reqReserveCancelQueue extends AsyncTask<String, Void, M_Return_default> {

        DialogCreate dialog = new DialogCreate((Activity) mContext);
        private int queue_id;

        public reqReserveCancelQueue(int queue_id) {
            this.queue_id = queue_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_Return_default doInBackground(String... strings) {
            // The request is built from the numeric queue id alone.
            return new ConnectAPI().reqReserveCancelQueue(new M_Request_ReserveCancelQueue(queue_id));
        }

        @Override
        protected void onPostExecute(M_Return_default responseOutput) {
            super.onPostExecute(responseOutput);
            // The response is not inspected; only the loader is closed.
            dialog.DialogDismiss();

        }
    }
}
