/*
 * Puts an in-memory layer in front of ApplyImageAsync. doInBackground looks the URL up in the
 * shared dictionary first. Only on a miss does it fall back to the parent's file-or-download load,
 * and it keeps any bitmap that comes back.
 */
package com.renmelor.ajp.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renmelor.ajp.util.Utilities;

/**
 * An ApplyImageAsync that also keeps the decoded bitmap in Utilities.imageDictionary under its
 * URL, and takes it from there when it is already kept.
 */
public class ApplyBitmapImage extends ApplyImageAsync {

    public ApplyBitmapImage(Context context, String url, ImageView imageView) {
        super(context, url, imageView);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // A null URL gives null before the dictionary is read.
        if (url == null)
            return null;
        Bitmap bitmap = Utilities.imageDictionary.get(url);
        if (bitmap == null) {
            bitmap = super.doInBackground(params);
            // A null decode is not kept, so the next request for the URL loads again.
            if (bitmap != null)
                Utilities.imageDictionary.put(url, bitmap);
        }
        return bitmap;
    }
}
