/*
 * Lists the user's friends, lets the user tick any number of them, and returns the ticked ones as
 * a Serializable list under "nolook". checkList runs parallel to userList: entry i holds 1 when
 * friend i is ticked and 0 otherwise. The adapter shares checkList, so a row tap flips the flag
 * and the list redraws from it.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.weltator.R;
import com.weltator.activity.adapter.RewardSelectFriendAdapter;
import com.weltator.entity.Friend;
import com.weltator.manager.ContactsManager;
import com.weltator.view.IListCheckWorkView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 悬赏可见选择页面
 *
 */
@ContentView(R.layout.activity_reward_release_select_look)
public class RewardReleaseSelectLookActivity extends BaseActivity implements IListCheckWorkView,TitleBar.OnTitleBarListener {

    @ViewInject(R.id.reward_release_friend_list)
    private ListView listView;

	private RewardSelectFriendAdapter rewardSelectFriendAdapter;
    private List<Friend> userList;
    private List<Integer> checkList;
    private List<Friend> selectUserList;


	@Override
	protected void init() {
		displayTitleBar();
		getTitleBar().setTitle(getString(R.string.select_friend));
		getTitleBar().setLeftText(getString(R.string.back));
		getTitleBar().setRightText(getString(R.string.finish));
		getTitleBar().setOnTitleBarListener(this);

        userList =new ArrayList<Friend>();
        checkList=new ArrayList<Integer>();
        ContactsManager manager = new ContactsManager();
        // checkList must get exactly one 0 per friend before the adapter is built, because both
        // lists are read by the same index.
        userList = manager.getFriendListByStatus(ContactsManager.STATUS_FRIEND);
        //是否选择list
        for(int i=0;i<userList.size();i++){
            checkList.add(0);
        }

        initListView();
	}

    public void  initListView(){
        rewardSelectFriendAdapter =new RewardSelectFriendAdapter(this,userList,checkList,this);
        listView.setAdapter(rewardSelectFriendAdapter);
    }


    @Override
    public void onLeftClick(View v) {
        // selectUserList is filled only in onRightClick, which finishes the screen, so the extra
        // sent here with RESULT_CANCELED is still null.
        Intent intent  = new Intent();
        intent.putExtra("nolook", (Serializable) selectUserList);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onRightClick(View v) {
        // Builds a fresh list, in display order, from the rows whose flag is 1. With nothing
        // ticked the list is empty, not null.
        selectUserList = new ArrayList<Friend >();
        for(int i=0;i<checkList.size();i++){
            if(checkList.get(i)==1)
                selectUserList.add(userList.get(i));
        }
        Intent intent  = new Intent();
        intent.putExtra("nolook", (Serializable) selectUserList);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onItemChildClick(View v, int position) {
        switch (v.getId()) {
            case R.id.rl_reward_release_selectfriend:
                // Flips the flag between 0 and 1, then redraws so the row's check mark follows it.
                if(checkList.get(position)==1)
                    checkList.set(position, 0);
                else
                    checkList.set(position, 1);
                rewardSelectFriendAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
