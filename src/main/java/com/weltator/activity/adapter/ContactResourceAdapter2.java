/*
 * Lists ChildrenData names, each with a checkbox whose state comes from whether the item's id is
 * in ltIds. Each row's ViewHolder holds the current item's id and name and is set as the
 * checkbox's tag. Every check change is forwarded to the registered listener with the checkbox, so
 * the listener can read which item changed from that tag.
 */
package com.weltator.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.ChildrenData;

import java.util.List;

public class ContactResourceAdapter2 extends BaseAdapter {
private Context mContext;

    /** 数据 */
    private List<ChildrenData> list = null;

    /**
     * Read only here; membership of an item's id decides its checkbox state on every bind.
     */
    private List<Integer> ltIds;

    public ContactResourceAdapter2(Context mContext, List<ChildrenData> list, List<Integer> ltIds) {
        this.mContext = mContext;
        this.list = list;
        this.ltIds = ltIds;
    }

    /**
     * 刷新Listview
     *
     * @param list
     */
    public void updateListView(List<ChildrenData> list) {
        this.list = list;
        notifyDataSetChanged();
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
    public View getView(final int position, View view, ViewGroup arg2) {
        ChildrenData mContent = list.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_workfunciony2, null);
            viewHolder.tvWorkFunction = (TextView) view
                    .findViewById(R.id.tv_workfunction);
            // Shared row layout: the arrow is hidden and the checkbox shown for this multi-select
            // list.
            ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            ivArrow.setVisibility(View.GONE);
            viewHolder.cbCheck = (CheckBox) view.findViewById(R.id.cb_select);
            viewHolder.cbCheck.setVisibility(View.VISIBLE);
            view.setTag(viewHolder);
            // Registered once per row and reads listener at event time, so it may be set after the
            // rows are created.
            viewHolder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onCheckBoxChange(buttonView, isChecked);
                    }
                }
            });
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Tag, id and name are refreshed before setChecked below, because setChecked calls the
        // change listener when the state flips and that callback must see this row's data.
        viewHolder.cbCheck.setTag(viewHolder);
        viewHolder.id = mContent.getId();
        viewHolder.name = mContent.getName();
        viewHolder.tvWorkFunction.setText(mContent.getName());

        // With a recycled row that was checked and a new id not in ltIds, setChecked(false) fires
        // the listener with false and this row's holder.
        if(ltIds.contains(mContent.getId())){
            viewHolder.cbCheck.setChecked(true);
        }else{
            viewHolder.cbCheck.setChecked(false);
        }
        return view;
    }

    /**
     * Public so the listener can read id and name from the checkbox tag.
     */
    public static final class ViewHolder {
        TextView tvWorkFunction;
        CheckBox cbCheck;
        public int id;
        public String name;
    }

    private OnItemClickListener listener;

    /**
     * Receives the checkbox and its new state; the row's holder is in the view's tag.
     */
    public interface OnItemClickListener {
        void onCheckBoxChange(View v, boolean bool);
    }

    public void setCheckBoxChangeListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
