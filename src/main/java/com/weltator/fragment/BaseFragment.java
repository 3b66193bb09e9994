/*
 * Base for the app's fragments: onCreateView stacks a hidden title bar above the subclass layout
 * in a vertical frame, injects the views, then calls the subclass init.
 */
package com.weltator.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltator.R;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.ViewUtils;

/**
 * 所有Fragment的基类：布局上方放一个默认隐藏的标题栏
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Created in onCreateView, so displayTitleBar and getTitleBar need the view to exist first.
     */
    private TitleBar mTitleBar;

    /**
     * 布局id
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化
     */
    protected abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout frame = new LinearLayout(getActivity());
        frame.setOrientation(LinearLayout.VERTICAL);

        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setVisibility(View.GONE);
        frame.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.title_bar_height)));

        // Not attached here; it is added below with height 0 and weight 1, so it takes all the
        // height left under the title bar.
        View content = inflater.inflate(getLayoutResId(), frame, false);
        frame.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Injection covers the whole frame before init runs, so @ViewInject fields are already set
        // when init uses them.
        ViewUtils.inject(this, frame);
        init();
        return frame;
    }

    /**
     * 显示标题栏
     */
    public void displayTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }
}
