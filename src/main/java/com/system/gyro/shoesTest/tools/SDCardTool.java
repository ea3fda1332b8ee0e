/*
 * Resolves the app's folders on shared storage through the newer app's StorageUtil.
 */
package com.system.gyro.shoesTest.tools;

import android.content.Context;

import util.StorageUtil;

/**
 * The app's folders on the shared storage: the newer app's StorageUtil.
 */
public class SDCardTool {
    public static final String FOLDER_PICTURES = StorageUtil.defaultDirName();

    /** The folder's path, without a trailing separator. */
    public static String getSDCard0Path(Context context, String folder) {
        String dir = StorageUtil.resolveDir(context, folder);
        // Cuts the last character off the resolved path. A null path stays null.
        return dir == null ? null : dir.substring(0, dir.length() - 1);
    }
}
