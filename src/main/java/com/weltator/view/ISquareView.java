package com.weltator.view;

import com.weltator.entity.Banner;

import java.util.List;

/**
 * Receives the square's banners and the counts of new reward posts and star projects.
 */
public interface ISquareView {
	void loadBanner(List<Banner> bannerList, int reward_count, int star_count);
}
