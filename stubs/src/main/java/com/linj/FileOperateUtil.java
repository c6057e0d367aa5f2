/* Stand-in for the com.linj camera module's FileOperateUtil (an unpublished module): deletes a recorded video file. */
package com.linj;

import android.content.Context;

import java.io.File;

public class FileOperateUtil {

    private FileOperateUtil() {
    }

    /** Deletes the video at path; true if it is gone afterwards because of this call. */
    public static boolean deleteVideoFile(String path, Context context) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
