/*
 * Keeps an integer update time per user id and type in the local database through xUtils DbUtils.
 * getUpdateTime returns 0 when no row exists or the query throws, so a stored 0 and "never saved"
 * look the same to callers.
 */
package com.weltator.manager;

import com.weltator.app.JYApplication;
import com.weltator.entity.UpdateTime;
import com.weltator.util.DBOperation;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class UpdateTimeManager {

    private DbUtils dbUtils = DBOperation.create(JYApplication.getAppContext());

    public int getUpdateTime(int uid, int type) {
        UpdateTime result = null;
        int update_time = 0;
        try {
            result = dbUtils.findFirst(Selector.from(UpdateTime.class).where("uid", "=", uid).and("type", "=", type));

            if (result != null) {
                update_time = result.getUpdate_time();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return update_time;
    }

    public void saveUpdateTime(int uid, int type, int update_time) {
        try {
            // Database errors are printed and swallowed, so the caller gets no sign that the save
            // failed.
            dbUtils.saveOrUpdate(new UpdateTime(uid, update_time, type));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
