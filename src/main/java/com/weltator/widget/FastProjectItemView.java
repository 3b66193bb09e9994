/*
 * Builds a list row in code inside getContentView and fills it from one StarProject in bindData.
 * The top part is a 60 dp logo beside a column of title, schedule with city, intro and industry;
 * below it a right-aligned row holds the praise icon, its count and the comment count. Only the
 * praise icon and the comment text get this view as click listener, and each carries the R.id that
 * tells the IStarProjectView which action was tapped. The listener is handed in through the
 * constructor and is passed the project currently shown.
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
import com.weltator.entity.StarProject;
import com.weltator.framwork.FastItemView;
import com.weltator.util.AppUtil;
import com.weltator.util.BitmapOperation;
import com.weltator.view.IStarProjectView;

/**
 * One row of the star project list, built in code: logo, title, schedule and city, intro and
 * industry, then the praise (iv_praise) and comment (iv_comment) actions, whose taps go to
 * IStarProjectView.onItemChildClick.
 */
public class FastProjectItemView extends FastItemView<StarProject> implements View.OnClickListener {

    // Assigned in getContentView, which FastItemView calls from its constructor; no initializers.
    private ImageView ivLogo;
    private TextView tvTitle;
    private TextView tvSchedule;
    private TextView tvIntro;
    private TextView tvIndustry;
    private ImageView ivPraise;
    private TextView tvPraise;
    private TextView tvComment;

    /**
     * Receives the clicks of the two action views; assigned after super(context), so it is still
     * null while getContentView runs.
     */
    private IStarProjectView listener;

    public FastProjectItemView(Context context, IStarProjectView listener) {
        super(context);
        this.listener = listener;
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

        LinearLayout top = new LinearLayout(ctx);
        top.setOrientation(LinearLayout.HORIZONTAL);
        // The logo is a fixed 60 dp square, and center crop fills it without distorting logos of
        // any shape.
        int logo = AppUtil.dip2px(60);
        ivLogo = new ImageView(ctx);
        ivLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        top.addView(ivLogo, new LinearLayout.LayoutParams(logo, logo));
        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        tvTitle = newText(ctx, 16, textColor);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvSchedule = newText(ctx, 13, getResources().getColor(R.color.main_blue));
        tvIntro = newText(ctx, 13, textColor);
        tvIntro.setMaxLines(2);
        tvIntro.setEllipsize(TextUtils.TruncateAt.END);
        tvIndustry = newText(ctx, 12, textColor);
        texts.addView(tvTitle);
        texts.addView(tvSchedule);
        texts.addView(tvIntro);
        texts.addView(tvIndustry);
        // Width 0 with weight 1 lets the text column take all width left beside the logo, so long
        // titles ellipsize instead of pushing it out.
        top.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(top);

        LinearLayout actions = new LinearLayout(ctx);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        actions.setPadding(0, pad, 0, 0);
        ivPraise = new ImageView(ctx);
        // The id lets onItemChildClick tell this icon apart from the comment text, since both
        // reach the same listener.
        ivPraise.setId(R.id.iv_praise);
        ivPraise.setOnClickListener(this);
        actions.addView(ivPraise);
        tvPraise = newText(ctx, 13, textColor);
        tvPraise.setPadding(AppUtil.dip2px(4), 0, pad * 2, 0);
        actions.addView(tvPraise);
        tvComment = newText(ctx, 13, textColor);
        // The comment count is a TextView, but its id is iv_comment, which is what the listener
        // checks.
        tvComment.setId(R.id.iv_comment);
        tvComment.setOnClickListener(this);
        actions.addView(tvComment);
        root.addView(actions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private static TextView newText(Context ctx, int sizeSp, int color) {
        TextView tv = new TextView(ctx);
        tv.setTextSize(sizeSp);
        tv.setTextColor(color);
        return tv;
    }

    @Override
    protected void bindData(StarProject project) {
        // With no 100-px logo URL a bitmap generated from the project title is shown instead, so
        // the logo is never blank.
        if (TextUtils.isEmpty(project.getLogo_100())) {
            ivLogo.setImageBitmap(BitmapOperation.genAvatarWithName(project.getTitle()));
        } else {
            BitmapOperation.getBitmapUtils(getContext()).display(ivLogo, project.getLogo_100());
        }
        tvTitle.setText(project.getTitle());
        // Joins schedule and city with " | ": "Seed" and "Shanghai" give "Seed | Shanghai", a null
        // or empty schedule gives just the city, and an empty city leaves the schedule alone.
        String schedule = project.getSchedule_text() == null ? "" : project.getSchedule_text();
        if (!TextUtils.isEmpty(project.getCity_text())) {
            schedule = TextUtils.isEmpty(schedule) ? project.getCity_text() : schedule + " | " + project.getCity_text();
        }
        tvSchedule.setText(schedule);
        tvIntro.setText(project.getIntro());
        tvIndustry.setText(project.getIndustry_direction());
        // Only is_praised == 1 shows the filled praise icon; every other value shows the normal
        // one.
        ivPraise.setImageResource(project.getIs_praised() == 1 ? R.drawable.action_praise : R.drawable.action_praise_normal);
        tvPraise.setText(String.valueOf(project.getPraise_count()));
        tvComment.setText("评论 " + project.getComment_count());
    }

    @Override
    public void onClick(View v) {
        // Forwards only when a listener was given and _data is non-null, passing the tapped view
        // so the listener can branch on its id.
        if (listener != null && _data != null) {
            listener.onItemChildClick(v, _data);
        }
    }
}
