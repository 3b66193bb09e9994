/*
 * Runs the comment and praise flow for a reward detail screen. toPrise sends a praise or unpraise
 * for the given type and id. onRefresh and loadMoreComments fetch pages of comments, and
 * sendComment posts a comment and then refreshes. Every answer goes to the one view, with null
 * lists on failure so the view can end its loading state. The context is used only to read the
 * success text resource.
 */
package com.weltator.presenter;

import android.content.Context;

import com.weltator.R;
import com.weltator.entity.CommentListResponseVo;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.view.IRewardDetailView;

public class RewardDetailPresenter
{
    public IRewardDetailView iRewardDetailView;
    private SquareInfoManager mSquareInfoManager;
    private Context mContext;

    public RewardDetailPresenter(Context context, IRewardDetailView iRewardDetailView)
    {
        this.iRewardDetailView = iRewardDetailView;
        this.mContext = context;
        mSquareInfoManager = new SquareInfoManager();
    }

    public void toPrise(int type, int rid, final boolean isPrise)
    {
        // The view gets the returned value first, then 0 if the item was praised before the call
        // or 1 if it was not. For example, isPrise false gives toPrise(result, 1).
        mSquareInfoManager.toPraise(type, rid, isPrise, new OnFinishListener<Integer>()
        {
            @Override
            public void onSuccess(Integer result)
            {
                iRewardDetailView.toPrise(result, isPrise?0:1);
            }

            @Override
            public void onFailure(String errorMsg)
            {
                iRewardDetailView.failPrise(errorMsg);
            }
        });
    }

    public void loadMoreComments(String module, int moduleid, int id, long uptime)
    {
        // Flag 1 with the last id and uptime asks for the next page. onRefresh uses zeros and flag
        // 0 to get the first page.
        mSquareInfoManager.loadCommentList(module, moduleid, id, uptime, 1, new OnFinishListener<CommentListResponseVo>()
        {
            @Override
            public void onSuccess(CommentListResponseVo result)
            {
                iRewardDetailView.onLoadMoreFinished(result.getList());
            }

            @Override
            public void onFailure(String errorMsg)
            {
                iRewardDetailView.onLoadMoreFinished(null);
            }
        });
    }

    public void onRefresh(String module, int moduleid)
    {
        mSquareInfoManager.loadCommentList(module, moduleid, 0, 0, 0, new OnFinishListener<CommentListResponseVo>()
        {
            @Override
            public void onSuccess(CommentListResponseVo result)
            {
                iRewardDetailView.onRefreshed(result.getList());
            }

            @Override
            public void onFailure(String errorMsg)
            {
                iRewardDetailView.onRefreshed(null);
            }
        });
    }

    public void sendComment(final String module, final int moduleid, String content)
    {
        mSquareInfoManager.addComment(module, moduleid, content, new OnFinishListener<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                iRewardDetailView.showToast(mContext.getString(R.string.comment_succeed));
                // Reloads from the first page, so the list shown afterwards includes the new
                // comment.
                onRefresh(module, moduleid);
            }

            @Override
            public void onFailure(String errorMsg)
            {
                // Only the failure path closes the progress in this method.
                iRewardDetailView.closeProgress();
                iRewardDetailView.showToast(errorMsg);
            }
        });
    }
}
