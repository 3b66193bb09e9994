/*
 * Shows a city list loaded through CityPresenter, with a letter side bar for jumping and a search
 * mode opened from the search row. init sets up the title bar and asks the presenter for data, and
 * the presenter answers through updateCity and updateSearchCity. Tapping a city in either list
 * puts its name under "cityName" in the starting intent, sets result code 1 and closes the screen.
 * bIsTitleBarSearch records whether search mode is open, and hideSearchView undoes every view
 * change that opening search or showing results made.
 */
package com.weltator.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.activity.adapter.SelectCityAdapter;
import com.weltator.entity.City;
import com.weltator.presenter.CityPresenter;
import com.weltator.util.AppUtil;
import com.weltator.util.ToastUtils;
import com.weltator.view.ISelectCityView;
import com.weltator.view.SideBar;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

@ContentView(R.layout.activity_selectcity)
public class SelectCityActivity extends BaseActivity implements TitleBar.OnTitleBarListener,ISelectCityView,TitleBar.OnSearchBarListener{
    private TitleBar mTitleBar;
    @ViewInject(R.id.sidrbar)
    private SideBar sbar;
    private SelectCityAdapter adapter;
    @ViewInject(R.id.lv_city)
    ListView lv_city;
    @ViewInject(R.id.tv_showletters)
    private TextView tv_letters;
    private CityPresenter cp;
    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;
    @ViewInject(R.id.ll_noresult)
    private LinearLayout ll_noresult;
    @ViewInject(R.id.lv_search_city)
    ListView lv_search_city;
    @ViewInject(R.id.iv_transparent2_bg)
    private ImageView iv_bg;
    private SelectCityAdapter searchAdapter;
    /**
     * True from a tap on the search row until hideSearchView; updateSearchCity shows nothing while
     * it is false, so results that arrive after search closes stay hidden.
     */
    private boolean bIsTitleBarSearch;

    @Override
    protected void init() {
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(getString(R.string.str_selectcity_title));
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setOnTitleBarListener(this);
        cp = new CityPresenter(this);
        // The list comes back through the updateCity callback, not as a return value.
        cp.getCityList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
    @Override
    public void onRightClick(View v) {

    }
    @OnClick(R.id.ll_search)
    public void onClick(View v){
        switch (v.getId()){
            case R.id.ll_search:
                ll_search.setVisibility(View.GONE);
                iv_bg.setVisibility(View.VISIBLE);
                mTitleBar.setSearchBarEnabled(true);
                bIsTitleBarSearch = true;
                // The search listener is registered only when search mode opens, so
                // onSearchTextChanged can't run before the first tap on the search row.
                mTitleBar.setOnSearchBarListener(this);
                break;
        }
    }
    @Override
    public void updateCity(final List<City> ls) {
        if(ls != null){
            // The adapter and both listeners are built once, on the first non-null list. Later
            // lists only refresh that adapter, so the listeners keep reading the same instance.
            if(adapter == null){
                adapter = new SelectCityAdapter(this,ls,false);
                lv_city.setAdapter(adapter);
                sbar.setTextView(tv_letters);
                sbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // Only the first character of the touched letter is looked up; -1 means no
                        // section starts with it, and the list stays where it is.
                        int position = adapter.getPositionForSection(s.charAt(0));
                        if(position != -1){
                            lv_city.setSelection(position);
                        }
                    }
                });
                lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The starting intent is reused to carry the result back, and result code
                        // 1 is what the caller sees.
                        Intent intent = getIntent();
                        intent.putExtra("cityName",((City)adapter.getItem(position)).getCityName());
                        setResult(1,intent);
                        finish();
                    }
                });
            }else{
                adapter.updateListView(ls);
            }
        }
    }

    @Override
    public void updateSearchCity(List<City> ls) {
        // A null or empty result leaves the current search list as it is. The no-result panel and
        // the results are shown only while the search bar is open.
        if(ls == null || ls.size() == 0){
            if(bIsTitleBarSearch)
                ll_noresult.setVisibility(View.VISIBLE);
        } else if(bIsTitleBarSearch){
            ll_noresult.setVisibility(View.GONE);
            iv_bg.setBackgroundColor(getResources().getColor(R.color.white));
            lv_search_city.setVisibility(View.VISIBLE);
            if(searchAdapter == null){
                searchAdapter = new SelectCityAdapter(this,ls,true);
                lv_search_city.setAdapter(searchAdapter);
                lv_search_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        ToastUtils.showShort(SelectCityActivity.this, ((City) searchAdapter.getItem(position)).getCityName());
                        // The keyboard opened for the search bar is hidden before the screen
                        // closes.
                        AppUtil.hideSoftInputFromWindow(lv_city);
                        Intent intent = getIntent();
                        intent.putExtra("cityName",((City)searchAdapter.getItem(position)).getCityName());
                        setResult(1,intent);
                        finish();
                    }
                });
            } else{
                searchAdapter.updateListView(ls);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A first Back press (repeat count 0) while the results or the overlay are visible closes
        // search mode and is consumed, so the screen itself stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() ==0 &&
                (lv_search_city.getVisibility() == View.VISIBLE || iv_bg.getVisibility() == View.VISIBLE)){
            hideSearchView();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSearchTextChanged(String text) {
        // Empty text hides the results and sends no query; the no-result panel keeps its current
        // state.
        if(TextUtils.isEmpty(text)){
            lv_search_city.setVisibility(View.GONE);
        }else{
            lv_search_city.setVisibility(View.VISIBLE);
            cp.searchCityList(text);
        }
    }

    @Override
    public void onCancelClick() {
        hideSearchView();
    }

    private void hideSearchView () {
        lv_search_city.setVisibility(View.GONE);
        iv_bg.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        ll_noresult.setVisibility(View.GONE);
        mTitleBar.setSearchBarEnabled(false);
        bIsTitleBarSearch = false;
        // Puts back the overlay colour that updateSearchCity replaced with white when results
        // arrived.
        iv_bg.setBackgroundColor(getResources().getColor(R.color.transparent2));
    }
}
