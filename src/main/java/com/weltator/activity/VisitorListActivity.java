/*
 * Shows the visitor list in a pull-to-refresh list. init allows only pulling down, then asks
 * VisitorPresenter for the first list, which arrives in updateVisitorList. A pull down calls
 * referesh, whose rows are added at the front in onRefreshed. After the first refresh ends,
 * pulling up is allowed too, and loadMoreData rows are added at the end in onloadMoreFinished.
 * ltVisitor is the list last handed to the adapter. Rows are added to it in place before
 * notifyDataSetChanged, and item clicks read their visitor from it.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltator.R;
import com.weltator.activity.adapter.VisitorListAdapter;
import com.weltator.entity.Visitor;
import com.weltator.presenter.VisitorPresenter;
import com.weltator.util.ToastUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IVisitorListView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.activity_visitme)
public class VisitorListActivity extends BaseActivity implements
        TitleBar.OnTitleBarListener,IVisitorListView,IErrorMsgView, PullToRefreshBase.OnRefreshListener2 {

    /** 无记录提示信息 */
    @ViewInject(R.id.ll_no_info)
    LinearLayout ll_no_info;
    //下拉上拉刷新

    @ViewInject(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;

    /** 标题栏 */
    private TitleBar mTitleBar;

    ListView listView;

    /** 内容 */
    private VisitorListAdapter adapter;

    private VisitorPresenter vp;

    /** 内容列表 */
    private List<Visitor> ltVisitor;

    @Override
    protected void init() {
        // 添加标题栏样式
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(getString(R.string.str_visitor_title));
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setOnTitleBarListener(this);

        // The inner ListView is where the adapter and item clicks are attached; the wrapper only
        // handles the pull gestures.
        listView = mPullToRefreshListView.getRefreshableView();

        // Only pull-down at first; onRefreshed switches to BOTH so load-more becomes possible
        // after the first refresh.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(this);


        setListener();
        vp = new VisitorPresenter(this,this);
        vp.getVisitorList();
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(VisitorListActivity.this, ContactDetailActivity.class);
                // The click position runs one ahead of the ltVisitor index: tapping the first
                // visitor gives position 1, which reads index 0.
                it.putExtra("uid",ltVisitor.get(position - 1).getUid());
                startActivity(it);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void updateVisitorList(List<Visitor> lt){
        ltVisitor = lt;
        // A null or empty list only shows the no-record view; an existing adapter keeps its old
        // rows.
        if(ltVisitor!=null&&ltVisitor.size()>0){
            // The adapter is built once; later lists go through updateListView instead of
            // replacing the adapter.
            if(adapter==null){
                adapter = new VisitorListAdapter(VisitorListActivity.this,lt);
                listView.setAdapter(adapter);
            }else{
                adapter.updateListView(lt);
            }
            ll_no_info.setVisibility(View.GONE);
        }else{
            ll_no_info.setVisibility(View.VISIBLE);
        }
    }

    //下拉上拉刷新
    private void refresh() {
        // Both branches refresh the same way. ltVisitor is still null before the first list
        // arrives or after the first load failed.
        if(ltVisitor!=null&&ltVisitor.size()>0){
            vp.referesh();
        }else{
            vp.referesh();
        }
    }

    private void loadMore() {

        // Nothing is requested when the list is empty or was never loaded.
        if(ltVisitor!=null&&ltVisitor.size()>0){
            vp.loadMoreData();
        }
    }

    @Override
    public void onRefreshed(List<Visitor> mList){
        if(mList!=null&&mList.size()>0){
            if(adapter==null){
                // No rows yet (the first list was empty or failed): the new ones become the list.
                updateVisitorList(mList);
            }else{
                // New rows go before the old ones: 3 new on top of 10 existing give 13, with the
                // new ones at indexes 0 to 2.
                ltVisitor.addAll(0, mList);
                adapter.notifyDataSetChanged();
            }
        }
        // The spinner is stopped whether or not anything new arrived.
        mPullToRefreshListView.onRefreshComplete();
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onloadMoreFinished(List<Visitor> mList){
        if(mList!=null&&mList.size()>0){
            // Appends to the end of the same list the adapter shows, e.g. 10 rows plus 5 loaded
            // gives indexes 10 to 14 for the new ones.
            ltVisitor.addAll(mList);
            adapter.notifyDataSetChanged();
        }
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onRefreshFailed(){
        // Only stops the spinner; the list and the pull mode stay as they were.
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void showErrorMsg(String msg){
        ToastUtils.showShort(VisitorListActivity.this,msg);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMore();
    }
}
