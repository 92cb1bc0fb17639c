/*
 * Copies the bundled ssxa.db from raw resources into a "mydatabase" folder under external storage,
 * then opens it read-write for inserts and lookups on its city table. The copy happens only when
 * the file is missing, and it must come before the open. openDatabase with OPEN_READWRITE does not
 * create a missing file. Rows map to CityBean, and the parent link is stored in an areid column.
 * Lookups by name return the last matching id, or 0 when nothing matches.
 */
package com.velbelio.lizhifu.utils.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.CityBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityService {
    Context context;
//数据库存放的位置
    private String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/mydatabase";
//数据库名称
    private String filename = "ssxa.db";
    /**
     * Set by the constructor; stays null if the open below throws.
     */
    SQLiteDatabase sqLiteDatabase;

    public CityService(Context context) {
        this.context = context;
        // Must run before openDatabase, which needs the file to exist already.
        opensqlDatabase();
//加载生成ssxa.db文件
        try {
            // An open failure is printed and swallowed instead of propagating out of the
            // constructor.
            sqLiteDatabase = SQLiteDatabase.openDatabase(sdpath+"/"+filename, null, SQLiteDatabase.OPEN_READWRITE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 给城市地址表中插入数据
     * @param name  城市名字
     * @param areid 地址id 省对应国家地址
     *              城市地址 数据
     * @param sort 排序码
     * @return 插入行的id
     */
    public long insertCity(int id,String name,int areid,int sort) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        // The column is spelled areid here, unlike the areaid column of the address table.
        values.put("areid", areid);
        values.put("sort", sort);

        // Returns the new row id, or -1 when the row is rejected.
        return sqLiteDatabase.insert("city", null, values);
    }
    /**
     * 根据查询对应地址id的地址信息
     *
     * @param areid 地址id
     * @return 地址信息列表
     */
    public List<CityBean> showData(String areid) {
        Cursor cursor;
        // Returns every city under the given parent id; an unknown id yields an empty list.
        cursor = sqLiteDatabase.query("city", null, "areid=?", new String[]{areid}, null, null, null);
        List<CityBean> list = new ArrayList<CityBean>();
        while (cursor.moveToNext()) {
            CityBean cityBean = new CityBean();
            cityBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            cityBean.setAreid(cursor.getInt(cursor.getColumnIndex("areid")));
            cityBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            cityBean.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
            list.add(cityBean);
        }
        cursor.close();
        return list;
    }
    /**
     * 根据省名和排序码排序得到省的id
     *
     * @param name 省名字
     * @param sort 排序码
     * @return 省id
     */
    public int showProvinceId(String name,String sort){
        Cursor cursor;
        int areid=0;
        cursor = sqLiteDatabase.query("city", null, "name=? and sort=?", new String[]{name,sort}, null, null, null);
        // The loop leaves the id of the last matching row; with no match, 0 is returned.
        while (cursor.moveToNext()) {
            areid = cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();
        return areid;
    }
    /**
     * 根据城名和省id和排序码排序得到城市的id
     *
     * @param name   市名字
     * @param areid 所属省id
     * @param sort   排序码
     * @return id
     */
    public int showId(String name,String areid,String sort){
        Cursor cursor;
        int id=0;
        cursor = sqLiteDatabase.query("city", null, "name=? and areid=? and sort=?", new String[]{name,areid,sort}, null, null, null);
        // The last matching row wins here as well, and name, parent and sort must all match.
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();
        return id;
    }
    /**
     * 从app的raw资源中读取ssxa.db，然后复制到sdcard
     */
    public void opensqlDatabase(){
        File file = new File(sdpath);
        if (!file.exists()) {
            // mkdir creates only the final folder level.
            file.mkdir();
        }
        String filepath = sdpath+"/"+filename;
        File file2 = new File(filepath);
        if (!file2.exists()) {
            // Unlike the address copy, a failure here is not rethrown, so the constructor goes on
            // to try the open.
            try {
                InputStream is = context.getResources().openRawResource(R.raw.ssxa);
                FileOutputStream fos = new FileOutputStream(filepath);
                byte[] buffer = new byte[1024];
                int count = 0;
                // Copies in 1024-byte chunks until read no longer returns a positive count.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                // Logged, and the partial file is removed so the copy is tried again next time.
                Log.i("info", "无法复制");
                e.printStackTrace();
                file2.delete();
            }
        }
        Log.i("filepath", " "+file2);
    }
}
