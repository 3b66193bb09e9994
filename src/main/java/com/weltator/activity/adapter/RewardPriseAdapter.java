/*
 * Lists Praise records as rows showing the praising user's avatar, name, company and position,
 * plus the praise time. getView inflates layout_rewrad_prise for new rows and lets xUtils
 * ViewUtils.inject fill the ViewHolder's annotated fields, then rebinds every field on each call.
 * Missing users and unusable times clear their fields, so recycled rows do not show data from an
 * earlier record.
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
import com.weltator.entity.Praise;
import com.weltator.entity.User;
import com.weltator.util.BitmapOperation;
import com.weltator.util.DateFormatUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RewardPriseAdapter extends BaseAdapter{
	
	private BitmapUtils mBitmapUtils;
	public Context mContext;
	public List<Praise> priseUsers;
	
	public RewardPriseAdapter(Context mContext, List<Praise> priseUsers) {
		super();
		this.mContext = mContext;
		this.priseUsers = priseUsers;
		// 初始化BitmapUtils
	    mBitmapUtils = BitmapOperation.getBitmapUtils(mContext);

	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of failing.
		return priseUsers!=null ? priseUsers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return priseUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
		    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_rewrad_prise, null);
		    ViewHolder mHolder = new ViewHolder();
		    // inject finds each @ViewInject field's view by its id inside convertView.
		    ViewUtils.inject(mHolder,convertView);
		    convertView.setTag(mHolder);
		}
		// The holder is read back from the tag for new and recycled rows alike, so a single path
		// does the binding.
		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		mHolder.position = position;
		//头像
		User user = priseUsers.get(position).getUser();
		// When the user is null, the avatar, name and company fields are cleared.
		if(user!=null){
			String faceUrl = user.getAvatar();
			if (!TextUtils.isEmpty(faceUrl)) {
				BitmapOperation.displayFaceRound(mContext, mHolder.head, faceUrl);
			}else{
				mHolder.head.setImageBitmap(BitmapOperation.genAvatarWithName(user.getUsername()));
			}
			
			//昵称
			mHolder.name.setText(user.getUsername());
			
			mHolder.work.setText(user.getCompany()+"  |  "+user.getPosition());
		}else{
			mHolder.head.setImageBitmap(null);
			mHolder.name.setText("");
			mHolder.work.setText("");
		}
	
		
		//点赞时间
		String time = priseUsers.get(position).getPraise_time();
		// Only a non-empty, all-digit string is parsed as epoch value. Other values clear the time
		// text. Digits beyond long range still make Long.valueOf throw.
		if(!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)){
			// For example "12a" fails isDigitsOnly and clears the text, while an all-digit string
			// is converted with Long.valueOf and formatted.
			mHolder.tv_time.setText(DateFormatUtils.formatToShowDate(Long.valueOf(time)));
		}else{
			mHolder.tv_time.setText("");
		}
	
	    return convertView;
	}
	
	///view holder
		class ViewHolder {
			 @ViewInject(R.id.reward_prise_img)
			 private ImageView head;
			@ViewInject(R.id.reward_prise_name)
			 private TextView name;
			@ViewInject(R.id.reward_prise_work)
			 private TextView work;
			@ViewInject(R.id.tv_time)
			 private TextView tv_time;
				private int position;
		}

}
