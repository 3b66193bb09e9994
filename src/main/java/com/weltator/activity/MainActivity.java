/*
 * Runs the four-tab main screen, with square, message, contacts and mine tabs. It swaps the
 * visible tab fragment with hide/show transactions and keeps one badge per tab in step with counts
 * stored in shared preferences. init registers for the five event actions, sends the push alias on
 * a worker thread, and draws the badges from the stored counts. It then shows a progress
 * indicator, which the IM-connected event later closes, and asks the presenter to check for an
 * update. The IMainView callback haveupdate opens the update dialog. A second back press within
 * two seconds logs out of RongIM and finishes all activities.
 */
package com.weltator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.weltator.R;
import com.weltator.entity.CheckVersion;
import com.weltator.fragment.ContactsFragment;
import com.weltator.fragment.MessageFragment;
import com.weltator.fragment.MineFragment;
import com.weltator.fragment.SquareFragment;
import com.weltator.manager.IMManager;
import com.weltator.presenter.MainPresenterImpl;
import com.weltator.util.ActivityManager;
import com.weltator.util.AppUtil;
import com.weltator.util.EventFactory;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.ToastUtils;
import com.weltator.view.IMainView;
import com.weltator.widget.CustomDialog;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import io.rong.imkit.RongIM;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主页面.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements IMainView, EventFactory.EventListener {

    /**
     * Each of these action strings is listed in actions, so init registers for it, and each has a
     * case in onEventResponse. A new action needs an entry in both places.
     */
    public static final String EVENT_ACTION_NEW_FRIEND = "action_new_friend";
    public static final String EVENT_ACTION_NEW_MESSAGE = "action_new_message";
    public static final String EVENT_ACTION_NEW_SQUARE = "action_new_square";
    public static final String EVENT_ACTION_NEW_MINE = "action_new_mine";
    public static final String IM_CONNECTED_ACTION = "action_im_connected";
    private MainPresenterImpl mainPresenter;
    /**
     * Passed as a whole to registerListener in init. An action missing here never reaches
     * onEventResponse, even if it has a case there.
     */
    String[] actions = {EVENT_ACTION_NEW_FRIEND,EVENT_ACTION_NEW_MESSAGE,EVENT_ACTION_NEW_SQUARE,EVENT_ACTION_NEW_MINE,
            IM_CONNECTED_ACTION};
    /** 当前显示的Fragment */
    private Fragment mCurrentFragment;
    /**
     * Holds the last non-null version info from haveupdate. showUpdateDialog, its button listener
     * and downloadSuccess all read getForced from it.
     */
    private CheckVersion checkVersion;
    /**
     * Created on the first showUpdateDialog and then reused. Its listener reads the checkVersion
     * field at click time, so it always acts on the latest version info.
     */
    private CustomDialog dialog;

    /**
     * Attached in initBadge to tab_badge_0 to tab_badge_3, in the order square, message, contacts,
     * mine.
     */
    private BadgeView squareBadge,messageBadge,contactsBadge,mineBadge;

    private Toast backToast;
    /**
     * Time of the last back press that only showed the exit hint. It starts at 0, so the first
     * press is always more than 2000 ms after it.
     */
    private long exitTempTime;
    @Override
    protected void init() {
        //注册监听步骤1:初始化事件对象
        EventFactory.getInstance().registerListener(this, actions);
        // The registration id is only logged here; nothing else in this class uses it.
        String device_token = UmengRegistrar.getRegistrationId(this);
        LogUtils.e("Device Token:" + device_token);
        setUmengAlias();
        initBadge();

        // The progress indicator stays up until IM_CONNECTED_ACTION arrives in onEventResponse and
        // calls closeProgress.
        showProgress();
        IMManager.connectIM();

        // The presenter is created only after the listener and badges are set up, so callbacks
        // such as haveupdate find the badges ready.
        mainPresenter = new MainPresenterImpl(this);
        mainPresenter.chackUpdate();
    }

    private void setUmengAlias() {
        submitUmengAlias();
    }

    private void submitUmengAlias() {
        // Each call creates its own single-thread executor, so the push alias calls stay off the
        // main thread; it is shut down below, so its thread ends once the task has run.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removing and then adding the "UID" alias for the current user id binds this
                    // device to whoever is logged in now. Any exception is printed and swallowed,
                    // so a push failure never reaches the UI.
                    PushAgent.getInstance(MainActivity.this).removeAlias(String.valueOf(SharedPreferencesUtil.getCurrentUserId()), "UID");
                    PushAgent.getInstance(MainActivity.this).addAlias(String.valueOf(SharedPreferencesUtil.getCurrentUserId()), "UID");
                } catch (Exception e ){
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Each tab's badge is drawn from its stored count. A count of 0 or less leaves that badge
     * hidden.
     */
    private void initBadge() {
        squareBadge = new BadgeView(this,findViewById(R.id.tab_badge_0));
        messageBadge = new BadgeView(this,findViewById(R.id.tab_badge_1));
        contactsBadge = new BadgeView(this,findViewById(R.id.tab_badge_2));
        mineBadge = new BadgeView(this,findViewById(R.id.tab_badge_3));
        int square = SharedPreferencesUtil.getBadge(SharedPreferencesUtil.BADGE_KEY_SQUARE);
        int message = SharedPreferencesUtil.getBadge(SharedPreferencesUtil.BADGE_KEY_MESSAGE);
        int contacts = SharedPreferencesUtil.getBadge(SharedPreferencesUtil.BADGE_KEY_CONTACTS);
        int mine = SharedPreferencesUtil.getBadge(SharedPreferencesUtil.BADGE_KEY_MINE);
        showBadge(square,squareBadge);
        showBadge(message, messageBadge);
        showBadge(contacts, contactsBadge);
        showBadge(mine, mineBadge);
    }
    /**
     * Overrides without calling super, so nothing, fragment state included, is written into
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the activity would stay registered with EventFactory and keep receiving
        // events after it is destroyed.
        EventFactory.getInstance().unregisterListener(this);
    }
    @Override
    public void switchPage(Fragment fragment) {
        // The current fragment is hidden only if it is added and visible. On the first call
        // mCurrentFragment is null and nothing is hidden.
        if (mCurrentFragment != null && mCurrentFragment.isAdded() && mCurrentFragment.isVisible()) {
            // 隐藏当前的
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        // 判断要显示的是否已经添加
        if (fragment.isAdded()) {
            // 显示
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            // 添加
            getSupportFragmentManager().beginTransaction().add(R.id.tab_content, fragment).commitAllowingStateLoss();
            // 显示
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }

        // 重新赋值当前fragment
        mCurrentFragment = fragment;
        // Showing a tab clears its badge: for square, message and mine the stored count is also
        // reset to 0.
        hideBadge(fragment);

    }

    @Override
    public void haveupdate(CheckVersion checkVersion) {
        // A null result means there is no update, and no dialog is shown.
        if (checkVersion != null) {
            this.checkVersion = checkVersion;
            showUpdateDialog();
        }
    }

    @Override
    public void downloadSuccess() {
        // After a forced update (forced == 1) finishes downloading, every activity is closed.
        if (checkVersion.getForced() == 1) {
            ActivityManager.getActivityManager().finishAllActivity();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showShort(this, msg);
    }

    /**
     * 显示升级信息的对话框.
     */
    public void showUpdateDialog() {
        // The listener is bound only once. The button texts, the hide mode and the message below
        // are refreshed on every call.
        if (dialog == null) {
            dialog = new CustomDialog(this);
            dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
                @Override
                public void onLeftButtonClick(View v) {
                    hideDialog();
                    // For a forced update the left button reads "quit", so pressing it closes
                    // every activity instead of dismissing the dialog.
                    if (checkVersion.getForced() == 1) {
                        ActivityManager.getActivityManager().finishAllActivity();
                    }
                }

                @Override
                public void onRightButtonClick(View v) {
                    hideDialog();
                    ToastUtils.showShort(MainActivity.this, "开始下载...");
                    // The download goes through the presenter. Its success comes back through
                    // downloadSuccess.
                    mainPresenter.downloadApk(checkVersion.getUrl(), checkVersion.getVersion());
                }
            });
        }

        dialog.setRightText(getString(R.string.str_update));
        // Only forced == 0 gives the cancellable form. Any other value shows the quit text and
        // turns off setCanHide.
        if (checkVersion.getForced() == 0) {
            dialog.setLeftText(getString(R.string.cancel));
            dialog.setCanHide(true);
        } else {
            dialog.setLeftText(getString(R.string.str_quit));
            dialog.setCanHide(false);
        }
        dialog.setMessage(checkVersion.getContent());
        dialog.show();
    }

    /**
     * 消失dialog.
     */
    private void hideDialog() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    /**
     * Matches on the fragment's simple class name, so a fragment with any other name leaves every
     * badge untouched. The contacts case only hides the view and does not reset its stored count.
     */
    private void hideBadge(Fragment fragment) {
        switch (fragment.getClass().getSimpleName()){
            case "SquareFragment":
                SharedPreferencesUtil.saveBadge(SharedPreferencesUtil.BADGE_KEY_SQUARE, 0);
                if (squareBadge != null && squareBadge.isShown()){
                    squareBadge.hide(true);
                }
                break;
            case "MessageFragment":
                SharedPreferencesUtil.saveBadge(SharedPreferencesUtil.BADGE_KEY_MESSAGE, 0);
                if (messageBadge != null && messageBadge.isShown()){
                    messageBadge.hide(true);
                }
                break;
            case "ContactsFragment":
                if (contactsBadge != null && contactsBadge.isShown()){
                    contactsBadge.hide(true);
                }
                break;
            case "MineFragment":
                SharedPreferencesUtil.saveBadge(SharedPreferencesUtil.BADGE_KEY_MINE, 0);
                if (mineBadge != null && mineBadge.isShown()){
                    mineBadge.hide(true);
                }
                break;
        }
    }

    /**
     * The count only decides whether the badge appears; it is never written into the badge. A
     * badge that is already shown is not reset. The badge is drawn as a 10 dp square at a 25 dp /
     * 5 dp margin.
     */
    private void showBadge(int count,BadgeView badgeView){
        if (count>0 && !badgeView.isShown()) {
            badgeView.setBackgroundResource(R.drawable.rc_unread_count_bg);
            int size = AppUtil.dip2px(10);
            badgeView.setBadgeMargin(AppUtil.dip2px(25),AppUtil.dip2px(5));
            badgeView.show();
            badgeView.setPadding(0, 0, 0, 0);
            // The params are read after show(), so this cast relies on the badge then sitting
            // inside a FrameLayout.
            FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)badgeView.getLayoutParams();
            params.width = size;
            params.height = size;
            badgeView.setLayoutParams(params);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exit handling runs only when no fragment sits on the back stack. Otherwise back falls
        // through to the default handling.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0){
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // ContactsFragment gets the back key first, and when receiveKey returns true the
                // press is consumed here.
                if (mCurrentFragment instanceof ContactsFragment && ((ContactsFragment) mCurrentFragment).receiveKey()){
                    return true;
                }
                // For example, a press at 10,000 ms is 10,000 ms after 0, so it shows the hint,
                // stores 10,000 and is consumed. A second press at 11,500 is only 1500 ms later,
                // so it cancels the hint and logs out.
                if(System.currentTimeMillis() - exitTempTime > 2000){
                    backToast = ToastUtils.showShort(this, getString(R.string.hint_exit_app));
                    exitTempTime = System.currentTimeMillis();
                    return true;
                }else {
                    if(backToast != null){
                        backToast.cancel();
                        backToast = null;
                    }
                    RongIM.getInstance().logout();
                    ActivityManager.getActivityManager().finishAllActivity();
                }
            }
        }
        // After the exit branch the press still goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEventResponse(Context context, Intent intent) {
        // Badge counts are read from preferences, not from the intent, so the sender must save the
        // count before it posts the action. A tab that is currently showing gets no badge.
        switch (intent.getAction()){
            case EVENT_ACTION_NEW_FRIEND:
                if (!(mCurrentFragment instanceof ContactsFragment)){
                    showBadge(SharedPreferencesUtil.getBadge(SharedPreferencesUtil.BADGE_KEY_CONTACTS), contactsBadge);
                }
                break;
            case EVENT_ACTION_NEW_MESSAGE:
                if (!(mCurrentFragment instanceof MessageFragment)) {
                    showBadge(SharedPreferencesUtil.getBadge(SharedPreferencesUtil.BADGE_KEY_MESSAGE), messageBadge);
                }
                break;
            case EVENT_ACTION_NEW_SQUARE:
                if (!(mCurrentFragment instanceof SquareFragment)) {
                    showBadge(SharedPreferencesUtil.getBadge(SharedPreferencesUtil.BADGE_KEY_SQUARE), squareBadge);
                }
                break;
            case EVENT_ACTION_NEW_MINE:
                if (!(mCurrentFragment instanceof MineFragment)) {
                    showBadge(SharedPreferencesUtil.getBadge(SharedPreferencesUtil.BADGE_KEY_MINE), mineBadge);
                }
                break;
            case IM_CONNECTED_ACTION:
                // Closes the progress indicator shown in init before connectIM.
                closeProgress();
                break;
        }
    }
}
