/*
 * Static file helpers used by the request and listener classes. They read images as base64, read
 * and list JSON files, write response files, and create, clear and delete directories. Deletion
 * goes through one recursive private deleteFile(File). deleteDirAsync first renames the directory
 * with a _del suffix and deletes the renamed copy on a new thread. Readers that size a buffer from
 * available() throw IOException when one read returns fewer bytes.
 */
package com.baidu.ai.utils;

import android.content.res.AssetManager;
import android.util.Base64;
import android.util.Log;

import com.baidu.ai.http.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {


    /**
     * 拷贝文件
     */
    public static void copyFileUsingFileStreams(File source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            // Copies in 1 KB chunks until read returns -1. FileOutputStream creates dest or
            // truncates an existing one.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    public static boolean isFileExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    public static void mkdirAndClear(String dirPath) {
        // Creates the directory if absent, then empties it while keeping the directory. makeDir
        // throws RuntimeException if it cannot create the directory.
        FileUtil.makeDir(dirPath);
        FileUtil.deleteContent(dirPath);
    }

    public static void deleteDirAsync(String dirPath) {
        File dir = new File(dirPath);
        // 重命名
        final File newDirPath = new File(dirPath + "_del");
        // A successful rename frees dirPath at once, so a caller can recreate it while the old
        // contents are deleted in the background. If the rename fails, the delete runs on the
        // calling thread.
        if (dir.renameTo(newDirPath)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtil.deleteFile(newDirPath);
                    Log.i("FileUtil", "Dir deleted asynchronously: " + newDirPath.getAbsolutePath());
                }
            }).start();
        } else {
            FileUtil.deleteDir(dirPath);
            Log.i("FileUtil", "Dir deleted synchronously: " + dirPath);
        }
    }

    public static void deleteDir(String dirPath) {
        deleteFile(new File(dirPath));
    }

    public static void deleteContent(String dirPath) {
        File file = new File(dirPath);
        // A path that is not a directory, including one that does not exist, is left alone.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                FileUtil.deleteFile(f);
            }
        }
    }

    public static String makeDir(String dirPath) {
        File file = new File(dirPath);
        // An existing file or directory at the path is accepted without a type check. The path is
        // returned unchanged so the call can be nested.
        if (!file.exists()) {
            // 创建文件夹
            boolean result = file.mkdirs();
            if (!result) {
                throw new RuntimeException("file dir create failed:" + dirPath);
            }
        }
        return dirPath;
    }

    public static void writeFileContent(String path, String content) throws IOException {
        // FileWriter creates or overwrites the file and encodes with the platform default charset.
        FileWriter fileWriter = new FileWriter(path);
        fileWriter.write(content);
        fileWriter.close();
    }

    public static String readAssetFileUtf8String(AssetManager assetManager, String filename) throws IOException {
        byte[] content = readAssetFileContent(assetManager, filename);
        return new String(content, Charset.forName("UTF-8"));
    }

    public static byte[] readAssetFileContent(AssetManager assetManager, String filename) throws IOException {
        Log.i("FileUtil", " try to read asset file :" + filename);
        InputStream inputStream = assetManager.open(filename);
        try {
            // available() is taken as the full asset size and read with one call. A shorter read
            // throws instead of returning a partly filled buffer.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            int realSize = inputStream.read(buffer);
            if (realSize != size) {
                throw new IOException("realSize is not equal to size: " + realSize + " : " + size);
            }
            return buffer;
        } finally {
            inputStream.close();
        }
    }

    private static void deleteFile(File file) {
        // Directories are emptied depth-first before their own delete, since File.delete fails on
        // a non-empty directory. Delete results are not checked.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                FileUtil.deleteFile(files[i]);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Unlike the private overload, this removes only a single file or an empty directory, and it
     * returns false when the path does not exist.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Returns false when the path already exists, and true only when a new empty file was created.
     */
    public static boolean createFile(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            return file.createNewFile();
        }
        return false;
    }

    /**
     * 打开 json 文件, 读取文件内容为字符串
     */
    public static String readJsonFile(String jsonFilePath) throws IOException {
        FileInputStream inputStream = new FileInputStream(jsonFilePath);
        int size = inputStream.available();
        byte[] buffer = new byte[size];
        int realSize = inputStream.read(buffer);
        inputStream.close();
        if (realSize != size) {
            throw new IOException("readJsonFile realSize is not equal to size: " + realSize + " : " + size);
        }
        // The bytes are decoded with the platform default charset.
        return new String(buffer);
    }

    /**
     * 列出指定目录下以指定后缀结尾的文件名
     */
    public static List<String> listFilenameWithSuffix(String indexdbDirPath, String suffix) {
        List<String> result = new ArrayList<String>();
        File indexdbDir = new File(indexdbDirPath);
        // A missing directory yields an empty list. The match needs a dot before the suffix and is
        // case-sensitive, so "json" matches a.json but not a.JSON or ajson.
        if (indexdbDir.exists()) {
            String[] filenames = indexdbDir.list();
            String format = "." + suffix;
            for (String filename : filenames) {
                if (filename.endsWith(format)) {
                    result.add(filename);
                }
            }
        }
        return result;
    }

    /**
     * 读取本地图像, 转成base64格式
     */
    public static String readImageToBase64(String imgFilePath) throws IOException {
        InputStream inputstream;
        try {
            inputstream = new FileInputStream(imgFilePath);
        } catch (FileNotFoundException e) {
            throw new IOException("Read image failed: " + imgFilePath, e);
        }
        byte[] data = Util.inputStreamToByte(inputstream);
        // The whole file is read into memory first. Base64.DEFAULT wraps the output with line
        // breaks.
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        inputstream.close();
        return base64;
    }

    /**
     * 追加内容到文件末尾
     */
    public static void appendToFile(String path, String content) {
        // A missing file is created first and then opened in append mode. An IOException is
        // printed and not rethrown, so a caller gets no signal that the append failed.
        try {
            File file = new File(path);
            if (!file.exists()) {
                FileUtil.createFile(path);
            }
            FileWriter fileWriter = new FileWriter(file, true);
            fileWriter.append(content);
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
