package com.weltator.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.util.AppUtil;

import java.util.List;

/**
 * Cells of the Square grid, built in code: an icon (iv_home_grid_logo) over the cell's title
 * (tv_home_grid_item_content, hidden when the title is empty). Three columns in two rows fill a
 * grid as tall as the screen is wide.
 */
public class SquareGridAdapter extends BaseAdapter {

    /** The caller's list, kept by reference: items added later show on the next bind. */
    private List<GridItem> items;
    private Context mContext;

    public SquareGridAdapter(List<GridItem> items, Context mContext) {
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GridItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createCell();
        }
        GridItem item = items.get(position);
        ImageView logo = (ImageView) convertView.findViewById(R.id.iv_home_grid_logo);
        TextView title = (TextView) convertView.findViewById(R.id.tv_home_grid_item_content);
        logo.setImageResource(item.iconResId);
        logo.setVisibility(View.VISIBLE);
        title.setText(item.title);
        title.setVisibility(TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private View createCell() {
        LinearLayout cell = new LinearLayout(mContext);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        // two rows in a grid as tall as the screen is wide, less the 1dp row gap
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtil.getScreenWidth() / 2 - AppUtil.dip2px(1)));

        ImageView logo = new ImageView(mContext);
        logo.setId(R.id.iv_home_grid_logo);
        cell.addView(logo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(mContext);
        title.setId(R.id.tv_home_grid_item_content);
        title.setTextSize(14);
        title.setTextColor(mContext.getResources().getColor(R.color.main_text));
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, AppUtil.dip2px(8), 0, 0);
        cell.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    /**
     * One cell: mod 0 opens a screen, mod 1 only flashes the "please wait" hint.
     */
    public static class GridItem {
        public String title;
        public int iconResId;
        public int mod;

        /** content (the "please wait" text) is not kept: nothing reads it. */
        public GridItem(String title, int iconResId, String content, int mod) {
            this.title = title;
            this.iconResId = iconResId;
            this.mod = mod;
        }
    }
}
