/*
 * Lists ParentData names as a single-choice column in which one row is highlighted: white
 * background, blue text and a visible blue line. All other rows get the theme background, the
 * normal text color and no line. selectPosition picks the highlighted row and is read again each
 * time a row is bound.
 */
package com.weltator.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.ParentData;

import java.util.List;

public class ContactResourceAdapter extends BaseAdapter {
private Context mContext;

    /** 数据 */
    private List<ParentData> list = null;

    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectPosition;

    public ContactResourceAdapter(Context mContext, List<ParentData> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 刷新Listview
     *
     * @param list
     */
    public void updateListView(List<ParentData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; the caller must call notifyDataSetChanged or updateListView for
     * the highlight to move.
     */
    public void setSelectedPosition(int position) {
        selectPosition = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ParentData mContent = list.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_workfunciony, null);
            viewHolder.tvWorkFunction = (TextView) view
                    .findViewById(R.id.tv_workfunction);
            viewHolder.ivLine = (ImageView) view
                    .findViewById(R.id.iv_blue_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both branches set all three properties because a recycled view still carries the
        // previous row's style.
        if (selectPosition == position) {
            viewHolder.tvWorkFunction.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.tvWorkFunction.setTextColor(mContext.getResources().getColor(R.color.main_blue));
            viewHolder.ivLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvWorkFunction.setBackgroundColor(mContext.getResources().getColor(R.color.theme_background));
            viewHolder.tvWorkFunction.setTextColor(mContext.getResources().getColor(R.color.main_text));
            viewHolder.ivLine.setVisibility(View.GONE);
        }

        viewHolder.tvWorkFunction.setText(mContent.getName());

        return view;
    }

    static final class ViewHolder {
        TextView tvWorkFunction;
        ImageView ivLine;
    }

}
