/*
 * Shows incoming friend requests. init sets up the title bar, creates the presenter, zeroes the
 * stored contacts badge and registers br for "action_friend_changed". Each onResume and each such
 * event asks the presenter for the list, which comes back through updateNewFriendList. Tapping a
 * row's button for a waiting or DF request asks the presenter to add that friend.
 * acceptFriendSuccess then posts the change event, which also reloads this list. Tapping a photo
 * opens the contact card with request code 22. finish returns a result only if a friend was
 * accepted or the card reported a change.
 */
package com.weltator.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.weltator.R;
import com.weltator.activity.adapter.NewFriendListAdapter;
import com.weltator.entity.Friend;
import com.weltator.manager.ContactsManager;
import com.weltator.presenter.NewFriendListPresenter;
import com.weltator.util.EventFactory;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.ToastUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.INewFriendListView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 新好友申请页面.
 */
@ContentView(R.layout.activity_new_friend)
public class NewFriendListActivity extends BaseActivity implements TitleBar.OnTitleBarListener,INewFriendListView,IErrorMsgView{
    private NewFriendListPresenter nflp;
    private List<Friend> ltFriend;
    private NewFriendListAdapter adapter;
    private int pos;
    private TitleBar mTitleBar;
    @ViewInject(R.id.lv_newfriendlist) ListView lv_newfriendlist;
    /**
     * Set by acceptFriendSuccess or by a non-empty "change" extra from the contact card. finish
     * reads it to decide whether to set a result.
     */
    private boolean isAddFriend;

    @Override
    protected void init() {
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(getString(R.string.str_contact_new_friend));
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setOnTitleBarListener(this);
        nflp = new NewFriendListPresenter(this,this);
        //return new badge to zero
        SharedPreferencesUtil.saveBadge("badge_key_contacts", 0);
        // The list is fetched again whenever the "action_friend_changed" event arrives, until
        // onDestroy.
        EventFactory.getInstance().registerListener(br,"action_friend_changed");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, including the return from the contact card.
        nflp.getNewFriendList();
    }

    @Override
    protected void onDestroy() {
        EventFactory.getInstance().unregisterListener(br);
        super.onDestroy();
    }
    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    /**
     * The intent's contents are ignored: any delivery reloads the whole list.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            nflp.getNewFriendList();
        }
    };


    @Override
    public void updateNewFriendList(List<Friend> lt) {
        // A null list is still stored, but the adapter and the list view keep their current data.
        this.ltFriend = lt;
        if(lt!= null){
            // The adapter and its click listener are made from the first non-null list. Later
            // lists go through updateListView instead.
            if(adapter == null){
                adapter = new NewFriendListAdapter(this, lt);
                lv_newfriendlist.setAdapter(adapter);
                adapter.setOnItemClickListener(new NewFriendListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemButtonClick(View view) {
                        if (view != null) {
                            // The row position comes from the view's tag, which must hold an
                            // Integer or this cast throws.
                            int position = (Integer) view.getTag();
                            pos = position;
                            Friend fd = (Friend) adapter.getItem(position);
                            // Only these two statuses send a request. Taps on rows in any other
                            // status are ignored.
                            if (fd.getStatus() == ContactsManager.STATUS_WAITTING || fd.getStatus() == ContactsManager.STATUS_DF) {
                                nflp.addFriend(fd,position);
                            }

                        }
                    }

                    @Override
                    public void onItemPhotoClick(View view) {
                        if (view != null) {
                            int position = (Integer) view.getTag();
                            Friend fd = (Friend) adapter.getItem(position);
                            //  ta的名片
                            Intent it = new Intent(NewFriendListActivity.this,ContactDetailActivity.class);
                            it.putExtra("uid",fd.getFriend_uid());
                            // Request code 22 is the one onActivityResult checks for a "change"
                            // extra.
                            startActivityForResult(it,22);
                        }
                    }
                });
            }else {
                adapter.updateListView(lt);
            }
        }
    }

    @Override
    public void addFriendSuccess() {
        ToastUtils.showShort(this, getString(R.string.str_add_friend_hint));
    }

    @Override
    public void acceptFriendSuccess() {
        isAddFriend = true;
        ToastUtils.showShort(this,getString(R.string.str_add_friend_success));
        // This event also reaches this activity's own br, so the list reloads with the updated
        // status.
        EventFactory.getInstance().sendNotification("action_friend_changed");
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void finish() {
        if(isAddFriend){
            // The caller gets an empty intent only when a friend was accepted or a contact
            // changed.
            setResult(RESULT_CANCELED, new Intent());
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            switch (requestCode){
                case 22:
                    String change = data.getStringExtra("change");
                    // Any non-empty "change" value counts, whatever its content.
                    if (!TextUtils.isEmpty(change)){
                        isAddFriend = true;
                    }
                    break;
            }
        }
    }
}
