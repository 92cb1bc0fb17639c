/*
 * Opens a database file named "message" at version 1 and creates the message table on the first
 * open. MessageService obtains its database through this helper.
 */
package com.velbelio.lizhifu.utils.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageManager extends SQLiteOpenHelper{
    /**
     * 消息表：自增_id与type字段
     */
    private static final String  ADD_MES = "create table message (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "type varchar(3999));";

private static final int VERIONCODE =1;
    public MessageManager(Context context) {
        super(context, "message", null, VERIONCODE);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL(ADD_MES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
