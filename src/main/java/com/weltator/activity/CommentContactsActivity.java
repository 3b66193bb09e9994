/*
 * Shows the comments on one item of the contacts circle, named by the "module" and "moduleid"
 * intent extras, in a pull-to-refresh list, and lets the user post a new comment when the
 * "comment" extra is true. Pulling down asks CommentContactsPresenter for comments anchored on the
 * first comment in the list, and pulling up asks for comments anchored on the last one. Results
 * come back through onRefreshed, which inserts them at the top, and onloadMoreFinished, which
 * appends them at the bottom. The adapter holds the same list object as the activity, so every
 * change to commentList is followed by notifyDataSetChanged. Each successful post raises a counter
 * that is handed back, with the posted text, as the activity's result intent.
 */
package com.weltator.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltator.R;
import com.weltator.entity.Comment;
import com.weltator.entity.User;
import com.weltator.presenter.CommentContactsPresenter;
import com.weltator.util.AppUtil;
import com.weltator.util.BitmapOperation;
import com.weltator.util.DateFormatUtils;
import com.weltator.util.SimpleTextWatch;
import com.weltator.util.ToastUtils;
import com.weltator.view.ICommentContactsView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论人脉圈的评论页面
 */
@ContentView(R.layout.activity_comment_contacts)
public class CommentContactsActivity extends BaseActivity implements TitleBar.OnTitleBarListener, ICommentContactsView, PullToRefreshBase.OnRefreshListener2{

    @ViewInject(R.id.btn_send)
    private Button btn_send;

    @ViewInject(R.id.edit_comment)
    private EditText edit_comment;

    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView mPullToRefreshListView;
    @ViewInject(R.id.ll_no_comment_hint)
    private View empty_hine_ll;
    @ViewInject(R.id.ll_input)
    private View input_ll;

    private ListView listView;
    private CommentAdapter mAdapter;
    /**
     * The same list object is handed to CommentAdapter, so additions here are what the ListView
     * shows once notifyDataSetChanged runs.
     */
    private List<Comment> commentList;
    private String module; //评论模块，action 传的参数
    private int moduleid; //模块id，action 传的参数

    private int iCommentCount; //记录用户在该页面评论的次数
    private CommentContactsPresenter mCommentContactsPresenter;
    private boolean isCanComment;//是否可以评论

    @Override
    protected void init() {
        displayTitleBar();
        getTitleBar().setLeftText(getString(R.string.back));
        getTitleBar().setTitle(getString(R.string.contacts_comment));
        getTitleBar().setOnTitleBarListener(this);

        mCommentContactsPresenter = new CommentContactsPresenter(this,this);

        module = getIntent().getStringExtra("module");
        // Falls back to 0 when the caller put no "moduleid" extra.
        moduleid = getIntent().getIntExtra("moduleid",0);
        // Defaults to false, so the input bar stays hidden unless the caller passes true.
        isCanComment = getIntent().getBooleanExtra("comment",false);

        // The send button starts disabled and is enabled only by mTextWatch once the input holds
        // at least one character.
        btn_send.setEnabled(false);
        edit_comment.addTextChangedListener(mTextWatch);

        input_ll.setVisibility(isCanComment? View.VISIBLE:View.GONE);

        // commentList and mAdapter are created here, so this must run before any presenter
        // callback that writes into them.
        initListView();
        mCommentContactsPresenter.loadList();

        iCommentCount = 0;
    }

    /**
     * 初始化listview
     */
    private void initListView(){
        listView =  mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(this);
        commentList = new ArrayList<Comment>();
        mAdapter = new CommentAdapter(this,commentList);
        listView.setAdapter(mAdapter);
    }

    /**
     * Uses the first comment's id and time as the anchor. With an empty list it passes id 0 and
     * time 0L instead, so the presenter gets the same call on the first load as on a later
     * pull-down.
     */
    private void refresh(){
        if(commentList.size() > 0) {
            Comment comment = commentList.get(0);
            mCommentContactsPresenter.referesh(module,moduleid,comment.getId(),comment.getTime()); //列表下拉刷新
        }else{
            mCommentContactsPresenter.referesh(module,moduleid,0,0L); //第一次进入没有数据时加载
        }
    }

