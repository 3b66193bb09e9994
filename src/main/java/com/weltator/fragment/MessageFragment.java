/*
 * Shows the message tab: a RongIM conversation list embedded in a container, plus a separate
 * "dynamic remind" row driven by two SharedPreferences values. The "dynamic_remind" count and the
 * "CONVERSATION_SHOW_DYNAMIC_KEY" flag are shared state. initDynamicRemind reads both and sets the
 * flag when the count is positive. Opening the row resets the count, and removing the row from its
 * long-press dialog clears both. EventFactory broadcasts for a new remind, a long-pressed
 * conversation or a long-pressed dynamic row all arrive at onEventResponse. It either redraws the
 * row or shows the matching ListDialog.
 */
package com.weltator.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.activity.DynamicRemindActivity;
import com.weltator.util.DateFormatUtils;
import com.weltator.util.EventFactory;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.widget.ListDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.PublicServiceProfileList;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment implements EventFactory.EventListener,View.OnLongClickListener{
    public static final String ACTION_LONG_PRESSED_CONVERSATION = "ACTION_LONG_PRESSED_CONVERSATION";
    public static final String ACTION_LONG_PRESSED_DYNAMIC_CONVERSATION = "ACTION_LONG_PRESSED_DYNAMIC_CONVERSATION";
    public static final String EVENT_ACTION_NEW_DYNAMIC_REMIND = "action_new_dynamic_remind";
    @ViewInject(R.id.rl_dynamic)
    private View dynamicView;
    Handler mHandler = new Handler();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void init() {
        // The listener is registered last, so an event is handled only after the row's long-click
        // handler is set, the conversation list is embedded and the row has been drawn once.
        displayTitleBar();
        getTitleBar().setTitle("消息");
        dynamicView.setOnLongClickListener(this);
        enterfragment();
        initDynamicRemind();
        EventFactory.getInstance().registerListener(this, EVENT_ACTION_NEW_DYNAMIC_REMIND ,ACTION_LONG_PRESSED_CONVERSATION,ACTION_LONG_PRESSED_DYNAMIC_CONVERSATION);
    }

    /**
     * Embeds the conversation list into R.id.conversation_content. The transaction uses the
     * activity's fragment manager, so the list is added to the activity rather than as a child of
     * this fragment. replace drops the list that an earlier view of this fragment left there.
     */
    private void enterfragment() {
        ConversationListFragment fragment = new ConversationListFragment();
        // Every listed conversation type gets the query value "false". The list then shows
        // conversations of those types one by one rather than grouped.
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//公共服务号
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统消息
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")// 商户服务号
                .build();

        fragment.setUri(uri);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.conversation_content, fragment);
        transaction.commit();
    }

    private void test() {
        RongIM.getInstance().getRongIMClient().searchPublicService(RongIMClient.SearchType.EXACT, "weltator", new RongIMClient.ResultCallback<PublicServiceProfileList>() {
            @Override
            public void onSuccess(PublicServiceProfileList publicServiceProfileList) {
                ArrayList<PublicServiceProfile> publicServiceData = publicServiceProfileList.getPublicServiceData();
                for (PublicServiceProfile psp : publicServiceData) {
                    RongIM.getInstance().startConversation(getActivity(), psp.getConversationType(), psp.getTargetId(), psp.getTargetId());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Only rl_dynamic is bound, so any click reaching this method opens the dynamic remind screen.
     */
    @OnClick({R.id.rl_dynamic})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dynamic:
                jumpToDynamic();
                break;
        }
    }

    /**
     * 长按的弹窗
     */
    private void showDynamicLongPressedHint() {
        // Without an activity there is no context for the dialog, so the long press is then
        // ignored.
        if (getActivity() != null) {
            ListDialog listDialog = new ListDialog(getActivity());
            String removeString = getString(R.string.rc_conversation_list_dialog_remove);
            String[] items = new String[]{removeString};
            listDialog.setItems(items);
            listDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(String title, int position) {
                    // The count and the flag are both cleared. initDynamicRemind shows the row
                    // only when the flag is true, so the row stays hidden until a later positive
                    // count sets the flag again.
                    SharedPreferencesUtil.save("dynamic_remind",0);
                    SharedPreferencesUtil.save("CONVERSATION_SHOW_DYNAMIC_KEY",false);
                    dynamicView.setVisibility(View.GONE);
                }
            });
            listDialog.show();
        }
    }

    private void jumpToDynamic() {
        // FLAG_ACTIVITY_NEW_TASK starts the remind screen as a new task rather than on the current
        // back stack.
        Intent intent = new Intent(getActivity(), DynamicRemindActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the remind ones.
        mNotificationManager.cancelAll();
        // After the reset the redraw hides the badge, time and description. The flag is left true,
        // so the row itself stays visible.
        SharedPreferencesUtil.save("dynamic_remind", 0);
        initDynamicRemind();
    }

    /**
     * Redraws the row from stored state. With a count of 3 the badge reads "3", and the
     * description and time show with the time formatted from the current clock, not from when the
     * remind arrived. With a count of 0 the badge is GONE, while the description and time turn
     * INVISIBLE and keep their space. The row's own visibility follows only the flag.
     */
    private void initDynamicRemind() {
        int count = SharedPreferencesUtil.get("dynamic_remind", 0);
        TextView tv_time = (TextView) dynamicView.findViewById(R.id.tv_time);
        TextView unread_message = (TextView) dynamicView.findViewById(R.id.tv_unread_message);
        TextView tv_des = (TextView) dynamicView.findViewById(R.id.tv_des);
        if (count > 0) {
            SharedPreferencesUtil.save("CONVERSATION_SHOW_DYNAMIC_KEY",true);
            unread_message.setVisibility(View.VISIBLE);
            unread_message.setText(String.valueOf(count));
            tv_des.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(DateFormatUtils.formatToShowDate(System.currentTimeMillis()));
        } else {
            unread_message.setVisibility(View.GONE);
            tv_des.setVisibility(View.INVISIBLE);
            tv_time.setVisibility(View.INVISIBLE);
        }
        boolean isShow = SharedPreferencesUtil.get("CONVERSATION_SHOW_DYNAMIC_KEY",false);
        dynamicView.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    /**
     * Called for a long-pressed conversation, whose UIConversation arrives as the "uiConversation"
     * parcelable extra. Item 0 toggles pinning by passing the inverse of isTop(). For a pinned
     * conversation it reads "cancel top" and unpins with false. Any other position removes the
     * conversation.
     */
    public void showListDialog(final Intent intent) {
        if (getActivity() != null) {
            final UIConversation uiConversation = intent.getParcelableExtra("uiConversation");
            ListDialog listDialog = new ListDialog(getActivity());
            String cancelTopString;
            String removeString = getString(R.string.rc_conversation_list_dialog_remove);
            String[] items;
            if (uiConversation.isTop()) {
                cancelTopString = getString(R.string.rc_conversation_list_dialog_cancel_top);
                items = new String[]{cancelTopString, removeString};

            } else {
                cancelTopString = getString(R.string.rc_conversation_list_dialog_set_top);
                items = new String[]{cancelTopString, removeString};

            }

            listDialog.setItems(items);
            listDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(String title, int position) {
                    if (position == 0)
                        RongIM.getInstance().getRongIMClient().setConversationToTop(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), !uiConversation.isTop(), null);
                    else
                        RongIM.getInstance().getRongIMClient().removeConversation(uiConversation.getConversationType(), uiConversation.getConversationTargetId());
                }
            });
            listDialog.show();
        }
    }


    @Override
    public void onEventResponse(Context context, Intent intent) {
        // Routes each action to its handler; actions not listed here fall through without effect.
        switch (intent.getAction()){
            case EVENT_ACTION_NEW_DYNAMIC_REMIND:
                initDynamicRemind();
                break;
            case ACTION_LONG_PRESSED_CONVERSATION:
                showListDialog(intent);
                break;
            case ACTION_LONG_PRESSED_DYNAMIC_CONVERSATION:
                showDynamicLongPressedHint();
                break;
        }
    }

    /**
     * Returning true consumes the long press, so the row's click handler does not also open the
     * remind screen.
     */
    @Override
    public boolean onLongClick(View v) {
        showDynamicLongPressedHint();
        return true;
    }
}
