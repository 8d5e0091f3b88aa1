/*
 * Lists queue lines, shows a seat count on the selected row and a delete control on one row, and
 * deletes a queue line on the server. The owner sets the selected row, the seat text, the row to
 * delete and the line to delete through setters, and getView applies them when rows are drawn. A
 * click on the delete control starts saveQLine, which sends the delete in the background and
 * reports to the OnDeleteListener. setValue and setDeleteListener must both be called before that
 * click.
 */
package com.syvovik.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovik.datamodels.M_Result;
import com.syvovik.datamodels.M_TypeQueue;
import com.syvovik.function.DialogCreate;
import com.syvovik.services.ConnectAPI;
import com.syvovik.services.SharedPref;
import com.syvovik.shopqueq.R;

import java.util.ArrayList;

public class QueueLineAdapter extends BaseAdapter {
    Activity activity;
    private LayoutInflater inflater = null;
    ArrayList<M_TypeQueue> mQueueLine;
    M_TypeQueue mTypeLine;
    /**
     * Starts at -1, like deleteposition, which matches no row, so no row starts highlighted or
     * deletable.
     */
    private int selectposition = -1;
    private String seat = "0";
    /**
     * When true, unselected rows have their seat text reset to "0". When false, they keep whatever
     * text the view already had.
     */
    private Boolean showSeat = true;
    private int deleteposition = -1;

    public QueueLineAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public QueueLineAdapter(Activity activity, ArrayList<M_TypeQueue> mQueueLine) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mQueueLine = mQueueLine;
    }

    public QueueLineAdapter(Activity activity, ArrayList<M_TypeQueue> mQueueLine, boolean showSeat) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mQueueLine = mQueueLine;
        this.showSeat = showSeat;
    }

    @Override
    public int getCount() {
        // mQueueLine is read with no null check, so only the constructors that take a list give a
        // usable count.
        return mQueueLine.size();
    }

    @Override
    public Object getItem(int arg0) {

        return arg0;
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;
    }

    public void setSelectPosition(int position) {
        this.selectposition = position;
    }

    public void setDeletePosition(int position) {
        this.deleteposition = position;
    }

    public void setSeat(String seat) {
        this.seat = seat;

    }

    /**
     * Stores the line to delete and sets its seat_count_flag to 0 on the caller's own object.
     */
    public void setValue(M_TypeQueue m) {
        mTypeLine = m;
        mTypeLine.setSeat_count_flag(0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.items_queue_line, null);
            holder = new ViewHolder();
            holder.tvSeat = convertView.findViewById(R.id.tvSeat);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.layoutDelete = convertView.findViewById(R.id.layoutDelete);
            holder.layoutItem = convertView.findViewById(R.id.layoutItem);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (selectposition == position) {
            // An empty seat string shows as "0", and any other text is shown as given.
            if (seat.equals("")) {
                holder.tvSeat.setText("0");
            } else {
                holder.tvSeat.setText(seat);
            }
            holder.layoutItem.setBackgroundResource(R.color.color_missed);
        } else {
            if (showSeat) {
                holder.tvSeat.setText("0");
                holder.layoutItem.setBackgroundResource(0);
            } else {
                holder.layoutItem.setBackgroundResource(0);
            }
        }
        if (deleteposition == position) {
            holder.layoutDelete.setVisibility(View.VISIBLE);
            // The listener ignores which row was clicked. saveQLine deletes mTypeLine from
            // setValue, not mQueueLine.get(position).
            holder.layoutDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new saveQLine().execute();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the row's layout the same size whether or not the
            // control shows.
            holder.layoutDelete.setVisibility(View.INVISIBLE);
        }
        holder.tvName.setText(mQueueLine.get(position).getQueue_line_name());

        return convertView;
    }

    class ViewHolder {
        ImageView ivQueq;
        TextView tvName;
        TextView tvSeat;
        LinearLayout layoutDelete;
        LinearLayout layoutItem;
    }

    private class saveQLine extends AsyncTask<String, Void, M_Result> {
        /**
         * The progress dialog is built with the task, shown before the request and dismissed when
         * the result arrives.
         */
        DialogCreate dialog = new DialogCreate(activity);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();

        }

        @Override
        protected M_Result doInBackground(String... params) {
            SharedPref sp = new SharedPref(activity);
            ConnectAPI apiService = new ConnectAPI();
            // Token and PIN are read from SharedPref on the background thread for each delete.
            return apiService.deleteQLine(sp.getToken(), sp.getPinCode(), String.valueOf(mTypeLine.getQueue_line_id()));
        }

        @Override
        protected void onPostExecute(M_Result resp) {
            super.onPostExecute(resp);
            dialog.DialogDismiss();
            // A null response reports that the server could not be reached. The result code 1
            // means success, and any other code reports result_desc.
            if (resp != null) {
                if (resp.getResult() == 1) {
                    mOnDeleteListener.onSuccess();
                } else {
                    mOnDeleteListener.onError(resp.getResult_desc());

                }

            } else {
                mOnDeleteListener.onError(activity.getString(R.string.txt_connect_failed));
            }
        }
    }

    public interface OnDeleteListener {
        void onSuccess();

        void onError(String message);
    }

    /**
     * Stays null until setDeleteListener is called, and onPostExecute calls it without a check.
     */
    public OnDeleteListener mOnDeleteListener;

    public void setDeleteListener(OnDeleteListener listener) {
        this.mOnDeleteListener = listener;
    }

}
