/*
 * Shows a paged, pull-to-refresh list of star projects in one of four modes chosen by the TYPE_KEY
 * extra: all projects, projects for one industry direction, the user's own, or a friend's. init
 * reads the extras, sets up the list, and loads the first page only when the network is up.
 * Pulling down calls refresh and pulling up calls loadMore; both route by do_type to
 * StarProjectPresenter with the maxid/minid cursor. Results arrive in onRefreshed, which prepends,
 * or onloadMoreFinished, which appends, and each updates the cursor. Praise and comment-count
 * changes travel as EventFactory broadcasts, which onEventResponse applies to the local list until
 * onDestroy unregisters.
 */
package com.weltator.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltator.R;
import com.weltator.entity.StarProject;
import com.weltator.framwork.FastBaseAdapter;
import com.weltator.framwork.FastItemView;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.StarProjectPresenter;
import com.weltator.util.BitmapOperation;
import com.weltator.util.EventFactory;
import com.weltator.util.http.NetUtils;
import com.weltator.view.IStarProjectView;
import com.weltator.widget.FastProjectItemView;
import com.weltator.widget.SingleDialog;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         功能描述: 星项目列表
 *
 */
@ContentView(R.layout.activity_star_project)
public class StarProjectActivity extends BaseActivity implements TitleBar.OnTitleBarListener, IStarProjectView, EventFactory.EventListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Extra holding one of the TYPE_ constants; when absent init stores -1, which matches no
     * branch in refresh or loadMore, so pulls then send no request.
     */
    public static String TYPE_KEY = "type_key";// 进入这个页面的必传type

    public static final int TYPE_LIST = 0;// 普通浏览星项目列表type
    public static final int TYPE_TAG_LIST = 1;// 浏览星项目标签type
    public static final int TYPE_MINE = 2;// 我的星项目
    public static final int TYPE_FRIEND = 3;// 朋友的星项目
    public static final String INDUSTRY_DIRECTION_KEY = "industry_direction_key";
    public static final String FRIEND_ID_KEY = "friend_id_key";
    public static final String FRIEND_NAME_KEY = "frient_name_key";

    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listView;
    @ViewInject(R.id.ll_no_content_hint)
    private View no_content;
    @ViewInject(R.id.ll_no_network)
    private View no_network;

    private StarProjectPresenter mStarProjectPresenter;
    private SingleDialog mSingleDialog;
    /**
     * Paging cursor from the latest non-empty response; both start at 0 and are passed to every
     * refresh and load-more request.
     */
    private int maxid;
    private int minid;

    // 数据源
    private List<StarProject> mStarProjectList;

    // 列表适配器
    private FastBaseAdapter<StarProject> fastAdapter = new FastBaseAdapter<StarProject>() {

        // Each row is a FastProjectItemView given this activity as its callback, so praise and
        // comment taps inside a row arrive in onItemChildClick.
        @Override
        protected FastItemView getItemView(Context mContext) {
            return new FastProjectItemView(mContext, StarProjectActivity.this);
        }
    };
    /**
     * Set from TYPE_KEY in init and read by refresh and loadMore to choose the presenter call.
     */
    private int do_type;// 区分列表的类型，普通列表，标签列表
    private int industry_direction_id;
    private String friendName;
    private int uid;

    @Override
    protected void init() {
        this.displayTitleBar();
        this.getTitleBar().setTitle(getString(R.string.star_project));
        this.getTitleBar().setLeftText(getString(R.string.back));
        this.getTitleBar().setOnTitleBarListener(this);
        initListView();
        // Every extra defaults to -1 when absent; industry_direction_id is only sent in tag mode
        // and uid only in mine or friend mode.
        do_type = getIntent().getIntExtra(TYPE_KEY, -1);
        industry_direction_id = getIntent().getIntExtra(INDUSTRY_DIRECTION_KEY, -1);
        uid = getIntent().getIntExtra(FRIEND_ID_KEY, -1);
        if (do_type == TYPE_MINE) {
            this.getTitleBar().setTitle(getString(R.string.mine_project));
        } else if (do_type == TYPE_FRIEND) {
            friendName = getIntent().getStringExtra(FRIEND_NAME_KEY);
            this.getTitleBar().setTitle(friendName + "的项目");
        }
        mStarProjectPresenter = new StarProjectPresenter(this, this);
        // Offline, no request is made and the no-network hint is shown instead; tapping that hint
        // calls loadList to retry.
        if (NetUtils.isNetworkAvailable(this)) {
            mStarProjectPresenter.loadList();
        } else {
            initDisplayHint();
        }

        // Includes the praise action this activity sends itself in onPraiseSuccessed, so its own
        // list is also updated through onEventResponse.
        EventFactory.getInstance().registerListener(this, "action_star_praise_changed", "action_star_comment_count_changed");

    }

    /**
     * 初始化列表
     */
    private void initListView() {
        // Only pull-down is allowed at first; onRefreshed switches to BOTH after the first
        // non-empty result, so load-more is never offered on an empty list.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = mPullToRefreshListView.getRefreshableView();
        // Pauses bitmap loading from the shared BitmapUtils according to the two flags while the
        // list scrolls.
        listView.setOnScrollListener(new PauseOnScrollListener(BitmapOperation.getBitmapUtils(this), false, true));
        setListener();
        // 初始化数据源
        mStarProjectList = new ArrayList<StarProject>();
        listView.setAdapter(fastAdapter);
    }

    /**
     * 初始化相关无数据显示
     */
    private void initDisplayHint() {
        // Both hints are hidden first and at most one is shown, and only while the list is empty:
        // offline gives no_network, online gives no_content.
        no_content.setVisibility(View.GONE);
        no_network.setVisibility(View.GONE);
        if (!NetUtils.isNetworkAvailable(this) && (mStarProjectList == null || mStarProjectList.size() == 0)) {
            no_network.setVisibility(View.VISIBLE);
        } else if (NetUtils.isNetworkAvailable(this) && (mStarProjectList == null || mStarProjectList.size() == 0)) {
            no_content.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        mPullToRefreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the pull-to-refresh ListView puts a header row at position
                // 0; tapping the first project gives position 1, which is index 0.
                jumpToDetails(false, position - 1);
            }

        });
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onRefreshed(List<StarProject> mList, int maxId, int minid) {
        // New items go to the front; an empty or null result leaves the list and cursor unchanged.
        // The refresh indicator is always stopped and the hints re-checked, even when nothing
        // arrived.
        if (mList != null && mList.size() > 0) {
            this.mStarProjectList.addAll(0, mList);
            this.maxid = maxId;
            this.minid = minid;
            fastAdapter.setData(mStarProjectList);
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        mPullToRefreshListView.onRefreshComplete();
        initDisplayHint();
    }

    @Override
    public void onloadMoreFinished(List<StarProject> mList, int maxid, int minId) {
        // Appends at the end; unlike onRefreshed, the empty-list hints are not re-checked here.
        if (mList != null && mList.size() > 0) {
            this.mStarProjectList.addAll(mList);
            this.maxid = maxid;
            this.minid = minId;
            fastAdapter.setData(mStarProjectList);
        }
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onRefreshFailed() {
        mPullToRefreshListView.onRefreshComplete();
        initDisplayHint();
    }

    @Override
    public void onItemChildClick(View v, StarProject mStarProject) {
        // Found with indexOf, so it depends on StarProject equality and is -1 when the item is not
        // in the list.
        int position = mStarProjectList.indexOf(mStarProject);
        switch (v.getId()) {
        case R.id.iv_praise:// 点赞
            int id = mStarProject.getId();
            int is_praised = mStarProject.getIs_praised();
            // Passes whether the project is currently praised, which lets the presenter toggle it;
            // position comes back in onPraiseSuccessed.
            mStarProjectPresenter.praise(id, is_praised == 1, position);
            break;
        case R.id.iv_comment:// 跳转到详情页评论的编辑页
            jumpToDetails(true, position);
            break;
        }
    }

    @Override
    public void onPraiseSuccessed(int count, int position, int is_praised) {
        // Updates the row in place, then broadcasts the changed project so every registered list,
        // this one included, can apply it.
        mStarProjectList.get(position).setIs_praised(is_praised);
        mStarProjectList.get(position).setPraise_count(count);
        Intent intent = new Intent("action_star_praise_changed");
        intent.putExtra("project", mStarProjectList.get(position));
        EventFactory.getInstance().sendNotification(intent);
    }

    @Override
    public void onLeftClick(View v) {
        // Back goes through the presenter, which finishes the screen by calling navToPreview.
        mStarProjectPresenter.navToPreview();
    }

    @Override
    public void onRightClick(View v) {

    }

    @OnClick({R.id.btn_apply_show_project, R.id.ll_no_network})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_apply_show_project:
            showSingleDialog();
            break;

        case R.id.ll_no_network:
            mStarProjectPresenter.loadList();
            break;
        }
    }

    private void showSingleDialog() {
        // The dialog is built once on first use and reused on later taps.
        if (mSingleDialog == null) {
            mSingleDialog = new SingleDialog(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_single_dialog_item_0, null);
            mSingleDialog.setContent(contentView);
            mSingleDialog.setButtonText(getString(R.string.I_know));
        }
        mSingleDialog.show();
    }

    @Override
    public void navToPreview() {
        this.finish();
    }

    private void jumpToDetails(boolean showEdit, int position) {
        // showEdit is true only from the comment icon, so the details screen opens with the
        // comment editor shown.
        StarProject project = mStarProjectList.get(position);
        Intent intent = new Intent(this, ProjectDetailsActivity.class);
        intent.putExtra("project", project);
        intent.putExtra("position", position);
        intent.putExtra("auto_show_comment_edit", showEdit);
        startActivity(intent);
    }

    @Override
    public void onEventResponse(Context context, Intent intent) {
        // Events without a project are ignored; otherwise the matching SquareInfoManager update
        // patches mStarProjectList and the adapter is reset from it.
        StarProject project = (StarProject) intent.getSerializableExtra("project");
        if (project != null) {
            switch (intent.getAction()) {
            case "action_star_praise_changed":

                SquareInfoManager.upgradePraiseInfo(mStarProjectList, project);
                break;
            case "action_star_comment_count_changed":
                SquareInfoManager.upgradeCommentCount(mStarProjectList, project);
                break;
            }
            fastAdapter.setData(mStarProjectList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventFactory from delivering events to a destroyed activity.
        EventFactory.getInstance().unregisterListener(this);
    }

    // 下拉刷新的网络请求
    private void refresh() {
        // Mine and friend modes share refreshMineList and differ only by the uid from the Intent;
        // loadMore below routes the same way.
        if (do_type == TYPE_LIST) {
            mStarProjectPresenter.refreshList(maxid, minid);
        } else if (do_type == TYPE_TAG_LIST) {
            mStarProjectPresenter.refreshTagList(maxid, minid, industry_direction_id);
        } else if (do_type == TYPE_MINE || do_type == TYPE_FRIEND) {
            mStarProjectPresenter.refreshMineList(uid, maxid, minid);
        }
    }

    // 上拉加载更多的网络请求
    private void loadMore() {
        if (do_type == TYPE_LIST) {
            mStarProjectPresenter.loadMoreListData(maxid, minid);
        } else if (do_type == TYPE_TAG_LIST) {
            mStarProjectPresenter.loadMoreTagListData(maxid, minid, industry_direction_id);
        } else if (do_type == TYPE_MINE || do_type == TYPE_FRIEND) {
            mStarProjectPresenter.loadMoreMineListData(uid, maxid, minid);
        }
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
