// Replaces the chat screen of the RongCloud IM kit: a small replacement written for this project.
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Plain chat screen, opened with data {@code rong://<package>/conversation/<type>?targetId=...&title=...}:
 * the conversation's title, its messages as text lines and a text input with a send button. While shown, the
 * conversation has no unread messages.
 * The settings button opens the app's {@code im://<package>/conversationSetting/<type>?targetId=...} screen.
 */
public class ConversationActivity extends Activity {
    private Conversation.ConversationType mType;
    private String mTargetId;
    private LinearLayout mLines;
    private final Runnable mWatcher = this::refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        mType = Conversation.ConversationType.valueOf(data.getLastPathSegment().toUpperCase(Locale.ROOT));
        mTargetId = data.getQueryParameter("targetId");
        String title = data.getQueryParameter("title");
        int pad = (int) (10 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(this);
        titleView.setTextSize(18);
        titleView.setText(TextUtils.isEmpty(title) ? RongIM.getInstance().getUserInfo(mTargetId).getName() : title);
        header.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button setting = new Button(this);
        setting.setText("设置");
        setting.setOnClickListener(v -> openSetting());
        header.addView(setting);
        root.addView(header);
        mLines = new LinearLayout(this);
        mLines.setOrientation(LinearLayout.VERTICAL);
        mLines.setPadding(pad, 0, pad, pad);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(mLines);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The input row holds only a text box and a send button. It has no voice, emoji or "+"
        // extension panel as the RongCloud kit does, so this screen sends only text messages.
        LinearLayout input = new LinearLayout(this);
        input.setPadding(pad, 0, pad, pad);
        final EditText text = new EditText(this);
        input.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            if (text.getText().length() > 0) {
                RongIM.getInstance().getRongIMClient().sendTextMessage(mType, mTargetId, text.getText().toString());
                text.setText("");
            }
        });
        input.addView(send);
        root.addView(input);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongIM.getInstance().getRongIMClient().addConversationWatcher(mWatcher);
        refresh();
    }

    @Override
    protected void onPause() {
        RongIM.getInstance().getRongIMClient().removeConversationWatcher(mWatcher);
        super.onPause();
    }

    private void refresh() {
        RongIMClientWrapper client = RongIM.getInstance().getRongIMClient();
        if (client.clearMessagesUnreadStatus(mType, mTargetId)) {
            return; // the change ran mWatcher, which has built the lines
        }
        mLines.removeAllViews();
        Conversation conversation = client.getConversation(mType, mTargetId);
        if (conversation == null) {
            return;
        }
        // Each message becomes one plain text line of the sender's name and content. No portraits
        // are drawn, so onUserPortraitClick is never called here, unlike the RongCloud kit, which
        // calls it when a sender's portrait is tapped; only the message click and long-click
        // listeners are reached.
        for (final Message message : conversation.getMessages()) {
            TextView line = new TextView(this);
            line.setPadding(0, 8, 0, 8);
            line.setText(RongIM.getInstance().getUserInfo(message.getSenderUserId()).getName() + ": " + message.getContent());
            line.setOnClickListener(v -> {
                if (RongIM.getConversationBehaviorListener() != null) {
                    RongIM.getConversationBehaviorListener().onMessageClick(this, v, message);
                }
            });
            line.setOnLongClickListener(v -> RongIM.getConversationBehaviorListener() != null
                    && RongIM.getConversationBehaviorListener().onMessageLongClick(this, v, message));
            mLines.addView(line);
        }
    }

    private void openSetting() {
        Uri uri = Uri.parse("im://" + getPackageName()).buildUpon().appendPath("conversationSetting")
                .appendPath(mType.getName()).appendQueryParameter("targetId", mTargetId).build();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(getPackageName()));
        } catch (ActivityNotFoundException e) {
            Log.w("ConversationActivity", "no conversation setting screen: " + e);
        }
    }
}
