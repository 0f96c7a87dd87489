/*
 * Runs one image load as an AsyncTask. onPreExecute shows the placeholder on the main thread.
 * doInBackground gets the bytes through HttpCache.Load and turns them into a Bitmap with Decode.
 * onPostExecute then puts the result, or the placeholder, on the view. Subclasses change the
 * decoding by overriding Decode and the lookup by overriding doInBackground.
 */
package com.renmelor.ajp.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads the image at the URL from the app's cache folder, or downloads and keeps it there, and
 * sets it on the ImageView when one is given. The placeholder, when given, is shown while loading
 * and when the image can't be loaded.
 */
public class ApplyImageAsync extends AsyncTask<Void, Void, Bitmap> {

    protected Context context;
    protected String url;
    protected ImageView imageView;
    /**
     * Zero means no placeholder; onPreExecute and onPostExecute both test for it.
     */
    protected int placeholderId;

    public ApplyImageAsync(Context context, String url, ImageView imageView) {
        this(context, url, imageView, 0);
    }

    public ApplyImageAsync(Context context, String url, ImageView imageView, int placeholderId) {
        this.context = context;
        this.url = url;
        this.imageView = imageView;
        this.placeholderId = placeholderId;
    }

    @Override
    protected void onPreExecute() {
        if (imageView != null && placeholderId != 0)
            imageView.setImageResource(placeholderId);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Every failure ends as null, so the view gets the placeholder instead of an exception.
        // This includes a non-200 status and a null URL, which throws in HttpCache.CacheFile.
        try {
            return Decode(HttpCache.Load(context, url));
        } catch (Exception e) {
            return null;
        }
    }

    /** Decodes the image bytes; runs off the main thread. */
    protected Bitmap Decode(byte[] data) {
        // decodeByteArray returns null for bytes it cannot decode, and onPostExecute treats that
        // like a failed load.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (imageView == null)
            return;
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else if (placeholderId != 0)
            imageView.setImageResource(placeholderId);
    }
}
