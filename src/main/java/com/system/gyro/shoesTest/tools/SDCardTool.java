package com.system.gyro.shoesTest.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the shared storage.
 */
public class SDCardTool {
    public static final String FOLDER_PICTURES = Environment.DIRECTORY_PICTURES;

    /** The app's folder of that kind on the shared storage, or in its own files when there is none. */
    public static String getSDCard0Path(Context context, String folder) {
        File dir = context.getExternalFilesDir(folder);
        if (dir == null) {
            dir = new File(context.getFilesDir(), folder);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
