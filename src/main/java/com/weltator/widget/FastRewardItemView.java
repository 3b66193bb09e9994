/*
 * Builds a reward row in code in getContentView and fills it from one RewardWork in bindData. Four
 * stacked rows hold the author with an optional delete action, the text with a square picture a
 * third of the screen wide, the type tag with the amount, and two equal halves for praise and
 * comments. Seven parts get this view as click listener, and their R.ids tell IRewardProjectView
 * which part was tapped; the work currently shown is passed with it. doType, given to the
 * constructor, decides in bindData whether the delete action is visible.
 */
package com.weltator.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.activity.RewardProjectActivity;
import com.weltator.entity.RewardWork;
import com.weltator.entity.User;
import com.weltator.framwork.FastItemView;
import com.weltator.util.AppUtil;
import com.weltator.util.BitmapOperation;
import com.weltator.util.TypeManager;
import com.weltator.view.IRewardProjectView;

/**
 * One row of the reward list, built in code: author, text and picture, type tag and amount, then
 * praise and comment counts. Taps on the parts go to IRewardProjectView.onItemChildClick with the
 * part's id (reward_img, ll_reward_content, reward_pic, reward_type, reward_delete, ll_reward_ding,
 * ll_reward_discuss).
 */
public class FastRewardItemView extends FastItemView<RewardWork> implements View.OnClickListener {

    // Assigned in getContentView, which FastItemView calls from its constructor; these fields
    // must keep no initializer or they would be reset after it.
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvWork;
    private TextView tvDelete;
    private TextView tvContent;
    private ImageView ivPic;
    private TextView tvType;
    private TextView tvMoney;
    private ImageView ivDing;
    private TextView tvDing;
    private TextView tvDiscuss;

    private IRewardProjectView listener;
    /**
     * Compared with RewardProjectActivity.TYPE_MINE on each bind to show or hide the delete
     * action.
     */
    private int doType;

