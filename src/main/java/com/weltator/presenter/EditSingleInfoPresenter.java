/*
 * Saves one edited profile field (name, company or position) for the logged-in user. Each save
 * method reads the current user id from shared preferences, loads that user from the local DB
 * through UserManager, overwrites one field with the view's text, and sends the whole user to the
 * server with saveUserInfo. The modified user is written back to the local DB only in the success
 * callback. On failure no DB write happens and the error text goes to the error view. Progress is
 * shown just before the request and closed in both callbacks.
 */
package com.weltator.presenter;

import com.weltator.entity.User;
import com.weltator.manager.UserManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.view.IEditSingleInfoView;
import com.weltator.view.IErrorMsgView;

public class EditSingleInfoPresenter {

    private IEditSingleInfoView iEditSingleInfoView;
    private IErrorMsgView iErrorMsgView;
    private UserManager userManager;

    public EditSingleInfoPresenter( IEditSingleInfoView iEditSingleInfoView, IErrorMsgView iErrorMsgView){
        this.iEditSingleInfoView = iEditSingleInfoView;
        this.iErrorMsgView = iErrorMsgView;
        userManager = new UserManager();
    }

    /**
     * 保存昵称
     */
    public void saveName(){
        int uid = SharedPreferencesUtil.getCurrentUserId();
        String name = iEditSingleInfoView.getContent();

        // The user is final so the anonymous listener can store this same edited object. The User
        // passed to onSuccess is not used.
        final User user = userManager.getUserToDB(uid);
        user.setUsername(name);

        iEditSingleInfoView.showProgress();
        userManager.saveUserInfo(user, new OnFinishListener<User>() {
            @Override
            public void onSuccess(User result) {
                // The DB is written only after the server accepts the change. This keeps the local
                // copy from holding a value the server rejected.
                userManager.saveUserToDB(user);

                iEditSingleInfoView.closeProgress();
                iEditSingleInfoView.updateNameSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                iEditSingleInfoView.closeProgress();
                iErrorMsgView.showErrorMsg( errorMsg );
            }
        });

    }

    /**
     * 保存公司
     */
    public void saveCompany(){
        int uid = SharedPreferencesUtil.getCurrentUserId();
        String company = iEditSingleInfoView.getContent();

        // This follows the same flow as saveName and differs only in the field set and the success
        // callback.
        final User user = userManager.getUserToDB(uid);
        user.setCompany(company);

        iEditSingleInfoView.showProgress();
        userManager.saveUserInfo(user, new OnFinishListener<User>() {
            @Override
            public void onSuccess(User result) {
                userManager.saveUserToDB(user);

                iEditSingleInfoView.closeProgress();
                iEditSingleInfoView.updateCompanySuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                iEditSingleInfoView.closeProgress();
                iErrorMsgView.showErrorMsg( errorMsg );
            }
        });
    }
    /**
     * 保存职位
     */
    public void savePosition(){
        int uid = SharedPreferencesUtil.getCurrentUserId();
        String position = iEditSingleInfoView.getContent();

        // This is the same flow again, for the position field.
        final User user = userManager.getUserToDB(uid);
        user.setPosition(position);

        iEditSingleInfoView.showProgress();
        userManager.saveUserInfo(user, new OnFinishListener<User>() {
            @Override
            public void onSuccess(User result) {
                userManager.saveUserToDB(user);

                iEditSingleInfoView.closeProgress();
                // A successful position save is reported through updatePlaceSuccess.
                iEditSingleInfoView.updatePlaceSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                iEditSingleInfoView.closeProgress();
                iErrorMsgView.showErrorMsg( errorMsg );
            }
        });
    }
}
