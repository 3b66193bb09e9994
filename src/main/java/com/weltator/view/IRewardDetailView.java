/*
 * Receives Comment lists on refresh and load-more, and a praise result or a failure message. Also
 * receives toast text and a close-progress call.
 */
package com.weltator.view;

import com.weltator.entity.Comment;

import java.util.List;

public interface IRewardDetailView {

	void toPrise(int position, int praiseCount);

	void onLoadMoreFinished(List<Comment> comments);

	void onRefreshed(List<Comment> comments);

	void showToast(String string);

	void failPrise(String string);

	void closeProgress();

}
