/*
 * Visits tourist objects one at a time. It fetches each object's JSON by id, queues its main image
 * and up to three thumbnails, then hands its photo albums to a PhotoAlbumPreload that reports back
 * here. Each FinishedLoading from that album preload moves to the next object by asking the
 * listener for Loaded, which is expected to call Load again. After the last object it reports
 * FinishedLoading. An error sets a flag that stops all further progress reports.
 */
package tors.derventa.cachepreload;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.renmelor.ajp.async.ApplyImageAsync;
import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnDataLoaded;
import com.renmelor.ajp.util.CacheList;

import tors.derventa.enumeration.UrlEnum;
import tors.derventa.model.category.TouristObject;
import tors.derventa.util.Utility;

public class ObjectPreload implements ILoaded {

    CacheList<TouristObject> objects = new CacheList<TouristObject>();
    PhotoAlbumPreload photoAlbumPreload;

    /**
     * Index of the object being loaded; only FinishedLoading advances it.
     */
    int objectIndex = 0;

    IProgress progress;
    ILoaded listener;
    int loaderId;
    Context context;
    FragmentActivity activity;

    /**
     * Starts false as the Java field default.
     */
    boolean errorOccurred;

    public ObjectPreload(TouristObject[] objects, IProgress progress, ILoaded listener, Context context, int loaderId)
    {
        this.progress = progress;
        this.listener = listener;
        this.loaderId = loaderId;
        this.context = context;
        this.objects.setClearedList(objects);
    }

    public ObjectPreload(TouristObject[] objects, IProgress progress, ILoaded listener, FragmentActivity activity, int loaderId)
    {
        this.progress = progress;
        this.listener = listener;
        this.loaderId = loaderId;
        this.activity = activity;
        this.context = activity;
        this.objects.setClearedList(objects);
    }

    @Override
    public void ErrorOccured(int moduleId, String error) {
        errorOccurred = true;
        listener.ErrorOccured(moduleId, error);
    }

    @Override
    public void Loaded(int moduleId) {
        // Album Loaded reports only refresh the progress text; they do not advance to another
        // object.
        if(!errorOccurred)
        {
            progress.SetText("","",false);
        }
    }

    @Override
    public void FinishedLoading(int moduleId) {
        if(!errorOccurred)
        {
            // With three objects, the first finish gives 1 < 3 and Loaded goes up; the third gives
            // 3, so FinishedLoading goes up instead.
            objectIndex++;
            if(objectIndex < objects.size())
            {
                progress.SetText("","",false);
                listener.Loaded(this.loaderId);
            }
            else
            {
                this.listener.FinishedLoading(this.loaderId);
            }
        }
    }

    /**
     * Returns true in both branches.
     */
    public boolean Load()
    {
        if(objects.size() > 0)
        {
            AsyncJsonProvider<TouristObject> provider = new AsyncJsonProvider<TouristObject>(context, TouristObject.class, Utility.GenerateUrl(UrlEnum.TouristObject, objects.get(objectIndex).TouristObjectId), true);
            provider.shortExecute(new OnDataLoaded<TouristObject>() {
                @Override
                public void OnModelLoaded(TouristObject model) {
                    new ApplyImageAsync(context, model.ImageUrl, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                    // Thumbnails are optional; without them only the main image is queued.
                    if(model.MainImageThumbnails != null)
                    {
                        new ApplyImageAsync(context, model.MainImageThumbnails.VerySmallThumbnailUrl, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                        new ApplyImageAsync(context, model.MainImageThumbnails.SmallThumbnailUrl, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                        new ApplyImageAsync(context, model.MainImageThumbnails.MediumThumbnailUrl, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                    }

                    // Created per object with this as listener and id 0. PhotoAlbumPreload.Load
                    // reports Loaded and FinishedLoading back here from inside this callback, so
                    // the next object's Load can start nested within it.
                    photoAlbumPreload = new PhotoAlbumPreload(model.PhotoAlbum, ObjectPreload.this, progress, context, 0);
                    photoAlbumPreload.Load();

                }

                @Override
                public void OnErrorOccured(String errorMessage) {
                    // Fetch failures for an object go straight to the parent under this loaderId.
                    listener.ErrorOccured(loaderId, errorMessage);
                }
            });
        }
        else
        {
            // An empty list reports completion at once.
            listener.FinishedLoading(this.loaderId);
        }
        return true;
    }
}
