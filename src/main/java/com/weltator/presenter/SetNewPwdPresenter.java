/*
 * Validates a password-reset form and submits it. setNewPwd strips spaces from the phone number
 * and checks it, then checks both passwords and requires that they match. It then shows progress
 * and sends phone, both passwords and the verification code, with the presenter itself as the
 * callback that closes progress and reports the outcome.
 */
package com.weltator.presenter;

import com.weltator.manager.RmqAccountManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.ValidateUtil;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.ISetPasswordView;

/**
 * Acting as its own listener, one instance handles the reply of every setNewPwd call.
 */
public class SetNewPwdPresenter implements OnFinishListener<String> {

    private ISetPasswordView iSetPasswordView;
    private IErrorMsgView iErrorMsgView;
    private RmqAccountManager rmqAccountManager;

    public SetNewPwdPresenter(ISetPasswordView iSetPasswordView, IErrorMsgView iErrorMsgView) {
        this.iSetPasswordView = iSetPasswordView;
        this.iErrorMsgView = iErrorMsgView;
        rmqAccountManager = new RmqAccountManager();
    }

    /**
     * 设置新密码
     */
    public void setNewPwd() {
        //验证手机号码
        String phone = iSetPasswordView.getPhone();
        // A number typed in space-separated groups is validated and sent without the spaces.
        phone = phone.replace(" ", "");
        // When the phone check fails, nothing further runs and the view is not called.
        if (ValidateUtil.checkPhoneNumber(phone)) {
            //验证密码是否合理
            String pwd1 = iSetPasswordView.getPassword();
            String pwd2 = iSetPasswordView.getPassword2();
            // Both passwords must pass checkPassword before equality is tested, so a weak entry
            // reports passwordError even when the two also differ.
            if (ValidateUtil.checkPassword(pwd1) && ValidateUtil.checkPassword(pwd2)) {
                if (!pwd1.equals(pwd2)) {
                    iSetPasswordView.passwordNotSameError();
                } else {
                    //获取验证码并发起网络请求
                    String vcode = iSetPasswordView.getVCode();
                    iSetPasswordView.showProgress();
                    rmqAccountManager.setNewPwd(phone, pwd1, pwd2, vcode, this);
                }
            } else {
                iSetPasswordView.passwordError();
            }
        }
    }

    @Override
    public void onSuccess(String result) {
        iSetPasswordView.closeProgress();
        iSetPasswordView.updateSuccess();
    }

    @Override
    public void onFailure(String errorMsg) {
        iSetPasswordView.closeProgress();
        iErrorMsgView.showErrorMsg(errorMsg);
    }
}
