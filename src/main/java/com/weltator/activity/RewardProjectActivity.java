/*
 * Shows a pull-to-refresh feed of RewardWork items in one of four modes picked by the TYPE_KEY
 * extra: the general feed, a feed filtered by select_type, or a user's feed keyed by uid. init
 * sets up the title and views for the mode, asks RewardProjectPresenter for the first list, and
 * registers for praise and comment broadcasts. Presenter callbacks fill rewardList, move the
 * maxid/minid paging cursors and refresh the adapter. Row actions (praise, delete) record an index
 * in the shared position field first, and the matching presenter callback then reads that same
 * index.
 */
package com.weltator.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltator.R;
import com.weltator.entity.RewardWork;
import com.weltator.framwork.FastBaseAdapter;
import com.weltator.framwork.FastItemView;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.RewardProjectPresenter;
import com.weltator.util.BitmapOperation;
import com.weltator.util.EventFactory;
import com.weltator.util.ToastUtils;
import com.weltator.util.TypeManager;
import com.weltator.util.http.NetUtils;
import com.weltator.view.IRewardProjectView;
import com.weltator.widget.CustomDialog;
import com.weltator.widget.FastRewardItemView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout is inflated through the xUtils ContentView annotation, and the ViewInject fields
 * below are bound from it before init runs.
 */
@ContentView(R.layout.activity_reward_project)
public class RewardProjectActivity extends BaseActivity implements IRewardProjectView, TitleBar.OnTitleBarListener, EventFactory.EventListener, PullToRefreshBase.OnRefreshListener2 {
    public static final int ABOUT_RELEASE_REFRESH = 100;
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_XUAN = 1;
    public static final int TYPE_MINE = 2;
    public static final int TYPE_FRIEND = 3;
    public static final String TYPE_KEY = "type_key";
    public static final String SELECT_TYPE = "select_type";
    public static final String  FRIEND_ID_KEY = "friend_id_key";
    public static final String  FRIEND_NAME = "friend_name";
    /**
     * Mode read from TYPE_KEY in init. It is -1 when the extra is absent, and then no switch in
     * this class matches, so refresh and loadMore do nothing.
     */
    private int do_type;
    private RewardProjectPresenter rewardProjectPresenter;
    @ViewInject(R.id.ll_reward_project_type)
    private LinearLayout reward_type;
    @ViewInject(R.id.reward_send)
    private Button btn_send;
    @ViewInject(R.id.reward_type_image)
    private ImageView typeImg;
    @ViewInject(R.id.reward_type_typename)
    private TextView typeName;
    /**
     * Category passed to the filtered presenter calls. It is only read from the intent in
     * TYPE_XUAN mode.
     */
    private int select_type;
    private List<RewardWork> rewardList;
    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView mPullToRefreshListView;
    @ViewInject(R.id.ll_no_content_hint)
    private View no_content;
    @ViewInject(R.id.ll_no_network)
    private View no_network;
    private ListView listView;
    private CustomDialog customDialog;
    /**
     * Index into rewardList of the item the pending delete or praise acts on. It must be set
     * before selectDelete or toPrise runs, because both callbacks read it later.
     */
    private int position;
    /**
     * Paging cursors sent with every refresh and load-more request. They stay 0 until a callback
     * returns a non-empty page, and are replaced only from non-empty results.
     */
    private int maxid, minid;
    /**
     * User whose feed is shown in TYPE_MINE and TYPE_FRIEND modes. It defaults to -1 when
     * FRIEND_ID_KEY is missing.
     */
    private int uid;
    private String username;

    /**
     * The field initializer runs before init, but getItemView is only called when rows are drawn,
     * so it sees do_type as already set by init.
     */
    private FastBaseAdapter rewardAdapter = new FastBaseAdapter<RewardWork>() {

        @Override
        protected FastItemView getItemView(Context mContext) {
            return new FastRewardItemView(mContext, RewardProjectActivity.this,do_type);
        }
    };




