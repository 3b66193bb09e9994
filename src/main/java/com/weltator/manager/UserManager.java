/*
 * Sends edited profile fields to the server and keeps a local database copy of User rows keyed by
 * uid. saveUserInfo posts the fields and, on success, hands back the caller's own User object; no
 * server data is merged into it. getUserToDB and saveUserToDB read and replace the local row, and
 * database errors in them are printed and swallowed.
 */
package com.weltator.manager;

import com.weltator.R;
import com.weltator.app.JYApplication;
import com.weltator.entity.ResponseResult;
import com.weltator.entity.User;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.DBOperation;
import com.weltator.util.http.JSONResponseCallBack;
import com.weltator.util.http.NetUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class UserManager {

    private DbUtils dbUtils = DBOperation.create(JYApplication.getAppContext());

    public void saveUserInfo(final User user, final OnFinishListener<User> onFinishListener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("avatar", user.getAvatar());
        params.addBodyParameter("username", user.getUsername());
        params.addBodyParameter("city", user.getCity());
        params.addBodyParameter("position", user.getPosition());
        // The integer industry id is sent as a string, like every other body parameter here.
        params.addBodyParameter("industry_id", user.getIndustry_id() + "");
        params.addBodyParameter("company", user.getCompany());

        NetUtils.post("http://api.vendor.example/sso/setuserinfo", params, new JSONResponseCallBack() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                if (responseResult.isSuccess()) {
                    // The same object that was sent is returned, not a parsed server response.
                    onFinishListener.onSuccess(user);
                } else {
                    // A server rejection passes its own description; the transport failure below
                    // uses the generic net_error text.
                    onFinishListener.onFailure(responseResult.getDesc());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
            }
        });
    }

    public User getUserToDB(int uid) {
        User result = null;
        try {
            // The result stays null when no row matches or when the query throws.
            result = dbUtils.findFirst(Selector.from(User.class).where("uid", "=", uid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void saveUserToDB(User user) {
        try {
            User result = dbUtils.findFirst(Selector.from(User.class).where("uid", "=", user.getUid()));
            // The existing row for this uid is removed before inserting, so repeated calls keep
            // one row per uid instead of adding duplicates.
            if (result != null) dbUtils.delete(result);
            dbUtils.save(user);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
