/*
 * Opens the app's xUtils SQLite database, either the fixed weltator_db at version 1 or a database
 * under a name the caller gives.
 */
package com.weltator.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/** 
 * @Description: Sqlite创建
 */

public class DBOperation {
    private final static String DB_NAME="weltator_db";
    private final static int DB_VERSION=1;

    /**
     * Opens weltator_db at version 1 with an upgrade listener that leaves the tables unchanged.
     */
    public static DbUtils create(Context context){
        return DbUtils.create(context,DB_NAME,DB_VERSION,doDbUpgradeListener());
    }

    /**
     * Passes neither a version nor an upgrade listener, leaving both to DbUtils.
     */
    public static DbUtils create(Context context, String dbName) {
        return DbUtils.create(context,dbName);
    }

    /**
     * onUpgrade has an empty body, so a version change runs no migration step.
     */
    private static DbUtils.DbUpgradeListener doDbUpgradeListener(){
        return new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
            }
        };
    }
}
