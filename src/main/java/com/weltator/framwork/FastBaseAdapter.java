/*
 * Base list adapter whose rows are FastItemView instances. setData swaps the backing list and
 * redraws. getView reuses a recycled row when it is a FastItemView, otherwise asks the subclass
 * for a new one, then binds the item with init.
 */
package com.weltator.framwork;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速列表适配器：每一行是一个FastItemView
 */
public abstract class FastBaseAdapter<T> extends BaseAdapter {

    private List<T> data = new ArrayList<T>();

    /**
     * 每一行的View
     */
    protected abstract FastItemView getItemView(Context mContext);

    /**
     * 设置数据并刷新
     */
    public void setData(List<T> data) {
        // The caller's list is kept as is, not copied; null becomes an empty list, so getCount
        // sees zero.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FastItemView<T> itemView;
        // A recycled view of any other type is ignored and a fresh row is made; the cast assumes
        // getItemView returns rows typed for T.
        if (convertView instanceof FastItemView) {
            itemView = (FastItemView<T>) convertView;
        } else {
            itemView = getItemView(parent.getContext());
        }
        itemView.init(getItem(position));
        return itemView;
    }
}
