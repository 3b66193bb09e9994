/*
 * Loads and posts comments for one module item and passes the results to an ICommentContactsView.
 * loadList only asks the view to refresh. referesh and loadMore fetch pages through
 * SquareInfoManager.loadCommentList and differ only in the 0 or 1 they pass. addComment posts text
 * and then asks the view to refresh. Every callback reports to the same view, and an empty or
 * failed page reaches it as null.
 */
package com.weltator.presenter;

import android.content.Context;

import com.weltator.entity.CommentListResponseVo;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.view.ICommentContactsView;

public class CommentContactsPresenter {
	
	private ICommentContactsView iCommentContactsView;
	
	private Context mContext;
	
	private SquareInfoManager squareInfoManager;
	
	public CommentContactsPresenter(ICommentContactsView iCommentContactsView, Context context) {
		this.iCommentContactsView = iCommentContactsView;
		this.mContext = context;
		squareInfoManager = new SquareInfoManager();
	}
	/**
	 * 加载列表
	 */
	public void loadList() {
		iCommentContactsView.onRefresh();
	}
	/**
	 * 第一次加载回掉此方法
	 * @param module
	 * @param moduleid
	 * @param id
	 * @param uptime
	 */
	public void referesh(String module, int moduleid, int id, long uptime) {
		// Passes 0 as the fifth argument; loadMore passes 1 here and keeps the other four
		// parameters the same.
		squareInfoManager.loadCommentList(module, moduleid, id, uptime, 0, 
				new OnFinishListener<CommentListResponseVo>() {

					@Override
					public void onSuccess(CommentListResponseVo result) {
						// A null result, a null list and an empty list all reach the view as null,
						// the same value a failure sends, so the view cannot tell "no comments"
						// from an error.
						if (result != null && result.getList() != null && result.getList().size() > 0) {
							iCommentContactsView.onRefreshed(result.getList());
						} else {
							iCommentContactsView.onRefreshed(null);
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						iCommentContactsView.onRefreshed(null);
					}
		});
	}
	/**
	 * 加载更多时回掉此方法
	 * @param module
	 * @param moduleid
	 * @param id
	 * @param uptime
	 */
	public void loadMore(String module, int moduleid, int id, long uptime) {
		squareInfoManager.loadCommentList(module, moduleid, id, uptime, 1, 
				new OnFinishListener<CommentListResponseVo>() {

					@Override
					public void onSuccess(CommentListResponseVo result) {
						// Uses the same null-or-empty rule as referesh, but reports through
						// onloadMoreFinished instead of onRefreshed.
						if (result != null && result.getList() != null && result.getList().size() > 0) {
							iCommentContactsView.onloadMoreFinished(result.getList());
						} else {
							iCommentContactsView.onloadMoreFinished(null);
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						iCommentContactsView.onloadMoreFinished(null);
					}
		});
	}
	/**
	 * 添加评论
	 * @param module
	 * @param moduleId
	 * @param content
	 */
	public void addComment(String module, int moduleId, String content) {
		squareInfoManager.addComment(module, moduleId, content, new OnFinishListener<String>() {
			
			@Override
			public void onSuccess(String result) {
				// Triggers a refresh before reporting success, so the list reloads after the post;
				// a failed post reports false and requests no refresh.
				iCommentContactsView.onRefresh();
				iCommentContactsView.onCommentUploaded(true);
			}
			
			@Override
			public void onFailure(String errorMsg) {
				iCommentContactsView.onCommentUploaded(false);
			}
		});
	}
	
}