    /**
     * Uses the last comment's id and time as the anchor. With an empty list no request is made at
     * all.
     */
    private void loadMore(){
        if(commentList.size() > 0) {
            Comment comment = commentList.get(commentList.size() - 1);
            mCommentContactsPresenter.loadMore(module,moduleid, comment.getId(), comment.getTime());
        }
    }

    @OnClick({R.id.btn_send})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.btn_send:
                submitComment();
                break;

            default: break;
        }
    }

    private void submitComment(){
        // The keyboard is hidden before sending. The text is sent as typed, so whitespace-only
        // text passes, because mTextWatch checks only for emptiness.
        AppUtil.hideSoftInputFromWindow(edit_comment);
        String comment = edit_comment.getText().toString();
        mCommentContactsPresenter.addComment(module,moduleid,comment);
    }

    private void displayEmpty(boolean display){
        if(display){
            empty_hine_ll.setVisibility(View.VISIBLE);
        }else{
            empty_hine_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    /*************** implements ICommentContactsView start ****************/

    @Override
    public void onRefresh() {
        // Shows the refresh indicator before requesting. The indicator is cleared again in
        // onRefreshed.
        mPullToRefreshListView.setRefreshing();
        refresh();
    }

    @Override
    public void onRefreshed(List<Comment> mList) {
        if(mList != null && mList.size() > 0){
            displayEmpty(false);
            // New comments go in at index 0, above the ones already shown.
            commentList.addAll(0,mList);
            mAdapter.notifyDataSetChanged();
            // Both pull directions are enabled only after a refresh has returned data, so loading
            // more is offered only once there are comments to anchor on.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }else{
            // An empty result shows the empty hint only when nothing was loaded before. Otherwise
            // the existing comments stay visible.
            if(commentList.size() == 0) {
                displayEmpty(true);
            }
        }
        // Runs for empty and non-empty results alike, so the refresh indicator always stops.
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onloadMoreFinished(List<Comment> mList) {
        if(mList != null && mList.size() > 0){
            // Older comments are appended at the end, after the current last item.
            commentList.addAll(mList);
            mAdapter.notifyDataSetChanged();
        }
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onCommentUploaded(boolean succeed) {
        if(succeed) {
            // The text is read before the field is cleared because the result intent needs it.
            // Clearing also fires mTextWatch, which disables the send button again.
            String text = edit_comment.getText().toString();
            edit_comment.getText().clear();
            ToastUtils.showShort(this, getString(R.string.comment_to_succeed));
            // Counts posts made on this screen. For example, after two successful posts the result
            // carries count 2 and the text of the second post.
            iCommentCount++;
            Intent it = new Intent();
            it.putExtra("count",iCommentCount);
            it.putExtra("content",text);
            // Each success replaces the previous result, so the caller sees only the latest count
            // and content.
            setResult(RESULT_CANCELED,it);
        }
    }

    /*************** implements ICommentContactsView end ****************/

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMore();
    }

    private SimpleTextWatch mTextWatch = new SimpleTextWatch() {
        @Override
        public void afterTextChanged(Editable s) {
            String s1 = s.toString();
            // Enables sending for any non-empty text and disables it for an empty field.
            btn_send.setEnabled(!TextUtils.isEmpty(s1));
        }
    };

    /**
     * ListView 的 Adapter
     */
    class CommentAdapter extends BaseAdapter{
        private Context mContext;
        /**
         * The same list object as the activity's commentList, not a copy, so getCount follows it
         * directly.
         */
        private List<Comment> commentList;
        private LayoutInflater inflater;

        public CommentAdapter(Context context,List<Comment> list){
             mContext = context;
             commentList = list;
             inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and given a ViewHolder only when there is no recycled view.
            // Recycled rows reuse the ViewHolder stored in their tag.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.comment_contacts_list_item,null);
                ViewHolder mHolder = new ViewHolder();
                ViewUtils.inject(mHolder, convertView);
                convertView.setTag(mHolder);
            }
            ViewHolder mHolder = (ViewHolder)convertView.getTag();

            Comment comment = commentList.get(position);
            String avatar = comment.getUser().getAvatar();
            // With no avatar URL, a bitmap generated from the username is shown instead of loading
            // an image.
            if(TextUtils.isEmpty(avatar)){
                mHolder.iv_face.setImageBitmap(BitmapOperation.genAvatarWithName(comment.getUser().getUsername()));
            }else{
                BitmapOperation.displayFaceRound(mContext,mHolder.iv_face,avatar);
            }
            // The row's User is kept on the avatar view so that the ViewHolder click handler can
            // open that user's details.
            mHolder.iv_face.setTag(comment.getUser());
            mHolder.tv_name.setText(comment.getUser().getUsername());

            User user = commentList.get(position).getUser();
            // Builds "company | position". Java string concatenation prints a null field as
            // "null".
            String des = user.getCompany()+" | "+user.getPosition();
            mHolder.tv_des.setText(des);
            String time = DateFormatUtils.formatToShowDate(comment.getTime());
            mHolder.tv_time.setText(time);

            mHolder.tv_content.setText(comment.getContent());
            // The same text goes into both views. tv_content is the shown one, and tv_content_cp
            // is used to measure the full line count.
            mHolder.tv_content_cp.setText(comment.getContent());

            final ViewHolder holder = mHolder;
            // Posted so that the line counts are read after the TextViews have been laid out. When
            // the full copy needs more lines than the shown view, the full-text button appears.
            // The row is then reset to the collapsed state, so a recycled row does not stay
            // expanded.
            mHolder.tv_content.post(new Runnable() {
                @Override
                public void run() {
                    int shownLines = holder.tv_content.getLineCount();
                    int fullLines = holder.tv_content_cp.getLineCount();
                    if(fullLines > shownLines){
                        holder.btn_extend.setVisibility(View.VISIBLE);
                    }else{
                        holder.btn_extend.setVisibility(View.GONE);
                    }
                    holder.tv_content_cp.setVisibility(View.GONE);
                    holder.tv_content.setVisibility(View.VISIBLE);

                    holder.btn_extend.setText(mContext.getString(R.string.full_text));
                }
            });

            return convertView;
        }

        private class ViewHolder{

            @ViewInject(R.id.iv_avatar)
            public AsyncImageView iv_face;  //用户联系人 头像

            @ViewInject(R.id.tv_name)
            public TextView tv_name; //用户联系人真实姓名

            @ViewInject(R.id.tv_des)
            public TextView tv_des; //用户联系人公司名称和职位

            @ViewInject(R.id.tv_time)
            private TextView tv_time; //评论时间

            @ViewInject(R.id.tv_comment_cp)
            private TextView tv_content_cp; //评论内容（全文）

            @ViewInject(R.id.tv_comment)
            private TextView tv_content; //评论内容

            @ViewInject(R.id.btn_extend)
            private Button btn_extend; //全文

            @OnClick({R.id.iv_avatar,R.id.btn_extend})
            private void onClick(View v){
                if(v.getId() == R.id.iv_avatar) {
                    // Reads the User that getView stored in the avatar's tag.
                    User user = (User)v.getTag();
                    Intent it = new Intent(CommentContactsActivity.this, ContactDetailActivity.class);
                    it.putExtra("user", user);
                    it.putExtra("uid",user.getUid());
                    startActivity(it);
                }else{
                    toggleFullText(v);
                }
            }

            /**
             * 切换全文和收起
             * @param v
             */
            private void toggleFullText(View v){
                // If the full copy is visible, the row collapses back to the short view. Otherwise
                // it expands, and the button label switches between full text and collapse.
                if(tv_content_cp.getVisibility()== View.VISIBLE){
                    tv_content_cp.setVisibility(View.GONE);
                    tv_content.setVisibility(View.VISIBLE);
                    btn_extend.setText(getString(R.string.full_text));
                }else{
                    tv_content_cp.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.GONE);
                    btn_extend.setText(getString(R.string.pack_up));
                }
            }
        }

    }

}
