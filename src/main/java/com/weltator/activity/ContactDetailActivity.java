/*
 * Shows a contact's profile screen. On start it reads a user id and a fallback User from the
 * launching Intent and asks the presenter for the full contact detail. The presenter replies
 * through the IContactDetailView and IErrorMsgView callbacks. updateInfo maps the server status to
 * one of the TYPE_* relationship states kept in contactStatus and fills the avatar, header,
 * dynamic, project, work, education, contact-tag and review sections; an error instead shows the
 * Intent's User. Clicks read contactInfo and contactStatus to open other screens, expand sections
 * or call presenter actions, and results from the add-friend, edit and review screens patch
 * contactInfo and re-run updateInfo.
 */
package com.weltator.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.CommendCount;
import com.weltator.entity.ContactsDetail;
import com.weltator.entity.ContactsRes;
import com.weltator.entity.Eduaccess;
import com.weltator.entity.Friend;
import com.weltator.entity.ItemVo;
import com.weltator.entity.ReleaseDynamic;
import com.weltator.entity.User;
import com.weltator.entity.WorkBackground;
import com.weltator.manager.ContactsManager;
import com.weltator.manager.ImageManager;
import com.weltator.presenter.ContactDetailPresenter;
import com.weltator.util.BitmapOperation;
import com.weltator.util.EventFactory;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.ToastUtils;
import com.weltator.view.ContactTagGroup;
import com.weltator.view.IContactDetailView;
import com.weltator.view.IErrorMsgView;
import com.weltator.widget.CustomDialog;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

