/*
 * Lists Visitor entries as rows with an avatar, the username, company and position, and a
 * formatted last-visit date. getView inflates item_visitor for new rows, keeps four views in a
 * ViewHolder held as the row tag, and rebinds all of them on every call. updateListView replaces
 * the backing list reference and asks the list view to redraw.
 */
package com.weltator.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.Visitor;
import com.weltator.util.BitmapOperation;
import com.weltator.util.DateFormatUtils;

import java.util.List;

public class VisitorListAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * getCount calls size() on this with no null check, so a null list makes it throw where an
	 * empty list shows no rows.
	 */
	private List<Visitor> list = null;

	public VisitorListAdapter(Context mContext, List<Visitor> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateListView(List<Visitor> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		final ViewHolder viewHolder;
		final Visitor mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_visitor, null);
			viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tvCompanyPlace = (TextView) view.findViewById(R.id.tv_company_place);
			viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_date);
			viewHolder.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}		
		String name = mContent.getUsername() ;
		 // A null or empty avatar URL falls back to a bitmap drawn from the username; otherwise
		 // the image is loaded round.
		 if (TextUtils.isEmpty(mContent.getAvatar())) {
	        	viewHolder.ivPhoto.setImageBitmap(BitmapOperation.genAvatarWithName(name));
	     } else {
	        	 BitmapOperation.displayFaceRound(mContext,viewHolder.ivPhoto,mContent.getAvatar());
	     }	    
		viewHolder.tvName.setText(name);
		viewHolder.tvCompanyPlace.setText(mContent.getCompany() + " | " + mContent.getPosition());	 
		// The getter's value goes straight to formatToShowDate, with no empty or format check
		// before it.
		viewHolder.tvDate.setText(DateFormatUtils.formatToShowDate(mContent.getLast_visit_time()));
		return view;

	}

	/**
	 * Holds the four views found once at inflation so rebinding skips findViewById.
	 */
	final static class ViewHolder {
		TextView tvName;
		TextView tvCompanyPlace;
		ImageView ivPhoto;
		TextView tvDate;
	}

}
