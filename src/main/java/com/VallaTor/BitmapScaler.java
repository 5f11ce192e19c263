/*
 * Decodes a drawable in two passes through one BitmapFactory.Options: the first reads only its
 * size, and the second decodes the pixels at a sample size fitted to the requested width and
 * height.
 */
package com.VallaTor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlalor.Editor;

/**
 * Decodes drawable resources subsampled to about the size they are shown at.
 */
public class BitmapScaler {

    /**
     * Reads the bounds first, then decodes with the sample size that Editor.calculateInSampleSize
     * gives for the requested width and height.
     */
    public static Bitmap decodeScaledBitmap(Context context, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills outWidth and outHeight without allocating pixels, and
        // calculateInSampleSize then works from those values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = Editor.calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
