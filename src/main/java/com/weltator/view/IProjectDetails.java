/*
 * Receives Comment lists on refresh and load-more, a praise result with position and count, and
 * toast text.
 */
package com.weltator.view;

import com.weltator.entity.Comment;

import java.util.List;

public interface IProjectDetails {
    void onRefreshed(List<Comment> comments);

    void onLoadMoreFinished(List<Comment> comments);

    void onPraiseFinished(int positon, int praiseCount);

    void showToast(String string);
}
