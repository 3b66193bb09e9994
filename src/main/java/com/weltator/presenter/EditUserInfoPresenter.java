/*
 * Backs the profile-editing screen. It deletes education and work entries by id through
 * ContactsManager, uploads a new avatar image, and pushes city, avatar URL and industry changes.
 * Each field update loads the current user from the local DB, sets one field, sends it with
 * saveUserInfo and saves it locally only on success. uploadPhoto shows progress but does not close
 * it on a successful upload. Only an upload failure or setUserAvatar's callbacks call
 * closeProgress.
 */
package com.weltator.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.weltator.R;
import com.weltator.app.JYApplication;
import com.weltator.entity.Image;
import com.weltator.entity.User;
import com.weltator.manager.ContactsManager;
import com.weltator.manager.ImageManager;
import com.weltator.manager.UserManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.http.NetUtils;
import com.weltator.view.IEditUserInfoView;
import com.weltator.view.IErrorMsgView;

import java.io.File;

public class EditUserInfoPresenter {

    private IEditUserInfoView iEditUserInfoView;

    private ContactsManager contactsManager;
    private ImageManager imageManager;
    private UserManager userManager;
    private IErrorMsgView iErrorMsgView;


    public EditUserInfoPresenter(IEditUserInfoView iEditUserInfoView, IErrorMsgView iErrorMsgView){
        this.iEditUserInfoView = iEditUserInfoView;
        this.iErrorMsgView = iErrorMsgView;
        contactsManager = new ContactsManager();
        imageManager = new ImageManager();
        userManager = new UserManager();
    }

    /**
     * 删除教育背景
     */
    public void delEduBackground(){
        // The id comes from the view. Both callbacks only notify the view; no local user record
        // changes here.
        int id = iEditUserInfoView.getDelEduaccessId();
        // The listener is the raw type, and the result object is ignored.
        contactsManager.delEduBackground(id, new OnFinishListener() {
            @Override
            public void onSuccess(Object result) {
                iEditUserInfoView.delEduccessSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                iErrorMsgView.showErrorMsg(errorMsg);
            }
        });
    }

    /**
     * 删除工作背景
     */
    public void delWorkaccess(){
        // This works like delEduBackground, for a work entry id.
        int id = iEditUserInfoView.getDelWorkGroundId();
        contactsManager.delWorkaccess(id, new OnFinishListener() {
            @Override
            public void onSuccess(Object result) {
                iEditUserInfoView.delWorkGroundSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                iErrorMsgView.showErrorMsg(errorMsg);
            }
        });

    }

    /**
     * 上传图片
     */
    public void uploadPhoto(){
        Context context = JYApplication.getAppContext();

        // Connectivity is checked before anything else, so no temp file is written while offline.
        // The message is the net_error string resource.
        if (!NetUtils.isNetworkAvailable(context)) {
            iErrorMsgView.showErrorMsg(context.getResources().getString(R.string.net_error));
            return;
        }

        Bitmap bm = iEditUserInfoView.getPhoto();
        if( bm != null) {
            // The bitmap is written to a file before upload. The callback's Image URL becomes the
            // new avatar.
            File uploadFile = ImageManager.Bitmap2file(context, bm);
            iEditUserInfoView.showProgress();
            imageManager.uploadImage(uploadFile, new OnFinishListener<Image>() {
                @Override
                public void onSuccess(Image image) {
                    // With a null image nothing happens in this callback. Otherwise the URL is
                    // stored in the local user record only; no saveUserInfo call is made here.
                    if(image != null){
                        int uid = SharedPreferencesUtil.getCurrentUserId();
                        User user = userManager.getUserToDB(uid);
                        user.setAvatar( image.getUrl() );
                        userManager.saveUserToDB(user);

                        // The cropped file is removed through deleteCutFile only after the URL is
                        // saved locally.
                        imageManager.deleteCutFile();

                        // Passing the URL to the view does not close progress.
                        iEditUserInfoView.setPhotoImgUrl( image.getUrl() );
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    iEditUserInfoView.closeProgress();
                    iErrorMsgView.showErrorMsg( errorMsg );

                }
            });
        }else{
            // A null bitmap shows a fixed read-error message, and no upload starts.
            iErrorMsgView.showErrorMsg( "读取图片出错" );

        }
    }

    /**
     * 上传城市
     */
    public void setUserCtiy(){

        // A null city skips the whole update. No progress is shown, and the view hears only of
        // failures.
        final String city = iEditUserInfoView.getCity();
        if(city != null){
            int uid = SharedPreferencesUtil.getCurrentUserId();
            final User user = userManager.getUserToDB(uid);
            user.setCity( city );
            userManager.saveUserInfo(user, new OnFinishListener<User>() {
                @Override
                public void onSuccess(User result) {
                    userManager.saveUserToDB( user );
                }

                @Override
                public void onFailure(String errorMsg) {
                    iErrorMsgView.showErrorMsg( errorMsg );

                }
            });

        }

    }

    /**
     * 上传头像
     */
    public void setUserAvatar(){
        // This is the step that sends the avatar URL to the server. A null URL does nothing, so
        // progress from uploadPhoto stays open in that case.
        String url = iEditUserInfoView.getPhotoUrl();
        if(url != null){
            int uid = SharedPreferencesUtil.getCurrentUserId();
            final User user = userManager.getUserToDB(uid);
            user.setAvatar( url );
            userManager.saveUserInfo(user, new OnFinishListener<User>() {
                @Override
                public void onSuccess(User result) {
                    userManager.saveUserToDB( user );
                    // Progress closes here whether the save succeeds or fails.
                    iEditUserInfoView.closeProgress();
                }

                @Override
                public void onFailure(String errorMsg) {
                    iEditUserInfoView.closeProgress();
                    iErrorMsgView.showErrorMsg( errorMsg );
                }
            });
        }
    }

    /**
     * 上传行业
     */
    public void setUserIndustry(){
        // Unlike city and avatar, there is no guard here: the view's industry id is always applied
        // and sent.
        int industryId = iEditUserInfoView.getIndustryId();

        int uid = SharedPreferencesUtil.getCurrentUserId();
        final User user = userManager.getUserToDB( uid );
        user.setIndustry_id( industryId );

        userManager.saveUserInfo(user, new OnFinishListener<User>() {
            @Override
            public void onSuccess(User result) {
                userManager.saveUserToDB( user );
            }

            @Override
            public void onFailure(String errorMsg) {
                iErrorMsgView.showErrorMsg( errorMsg );
            }
        });
    }
}
