/*
 * Shows Friend entries as selectable rows with avatar, name, company and position, and a checkbox
 * image driven by a parallel list of integers. getView inflates layout_reward_selectuser for new
 * rows, lets xUtils inject the ViewHolder's views and its click handler, and gives each holder the
 * IListCheckWorkView from the constructor. A tap on the row area calls onItemChildClick with the
 * holder's current position. This class only reads checkList and never changes it, so a row's
 * checkbox shows whatever that list holds at the time of the last bind.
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
import com.weltator.entity.Friend;
import com.weltator.util.BitmapOperation;
import com.weltator.view.IListCheckWorkView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class RewardSelectFriendAdapter extends BaseAdapter{
	
	private BitmapUtils mBitmapUtils;
	public Context mContext;
	public List<Friend> selectUsers;
	/**
	 * Parallel to selectUsers by index and needs at least as many entries; value 1 shows the
	 * selected checkbox, any other value the normal one.
	 */
	public List<Integer> checkList;
	private IListCheckWorkView iListCheckWorkView;
	
		public RewardSelectFriendAdapter(Context mContext, List<Friend> users,List<Integer> checkList,IListCheckWorkView iListCheckWorkView) {
		super();
		this.mContext = mContext;
		this.selectUsers = users;
		this.checkList=checkList;
		this.iListCheckWorkView=iListCheckWorkView;
		// 初始化BitmapUtils
	    mBitmapUtils = BitmapOperation.getBitmapUtils(mContext);

	}
	@Override
	public int getCount() {
		return selectUsers!=null ? selectUsers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return selectUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
		    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_reward_selectuser, null);
		    ViewHolder mHolder = new ViewHolder();
		    ViewUtils.inject(mHolder,convertView);
		    convertView.setTag(mHolder);
		    // Set only when the row is inflated; the callback is one adapter-wide object, so
		    // recycled rows keep the right one.
		    mHolder.iListCheckWorkView=iListCheckWorkView;
		}
		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		// Updated on every bind so the injected onClick reports the row's current position.
		mHolder.position = position;
		//头像
		Friend user = selectUsers.get(position);
		// A null Friend skips this block, leaving avatar and text from the recycled row.
		if(user!=null){
			String faceUrl = user.getAvatar();
			if (TextUtils.isEmpty(faceUrl)) {
				mHolder.head.setImageBitmap(BitmapOperation.genAvatarWithName(user.getName()));
			}else{	
				BitmapOperation.displayFaceRound(mContext, mHolder.head, faceUrl);
		}
			
			//昵称
			mHolder.name.setText(user.getName());
			
			mHolder.work.setText(user.getCompany()+"  |  "+user.getPosition());
		}
	
		// Example: with checkList [1, 0], row 0 shows checkbox_selected and row 1 shows
		// checkbox_normal.
		if(checkList.get(position)==1){
			 	mHolder.check.setImageResource(R.drawable.checkbox_selected);
		}else{
			 	mHolder.check.setImageResource(R.drawable.checkbox_normal);
		}
		return convertView;
	}
	
	///view holder
		class ViewHolder {
			 @ViewInject(R.id.reward_release_selectfriend_img)
			 public ImageView head;
			@ViewInject(R.id.reward_release_selectfriend_name)
			 public TextView name;
			@ViewInject(R.id.reward_release_selectfriend_work)
			 public TextView work;
			@ViewInject(R.id.reward_release_selectfriend_check)
			 public ImageView check;
			public int position;
			public IListCheckWorkView iListCheckWorkView;
			
			/**
			 * xUtils binds this to the row during ViewUtils.inject. It passes the row's
			 * current position.
			 */
			@OnClick(R.id.rl_reward_release_selectfriend)
			public void onClick(View v){
				iListCheckWorkView.onItemChildClick(v, position);
			}
			
		}

}
