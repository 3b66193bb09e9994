/*
 * Registers an account from the register form, and acts as its own finish listener for the
 * request. register checks the phone and then the password, and stops at the first bad one with a
 * view error and no request sent. Otherwise it shows progress and sends the phone, password and
 * code. On success, the login flag and the new user id are saved before the view is told.
 */
package com.weltator.presenter;

import com.weltator.app.AppConstant;
import com.weltator.manager.IMManager;
import com.weltator.manager.RmqAccountManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.ValidateUtil;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IRegisterView;

public class RegisterPresenter implements OnFinishListener<Integer>
{
    private RmqAccountManager rmqAccountManager;
    private IErrorMsgView iErrorMsgView;
    private IRegisterView iRegisterView;

    public RegisterPresenter(IRegisterView iRegisterView, IErrorMsgView iErrorMsgView)
    {
        this.iRegisterView = iRegisterView;
        this.iErrorMsgView = iErrorMsgView;
        this.rmqAccountManager = new RmqAccountManager();
    }

    public void register()
    {
        // All spaces are removed, so "138 0013 8000" is checked as "13800138000". The password is
        // not trimmed; only the code is.
        String phone = iRegisterView.getPhone().replaceAll(" ", "");
        if (!ValidateUtil.checkPhoneNumber(phone))
        {
            iRegisterView.phoneError();
            return;
        }
        String password = iRegisterView.getPassword();
        if (!ValidateUtil.checkPassword(password))
        {
            iRegisterView.passwordError();
            return;
        }
        String vcode = iRegisterView.getCode().trim();
        iRegisterView.showProgress();
        rmqAccountManager.register(phone, password, vcode, this);
    }

    @Override
    public void onSuccess(Integer uid)
    {
        iRegisterView.closeProgress();
        // Saved before registerSuccess, so whatever follows on the view side already sees the user
        // as logged in.
        SharedPreferencesUtil.save(AppConstant.KEY_IS_LOGIN, true);
        SharedPreferencesUtil.saveCurrentUserId(uid);
        IMManager.getToken("asdf", null);
        iRegisterView.registerSuccess();
    }

    @Override
    public void onFailure(String errorMsg)
    {
        iRegisterView.closeProgress();
        iErrorMsgView.showErrorMsg(errorMsg);
    }
}
