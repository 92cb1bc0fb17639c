/*
 * Stores message type strings in the message table and reads or deletes them, either by type or
 * all at once. Every method fetches the database from one MessageManager, which creates the table
 * on first use. The delete methods report how many rows were removed.
 */
package com.velbelio.lizhifu.utils.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MessageService {
        /**
         * Created once per service and shared by all of its queries.
         */
        MessageManager messageManager ;

    public MessageService(Context context){
            messageManager = new MessageManager(context);
        }

    /**
     * 在消息表中插入数据
     */
    public long insertMes(String type) {
        SQLiteDatabase db = messageManager.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("type",type);
        // Returns the new _id, or -1 if the row is rejected.
        return db.insert("message", null, values);
    }
    /**
     * 查询所有的消息
     */
    public List<String> showAll(){
        SQLiteDatabase db = messageManager.getReadableDatabase();
        // Sorting by descending _id puts the newest messages first, because _id is AUTOINCREMENT.
        Cursor cursor = db.query("message", null, null, null, null, null , "_id desc");
        List<String> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            items.add(cursor.getString(cursor.getColumnIndex("type")));
        }
        cursor.close();
        return items;

    }
    /**
     * 查询指定类型的消息
     */
    public List<String> showType(String type){
        SQLiteDatabase db = messageManager.getReadableDatabase();
        // Only the type column is read, so each element equals the argument and the list size
        // equals the number of matching rows.
        Cursor cursor = db.query("message", null, "type=?", new String[]{type},
                null, null, null);
        List<String> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            items.add(cursor.getString(cursor.getColumnIndex("type")));
        }
        cursor.close();
        return items;

    }

    /**
     * 删除表中一种类型消息
     * @return 删除的行数
     */
    public long delete(String type) {
        int result = 0;
        try {
            SQLiteDatabase db = messageManager.getReadableDatabase();
            // Returns the number of rows removed; the result is 0 when nothing matched or when an
            // exception was caught.
            result = db.delete("message", "type=?", new String[]{type});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 清空数据表
     */
    public long delete() {
        int result = 0;
        try {
            SQLiteDatabase db = messageManager.getReadableDatabase();
            // A null where clause removes every row, but the table itself remains.
            result = db.delete("message", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
