/*
 * Drives a reward-work list screen. Each public method shows the shared progress bar and makes one
 * asynchronous request through a single SquareInfoManager. In the callback it closes the progress
 * bar, then hands the data or a failure signal to the view. Three list sources are covered: the
 * general reward list, one user's published list keyed by uid, and an order list keyed by a type.
 * Each source has a refresh call that passes flag 1 and a load-more call that passes flag 0, and
 * the view gets back the returned maxid and minid as cursors for its next call. Praise toggling
 * and deletion follow the same show, request, close, notify order.
 */
package com.weltator.presenter;

import android.view.Gravity;

import com.weltator.entity.RewardWorkListResponseVo;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.ToastUtils;
import com.weltator.view.IProgressBar;
import com.weltator.view.IRewardProjectView;

public class RewardProjectPresenter {

    /**
     * Receives every list result and failure. It also runs the refresh itself when loadList is
     * called.
     */
    private IRewardProjectView iRewardProjectView;
    private IProgressBar iProgressBar;
    private SquareInfoManager mSquareInfoManager;

    public RewardProjectPresenter(IRewardProjectView listView, IProgressBar progressBar) {
        this.iRewardProjectView = listView;
        this.iProgressBar = progressBar;
        // One manager per presenter, created here and reused by every request below.
        mSquareInfoManager = new SquareInfoManager();
    }

    /**
     * 加载列表数据
     */
    public void loadList() {
        // Fetches nothing itself; it asks the view to start its refresh, and the view is expected
        // to call back into one of the refresh methods with its current cursors.
        iRewardProjectView.onRefresh();
    }

    /**
     * 刷新列表
     *
     * @param maxid
     * @param minid
     */
    public void refresh(int maxid, int minid) {
        iProgressBar.showProgress();
        // Flag 1 marks a refresh; loadMoreData sends the same maxid, minid and 10 with flag 0
        // instead. The maxid and minid in the response go to the view so the next call can
        // continue from them.
        mSquareInfoManager.loadRewardWorkList(maxid, minid, 10, 1, new OnFinishListener<RewardWorkListResponseVo>() {

            @Override
            public void onSuccess(RewardWorkListResponseVo result) {
                // The progress bar is closed first in both branches, so it is dismissed whether
                // the request succeeds or fails.
                iProgressBar.closeProgress();
                iRewardProjectView.onRefreshed(result.getList(), result.getMaxid(), result.getMinid());
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                iRewardProjectView.onRefreshFailed();
            }
        });
    }

    /**
     * 加载更多
     *
     * @param maxid
     * @param minid
     */
    public void loadMoreData(int maxid, int minid) {
        iProgressBar.showProgress();
        // Same request as refresh but with flag 0. A failure is reported through the same view
        // callback as a success, with a null list and cursors 0 and 0, so the view tells them
        // apart by the null list.
        mSquareInfoManager.loadRewardWorkList(maxid, minid, 10, 0, new OnFinishListener<RewardWorkListResponseVo>() {

            @Override
            public void onSuccess(RewardWorkListResponseVo result) {
                iProgressBar.closeProgress();
                iRewardProjectView.onloadMoreFinished(result.getList(), result.getMaxid(), result.getMinid());
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                iRewardProjectView.onloadMoreFinished(null, 0, 0);
            }
        });
    }

    /**
     * 刷新我的悬赏
     *
     * @param uid
     * @param maxId
     * @param minId
     */
    public void myRefresh(int uid, int maxId, int minId) {
        iProgressBar.showProgress();
        // The same response type as the general list, but fetched for one user through
        // loadPublicFeedList, which takes no 10 argument; flag 1 marks a refresh.
        mSquareInfoManager.loadPublicFeedList(uid, maxId, minId, 1, new OnFinishListener<RewardWorkListResponseVo>() {
            @Override
            public void onSuccess(RewardWorkListResponseVo result) {
                iProgressBar.closeProgress();
                iRewardProjectView.onRefreshed(result.getList(), result.getMaxid(), result.getMinid());
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                iRewardProjectView.onRefreshFailed();
            }
        });
    }

    /*
    * 加载我的悬赏
    * */
    public void loadMyMoreData(int uid, int maxId, int minId) {
        iProgressBar.showProgress();
        // Flag 0 continues from the given cursors, and a failure again arrives as a null list with
        // cursors 0 and 0.
        mSquareInfoManager.loadPublicFeedList(uid, maxId, minId, 0, new OnFinishListener<RewardWorkListResponseVo>() {
            @Override
            public void onSuccess(RewardWorkListResponseVo result) {
                iProgressBar.closeProgress();
                iRewardProjectView.onloadMoreFinished(result.getList(), result.getMaxid(), result.getMinid());
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                iRewardProjectView.onloadMoreFinished(null, 0, 0);
            }
        });
    }

    /**
     * 点赞
     */
    public void toPrise(int type, int rid, final Boolean isPrise) {
        iProgressBar.showProgress();
        // The type and rid choose what is praised, and isPrise is the current state sent to the
        // server.
        mSquareInfoManager.toPraise(type, rid, isPrise, new OnFinishListener<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                iProgressBar.closeProgress();
                // The view gets the server's Integer result and the inverse of isPrise as a
                // number: true gives 0 and false gives 1.
                iRewardProjectView.toPrise(result, isPrise ? 0 : 1);
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                iRewardProjectView.failPrise(errorMsg);
            }
        });
    }

    /**
     * 刷新接单列表
     *
     * @param type
     * @param maxId
     * @param minId
     */
    public void refresh(int type, int maxId, int minId) {
        iProgressBar.showProgress();
        // This overload differs from refresh(int, int) only by the leading type, which selects the
        // order list; flag 1 marks a refresh as in the other lists.
        mSquareInfoManager.loadRewardWorkOrderList(type, maxId, minId, 10, 1, new OnFinishListener<RewardWorkListResponseVo>() {

            @Override
            public void onSuccess(RewardWorkListResponseVo result) {
                iProgressBar.closeProgress();
                iRewardProjectView.onRefreshed(result.getList(), result.getMaxid(), result.getMinid());
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                iRewardProjectView.onRefreshFailed();
            }
        });
    }

    /**
     * 加载更多
     *
     * @param maxid
     * @param minid
     */
    public void loadMoreData(int type, int maxid, int minid) {
        iProgressBar.showProgress();
        // Load-more counterpart of the order-list refresh: same type and 10, flag 0, and the
        // null-list, 0, 0 failure signal.
        mSquareInfoManager.loadRewardWorkOrderList(type, maxid, minid, 10, 0, new OnFinishListener<RewardWorkListResponseVo>() {

            @Override
            public void onSuccess(RewardWorkListResponseVo result) {
                iProgressBar.closeProgress();
                iRewardProjectView.onloadMoreFinished(result.getList(), result.getMaxid(), result.getMinid());
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                iRewardProjectView.onloadMoreFinished(null, 0, 0);
            }
        });
    }

    public void deleteReward(int id) {
        iProgressBar.showProgress();
        // Deletes the published item with this id; success only tells the view, and the result
        // value is not used.
        mSquareInfoManager.delPublishFeed(id, new OnFinishListener<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                iProgressBar.closeProgress();
                iRewardProjectView.deleteSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                // Unlike the list calls, a failed delete shows the server message as a centered
                // toast before the view is told.
                ToastUtils.showLargeToast(errorMsg, Gravity.CENTER);
                iRewardProjectView.deleteFail();
            }
        });
    }
}
