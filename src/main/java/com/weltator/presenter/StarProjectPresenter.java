/*
 * Drives a star-project list screen in the same show, request, close, notify order as the reward
 * presenter. Three sources are covered: the general list, a list filtered by
 * industry_direction_id, and one user's list by uid. Each has a refresh (flag 1) reported through
 * onRefreshed and a load-more (flag 0) reported through onloadMoreFinished, with the returned
 * maxid and minid as cursors. Load-more failures arrive as a null list with cursors 0 and 0.
 * Praise uses a fixed type of 2 and echoes back the list position.
 */
package com.weltator.presenter;

import com.weltator.entity.StarProjectListResponseVo;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.view.IProgressBar;
import com.weltator.view.IStarProjectView;

public class StarProjectPresenter {

    /**
     * Receives list results, praise results and the navigation request.
     */
    private IStarProjectView iStarProjectView;
    /**
     * Shown before and closed after every request made here.
     */
    private IProgressBar iProgressBar;
    private SquareInfoManager mSquareInfoManager;

    public StarProjectPresenter(IStarProjectView listView, IProgressBar progress) {
        iStarProjectView = listView;
        this.iProgressBar = progress;
        mSquareInfoManager = new SquareInfoManager();
    }

    /**
     * 加载明星项目列表
     *
     */
    public void loadList() {
        // Fetches nothing; the view starts its refresh and is expected to call one of the refresh
        // methods.
        iStarProjectView.onRefresh();
    }

    /**
     * 刷新明星项目列表
     */
    public void refreshList(int maxid, int minid) {
        iProgressBar.showProgress();
        // Flag 1 marks a refresh; loadMoreListData sends the same 10 with flag 0.
        mSquareInfoManager.loadStarProjectList(maxid, minid, 10, 1, new OnFinishListener<StarProjectListResponseVo>() {
            @Override
            public void onSuccess(StarProjectListResponseVo result) {
                iProgressBar.closeProgress();
                iStarProjectView.onRefreshed(result.getList(), result.getMaxid(), result.getMinid());
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                iStarProjectView.onRefreshFailed();
            }
        });
    }

    /**
     * 刷新明星项目标签列表
     */
    public void refreshTagList(int maxid, int minid, int industry_direction_id) {
        iProgressBar.showProgress();
        // The tag list takes industry_direction_id first and has no 10 argument; flag 1 marks a
        // refresh.
        mSquareInfoManager.loadStarProjectTagList(industry_direction_id, maxid, minid, 1, new OnFinishListener<StarProjectListResponseVo>() {
            @Override
            public void onSuccess(StarProjectListResponseVo result) {
                iProgressBar.closeProgress();
                iStarProjectView.onRefreshed(result.getList(), result.getMaxid(), result.getMinid());
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                iStarProjectView.onRefreshFailed();
            }
        });
    }

    /**
     * 刷新我的明星项目列表
     *
     * @param uid
     * @param maxid
     * @param minid
     */
    public void refreshMineList(int uid, int maxid, int minid) {
        iProgressBar.showProgress();
        // The user's own list is keyed by uid; flag 1 marks a refresh.
        mSquareInfoManager.loadMyStarProjectList(uid, maxid, minid, 1, new OnFinishListener<StarProjectListResponseVo>() {
            @Override
            public void onSuccess(StarProjectListResponseVo result) {
                iProgressBar.closeProgress();
                iStarProjectView.onRefreshed(result.getList(), result.getMaxid(), result.getMinid());
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                iStarProjectView.onRefreshFailed();
            }
        });
    }


    /**
     * 加载更多明星项目
     */
    public void loadMoreListData(int maxid, int minid) {
        iProgressBar.showProgress();
        // Flag 0 continues from the cursors the view kept from its last result.
        mSquareInfoManager.loadStarProjectList(maxid, minid, 10, 0, new OnFinishListener<StarProjectListResponseVo>() {
            @Override
            public void onSuccess(StarProjectListResponseVo result) {
                iProgressBar.closeProgress();
                iStarProjectView.onloadMoreFinished(result.getList(), result.getMaxid(), result.getMinid());
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                // A failure is reported as a null list with cursors 0 and 0 through the same
                // callback as success.
                iStarProjectView.onloadMoreFinished(null, 0, 0);
            }
        });
    }

    /**
     * 加载更多
     */
    public void loadMoreTagListData(int maxid, int minid, int industry_direction_id) {
        iProgressBar.showProgress();
        // Load-more for the filtered list: same industry_direction_id, flag 0.
        mSquareInfoManager.loadStarProjectTagList(industry_direction_id, maxid, minid, 0, new OnFinishListener<StarProjectListResponseVo>() {
            @Override
            public void onSuccess(StarProjectListResponseVo result) {
                iProgressBar.closeProgress();
                iStarProjectView.onloadMoreFinished(result.getList(), result.getMaxid(), result.getMinid());
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                iStarProjectView.onloadMoreFinished(null, 0, 0);
            }
        });
    }

    /**
     * 加载更多我的项目
     */
    public void loadMoreMineListData(int uid, int maxid, int minid) {
        iProgressBar.showProgress();
        // Load-more for the user's list: same uid, flag 0.
        mSquareInfoManager.loadMyStarProjectList(uid, maxid, minid, 0, new OnFinishListener<StarProjectListResponseVo>() {
            @Override
            public void onSuccess(StarProjectListResponseVo result) {
                iProgressBar.closeProgress();
                iStarProjectView.onloadMoreFinished(result.getList(), result.getMaxid(), result.getMinid());
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                iStarProjectView.onloadMoreFinished(null, 0, 0);
            }
        });
    }

    /**
     * 加载更多
     *
     * @param maxid
     * @param minid
     */
    public void loadMoreData(int maxid, int minid, int do_type) {
        iProgressBar.showProgress();
        // Makes the same request with the same callbacks as loadMoreListData.
        mSquareInfoManager.loadStarProjectList(maxid, minid, 10, 0, new OnFinishListener<StarProjectListResponseVo>() {
            @Override
            public void onSuccess(StarProjectListResponseVo result) {
                iProgressBar.closeProgress();
                iStarProjectView.onloadMoreFinished(result.getList(), result.getMaxid(), result.getMinid());
            }

            @Override
            public void onFailure(String errorMsg) {
                iProgressBar.closeProgress();
                iStarProjectView.onloadMoreFinished(null, 0, 0);
            }
        });
    }

    /**
     * 明星项目点赞
     *
     * @param rid
     * @param isPraised
     * @param position
     */
    public void praise(int rid, final boolean isPraised, final int position) {
        iProgressBar.showProgress();
        // Type 2 is sent for star projects. The position is passed back so the view can update
        // that row, and isPraised true gives 0, false gives 1.
        mSquareInfoManager.toPraise(2, rid, isPraised, new OnFinishListener<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                iProgressBar.closeProgress();
                iStarProjectView.onPraiseSuccessed(result, position, isPraised ? 0 : 1);
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed praise only closes the progress bar; the view gets no callback.
                iProgressBar.closeProgress();
            }
        });
    }

    public void navToPreview() {
        // Navigation is left entirely to the view.
        iStarProjectView.navToPreview();
    }
}
