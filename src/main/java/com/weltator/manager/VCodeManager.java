/*
 * Requests SMS validation codes, one method for registration and one for password recovery. Both
 * follow the same flow: a GET with the phone as the phonenumber query parameter, then on success
 * the data is parsed as a string map and its "code" value goes to the listener. A server rejection
 * passes the server's description, and a transport failure passes the localized net_error text.
 * The two differ only in the endpoint.
 */
package com.weltator.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltator.R;
import com.weltator.app.JYApplication;
import com.weltator.entity.ResponseResult;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.http.JSONResponseCallBack;
import com.weltator.util.http.NetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Map;

public class VCodeManager {


    public void getRegisterValidateCode(final String phone, final OnFinishListener<String> onFinishListener) {
        RequestParams params = new RequestParams();
        // The phone goes in the query string because this is a GET request.
        params.addQueryStringParameter("phonenumber", phone);

        NetUtils.get("http://api.vendor.example/sso/getregcode", params, new JSONResponseCallBack() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                if (responseResult.isSuccess()) {
                    // The anonymous TypeToken subclass captures the generic Map<String, String>
                    // type, which Gson needs to parse into a typed map.
                    Type typeOfT = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Map<String, String> map = new Gson().fromJson(responseResult.getData(), typeOfT);
                    // For data {"code":"1234"} the listener receives "1234"; if the key is absent,
                    // Map.get gives null.
                    onFinishListener.onSuccess(map.get("code"));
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


    public void getFindPwdValidateCode(final String phone, final OnFinishListener<String> onFinishListener) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phonenumber", phone);

        // The flow is the same as registration; only this endpoint differs.
        NetUtils.get("http://api.vendor.example/sso/getfindpswcode", params, new JSONResponseCallBack() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                if (responseResult.isSuccess()) {
                    Type typeOfT = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Map<String, String> map = new Gson().fromJson(responseResult.getData(), typeOfT);
                    onFinishListener.onSuccess(map.get("code"));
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

}
