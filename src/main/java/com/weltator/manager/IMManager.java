/*
 * Handles the IM session. connectIM connects with the saved token; when none is saved or one is
 * being fetched, it marks that a connect is wanted and starts a fetch if none is running. getToken
 * posts for a token, saves it, broadcasts the fetched action and performs the pending connect.
 * That pending connect allows no further retry, so a second bad token ends the attempt. Two static
 * flags coordinate these calls across instances, and loadDynamicRemindList separately pages the
 * remind list with a GET.
 */
package com.weltator.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltator.R;
import com.weltator.activity.MainActivity;
import com.weltator.app.AppConstant;
import com.weltator.app.IMContext;
import com.weltator.app.IMEvent;
import com.weltator.app.JYApplication;
import com.weltator.entity.DynamicRemindListResponseVo;
import com.weltator.entity.ResponseResult;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.EventFactory;
import com.weltator.util.http.JSONResponseCallBack;
import com.weltator.util.http.NetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * IM管理：获取token、连接IM、动态提醒列表
 */
public class IMManager {

    /**
     * A token request is running; connectIM waits for it.
     */
    private static boolean isFetchingToken = false;

    /**
     * connectIM was called while there was no token yet (or a token request was running).
     */
    private static boolean connectAfterToken = false;

    /**
     * 连接IM，成功后设置其它监听并通知主页（action_im_connected）
     */
    public static void connectIM() {
        // A running fetch takes priority even when a token is saved, since its result replaces
        // that token.
        String token = IMContext.getInstance().TOKEN;
        if (isFetchingToken || TextUtils.isEmpty(token)) {
            connectAfterToken = true;
            // Only one request runs at a time; the pending flag makes the running one connect when
            // it succeeds.
            if (!isFetchingToken) {
                getToken(null, null);
            }
            return;
        }
        connect(token, true);
    }

    /**
     * @param retry on an incorrect token, fetch a new one and connect once more
     */
    private static void connect(String token, final boolean retry) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                LogUtils.i("IM连接成功：" + userId);
                // Extra listeners are set only after a successful connect, then the main screen is
                // told.
                IMEvent.getInstance().setOtherListener();
                EventFactory.getInstance().sendNotification(MainActivity.IM_CONNECTED_ACTION);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.e("IM连接失败：" + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                LogUtils.e("IM token错误");
                // Only the first attempt retries: the pending connect made after the new token
                // uses retry false, so two incorrect tokens in a row stop without looping.
                if (retry) {
                    connectAfterToken = true;
                    getToken(null, null);
                }
            }
        });
    }

    /**
     * 获取IM token并保存，然后发出im_token_fetched_action
     *
     * @param name not sent: the server issues the token for the logged-in user
     * @param onFinishListener may be null
     */
    public static void getToken(String name, final OnFinishListener<String> onFinishListener) {
        // Set before the request, so a connectIM arriving meanwhile waits instead of starting a
        // second fetch.
        isFetchingToken = true;
        NetUtils.post(AppConstant.URL_GET_IM_TOKEN, new JSONResponseCallBack() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                // Cleared first in every outcome, so a later connectIM can fetch again.
                isFetchingToken = false;
                if (responseResult.isSuccess()) {
                    Type typeOfT = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Map<String, String> map = new Gson().fromJson(responseResult.getData(), typeOfT);
                    // The token is read from the "token" key of the decoded data object.
                    String token = map.get("token");
                    IMContext.getInstance().saveToken(token);
                    EventFactory.getInstance().sendNotification(IMEvent.IM_TOKEN_FETCHED_ACTION);
                    // A fetch started elsewhere, without a pending connect, only saves and
                    // broadcasts the token.
                    if (connectAfterToken) {
                        connectAfterToken = false;
                        connect(token, false);
                    }
                    if (onFinishListener != null) {
                        onFinishListener.onSuccess(token);
                    }
                } else {
                    // A failed fetch drops the pending connect; a later connectIM has to ask
                    // again.
                    connectAfterToken = false;
                    if (onFinishListener != null) {
                        onFinishListener.onFailure(responseResult.getDesc());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                isFetchingToken = false;
                connectAfterToken = false;
                if (onFinishListener != null) {
                    onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
                }
            }
        });
    }

    /**
     * 加载动态提醒列表
     *
     * @param timelineid 锚点动态id（没有时为0）
     * @param time       锚点时间
     * @param up         0 第一页/比锚点新的，1 比锚点旧的
     * @param pagesize   每页条数
     */
    public void loadDynamicRemindList(int timelineid, long time, int up, int pagesize,
                                      final OnFinishListener<DynamicRemindListResponseVo> onFinishListener) {
        // All four values go as query strings. Example: timelineid 0, time 0, up 0 and pagesize 20
        // are sent as "0", "0", "0" and "20".
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("timelineid", timelineid + "");
        params.addQueryStringParameter("time", time + "");
        params.addQueryStringParameter("up", up + "");
        params.addQueryStringParameter("pagesize", pagesize + "");
        NetUtils.get("http://api.example/comment/remindlist", params, new JSONResponseCallBack() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                // On success the decoded vo is passed on; otherwise the listener gets the server's
                // desc, or net_error on an HTTP failure.
                if (responseResult.isSuccess()) {
                    DynamicRemindListResponseVo vo = new Gson().fromJson(responseResult.getData(), DynamicRemindListResponseVo.class);
                    onFinishListener.onSuccess(vo);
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
