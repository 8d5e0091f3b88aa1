/*
 * Fills each row of a list of missed queue entries with the guest name, queue number, seat count
 * and avatar. Rows are recycled through a ViewHolder kept in the view's tag, and the type string
 * picks one of four backgrounds. It shows no queue time and no cancel markers.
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
import com.syvovik.datamodels.M_Missed;
import com.syvovik.shopqueq.R;

import java.util.ArrayList;

public class MissedAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Activity activity;
    /**
     * The caller's list, held by reference, so changes to it show after the list redraws.
     */
    private ArrayList<M_Missed> mMissed;
    private String type;

    public MissedAdapter(Activity activity, ArrayList<M_Missed> mMissed, String type) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mMissed = mMissed;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of a crash.
        if (mMissed != null) {

            return mMissed.size();
        } else {

            return 0;
        }
    }

    @Override
    public Object getItem(int arg0) {

        // Returns the position, not the M_Missed entry.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final ViewHolder holder;

        // Child views are looked up once per inflated row and are read back from the tag on reuse.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.items_missed, null);
            holder = new ViewHolder();

            holder.layoutItem = convertView.findViewById(R.id.layoutItem);
            holder.ivQueq = convertView.findViewById(R.id.ivQueq);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvNumberQueuq = convertView.findViewById(R.id.tvNumberQueuq);
            holder.tvSeat = convertView.findViewById(R.id.tvSeat);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A type outside "1" to "4" leaves the background as it is.
        if ("1".equals(this.type)) {
            holder.layoutItem.setBackgroundResource(R.drawable.queq1);
        } else if ("2".equals(this.type)) {
            holder.layoutItem.setBackgroundResource(R.drawable.queq2);
        } else if ("3".equals(this.type)) {
            holder.layoutItem.setBackgroundResource(R.drawable.queq3);
        } else if ("4".equals(this.type)) {
            holder.layoutItem.setBackgroundResource(R.drawable.queq4);
        }
        // The name test ignores case. A stored "mobile guest" shows text_mobile_guest, "GUEST"
        // shows text_guest, and other names show unchanged.
        if (mMissed.get(position).getFull_name().toUpperCase().equals("Mobile Guest".toUpperCase())) {
            holder.tvName.setText(activity.getString(R.string.text_mobile_guest));
        } else if (mMissed.get(position).getFull_name().toUpperCase().equals("Guest".toUpperCase())) {
            holder.tvName.setText(activity.getString(R.string.text_guest));
        } else {

            holder.tvName.setText(mMissed.get(position).getFull_name());

        }
        holder.tvNumberQueuq.setText(mMissed.get(position).getQueue_number());
        holder.tvSeat.setText(mMissed.get(position).getSeat_count());

        // Null, empty or the text "null" all count as no picture and load the bundled avatar.
        // Otherwise Glide loads the URL, caching it on disk and showing the avatar while it loads
        // or if it fails.
        if (mMissed.get(position).getPicture_url() != null && !mMissed.get(position).getPicture_url().equals("null") && !mMissed.get(position).getPicture_url().equals("")) {
            String url = mMissed.get(position).getPicture_url();

            Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.avater_queuq).error(R.drawable.avater_queuq).into(holder.ivQueq);

        } else {

            Glide.with(activity).load(R.drawable.avater_queuq).into(holder.ivQueq);

        }

        return convertView;
    }

    class ViewHolder {
        RelativeLayout layoutItem;
        ImageView ivQueq;
        TextView tvNumberQueuq;
        TextView tvName;
        TextView tvSeat;
    }

}
