/*
 * Copies a bundled SQLite file from the app's raw resources into a "mydatabase" folder under
 * external storage, opens it, and reads and writes rows of its address table. The constructor runs
 * the copy before opening the file, so the open finds the file already in place. A file that
 * already exists is opened as it is and is never overwritten. Lookups return CityBean lists
 * filtered by parent areaid, or a single id where 0 means no match.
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

public class AddressService {
    /**
     * Kept so that opensqlDatabase can reach the raw resource.
     */
    Context context;
//数据库存放的位置
    private String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/mydatabase";
//数据库名称
    private String filename = "address.db";
    /**
     * Opened once in the constructor and used by every query and insert.
     */
    SQLiteDatabase sqLiteDatabase;
    public AddressService(Context context) {
        this.context = context;
        // This must run first, because openOrCreateDatabase would otherwise create a missing file
        // empty.
        opensqlDatabase();
//加载生成Address.db文件
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(sdpath+"/"+filename, null );
    }
    /**
     * 添加地址表中插入数据
     * @param name 城市名字
     * @param areaid 地址id
     * @param sort 地址类别
     * @return 是否添加成功
     */
    public long insertCity(int id,String name,int areaid,int sort) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("areaid", areaid);
        values.put("sort", sort);

        // insert returns the new row id, or -1 when the row is rejected.
        return sqLiteDatabase.insert("address", null, values);
    }
    /**
     * 根据查询对应地址id的地址信息
     *
     * @param areaid 地址id
     * @return 地址信息列表
     */
    public List<CityBean> showData(String areaid) {
        Cursor cursor;
        // The areaid is bound as a parameter rather than concatenated into the query, and an id
        // with no rows yields an empty list.
        cursor = sqLiteDatabase.query("address", null, "areaid=?", new String[]{areaid}, null, null, null);
        List<CityBean> list = new ArrayList<CityBean>();
        while (cursor.moveToNext()) {
            CityBean cityBean = new CityBean();
            cityBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            cityBean.setAreid(cursor.getInt(cursor.getColumnIndex("areaid")));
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
        int areaid=0;
        cursor = sqLiteDatabase.query("address", null, "name=? and sort=?", new String[]{name,sort}, null, null, null);
        // If several rows share the name and sort, the loop keeps the id of the last row returned;
        // with no match the result stays 0.
        while (cursor.moveToNext()) {
            areaid = cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();
        return areaid;
    }
    /**
     * 根据城名和省id和排序码排序得到城市的id
     *
     * @param name   市名字
     * @param areaid 所属省id
     * @param sort   排序码
     * @return id
     */
    public int showId(String name,String areaid,String sort){
        Cursor cursor;
        int id=0;
        cursor = sqLiteDatabase.query("address", null, "name=? and areaid=? and sort=?", new String[]{name,areaid,sort}, null, null, null);
        // Follows the same last-row-wins rule as showProvinceId; the extra areaid filter limits
        // matches to one parent.
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();
        return id;
    }
    /**
     * 从app的raw资源中读取address.db，然后复制到sdcard
     */
    public void opensqlDatabase(){
        File file = new File(sdpath);
        // mkdir creates only the final folder, so the external storage root is expected to exist.
        if (!file.exists()) {
            file.mkdir();
        }
        String filepath = sdpath+"/"+filename;
        File file2 = new File(filepath);
        if (!file2.exists()) {
            try {
                InputStream is = context.getResources().openRawResource(R.raw.address);
                FileOutputStream fos = new FileOutputStream(filepath);
                byte[] buffer = new byte[1024];
                int count = 0;
                // Copies in 1024-byte chunks until read stops returning a positive count at the
                // end of the stream.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                Log.i("info", "无法复制");
                e.printStackTrace();
                file2.delete();
                throw new RuntimeException(e);
            }
        }
        Log.i("filepath", " "+file2);
    }
}
