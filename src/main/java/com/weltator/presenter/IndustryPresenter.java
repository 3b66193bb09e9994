/*
 * Loads the industry list for the selection view. The presenter is itself the listener passed to
 * BasicDataManager, so the onSuccess and onFailure below are getIndustryData's callbacks. The
 * progress shown before the request is closed in both.
 */
package com.weltator.presenter;

import com.weltator.entity.OneParentData;
import com.weltator.manager.BasicDataManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.ISelectWorkFunctionView;

import java.util.List;

public class IndustryPresenter implements OnFinishListener<List<OneParentData>>{

    private ISelectWorkFunctionView iSelectWorkFunctionView;
    private BasicDataManager basicDataManager;
    private IErrorMsgView iErrorMsgView;
    public IndustryPresenter( ISelectWorkFunctionView iSelectWorkFunctionView, IErrorMsgView iErrorMsgView ){
        this.iSelectWorkFunctionView = iSelectWorkFunctionView;
        basicDataManager = new BasicDataManager();
        this.iErrorMsgView = iErrorMsgView;
    }

    public void getIndustryData(){
        iSelectWorkFunctionView.showProgress();
        // Passing this means the result arrives in the overridden callbacks of this class.
        basicDataManager.getIndustryDataList( this );
    }

    @Override
    public void onSuccess(List<OneParentData> result) {

        iSelectWorkFunctionView.closeProgress();
        // The list goes to updateWorkFunction unchanged, with no filtering or null check here.
        iSelectWorkFunctionView.updateWorkFunction( result );
    }

    @Override
    public void onFailure(String errorMsg) {
        iSelectWorkFunctionView.closeProgress();

        iErrorMsgView.showErrorMsg( errorMsg );
    }
}
