/*
 * Shows a single on/off setting for praise notifications, stored as the boolean
 * "im_setting_praise_notification" in SharedPreferences. init reads the stored value into the
 * checkbox, and every change writes it back and shows a toast. The conversation type and target id
 * are taken from the data URI of the host activity's intent. The setting row is hidden for PRIVATE
 * and APP_PUBLIC_SERVICE conversations.
 */
package com.weltator.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class SetConversationPraiseNotificationFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener{
    @ViewInject(R.id.jy_setting_item)
    private RelativeLayout settingItemRL;
    @ViewInject(R.id.rc_title)
    private TextView titleTv;
    @ViewInject(R.id.rc_hint)
    private TextView hintTv;
    @ViewInject(R.id.rc_checkbox)
    private CheckBox toggleCb;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    @Override
    protected int getLayoutResId() {
        return R.layout.jy_fr_base_setting;
    }

    @Override
    protected void init() {
        titleTv.setText(getString(R.string.praise_notification));

        hintTv.setText(getString(R.string.praise_notification_hint));
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            // Without a data URI the type stays null, and the setting row remains visible.
            if (intent.getData() != null) {
                // Upper-casing maps a segment such as "private" onto the PRIVATE constant, under
                // any device locale.
                mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
                mTargetId = intent.getData().getQueryParameter("targetId");
            }
        }

        // Only PRIVATE and APP_PUBLIC_SERVICE hide the row; any other type or a null type keeps it
        // shown.
        if (mConversationType == Conversation.ConversationType.PRIVATE || mConversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            settingItemRL.setVisibility(View.GONE);
        }

        boolean isNotification = SharedPreferencesUtil.get("im_setting_praise_notification",false);
        // The checkbox is set before the listener is attached, so restoring the saved value does
        // not re-save it or show a toast.
        toggleCb.setChecked(isNotification);
        toggleCb.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new state is saved on every change, before the toast that names it.
        SharedPreferencesUtil.save("im_setting_praise_notification",isChecked);
        if(isChecked) {
            ToastUtils.showShort(getActivity(),getString(R.string.praise_notification));
        }else{
            ToastUtils.showShort(getActivity(),getString(R.string.cancel_praise_notification));
        }
    }
}
