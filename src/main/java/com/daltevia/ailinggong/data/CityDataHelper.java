/*
 * Opens the city SQLite database from the app's private data directory. On first use it copies the
 * bundled city.db asset there, then opens the copy.
 */
package com.daltevia.ailinggong.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 加载数据库
 */

public class CityDataHelper {

    /**
     * Returns an open database, or null when the asset could not be copied; callers must check for
     * null.
     */
    public SQLiteDatabase openDataBase(Context context) {
        File file = null;
        SQLiteDatabase db = null;
        String dataDir = context.getApplicationInfo().dataDir;//定位手机目录位置
        String DATABASE_PATH = dataDir + "/city.db";
        file = new File(DATABASE_PATH);
        if (file.exists()) {//如果数据库存在
            db = SQLiteDatabase.openOrCreateDatabase(file, null);//打开数据库
        } else {
            File dir = new File(dataDir);
            // Creates only the data directory itself, not any parent, and ignores the result
            // because the directory normally exists already.
            dir.mkdir();//创建目录
            InputStream is = null;
            OutputStream os = null;
            int len = 0;
            byte[] buffer = new byte[1024];
            boolean copied = false;
            try {
                is = context.getAssets().open("city.db");//获取数据源
                os = new FileOutputStream(file);
                // Reads until read returns -1 at end of stream; each pass writes only the len
                // bytes actually filled, so a short final chunk is copied exactly.
                while ((len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);//将数据写入到数据库中
                }
                os.flush();
                copied = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A failed copy can leave a truncated file behind; deleting it makes the next call
            // copy again rather than open a broken database.
            if (!copied) {
                file.delete();//删除未复制完整的文件
            }
            // 复制完成并关闭流后再打开数据库
            if (copied) {
                // The second call now finds the file and takes the open branch, so the recursion
                // is one level deep.
                return openDataBase(context);
            }
        }
        return db;
    }
}
