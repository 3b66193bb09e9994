package com.weltator.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.ParentData;

import java.util.List;

/**
 * Level-two industry rows (item_workfunciony2 as inflated: name with an arrow), each leading to the
 * level-three screen.
 */
public class SelectWorkFunctionAdapter2 extends BaseAdapter {
    private Context mContext;

    /** 数据 */
    private List<ParentData> list = null;

    public SelectWorkFunctionAdapter2(Context mContext, List<ParentData> list) {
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
            view.setTag(tvWorkFunction);
        } else {
            tvWorkFunction = (TextView) view.getTag();
        }
        tvWorkFunction.setText(list.get(position).getName());
        return view;
    }
}
