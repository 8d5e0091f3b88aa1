/*
 * Turns a list of M_Queue entries into row views for an adapter-backed list, reusing inflated rows
 * through a ViewHolder kept in each view's tag. getView fills the name, number, seat, time,
 * picture and cancel state from the entry at the given position, and wires the row's order button
 * to start an announceOrder task. That task shows a progress dialog, calls ConnectAPI with the
 * token from SharedPref, and then reports the M_Result through DialogCreate alerts. The activity
 * and the queue list are shared by the adapter and its tasks, and the list is held by reference
 * rather than copied.
 */
package com.syvovik.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syvovik.datamodels.M_Queue;
import com.syvovik.datamodels.M_Result;
import com.syvovik.function.DialogCreate;
import com.syvovik.services.ConfigCompanyID;
import com.syvovik.services.ConnectAPI;
import com.syvovik.services.SharedPref;
import com.syvovik.services.StatusCancel;
import com.syvovik.shopqueq.R;

import java.util.ArrayList;

public class TypeAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * This is the caller's own list object, and getCount and getView read it on each call, so its
     * current contents are what get shown.
     */
    ArrayList<M_Queue> mQueueList;
    /**
     * Set by the constructor or by setType, and read only by the background branches in getView.
     */
    private String type;
    /**
     * Supplies the company id that getView passes to ConfigCompanyID.isOrder when deciding whether
     * to show the order button.
     */
    SharedPref pref;



    public TypeAdapter(Activity activity, ArrayList<M_Queue> m_QueueList, String typeFrag1) {
        this.activity = activity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mQueueList = m_QueueList;
        this.type = typeFrag1;
        pref = new SharedPref(activity);
    }

    @Override
    public int getCount() {
        return mQueueList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the M_Queue at that position; use getQueueID or the
        // list to reach the row's data.
        return position;
    }

    public void setType(String type){
        this.type = type;
    }

    /**
     * A position outside 0..getCount()-1 throws IndexOutOfBoundsException from ArrayList.get.
     */
    public String getQueueID(int position) {
        return mQueueList.get(position).getQueue_id();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so a new row is inflated, its child
        // views are looked up once, and they are cached with setTag. A recycled row gets its
        // holder back from getTag.
        if (convertView == null) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.items_queq, null);
            }
            holder = new ViewHolder();
            holder.layoutItem = (RelativeLayout) convertView.findViewById(R.id.layoutItem);
            holder.ivQueq = (ImageView) convertView.findViewById(R.id.ivQueq);
            holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            holder.tvNumberQueuq = (TextView)convertView.findViewById(R.id.tvNumberQueuq);
            holder.tvSeat = (TextView)convertView.findViewById(R.id.tvSeat);
            holder.tvQTime = (TextView)convertView.findViewById(R.id.tvQTime);
            holder.btOrder = (Button)convertView.findViewById(R.id.btOrder);
            holder.viewDrop = (RelativeLayout) convertView.findViewById(R.id.viewDrop1);
            holder.tvCancel = (TextView) convertView.findViewById(R.id.tvCancel);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }

        if(type == "1")
            holder.layoutItem.setBackgroundResource(R.drawable.q_list);
        else if (type == "2")
            holder.layoutItem.setBackgroundResource(R.drawable.q_list);
        else if (type == "3")
            holder.layoutItem.setBackgroundResource(R.drawable.q_list);
        else if (type == "4")
            holder.layoutItem.setBackgroundResource(R.drawable.q_list);

        holder.tvNumberQueuq.setText(mQueueList.get(position).getQueue_number());

        // An empty seat_count clears the text instead of formatting it, so a recycled row never
        // keeps the previous entry's seat label.
        if(!mQueueList.get(position).getSeat_count().equals(""))
            holder.tvSeat.setText(String.format(activity.getString(R.string.txSeat),mQueueList.get(position).getSeat_count()));
        else
            holder.tvSeat.setText("");
        // The time is wrapped in parentheses, so "10:15" shows as "(10:15)".
        holder.tvQTime.setText("(" + mQueueList.get(position).getQ_time() + ")");

        String urlImg =   mQueueList.get(position).getPicture_url();
        // A null URL, the literal text "null" or an empty string falls back to the bundled avatar.
        // Any other value is loaded by Glide with full disk caching, and the avatar shows while
        // loading or on error.
        if (urlImg != null && !urlImg.equals("null") && !urlImg.equals("")) {
            Glide.with(activity).load(urlImg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.avater_queuq)
                    .error(R.drawable.avater_queuq)
                    .into(holder.ivQueq);

        } else {
            // Going through Glide here also replaces the image or pending load that a recycled row
            // carried over.
            Glide.with(activity).load(R.drawable.avater_queuq).into(holder.ivQueq);
        }

        // The check depends only on the stored company id, so every row shows or hides the button
        // the same way.
        if(ConfigCompanyID.isOrder(pref.getCompanyId()))
            holder.btOrder.setVisibility(View.VISIBLE);
        else
            holder.btOrder.setVisibility(View.GONE);

        // Names are matched case-insensitively, so "GUEST" and "guest" both become the localized
        // guest text. Other names longer than 45 characters are cut to their first 45 followed by
        // "...", so a 50-character name shows as 48 characters.
        if(mQueueList.get(position).getFull_name().toUpperCase().equals(("Mobile Guest").toUpperCase()))
            holder.tvName.setText(activity.getString(R.string.text_mobile_guest));
        else if(mQueueList.get(position).getFull_name().toUpperCase().equals(("Guest").toUpperCase()))
            holder.tvName.setText(activity.getString(R.string.text_guest));
        else{

            if(mQueueList.get(position).getFull_name().length()>45)
                holder.tvName.setText(mQueueList.get(position).getFull_name().subSequence(0, 45) + "...");
            else
                holder.tvName.setText(mQueueList.get(position).getFull_name());
        }

        // A cancelled entry gets a suffix appended to the name set above and shows the drop
        // overlay and the cancel label. Any status matching neither constant hides both, so a
        // recycled row does not keep them visible.
        if(mQueueList.get(position).getStatus_cancel() == StatusCancel.STAFF_CANCEL) {
            holder.tvName.setText(holder.tvName.getText().toString() + " " + activity.getResources().getString(R.string.text_cancel_by_staff));
            holder.viewDrop.setVisibility(View.VISIBLE);
            holder.tvCancel.setVisibility(View.VISIBLE);
        }else if(mQueueList.get(position).getStatus_cancel() == StatusCancel.CUSTOMER_CANCEL){
            holder.tvName.setText(holder.tvName.getText().toString() + " " + activity.getResources().getString(R.string.text_cancel_by_customer));
            holder.viewDrop.setVisibility(View.VISIBLE);
            holder.tvCancel.setVisibility(View.VISIBLE);
        }else {
            holder.viewDrop.setVisibility(View.GONE);
            holder.tvCancel.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so it captures this call's position.
        // Integer.parseInt throws NumberFormatException if queue_id is not a decimal integer, such
        // as M_Queue's default empty string.
        holder.btOrder.setOnClickListener(view -> {
            new announceOrder(Integer.parseInt(mQueueList.get(position).getQueue_id())).execute();
        });

        return convertView;
    }

    /**
     * A one-shot request for a single queue id; it is executed with no arguments, so
     * doInBackground ignores params.
     */
    private class announceOrder extends AsyncTask<String, Void, M_Result> {
        /**
         * Created with each task, so every click gets its own dialog, which onPreExecute shows and
         * onPostExecute dismisses.
         */
        DialogCreate dialog = new DialogCreate(activity);
        int queue_id;

        public announceOrder(int queue_id) {
            this.queue_id = queue_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_Result doInBackground(String... params) {
            // The token is read fresh on the worker thread, so a token stored after the adapter
            // was built is still used.
            SharedPref pref = new SharedPref(activity);
            return new ConnectAPI().announceOrder(pref.getToken(), queue_id);
        }

        @Override
        protected void onPostExecute(M_Result m) {
            super.onPostExecute(m);
            dialog.DialogDismiss();

            // A null result shows nothing, and result 1 shows nothing either. Result -4 shows
            // result_desc with an OK button that sets activity result 97 and finishes the
            // activity. Any other code shows result_desc alone.
            if (m != null) {
                if (m.getResult() != 1) {
                    if (m.getResult() != -4) {
                        dialog.Alert(m.getResult_desc());
                    }else {
                        dialog.Alert(m.getResult_desc(), activity.getString(R.string.ok), (di, i) -> {
                            activity.setResult(97);
                            activity.finish();
                        });
                    }
                }

            }

        }

    }

    /**
     * Holds a row's child views, found once when the row is inflated, so binding a recycled row
     * skips findViewById.
     */
    class ViewHolder {
        ImageView ivQueq;
        RelativeLayout layoutItem;
        TextView tvName;
        TextView tvNumberQueuq;
        TextView tvSeat;
        TextView tvQTime;
        Button btOrder;
        RelativeLayout viewDrop;
        TextView tvCancel;


    }
}
