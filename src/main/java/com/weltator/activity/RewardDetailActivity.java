/*
 * Shows one reward post passed in the launching intent under "reward" (author, text, optional
 * picture, type, money, praise summary) together with its comments, and lets the user praise,
 * comment, open related screens and share. init fills the header from the post, then creates the
 * presenter and asks it for the first page of comments. The presenter answers through the
 * IRewardDetailView callbacks: onRefreshed replaces the comment list, onLoadMoreFinished appends
 * to it, and toPrise or failPrise report a praise request. commentList is the shared state; its
 * last entry is the paging cursor for pull-to-load-more. Praise and comment-count changes are
 * broadcast through EventFactory with the updated post attached.
 */
package com.weltator.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.weltator.R;
import com.weltator.entity.Comment;
import com.weltator.entity.RewardWork;
import com.weltator.entity.User;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.RewardDetailPresenter;
import com.weltator.util.AppUtil;
import com.weltator.util.BitmapOperation;
import com.weltator.util.EventFactory;
import com.weltator.util.SimpleTextWatch;
import com.weltator.util.ToastUtils;
import com.weltator.view.IRewardDetailView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_reward_detail)
public class RewardDetailActivity extends BaseActivity implements IRewardDetailView, TitleBar.OnTitleBarListener,
		PullToRefreshBase.OnRefreshListener {
	@ViewInject(R.id.reward_detail_img)
	private ImageView iv_img;
	@ViewInject(R.id.reward_detail_name)
	private TextView tv_name;
	@ViewInject(R.id.reward_detail_work)
	private TextView tv_company;
	@ViewInject(R.id.reward_detail_content)
	private TextView tv_content;
	@ViewInject(R.id.reward_detail_pic)
	private ImageView iv_pic;
	@ViewInject(R.id.reward_detail_type)
	private TextView tv_type;
	@ViewInject(R.id.reward_detail_money)
	private TextView tv_money_reward;
	@ViewInject(R.id.reward_detail_ding)
	private TextView tv_priseNum;
	@ViewInject(R.id.reward_detail_ding_img)
	private ImageView img_ding;
	@ViewInject(R.id.reward_detail_ding_people)
	private TextView tv_priseList;
	@ViewInject(R.id.reward_detail_ding_deng)
	private TextView tv_deng;
	@ViewInject(R.id.reward_detail_btn_send)
	private Button btn_send;
	@ViewInject(R.id.reward_detail_comment_edit)
	private EditText ed_edit;
	@ViewInject(R.id.pull_refresh_scrollview)
	private PullToRefreshScrollView mPullToRefreshScrollView;
	@ViewInject(R.id.reward_comments_content)
	private LinearLayout mCommentsContent;
	@ViewInject(R.id.reward_detail_number)
	private TextView tv_comment_count;
	
	private RewardDetailPresenter rewardDetailPresenter;
	private BitmapUtils mBitmapUtils;
	/**
	 * Comments currently shown, in the order received; displayComments draws from this list, and
	 * onRefresh uses its last element's id and time to request the next page.
	 */
	private List<Comment> commentList = new ArrayList<Comment>();
	private RewardWork rewardWork;
	private ScrollView scrollView;
	User user;
	/**
	 * Intent extra read in initDetail; when true the window resizes for the soft keyboard instead
	 * of leaving the input state unchanged.
	 */
	public static final String AUTO_SHOW_EDIAT_KEY = "auto_show_comment_edit";
	boolean auto_show_comment_edit = false;
	
	@Override
	protected void init() {
		displayTitleBar();
		getTitleBar().setTitle(getString(R.string.reward_detail));
		getTitleBar().setLeftText(getString(R.string.back));
		getTitleBar().setRightImage(R.drawable.icon_share);
		getTitleBar().setOnTitleBarListener( this );
		// Only pulling at the bottom triggers onRefresh, which is used to load more comments.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scrollView = mPullToRefreshScrollView.getRefreshableView();
		mPullToRefreshScrollView.setOnRefreshListener(this);
		// Must be set before initDetail, which uses mBitmapUtils to show the post picture.
		mBitmapUtils = BitmapOperation.getBitmapUtils(this);
		ed_edit.addTextChangedListener(mTextWatch);
		initDetail();
		// The presenter is created after initDetail because the request below needs rewardWork,
		// which initDetail reads from the intent; its answer arrives in onRefreshed.
		rewardDetailPresenter = new RewardDetailPresenter(this, this);
		rewardDetailPresenter.onRefresh(rewardWork.getModule(), rewardWork.getId());
	}
	
	/**
	 * Empty text sends nothing. The progress shown here is closed in onRefreshed, which also
	 * clears the edit box; a failed send closes it and keeps the text.
	 */
	private void sendComment(){
		String comment = ed_edit.getText().toString();
		if(!TextUtils.isEmpty(comment)){
			showProgress();
			AppUtil.hideSoftInputFromWindow(ed_edit);
			rewardDetailPresenter.sendComment(rewardWork.getModule(), rewardWork.getId(), comment);
		}
	}
	/**
	 * Rebuilds every row from the field this.commentList rather than from the parameter, so after
	 * a load-more the whole accumulated list is drawn again. A comment without a user shows only
	 * its text.
	 */
	private void displayComments(List<Comment> commentList) {
		mCommentsContent.removeAllViews();
		for (int i = 0; i < this.commentList.size(); i++) {
        	View commentView = LayoutInflater.from( this).inflate( R.layout.comment_list_item, null);
        	CommentViewHolder holder = new CommentViewHolder();
        	ViewUtils.inject(holder, commentView);
        	// Assigned once per row, so the click listener below captures this row's user; it
        	// shadows the field of the same name.
        	User user;
        	Comment comment = this.commentList.get( i);
        	user = comment.getUser();
        	if(user!=null){
        		holder.tv_person_name.setText(user.getUsername());
        		if(!TextUtils.isEmpty(user.getAvatar())){
        			BitmapOperation.displayFaceRound(this, holder.iv_portrait, user.getAvatar());
        		}else{
        			// With no avatar URL the portrait is a bitmap generated from the username.
        			holder.iv_portrait.setImageBitmap(BitmapOperation.genAvatarWithName(user.getUsername()));
        		}
        		// The listener captures this row's user; the same user is also stored as the view
        		// tag for CommentViewHolder.onClick. setOnClickListener replaces any click
        		// listener already on the view.
        		holder.iv_portrait.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it  = new Intent();
						it.setClass(RewardDetailActivity.this, ContactDetailActivity.class);
						it.putExtra("uid", user.getUid());
						it.putExtra("user", user);
						startActivity(it);
					}
				});
        		holder.iv_portrait.setTag(user);
        		holder.tv_inro.setText(user.getCompany()+" "+user.getPosition());
        	}
        	holder.tv_comments.setText(comment.getContent());
        	mCommentsContent.addView(commentView);
       }
	}
	/**
	 * Reads the post from the intent extras and fills the header; if the post has no user, the
	 * name, company and author avatar keep whatever the layout shows.
	 */
	public void initDetail(){
		rewardWork = (RewardWork)getIntent().getExtras().getSerializable("reward");
		auto_show_comment_edit = getIntent().getBooleanExtra(AUTO_SHOW_EDIAT_KEY, false);
		// Starts disabled; mTextWatch enables it once the edit box holds text.
		btn_send.setEnabled(false);
		if(auto_show_comment_edit){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}else{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		}
		User user = rewardWork.getUser();
		if(user!=null){
			String faceUrl = user.getAvatar();
			if(!TextUtils.isEmpty(faceUrl)){
				BitmapOperation.displayFaceRound(this, iv_img, faceUrl);
			}else{
				iv_img.setImageBitmap(BitmapOperation.genAvatarWithName(user.getUsername()));
			}
			tv_name.setText(user.getUsername());
			tv_company.setText(user.getCompany()+"  |  "+user.getPosition());
		}
		tv_content.setText(rewardWork.getContent());
		if(TextUtils.isEmpty(rewardWork.getImg())){
			// A post without an image URL hides the picture entirely.
			iv_pic.setVisibility(View.GONE);
		}else{
			mBitmapUtils.display(iv_pic, rewardWork.getImg());
		}
		tv_type.setText(rewardWork.getType_text());
		tv_money_reward.setText(rewardWork.getMoney_reward());
		setPriseInfo();
		tv_comment_count.setText(String.valueOf(rewardWork.getComment_count()));
	}
	
	/**
	 * Joins the usernames of at most the first three users with commas and drops the final comma,
	 * e.g. users A, B, C, D give "A,B,C". The list must not be empty; setPriseInfo calls this only
	 * after checking its size.
	 */
	public String getVisible_uids(List<User> usersList){
		StringBuffer str=new StringBuffer();
		int size=usersList.size()<=3?usersList.size():3;
		for(int i=0;i<size;i++){
			
			str.append(usersList.get(i).getUsername());
			str.append(",");
			
		}
		return str.toString().substring(0, str.length()-1);
	}
	/**
	 * Presenter callback after a praise request succeeds. It stores the new flag and count on the
	 * post, passes the praise-user list to SquareInfoManager, and then redraws through
	 * setPriseInfo.
	 */
	@Override
	public void toPrise(int count,int isPrise){
		if(isPrise==1){
			img_ding.setImageResource(R.drawable.action_praise);
		}else{
			img_ding.setImageResource(R.drawable.action_praise_normal);
		}
		rewardWork.setIs_praised(isPrise);
		rewardWork.setPraise_count(count);
		tv_priseNum.setText(String.valueOf(count));
		
		SquareInfoManager.upgradePraiseInfo(isPrise, rewardWork.getPraise_user());
		setPriseInfo();
		Intent intent = new Intent( "action_reward_praise_changed" );
		intent.putExtra("reward", rewardWork);
		// Listeners on EventFactory receive the whole updated post under "reward".
		EventFactory.getInstance().sendNotification( intent);
	}
	/**
	 * Redraws the praise row from rewardWork alone, so it can be called both at start-up and after
	 * every praise change.
	 */
	public void setPriseInfo(){
		if(rewardWork.getPraise_user().size()!=0){
			tv_priseList.setVisibility(View.VISIBLE);
			tv_priseList.setText(getVisible_uids(rewardWork.getPraise_user()));
			tv_deng.setVisibility(View.VISIBLE);
			int p_count = rewardWork.getPraise_count();
			// Takes the larger of the stored count and the list length, since the list may hold
			// fewer users than the count.
			int p_size = p_count>rewardWork.getPraise_user().size()?p_count:rewardWork.getPraise_user().size();
			// Example: count 5 with three listed users gives p_size 5 and the full formatted text;
			// count 2 with two users gives the formatted text with its first character removed.
			if(p_size>3){
				tv_deng.setText(getString(R.string.praise_count_to_you,p_size));
			}else{
				tv_deng.setText(getString(R.string.praise_count_to_you,p_size).substring(1));
			}
		}else{
			tv_priseList.setVisibility(View.GONE);
			tv_deng.setVisibility(View.GONE);
		}
		if(rewardWork.getIs_praised()==1){
			img_ding.setImageResource(R.drawable.action_praise);
		}else{
			img_ding.setImageResource(R.drawable.action_praise_normal);
		}
		tv_priseNum.setText(String.valueOf(rewardWork.getPraise_count()));
	}
	@Override
	public void failPrise(String msg) {
		ToastUtils.showLargeToast(msg,Gravity.CENTER);
	}
	@Override
	public void onRefreshed(List<Comment> commentList) {
		closeProgress();
		ed_edit.getText().clear();
		if(commentList != null && commentList.size()>0){
			mCommentsContent.removeAllViews();
			// Must run before the list is replaced, because checkCommentChange tests the size of
			// the previous list.
			checkCommentChange();
			this.commentList.clear();
			this.commentList.addAll( commentList);
			displayComments(commentList);
		}else{
			// An empty or null result blanks the count and leaves the rows already shown in place.
			tv_comment_count.setText("");
		}
		// Stops the pull-to-refresh indicator whichever branch ran.
		mPullToRefreshScrollView.onRefreshComplete();
	}
	
	private void checkCommentChange(){
		// Adds one to the stored count when comments were already loaded or the count is zero.
		// Example: a first load with count 4 changes nothing; a reload after a send with four
		// comments shown raises it to 5 and broadcasts the post; a first load with count 0 raises
		// it to 1.
		if(commentList.size() > 0 || rewardWork.getComment_count() == 0){
			rewardWork.setComment_count(rewardWork.getComment_count()+1);
			tv_comment_count.setText(String.valueOf(rewardWork.getComment_count()));
			Intent intent = new Intent( "action_reward_comment_count_changed" );
			intent.putExtra("reward", rewardWork);
			EventFactory.getInstance().sendNotification( intent);
		}
	}

	@Override
	public void onLoadMoreFinished(List<Comment> commentList) {
		mPullToRefreshScrollView.onRefreshComplete();
		if(commentList != null && commentList.size()>0){
			this.commentList.addAll(commentList);
			displayComments(commentList);
		}
	}

	@Override
	public void showToast(String toast) {
		ToastUtils.showShort(this, toast);
	}
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// With comments loaded, the last one's id and time ask for the page after it; with none,
		// the first page is requested again and handled by onRefreshed.
		if(commentList.size() > 0){
			Comment cmt = commentList.get(commentList.size()-1);
			rewardDetailPresenter.loadMoreComments(rewardWork.getModule(), Integer.valueOf(rewardWork.getId()), cmt.getId(), cmt.getTime());
		}else{
			rewardDetailPresenter.onRefresh(rewardWork.getModule(), Integer.valueOf(rewardWork.getId()));
		}
	}
	@OnClick({R.id.reward_detail_img, R.id.reward_detail_pic, R.id.reward_detail_type, R.id.reward_detail_ding_people, R.id.ll_reward_detail_ding, R.id.reward_detail_btn_send, 2131558721})
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {			
			case R.id.reward_detail_img:
				intent.setClass(this, ContactDetailActivity.class);
				intent.putExtra("uid", rewardWork.getUser().getUid());
				intent.putExtra("user", rewardWork.getUser());
				startActivity(intent);
				break;
			case R.id.reward_detail_pic:
				if(!TextUtils.isEmpty(rewardWork.getImg())){
					Intent it = new Intent(this, BigPhotoActivity.class);
					it.putExtra("url", rewardWork.getImg());
					startActivity(it);
					this.overridePendingTransition(R.anim.popupwindow_enter, 0);
				}
				break;	
			case R.id.reward_detail_type:
				intent.putExtra("type_key", RewardProjectActivity.TYPE_XUAN);
				intent.putExtra("select_type", rewardWork.getType());
				intent.setClass(this, RewardProjectActivity.class);
				startActivity(intent);
				break;
			case R.id.reward_detail_ding_people:
				intent.putExtra("rid",Integer.valueOf(rewardWork.getId()));
				intent.setClass(this, PriseLinkActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_reward_detail_ding://点赞
				// The first argument is 1 in both branches; the third is true only when the post
				// is already praised. The outcome comes back through toPrise or failPrise.
				if(rewardWork.getIs_praised()==0){
					rewardDetailPresenter.toPrise(1, rewardWork.getId(), false);
				}else{
					rewardDetailPresenter.toPrise(1, rewardWork.getId(), true);
				}
				break;
			case R.id.reward_detail_btn_send:
				sendComment();
				break;
		}

	}
	@Override
	public void onLeftClick(View v) {
		finish();
	}
	@Override
	public void onRightClick(View v) {
		// Share title, text, link and image all come from the post; the content must be set before
		// openShare is called.
		String title = getString(R.string.share_title_reward,rewardWork.getUser().getUsername());
		String shareContent = rewardWork.getContent();
		String url = "http://share.example/rewardwork/fxview?id=" + rewardWork.getId();
		String avatar = rewardWork.getUser().getAvatar();
		setUmShareContent(title , shareContent , url , avatar);
		openShare();
	}
	
	/**
	 * Fields are bound by ViewUtils.inject in displayComments, one holder per inflated row.
	 */
	class CommentViewHolder{
    	@ViewInject(R.id.iv_portrait)
    	public AsyncImageView iv_portrait;
    	@ViewInject(R.id.tv_person_name)
    	public TextView tv_person_name;
    	@ViewInject(R.id.tv_intro)
    	public TextView tv_inro;
    	@ViewInject(R.id.tv_comment)
    	public TextView tv_comments;
    	@OnClick({R.id.iv_portrait})
    	private void onClick(View v){
    		if(v.getId() == R.id.iv_portrait){
    			// The tag is set in displayComments only for rows that have a user.
    			User user = (User)v.getTag();
    			Intent it  = new Intent();
    			it.setClass(RewardDetailActivity.this, ContactDetailActivity.class);
    			it.putExtra("uid", user.getUid());
    			it.putExtra("user", user);
    			startActivity(it);
    		}
    	}
    }
	/**
	 * Keeps the send button enabled only while the edit box is non-empty; sendComment also checks
	 * for empty text itself.
	 */
	SimpleTextWatch mTextWatch = new SimpleTextWatch(){

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			btn_send.setEnabled(!TextUtils.isEmpty(str));
		}
	};
}
