/*
 * Receives RewardWork lists on refresh and load-more, each with firstPosition and
 * refreshingPosition. Also handles refresh trigger and failure, delete results, item child clicks
 * carrying the RewardWork, and praise success or failure.
 */
package com.weltator.view;

import android.view.View;

import com.weltator.entity.RewardWork;

import java.util.List;

public interface IRewardProjectView {
	void onRefreshed(List<RewardWork> works, int firstPosition,
			int refreshingPosition);

	void onloadMoreFinished(List<RewardWork> works, int firstPosition,
			int refreshingPosition);

	void onRefresh();

	void onRefreshFailed();

	void deleteSuccess();

	void deleteFail();

	void onItemChildClick(View viewchild, RewardWork work);

	void toPrise(int positon, int praiseCount);

	void failPrise(String string);
}
