/*
 * Shows settings for one chat conversation, whose target and type come from the intent's data URI.
 * The only action is a report button. It is hidden for system conversations, for the
 * "dynamic_remind" target and for both public-service types. When the button is visible, a click
 * opens ReportActivity for that target.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.weltator.R;
import com.weltator.util.ToastUtils;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * Conversation Setting
 */
@ContentView(R.layout.activity_conversation_setting)
public class ConversationSettingActivity extends BaseActivity implements TitleBar.OnTitleBarListener{
    @ViewInject(R.id.btn_report)
    private Button btn_report;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private String mTargetIds;
    @Override
    protected void init() {
        displayTitleBar();
        getTitleBar().setLeftText(getString(R.string.back));
        getTitleBar().setTitle(getString(R.string.conversation_setting));
        getTitleBar().setOnTitleBarListener(this);

        getIntentData(getIntent());
        initView();
    }
    private void getIntentData(Intent intent) {

        // The URI query carries "targetId" and "targetIds", and its last path segment names the
        // conversation type, e.g. ".../conversationSetting/system" gives "system".
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");

        // Uppercasing with Locale.US keeps the enum lookup independent of the device language.
        // "system" becomes "SYSTEM" and so SYSTEM. An unknown segment makes valueOf throw.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment().toUpperCase(Locale.US));
    }

    private void initView(){
        if(mConversationType == Conversation.ConversationType.SYSTEM || mTargetId.equals("dynamic_remind") || mConversationType ==  Conversation.ConversationType.APP_PUBLIC_SERVICE || mConversationType ==  Conversation.ConversationType.PUBLIC_SERVICE){
            btn_report.setVisibility(View.GONE);
        }else{
            btn_report.setVisibility(View.VISIBLE);
        }

    }
    @OnClick(R.id.btn_report)
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_report:
                ToastUtils.showShort(this,getString(R.string.report));
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("targetId",mTargetId);
                // The target id is sent both as a string and parsed to an integer "moduleid", with
                // the module fixed to "user".
                intent.putExtra("moduleid",Integer.valueOf(mTargetId));
                intent.putExtra("module", "user");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }
}
