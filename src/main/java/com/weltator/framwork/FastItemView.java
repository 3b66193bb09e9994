/*
 * Base row view for list adapters: the constructor inflates the subclass layout into this
 * LinearLayout and injects its annotated views. init then stores the item and calls bindData.
 */
package com.weltator.framwork;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;

/**
 * 关于快速加载单条记录View
 */
public abstract class FastItemView<T> extends LinearLayout {
	protected T _data;

	public FastItemView(Context context) {
		super(context);
		// This runs inside the superclass constructor, so subclass field initializers have not run
		// yet when getContentView executes.
		View view = getContentView(LayoutInflater.from(context));
		addView(view);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		ViewUtils.inject(this);
	}

	protected abstract View getContentView(LayoutInflater inflater);


	protected abstract void bindData(T object);

	public void init(T data) {
		_data = data;
		bindData(_data);
	}
}
