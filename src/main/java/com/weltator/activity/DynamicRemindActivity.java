/*
 * Shows the current user's dynamic reminders, such as comments on their profile, reward works or
 * star projects, in a pull-to-refresh list. The presenter fetches pages and reports back through
 * the IDynamicRemindView callbacks. Pull-down asks for items newer than the first entry and
 * prepends them; pull-up asks for items older than the last entry and appends them. The inner
 * adapter shares the activity's list object, so changes only need notifyDataSetChanged. Tapping a
 * row opens the related screen, and tapping an avatar opens that user's contact detail.
 */
package com.weltator.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltator.R;
import com.weltator.entity.DynamicRemind;
import com.weltator.entity.RewardWork;
import com.weltator.entity.StarProject;
import com.weltator.entity.User;
import com.weltator.presenter.DynamicRemindPresenter;
import com.weltator.util.BitmapOperation;
import com.weltator.util.DateFormatUtils;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.ToastUtils;
import com.weltator.util.http.NetUtils;
import com.weltator.view.IDynamicRemindView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sea_monster.resource.Resource;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_dynamic_remind)
public class DynamicRemindActivity extends BaseActivity implements TitleBar.OnTitleBarListener, IDynamicRemindView,
        PullToRefreshBase.OnRefreshListener2 {
    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listView;
    private List<DynamicRemind> dynamicRemindList;
    private DynamicRemindAdapter mAdapter;
    @ViewInject(R.id.ll_no_network)
    private View no_network;
    @ViewInject(R.id.ll_no_content_hint)
    private View no_content;

    private DynamicRemindPresenter dynamicRemindPresenter;
    @Override
    protected void init() {
        displayTitleBar();
        getTitleBar().setTitle(getString(R.string.dynamic_remind));
        getTitleBar().setLeftText(getString(R.string.back));
        getTitleBar().setRightImage(R.drawable.square_icon_more_top);
        getTitleBar().setOnTitleBarListener(this);
        dynamicRemindPresenter = new DynamicRemindPresenter(this,this);


        //初始化ListView
        initListView();
        // Without a network no request is made. The empty list then shows the no-network hint,
        // which can be tapped to retry.
        if(NetUtils.isNetworkAvailable(this)) {
            dynamicRemindPresenter.loadList();
        }else{
            initDisplayHint();
        }
    }
    /*
     * 初始化ListView
     */
    private void initListView(){
        // BOTH enables pull-down for refresh and pull-up for load-more.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = mPullToRefreshListView.getRefreshableView();
        // Pauses image loading during flings but not during ordinary scrolling.
        listView.setOnScrollListener(new PauseOnScrollListener(BitmapOperation.getBitmapUtils(this), false, true));
        setListener();
        dynamicRemindList = new ArrayList<>();
        // The adapter receives this same list object, so the adds in onRefreshed and
        // onloadMoreFinished show up without handing it new data.
        mAdapter = new DynamicRemindAdapter(dynamicRemindList,this);
        listView.setAdapter(mAdapter);
    }
    /**
     * 网络提示
     */
    private void initDisplayHint(){
        // Both hints start hidden and at most one is shown: no-network if offline with no items,
        // no-content if online with no items, neither once items exist.
        no_content.setVisibility(View.GONE);
        no_network.setVisibility(View.GONE);
        if(!NetUtils.isNetworkAvailable(this)&&(dynamicRemindList==null||dynamicRemindList.size()==0)){
            no_network.setVisibility(View.VISIBLE);
        }else if(NetUtils.isNetworkAvailable(this)&&(dynamicRemindList==null||dynamicRemindList.size()==0)){
            no_content.setVisibility(View.VISIBLE);
        }
    }
    @OnClick(R.id.ll_no_network)
    private void onClick(View v){
        switch (v.getId()){
            case R.id.ll_no_network:
                dynamicRemindPresenter.loadList();
                break;
        }
    }
    private void setListener(){
        mPullToRefreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 of the refreshable list is the pull-to-refresh header, so rows are
                // shifted by one. Modules other than the three below are ignored.
                DynamicRemind remind = dynamicRemindList.get(position-1);
                switch (remind.getModule()){
                    case "user":
                        Intent intent = new Intent();
                        intent.setClass(DynamicRemindActivity.this, CommentContactsActivity.class);
                        intent.putExtra("module", "user");
                        // A "user" reminder opens the comments on the current user's own profile,
                        // read-only.
                        intent.putExtra("moduleid", SharedPreferencesUtil.getCurrentUserId());
                        intent.putExtra("comment", false);
                        startActivity(intent);
                        break;
                    case "reward_work":
                        // For works and projects the progress dialog stays up until
                        // onLoadRewardDetailsFinished or onLoadProjectDetailsFinished closes it.
                        showProgress();
                        dynamicRemindPresenter.loadRewardDetails(Integer.valueOf(remind.getModuleid()));
                        break;
                    case "star_project":
                        showProgress();
                        dynamicRemindPresenter.loadProjectDetails(Integer.valueOf(remind.getModuleid()));
                        break;
                }
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh(){
        // The newest reminder is at index 0, and its id and time bound the request. An empty list
        // sends 0, 0.
        if(dynamicRemindList.size()>0){
            DynamicRemind dynamicRemind = dynamicRemindList.get(0);
            dynamicRemindPresenter.referesh(dynamicRemind.getId(), dynamicRemind.getTime());
        }else{
            dynamicRemindPresenter.referesh(0,0);
        }
    }

    /**
     * 加载更多
     */
    private void loadMore(){
        // Continues from the last, oldest item. With an empty list nothing is requested, and the
        // pull ends at once.
        if(dynamicRemindList.size()>0){
            DynamicRemind dynamicRemind = dynamicRemindList.get(dynamicRemindList.size()-1);
            // Results arrive in onloadMoreFinished and are appended at the end.
            dynamicRemindPresenter.loadMoreData(dynamicRemind.getId(), dynamicRemind.getTime());
        }else{
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {
        //跳转到设置页面
        Uri uri = Uri.parse("im://" + getApplicationInfo().packageName).buildUpon().appendPath("conversationSetting")
                .appendPath(Conversation.ConversationType.SYSTEM.getName().toLowerCase())
                .appendQueryParameter("targetId", "dynamic_remind").build();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMore();
    }
    /**
     * The refresh callback from the view interface follows the same path as a pull-down.
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onRefreshed(List<DynamicRemind> mList) {
        // New items go in front in the order received. The pull indicator is always stopped and
        // the hints recomputed, even for an empty or null result.
        if(mList!=null&&mList.size()>0) {
            dynamicRemindList.addAll(0, mList);
            mAdapter.notifyDataSetChanged();
        }
        mPullToRefreshListView.onRefreshComplete();
        initDisplayHint();
    }

    @Override
    public void onloadMoreFinished(List<DynamicRemind> mList) {
        // Appends older items at the end. Unlike a refresh, this leaves the empty-state hints
        // unchanged.
        if(mList!=null&&mList.size()>0) {
            this.dynamicRemindList.addAll(mList);
            mAdapter.notifyDataSetChanged();
        }
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * A failed request still ends the pull animation, and shows the no-network or no-content hint
     * if the list is empty.
     */
    @Override
    public void onRefreshFailed() {
        mPullToRefreshListView.onRefreshComplete();
        initDisplayHint();
    }

    @Override
    public void onLoadRewardDetailsFinished(RewardWork mRewardWork) {
        closeProgress();
        // A null result means the item no longer exists, so a deleted notice is shown instead of
        // navigating.
        if(mRewardWork!=null){
            Intent intent = new Intent(this, RewardDetailActivity.class);
            intent.putExtra("reward", mRewardWork);
            intent.putExtra("boolean", true);
            startActivity(intent);
        }else{
            ToastUtils.showShort(this,"该动态已删除");
        }
    }

    @Override
    public void onLoadProjectDetailsFinished(StarProject project) {
        closeProgress();
        if(project!=null){
            Intent intent = new Intent(this, ProjectDetailsActivity.class);
            intent.putExtra("project", project);
            startActivity(intent);
        }else{
            ToastUtils.showShort(DynamicRemindActivity.this, "该项目已删除");
        }

    }

    /**
     * The field deliberately holds the activity's own list, not a copy.
     */
    class DynamicRemindAdapter extends BaseAdapter{
        private List<DynamicRemind> dynamicRemindList;
        private Context mContext;
        public DynamicRemindAdapter(List<DynamicRemind> dynamicRemindList, Context context) {
            this.dynamicRemindList = dynamicRemindList;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return dynamicRemindList.size();
        }

        @Override
        public Object getItem(int position) {
            return dynamicRemindList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows get a ViewHolder injected once and stored as the view tag. Recycled rows
            // reuse it.
            if(convertView==null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_remind_list_item, null);
                ViewHolder mHolder = new ViewHolder();
                ViewUtils.inject(mHolder,convertView);
                convertView.setTag(mHolder);
            }
            ViewHolder mHolder = (ViewHolder) convertView.getTag();
            DynamicRemind remind = dynamicRemindList.get(position);
            String date = DateFormatUtils.formatToShowDate(remind.getTime());

            // Without an avatar URL, an image is generated from the trimmed username.
            if(!TextUtils.isEmpty(remind.getAvatar())) {
                BitmapOperation.displayFaceRound(mContext, mHolder.avatar, remind.getAvatar());
            }else{
                mHolder.avatar.setImageBitmap(BitmapOperation.genAvatarWithName(remind.getUsername().trim()));
            }
            // The avatar's tag carries the reminder so ViewHolder.onClick can build the user from
            // it.
            mHolder.avatar.setTag(remind);
            mHolder.name.setText(remind.getUsername().trim());
            mHolder.time.setText(date);

            // The module image view is hidden when the reminder has no image, so recycled rows
            // don't keep a stale picture.
            if(!TextUtils.isEmpty(remind.getModuleimg())){
                mHolder.img.setVisibility(View.VISIBLE);
                mHolder.img.setResource(new Resource(Uri.parse(remind.getModuleimg())));
            }else{
                mHolder.img.setVisibility(View.GONE);
            }
            String comment = remind.getComment();
            // "user" reminders get one prefix and all other modules another, prepended before the
            // comment text.
            if(remind.getModule().equals("user")){
                String pre = mContext.getResources().getString(R.string.comment_to_you_1);
                comment = pre+comment;
            }else{
                String pre = mContext.getResources().getString(R.string.comment_to_you_0);
                comment = pre+comment;
            }
            mHolder.comment.setText(comment);
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_1);
            int color = mContext.getResources().getColor(R.color.main_blue);
            // Applies the project's span helper over offsets 0 to 5 of the prefixed text, with
            // text_size_1 and main_blue.
            com.weltator.util.TextUtils.setTextViewSpan(mHolder.comment,size,0,5,color);
            return convertView;
        }
        class ViewHolder {

            @ViewInject(R.id.iv_avatar)
            public AsyncImageView avatar;
            @ViewInject(R.id.tv_name)
            public TextView name;
            @ViewInject(R.id.tv_time)
            public TextView time;
            @ViewInject(R.id.tv_comment)
            public TextView comment;
            @ViewInject(R.id.tv_des)
            public TextView tv_des;
            @ViewInject(R.id.iv_img)
            public AsyncImageView img;
            @OnClick(R.id.iv_avatar)
            public void onClick(View v){
                // Builds a minimal User from the reminder's avatar, name and uid, which is parsed
                // from its string form, and opens the contact detail with it.
                DynamicRemind remind = (DynamicRemind)v.getTag();
                User user = new User();
                user.setAvatar(remind.getAvatar());
                user.setUsername(remind.getUsername());
                user.setUid(Integer.valueOf(remind.getUid()));
                Intent it = new Intent(v.getContext(), ContactDetailActivity.class);
                it.putExtra("user",user);
                it.putExtra("uid",Integer.valueOf(remind.getUid()));
                v.getContext().startActivity(it);
            }
        }
    }



}
