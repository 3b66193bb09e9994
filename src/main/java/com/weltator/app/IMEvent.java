/*
 * Bridges the Rong IM kit and the Umeng push agent to the rest of the app. init builds a single
 * instance, which registers itself as the kit's user-info provider and conversation listeners and
 * installs the push message and click handlers; setOtherListener is a separate call that adds the
 * receive and connection listeners and the input extensions. Incoming IM messages and custom push
 * messages update badge counters in SharedPreferencesUtil, broadcast action strings through
 * EventFactory, refresh the friend list via ContactsManager and remove conversations on short
 * delays through mHandler. getUserInfo resolves display names and avatars from the local user
 * record, the friend list or fixed values.
 */
package com.weltator.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.weltator.R;
import com.weltator.activity.ContactDetailActivity;
import com.weltator.entity.Friend;
import com.weltator.entity.User;
import com.weltator.manager.ContactsManager;
import com.weltator.manager.UserManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.EventFactory;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.widget.SingleDialog;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.InformationNotificationMessage;

import java.util.List;

/**
 * IM事件接口
 */
public class IMEvent implements RongIM.UserInfoProvider, RongIM.ConversationBehaviorListener, RongIMClient.OnReceiveMessageListener, RongIMClient.ConnectionStatusListener, RongIM.ConversationListBehaviorListener {
    private static IMEvent mIMEvent;
    private Context mContext;
    private ContactsManager mContactsManager;
    private UserManager mUserManager;
    /**
     * Created by the no-argument constructor, so it is bound to the Looper of whichever thread ran
     * init; every delayed conversation removal runs on that thread.
     */
    private Handler mHandler = new Handler();
    private static SingleDialog mDeadDialog;

    /**
     * Broadcast name for the moment a new token has been fetched and the token request is
     * finished.
     */
    public final static String IM_TOKEN_FETCHED_ACTION = "im_token_fetched_action";//新的TOKEN获取成功，TOKEN请求完毕

    private IMEvent(Context context) {
        mContext = context;
        mContactsManager = new ContactsManager();
        mUserManager = new UserManager();
        initDefaultListener();
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        // Double-checked so only the first call constructs the instance; later calls, even with a
        // different Context, are ignored and the first Context is kept.
        if (mIMEvent == null) {
            synchronized (IMEvent.class) {
                if (mIMEvent == null) {
                    mIMEvent = new IMEvent(context);
                }
            }
        }
    }

    /**
     * 实例
     */
    public static IMEvent getInstance() {
        // Returns null until init has run, so callers depend on init having been called first.
        return mIMEvent;
    }

    /**
     * 初始化默认监听
     */
    private void initDefaultListener() {
        // The true flag asks the kit to cache the returned user info, so getUserInfo is not called
        // every time a name or avatar is shown.
        RongIM.setUserInfoProvider(this, true);
        RongIM.setConversationBehaviorListener(this);
        //设置会话列表界面操作的监听器。
        RongIM.setConversationListBehaviorListener(this);
        PushAgent mPushAgent = PushAgent.getInstance(mContext);

        //这个系列API用以注册/注销设备，以便服务器向启用推送服务的设备发送自定义推送。
        mPushAgent.enable();
        // The two handler fields are initialised before the constructor body runs, so they are
        // already set when initDefaultListener registers them here.
        mPushAgent.setMessageHandler(umengMessageHandler);

        mPushAgent.setNotificationClickHandler(umengNotificationClickHandler);
    }

    //umeng push
    UmengMessageHandler umengMessageHandler = new UmengMessageHandler() {
        // Acts only when the push carries a notify_type extra; the trimmed value picks the case
        // and any other value is ignored. banned either broadcasts at once when the app is in the
        // foreground or stores a frozen flag for later. trend raises two counters by one, for
        // example a dynamic-remind count of 2 to 3 and a message badge of 5 to 6, then refreshes
        // listeners and shows a system notification only when the app is in the background.
        @Override
        public void dealWithCustomMessage(Context context, UMessage uMessage) {
            super.dealWithCustomMessage(context, uMessage);
            LogUtils.d("自定义消息：" + uMessage.custom);
            if(uMessage.extra!=null &&uMessage.extra.containsKey("notify_type")){
                switch (uMessage.extra.get("notify_type").trim()){
                    case "banned"://封禁
                        if (JYApplication.isAppOnForeground())//应用前台
                        {
                            EventFactory.getInstance().sendNotification(AppConstant.ACTION_ACOUNT_BANNED);
                        } else {
                            SharedPreferencesUtil.save(SharedPreferencesUtil.IS_FROZEN_ACCOUNT, true);
                        }
                        break;
                    case "trend"://发的新动态
                        //动态提醒数目加1
                        SharedPreferencesUtil.save(IMContext.DYNAMIC_REMIND_TARGET_ID, SharedPreferencesUtil.get(IMContext.DYNAMIC_REMIND_TARGET_ID,0)+1);

                        // The message badge is bumped alongside the dynamic-remind count so the
                        // message tab badge also reflects the new activity.
                        SharedPreferencesUtil.saveBadge(SharedPreferencesUtil.BADGE_KEY_MESSAGE, SharedPreferencesUtil.getBadge(SharedPreferencesUtil.BADGE_KEY_MESSAGE) + 1);
                        //通知消息Tab刷新消息页面
                        EventFactory.getInstance().sendNotification("action_new_message");
                        //删除动态提醒对话框
                        removeConversation(Conversation.ConversationType.SYSTEM, IMContext.DYNAMIC_REMIND_TARGET_ID);
                        EventFactory.getInstance().sendNotification("action_new_dynamic_remind");
                        if (!JYApplication.isAppOnForeground()) {
                            // The outer-class qualifier makes the call go to IMEvent's own
                            // sendNotification from inside the anonymous handler.
                            IMEvent.this.sendNotification(mContext.getString(R.string.app_name), "你有新的动态，请注意查收", "你有新的动态，请注意查收");
                        }
                        break;
                }
            }
        }
    };

