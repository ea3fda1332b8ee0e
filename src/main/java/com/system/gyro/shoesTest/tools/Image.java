/*
 * Static helpers for picture files. The EXIF degree from getImageFileDegree feeds rotateBitmap,
 * resizeBitmap scales to an exact size, and ImageSave writes the result as a PNG. Failures are
 * logged and never thrown to the caller.
 */
package com.system.gyro.shoesTest.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files: reading, EXIF rotation, scaling and saving as PNG.
 */
public class Image {
    private static final String TAG = "Image";

    /** Logs and returns the picture's size and type, read without decoding it. */
    public static String getBitmap_message(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is used. An unreadable file leaves the
        // size at -1 and the type null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String message = path + ": " + options.outWidth + "x" + options.outHeight + " " + options.outMimeType;
        Log.d(TAG, message);
        return message;
    }

    /** The clockwise rotation the EXIF orientation asks for: 0, 90, 180 or 270. */
    public static int getImageFileDegree(String path) {
        try {
            // A missing tag reads as NORMAL and gives 0. Flipped and transposed orientations also
            // fall to the default of 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap getFileOfBitmap(String path) {
        // Decodes at full size, and returns null when the file can't be decoded.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        // The rotation is about the origin; createBitmap moves the result back into view, and
        // filter true smooths it.
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // The exact size is applied, so the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Writes the bitmap as PNG to dir/name, making dir when missing. */
    public static void ImageSave(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // mkdirs also makes any missing parent folders.
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when compress fails, and an error on close is ignored.
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
