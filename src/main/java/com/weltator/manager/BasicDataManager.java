/*
 * Fetches two pieces of basic data, the configuration and the industry list, by POST with no
 * parameters and decodes the response data with Gson. Each call reports through its
 * OnFinishListener: the decoded object on success, the server's desc text when the result is not a
 * success, and the app's net_error string on an HTTP failure.
 */
package com.weltator.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltator.R;
import com.weltator.app.AppConstant;
import com.weltator.app.JYApplication;
import com.weltator.entity.ConfData;
import com.weltator.entity.OneParentData;
import com.weltator.entity.ResponseResult;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.http.JSONResponseCallBack;
import com.weltator.util.http.NetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 基础数据：其它设置、行业列表
 */
public class BasicDataManager {

    /**
     * 获取其它设置（上传通讯录的间隔等）
     */
    public void getConfData(final OnFinishListener<ConfData> onFinishListener) {
        NetUtils.post(AppConstant.URL_GET_CONF, new JSONResponseCallBack() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                if (responseResult.isSuccess()) {
                    // The whole data field maps onto ConfData; fields Gson finds no match for stay
                    // at their defaults.
                    ConfData confData = new Gson().fromJson(responseResult.getData(), ConfData.class);
                    onFinishListener.onSuccess(confData);
                } else {
                    onFinishListener.onFailure(responseResult.getDesc());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The exception and its message are dropped; callers only see the generic
                // net_error text.
                onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
            }
        });
    }

    /**
     * 获取行业列表（三级）
     */
    public void getIndustryDataList(final OnFinishListener<List<OneParentData>> onFinishListener) {
        NetUtils.post(AppConstant.URL_INDUSTRYLIST, new JSONResponseCallBack() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                if (responseResult.isSuccess()) {
                    // TypeToken keeps the generic map type that a plain class literal would lose
                    // to erasure.
                    Type mapType = new TypeToken<Map<String, List<OneParentData>>>() {
                    }.getType();
                    Map<String, List<OneParentData>> map = new Gson().fromJson(responseResult.getData(), mapType);
                    // Only the "list" entry is passed on; without that key the listener gets null.
                    onFinishListener.onSuccess(map.get("list"));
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
