/*
 * Shows a single on/off setting for comment notifications. The checkbox mirrors the boolean
 * "im_setting_comment_notification" in SharedPreferences. It is read once in init and written,
 * with a toast, on every change. The conversation type and target id come from the data URI of the
 * host activity's intent. For PRIVATE and APP_PUBLIC_SERVICE conversations the whole setting row
 * is hidden.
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

public class SetConversationCommentFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener{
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
        titleTv.setText(getString(R.string.comment_notification));

        hintTv.setText(getString(R.string.comment_notification_hint));
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            // Without a data URI the type stays null, and the setting row remains visible.
            if (intent.getData() != null) {
                // The last path segment is upper-cased to match the enum constant name. For
                // example, "private" becomes PRIVATE, under any device locale.
                mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
                mTargetId = intent.getData().getQueryParameter("targetId");
            }
        }

        // Only these two conversation types hide the row; any other type or a missing type keeps
        // it.
        if (mConversationType == Conversation.ConversationType.PRIVATE || mConversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            settingItemRL.setVisibility(View.GONE);
        }

        boolean isNotification = SharedPreferencesUtil.get("im_setting_comment_notification",false);
        // The stored value is applied before the listener is attached, so restoring it does not
        // write it back or show a toast.
        toggleCb.setChecked(isNotification);
        toggleCb.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle is saved immediately; the toast then names the state just chosen.
        SharedPreferencesUtil.save("im_setting_comment_notification",isChecked);
        if(isChecked) {
            ToastUtils.showShort(getActivity(),getString(R.string.comment_notification));
        }else{
            ToastUtils.showShort(getActivity(),getString(R.string.cancel_comment_notification));
        }
    }
}
