/*
 * Loads the current user's record from the local database by the id saved in shared preferences
 * and hands it to the view, or shows a fixed error message when no record comes back.
 */
package com.weltator.presenter;

import com.weltator.entity.User;
import com.weltator.manager.UserManager;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IUserInfoView;

/**
 * @Description: 获取个人信息
 */
public class UserInfoPresenter {
    private IUserInfoView iUserInfoView;
    private IErrorMsgView iErrorMsgView;
    UserManager userManager;
    public UserInfoPresenter(IUserInfoView iUserInfoView,IErrorMsgView iErrorMsgView){
        this.iErrorMsgView=iErrorMsgView;
        this.iUserInfoView=iUserInfoView;
        userManager=new UserManager();
    }
    public void getUserInfo(){
        // Reads 0 when no user id has been saved.
        int uid= SharedPreferencesUtil.getCurrentUserId();
        User user=userManager.getUserToDB(uid);
        if (user==null){
            iErrorMsgView.showErrorMsg("获取失败");
        }else
        iUserInfoView.updateUserInfo(user);
    }
}
