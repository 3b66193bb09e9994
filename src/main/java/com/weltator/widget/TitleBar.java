/*
 * A custom RelativeLayout that inflates the title bar layout into itself and offers a title, left
 * and right slots that each show either an image or a text button, and a search bar that starts
 * hidden. Clicks on the left or right controls go to OnTitleBarListener; search text changes and
 * the btn_cancel control go to OnSearchBarListener. Both listeners are optional and every callback
 * checks for null. setSearchBarEnabled toggles the bar together with the soft keyboard.
 */
package com.weltator.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.util.AppUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 标题栏控件
 */
public class TitleBar extends RelativeLayout implements TextWatcher {

    /**
     * 点击事件
     */
    private OnTitleBarListener listener;

    private OnSearchBarListener onSearchBarListener;
    // search_bar
    @ViewInject(R.id.search_bar)
    private View search_bar;
    // 搜索框
    @ViewInject(R.id.edit_search)
    private EditText searchEdit;
    // 左边的图片
    @ViewInject(R.id.iv_title_bar_left)
    private ImageView leftIv;
    // 右边的图片
    @ViewInject(R.id.iv_title_bar_right)
    private ImageView rightIv;
    // 中间的标题
    @ViewInject(R.id.tv_title_bar_title)
    private TextView titleTv;
    // 左边的按钮
    @ViewInject(R.id.btn_title_bar_left)
    private Button leftBtn;
    // 右边按钮
    @ViewInject(R.id.btn_title_bar_right)
    private Button rightBtn;

    public TitleBar(Context context) {
        super(context);
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 设置搜索框是否可用
     *
     * @param searchBarEnabled true可用 false不可用
     */
    public void setSearchBarEnabled(boolean searchBarEnabled) {
        // Enabling makes the field focusable, focuses it and opens the keyboard; disabling hides
        // the bar, clears hint and text and closes the keyboard.
        if (searchBarEnabled) {
            search_bar.setVisibility(VISIBLE);
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            AppUtil.showSoftKeyboard(searchEdit);
        } else {
            search_bar.setVisibility(GONE);
            searchEdit.setHint("");
            // Clearing the text fires afterTextChanged, so a set search listener receives an empty
            // keyword here.
            searchEdit.setText("");
            AppUtil.hideSoftInputFromWindow(searchEdit);
        }
    }

    /**
     * The hint is wiped each time the search bar is disabled, so set it again after re-enabling.
     */
    public void setSearchDefaultHint(String hint) {
        searchEdit.setHint(hint);
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * 设置左边的图片
     *
     * @param resId 图片id
     */
    public void setLeftImage(int resId) {
        // Left image and left text button are mutually exclusive: each setter shows its own view
        // and hides the other.
        leftBtn.setVisibility(GONE);
        leftIv.setVisibility(VISIBLE);
        leftIv.setImageResource(resId);
    }

    /**
     * 设置左边的文字
     *
     * @param text 文字
     */
    public void setLeftText(String text) {
        leftBtn.setVisibility(VISIBLE);
        leftIv.setVisibility(GONE);
        leftBtn.setText(text);
    }

    /**
     * Takes a color resource id, resolved here, not an ARGB value.
     */
    public void setLeftTextColor(int resColor) {
        leftBtn.setTextColor(getResources().getColor(resColor));
    }

    /**
     * 设置右边的图片
     *
     * @param resId 图片id
     */
    public void setRightImage(int resId) {
        // Same exclusive swap as the left side.
        rightBtn.setVisibility(GONE);
        rightIv.setVisibility(VISIBLE);
        rightIv.setImageResource(resId);
    }

    /**
     * 设置右边的文字
     *
     * @param text 文字
     */
    public void setRightText(String text) {
        rightBtn.setVisibility(VISIBLE);
        rightIv.setVisibility(GONE);
        rightBtn.setText(text);
    }

    public void setRightTextColor(int resColor) {
        rightBtn.setTextColor(getResources().getColor(resColor));
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public void setOnSearchBarListener(OnSearchBarListener onSearchBarListener) {
        this.onSearchBarListener = onSearchBarListener;
    }

    /**
     * Order matters: inject must precede any field use, and the text watcher is added only after
     * setSearchBarEnabled(false) has cleared the text, so that first clear triggers no callback.
     */
    private void initView() {
        // attachToRoot true puts the layout's children directly into this view, which is why
        // inject is given this rather than a separate view.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_title_bar, this, true);
        setBackgroundColor(getResources().getColor(R.color.title_bar_background));
        ViewUtils.inject(this);
        // 设置标题栏的高度
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
                R.dimen.title_bar_height));
        setLayoutParams(params);
        // 设置可获取焦点
        setFocusable(true);
        // 搜索框初始化时不显示
        setSearchBarEnabled(false);
        // 设置搜索框文字变化监听器
        searchEdit.addTextChangedListener(this);
    }

    /**
     * Bound by xUtils to the listed ids; left image and button share onLeftClick, right ones share
     * onRightClick.
     */
    @OnClick({R.id.btn_title_bar_left, R.id.iv_title_bar_left, R.id.btn_title_bar_right, R.id.iv_title_bar_right, R.id.btn_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_bar_left:
            case R.id.iv_title_bar_left:
                if (listener != null) {
                    listener.onLeftClick(v);
                }
                break;
            case R.id.iv_title_bar_right:
            case R.id.btn_title_bar_right:
                if (listener != null) {
                    listener.onRightClick(v);
                }
                break;
            // Cancel acts only when a search listener is set: it then hides and clears the search
            // bar, which first reports an empty keyword through onSearchTextChanged, and then
            // calls onCancelClick.
            case R.id.btn_cancel:
                if (onSearchBarListener != null) {
                    setSearchBarEnabled(false);
                    onSearchBarListener.onCancelClick();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires on every change, including the programmatic clear in setSearchBarEnabled(false),
        // passing the full current text.
        String txt = searchEdit.getText().toString();
        if (onSearchBarListener != null) {
            onSearchBarListener.onSearchTextChanged(txt);
        }

    }

    /**
     * 标题栏的事件处理
     */
    public interface OnTitleBarListener {
        public void onLeftClick(View v);

        public void onRightClick(View v);
    }

    public interface OnSearchBarListener {
        public void onSearchTextChanged(String keyWord);

        public void onCancelClick();
    }
}
