/*
 * Validates the old and new passwords typed into the update-password view, sends the change
 * through RmqAccountManager and, once it succeeds, logs out and finishes every activity tracked by
 * ActivityManager. Each check stops at the first failure and reports it on the view, while server
 * and logout failures go to the error message view. The progress indicator is shown just before
 * the request and closed on each callback path.
 */
package com.weltator.presenter;

import com.weltator.manager.RmqAccountManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.ActivityManager;
import com.weltator.util.ValidateUtil;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IUpdatePasswordView;

/** 
 * @Description: 修改密码Presenter
 */

public class UpdatePasswordPresenter {
    private IUpdatePasswordView iUpdatePasswordView;
    private IErrorMsgView iErrorMsgView;
    private ValidateUtil validateUtil;
    private RmqAccountManager rmqAccountManager;
    public UpdatePasswordPresenter(IUpdatePasswordView iUpdatePasswordView,IErrorMsgView iErrorMsgView){
        this.iErrorMsgView=iErrorMsgView;
        this.iUpdatePasswordView=iUpdatePasswordView;
        validateUtil=new ValidateUtil();
        rmqAccountManager=new RmqAccountManager();
    }
    /**
     * Checks run in the order old password, new password, confirmation, then equality, so only the
     * first problem is shown; both new fields pass checkPassword before they are compared.
     */
    public void updatePassWord(){
        String oldPw=iUpdatePasswordView.getOldPassword();
        String newPw1=iUpdatePasswordView.getPassword();
        String newPw2=iUpdatePasswordView.getPassword2();
        if (!validateUtil.checkPassword(oldPw)){
            iUpdatePasswordView.oldPasswordError();
            return;
        }
        if (!validateUtil.checkPassword(newPw1)){
            iUpdatePasswordView.passwordError();
            return;
        }
        if (!validateUtil.checkPassword(newPw2)){
            iUpdatePasswordView.passwordError();
            return;
        }
        if (newPw1.equals(newPw2)){
            iUpdatePasswordView.showProgress();
            // Both copies of the new password are sent, and by this point they are known to be
            // equal.
            rmqAccountManager.updatePwd(oldPw, newPw1, newPw2, new OnFinishListener<String>() {
                @Override
                public void onSuccess(String result) {
                    // Logout runs only after the password change succeeds; updateSuccess is shown
                    // only if the logout also succeeds, otherwise the logout error message is
                    // displayed.
                    rmqAccountManager.logout(new OnFinishListener<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            iUpdatePasswordView.closeProgress();
                            iUpdatePasswordView.updateSuccess();
                            // Activities are finished only after the progress is closed and
                            // success is reported on the view.
                            ActivityManager.getActivityManager().finishAllActivity();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            iUpdatePasswordView.closeProgress();
                            iErrorMsgView.showErrorMsg(errorMsg);
                        }
                    });
                }

                @Override
                public void onFailure(String errorMsg) {
                    iUpdatePasswordView.closeProgress();
                    iErrorMsgView.showErrorMsg(errorMsg);
                }
            });
        }else
            iUpdatePasswordView.passwordNotSameError();
    }
}
