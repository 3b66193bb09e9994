/*
 * Receives Comment lists on refresh and load-more, a boolean upload result, and a refresh trigger.
 */
package com.weltator.view;

import com.weltator.entity.Comment;

import java.util.List;

public interface ICommentContactsView {
    void onRefreshed(List<Comment> comments);

    void onloadMoreFinished(List<Comment> comments);

    void onCommentUploaded(boolean isSend);

    void onRefresh();

}
