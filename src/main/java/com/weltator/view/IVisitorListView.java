package com.weltator.view;

import com.weltator.entity.Visitor;

import java.util.List;

/**
 * Visitor list: first load, refresh and load more (null when loading more failed).
 */
public interface IVisitorListView {
	void updateVisitorList(List<Visitor> visitors);

	void onRefreshed(List<Visitor> visitors);

	void onloadMoreFinished(List<Visitor> visitors);

	void onRefreshFailed();

	void showProgress();

	void closeProgress();
}
