/*
 * Renders a mixed list whose elements may be Friend or Contacts objects; each row shows a name and
 * avatar plus either company and position or a phone number. getView inflates
 * item_recommendcontact only for new rows, keeps its views in a ViewHolder tag, and on each bind
 * also writes the row's id, name and phone into that holder. A tap on the recommend button puts
 * the holder itself into the button's tag and passes the button to the OnItemClickListener.
 * Elements of any other type leave the recycled row's previous content in place.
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
import com.weltator.entity.Contacts;
import com.weltator.entity.Friend;
import com.weltator.util.BitmapOperation;

import java.util.List;

public class RecommendContactAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Declared as List<?> because it mixes element types; getView picks a branch by instanceof.
	 */
	private List<?> list = null;
	
	private OnItemClickListener oicl;

	public RecommendContactAdapter(Context mContext, List<?> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateListView(List<?> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	// 自定义Item条目中的控件的监听事件
		public interface OnItemClickListener {
			public void onItemClick(View v);
		}
		
		// 当Item中的控件被点击时，给外部使用的接口
		public void setOnItemClickListener(OnItemClickListener l) {
			this.oicl = l;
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
		final ViewHolder holder;
		final Object mObject = list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_recommendcontact, null);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
			holder.tvCompanyPlace = (TextView) view
					.findViewById(R.id.tv_company_place);
			holder.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
			holder.btnRecommend = (Button) view.findViewById(R.id.btn_recommend);
			// The holder captured here is the one object this row keeps for life, so at click time
			// its id, name and phone hold whatever the latest bind wrote.
			holder.btnRecommend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(oicl!=null){
						v.setTag(holder);
						oicl.onItemClick(v);
					}
					
				}
			});
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
	
		// Friend rows hide the phone field and Contacts rows hide the company field. A recycled row
		// may have held the other type, so each branch shows and fills its own fields.
		if(mObject instanceof Friend){
			Friend mContent = (Friend) mObject;
			String name = mContent.getName();
			holder.tvPhone.setVisibility(View.GONE);
			holder.tvCompanyPlace.setVisibility(View.VISIBLE);
			holder.tvCompanyPlace.setText(mContent.getCompany() + " | "
					+ mContent.getPosition());
			if (TextUtils.isEmpty(mContent.getAvatar())) {
				holder.ivPhoto.setImageBitmap(BitmapOperation.genAvatarWithName(name));
			} else {
				BitmapOperation.displayFaceRound(mContext,holder.ivPhoto,mContent.getAvatar());
			}
			// Friend rows write holder.id and Contacts rows holder.phone; each clears the other.
			holder.id=mContent.getUid();
			holder.phone=null;
			holder.name=name;
			holder.tvName.setText(name);
		}
		else if(mObject instanceof Contacts){
			Contacts mContent = (Contacts) mObject;
			String name = mContent.getName();
			holder.tvPhone.setText(mContent.getPhone());
			holder.tvPhone.setVisibility(View.VISIBLE);
			holder.tvCompanyPlace.setVisibility(View.GONE);
			
			holder.name=name;
			holder.phone=mContent.getPhone();
			// A Contacts row always carries id 0, while a Friend row always carries a null phone.
			holder.id=0;
			
			holder.tvName.setText(name);
			// This branch has no avatar URL to load, so the avatar is always drawn from the name.
			holder.ivPhoto.setImageBitmap(BitmapOperation.genAvatarWithName(name));	
		}
		
		
		
		
		return view;
	}

	/**
	 * Public, with public data fields, so a listener outside the adapter can read id, name and
	 * phone from the button's tag.
	 */
	public static final class ViewHolder {
		TextView tvName;
		TextView tvCompanyPlace;
		ImageView ivPhoto;
		Button btnRecommend;
		TextView tvPhone;
		
		public int id;
		public String name;
		public String phone;

	}

}
