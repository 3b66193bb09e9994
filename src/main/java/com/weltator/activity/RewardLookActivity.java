/*
 * Lets the user pick a visibility mode for a reward post and which friends in a list are included.
 * The friend list arrives in the "nolook" extra and the mode in "type"; every friend starts
 * checked. The adapter reports row taps to onItemChildClick, which toggles the matching checkList
 * entry. Picking a new friend list through RewardReleaseSelectLookActivity replaces the list and
 * checks everyone again. "Finish" returns the checked friends and the mode with RESULT_OK.
 */
package com.weltator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.weltator.R;
import com.weltator.activity.adapter.RewardSelectFriendAdapter;
import com.weltator.entity.Friend;
import com.weltator.view.IListCheckWorkView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_reward_look)
public class RewardLookActivity extends BaseActivity implements IListCheckWorkView,TitleBar.OnTitleBarListener{
	@ViewInject(R.id.reward_release_nolook)
	public ListView listView;
	@ViewInject(R.id.reward_release_selectAll_check)
	public ImageView selectAll_check;
	@ViewInject(R.id.reward_release_selectfriend_check)
	public ImageView selectfriend_check;
	public List<Friend> userList;
	public List<Friend> selectUserList;
	/**
	 * Runs parallel to userList: entry i is 1 when userList[i] is checked and 0 otherwise, so both
	 * lists must keep the same length.
	 */
	private List<Integer> checkList;//复选框状态列表
	public RewardSelectFriendAdapter rewardLookAdapter;
	/**
	 * 0 selects the first option (selectAll_check) and 1 the second; it is returned as "type".
	 */
	private int looktype=0;
	@Override
	protected void init() {
		displayTitleBar();
		getTitleBar().setTitle(getString(R.string.reward_look));
		getTitleBar().setLeftText(getString(R.string.back));
		getTitleBar().setRightText(getString(R.string.finish));
		getTitleBar().setOnTitleBarListener( this );
		userList = new ArrayList<Friend>();
		selectUserList = new ArrayList<Friend>();
		checkList = new ArrayList<Integer>();
		userList = (ArrayList)getIntent().getSerializableExtra("nolook");
		looktype = getIntent().getIntExtra("type", 0);
		// Every incoming friend starts checked.
		for(int i=0;i<userList.size();i++){
			checkList.add(1);
		}
		// 0 marks the first option; any other value marks the second.
		if(looktype==0){
			selectAll_check.setImageResource(R.drawable.checkbox_selected);
		}else{
			selectAll_check.setImageResource(R.drawable.checkbox_normal);
			selectfriend_check.setImageResource(R.drawable.checkbox_selected);
		}
		
		initListView();
	}
	public void initListView(){
		// A new adapter is built on each call so that it holds the current userList object; it
		// shares checkList, which onItemChildClick changes in place.
		rewardLookAdapter = new RewardSelectFriendAdapter(this,userList,checkList,this);
		listView.setAdapter(rewardLookAdapter);
	}
	
	@OnClick({R.id.rl_reward_release_selectnolook,R.id.rl_reward_look_item1,R.id.rl_reward_look_item2})
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.rl_reward_look_item1:
				looktype=0;
				selectAll_check.setImageResource(R.drawable.checkbox_selected);
				selectfriend_check.setImageResource(R.drawable.checkbox_normal);
				break;
			case R.id.rl_reward_look_item2:
				looktype=1;
				selectAll_check.setImageResource(R.drawable.checkbox_normal);
				selectfriend_check.setImageResource(R.drawable.checkbox_selected);
				break;
			case R.id.rl_reward_release_selectnolook:
				Intent intent = new Intent(this,RewardReleaseSelectLookActivity.class);
				startActivityForResult(intent, 100);
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only the result code is checked, so any RESULT_OK result replaces the list and resets
		// all checks to 1.
		switch(resultCode){
			case RESULT_OK:
				Bundle bundles = data.getExtras();
				userList.clear();
				checkList.clear();
				userList = (ArrayList)bundles.getSerializable("nolook");
				for(int i=0;i<userList.size();i++){
					checkList.add(1);
				}
				initListView();
				break;
		}
	}
	@Override
	public void onLeftClick(View v) {
		finish();
	}
	@Override
	public void onRightClick(View v) {
		// Collects userList[i] for each checkList[i] equal to 1; e.g. checks [1,0,1] over three
		// friends return the first and third.
		selectUserList=new ArrayList<Friend>();
		for (int i = 0; i < checkList.size(); i++) {
			if (checkList.get(i) == 1) {
				selectUserList.add(userList.get(i));
			}
		}
		Intent intent = new Intent();
		intent.putExtra("nolook", (Serializable)selectUserList);
		intent.putExtra("type", looktype);
		setResult(RESULT_OK, intent);
		finish();
		
	}
	@Override
	public void onItemChildClick(View view, int position) {
		switch (view.getId()){
			case R.id.rl_reward_release_selectfriend:
				// Flips the entry between 1 and 0, then asks the adapter to redraw so the checkbox
				// image follows.
				if(checkList.get(position)==1){
					checkList.set(position, 0);
				}else{
					checkList.set(position, 1);
				}
				rewardLookAdapter.notifyDataSetChanged();
				break;
		}
	}

}
