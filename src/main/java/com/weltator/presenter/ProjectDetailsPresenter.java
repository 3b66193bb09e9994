/*
 * Drives the comment list and praise button of a detail screen through SquareInfoManager.
 * onRefresh asks for the first page with id, uptime and flag all zero. loadMoreComments passes the
 * last id and uptime with flag 1. Each hands the list, or null on failure, back to the view.
 * sendComment reloads the list after a comment is posted, and praise reports the toggled state
 * together with the value the server returns.
 */
package com.weltator.presenter;

import com.weltator.entity.CommentListResponseVo;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.view.IProgressBar;
import com.weltator.view.IProjectDetails;

public class ProjectDetailsPresenter
{
    private IProgressBar iProgressBar;
    private IProjectDetails iProjectDetails;
    private SquareInfoManager squareInfoManager;

    public ProjectDetailsPresenter(IProgressBar iProgressBar, IProjectDetails iProjectDetails)
    {
        this.iProgressBar = iProgressBar;
        this.iProjectDetails = iProjectDetails;
        this.squareInfoManager = new SquareInfoManager();
    }

    public void onRefresh(final String module, final int moduleid)
    {
        // A failed refresh still calls onRefreshed, with null, so the view can leave its
        // refreshing state.
        squareInfoManager.loadCommentList(module, moduleid, 0, 0, 0, new OnFinishListener<CommentListResponseVo>()
        {
            @Override
            public void onSuccess(CommentListResponseVo result)
            {
                iProjectDetails.onRefreshed(result.getList());
            }

            @Override
            public void onFailure(String errorMsg)
            {
                iProjectDetails.onRefreshed(null);
            }
        });
    }

    public void loadMoreComments(String module, int moduleid, int id, long uptime)
    {
        squareInfoManager.loadCommentList(module, moduleid, id, uptime, 1, new OnFinishListener<CommentListResponseVo>()
        {
            @Override
            public void onSuccess(CommentListResponseVo result)
            {
                iProjectDetails.onLoadMoreFinished(result.getList());
            }

            @Override
            public void onFailure(String errorMsg)
            {
                iProjectDetails.onLoadMoreFinished(null);
            }
        });
    }

    public void sendComment(final String module, final int moduleid, String content)
    {
        squareInfoManager.addComment(module, moduleid, content, new OnFinishListener<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                // Shows a fixed success toast, then reloads the list from the first page so the
                // new comment appears.
                iProjectDetails.showToast("评论成功");
                onRefresh(module, moduleid);
            }

            @Override
            public void onFailure(String errorMsg)
            {
                // Only the failure path closes the progress bar in this method.
                iProgressBar.closeProgress();
                iProjectDetails.showToast(errorMsg);
            }
        });
    }

    public void praise(int rid, final boolean isPraised)
    {
        // The first argument is fixed at 2 on this screen, whereas RewardDetailPresenter takes it
        // from its caller.
        squareInfoManager.toPraise(2, rid, isPraised, new OnFinishListener<Integer>()
        {
            @Override
            public void onSuccess(Integer result)
            {
                // Passes 0 when the item was praised before the call and 1 when it was not. For
                // example, isPraised true gives onPraiseFinished(0, result).
                iProjectDetails.onPraiseFinished(isPraised ? 0 : 1, result);
            }

            @Override
            public void onFailure(String errorMsg)
            {
                iProjectDetails.showToast(errorMsg);
            }
        });
    }
}