    /**
     * @param doType one of RewardProjectActivity.TYPE_*; the delete action shows only for TYPE_MINE
     */
    public FastRewardItemView(Context context, IRewardProjectView listener, int doType) {
        super(context);
        this.listener = listener;
        this.doType = doType;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        Context ctx = getContext();
        int pad = AppUtil.dip2px(10);
        int textColor = getResources().getColor(R.color.main_text);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(getResources().getColor(R.color.white));
        root.setPadding(pad, pad, pad, pad);

        // author row
        LinearLayout head = new LinearLayout(ctx);
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        int avatar = AppUtil.dip2px(40);
        ivAvatar = new ImageView(ctx);
        ivAvatar.setId(R.id.reward_img);
        ivAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        head.addView(ivAvatar, new LinearLayout.LayoutParams(avatar, avatar));
        LinearLayout names = new LinearLayout(ctx);
        names.setOrientation(LinearLayout.VERTICAL);
        names.setPadding(pad, 0, pad, 0);
        tvName = newText(ctx, 16, textColor);
        tvWork = newText(ctx, 13, textColor);
        names.addView(tvName);
        names.addView(tvWork);
        head.addView(names, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tvDelete = newText(ctx, 14, getResources().getColor(R.color.main_blue));
        tvDelete.setId(R.id.reward_delete);
        tvDelete.setText("删除");
        // Starts hidden; bindData makes it visible only when doType is TYPE_MINE.
        tvDelete.setVisibility(GONE);
        head.addView(tvDelete);
        root.addView(head);

        // text and picture
        LinearLayout content = new LinearLayout(ctx);
        content.setId(R.id.ll_reward_content);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(0, pad, 0, 0);
        tvContent = newText(ctx, 15, textColor);
        tvContent.setMaxLines(5);
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        content.addView(tvContent);
        // Square side of a third of the screen width, e.g. 1080 / 3 = 360 px on a 1080 px wide
        // screen.
        int pic = AppUtil.getScreenWidth() / 3;
        ivPic = new ImageView(ctx);
        // Has its own id and listener, so a tap on the picture reports reward_pic rather than the
        // surrounding ll_reward_content.
        ivPic.setId(R.id.reward_pic);
        ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(pic, pic);
        picParams.topMargin = pad;
        content.addView(ivPic, picParams);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // type tag and amount
        LinearLayout info = new LinearLayout(ctx);
        info.setOrientation(LinearLayout.HORIZONTAL);
        info.setGravity(Gravity.CENTER_VERTICAL);
        info.setPadding(0, pad, 0, 0);
        tvType = newText(ctx, 13, textColor);
        tvType.setId(R.id.reward_type);
        tvType.setCompoundDrawablePadding(AppUtil.dip2px(4));
        tvType.setGravity(Gravity.CENTER_VERTICAL);
        // Weight 1 makes the type tag take the free width, which pushes the amount to the right
        // end of the row.
        info.addView(tvType, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tvMoney = newText(ctx, 14, getResources().getColor(R.color.main_blue));
        info.addView(tvMoney);
        root.addView(info);

        // praise and comment
        LinearLayout actions = new LinearLayout(ctx);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setPadding(0, pad, 0, 0);
        LinearLayout ding = new LinearLayout(ctx);
        ding.setId(R.id.ll_reward_ding);
        ding.setOrientation(LinearLayout.HORIZONTAL);
        ding.setGravity(Gravity.CENTER);
        ivDing = new ImageView(ctx);
        ding.addView(ivDing);
        tvDing = newText(ctx, 13, textColor);
        tvDing.setPadding(AppUtil.dip2px(4), 0, 0, 0);
        ding.addView(tvDing);
        // The praise and comment blocks each take half of the row, with their content centred in
        // that half.
        actions.addView(ding, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout discuss = new LinearLayout(ctx);
        discuss.setId(R.id.ll_reward_discuss);
        discuss.setGravity(Gravity.CENTER);
        tvDiscuss = newText(ctx, 13, textColor);
        discuss.addView(tvDiscuss);
        actions.addView(discuss, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(actions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // tvContent is not in this list, so a tap on the text goes to its parent, content, and is
        // reported as ll_reward_content.
        View[] clickable = {ivAvatar, tvDelete, content, ivPic, tvType, ding, discuss};
        for (View v : clickable) {
            v.setOnClickListener(this);
        }
        return root;
    }

    private static TextView newText(Context ctx, int sizeSp, int color) {
        TextView tv = new TextView(ctx);
        tv.setTextSize(sizeSp);
        tv.setTextColor(color);
        return tv;
    }

    @Override
    protected void bindData(RewardWork work) {
        User user = work.getUser();
        // With no user the author row keeps whatever it showed before; only the fields below are
        // set.
        if (user != null) {
            if (TextUtils.isEmpty(user.getAvatar())) {
                ivAvatar.setImageBitmap(BitmapOperation.genAvatarWithName(user.getUsername()));
            } else {
                BitmapOperation.displayFaceRound(getContext(), ivAvatar, user.getAvatar());
            }
            tvName.setText(user.getUsername());
            // A missing company or position becomes an empty string: a null company with position
            // "CTO" gives " | CTO".
            tvWork.setText((user.getCompany() == null ? "" : user.getCompany()) + " | "
                    + (user.getPosition() == null ? "" : user.getPosition()));
        }
        // Set on every bind in both directions, so the result depends only on doType.
        tvDelete.setVisibility(doType == RewardProjectActivity.TYPE_MINE ? VISIBLE : GONE);

        tvContent.setText(work.getContent());
        // Hidden when there is no image URL so the row collapses; otherwise shown again and
        // loaded.
        if (TextUtils.isEmpty(work.getImg())) {
            ivPic.setVisibility(GONE);
        } else {
            ivPic.setVisibility(VISIBLE);
            BitmapOperation.getBitmapUtils(getContext()).display(ivPic, work.getImg());
        }

        String typeText = work.getType_text();
        // Prefers the server's type_text and falls back to TypeManager's name for the type code
        // only when that is null or empty; colour and left icon always come from the type code.
        tvType.setText(TextUtils.isEmpty(typeText) ? TypeManager.getTypeName(work.getType()) : typeText);
        tvType.setTextColor(getResources().getColor(TypeManager.getTypeColor(work.getType())));
        tvType.setCompoundDrawablesWithIntrinsicBounds(TypeManager.getTypeImg(work.getType()), 0, 0, 0);
        // The amount is shown as the value from getMoney_reward behind a yuan sign, with no
        // formatting.
        tvMoney.setText("¥" + work.getMoney_reward());

        // The reverse test of the project row: only is_praised == 0 shows the normal icon, and any
        // other value shows the filled one.
        ivDing.setImageResource(work.getIs_praised() == 0 ? R.drawable.action_praise_normal : R.drawable.action_praise);
        tvDing.setText(String.valueOf(work.getPraise_count()));
        tvDiscuss.setText("评论 " + work.getComment_count());
    }

    @Override
    public void onClick(View v) {
        // Sends the tapped view with the current work, so the listener branches on the view's id;
        // skipped when nothing is bound or no listener was given.
        if (listener != null && _data != null) {
            listener.onItemChildClick(v, _data);
        }
    }
}
