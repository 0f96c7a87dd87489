/*
 * Decodes in two passes. The first reads only the image bounds; the second decodes with a sample
 * size that shrinks the longer side toward SIZE.
 */
package com.renmelor.ajp.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * An ApplyBitmapImage for list rows: the bitmap is scaled down to about SIZE pixels at most.
 */
public class ApplySmallImageAsync extends ApplyBitmapImage {

    public static final int SIZE = 256;

    public ApplySmallImageAsync(Context context, String url, ImageView imageView) {
        super(context, url, imageView);
    }

    @Override
    protected Bitmap Decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Integer division of the longer side: 1024x768 gives 1024/256 = 4 and decodes as 256x192.
        // A side under 512 gives 0 or 1, and max keeps the size at 1 (full size).
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
