/*
 * Wraps file, asset, bitmap and JSON helpers used elsewhere in the app behind static methods that
 * share no state beyond the two directories named in Constant. Copy methods funnel into
 * copyStream2File, which creates missing parent directories, writes through a 512-byte buffer and
 * closes both streams. Asset readers join all lines into one string, and the JSON and key readers
 * build on that. Bitmap helpers render a View, save a JPEG and announce it to the media scanner,
 * or recompress until a size target in KB is met. Failures are printed or swallowed and reported
 * as false, an empty string or an empty object rather than thrown.
 */
package com.prisalia.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;


import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 类的用途<br/>
 * 可用来操作文件资源获取或者文件中获取【拷贝，读取】的类
 * </p>
 */
public class FileUtil {

    //可用图片等多媒体文件或者可公用数据，删除和更新可重新获取存取的文件;
    public static File getImageCacheDir() {
        // mkdirs creates every missing parent, but its result is not checked, so callers may get a
        // File for a directory that still does not exist.
        File f = new File(Constant.IMAGE_CACHE_PATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    //仅限本应用使用的文件缓存（比如日志，配置等等）；
    public static File getCacheDir() {
        File f = new File(Constant.CACHE_PATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    public static File createFile() throws IOException {
        // Called only for its side effect of creating the cache directory; the returned File is
        // ignored.
        FileUtil.getCacheDir();

        // The name is the decimal Date hash, which folds the millisecond timestamp into an int and
        // may be negative (e.g. "-123456789"). Only the File object is built; nothing is created
        // on disk, and two calls in the same millisecond give the same path.
        return new File(Constant.CACHE_PATH, String.valueOf(new Date().hashCode()));
    }

    public static void deleteFile(String file) {
        // Null or empty paths are ignored rather than resolved against the working directory.
        if (TextUtils.isEmpty(file)) {
            return;
        }

        File f = new File(file);
        // The boolean result is dropped, so a missing file or a non-empty directory fails
        // silently.
        f.delete();
    }

    /**
     * Assets文件转换
     *
     * @param assetsName Assets中的文件名
     * @param fileName   目的文件(路径)
     */
    public static final boolean copyAsset2File(Context context,
                                               String assetsName, String fileName) {
        try {
            // A missing asset throws IOException here and yields false; on success copyStream2File
            // takes over closing the stream.
            InputStream is = context.getAssets().open(assetsName);
            return copyStream2File(is, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 输入流转换
     *
     * @param is       输入流
     * @param fileName 文件名
     */
    public static final boolean copyStream2File(InputStream is, String fileName) {
        BufferedOutputStream out = null;
        try {
            File f = new File(fileName);
            if (!f.exists()) {
                // For a bare file name with no parent, getParentFile returns null and the
                // resulting NullPointerException is caught below, giving false.
                f.getParentFile().mkdirs();
                f.createNewFile();
            }

            // Opened without append, so an existing file is truncated and fully replaced.
            out = new BufferedOutputStream(new FileOutputStream(f));

            byte[] buf = new byte[512];
            int num = is.read(buf);
            // read returns -1 only at end of stream; each chunk writes just the num bytes actually
            // read, so the last partial buffer adds no stale bytes.
            while (num != -1) {
                out.write(buf, 0, num);
                num = is.read(buf);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes its remaining bytes. The caller's input stream
            // is also closed here, so it cannot be reused after the call; close errors are ignored
            // and do not change the result.
            try {
                if (out != null) {
                    out.close();
                }

                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * 文件存储
     *
     * @param data     字符串数据
     * @param fileName 存取文件名
     */
    public static final void copyString2File(String data, String fileName) {
        BufferedWriter bw = null;
        try {
            try {
                File f = new File(fileName);
                if (!f.exists()) {
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                }
                // FileWriter without the append flag replaces the whole file and encodes with the
                // platform default charset.
                bw = new BufferedWriter(new FileWriter(fileName));
                bw.write(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static final void appendString2File(String data, String fileName) {
        FileWriter ww = null;
        try {
            try {
                File f = new File(fileName);
                if (!f.exists()) {
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                }
                // The true flag opens in append mode, so repeated calls accumulate data in order.
                ww = new FileWriter(f, true);
                ww.append(data);
                ww.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (ww != null) {
                    ww.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件拷贝
     *
     * @param from 原始文件(路径)
     * @param to   目的文件(路径)
     */
    public static final boolean copyFile2File(String from, String to) {
        try {
            InputStream is = new FileInputStream(from);
            return copyStream2File(is, to);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 计算文件大小
     *
     * @param file 文件
     */
    public static long countFileSize(File file) {
        long size = 0;
        // Sizes add up recursively: a folder holding files of 100 and 50 bytes plus a subfolder
        // with one of 25 bytes returns 175. Unreadable folders (listFiles null) count as 0.
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    size += countFileSize(list[i]);
                }
            }
        } else {
            size += file.length();
        }
        return size;
    }

    /**
     * 清除文件
     *
     * @param file 要清除的文件
     */
    public static void deleteAllFiles(File file) {
        // Directories are only walked; each non-directory entry is deleted, and the directories
        // themselves stay in place.
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteAllFiles(child);
                }
            }
        } else if (file != null) {
            file.delete();
        }
    }

    /**
     * 读取assets下的json文件
     */
    public static JSONObject getJsonObjecFromAssets(Context context, String fileName) {
        String jsonString = FileUtil.getFromAssets(context, fileName);
        // An unreadable or missing asset comes back as "", which maps to an empty object, so
        // callers never receive null.
        if (TextUtils.isEmpty(jsonString)) {
            return new JSONObject();
        }

        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            return new JSONObject();
        }

    }

    /**
     * 读取Assets下的文件
     */
    public static String getFromAssets(Context context, String fileName) {
        String result = "";
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;

        try {
            // readLine drops the line breaks, so the lines are concatenated directly; a file with
            // lines "{" and "\"a\":1}" becomes "{\"a\":1}", which still parses as JSON.
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder Result = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                Result.append(line);
            }

            // result is assigned only after the whole file is read, so any failure midway returns
            // "" rather than a partial text.
            result = Result.toString();
            Result.delete(0, Result.length());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
            }

            try {
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (IOException e) {
            }
        }

        return result;
    }

    /**
     * 读取Assets下的密钥文件，跳过以-开头的行
     */
    public static String getKeyFromAssets(Context context, String fileName) {
        String result = "";
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);

            String line = "";
            StringBuilder Result = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                // Lines starting with '-' are dropped and the rest joined without separators;
                // lines "-----X", "abc", "def" give "abcdef". Blank lines are kept and add
                // nothing.
                if(line.length() > 0 && line.charAt(0) == '-') continue;
                Result.append(line);
            }

            result = Result.toString();
            Result.delete(0, Result.length());
        } catch (Exception e) {
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
            }

            try {
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (IOException e) {
            }
        }

        return result;
    }

    public static Bitmap getViewBitmap(View view) {
        // Uses the view's current laid-out size; before layout the width or height is 0 and
        // createBitmap throws IllegalArgumentException.
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        view.draw(canvas);
        return bm;
    }
    /**
     * 将Bitmap保存为图片并显示到相册
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Constant.IMAGE_CACHE_PATH;
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates only the last path level, so the parent directories must already exist
            // for the save to succeed.
            appDir.mkdir();
        }
        // The millisecond timestamp gives each save its own name, e.g. "1700000000000.jpg".
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the method stops here, so neither the scanner broadcast nor the
            // toast happens.
            return;
        }
        // 最后通知图库更新
        Intent brintent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // A file Uri is handed to the media scanner so the gallery indexes the new image.
        brintent.setData(Uri.fromFile(file));
        context.sendBroadcast(brintent);
        NotesUtil.alert(context, "图片已经保存到相册" + Constant.IMAGE_CACHE_PATH);
    }

    /**
     * 压缩图片
     *
     * @param kb    压缩后图片大小k
     */
    public static Bitmap compressImage(Bitmap image, int kb) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法
        int options = 85;
        // Sizes are compared in whole KB by integer division. The first pass uses quality 100,
        // then 85, 75, 65 and so on, each time recompressing the original bitmap. Example: kb=200
        // with a 450 KB first result retries at 85, then 75, until the output is at most 200 KB
        // or the lowest quality step (5) has been used.
        while (baos.toByteArray().length/1024 > kb && options > 0) { // 循环判断如果压缩后图片是否大于kb,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        Log.i("prisalia", baos.toByteArray().length/1024+"");
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding the compressed bytes produces a new bitmap showing the JPEG loss; the input
        // bitmap is not changed.
        image = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        try {
            isBm.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
}
