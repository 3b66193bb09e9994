/*
 * Checks the code typed on the forgot-password view against the server for the entered phone
 * number, and on success lets the view continue through confirmSuccess; the presenter itself is
 * the callback.
 */
package com.weltator.presenter;

import com.weltator.manager.RmqAccountManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.ValidateUtil;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IForgetView;

/** 
 * @Description: 验证验证码Presenter
 */

public class VerifyVCodePresenter implements OnFinishListener<String> {
    private IForgetView iForgetView;
    private IErrorMsgView iErrorMsgView;
    private RmqAccountManager rmqAccountManager;
    public VerifyVCodePresenter(IForgetView iForgetView,IErrorMsgView iErrorMsgView){
        this.iForgetView=iForgetView;
        this.iErrorMsgView=iErrorMsgView;
        rmqAccountManager=new RmqAccountManager();
    }
    public void verifyVCode(){
        String phone=iForgetView.getPhone().replace(" ","");
        // With an invalid number no request is sent and no view method is called; no progress
        // indicator is shown on either path.
        if (ValidateUtil.checkPhoneNumber(phone)){
            String vcode=iForgetView.getCode();
            rmqAccountManager.verifyVCode(phone,vcode,this);
        }
    }

    @Override
    public void onSuccess(String result) {
        iForgetView.confirmSuccess();
    }

    @Override
    public void onFailure(String errorMsg) {
        iErrorMsgView.showErrorMsg(errorMsg);
    }
}
