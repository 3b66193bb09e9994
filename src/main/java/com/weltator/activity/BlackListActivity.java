package com.weltator.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltator.R;
import com.weltator.activity.adapter.BlackAdapter;
import com.weltator.entity.Friend;
import com.weltator.manager.ContactsManager;
import com.weltator.presenter.BlackListPresenter;
import com.weltator.util.EventFactory;
import com.weltator.util.ToastUtils;
import com.weltator.view.IBlackListView;
import com.weltator.view.IErrorMsgView;
import com.weltator.widget.ListDialog;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 黑名单: the contacts I blacklisted. A row's button offers to move the person out of the
 * blacklist, either only that (status 0) or and ask them as a friend again (status 1).
 */
@ContentView(R.layout.activity_black_list)
public class BlackListActivity extends BaseActivity implements TitleBar.OnTitleBarListener, IBlackListView, IErrorMsgView {

    @ViewInject(R.id.lv_blacklist)
    ListView lv_blacklist;
    @ViewInject(R.id.ll_no_data)
    LinearLayout ll_no_data;
    private TitleBar mTitleBar;
    private BlackAdapter adapter;
    private BlackListPresenter blp;
    /** The row whose button was tapped, and the choice made in the dialog. */
    private Friend outBlackFriend;
    private int outBlackStatus;

    @Override
    protected void init() {
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle("黑名单");
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setOnTitleBarListener(this);
        blp = new BlackListPresenter(this, this);
        blp.getBlackList();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void updateBlackList(List<Friend> listfriend) {
        if (listfriend == null || listfriend.size() == 0) {
            ll_no_data.setVisibility(View.VISIBLE);
            lv_blacklist.setVisibility(View.GONE);
            return;
        }
        ll_no_data.setVisibility(View.GONE);
        lv_blacklist.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new BlackAdapter(this, listfriend);
            lv_blacklist.setAdapter(adapter);
            adapter.setOnItemClickListener(new BlackAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    // The button's tag holds the row position.
                    int position = (Integer) v.getTag();
                    showOutBlackDialog((Friend) adapter.getItem(position));
                }
            });
        } else {
            adapter.updateListView(listfriend);
        }
    }

    private void showOutBlackDialog(final Friend fd) {
        ListDialog dialog = new ListDialog(this);
        dialog.setItems(new String[]{"移出黑名单", "移出黑名单并添加好友"});
        dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(String item, int position) {
                outBlackFriend = fd;
                outBlackStatus = position;
                blp.outBlackList();
            }
        });
        dialog.show();
    }

    @Override
    public int getOutBlackStatus() {
        return outBlackStatus;
    }

    @Override
    public Friend getOutBlackFriend() {
        return outBlackFriend;
    }

    @Override
    public void outBlackSuccess() {
        ToastUtils.showShort(this, "已移出黑名单");
        EventFactory.getInstance().sendNotification("action_friend_changed");
    }

    @Override
    public void addFriendSuccess(Friend fd) {
        // Status 1 means the friendship is back at once; otherwise the request awaits approval.
        if (fd.getStatus() == ContactsManager.STATUS_FRIEND) {
            ToastUtils.showShort(this, getString(R.string.str_add_friend_success));
        } else {
            ToastUtils.showShort(this, getString(R.string.str_add_friend_hint));
        }
        EventFactory.getInstance().sendNotification("action_friend_changed");
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showShort(this, msg);
    }
}
