/*
 * Sends one photo list request per album and queues each photo's image and thumbnails as the
 * responses arrive. Unlike the other preloaders, it does not listen to a child. It reports Loaded
 * right after sending each request and FinishedLoading right after the loop, without waiting for
 * any response. So for two albums the listener sees Loaded, Loaded, FinishedLoading in that order,
 * and a request error can still reach ErrorOccured after that.
 */
package tors.derventa.cachepreload;

import android.content.Context;
import android.os.AsyncTask;

import com.renmelor.ajp.async.ApplyImageAsync;
import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnArrayDataLoaded;
import com.renmelor.ajp.util.CacheList;

import java.util.ArrayList;

import tors.derventa.enumeration.UrlEnum;
import tors.derventa.model.gallery.Photo;
import tors.derventa.model.touristobject.PhotoAlbum;
import tors.derventa.util.Utility;

public class PhotoAlbumPreload {

    CacheList<PhotoAlbum> albums = new CacheList<PhotoAlbum>();
    ILoaded listener;
    IProgress progress;
    int loaderId;
    Context context;

    public PhotoAlbumPreload(PhotoAlbum[] albums, ILoaded listener, IProgress progress, Context context, int loaderId)
    {
        this.context = context;
        this.albums.setClearedList(albums);
        this.listener = listener;
        this.loaderId = loaderId;
        this.progress = progress;
    }

    public void Load()
    {
        // Both branches end in one FinishedLoading call, so every Load gives the listener its
        // completion signal.
        if(this.albums.size() > 0)
        {
            for(PhotoAlbum album : this.albums){
                AsyncJsonProvider<Photo> provider = new AsyncJsonProvider<Photo>(this.context, Photo.class, Utility.GenerateUrl(UrlEnum.PhotoAlbum, album.PhotoAlbumId), true);
                provider.shortArrayExecute(new OnArrayDataLoaded<Photo>() {
                    @Override
                    public void OnModelArrayLoaded(ArrayList<Photo> result) {
                        for(Photo photo : result)
                        {
                            new ApplyImageAsync(context, photo.Url, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                            // Thumbnails are optional per photo; when they are absent, only the
                            // full image is queued.
                            if(photo.Thumbnails != null)
                            {
                                new ApplyImageAsync(context, photo.Thumbnails.VerySmallThumbnailUrl, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                                new ApplyImageAsync(context, photo.Thumbnails.SmallThumbnailUrl, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                                new ApplyImageAsync(context, photo.Thumbnails.MediumThumbnailUrl, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                            }
                        }
                    }

                    @Override
                    public void OnErrorOccured(String errorMessage) {
                        // Errors are forwarded under loaderId; there is no error flag here, so
                        // each failed album produces its own report.
                        listener.ErrorOccured(loaderId,errorMessage);
                    }
                });
                listener.Loaded(this.loaderId);
            }
            this.listener.FinishedLoading(this.loaderId);
        }
        else
        {
            this.listener.FinishedLoading(this.loaderId);
        }
    }
}
