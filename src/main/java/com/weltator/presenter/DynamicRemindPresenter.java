/*
 * Loads activity reminders and the reward or project details behind them. Refresh and load-more
 * both call IMManager.loadDynamicRemindList with the caller's timeline id and time; the details
 * come through SquareInfoManager. Every request shows the shared IProgressBar and closes it in
 * both callbacks before the view is told.
 */
package com.weltator.presenter;

import com.weltator.entity.DynamicRemindListResponseVo;
import com.weltator.entity.RewardWork;
import com.weltator.entity.StarProject;
import com.weltator.manager.IMManager;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.view.IDynamicRemindView;
import com.weltator.view.IProgressBar;

public class DynamicRemindPresenter {
	
	private IDynamicRemindView iDynamicRemindView;
	
	/**
	 * 异步请求进度显示
	 */
	private IProgressBar iProgressBar;
	
	private IMManager imManager;
	
	private SquareInfoManager mSquareInfoManager;

	public DynamicRemindPresenter(IDynamicRemindView iDynamicRemindView, IProgressBar iProgressBar) {
		this.iDynamicRemindView = iDynamicRemindView;
		this.iProgressBar = iProgressBar;
		imManager = new IMManager();
		mSquareInfoManager = new SquareInfoManager();
	}
	/**
	 * 加载动态列表
	 */
	public void loadList() {
		// Makes no request itself; it only asks the view to start a refresh.
		iDynamicRemindView.onRefresh();
	}
	/**
	 * 第一次加载回掉此方法
	 * @param timelineid
	 * @param time
	 */
	public void referesh(int timelineid, long time) {
		iProgressBar.showProgress();
		// Passes 0 and 10 as the third and fourth arguments, where loadMoreData passes 1 and 10.
		imManager.loadDynamicRemindList(timelineid, time, 0, 10, new OnFinishListener<DynamicRemindListResponseVo>() {

			@Override
			public void onSuccess(DynamicRemindListResponseVo result) {
				// Progress is closed first in each callback, so the indicator is hidden before the
				// view handles the result.
				iProgressBar.closeProgress();
				iDynamicRemindView.onRefreshed(result.getList());
			}

			@Override
			public void onFailure(String errorMsg) {
				iProgressBar.closeProgress();
				// A failed refresh has its own view callback, while a failed load-more reuses
				// onloadMoreFinished with null.
				iDynamicRemindView.onRefreshFailed();
			}
		});
	}
	
	/**
	 * 加载更多
	 */
	public void loadMoreData(int timelineid, long time) {
		iProgressBar.showProgress();
		imManager.loadDynamicRemindList(timelineid, time, 1, 10, new OnFinishListener<DynamicRemindListResponseVo>() {

			@Override
			public void onSuccess(DynamicRemindListResponseVo result) {
				iProgressBar.closeProgress();
				iDynamicRemindView.onloadMoreFinished(result.getList());
			}

			@Override
			public void onFailure(String errorMsg) {
				iProgressBar.closeProgress();
				iDynamicRemindView.onloadMoreFinished(null);
			}
		});
	}
	
	/**
	 * 查看动态详情- 悬赏
	 * @param id
	 */
	public void loadRewardDetails(int id) {
		iProgressBar.showProgress();
		mSquareInfoManager.loadRewardWorkDetails(id, new OnFinishListener<RewardWork>() {
			
			@Override
			public void onSuccess(RewardWork result) {
				iProgressBar.closeProgress();
				iDynamicRemindView.onLoadRewardDetailsFinished(result);
			}
			
			@Override
			public void onFailure(String errorMsg) {
				iProgressBar.closeProgress();
				// Failure is reported as a null detail, so the view handles both outcomes in one
				// method; loadProjectDetails follows the same rule.
				iDynamicRemindView.onLoadRewardDetailsFinished(null);
			}
		});
	}
	/**
	 * 查看成功招募详情
	 * @param id
	 */
	public void loadProjectDetails(int id) {
		iProgressBar.showProgress();
		mSquareInfoManager.loadProjectDetails(id, new OnFinishListener<StarProject>() {
			
			@Override
			public void onSuccess(StarProject result) {
				iProgressBar.closeProgress();
				iDynamicRemindView.onLoadProjectDetailsFinished(result);
			}
			
			@Override
			public void onFailure(String errorMsg) {
				iProgressBar.closeProgress();
				iDynamicRemindView.onLoadProjectDetailsFinished(null);
			}
		});
	}
}
