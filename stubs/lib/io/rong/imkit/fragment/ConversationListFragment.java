// Replaces ConversationListFragment of the RongCloud IM kit: a small replacement written for this project.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sea_monster.resource.Resource;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * The conversation list: portrait and name from the app's UserInfoProvider, the last message and the unread
 * count; top conversations first. Clicks go to the app's ConversationListBehaviorListener; a click it does not
 * consume opens the chat.
 */
public class ConversationListFragment extends Fragment {
    private Uri mUri;
    private final List<Conversation> mItems = new ArrayList<>();
    private BaseAdapter mAdapter;
    private final Runnable mWatcher = this::refresh;

    /**
     * {@code rong://<package>/conversationlist?private=false&...}: only the types named in the query are listed.
     */
    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(mItems.get(position), (LinearLayout) convertView, parent.getContext());
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Conversation c = mItems.get(position);
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            if (listener == null || !listener.onConversationClick(getActivity(), view, UIConversation.obtain(c))) {
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(), null);
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            return listener != null && listener.onConversationLongClick(getActivity(), view, UIConversation.obtain(mItems.get(position)));
        });
        RongIM.getInstance().getRongIMClient().addConversationWatcher(mWatcher);
        refresh();
        return list;
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().getRongIMClient().removeConversationWatcher(mWatcher);
        super.onDestroyView();
    }

    private void refresh() {
        mItems.clear();
        for (Conversation c : RongIM.getInstance().getRongIMClient().getConversationList()) {
            // Only the presence of the type's parameter counts; its value is ignored. The kit
            // reads "true" as showing that type's conversations aggregated into a single row. Here
            // every matching conversation gets its own row whatever the value.
            if (mUri == null || mUri.getQueryParameter(c.getConversationType().getName()) != null) {
                mItems.add(c);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private View row(Conversation c, LinearLayout row, Context context) {
        if (row == null) {
            float dp = context.getResources().getDisplayMetrics().density;
            int d4 = Math.round(4 * dp), d10 = Math.round(10 * dp), d48 = Math.round(48 * dp);
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(d10, d10, d10, d10);
            row.addView(new AsyncImageView(context), new LinearLayout.LayoutParams(d48, d48));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(d10, 0, d10, 0);
            TextView title = new TextView(context);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            texts.addView(title);
            TextView content = new TextView(context);
            content.setSingleLine();
            texts.addView(content);
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView unread = new TextView(context);
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(d4, 0, d4, 0);
            row.addView(unread);
        }
        UserInfo info = RongIM.getInstance().getUserInfo(c.getTargetId());
        AsyncImageView portrait = (AsyncImageView) row.getChildAt(0);
        portrait.setImageDrawable(null);
        portrait.setResource(info.getPortraitUri() == null ? null : new Resource(info.getPortraitUri()));
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(info.getName());
        ((TextView) texts.getChildAt(1)).setText(c.getLatestMessage() == null ? "" : c.getLatestMessage().toString());
        TextView unread = (TextView) row.getChildAt(2);
        unread.setText(String.valueOf(c.getUnreadMessageCount()));
        unread.setVisibility(c.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
        row.setBackgroundColor(c.isTop() ? 0xFFF2F2F2 : Color.TRANSPARENT);
        return row;
    }
}
