/*
 * Loads the visitor records list in pages through ContactsManager, keeping the maxId and minId
 * from each successful response as a cursor for the next request. The first load shows a progress
 * indicator, while refresh and load-more report through their own view callbacks.
 */
package com.weltator.presenter;

import com.weltator.entity.VisitorVo;
import com.weltator.manager.ContactsManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IVisitorListView;

/** 
 * @Description: 来访记录
 */
public class VisitorPresenter {
    IVisitorListView iVisitorListView;
    IErrorMsgView iErrorMsgView;
    ContactsManager contactsManager;
    /**
     * Both start at 0 and are replaced only on success, so a failed request leaves the cursor
     * where it was.
     */
    private int maxId,minId;
    public VisitorPresenter(IVisitorListView iVisitorListView,IErrorMsgView iErrorMsgView){
        this.iErrorMsgView=iErrorMsgView;
        this.iVisitorListView=iVisitorListView;
        contactsManager=new ContactsManager();
    }
    public void getVisitorList(){
        iVisitorListView.showProgress();
        // Passes 0 as the third argument, like loadMoreData; only referesh passes 1.
        contactsManager.getVisitorList(maxId, minId, 0, new OnFinishListener<VisitorVo>() {
            @Override
            public void onSuccess(VisitorVo result) {
                maxId = result.getMaxid();
                minId = result.getMinid();
                iVisitorListView.updateVisitorList(result.getList());
                iVisitorListView.closeProgress();
            }

            @Override
            public void onFailure(String errorMsg) {
                iVisitorListView.closeProgress();
                iErrorMsgView.showErrorMsg(errorMsg);
            }
        });
    }

    public void referesh() {
        contactsManager.getVisitorList(maxId, minId, 1, new OnFinishListener<VisitorVo>() {

            @Override
            public void onSuccess(VisitorVo vv) {
                maxId = vv.getMaxid();
                minId = vv.getMinid();
                iVisitorListView.onRefreshed(vv.getList());
            }

            @Override
            public void onFailure(String errorMsg) {
                // The failure message is not shown; the view only learns that the refresh failed.
                iVisitorListView.onRefreshFailed();
            }
        });
    }

    public void loadMoreData() {
        contactsManager.getVisitorList(maxId, minId, 0, new OnFinishListener<VisitorVo>() {

            @Override
            public void onSuccess(VisitorVo vv) {
                maxId = vv.getMaxid();
                minId = vv.getMinid();
                iVisitorListView.onloadMoreFinished(vv.getList());
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failure is reported as onloadMoreFinished with a null list rather than as an
                // error message.
                iVisitorListView.onloadMoreFinished(null);
            }
        });
    }
}