@ContentView(R.layout.activity_contactdetail)
public class ContactDetailActivity extends BaseActivity implements
		TitleBar.OnTitleBarListener, IContactDetailView, IErrorMsgView{

	@ViewInject(R.id.iv_photo)
	ImageView iv_photo;
	@ViewInject(R.id.tv_no_photo)
	TextView tv_no_photo;
	@ViewInject(R.id.ct_contact_tag)
	ContactTagGroup ct_contact_tag;
	@ViewInject(R.id.tv_place_city)
	TextView tv_place_city;
	@ViewInject(R.id.tv_workfunction)
	TextView tv_workfunction;
	@ViewInject(R.id.tv_usercode)
	TextView tv_usercode;
	@ViewInject(R.id.tv_phone)
	TextView tv_phone;
	@ViewInject(R.id.tv_company)
	TextView tv_company;
	@ViewInject(R.id.tv_dynamic_num)
	TextView tv_dynamic_num;
	@ViewInject(R.id.tv_dynamic)
	TextView tv_dynamic;
	@ViewInject(R.id.iv_dynamic_img)
	ImageView iv_dynamic_img;
	@ViewInject(R.id.iv_tv_dynamic_arrow)
	ImageView iv_tv_dynamic_arrow;
	@ViewInject(R.id.ll_project_item)
	LinearLayout ll_project_item;
	@ViewInject(R.id.tv_project_num)
	TextView tv_project_num;
	@ViewInject(R.id.iv_pro_img)
	ImageView iv_pro_img;
	@ViewInject(R.id.tv_project_title)
	TextView tv_project_title;
	@ViewInject(R.id.tv_project_content)
	TextView tv_project_content;
	@ViewInject(R.id.tv_workcareer_date)
	TextView tv_workcareer_date;
	@ViewInject(R.id.tv_workcareer_company_place)
	TextView tv_workcareer_company_place;
	@ViewInject(R.id.tv_eduaccess_date)
	TextView tv_eduaccess_date;
	@ViewInject(R.id.tv_school_profession)
	TextView tv_school_profession;
	@ViewInject(R.id.iv_work_career_tag)
	Button iv_work_career_tag;
	@ViewInject(R.id.iv_eduaccess_tag)
	Button iv_eduaccess_tag;
	@ViewInject(R.id.iv_contacts_tag)
	Button iv_contacts_tag;
	@ViewInject(R.id.tv_contact_tag_num)
	TextView tv_contact_tag_num;
	@ViewInject(R.id.ll_work_career)
	LinearLayout ll_work_career;
	@ViewInject(R.id.ll_other_work_career)
	LinearLayout ll_other_work_career;
	@ViewInject(R.id.ll_other_eduaccess)
	LinearLayout ll_other_eduaccess;
	@ViewInject(R.id.tv_activity)
	TextView tv_activity;
	@ViewInject(R.id.tv_activity_num)
	TextView tv_activity_num;
	@ViewInject(R.id.btn_bottom)
	Button btn_bottom;
	@ViewInject(R.id.ll_bottom)
	LinearLayout ll_bottom;
	@ViewInject(R.id.iv_company_tag)
	ImageView iv_company_tag;
	@ViewInject(R.id.iv_activity_tag)
	ImageView iv_activity_tag;
	@ViewInject(R.id.ll_contact_res)
	LinearLayout ll_contact_res;
	@ViewInject(R.id.ll_project)
	LinearLayout ll_project;
	@ViewInject(R.id.ll_eduaccess)
	LinearLayout ll_eduaccess;
	@ViewInject(R.id.ll_work_career_one)
	LinearLayout ll_work_career_one;
	@ViewInject(R.id.ll_eduaccess_one)
	LinearLayout ll_eduaccess_one;
	@ViewInject(R.id.tv_workcareer_null)
	TextView tv_workcareer_null;
	@ViewInject(R.id.tv_eduaccess_null)
	TextView tv_eduaccess_null;
	@ViewInject(R.id.ll_del)
	LinearLayout ll_del;
	@ViewInject(R.id.ll_addblack)
	LinearLayout ll_addblack;
	@ViewInject(R.id.ll_dialog)
	LinearLayout ll_dialog;
	@ViewInject(R.id.ll_report)
	LinearLayout ll_report;
	@ViewInject(R.id.ll_black_hint)
	LinearLayout ll_black_hint;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.sv_scroll)
	ScrollView sv_scroll;

	/**
	 * Written only by showDialog and read later by the dialog's confirm listener, so it must be
	 * set before the dialog is shown.
	 */
	int dialogType;
	/**
	 * Holds one of the TYPE_* values derived in updateInfo. It starts at 0, which equals
	 * TYPE_NORMAL, and keeps its previous value when the server status matches no case there.
	 */
	private int contactStatus;
	/**
	 * Comes from the "uid" extra, defaulting to 0 when the extra is missing. It is used to load
	 * the detail, for the blacklist and delete actions, and as friend_id_key for the dynamics
	 * screen.
	 */
	private int id;
	/**
	 * Set from each non-null detail in updateInfo; the dynamics click reads its username for
	 * someone else's profile.
	 */
	private User user;
	/**
	 * Set only when the detail reports a positive review count, so a later zero count leaves the
	 * older number in place. It decides whether the review screen may open in view-only mode.
	 */
	private int appraiseNum;
	private ContactDetailPresenter cdp;
	private ContactsDetail contactInfo;
	private TitleBar mTitleBar;
	/**
	 * Each flag records whether its section is expanded. A click inverts the flag and swaps the
	 * arrow drawable to match.
	 */
	private boolean bIsContactTagAllShow;
	private boolean bIsWorkCareerTagAllShow;
	private boolean bIsEduaccessTagAllShow;
	/**
	 * Created on the first showDialog call and hidden, not dismissed, between uses.
	 */
	private CustomDialog dialog;
	/**
	 * Fallback profile taken from the "user" extra and shown only when loading fails. It may be
	 * null; loadingNotNetInfo then only reveals the bottom bar.
	 */
	private User userNotNet;

	/**
	 * These are the screen's own relationship states, which use the values 0 and 2 through 7 (none
	 * of them is 1). They differ from the raw server status in ContactsDetail, whose cases 0, 6
	 * and 7 updateInfo translates into these.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_FRIEDN = 2;
	public static final int TYPE_MINE = 3;
	public static final int TYPE_WAITTING = 4;
	public static final int TYPE_ADDDING = 5;
	public static final int TYPE_BLACK = 6;
	public static final int TYPE_NEEDADD = 7;

	@Override
	protected void init() {
		displayTitleBar();
		mTitleBar = getTitleBar();
		mTitleBar.setLeftImage(R.drawable.nav_back);
		mTitleBar.setLeftText(getString(R.string.back));
		mTitleBar.setOnTitleBarListener(this);
		// The presenter must exist before getContactDetail is called on it below, and before any
		// click handler uses it.
		cdp = new ContactDetailPresenter(this, this);

		Intent it = getIntent();
		id = it.getIntExtra("uid", 0);
		userNotNet = (User) it.getSerializableExtra("user");
		// A missing "uid" extra still sends a request, with id 0.
		cdp.getContactDetail(id);
	}

	@Override
	protected void onDestroy() {
		// hideDialog only hides, so the dialog can still be alive here; dismissing it releases its
		// window before the activity goes away.
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onLeftClick(View v) {
		// The title-bar back arrow takes the same path as the hardware back key, so both return
		// the loaded user.
		back();
	}

	@Override
	public void onRightClick(View v) {
		// On your own profile the right button edits the profile. Request 15 gets the edited
		// ContactsDetail back under "contactInfo" in onActivityResult.
		if (contactStatus == TYPE_MINE) {
			Intent intent = new Intent(this, EditInfoActivity.class);
			intent.putExtra("contactInfo", contactInfo);
			startActivityForResult(intent, 15);
		} else {
			// Every state other than your own profile offers blacklisting and reporting, and only
			// a friend also offers deletion. A value outside these cases leaves the menu items as
			// they were.
			switch (contactStatus) {
			case TYPE_NORMAL:
			case TYPE_NEEDADD:
			case TYPE_WAITTING:
			case TYPE_ADDDING:
			case TYPE_BLACK:
				ll_addblack.setVisibility(View.VISIBLE);
				ll_del.setVisibility(View.GONE);
				ll_report.setVisibility(View.VISIBLE);
				break;
			case TYPE_FRIEDN:
				ll_addblack.setVisibility(View.VISIBLE);
				ll_del.setVisibility(View.VISIBLE);
				ll_report.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

			// The same button opens and closes the overlay menu; tapping the overlay itself
			// (ll_dialog) closes it as well.
			if (ll_dialog.getVisibility() == View.VISIBLE) {
				ll_dialog.setVisibility(View.GONE);
			} else {
				ll_dialog.setVisibility(View.VISIBLE);
			}
		}
	}

	@OnClick(value = { R.id.iv_photo, R.id.ll_company, R.id.ll_dynamic,
			R.id.ll_project, R.id.iv_contacts_tag, R.id.iv_work_career_tag,
			R.id.iv_eduaccess_tag, R.id.ll_contact_appraise, R.id.btn_bottom,
			R.id.ll_dialog, R.id.ll_report, R.id.ll_del, R.id.ll_addblack })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo:
			// The full-size avatar opens only when a detail with a non-empty avatar URL has
			// loaded.
			if(contactInfo!=null && contactInfo.getUser()!=null && !TextUtils.isEmpty(contactInfo.getUser().getAvatar())){
				Intent it = new Intent(this,BigPhotoActivity.class);
				it.putExtra("url", contactInfo.getUser().getAvatar());
				startActivity(it);
				overridePendingTransition(R.anim.popupwindow_enter, 0);
			}
			break;
		case R.id.ll_dialog:
			ll_dialog.setVisibility(View.GONE);
			break;
		case R.id.ll_report:
			Intent intent = new Intent(ContactDetailActivity.this,
					ReportActivity.class);
			// The contact's uid is sent twice: as targetId directly, and through Integer.valueOf
			// as moduleid, together with module "user".
			intent.putExtra("targetId", contactInfo.getUser().getUid());
			intent.putExtra("moduleid", Integer.valueOf(contactInfo.getUser().getUid()));
			intent.putExtra("module", "user");
			startActivity(intent);
			break;
		case R.id.ll_del:
			// Dialog type 1 makes the confirm button delete the friend. The message is the hint
			// string with the contact's username formatted in.
			showDialog(String.format(
					getString(R.string.str_contactdetail_del_hint), contactInfo
							.getUser().getUsername()), 1);
			break;
		case R.id.ll_addblack:
			// Dialog type 0 makes the confirm button add the contact to the blacklist.
			showDialog(String.format(
					getString(R.string.str_contactdetail_addblack_hint),
					contactInfo.getUser().getUsername()), 0);
			break;
		case R.id.ll_company:
			if (contactInfo != null && contactInfo.getUser() != null) {
				Intent it1 = new Intent(this, BrowserActivity.class);
				// Opens a web page for the contact's company, keyed by the loaded contact's uid.
				it1.putExtra("url", "http://api.company.example/sso/company?uid=" + contactInfo.getUser().getUid());
				startActivity(it1);
			}
			
			break;
		case R.id.ll_dynamic:
			if (contactInfo != null && contactInfo.getUser() != null) {
				Intent it = new Intent(this, RewardProjectActivity.class);
				// Own dynamics use TYPE_MINE; someone else's use TYPE_FRIEND and also pass their name.
				if (contactStatus == TYPE_MINE) {
					it.putExtra("type_key", RewardProjectActivity.TYPE_MINE);
				} else {
					it.putExtra("type_key", RewardProjectActivity.TYPE_FRIEND);
					it.putExtra("friend_name",
							user.getUsername());
				}
				// friend_id_key carries the id from the launching Intent, not the uid in the
				// loaded detail.
				it.putExtra("friend_id_key",id);
				startActivity(it);
			}

			break;
		case R.id.ll_project:
			if (contactInfo != null && contactInfo.getUser() != null) {
				// Projects always open in friend mode, even on your own profile, with the loaded
				// uid and username.
				Intent it = new Intent(this, StarProjectActivity.class);
				it.putExtra(StarProjectActivity.TYPE_KEY, StarProjectActivity.TYPE_FRIEND);
				it.putExtra("friend_id_key", contactInfo
						.getUser().getUid());
				it.putExtra("frient_name_key", contactInfo
						.getUser().getUsername());
				startActivity(it);
			}

			break;
		// 显示或收起联系人标签
		case R.id.iv_contacts_tag:
			// The drawable is chosen from the old flag value, so it matches the state after the
			// flip below. The group is then told the new state and re-measured so the tag rows
			// grow or shrink.
			if (bIsContactTagAllShow) {
				iv_contacts_tag.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(
								R.drawable.icon_arrow_display), null, null);
			} else {
				iv_contacts_tag.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources()
								.getDrawable(R.drawable.icon_arrow_hide),
						null, null);
			}
			bIsContactTagAllShow = bIsContactTagAllShow ? false : true;
			ct_contact_tag.setShowAllView(bIsContactTagAllShow);
			ct_contact_tag.requestLayout();
			break;
		// 显示或收起工作经历
		case R.id.iv_work_career_tag:
			// Same toggle pattern as the contact tags, but it shows or hides the container of the
			// extra work rows built in updateInfo.
			if (bIsWorkCareerTagAllShow) {
				ll_other_work_career.setVisibility(View.GONE);
				iv_work_career_tag.setCompoundDrawablesWithIntrinsicBounds(
						null, getResources().getDrawable(
								R.drawable.icon_arrow_display), null, null);
			} else {
				ll_other_work_career.setVisibility(View.VISIBLE);
				iv_work_career_tag.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(R.drawable.icon_arrow_hide),
						null, null);
			}
			bIsWorkCareerTagAllShow = bIsWorkCareerTagAllShow ? false : true;
			break;
		// 显示或收起教育经历
		case R.id.iv_eduaccess_tag:
			// Same toggle for the extra education rows.
			if (bIsEduaccessTagAllShow) {
				ll_other_eduaccess.setVisibility(View.GONE);
				iv_eduaccess_tag.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(
								R.drawable.icon_arrow_display), null, null);
			} else {
				ll_other_eduaccess.setVisibility(View.VISIBLE);
				iv_eduaccess_tag.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources()
								.getDrawable(R.drawable.icon_arrow_hide),
						null, null);
			}
			bIsEduaccessTagAllShow = bIsEduaccessTagAllShow ? false : true;
			break;
		case R.id.ll_contact_appraise:
			// 跳转到点评界面
			if (contactInfo != null && contactInfo.getUser() != null) {
				Intent it = new Intent(this, CommentContactsActivity.class);
				it.putExtra("module", "user");
				it.putExtra("moduleid", contactInfo
						.getUser().getUid());
				// Server status 0 on your own profile opens the reviews view-only, and only when
				// there are reviews. Status 0 on a friend's profile opens it so a review can be
				// written. Any other status opens it view-only when reviews exist, using
				// startActivity, so no count comes back through request 23.
				switch (contactInfo.getStatus()) {
				case 0://自己看
					if (contactStatus == TYPE_MINE) {
						if (appraiseNum > 0) {
							// 不需要评论仅查看评论
							it.putExtra("comment",
									false);
							startActivityForResult(it, 23);
						}
					} else {//别人看
						it.putExtra("comment", true);
						startActivityForResult(it, 23);
					}
					break;
				default://别人看
					if (appraiseNum > 0) {
						// 不需要评论仅查看评论
						it.putExtra("comment", false);
						startActivity(it);
					}
					break;
				}
			}
			break;
		case R.id.btn_bottom:
			// NORMAL and NEEDADD open the add-friend screen with request 14. WAITTING sends a
			// friend request directly. FRIEDN opens a private chat. ADDDING, BLACK and MINE do
			// nothing here.
			switch (contactStatus) {
			case TYPE_NORMAL:
			case TYPE_NEEDADD:// 添加好友
				Intent it = new Intent(this, AddFriendActivity.class);
				it.putExtra("fid", contactInfo.getUser().getUid());
				startActivityForResult(it, 14);
				break;
			case TYPE_WAITTING:// 申请好友
				// The request is sent with the contact's uid and 2, and no screen is opened.
				cdp.addFriend(contactInfo.getUser().getUid(), 2);
				break;
			case TYPE_FRIEDN:// 发消息
				// The chat target id is the uid turned into a string, the same form the delete and
				// blacklist callbacks use to remove the conversation.
				RongIM.getInstance().startPrivateChat(this,
						"" + contactInfo.getUser().getUid(),
						contactInfo.getUser().getUsername());
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void updateInfo(ContactsDetail cd) {
		// The detail is stored before the null check, so after a null detail contactInfo is null,
		// back() sets no result, and the else branch finishes the screen.
		this.contactInfo = cd;
		if (cd != null) {
			user = cd.getUser();
			// Server status 0 means own profile or friend, 6 means blacklisted, and 7 means not a
			// friend. For 7 the state is refined from the locally stored Friend record.
			int status = cd.getStatus();
			// 根据返回的状态确定联系人状态
			switch (status) {
			case 0:
				// Status 0 covers both cases and is split by comparing the contact's uid with the
				// logged-in user's id.
				if (user.getUid() == SharedPreferencesUtil
						.getCurrentUserId()) {// 自己
					contactStatus = TYPE_MINE;
				} else {
					contactStatus = TYPE_FRIEDN;
				}
				break;
			case 6:
				contactStatus = TYPE_BLACK;
				break;
			case 7:
				// With no local record the state is TYPE_NORMAL. STATUS_DF, STATUS_ADDDING and
				// STATUS_WAITTING map to NEEDADD, ADDDING and WAITTING, and any other local status
				// leaves contactStatus unchanged.
				Friend fd = cdp.getContactByUid(user.getUid());
				if (null == fd) {
					contactStatus = TYPE_NORMAL;
				} else {
					switch (fd.getStatus()) {
					case ContactsManager.STATUS_DF:
						contactStatus = TYPE_NEEDADD;
						break;

					case ContactsManager.STATUS_ADDDING:
						contactStatus = TYPE_ADDDING;
						break;

					case ContactsManager.STATUS_WAITTING:
						contactStatus = TYPE_WAITTING;
						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}

			// 显示头像
			if (!TextUtils.isEmpty(user.getAvatar())) {
				ImageManager.displayCircle(
						BitmapOperation.getBitmapUtils(this), iv_photo,
						user.getAvatar());
				tv_no_photo.setVisibility(View.GONE);
			} else {
				iv_photo.setVisibility(View.GONE);
				tv_no_photo.setVisibility(View.VISIBLE);
				String name = user.getUsername();
				if (name != null) {
					if (name.length() > 2) {
						tv_no_photo.setText(name
								.substring(name.length() - 2));
					} else {
						tv_no_photo.setText(name);
					}
				} else
					tv_no_photo.setText("");
			}


			tv_name.setText(user.getUsername());

			// The position and city are joined with " | ", e.g. "Engineer" and "Paris" give
			// "Engineer | Paris".
			tv_place_city.setText(user.getPosition() + " | " + user.getCity());

			if (!TextUtils.isEmpty(user.getIndustry()))
				tv_workfunction.setText(user.getIndustry());
			else
				tv_workfunction.setVisibility(View.GONE);

			// Non-friends see a "friends only" text instead of the user code and phone. For every
			// state except BLACK and MINE the scroll view's bottom margin is set to the title-bar
			// height, leaving room for the bottom button.
			switch (contactStatus) {
			case TYPE_NORMAL:
			case TYPE_NEEDADD:
				mTitleBar.setRightImage(R.drawable.square_icon_more_top);
				btn_bottom.setVisibility(View.VISIBLE);
				btn_bottom.setText(getString(R.string.str_contactdetail_add));
				tv_usercode.setText(getString(R.string.str_only_friend_see));
				tv_phone.setText(getString(R.string.str_only_friend_see));
				setScrollViewMarginBottom(getResources().getDimensionPixelSize(
						R.dimen.title_bar_height));
				break;
			case TYPE_WAITTING:
				mTitleBar.setRightImage(R.drawable.square_icon_more_top);
				btn_bottom.setVisibility(View.VISIBLE);
				btn_bottom.setText(getString(R.string.str_contactdetail_waitting));
				tv_usercode.setText(getString(R.string.str_only_friend_see));
				tv_phone.setText(getString(R.string.str_only_friend_see));
				setScrollViewMarginBottom(getResources().getDimensionPixelSize(
						R.dimen.title_bar_height));
				break;
			case TYPE_ADDDING:
				mTitleBar.setRightImage(R.drawable.square_icon_more_top);
				btn_bottom.setVisibility(View.VISIBLE);
				btn_bottom.setText(getString(R.string.str_contactdetail_addding));
				// A pending request disables the button and greys it out, so taps do nothing until
				// the state changes.
				btn_bottom.setClickable(false);
				btn_bottom.setBackgroundColor(getResources().getColor(
						R.color.main_btn_disabled));
				tv_usercode.setText(getString(R.string.str_only_friend_see));
				tv_phone.setText(getString(R.string.str_only_friend_see));
				setScrollViewMarginBottom(getResources().getDimensionPixelSize(
						R.dimen.title_bar_height));
				break;
			case TYPE_FRIEDN:
				mTitleBar.setRightImage(R.drawable.square_icon_more_top);
				btn_bottom.setVisibility(View.VISIBLE);
				btn_bottom.setText(getString(R.string.str_contactdetail_send_message));
				tv_usercode.setText(user.getUsercode());
				tv_phone.setText(user.getPhone());
				setScrollViewMarginBottom(getResources().getDimensionPixelSize(
						R.dimen.title_bar_height));
				break;
			// A blacklisted contact returns here, so none of the sections below are filled.
			// ll_bottom stays hidden and only the blacklist hint shows.
			case TYPE_BLACK:
				mTitleBar.setRightImage(R.drawable.square_icon_more_top);
				btn_bottom.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.GONE);
				ll_black_hint.setVisibility(View.VISIBLE);
				return;
			// On your own profile the right title button shows the edit text instead of the more
			// icon, the bottom button is hidden, and the scroll margin is left as it was.
			case TYPE_MINE:
				mTitleBar.setRightText(getString(R.string.str_edit));
				btn_bottom.setVisibility(View.GONE);
				tv_usercode.setText(user.getUsercode());
				tv_phone.setText(user.getPhone());
				break;
			default:
				break;
			}
			// company
			tv_company.setText(cd.getUser().getCompany());
			iv_company_tag.setVisibility(View.VISIBLE);
			// dynamic
			ReleaseDynamic dr = cd.getDynamic();
			// With at least one dynamic, the count, the latest text, the arrow and the image view
			// are shown, and an image loads only when its URL is non-empty. Otherwise a "no
			// dynamic" text is shown.
			if (dr.getCount() > 0) {
				tv_dynamic_num.setText(""+dr.getCount());
				tv_dynamic.setText(dr.getContent());
				iv_tv_dynamic_arrow.setVisibility(View.VISIBLE);
				iv_dynamic_img.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(dr.getImg()))
					ImageManager.display(BitmapOperation.getBitmapUtils(this),
							iv_dynamic_img, dr.getImg());
			} else {
				tv_dynamic.setText(getString(R.string.str_dynamic_null));
			}

			// 项目
			ItemVo iv = cd.getItem();
			// The project card is shown only for a non-null item with a positive count; otherwise
			// it is hidden.
			if (iv != null) {
				int count = iv.getCount();
				if (count > 0) {
					ll_project.setVisibility(View.VISIBLE);
					tv_project_num.setText(count+"");
					ImageManager.display(BitmapOperation.getBitmapUtils(this),
							iv_pro_img, iv.getLogo());
					tv_project_title.setText(iv.getTitle());
					tv_project_content.setText(iv.getContent());
					ll_project.setVisibility(View.VISIBLE);
				} else {
					ll_project.setVisibility(View.GONE);
				}
			} else {
				ll_project.setVisibility(View.GONE);
			}

			// 工作经历
			ll_other_work_career.removeAllViews();
			List<WorkBackground> ltWb = cd.getWorkaccess();
			if (ltWb != null && ltWb.size() > 0) {
				ll_work_career_one.setVisibility(View.VISIBLE);
				tv_workcareer_null.setVisibility(View.GONE);
				// 显示第一个
				WorkBackground wb = ltWb.get(0);
				// Each hyphen inside a date becomes a dot, so the only hyphen left is the one
				// between the start and end dates.
				tv_workcareer_date.setText(wb.getStartdate().replace("-", ".")
						+ "-" + wb.getEnddate().replace("-", "."));
				tv_workcareer_company_place.setText(wb.getCompany() + " "
						+ wb.getPosition());
				// The first entry fills the fixed row above. Entries from index 1 on are inflated
				// into the collapsible container, and the expand arrow appears only when such
				// entries exist.
				for (int i = 1; i < ltWb.size(); i++) {
					WorkBackground wb1 = ltWb.get(i);
					View view = LayoutInflater.from(this).inflate(
							R.layout.item_work_career, null);
					TextView tv = (TextView) view.findViewById(R.id.tv_date);
					tv.setText(wb1.getStartdate().replace("-", ".") + "-"
							+ wb1.getEnddate().replace("-", "."));
					TextView tv_company_place = (TextView) view
							.findViewById(R.id.tv_company_place);
					tv_company_place.setText(wb1.getCompany() + " "
							+ wb1.getPosition());
					ll_other_work_career.addView(view);
				}
				if (ltWb.size() > 1) {
					iv_work_career_tag.setVisibility(View.VISIBLE);
				} else {
					iv_work_career_tag.setVisibility(View.GONE);
				}
			} else {
				iv_work_career_tag.setVisibility(View.GONE);
				ll_work_career_one.setVisibility(View.GONE);
				tv_workcareer_null.setVisibility(View.VISIBLE);
			}

			// 教育经历
			ll_other_eduaccess.removeAllViews();
			List<Eduaccess> ltEd = cd.getUserEdu();
			if (ltEd != null && ltEd.size() > 0) {
				ll_eduaccess_one.setVisibility(View.VISIBLE);
				tv_eduaccess_null.setVisibility(View.GONE);
				// 显示第一个
				Eduaccess ed = ltEd.get(0);
				tv_eduaccess_date.setText(ed.getStartdate().replace("-", ".")
						+ "-" + ed.getEnddate().replace("-", "."));
				tv_school_profession.setText(ed.getSchool() + " "
						+ ed.getProfession());
				for (int i = 1; i < ltEd.size(); i++) {
					Eduaccess ed1 = ltEd.get(i);
					View view = LayoutInflater.from(this).inflate(
							R.layout.item_work_career, null);
					TextView tv = (TextView) view.findViewById(R.id.tv_date);
					tv.setText(ed1.getStartdate().replace("-", ".") + "-"
							+ ed1.getEnddate().replace("-", "."));
					TextView tv_company_place = (TextView) view
							.findViewById(R.id.tv_company_place);
					tv_company_place.setText(ed1.getSchool() + " "
							+ ed1.getProfession());
					ll_other_eduaccess.addView(view);
				}
				if (ltEd.size() > 1) {
					iv_eduaccess_tag.setVisibility(View.VISIBLE);
				} else {
					iv_eduaccess_tag.setVisibility(View.GONE);
				}
			} else {
				iv_eduaccess_tag.setVisibility(View.GONE);
				ll_eduaccess_one.setVisibility(View.GONE);
				tv_eduaccess_null.setVisibility(View.VISIBLE);
			}

			// 联系人数量和名字
			ct_contact_tag.removeAllViews();
			List<ContactsRes> ltCr = cd.getContacts();
			if (ltCr != null && ltCr.size() > 0) {
				iv_contacts_tag.setVisibility(View.VISIBLE);
				ct_contact_tag.setHaveMore(false);
				ct_contact_tag.setDrawListener(new ContactTagGroup.DrawListener() {
					@Override
					public void onDrawComplete() {
						if (!ct_contact_tag.getHaveMore()) {
							// A relayout is requested only when the arrow's visibility actually
							// flips, because showing or hiding the arrow changes the space left
							// for the tags.
							if (iv_contacts_tag.getVisibility() == View.VISIBLE) {
								iv_contacts_tag.setVisibility(View.GONE);
								ct_contact_tag.requestLayout();
							} else {
								iv_contacts_tag.setVisibility(View.GONE);
							}
						} else {
							if (iv_contacts_tag.getVisibility() == View.GONE) {
								iv_contacts_tag.setVisibility(View.VISIBLE);
								ct_contact_tag.requestLayout();
							} else {
								iv_contacts_tag.setVisibility(View.VISIBLE);
							}
						}
					}
				});
				for (int i = 0; i < ltCr.size(); i++) {
					ContactsRes cr = ltCr.get(i);
					View view2 = LayoutInflater.from(this).inflate(
							R.layout.item_contact_tag, null);
					TextView textView = (TextView) view2
							.findViewById(R.id.tv_contact_tag);
					textView.setText(cr.getTitle());
					ct_contact_tag.addView(view2);
				}
				// The count shows every tag, including those hidden while collapsed.
				tv_contact_tag_num.setText(ltCr.size() + "");
			} else {
				iv_contacts_tag.setVisibility(View.GONE);
			}
			// 点评
			CommendCount cc = cd.getCommend();
			if (cc != null) {
				// Only a positive count updates appraiseNum and shows the number, the latest
				// review text and the arrow. A zero count or a missing review object shows a "no
				// activity" text instead.
				if (cc.getCount() > 0) {
					appraiseNum = cc.getCount();
					tv_activity_num.setText(cc.getCount() + "");
					tv_activity.setText(cc.getContent());
					iv_activity_tag.setVisibility(View.VISIBLE);
				} else {
					tv_activity.setText(getString(R.string.str_activity_null));
				}
			} else {
				tv_activity.setText(getString(R.string.str_activity_null));
			}
			// The bottom bar is revealed only once a non-blacklisted detail has been rendered.
			ll_bottom.setVisibility(View.VISIBLE);
		} else {
			finish();
		}

	}

	public void showDialog(String content, int type) {
		dialogType = type;
		// The dialog is built once and reused. dialogType records which action the confirm button
		// runs and is read at click time, so it follows the latest showDialog call: 0 adds to the
		// blacklist, 1 deletes the friend.
		if (dialog == null) {
			dialog = new CustomDialog(this);
			dialog.setLeftText(getString(R.string.rc_dialog_cancel));
			dialog.setRightText(getString(R.string.rc_dialog_ok));
			dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {

				@Override
				public void onLeftButtonClick(View v) {
					hideDialog();
				}

				@Override
				public void onRightButtonClick(View v) {
					if (dialogType == 0) {// 0添加到黑名单
						// Both actions target the id from the launching Intent, not the uid in the
						// loaded detail.
						cdp.addBlack(id);
					} else if (dialogType == 1) {// 1删除好友
						cdp.delFriend(id);
					}
					hideDialog();
				}
			});
		}
		// The message is set on every call, so the reused dialog always shows the latest text.
		dialog.setMessage(content);
		dialog.show();
	}

	/**
	 * hide keeps the dialog instance for the next showDialog call; onDestroy dismisses it.
	 */
	private void hideDialog() {
		if (dialog != null)
			dialog.hide();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 14 is the add-friend screen, 15 the profile editor and 23 the review
		// screen.
		switch (requestCode) {
		case 14:// 添加好友返回
			if(data!=null){
				Friend fd = (Friend) data
						.getSerializableExtra("friend");
				if(fd!=null){
					if(fd.getStatus()==ContactsManager.STATUS_ADDDING){// 需要对方同意
						// STATUS_ADDDING sets server status 7, so updateInfo consults the local
						// Friend record again, while STATUS_FRIEND sets status 0. Any other status
						// keeps the old one.
						contactInfo.setStatus(7);
					}else if(fd.getStatus()==ContactsManager.STATUS_FRIEND){// 直接添加
						contactInfo.setStatus(0);
					}
				}
				// The page is redrawn whenever any data comes back, even if it holds no Friend.
				updateInfo(contactInfo);
			}
			break;
		case 15:// 编辑资料返回
			if (data != null) {
				// The whole detail is replaced. If the extra is missing, updateInfo receives null
				// and closes the screen.
				contactInfo = (ContactsDetail) data
						.getSerializableExtra("contactInfo");
				updateInfo(contactInfo);
			}
			break;
		case 23:// 点评过来的
			if (data != null) {
				// The returned count is added to the existing one; e.g. 3 reviews plus 1 gives 4,
				// and the shown text becomes the returned content. Without an existing review
				// object a new one is created with just the returned values.
				int count = data.getIntExtra("count", 0);
				String text = data.getStringExtra("content");
				CommendCount cc = contactInfo.getCommend();
				if (cc != null) {
					cc.setContent(text);
					cc.setCount(cc.getCount() + count);
				} else {
					cc = new CommendCount();
					cc.setContent(text);
					cc.setCount(count);
					contactInfo.setCommend(cc);
				}
				updateInfo(contactInfo);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void deleteContactSuccess() {
		ToastUtils.showShort(this, "删除成功");
		// After telling other screens the friend list changed, the private conversation and its
		// messages are removed, using the uid string as the target id.
		EventFactory.getInstance().sendNotification("action_friend_changed");
		RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, ""+contactInfo.getUser().getUid());
		RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.PRIVATE, ""+contactInfo.getUser().getUid());
		Intent it = new Intent();
		it.putExtra("change", "change");
		// The result code is RESULT_CANCELED, the same as in back(); what differs is the "change"
		// extra.
		setResult(RESULT_CANCELED, it);
		finish();
	}

	@Override
	public void addBlackSuccess() {
		ToastUtils.showShort(this, "加入黑名单成功");
		// Same cleanup and result as a deletion, after a successful blacklisting.
		EventFactory.getInstance().sendNotification("action_friend_changed");
		RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, ""+contactInfo.getUser().getUid());
		RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.PRIVATE, ""+contactInfo.getUser().getUid());
		Intent it = new Intent();
		it.putExtra("change", "change");
		setResult(RESULT_CANCELED, it);
		finish();
	}

	@Override
	public void askContact() {
		ToastUtils.showShort(this, "申请已发出");
		// Only the button is switched to its pending look; contactStatus and contactInfo stay as
		// they were, and nothing reloads.
		btn_bottom.setText(getString(R.string.str_contactdetail_addding));
		btn_bottom.setClickable(false);
		btn_bottom.setBackgroundColor(getResources().getColor(
				R.color.main_btn_disabled));
	}

	@Override
	public void addFriendSuccess() {
		ToastUtils.showShort(this, getString(R.string.str_add_friend_success));
		EventFactory.getInstance().sendNotification("action_friend_changed");
		// Setting server status 0 and redrawing turns the page into the friend layout, because the
		// contact's uid differs from the current user's.
		contactInfo.setStatus(0);
		updateInfo(contactInfo);
	}

	@Override
	public int getContactStatus() {
		// Exposes the state derived in updateInfo through the IContactDetailView interface.
		return contactStatus;
	}

	@Override
	public void netError() {
		// Both error paths fill the header from the Intent's User, so the screen isn't left blank.
		loadingNotNetInfo();
		ToastUtils.showLargeToast(getString(R.string.net_not), Gravity.CENTER);
	}

	@Override
	public void showErrorMsg(String msg) {
		ToastUtils.showShort(this, msg);
		loadingNotNetInfo();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		// The back key goes through back() so the caller still receives the loaded user.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * Hands the current user back to the caller with RESULT_CANCELED. If the detail never loaded, no
	 * result is set.
	 */
	private void back() {
		if (contactInfo != null) {
			Intent intent = new Intent();
			intent.putExtra("user", contactInfo.getUser());
			setResult(RESULT_CANCELED, intent);
		}
		finish();
	}
	
	private void setScrollViewMarginBottom(int bottom){
		// The cast requires the scroll view's parent to be a FrameLayout; any other parent type
		// throws ClassCastException.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)sv_scroll.getLayoutParams(); 
		params.bottomMargin = bottom; 
		sv_scroll.setLayoutParams(params); 
	}

	// 无网络时显示传入的用户信息
	private void loadingNotNetInfo() {
		// This mirrors the header part of updateInfo but is stricter: position and city are shown
		// only when both are non-empty, and the line is hidden otherwise. No relationship state is
		// set on this path.
		ll_bottom.setVisibility(View.VISIBLE);
		if(userNotNet!=null){
			if (!TextUtils.isEmpty(userNotNet.getAvatar())) {
				ImageManager.displayCircle(
						BitmapOperation.getBitmapUtils(this), iv_photo,
						userNotNet.getAvatar());
				tv_no_photo.setVisibility(View.GONE);
			} else {
				iv_photo.setVisibility(View.GONE);
				tv_no_photo.setVisibility(View.VISIBLE);
				String name = userNotNet.getUsername();
				if (name != null) {
					if (name.length() > 2) {
						tv_no_photo.setText(name
								.substring(name.length() - 2));
					} else {
						tv_no_photo.setText(name);
					}
				}else
					tv_no_photo.setText("");
			}
			if (!TextUtils.isEmpty(userNotNet.getUsername())) {
				tv_name.setText(userNotNet.getUsername());
			}

			if (!TextUtils.isEmpty(userNotNet.getPosition())
					&& !TextUtils.isEmpty(userNotNet.getCity()))
				tv_place_city.setText(userNotNet.getPosition() + " | "
						+ userNotNet.getCity());
			else
				tv_place_city.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(userNotNet.getIndustry()))
				tv_workfunction.setText(userNotNet.getIndustry());
			else
				tv_workfunction.setVisibility(View.GONE);
		}
	}
}