    /**
     * Passes the click to the superclass and logs it; no app-specific action is taken.
     */
    UmengNotificationClickHandler umengNotificationClickHandler=new UmengNotificationClickHandler(){
        @Override
        public void dealWithCustomAction(Context context, UMessage uMessage) {
            super.dealWithCustomAction(context, uMessage);
            LogUtils.d("自定义点击事件");
        }
    };

    /**
     * 发送通知
     */
    public void sendNotification(String title, String message, String ticker) {

        // Posts one notification whose tap opens the app's launch activity and which clears itself
        // on tap.
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle(title)//设置通知栏标题
                .setContentText(message)//设置通知栏显示内容
                .setAutoCancel(true)
                .setContentIntent(getDefaultIntent(Notification.FLAG_AUTO_CANCEL))
                .setTicker(ticker)//通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_launcher);
        // Always uses id 1, so each new notification replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(1, mBuilder.build());

    }

    /**
     * @param flags PendingIntent的标志
     */
    public PendingIntent getDefaultIntent(int flags) {
        // The launch intent of the app's own package is used, so a tap opens whatever activity the
        // launcher would start.
        Intent theIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        int requestCode = 1;
        // Request code and intent are identical on every call, so the system treats each result as
        // the same pending intent; the flags argument is passed through unchanged.
        return PendingIntent.getActivity(mContext, requestCode, theIntent, flags);
    }


