/*
 * Validates and saves one edited work-history entry. setWorkaccess gathers the entry's fields from
 * the view and appends "-1" to the dates. It submits to ContactsManager.setWorkaccess only if the
 * parsed end date is later than the start, or if the end is the ongoing marker "至今". Success hands
 * the saved WorkBackground to the view; failure shows the error text.
 */
package com.weltator.presenter;

import com.weltator.entity.WorkBackground;
import com.weltator.manager.ContactsManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.DateFormatUtils;
import com.weltator.view.IEditWorkGroundView;
import com.weltator.view.IErrorMsgView;

public class EditWorkGroundPresenter {

    private IEditWorkGroundView iEditWorkGroundView;

    private ContactsManager contactsManager;
    private IErrorMsgView iErrorMsgView;

    public EditWorkGroundPresenter( IEditWorkGroundView iEditWorkGroundView, IErrorMsgView iErrorMsgView  ){
        this.iEditWorkGroundView = iEditWorkGroundView;
        this.iErrorMsgView = iErrorMsgView;
        contactsManager = new ContactsManager();
    }

    /**
     * 保存编辑的工作背景
     */
    public void setWorkaccess(){

        int id = iEditWorkGroundView.getWorkGroundId();
        String company = iEditWorkGroundView.getCompany();
        String position = iEditWorkGroundView.getPlace();
        String work = iEditWorkGroundView.getWork();
        // The "-1" suffix is part of both the string parsed and the string sent to the server.
        String startdate = iEditWorkGroundView.getStartTime()+"-1";
        String enddate = iEditWorkGroundView.getEndTime();

        boolean isPass = false;
        long lstart = 0;
        long lend = 0;

        // For the ongoing marker no dates are parsed. Both longs stay 0, isPass forces the save,
        // and enddate is sent as the marker text without a suffix.
        if(enddate.equals("至今")){
            isPass = true;
        }else {
            enddate = enddate+"-1";
            lstart = DateFormatUtils.formatStringToLong2(startdate);
            lend = DateFormatUtils.formatStringToLong2(enddate);
        }


        // The comparison is strict, so identical start and end strings give equal longs and lead
        // to dateError.
        if(lend > lstart || isPass ){

            iEditWorkGroundView.showProgress();

            // The entry id is sent as a string.
            contactsManager.setWorkaccess(id+"", company, position, work, startdate, enddate, new OnFinishListener<WorkBackground>() {
                @Override
                public void onSuccess(WorkBackground result) {
                    iEditWorkGroundView.closeProgress();

                    iEditWorkGroundView.saveSuccess( result );
                }

                @Override
                public void onFailure(String errorMsg) {
                    iEditWorkGroundView.closeProgress();

                    iErrorMsgView.showErrorMsg( errorMsg );
                }
            });
        }else{
            iEditWorkGroundView.dateError();
        }



    }
}
