/*
 * Decodes a drawable resource in two passes inside an AsyncTask. The first pass reads only its
 * size and picks a power-of-two sample, and the second decodes at that sample. The result is
 * handed to the listener on the main thread.
 */
package com.system.gyro.shoesTest.SlideCard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Decodes a drawable resource off the main thread, subsampled to about width x height, and hands
 * the bitmap to the listener.
 */
public class DecodeBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    public interface Listener {
        void onPostExecuted(Bitmap bitmap);
    }

    private final Resources resources;
    private final int resId;
    private final int width;
    private final int height;
    private final Listener listener;

    public DecodeBitmapTask(Resources resources, int resId, int width, int height, Listener listener) {
        this.resources = resources;
        this.resId = resId;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource fills outWidth and outHeight but allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int sample = 1;
        // The sample doubles while halving once more still covers the target. For a 2000x1500
        // resource and a 400x300 target, the sample goes 1 to 2 to 4 and stops at 4 (2000/8 is
        // below 400), so the decode is 500x375. A zero or negative target keeps sample 1 and
        // decodes at full size.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // This second pass decodes the pixels at the chosen sample.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null listener drops the bitmap. The bitmap itself is null when decoding fails.
        if (listener != null) {
            listener.onPostExecuted(bitmap);
        }
    }
}
