/*
 * Gives the two base directories for account data, a fixed hidden folder at the root of external
 * storage and a folder of the same name inside the app's private files directory, and reports
 * whether external storage is mounted.
 */
package com.weltaro.sdk.account;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageDirs {
    private File baseDir = null;

    public StorageDirs() {
        // Resolved once at construction.
        this.baseDir = new File(Environment.getExternalStorageDirectory(), ".yoypay");
    }

    public File getDirectory() {
        return this.baseDir;
    }

    public File getInternalDirectory(Context context) {
        return new File(context.getFilesDir().getAbsolutePath(), ".yoypay");
    }

    // Storage state
    public boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

}
