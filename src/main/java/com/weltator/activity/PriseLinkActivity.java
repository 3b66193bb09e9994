/*
 * Lists the praises of one record, identified by the "rid" and "type" intent extras, in a
 * pull-to-refresh list. With a network it loads through the presenter; without one it shows the
 * no-network hint. Pull-down calls refresh, and onRefreshed puts the new entries at the top.
 * Pull-up calls loadMore, and onloadMoreFinished adds entries at the bottom. Both callbacks store
 * the maxid/minid cursors returned with non-empty results. Tapping a row opens the user's contact
 * card.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltator.R;
import com.weltator.activity.adapter.RewardPriseAdapter;
import com.weltator.entity.Praise;
import com.weltator.entity.User;
import com.weltator.presenter.PriseLinkPresenter;
import com.weltator.util.http.NetUtils;
import com.weltator.view.IPriseLinkView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞的管理
 */
@ContentView(R.layout.activity_prise_link)
public class PriseLinkActivity extends BaseActivity implements TitleBar.OnTitleBarListener,IPriseLinkView,PullToRefreshBase.OnRefreshListener2{
    /**
     * This same list is handed to the adapter. It is changed in place and followed by
     * notifyDataSetChanged, so replacing the field would leave the adapter on the old list.
     */
    private List<Praise> priseUsers = new ArrayList<Praise>();
    private RewardPriseAdapter rewardPriseAdapter;
    @ViewInject(R.id.pull_refresh_list) private PullToRefreshListView mPullToRefreshListView;
    private ListView listView;
    @ViewInject(R.id.ll_no_content_hint) private View no_content;
    @ViewInject(R.id.ll_no_network) private View no_network;
    private PriseLinkPresenter priseLinkPresenter;
    private int type;
    private int rid;
    /**
     * maxid and minid start at 0 and change only when a callback brings back a non-empty page.
     * Both are sent with every refresh and loadMore.
     */
    private int maxid;
    private int minid;
    @Override
    protected void init() {
        displayTitleBar();
        getTitleBar().setTitle("被顶过");
        getTitleBar().setLeftText(getString(R.string.back));
        getTitleBar().setOnTitleBarListener(this);
        initListView();
        // Both extras default to 1 when they are absent.
        rid = getIntent().getIntExtra("rid",1);
        type = getIntent().getIntExtra("type",1);
        priseLinkPresenter = new PriseLinkPresenter(this);
        if(NetUtils.isNetworkAvailable(this)){
            priseLinkPresenter.loadList();
        }else{
            initDisplayHint();
        }
    }

    /**
     * 点赞的列表
     */
    private void initListView() {
        listView = mPullToRefreshListView.getRefreshableView();
        // Only pull-down is allowed until the first non-empty refresh switches the list to BOTH,
        // so load-more appears only once there is data.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        setListener();
        rewardPriseAdapter = new RewardPriseAdapter(this,priseUsers);
        listView.setAdapter(rewardPriseAdapter);

    }

    /**
     * 设置刷新和点赞用户点击监听
     */
    public void setListener(){
        //刷新
        mPullToRefreshListView.setOnRefreshListener(this);
        //传一个user点击跳转到名片界面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the position: list position 1 maps to priseUsers index 0.
                User user = priseUsers.get(position-1).getUser();
                //  ta的名片
                Intent it = new Intent(PriseLinkActivity.this,ContactDetailActivity.class);
                // The contact card gets both the User object and its uid.
                it.putExtra("user", user);
                it.putExtra("uid",user.getUid());
                startActivity(it);
            }
        });
    }

    @OnClick({R.id.ll_no_network})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.ll_no_network:
                // The list is fetched again only when the network is back. Otherwise the tap does
                // nothing and the hint stays.
                if(NetUtils.isNetworkAvailable(this)){
                    //重新获取列表
                    priseLinkPresenter.loadList();
                }
                break;
        }
    }

    /**
     * 初始化非网络的状态
     */
    private void initDisplayHint(){
        // Both hints are reset first, and at most one is shown again, only while the list is
        // empty. The no-network hint shows when offline, the no-content hint when online.
        no_content.setVisibility(View.GONE);
        no_network.setVisibility(View.GONE);
        if (!NetUtils.isNetworkAvailable(this) && (priseUsers == null || priseUsers.size() == 0)) {
            no_network.setVisibility(View.VISIBLE);
        }
        else if (NetUtils.isNetworkAvailable(this) && (priseUsers == null || priseUsers.size() == 0)) {
            no_content.setVisibility(View.VISIBLE);
        }
    }
    private void refresh(){
        priseLinkPresenter.refresh(maxid, minid, type, rid);
    }
    private void loadMore(){
        priseLinkPresenter.loadMore(maxid, minid, type, rid);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onRefreshed(List<Praise> mList,int maxid, int minid) {
        if (mList != null && mList.size() > 0) {
            // Inserting at index 0 puts refreshed entries above those already shown.
            priseUsers.addAll(0, mList);
            this.maxid = maxid;
            this.minid = minid;
            rewardPriseAdapter.notifyDataSetChanged();
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // Called even for an empty result, so the refresh indicator always stops.
        mPullToRefreshListView.onRefreshComplete();
        // Only the refresh path updates the hints; load-more leaves them as they are.
        initDisplayHint();
    }

    @Override
    public void onloadMoreFinished(List<Praise> mList,int maxid, int minid) {
        if (mList != null && mList.size() > 0) {
            // Load-more results are appended after the current entries.
            priseUsers.addAll(mList);
            this.maxid = maxid;
            this.minid = minid;
            rewardPriseAdapter.notifyDataSetChanged();
        }
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Pull-down and onRefresh both go through the same refresh call with the stored
            // cursors.
            refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMore();
    }
}
