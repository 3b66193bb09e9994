/*
 * Builds the blacklist rows: name, "company | position" and an avatar, plus a button to take the
 * person off the list. Each row's views are inflated once and kept in a ViewHolder stored as the
 * row's tag. The button forwards its own view to the OnItemClickListener, and its tag carries the
 * position of the row it currently shows, so the listener can map the click back to a Friend.
 */
package com.weltator.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.Friend;
import com.weltator.util.BitmapOperation;

import java.util.List;

/**
 * 黑名单Adapter
 */
public class BlackAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Optional; while null, clicks on the remove button do nothing.
	 */
	private OnItemClickListener oicl;

	/** 数据 */
	private List<Friend> list = null;

	public BlackAdapter(Context mContext, List<Friend> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 刷新Listview
	 *
	 * @param list
	 */
	public void updateListView(List<Friend> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.oicl = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;

		// Only new rows are inflated and wired; recycled rows reuse the holder found in their tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_black,
					null);

			viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tvCompanyPlace = (TextView) view.findViewById(R.id.tv_company_place);
			viewHolder.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
			viewHolder.btnOutBlack = (Button)view.findViewById(R.id.btn_out_black);
			// Set once per row and reads oicl at click time, so a listener registered after the
			// rows exist still gets the clicks.
			viewHolder.btnOutBlack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (oicl != null) {
						oicl.onItemClick(v);
					}
				}
			});
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// 复用的行也要记录当前位置
		viewHolder.btnOutBlack.setTag(position);
		Friend mContent = list.get(position);

		String name = mContent.getName();

		// Joins two fields with a bar, e.g. "Acme | Manager".
		viewHolder.tvCompanyPlace.setText(mContent.getCompany() + " | " + mContent.getPosition());

		// Without an avatar address, a bitmap generated from the name is shown; otherwise the
		// image is loaded round from that address.
		if (TextUtils.isEmpty(mContent.getAvatar())) {
			viewHolder.ivPhoto.setImageBitmap(BitmapOperation.genAvatarWithName(name));
		} else {
			BitmapOperation.displayFaceRound(mContext, viewHolder.ivPhoto, mContent.getAvatar());
		}

		// The holder keeps the id and name of the row it shows now, overwritten on every bind.
		viewHolder.id = mContent.getFriend_uid();
		viewHolder.name = name;

		viewHolder.tvName.setText(name);

		return view;
	}
	/**
	 * 界面缓存类
	 */
	public static final class ViewHolder {

		TextView tvName;

		TextView tvCompanyPlace;
		/** 头像 */
		ImageView ivPhoto;

		Button btnOutBlack;

		public int id;

		public String name;

	}

	/**
	 * Receives the remove button itself; its tag holds the row position.
	 */
	public interface OnItemClickListener {
		void onItemClick(View v);
	}

}
