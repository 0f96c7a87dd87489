/*
 * Loads an image from a URL into an ImageView through the inherited asynchronous loader. The only
 * change it makes is to empty the pre-execute step.
 */
package tors.derventa.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.renmelor.ajp.async.ApplyImageAsync;

public class ApplyObjectImage extends ApplyImageAsync {

    public ApplyObjectImage(Context context, String url, ImageView imageView) {
        super(context, url, imageView);
    }

    public ApplyObjectImage(Activity activity, String url, ImageView imageView) {
        super(activity, url, imageView);
    }

    public ApplyObjectImage(Activity activity, String url, ImageView imageView, int placeholderId) {
        super(activity, url, imageView, placeholderId);
    }

    /**
     * Does nothing and does not call super, so the parent's pre-execute step never runs for this
     * loader.
     */
    @Override
    protected void onPreExecute() {
    }
}
