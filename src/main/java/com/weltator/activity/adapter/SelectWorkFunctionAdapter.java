/*
 * Lists OneParentData names and highlights one selected row with a white background, blue text and
 * a visible line, drawing every other row with the theme background and normal text. getView
 * inflates item_workfunciony for new rows, keeps its two views in a ViewHolder, and restyles every
 * row on each bind so a recycled row never keeps an old highlight.
 */
package com.weltator.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.OneParentData;

import java.util.List;

public class SelectWorkFunctionAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<OneParentData> list = null;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
	 */
	private int selectPosition;

	public SelectWorkFunctionAdapter(Context mContext, List<OneParentData> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	public void updateListView(List<OneParentData> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Only stores the index without calling notifyDataSetChanged, so visible rows change style
	 * only when they are next bound.
	 */
	public void setSelectedPosition(int position){
		selectPosition=position;
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		final ViewHolder viewHolder;
		final OneParentData mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_workfunciony, null);
			viewHolder.tvWorkFunction = (TextView) view.findViewById(R.id.tv_workfunction);
			viewHolder.ivLine = (ImageView) view.findViewById(R.id.iv_blue_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// An index outside the list's range highlights no row.
		if (selectPosition==position) {
			viewHolder.tvWorkFunction.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			viewHolder.tvWorkFunction.setTextColor(mContext.getResources().getColor(R.color.main_blue));
			viewHolder.ivLine.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvWorkFunction.setBackgroundColor(mContext.getResources().getColor(R.color.theme_background));
			viewHolder.tvWorkFunction.setTextColor(mContext.getResources().getColor(R.color.main_text));
			viewHolder.ivLine.setVisibility(View.GONE);
		}		
		viewHolder.tvWorkFunction.setText(mContent.getName());
		return view;

	}

	final static class ViewHolder {
		TextView tvWorkFunction;
		ImageView ivLine;
	}

}
