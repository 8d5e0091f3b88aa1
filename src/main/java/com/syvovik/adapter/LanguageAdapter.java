/*
 * Lists languages by name and highlights one chosen row. The selected position is held in the
 * adapter and applied in getView, so a change appears only after the list redraws.
 */
package com.syvovik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovik.datamodels.M_Lang;
import com.syvovik.shopqueq.R;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	Activity activity;
	ArrayList<M_Lang> mLang ;
	/**
	 * The value -1 matches no row, so nothing is highlighted until setSelectPosition is called.
	 */
	private int selectposition = -1;

	public LanguageAdapter(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public LanguageAdapter(Activity activity,ArrayList<M_Lang> mLang) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mLang = mLang;
	}

	@Override
	public int getCount() {
		  // Reads mLang with no null check, so the two-argument constructor must supply the list
		  // before the adapter is attached.
		  return mLang.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
	
		return arg0;
	}
	
	/**
	 * Only stores the position. The caller must have the list redrawn, for example with
	 * notifyDataSetChanged, for the highlight to move.
	 */
	public void setSelectPosition(int position){
		this.selectposition = position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.items_lang, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.layoutItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (selectposition == position) {
			holder.layoutItem.setBackgroundResource(R.color.color_missed);
		} else {
			// Resource 0 clears the background, which removes the highlight from a recycled row
			// that was selected before.
			holder.layoutItem.setBackgroundResource(0);
		}
		holder.tvName.setText(mLang.get(position).getLang_name());
		
		

		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		LinearLayout layoutItem;
	}

}
