/*
 * Runs the bottom tab bar: four radio buttons, each showing a top icon and text whose drawable and
 * color switch between normal and selected states. init loads and sizes all eight icons before the
 * listeners are attached. It then creates the presenter and the four page fragments before
 * checking the square tab. That check fires onCheckedChanged and shows the first page. Each later
 * selection asks the presenter to switch to the same page fragment instance created in init. Each
 * deselection only restores the normal icon and color.
 */
package com.weltator.fragment;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weltator.R;
import com.weltator.activity.MainActivity;
import com.weltator.presenter.IMainPresenter;
import com.weltator.presenter.MainPresenterImpl;
import com.lidroid.xutils.view.annotation.ViewInject;

public class NavigationBarFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener{
    @ViewInject(R.id.rg_tab)
    private RadioGroup nav_content;
    @ViewInject(R.id.rb_tab_square)
    private RadioButton nav_square;
    @ViewInject(R.id.rb_tab_message)
    private RadioButton nav_message;
    @ViewInject(R.id.rb_tab_contacts)
    private RadioButton nav_contacts;
    @ViewInject(R.id.rb_tab_wo)
    private RadioButton nav_wo;

    private Drawable square_normal;
    private Drawable square_select;
    private Drawable msg_normal;
    private Drawable msg_select;
    private Drawable contacts_normal;
    private Drawable contacts_select;
    private Drawable me_normal;
    private Drawable me_select;

    /**
     * Pixel sizes from dimension resources, used as the bounds of every tab icon.
     */
    private int nav_item_width;
    private int nav_item_height;

    private IMainPresenter mainPresenter;

    private SquareFragment mSquareFragment;
    private MessageFragment mMessageFragment;
    private ContactsFragment mContactsFragment;
    private MineFragment mMineFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_navigationbar;
    }

    @Override
    protected void init() {

        initNavIcon();
        setListener();
        // The host activity must be a MainActivity, or this cast throws.
        mainPresenter = new MainPresenterImpl((MainActivity)getActivity());//mainPresenter的初始化
        // Each page fragment is created once here and reused on every tab switch, so a page is not
        // rebuilt when its tab is selected again.
        mSquareFragment = new SquareFragment();
        mMessageFragment = new MessageFragment();
        mContactsFragment = new ContactsFragment();
        mMineFragment = new MineFragment();
        // This must come after the presenter and fragments exist: checking fires onCheckedChanged,
        // which calls switchPage(mSquareFragment).
        nav_square.setChecked(true);
    }

    private void initNavIcon() {

        nav_item_width = getResources().getDimensionPixelSize(R.dimen.nav_item_width);
        nav_item_height = getResources().getDimensionPixelSize(R.dimen.nav_item_height);
        square_normal = getResources().getDrawable(R.drawable.tab_square);
        square_select = getResources().getDrawable(R.drawable.tab_square_pre);
        msg_normal = getResources().getDrawable(R.drawable.tab_msg);
        msg_select = getResources().getDrawable(R.drawable.tab_msg_pre);
        contacts_normal = getResources().getDrawable(R.drawable.tab_contacts);
        contacts_select = getResources().getDrawable(R.drawable.tab_contacts_pre);
        me_normal = getResources().getDrawable(R.drawable.tab_me);
        me_select = getResources().getDrawable(R.drawable.tab_me_pre);

        // setCompoundDrawables draws each drawable within its own bounds, so all eight need
        // explicit bounds to appear at the same size.
        square_normal.setBounds(0, 0, nav_item_width, nav_item_height);
        square_select.setBounds(0, 0, nav_item_width, nav_item_height);
        msg_normal.setBounds(0, 0, nav_item_width, nav_item_height);
        msg_select.setBounds(0, 0, nav_item_width, nav_item_height);
        contacts_normal.setBounds(0, 0, nav_item_width, nav_item_height);
        contacts_select.setBounds(0, 0, nav_item_width, nav_item_height);
        me_normal.setBounds(0, 0, nav_item_width, nav_item_height);
        me_select.setBounds(0, 0, nav_item_width, nav_item_height);

        nav_square.setCompoundDrawables(null, square_normal, null, null);
        nav_message.setCompoundDrawables(null, msg_normal, null, null);
        nav_contacts.setCompoundDrawables(null, contacts_normal, null, null);
        nav_wo.setCompoundDrawables(null, me_normal, null, null);
    }

    private void setListener() {
        nav_square.setOnCheckedChangeListener(this);
        nav_message.setOnCheckedChangeListener(this);
        nav_contacts.setOnCheckedChangeListener(this);
        nav_wo.setOnCheckedChangeListener(this);
    }

    /**
     * A RadioGroup reports both sides of a switch. Tapping Message while Square is selected gives
     * Square false, which restores its normal icon and color. Message gets true, which sets its
     * selected icon and color and shows the message page.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            switch (buttonView.getId()){
                case R.id.rb_tab_square:
                    nav_square.setCompoundDrawables(null,square_select,null,null);
                    mainPresenter.switchPage(mSquareFragment);
                    break;
                case R.id.rb_tab_message:
                    nav_message.setCompoundDrawables(null,msg_select,null,null);
                    mainPresenter.switchPage(mMessageFragment);
                    break;
                case R.id.rb_tab_contacts:
                    nav_contacts.setCompoundDrawables(null,contacts_select,null,null);
                    mainPresenter.switchPage(mContactsFragment);
                    break;
                case R.id.rb_tab_wo:
                    nav_wo.setCompoundDrawables(null,me_select,null,null);
                    mainPresenter.switchPage(mMineFragment);
                    break;
            }
            // The color goes to whichever button fired, so one line covers all four tabs.
            buttonView.setTextColor(getResources().getColor(R.color.nav_item_text_color_select));
        }else{
            switch (buttonView.getId()){
                case R.id.rb_tab_square:
                    nav_square.setCompoundDrawables(null,square_normal,null,null);
                    break;
                case R.id.rb_tab_message:
                    nav_message.setCompoundDrawables(null,msg_normal,null,null);
                    break;
                case R.id.rb_tab_contacts:
                    nav_contacts.setCompoundDrawables(null,contacts_normal,null,null);
                    break;
                case R.id.rb_tab_wo:
                    nav_wo.setCompoundDrawables(null,me_normal,null,null);
                    break;
            }
            buttonView.setTextColor(getResources().getColor(R.color.nav_item_text_color_normal));
        }
    }
}
