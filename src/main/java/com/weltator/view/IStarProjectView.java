package com.weltator.view;

import android.view.View;

import com.weltator.entity.StarProject;

import java.util.List;

/**
 * View side of the star project list: refresh and paging with the maxid/minid cursors, item child
 * clicks and praise success.
 */
public interface IStarProjectView {
	void onRefresh();

	void onRefreshed(List<StarProject> projects, int maxid, int minid);

	void onloadMoreFinished(List<StarProject> projects, int maxid, int minid);

	void onRefreshFailed();

	void onItemChildClick(View viewchild, StarProject project);

	void onPraiseSuccessed(int count, int position, int is_praised);

	void navToPreview();
}