    /**
     * 设置其它设置了的监听
     */
    public void setOtherListener() {
        //设置消息接收及连接状态监听器
        RongIMClientWrapper.setOnReceiveMessageListener(this);
        RongIMClientWrapper.setConnectionStatusListener(this);

        //自定义照相和图片
        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance()),//相机
        };
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, provider);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, provider);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, provider);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.CHATROOM, provider);
    }


    //提供用户信息

    @Override
    public UserInfo getUserInfo(String userId) {
        UserInfo info;
        if (TextUtils.isEmpty(userId)) {
            info = new UserInfo(userId, userId, null);
            return info;
        }

        int currentUserId = SharedPreferencesUtil.getCurrentUserId();
        if (TextUtils.isDigitsOnly(userId) && Integer.valueOf(userId) == currentUserId) {
            User user = mUserManager.getUserToDB(Integer.valueOf(userId));
            // A missing avatar yields a null Uri rather than parsing a null string.
            Uri uri = user.getAvatar() != null ? Uri.parse(user.getAvatar()) : null;
            info = new UserInfo(userId, user.getUsername(), uri);
            return info;
        } else if (userId.equals(IMContext.DYNAMIC_REMIND_TARGET_ID)) {
            Uri uri = Uri.parse("http://api.service.example/i/msg_icon_remind.png");
            info = new UserInfo(IMContext.DYNAMIC_REMIND_TARGET_ID, "动态提醒", uri);
        } else {
            try {
                if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
                    Friend friend = mContactsManager.getFriendByFriendId(Integer.valueOf(userId));
                    // Only status values below 4 count as a valid friend; anything else takes the
                    // clearing path below.
                    if (friend != null && friend.getStatus() < 4) {
                        info = new UserInfo(userId, friend.getName(), Uri.parse(friend.getAvatar()));
                        return info;
                    }
                    //不是有效好友的情况下，清理会话及消息
                    clearConversationAndMessage(userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            info = new UserInfo(userId, userId, null);
        }
        return info;
    }


    /**
     * 清理会话及消息
     */
    private void clearConversationAndMessage(String userId) {
        // After 20 ms both removes the private conversation with this id and clears its messages,
        // so the entry disappears from the list and its history is deleted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, userId);
                RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.PRIVATE, userId);
            }
        }, 20);
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        String id = userInfo.getUserId();
        if (TextUtils.isDigitsOnly(id)) {
            Intent it = new Intent(context, ContactDetailActivity.class);
            User user = new User();
            user.setUid(Integer.valueOf(id));
            user.setAvatar(userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
            user.setUsername(userInfo.getName());
            it.putExtra("user", user);
            it.putExtra("uid", Integer.valueOf(id));
            context.startActivity(it);
        }
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        // Rebroadcasts the long-pressed message for whichever screen listens for this action;
        // returning true consumes the event so the kit's own menu is not shown.
        Intent it = new Intent("action_long_pressed_conversation_message");
        it.putExtra("message", message);
        EventFactory.getInstance().sendNotification(it);
        return true;
    }

    @Override
    public boolean onReceived(Message message, int left) {
        //有系统消息都先更新通讯录
        if (message.getContent() instanceof ContactNotificationMessage && message.getConversationType() == Conversation.ConversationType.SYSTEM) {

            String operation = ((ContactNotificationMessage) message.getContent()).getOperation();
            //更新角标
            if (operation.equalsIgnoreCase("Request")//添加好友
                    || operation.equalsIgnoreCase("AcceptResponse"))//添加好友-同意
            {
                SharedPreferencesUtil.saveBadge(SharedPreferencesUtil.BADGE_KEY_CONTACTS, SharedPreferencesUtil.getBadge(SharedPreferencesUtil.BADGE_KEY_CONTACTS) + 1);
                //通知新的好友
                EventFactory.getInstance().sendNotification("action_new_friend");
            }
            // Runs for every operation, including Delete, so the contacts screen always catches up
            // with the server after a system contact message.
            refreshContactsList();
            //过滤掉所有系统消息会话
            removeConversation(Conversation.ConversationType.SYSTEM, message.getTargetId());

            //同时删除另一方会话
            if (operation.equalsIgnoreCase("Delete")) {
                String uid = ((ContactNotificationMessage) message.getContent()).getSourceUserId();
                // Two delayed steps: removal after 10 ms, then the second removal plus message
                // clearing after 20 ms.
                removeConversation(Conversation.ConversationType.PRIVATE, uid);
                clearConversationAndMessage(uid);
            }
        } else {
            //提示类消息不增加消息数角标
            if(!(message.getContent() instanceof InformationNotificationMessage)){
                SharedPreferencesUtil.saveBadge(SharedPreferencesUtil.BADGE_KEY_MESSAGE, SharedPreferencesUtil.getBadge(SharedPreferencesUtil.BADGE_KEY_MESSAGE) + 1);
            }

            //通知消息Tab刷新消息页面
            EventFactory.getInstance().sendNotification("action_new_message");

            // A message addressed to the dynamic-remind target also removes the system
            // conversation with that id and tells listeners a new reminder arrived.
            if(message.getTargetId().equals(IMContext.DYNAMIC_REMIND_TARGET_ID))//动态提醒，删除另一个会话
            {
                removeConversation(Conversation.ConversationType.SYSTEM, IMContext.DYNAMIC_REMIND_TARGET_ID);
                EventFactory.getInstance().sendNotification("action_new_dynamic_remind");
            }
        }

        if (message.getContent() instanceof InformationNotificationMessage) {

            String operation = ((InformationNotificationMessage) message.getContent()).getExtra();
            //更新角标
            if ("Request".equalsIgnoreCase(operation))//添加好友
            {
                SharedPreferencesUtil.saveBadge(SharedPreferencesUtil.BADGE_KEY_CONTACTS, SharedPreferencesUtil.getBadge(SharedPreferencesUtil.BADGE_KEY_CONTACTS) + 1);
                //通知新的好友
                EventFactory.getInstance().sendNotification("action_new_friend");
            }

            refreshContactsList();
        }
        // Returning false for every message leaves further delivery to the kit.
        return false;
    }

    /**
     * 刷新好友列表
     */
    private void refreshContactsList() {
        //更新通讯录界面
        mContactsManager.getAllFriendList(SharedPreferencesUtil.getCurrentUserId(), new OnFinishListener<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friendList) {

                EventFactory.getInstance().sendNotification(AppConstant.ACTION_FRIEND_CHANGED);//好友变化了
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 删除会话
     */
    private void removeConversation(final Conversation.ConversationType type, final String targetId) {
        // Waits 10 ms on mHandler's thread and skips the removal if the IM client is not available
        // when the task runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RongIM.getInstance().getRongIMClient() != null) {
                    RongIM.getInstance().getRongIMClient().removeConversation(type,
                            targetId);
                }
            }
        }, 10);
    }

    //连接状态变化
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case DISCONNECTED:
                break;
            case CONNECTED:
                break;
            case CONNECTING:
                break;
            case NETWORK_UNAVAILABLE:

                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:

                break;
        }

    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation)
    {
    // 长按会话条目时执行此方法，UIConversation 为会话条目的数据模型，可以获取会话 id，会话类型等信息。
        //产生通知，交由注册实现或者子类实现。。。。
        Intent intent = new Intent("ACTION_LONG_PRESSED_CONVERSATION");
        // Rebroadcasts the pressed conversation under an action name; returning true consumes the
        // long press so the kit shows nothing itself.
        intent.putExtra("uiConversation", uiConversation);
        EventFactory.getInstance().sendNotification(intent);
        return true;
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation)
    {
        //点击会话项
        if(uiConversation.getConversationType() == Conversation.ConversationType.SYSTEM)
        {
        }
        // Returns false for every type, system conversations included, so the kit's normal click
        // handling always proceeds.
        return false;
    }
}
