/*
 * Receives DynamicRemind lists on refresh and load-more, a refresh-failure signal and a refresh
 * trigger. It also receives a StarProject or a RewardWork once either has finished loading.
 */
package com.weltator.view;

import com.weltator.entity.DynamicRemind;
import com.weltator.entity.RewardWork;
import com.weltator.entity.StarProject;

import java.util.List;

public interface IDynamicRemindView {
	void onRefreshFailed();

	void onRefreshed(List<DynamicRemind> projects);

	void onloadMoreFinished(List<DynamicRemind> projects);

	void onRefresh();
	
	
	void onLoadProjectDetailsFinished(StarProject starProject);
	
	
	void onLoadRewardDetailsFinished(RewardWork rewardWork);
}
