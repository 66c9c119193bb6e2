package com.aldelin.mobilelibrary.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /** True while the shared (external) storage is mounted writable. */
    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The directory subDir (created if needed) under the app's own directory of the shared
     * storage, or under its internal files directory when the shared storage is not available.
     */
    public static File getStorageDir(String subDir, Context context) {
        File root = isSdcardAvailable() ? context.getExternalFilesDir(null) : null;
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, subDir);
        dir.mkdirs();
        return dir;
    }
}