    @Override
    protected void init() {
        displayTitleBar();
        getTitleBar().setLeftText(getString(R.string.back));
        getTitleBar().setOnTitleBarListener(this);
        // do_type must be read before initListView, because setListener decides from it whether to
        // attach the long-press delete handler.
        do_type = getIntent().getIntExtra(TYPE_KEY, -1);
        listView = mPullToRefreshListView.getRefreshableView();
        // With xUtils' PauseOnScrollListener flags set this way, image loading keeps going during
        // ordinary scrolls and pauses only during flings.
        listView.setOnScrollListener(new PauseOnScrollListener(BitmapOperation.getBitmapUtils(this), false, true));
        switch (do_type) {
            case TYPE_MAIN:
                getTitleBar().setTitle(getString(R.string.reward_project));
                // Only the main feed gets a 50dp bottom margin on the list. For example, at
                // density 2.0 dp2Px turns that into 100px.
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, dp2Px(this, 50));
                listView.setLayoutParams(params);
                break;
            case TYPE_XUAN:
                getTitleBar().setTitle(getString(R.string.reward_project));
                reward_type.setVisibility(View.VISIBLE);
                btn_send.setVisibility(View.GONE);
                // TYPE_XUAN swaps the send button for a header that shows the selected category's
                // icon and name from TypeManager.
                select_type = getIntent().getIntExtra(SELECT_TYPE, -1);
                typeImg.setImageResource(TypeManager.getTypeImg(select_type));
                typeName.setText(TypeManager.getTypeName(select_type));
                break;
            case TYPE_MINE:
                btn_send.setVisibility(View.GONE);
                uid = getIntent().getIntExtra(FRIEND_ID_KEY, -1);
                getTitleBar().setTitle(getString(R.string.mine_dynamic));
                break;
            case TYPE_FRIEND:
                btn_send.setVisibility(View.GONE);
                uid = getIntent().getIntExtra(FRIEND_ID_KEY, -1);
                username = getIntent().getStringExtra(FRIEND_NAME);
                getTitleBar().setTitle(username + "的动态");
                break;
        }
        // initListView creates rewardList, so it has to run before any presenter request that may
        // deliver results into the list.
        initListView();
        rewardProjectPresenter = new RewardProjectPresenter(this, this);
        // When offline, no request is made, and the empty list makes initDisplayHint show the
        // no-network view.
        if(NetUtils.isNetworkAvailable(this)) {
            rewardProjectPresenter.loadList();
        }else{
            initDisplayHint();
        }
        // The listener stays registered until onDestroy.
        EventFactory.getInstance().registerListener(this,"action_reward_praise_changed","action_reward_comment_count_changed");
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
     * 50dp at density 1.5 gives 75.5, which becomes 75.
     */
    public int dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Both hints start hidden. With no items, connectivity decides which one appears, and with any
     * items neither appears.
     */
    private void initDisplayHint(){
        no_content.setVisibility(View.GONE);
        no_network.setVisibility(View.GONE);
        if(!NetUtils.isNetworkAvailable(this)&&(rewardList==null||rewardList.size()==0)){
            no_network.setVisibility(View.VISIBLE);
        }else if(NetUtils.isNetworkAvailable(this)&&(rewardList==null||rewardList.size()==0)){
            no_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mode BOTH allows a pull from either end. A pull down runs onPullDownToRefresh (newer items)
     * and a pull up runs onPullUpToRefresh (older items).
     */
    private void initListView() {
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        setListener();
        rewardList = new ArrayList<>();
        listView.setAdapter(rewardAdapter);
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable ListView carries the pull-to-refresh header at index 0, so the
                // adapter position is shifted down by one to index rewardList.
                jumpToDetails(false, rewardList.get(position - 1));
            }
        });
        // Long-press delete is offered only on the user's own feed.
        if (do_type == TYPE_MINE) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The same one-row header shift applies here, so position lines up with
                    // rewardList for the delete callbacks.
                    RewardProjectActivity.this.position = position - 1;
                    selectDelete();
                    return true;
                }
            });
        }
    }

    /**
     * The pull-down request for each mode. Both user modes go through myRefresh with uid, and the
     * results come back through onRefreshed or onRefreshFailed.
     */
    private void refresh() {
        switch (do_type) {
            case TYPE_MAIN:
                rewardProjectPresenter.refresh(maxid, minid);
                break;
            case TYPE_XUAN:
                rewardProjectPresenter.refresh(select_type, maxid, minid);
                break;
            case TYPE_MINE:
                rewardProjectPresenter.myRefresh(uid, maxid, minid);
                break;
            case TYPE_FRIEND:
                rewardProjectPresenter.myRefresh(uid, maxid, minid);
                break;
        }
    }

    /**
     * The pull-up request for each mode, matching refresh. The results arrive in
     * onloadMoreFinished.
     */
    private void loadMore() {
        switch (do_type) {
            case TYPE_MAIN:
                rewardProjectPresenter.loadMoreData(maxid, minid);
                break;
            case TYPE_XUAN:
                rewardProjectPresenter.loadMoreData(select_type, maxid, minid);
                break;
            case TYPE_MINE:
                rewardProjectPresenter.loadMyMoreData(uid, maxid, minid);
                break;
            case TYPE_FRIEND:
                rewardProjectPresenter.loadMyMoreData(uid, maxid, minid);
                break;
        }
    }

    /**
     * Opens the release screen for a result, and onActivityResult refreshes the feed when
     * RESULT_OK comes back.
     */
    @OnClick(R.id.reward_send)
    public void onItemClick(View v) {
        Intent mIntent = new Intent();
        mIntent.setClass(this, RewardReleaseActivity.class);
        startActivityForResult(mIntent, ABOUT_RELEASE_REFRESH);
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

    /**
     * A refresh page holds newer items, so it is put at the head of the list. An empty or null
     * page leaves the list and the cursors as they were but still ends the refresh animation.
     */
    @Override
    public void onRefreshed(List<RewardWork> mList, int maxId, int minId) {
        if (mList != null && mList.size() > 0) {
            rewardList.addAll(0,mList);
            this.maxid = maxId;
            this.minid = minId;
            rewardAdapter.setData(rewardList);
        }
        mPullToRefreshListView.onRefreshComplete();
        initDisplayHint();
    }

    /**
     * A load-more page is added to the tail of the list. Unlike onRefreshed, this callback does
     * not update the empty or no-network hints.
     */
    @Override
    public void onloadMoreFinished(List<RewardWork> mList, int maxId, int minId) {
        if (mList != null && mList.size() > 0) {
            rewardList.addAll(mList);
            this.maxid = maxId;
            this.minid = minId;
            rewardAdapter.setData(rewardList);
        }
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onRefreshFailed() {
        mPullToRefreshListView.onRefreshComplete();
        initDisplayHint();
    }

    /**
     * Routes clicks from the child views inside a row. Each case gets the RewardWork item the row
     * is bound to.
     */
    @Override
    public void onItemChildClick(View v, RewardWork rewardWork) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.reward_img:
                intent.setClass(RewardProjectActivity.this, ContactDetailActivity.class);
                intent.putExtra("uid", rewardWork.getUser().getUid());
                intent.putExtra("user", rewardWork.getUser());
                startActivity(intent);
                break;
            case R.id.ll_reward_content:
                intent.putExtra("reward", rewardWork);
                intent.setClass(RewardProjectActivity.this, RewardDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.reward_pic:
                String path = rewardWork.getImg();
                showPreviewPicture(path);
                break;
            // Opens a new instance of this activity in TYPE_XUAN mode, filtered to the clicked
            // item's type.
            case R.id.reward_type:
                intent.putExtra(TYPE_KEY, TYPE_XUAN);
                intent.putExtra(SELECT_TYPE, rewardWork.getType());
                intent.setClass(RewardProjectActivity.this, RewardProjectActivity.class);
                startActivity(intent);
                break;
            case R.id.reward_delete:
                // indexOf finds the item by RewardWork equality, so position points at the clicked
                // item's current slot in the list.
                position = rewardList.indexOf(rewardWork);
                selectDelete();
                break;
            case R.id.ll_reward_ding:
                position = rewardList.indexOf(rewardWork);
                // The third argument tells the presenter whether the item is already praised, so
                // the same tap both praises and removes a praise. The result comes back in toPrise
                // or failPrise.
                if (rewardWork.getIs_praised() == 0) {
                    rewardProjectPresenter.toPrise(1, rewardWork.getId(), false);
                } else {
                    rewardProjectPresenter.toPrise(1, rewardWork.getId(), true);
                }
                break;
            case R.id.ll_reward_discuss:
                jumpToDetails(true, rewardWork);
                break;
        }
    }

    /**
     * showEdit is passed as auto_show_comment_edit. The discuss button sends true, while a plain
     * row tap sends false.
     */
    private void jumpToDetails(boolean showEdit, RewardWork rewardWork) {
        Intent intent = new Intent(this, RewardDetailActivity.class);
        intent.putExtra("reward", rewardWork);
        intent.putExtra("auto_show_comment_edit", showEdit);
        startActivity(intent);
    }

    /**
     * The dialog is built once and then reused. Its delete button reads position when it is
     * clicked, so each later call acts on the most recently chosen row.
     */
    public void selectDelete() {
        if (customDialog == null) {
            customDialog = new CustomDialog(this);
            customDialog.setMessage("删除该动态?");
            customDialog.setLeftText("取消");
            customDialog.setRightText("删除");
            customDialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
                @Override
                public void onLeftButtonClick(View v) {
                    customDialog.dismiss();
                }

                @Override
                public void onRightButtonClick(View v) {
                    customDialog.dismiss();
                    // The deletion result comes back in deleteSuccess or deleteFail, which read
                    // position again.
                    rewardProjectPresenter.deleteReward(rewardList.get(position).getId());
                }
            });
        }
        customDialog.show();
    }

    /**
     * Writes the new praise state and count into the item at position, then broadcasts the updated
     * item.
     */
    @Override
    public void toPrise(int count, int isPrise) {
        rewardList.get(position).setIs_praised(isPrise);
        rewardList.get(position).setPraise_count(count);
        rewardAdapter.setData(rewardList);
        // Other registered listeners, such as another RewardProjectActivity opened from a type
        // tag, pick up this broadcast in onEventResponse and update their own copy.
        Intent intent = new Intent("action_reward_praise_changed");
        intent.putExtra("reward", rewardList.get(position));
        EventFactory.getInstance().sendNotification(intent);
    }

    @Override
    public void failPrise(String msg) {
        ToastUtils.showShort(this, msg);
    }

    /**
     * The item is removed locally only after the presenter reports success. On failure the list is
     * left unchanged.
     */
    @Override
    public void deleteSuccess() {
        ToastUtils.showLargeToast("删除动态成功", Gravity.CENTER);
        rewardList.remove(position);
        rewardAdapter.setData(rewardList);
    }

    @Override
    public void deleteFail() {
        ToastUtils.showLargeToast("删除动态失败,请重新删除", Gravity.CENTER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventFactory.getInstance().unregisterListener(this);
    }

    /**
     * The request code is not checked, so any child activity that returns RESULT_OK triggers a
     * refresh using the current cursors.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                onRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Syncs praise or comment counts changed on other screens into rewardList through
     * SquareInfoManager. Intents without a reward extra are ignored.
     */
    @Override
    public void onEventResponse(Context context, Intent intent) {
        RewardWork reward = (RewardWork) intent.getSerializableExtra("reward");
        if(reward != null){
            switch (intent.getAction()){
                case "action_reward_praise_changed":
                    SquareInfoManager.upgradePraiseInfo(rewardList,reward);
                    break;
                case "action_reward_comment_count_changed":
                    SquareInfoManager.upgradeCommentCount(rewardList,reward);
                    break;
            }
            // The adapter is redrawn after either kind of update.
            rewardAdapter.setData(rewardList);
        }
    }

    /**
     * Pulling down, and any other path through onRefresh, ends up in the same mode-specific
     * refresh.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMore();

    }
}
