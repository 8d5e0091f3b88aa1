/*
 * Fills each row of a queue list with a guest's name, queue number, seat count, queue time and
 * avatar, and marks rows cancelled by staff or by the customer. getView reuses recycled rows
 * through a ViewHolder kept in the view's tag, so each field it shows is set again on every call.
 * The type string picks one of four row backgrounds. The list given to the constructor is held by
 * reference and read on each draw.
 */
package com.syvovik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syvovik.datamodels.P_CominedQueue;
import com.syvovik.services.StatusCancel;
import com.syvovik.shopqueq.R;

import java.util.ArrayList;

public class AllQueueAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Activity activity;
    private String type;
    private ArrayList<P_CominedQueue.M_CombinedQueue> mQueueList;

    public AllQueueAdapter(Activity activity, ArrayList<P_CominedQueue.M_CombinedQueue> mQueueList, String type) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mQueueList = mQueueList;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of a crash.
        if (mQueueList != null) {

            return mQueueList.size();
        } else {

            return 0;
        }
    }

    @Override
    public Object getItem(int arg0) {

        // Returns the position itself, not the queue entry, so callers read the entry from their
        // own list.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final ViewHolder holder;

        // Only a newly inflated row looks up its child views. A recycled row gets them back from
        // its tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.items_all_queue, null);
            holder = new ViewHolder();

            holder.layoutItem = convertView.findViewById(R.id.layoutItem);
            holder.ivQueq = convertView.findViewById(R.id.ivQueq);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvNumberQueuq = convertView.findViewById(R.id.tvNumberQueuq);
            holder.tvSeat = convertView.findViewById(R.id.tvSeat);
            holder.tvQTime = convertView.findViewById(R.id.tvQTime);
            holder.viewDrop = convertView.findViewById(R.id.viewDrop1);
            holder.tvCancel = convertView.findViewById(R.id.tvCancel);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A type outside "1" to "4" leaves the row background unchanged.
        if ("1".equals(this.type)) {
            holder.layoutItem.setBackgroundResource(R.drawable.queq1);
        } else if ("2".equals(this.type)) {
            holder.layoutItem.setBackgroundResource(R.drawable.queq2);
        } else if ("3".equals(this.type)) {
            holder.layoutItem.setBackgroundResource(R.drawable.queq3);
        } else if ("4".equals(this.type)) {
            holder.layoutItem.setBackgroundResource(R.drawable.queq4);
        }

        // Compares the stored name without regard to case, so "GUEST" or "guest" both show the
        // translated text_guest string. Any other name is shown as stored.
        if (mQueueList.get(position).getFull_name().toUpperCase().equals("Mobile Guest".toUpperCase())) {
            holder.tvName.setText(activity.getString(R.string.text_mobile_guest));
        } else if (mQueueList.get(position).getFull_name().toUpperCase().equals("Guest".toUpperCase())) {
            holder.tvName.setText(activity.getString(R.string.text_guest));
        } else {

            holder.tvName.setText(mQueueList.get(position).getFull_name());

        }
        holder.tvNumberQueuq.setText(mQueueList.get(position).getQueue_number());
        holder.tvSeat.setText(String.valueOf(mQueueList.get(position).getSeat_count()));
        // Wraps the queue time in parentheses, so a value 12:30 shows as (12:30).
        holder.tvQTime.setText("(" + mQueueList.get(position).getQ_time() + ")");

        // A URL that is null, empty or the literal text "null" loads the default avatar. A real
        // URL loads through Glide with disk caching and shows that avatar while loading or on
        // error.
        if (mQueueList.get(position).getPicture_url() != null && !mQueueList.get(position).getPicture_url().equals("null") && !mQueueList.get(position).getPicture_url().equals("")) {
            String url = mQueueList.get(position).getPicture_url();

            Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.avater_queuq).error(R.drawable.avater_queuq).into(holder.ivQueq);

        } else {

            Glide.with(activity).load(R.drawable.avater_queuq).into(holder.ivQueq);

        }

        // The cancel note is appended to the name set just above, so it does not pile up when a
        // row is reused. Rows that are not cancelled hide the overlay and the label, which a
        // recycled cancelled row would otherwise still show.
        if (mQueueList.get(position).getStatus_cancel() == StatusCancel.STAFF_CANCEL) {
            holder.tvName.setText(holder.tvName.getText().toString() + " " + activity.getResources().getString(R.string.text_cancel_by_staff));
            holder.viewDrop.setVisibility(View.VISIBLE);
            holder.tvCancel.setVisibility(View.VISIBLE);
        } else if (mQueueList.get(position).getStatus_cancel() == StatusCancel.CUSTOMER_CANCEL) {
            holder.tvName.setText(holder.tvName.getText().toString() + " " + activity.getResources().getString(R.string.text_cancel_by_customer));
            holder.viewDrop.setVisibility(View.VISIBLE);
            holder.tvCancel.setVisibility(View.VISIBLE);
        } else {
            holder.tvCancel.setVisibility(View.GONE);
            holder.viewDrop.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        RelativeLayout layoutItem;
        ImageView ivQueq;
        TextView tvNumberQueuq;
        TextView tvName;
        TextView tvSeat;
        TextView tvQTime;
        TextView tvCancel;
        RelativeLayout viewDrop;
    }

}
