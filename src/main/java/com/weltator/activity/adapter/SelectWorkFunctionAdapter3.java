package com.weltator.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.ChildrenData;

import java.util.List;

/**
 * Level-three industry rows, the final choice: item_workfunciony2 with its arrow hidden. The list
 * may be null when the screen got no "lt" extra.
 */
public class SelectWorkFunctionAdapter3 extends BaseAdapter {
    private Context mContext;

    /** 数据 */
    private List<ChildrenData> list = null;

    public SelectWorkFunctionAdapter3(Context mContext, List<ChildrenData> list) {
        this.mContext = mContext;
        this.list = list;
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
        return list == null ? 0 : list.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        TextView tvWorkFunction;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_workfunciony2, null);
            tvWorkFunction = (TextView) view.findViewById(R.id.tv_workfunction);
            view.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
            view.setTag(tvWorkFunction);
        } else {
            tvWorkFunction = (TextView) view.getTag();
        }
        tvWorkFunction.setText(list.get(position).getName());
        return view;
    }
}
