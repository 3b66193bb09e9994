/*
 * Requests a verification code for the phone number on the view, choosing the register or
 * forgot-password request by the view's type, and acts as its own callback for the result. Success
 * calls startTime on the view and closes the progress; failure closes it and shows the message.
 */
package com.weltator.presenter;

import com.weltator.manager.VCodeManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.ValidateUtil;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IForgetView;
import com.weltator.view.IRegisterView;
import com.weltator.view.IVCodeView;

/**
 * @Description: 发送验证码等请求网络实现类
 */

public class VCodePresenter implements OnFinishListener<String> {
    private IVCodeView iCodeView;
    private VCodeManager vCodeManager;
    private IErrorMsgView iErrorMsgView;
    public VCodePresenter(IVCodeView iCodeView,IErrorMsgView iErrorMsgView){
        this.iCodeView=iCodeView;
        this.iErrorMsgView=iErrorMsgView;
        vCodeManager=new VCodeManager();

    }
    public void getVCode(){
        String phone=iCodeView.getPhone();
        // All spaces are removed before validation, so a number typed in spaced groups is checked
        // and sent as one digit string.
        phone=phone.replaceAll(" ","");
        if(!ValidateUtil.checkPhoneNumber(phone)){
            iCodeView.phoneError();
        }else {
            iCodeView.showProgress();
            // These instanceof checks decide which request is sent.
            if (iCodeView instanceof IRegisterView){
                vCodeManager.getRegisterValidateCode(phone,this);
            }else if (iCodeView instanceof IForgetView){
                vCodeManager.getFindPwdValidateCode(phone,this);
            }
        }
    }

    @Override
    public void onSuccess(String vcode) {
        iCodeView.startTime();
        iCodeView.closeProgress();
    }

    @Override
    public void onFailure(String errorMsg) {
        iCodeView.closeProgress();
        iErrorMsgView.showErrorMsg(errorMsg);
    }
}
