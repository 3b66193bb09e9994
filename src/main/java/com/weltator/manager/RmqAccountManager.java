/*
 * Wraps each account action (login, auto-login, logout, registration, password reset and change,
 * code check) as one POST through NetUtils to an AppConstant URL, with the form fields that URL
 * reads. Results reach the caller only through its OnFinishListener. A reply whose isSuccess() is
 * false becomes onFailure with its desc. An HttpException becomes onFailure with the localized
 * net_error text. Two shared callbacks keep reply handling in one place: UserCallBack parses data
 * into a User for login and autoLogin, and DescCallBack passes desc on for the password and code
 * calls; the class itself keeps no fields.
 */
package com.weltator.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltator.R;
import com.weltator.app.AppConstant;
import com.weltator.app.JYApplication;
import com.weltator.entity.ResponseResult;
import com.weltator.entity.User;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.http.JSONResponseCallBack;
import com.weltator.util.http.NetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 帐号管理：登录、自动登录、注销、注册、找回及修改密码
 */
public class RmqAccountManager {

    /**
     * 登录
     */
    public void login(String phone, String password, final OnFinishListener<User> onFinishListener) {
        // Sent as "phonenumber" and "password"; the reply goes through the same UserCallBack as
        // autoLogin, so both hand back a User parsed the same way.
        RequestParams params = new RequestParams();
        params.addBodyParameter("phonenumber", phone);
        params.addBodyParameter("password", password);
        NetUtils.post(AppConstant.URL_LOGIN, params, new UserCallBack(onFinishListener));
    }

    /**
     * 自动登录（使用保存的登录cookie）
     */
    public void autoLogin(final OnFinishListener<User> onFinishListener) {
        // No form fields are sent at all; the reply is parsed exactly as for login.
        NetUtils.post(AppConstant.URL_AUTO_LOGIN, new UserCallBack(onFinishListener));
    }

    /**
     * 注销登录
     */
    public void logout(final OnFinishListener<Object> onFinishListener) {
        // Logout has no data to return, so success is reported as onSuccess with an empty string,
        // and the listener is typed Object.
        NetUtils.post(AppConstant.URL_LOGOUT, new JSONResponseCallBack() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                if (responseResult.isSuccess()) {
                    onFinishListener.onSuccess("");
                } else {
                    onFinishListener.onFailure(responseResult.getDesc());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The HttpException and its message are dropped; the listener sees only the
                // localized net_error text, as in every callback here.
                onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
            }
        });
    }

    /**
     * 注册，成功返回新用户的uid
     */
    public void register(String phone, String password, String vcode, final OnFinishListener<Integer> onFinishListener) {
        // vcode goes out as "code", the same field name that setNewPwd and verifyVCode use.
        RequestParams params = new RequestParams();
        params.addBodyParameter("phonenumber", phone);
        params.addBodyParameter("password", password);
        params.addBodyParameter("code", vcode);
        NetUtils.post(AppConstant.URL_REGISTER, params, new JSONResponseCallBack() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                if (responseResult.isSuccess()) {
                    // The anonymous TypeToken subclass keeps Map<String, Integer> at runtime so
                    // Gson can fill the map; e.g. data {"uid":1024} yields onSuccess(1024), and
                    // data with no "uid" key yields onSuccess(null).
                    Type typeOfT = new TypeToken<Map<String, Integer>>() {
                    }.getType();
                    Map<String, Integer> map = new Gson().fromJson(responseResult.getData(), typeOfT);
                    onFinishListener.onSuccess(map.get("uid"));
                } else {
                    onFinishListener.onFailure(responseResult.getDesc());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
            }
        });
    }

    /**
     * 找回密码：设置新密码
     */
    public void setNewPwd(String phone, String pwd, String pwd2, String vcode, final OnFinishListener<String> onFinishListener) {
        // pwd and pwd2 go out as "password" and "repassword" exactly as given; this method does
        // not compare them.
        RequestParams params = new RequestParams();
        params.addBodyParameter("phonenumber", phone);
        params.addBodyParameter("password", pwd);
        params.addBodyParameter("repassword", pwd2);
        params.addBodyParameter("code", vcode);
        NetUtils.post(AppConstant.URL_SET_NEW_PWD, params, new DescCallBack(onFinishListener));
    }

    /**
     * 修改密码
     */
    public void updatePwd(String oldPwd, String pwd, String pwd2, final OnFinishListener<String> onFinishListener) {
        // Unlike setNewPwd, no phone number is sent; the current password goes out as
        // "oldpassword".
        RequestParams params = new RequestParams();
        params.addBodyParameter("oldpassword", oldPwd);
        params.addBodyParameter("password", pwd);
        params.addBodyParameter("repassword", pwd2);
        NetUtils.post(AppConstant.URL_UPDATE_PWD, params, new DescCallBack(onFinishListener));
    }

    /**
     * 找回密码：验证验证码
     */
    public void verifyVCode(String phone, String vcode, final OnFinishListener<String> onFinishListener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phonenumber", phone);
        params.addBodyParameter("code", vcode);
        NetUtils.post(AppConstant.URL_VERIFY_VCODE, params, new DescCallBack(onFinishListener));
    }

    /**
     * data is a User.
     */
    private static class UserCallBack extends JSONResponseCallBack {
        /**
         * Set once in the constructor; each call site builds a new UserCallBack around its own
         * listener.
         */
        private final OnFinishListener<User> onFinishListener;

        UserCallBack(OnFinishListener<User> onFinishListener) {
            this.onFinishListener = onFinishListener;
        }

        @Override
        public void onSuccess(ResponseResult responseResult) {
            if (responseResult.isSuccess()) {
                // Gson maps data onto User field by field, and the listener gets that object as
                // is.
                User user = new Gson().fromJson(responseResult.getData(), User.class);
                onFinishListener.onSuccess(user);
            } else {
                onFinishListener.onFailure(responseResult.getDesc());
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
        }
    }

    /**
     * data is ignored; success passes on the server's desc.
     */
    private static class DescCallBack extends JSONResponseCallBack {
        private final OnFinishListener<String> onFinishListener;

        DescCallBack(OnFinishListener<String> onFinishListener) {
            this.onFinishListener = onFinishListener;
        }

        @Override
        public void onSuccess(ResponseResult responseResult) {
            if (responseResult.isSuccess()) {
                // On success the result is the server's desc, not data, so the caller gets a
                // message to show either way.
                onFinishListener.onSuccess(responseResult.getDesc());
            } else {
                onFinishListener.onFailure(responseResult.getDesc());
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
        }
    }
}
