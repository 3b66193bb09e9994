/*
 * Shows one project passed in the launching intent, with its praise summary and a paged list of
 * comments, and lets the user praise it, comment on it, share it and open related screens. init
 * sets up the title bar, the text watcher and pull-to-refresh, then initProject reads the intent
 * extras and fills the views, and only after that is the presenter created and the first page of
 * comments requested, since that request reads project. The presenter reports back through
 * onRefreshed, onLoadMoreFinished and onPraiseFinished. commentList mirrors the shown comment
 * rows, and its last entry is the cursor for the next page. Changes to the comment count or the
 * praise state are sent through EventFactory as intents carrying the updated project.
 */
package com.weltator.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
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
import com.weltator.entity.StarProject;
import com.weltator.entity.User;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.ProjectDetailsPresenter;
import com.weltator.util.AppUtil;
import com.weltator.util.BitmapOperation;
import com.weltator.util.EventFactory;
import com.weltator.util.SimpleTextWatch;
import com.weltator.util.ToastUtils;
import com.weltator.view.IProjectDetails;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sea_monster.resource.Resource;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_project_details)
public class ProjectDetailsActivity extends BaseActivity implements TitleBar.OnTitleBarListener,IProjectDetails,PullToRefreshBase.OnRefreshListener{
	/**
	 * Intent extra key: when true the window resizes for the soft keyboard, otherwise the soft
	 * input state is left unchanged.
	 */
	public static final String AUTO_SHOW_EDIAT_KEY = "auto_show_comment_edit";
	@ViewInject(R.id.pull_refresh_scrollview)
	private PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * The ScrollView inside the pull-to-refresh wrapper, taken from it in init.
	 */
	private ScrollView mScrollView;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_online_status)
	private TextView tv_online_status;
	@ViewInject(R.id.iv_pro_logo)
	private AsyncImageView iv_pro_logo;
	@ViewInject(R.id.tv_location)
	private TextView tv_location;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.iv_img)
	private AsyncImageView iv_img;
	@ViewInject(R.id.tv_industry)
	private TextView tv_industry;
	@ViewInject(R.id.iv_praise)
	private ImageView iv_praise;
	@ViewInject(R.id.tv_praise)
	private TextView tv_praise;
	@ViewInject(R.id.tv_praise_person)
	private TextView tv_praise_person;
	
	@ViewInject(R.id.iv_portrait)
	private AsyncImageView iv_portrait;
	
	@ViewInject(R.id.tv_person_name)
	private TextView tv_person_name;
	
	@ViewInject(R.id.tv_comment_count)
	private TextView tv_comment_count;
	
	@ViewInject(R.id.comments_content)
	private LinearLayout mCommentsContent;
	@ViewInject(R.id.btn_send)
	private Button btn_send;
	@ViewInject(R.id.edit_comment)
	private EditText edit_comment;
	
	private StarProject project;
	private boolean auto_show_comment_edit;
	private ProjectDetailsPresenter mProjectPersenter;
	/**
	 * Comments currently shown, in display order; the id and time of the last entry are the cursor
	 * that onRefresh passes to load the next page.
	 */
	private List<Comment> commentList=new ArrayList<Comment>();
	/**
	 * Position passed by the caller under "position", or -1 if absent; it is sent back unchanged
	 * in the praise-changed broadcast.
	 */
	private int pre_list_position;
	@Override
	protected void init() {
		displayTitleBar();
		getTitleBar().setTitle(getString(R.string.project_details));
		getTitleBar().setLeftText(getString(R.string.back));
		getTitleBar().setRightImage(R.drawable.icon_share);
		getTitleBar().setOnTitleBarListener(this);
		edit_comment.addTextChangedListener(mTextWatch);
		mScrollView=mPullToRefreshScrollView.getRefreshableView();
		// PULL_FROM_END means only a pull past the bottom calls onRefresh, which loads further
		// comments rather than reloading the first page.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshScrollView.setOnRefreshListener(this);		
		// Must run before the presenter request below, because that request reads project, which
		// is set here.
		initProject();
		mProjectPersenter=new ProjectDetailsPresenter(this, this);
		mProjectPersenter.onRefresh(project.getModule(), project.getId());
	}
	
	@SuppressLint("SetTextI18n")
	public void initProject(){
		// The project comes from the intent as a Serializable; all the views filled below are
		// skipped when it is null.
		project=(StarProject) getIntent().getSerializableExtra("project");
		pre_list_position=getIntent().getIntExtra("position", -1);
		auto_show_comment_edit=getIntent().getBooleanExtra(AUTO_SHOW_EDIAT_KEY, false);
		// The send button starts disabled; mTextWatch enables it once the edit box has text.
		btn_send.setEnabled(false);
		if(auto_show_comment_edit){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}else{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		}
		if(project!=null){
			tv_name.setText(project.getTitle());
			tv_online_status.setText(project.getSchedule_text());
			BitmapOperation.displayFaceRound(this, iv_pro_logo, project.getLogo_100());
			tv_location.setText(project.getCity_text());
			tv_title.setText(project.getIntro());
			tv_content.setText(project.getContent());
			if(!TextUtils.isEmpty(project.getImg())){
				iv_img.setResource(new Resource(Uri.parse(project.getImg())));
			}else{
				iv_img.setVisibility(View.GONE);
			}
			tv_industry.setText(project.getIndustry_direction());
			setPraiseInfo();
			User user=project.getUser();
			if(user!=null){
				if(!TextUtils.isEmpty(user.getAvatar())){
					BitmapOperation.displayFaceRound(this , iv_portrait, user.getAvatar());						
				}else{
					// With no avatar URL, a bitmap generated from the username is shown instead.
					iv_portrait.setImageBitmap(BitmapOperation.genAvatarWithName(user.getUsername()));					
				}
				tv_person_name.setText(user.getUsername());
			}		
			// Prepending "" turns the int count into text.
			tv_comment_count.setText(""+project.getComment_count());
		}
	}
	
	@OnClick({R.id.tv_praise_person,R.id.iv_praise,R.id.iv_portrait,R.id.btn_send,R.id.iv_img})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.iv_praise:
			// Passes true when getIs_praised() is 1, so the presenter knows the current state; the
			// outcome arrives in onPraiseFinished.
			mProjectPersenter.praise(project.getId(), project.getIs_praised()==1?true:false);
			break;
		case R.id.tv_praise_person:
			Intent intent1 = new Intent();
			intent1.putExtra("rid",Integer.valueOf(project.getId()));
			intent1.putExtra("type",2);
			intent1.setClass(this,PriseLinkActivity.class);
			startActivity(intent1);
			break;
		case R.id.iv_portrait:
			jumpContactsDetails(project.getUser());
			break;
		case R.id.btn_send:
			sendComment();
			break;
		case R.id.iv_img:
			String path=project.getImg();
			showPreviewPicture(path);
			break;
		}
	}
	private void sendComment() {
		// The progress shown here and the text in the edit box are both cleared in onRefreshed; a
		// failed send closes the progress and keeps the text.
		showProgress();
		AppUtil.hideSoftInputFromWindow(edit_comment);
		String comment=edit_comment.getText().toString();
		mProjectPersenter.sendComment(project.getModule(), project.getId(), comment);
	}
	
	private void jumpContactsDetails(User user) {
			Intent it = new Intent(this,ContactDetailActivity.class);
			it.putExtra("user", user);
			it.putExtra("uid", user.getUid());
			startActivity(it);
	}
	@SuppressLint("InflateParams")
	private  void displayComments(List<Comment> list){
	    for (int i = 0; i < list.size(); i++) {
				View view=LayoutInflater.from(this).inflate(R.layout.comment_list_item, null);
				CommentViewHolder holder=new CommentViewHolder();
				ViewUtils.inject(holder, view);
				Comment comment=list.get(i);
				User user=comment.getUser();
				if(user!=null){
					holder.tv_person_name.setText(user.getUsername());
					if(!TextUtils.isEmpty(user.getAvatar())){
							BitmapOperation.displayFaceRound(this , holder.iv_portrait, user.getAvatar());						
						}else{
							holder.iv_portrait.setImageBitmap(BitmapOperation.genAvatarWithName(user.getUsername()));
						}
					// The User is stored in the portrait's tag so CommentViewHolder.onClick can
					// open that user's contact page.
					holder.iv_portrait.setTag(user);
					// Company and position are joined with a single space.
					holder.tv_inro.setText(user.getCompany()+" "+user.getPosition());
				}
				holder.tv_comments.setText(comment.getContent());
				mCommentsContent.addView(view);
			}
	}
	/**
	 * 评论列表头部刷新
	 */
	@Override
	public void onRefreshed(List<Comment> list) {
		// Runs on every first-page result, including the initial load, so the edit box is cleared
		// even when no comment was sent.
		closeProgress();
		edit_comment.getText().clear();
		// A null or empty list leaves the existing rows in place and blanks the count text.
		if(list!=null&&list.size()>0){    //如果不为空，重置commentlist
			mCommentsContent.removeAllViews();
			// Called before commentList is replaced, so it sees the previous list rather than the
			// new one.
			checkCommentChange();
			commentList.clear();         //当项目详情列表更新的时候，进行总评论数的刷新
			commentList.addAll(list);   //每当点刷新列表的时候，获得最新的list信息
			displayComments(list);     //显示评论列表
		}else{
			tv_comment_count.setText("");
		}
		mPullToRefreshScrollView.onRefreshComplete();
	}
	
	private void checkCommentChange() {
		// Adds one to the count when rows were already listed or when the count was 0. Example:
		// count 4 with rows already shown gives 5, which is displayed and broadcast; the first
		// load of a project whose count is 7 with an empty list changes nothing.
		if(commentList.size()>0||project.getComment_count()==0){
			project.setComment_count(project.getComment_count()+1);  //评论数加
			tv_comment_count.setText(""+project.getComment_count());
			Intent intent = new Intent("action_star_comment_count_changed");
			intent.putExtra("project", project);
			EventFactory.getInstance().sendNotification(intent);    //项目评论数更新后，发送通知
		}
		
	}
	@Override
	public void onLoadMoreFinished(List<Comment> list) {
		if(list!=null&&list.size()>0){
			commentList.addAll(list);      //加载更多后，添加到commentlist中
			displayComments(list);			
		}		
		mPullToRefreshScrollView.onRefreshComplete();
	}
	
	@SuppressLint("SetTextI18n")
	private void setPraiseInfo(){
		int is_praised=project.getIs_praised();
		int count=project.getPraise_count();		
		if(is_praised==0){
			iv_praise.setImageResource(R.drawable.action_praise_normal);
		}else{
			iv_praise.setImageResource(R.drawable.action_praise);
		}
		tv_praise.setText(String.valueOf(count));
		tv_praise_person.setText("");
		List<User> praise_users=project.getPraise_user();
		if(praise_users!=null&&praise_users.size()>0){
			StringBuffer sb_praise_person=new StringBuffer();
			int pc=praise_users.size();
			if(pc>3)//最多显示三个名字
				pc=3;
			for(int i=0;i<pc;i++){
				sb_praise_person.append(praise_users.get(i).getUsername());
				sb_praise_person.append(',');
			}
			// Removes the trailing comma left by the loop; the list is non-empty here, so length-1
			// is never negative.
			sb_praise_person.delete(sb_praise_person.length()-1, sb_praise_person.length());
			// Length of the names alone, which is where the coloured span ends.
			int color_end_length=sb_praise_person.length();
			int p_count=project.getPraise_count();
			int size;
			if(p_count>praise_users.size())
				size=p_count;
			else
				size=praise_users.size();
			String person=getString(R.string.praise_count_to_you, size);
			// For a total of 3 or fewer the first character of the formatted string is dropped.
			// Example: users A and B with praise count 2 give "A,B" followed by
			// person.substring(1).
			if(size>3)
				sb_praise_person.append(person);
			else
				sb_praise_person.append(person.substring(1));

			tv_praise_person.setText(sb_praise_person.toString());
			int t_size=getResources().getDimensionPixelOffset(R.dimen.details_praise_array_des);
			com.weltator.util.TextUtils.setTextViewSpan(tv_praise_person, t_size, 0, color_end_length, getResources().getColor(R.color.main_blue));
		}
	}
	@Override
	public void onPraiseFinished(int is_praised, int count) {
		// A result equal to the current state is ignored, so nothing is redrawn or broadcast.
		if(project.getIs_praised()!=is_praised){
			project.setIs_praised(is_praised);
			project.setPraise_count(count);
			// Runs before setPraiseInfo so the summary is built from the user list as it is after
			// this call.
			SquareInfoManager.upgradePraiseInfo(is_praised, project.getPraise_user());
			setPraiseInfo();
			Intent intent = new Intent("action_star_praise_changed");
			intent.putExtra("project", project);
			intent.putExtra("position", pre_list_position);
			EventFactory.getInstance().sendNotification(intent);
		}
	}
	@Override
	public void showToast(String toast) {
		ToastUtils.showShort(this, toast);		
	}
	
	/**
	 * Bound to each inflated comment row by ViewUtils.inject; its click handler takes the User
	 * from the portrait's tag.
	 */
	private class CommentViewHolder{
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
			if(v.getId()==R.id.iv_portrait){
				User user=(User) v.getTag();
				jumpContactsDetails(user);
			}
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// With rows shown, loads the page after the last comment's id and time; with none, it
		// repeats the first-page request.
		if(commentList.size()>0){
			Comment comment=commentList.get(commentList.size()-1);
			mProjectPersenter.loadMoreComments(project.getModule(), project.getId(), comment.getId(), comment.getTime());			
		}else
			mProjectPersenter.onRefresh(project.getModule(), project.getId());
	}
	
	SimpleTextWatch mTextWatch=new SimpleTextWatch(){

		@Override
		public void afterTextChanged(Editable s) {
			String content=s.toString();
			btn_send.setEnabled(!TextUtils.isEmpty(content));
		}
		
	};


	@Override
	public void onLeftClick(View v) {
		finish();
	}
	@Override
	public void onRightClick(View v) {
		// The share title names the project owner, the link is the prefix plus the project id, and
		// the project logo is the share image.
		String title=getString(R.string.share_title_project, project.getUser().getUsername());
		String content=project.getContent();
		String urlPrefix="http://api.share.example/starproject/fxview?id=";
		String url=urlPrefix+project.getId();
		String avatar=project.getLogo_100();
		setUmShareContent(title,content,url,avatar);
		openShare();
		
	}

}
