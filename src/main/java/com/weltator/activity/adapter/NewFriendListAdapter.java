/*
 * Renders Friend entries as rows with a name, a company and position line, an avatar, and a button
 * whose label and style follow the friend's status. getView inflates item_new_friend only when no
 * recycled row is given, keeps its views in a ViewHolder stored as the row tag, and rebinds data
 * on every call. Taps on the button or the photo go to the OnItemClickListener given to
 * setOnItemClickListener, with the row's current position placed in the tapped view's tag.
 * updateListView swaps the backing list and asks the list view to redraw.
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
import com.weltator.manager.ContactsManager;
import com.weltator.util.BitmapOperation;

import java.util.List;

public class NewFriendListAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<Friend> list = null;
	/**
	 * Null until setOnItemClickListener runs; the click handlers check it at click time, so a
	 * listener set after rows exist still gets clicks.
	 */
	private OnItemClickListener oicl;

	public NewFriendListAdapter(Context mContext, List<Friend> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Keeps the given reference without copying it; getCount calls size() on it directly, so a
	 * null list makes getCount throw.
	 */
	public void updateListView(List<Friend> list) {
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
		// Ids are positions, so an item's id changes when the list changes.
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		final ViewHolder holder;
		final Friend mContent = list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_new_friend, null);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvCompanyPlace = (TextView) view
					.findViewById(R.id.tv_company_place);
			holder.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
			holder.btnPass = (Button) view.findViewById(R.id.btn_pass);
			// Listeners are attached once per inflated row and read holder.position only at click
			// time, so a recycled row reports the position it shows now, not the one it was built
			// for.
			holder.btnPass.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (oicl != null) {
						v.setTag(holder.position);
						oicl.onItemButtonClick(v);
					}

				}
			});
			holder.ivPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (oicl != null) {
						v.setTag(holder.position);
						oicl.onItemPhotoClick(v);
					}
				}
			});
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Must run on every bind, recycled rows included, because both click handlers read it.
		holder.position = position;
		String name = mContent.getName();
		holder.tvName.setText(name);
		holder.tvCompanyPlace.setText(mContent.getCompany() + " | "
				+ mContent.getPosition());
		// A null or empty avatar URL gets a bitmap drawn from the name; otherwise the image is
		// loaded round into the view.
		if (TextUtils.isEmpty(mContent.getAvatar())) {
			holder.ivPhoto.setImageBitmap(BitmapOperation.genAvatarWithName(name));
		} else {
			BitmapOperation.displayFaceRound(mContext,holder.ivPhoto,mContent.getAvatar());
		}

		// Each handled status sets label, background and text color together, so nothing from the
		// previous row's style is left. A status matching none of the four cases leaves the button
		// as the recycled row had it.
		switch (mContent.getStatus()) {
		case ContactsManager.STATUS_DF:// 未添加
			holder.btnPass.setText("添加");
			holder.btnPass.setBackgroundResource(R.drawable.btn_bg_blue);
			holder.btnPass.setTextColor(mContext.getResources().getColor(
					R.color.white));
			break;
		case ContactsManager.STATUS_FRIEND:// 已添加
			// A friend with source 1 gets the auto-added label instead of the plain added one.
			if ( mContent.getSource() == 1) {
				holder.btnPass.setText("自动添加");
			} else {
			holder.btnPass.setText("已添加");
			}
			// Resource id 0 removes the background drawable.
			holder.btnPass.setBackgroundResource(0);
			holder.btnPass.setTextColor(mContext.getResources().getColor(
					R.color.main_text));
			break;
		case ContactsManager.STATUS_ADDDING:// 增加我为好友，等待对方通过
			holder.btnPass.setText("等待通过");
			holder.btnPass.setBackgroundResource(0);
			holder.btnPass.setTextColor(mContext.getResources().getColor(
					R.color.main_text));
			break;
		case ContactsManager.STATUS_WAITTING:// 对方发现我
			holder.btnPass.setText("接受");
			holder.btnPass.setBackgroundResource(R.drawable.btn_bg_blue);
			holder.btnPass.setTextColor(mContext.getResources().getColor(
					R.color.white));
			break;
		}
		return view;
	}

	static final class ViewHolder {
		TextView tvName;
		TextView tvCompanyPlace;
		ImageView ivPhoto;
		Button btnPass;
		int position;
	}

	// 自定义Item条目中的控件的监听事件
	public interface OnItemClickListener {

		public void onItemButtonClick(View v);

		public void onItemPhotoClick(View v);
	}

	// 当Item中的控件被点击时，给外部使用的接口
	public void setOnItemClickListener(OnItemClickListener l) {
		this.oicl = l;
	}


}
