/*
 * Builds the square screen: a banner pager sized from the screen width with a dot indicator, above
 * a grid of six entries. init sizes the views, fills the grid, wires the adapters and then asks
 * SquarePresenter for banners. The presenter answers through loadBanner, which refills the shared
 * banners list and starts auto-scroll when there is more than one banner. onPageSelected keeps the
 * indicator in step with the pager, and onItemClick either opens a project activity or briefly
 * shows a wait hint on the tapped cell.
 */
package com.weltator.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.weltator.R;
import com.weltator.activity.RewardProjectActivity;
import com.weltator.activity.StarProjectActivity;
import com.weltator.activity.adapter.BannerAdapter;
import com.weltator.activity.adapter.SquareGridAdapter;
import com.weltator.entity.Banner;
import com.weltator.presenter.SquarePresenter;
import com.weltator.util.AppUtil;
import com.weltator.view.ISquareView;
import com.weltator.widget.FlowIndicator;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场
 */
public class SquareFragment extends BaseFragment implements ISquareView, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.vp_banner)
	private AutoScrollViewPager vp_banner;
	/**
	 * Reads from banners, which loadBanner refills in place, so notifyDataSetChanged is enough to
	 * refresh it.
	 */
	private BannerAdapter bannerAdapter;
	private List<Banner> banners = new ArrayList<Banner>();
	@ViewInject(R.id.fl_banner)
	private FrameLayout fl_banner;
	/**
	 * Auto-scroll interval in milliseconds, passed to startAutoScroll.
	 */
	private int banner_switch_delay = 3000;
	@ViewInject(R.id.f_indicator)
	private FlowIndicator f_indicator;

	/**
	 * Grid entries: mod 0 marks entries that open an activity, and mod 1 marks those that only
	 * show a wait hint.
	 */
	private List<SquareGridAdapter.GridItem> gridItems = new ArrayList<SquareGridAdapter.GridItem>();
	@ViewInject(R.id.grid_view)
	private GridView gridView;
	private SquareGridAdapter gridAdapter;

	private SquarePresenter squarePresenter;

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_squares;
	}

	@Override
	protected void init() {
		displayTitleBar();
		getTitleBar().setTitle("广场");

		LinearLayout.LayoutParams fparams = (LinearLayout.LayoutParams) fl_banner.getLayoutParams();
		fparams.width = AppUtil.getScreenWidth();
		// The division runs first: a 1080 px wide screen gives 1080 / 5 = 216, times 2 = 432 px
		// high.
		fparams.height = AppUtil.getScreenWidth() / 5 * 2;
		fl_banner.setLayoutParams(fparams);

		vp_banner.setOnPageChangeListener(this);

		// The grid is made as tall as the screen is wide.
		gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtil.getScreenWidth()));
		// One dip is converted to pixels; rows are that far apart, and columns half of it, rounded
		// down by the int division.
		int space = AppUtil.dip2px(1);
		gridView.setVerticalSpacing(space);
		gridView.setHorizontalSpacing(space / 2);
		// The adapter receives gridItems before initGridItemData fills it, and setAdapter runs
		// after the filling.
		gridAdapter = new SquareGridAdapter(gridItems, getActivity());
		initGridItemData();
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);

		bannerAdapter = new BannerAdapter(getActivity(), banners);
		vp_banner.setAdapter(bannerAdapter);

		// The presenter is created last because its loadBanner callback uses bannerAdapter, which
		// must already be set.
		squarePresenter = new SquarePresenter(this);
		squarePresenter.loadBanner();
	}

	/**
	 * Clearing first keeps a repeat call from doubling the entries. onItemClick picks the first
	 * two entries by position, so their order matters.
	 */
	private void initGridItemData() {
		gridItems.clear();
		gridItems.add(new SquareGridAdapter.GridItem(getString(R.string.reward_project), R.drawable.square_icon_reward, getString(R.string.please_wait), 0));
		gridItems.add(new SquareGridAdapter.GridItem(getString(R.string.star_project), R.drawable.square_icon_star, getString(R.string.please_wait), 0));
		gridItems.add(new SquareGridAdapter.GridItem(getString(R.string.solicitation_activities), R.drawable.square_icon_activity, getString(R.string.please_wait), 1));
		gridItems.add(new SquareGridAdapter.GridItem(getString(R.string.enterprise_serve), R.drawable.square_icon_serve, getString(R.string.please_wait), 1));
		gridItems.add(new SquareGridAdapter.GridItem(getString(R.string.contacts_square), R.drawable.square_icon_contacts, getString(R.string.please_wait), 1));
		gridItems.add(new SquareGridAdapter.GridItem("", R.drawable.square_icon_more, getString(R.string.please_wait), 1));
	}

	@Override
	public void loadBanner(List<Banner> bannerList, int reward_count, int star_count) {
		banners.clear();
		banners.addAll(bannerList);
		bannerAdapter.notifyDataSetChanged();
		// With zero or one banner there is nothing to page through, so the indicator is hidden and
		// auto-scroll is not started.
		if (banners.size() > 1) {
			f_indicator.setVisibility(View.VISIBLE);
			f_indicator.setCount(banners.size());
			f_indicator.setSeletion(0);
			initBanner();
			vp_banner.startAutoScroll(banner_switch_delay);
		} else {
			f_indicator.setVisibility(View.GONE);
		}
	}

	private void initBanner() {
		if (banners.size() > 0) {
			f_indicator.setVisibility(View.VISIBLE);
			f_indicator.setCount(banners.size());
			f_indicator.setSeletion(0);
		} else {
			f_indicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Matches loadBanner: the indicator is shown and sized only when there are at least two
		// banners.
		if (banners.size() > 1) {
			f_indicator.setSeletion(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SquareGridAdapter.GridItem item = (SquareGridAdapter.GridItem) parent.getAdapter().getItem(position);
		// Only mod 0 entries navigate, chosen by grid position: 0 opens reward projects with
		// TYPE_MAIN, and 1 opens star projects in list mode.
		if (item.mod == 0) {
			switch (position) {
				case 0:
					Intent reward = new Intent();
					reward.putExtra("type_key", RewardProjectActivity.TYPE_MAIN);
					reward.setClass(getActivity(), RewardProjectActivity.class);
					startActivity(reward);
					break;
				case 1:
					Intent star = new Intent();
					star.putExtra(StarProjectActivity.TYPE_KEY, StarProjectActivity.TYPE_LIST);
					star.setClass(getActivity(), StarProjectActivity.class);
					startActivity(star);
					break;
			}
		} else {
			// The logo gives way to a please-wait text for 500 ms, and then the text captured here
			// is restored. An empty original text means the hint was hidden, so it is shown now
			// and hidden again afterwards.
			final TextView hint = (TextView) view.findViewById(R.id.tv_home_grid_item_content);
			final View logo = view.findViewById(R.id.iv_home_grid_logo);
			final String text = hint.getText().toString();
			logo.setVisibility(View.INVISIBLE);
			if (TextUtils.isEmpty(text)) {
				hint.setVisibility(View.VISIBLE);
			}
			hint.setText(getString(R.string.please_wait));
			hint.postDelayed(new Runnable() {
				@Override
				public void run() {
					logo.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(text)) {
						hint.setVisibility(View.GONE);
					}
					hint.setText(text);
				}
			}, 500);
		}
	}
}
