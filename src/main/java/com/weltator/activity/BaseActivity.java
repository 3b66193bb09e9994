package com.weltator.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltator.R;
import com.weltator.app.AppConstant;
import com.weltator.entity.User;
import com.weltator.manager.RmqAccountManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.ActivityManager;
import com.weltator.util.EventFactory;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.ToastUtils;
import com.weltator.util.http.NetUtils;
import com.weltator.view.IProgressBar;
import com.weltator.widget.ProgressDialog;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.ViewUtils;

import io.rong.imkit.RongIM;

/**
 * 所有Activity的基类：注入视图、标题栏、进度框、分享、帐号封停处理
 */
public abstract class BaseActivity extends FragmentActivity implements IProgressBar {

    /**
     * 标题栏，默认隐藏，displayTitleBar()后显示
     */
    private TitleBar mTitleBar;

    private ProgressDialog mProgressDialog;

    /**
     * 分享内容
     */
    private String shareTitle;
    private String shareContent;
    private String shareUrl;

    /**
     * 帐号被封的广播（应用在前台时由IMEvent发出）
     */
    private BroadcastReceiver bannedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAccountBanned();
        }
    };

    /**
     * 帐号封停正在处理中，避免重复处理
     */
    private static boolean isHandlingBanned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getActivityManager().addActivity(this);
        // Sets the @ContentView layout through setContentView(int) below, then binds the views.
        ViewUtils.inject(this);
        init();
    }

    /**
     * 初始化
     */
    protected abstract void init();

    /**
     * The layout goes below a hidden title bar, in one vertical frame.
     */
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout frame = new LinearLayout(this);
        frame.setOrientation(LinearLayout.VERTICAL);

        mTitleBar = new TitleBar(this);
        mTitleBar.setVisibility(View.GONE);
        frame.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.title_bar_height)));

        View content = LayoutInflater.from(this).inflate(layoutResID, frame, false);
        frame.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(frame);
    }

    /**
     * 显示标题栏
     */
    public void displayTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void showProgress() {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * The progress layout has no text, so the message is not shown.
     */
    @Override
    public void showProgress(String msg) {
        showProgress();
    }

    @Override
    public void closeProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 全屏查看图片
     */
    public void showPreviewPicture(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent it = new Intent(this, BigPhotoActivity.class);
        it.putExtra("url", url);
        startActivity(it);
        overridePendingTransition(R.anim.popupwindow_enter, 0);
    }

    /**
     * 设置分享内容（图片地址不随文本分享）
     */
    public void setUmShareContent(String title, String content, String url, String imageUrl) {
        shareTitle = title;
        shareContent = content;
        shareUrl = url;
    }

    /**
     * 打开分享面板
     */
    public void openShare() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(shareContent)) {
            text.append(shareContent).append("\n");
        }
        if (shareUrl != null) {
            text.append(shareUrl);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(send, shareTitle));
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventFactory.getInstance().registerListener(bannedReceiver, AppConstant.ACTION_ACOUNT_BANNED);
        // IMEvent stores the flag when the ban push came while the app was in the background.
        if (SharedPreferencesUtil.get(SharedPreferencesUtil.IS_FROZEN_ACCOUNT, false)) {
            onAccountBanned();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventFactory.getInstance().unregisterListener(bannedReceiver);
    }

    @Override
    protected void onDestroy() {
        closeProgress();
        ActivityManager.getActivityManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 帐号被封：取得封停日期，退出登录，在登录页显示封停提示
     */
    private void onAccountBanned() {
        SharedPreferencesUtil.save(SharedPreferencesUtil.IS_FROZEN_ACCOUNT, false);
        if (isHandlingBanned || !SharedPreferencesUtil.get(AppConstant.KEY_IS_LOGIN, false)) {
            return;
        }
        isHandlingBanned = true;
        final RmqAccountManager rmqAccountManager = new RmqAccountManager();
        // The push carries no date; auto-login answers with the user's status and stop date.
        rmqAccountManager.autoLogin(new OnFinishListener<User>() {
            @Override
            public void onSuccess(User user) {
                if (user != null && user.getStatus() != 0) {
                    logoutBanned(rmqAccountManager, user.getStopdate());
                } else {
                    isHandlingBanned = false;
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showShort(getApplicationContext(), errorMsg);
                }
                logoutBanned(rmqAccountManager, null);
            }
        });
    }

    /**
     * 退出登录（同设置页的退出），然后打开登录页，有日期时显示封停对话框
     */
    private void logoutBanned(RmqAccountManager rmqAccountManager, final String stopdate) {
        rmqAccountManager.logout(new OnFinishListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                gotoLoginBanned(stopdate);
            }

            @Override
            public void onFailure(String errorMsg) {
                gotoLoginBanned(stopdate);
            }
        });
    }

    private void gotoLoginBanned(String stopdate) {
        if (RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().clearConversations();
        }
        RongIM.getInstance().logout();
        NetUtils.removeCookies();
        SharedPreferencesUtil.save(AppConstant.KEY_IS_LOGIN, false);
        ActivityManager.getActivityManager().finishAllActivity();

        Context context = getApplicationContext();
        Intent it = new Intent(context, LoginActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("date", stopdate);
        context.startActivity(it);
        isHandlingBanned = false;
    }
}
