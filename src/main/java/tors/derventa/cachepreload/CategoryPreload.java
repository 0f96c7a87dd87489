/*
 * Walks a list of categories one at a time. For each category it queues the icon, image and map
 * icon downloads, fetches the category's content JSON, and then runs a subcategory preload and an
 * object preload side by side. It is the listener of both children: Loaded with id 0 or 1 moves
 * the matching child to its next item, and FinishedLoading marks that child done. Only when both
 * children are done does it step to the next category and ask its own listener to call Load again,
 * or report FinishedLoading after the last category. After an error is forwarded, the
 * errorOccurred flag mutes all later progress.
 */
package tors.derventa.cachepreload;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.renmelor.ajp.async.ApplyBitmapImage;
import com.renmelor.ajp.async.ApplyImageAsync;
import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnDataLoaded;
import com.renmelor.ajp.util.CacheList;

import tors.derventa.enumeration.UrlEnum;
import tors.derventa.model.CategoryContentModel;
import tors.derventa.model.homepage.Category;
import tors.derventa.util.Utility;

public class CategoryPreload implements ILoaded {

    /**
     * Categories in visiting order; categoryIndex points at the one being loaded.
     */
    CacheList<Category> categories = new CacheList<Category>();
    ObjectPreload objectPreload;
    SubCategoryPreload subCategoryPreload;
    boolean errorOccurred = false;
    ILoaded listener;
    IProgress progress;
    int loaderId;
    Context context;
    FragmentActivity activity;

    /**
     * Only FinishedLoading advances this index and Load reads it, so the parent must call Load
     * again after each Loaded to move on.
     */
    int categoryIndex = 0;

    /**
     * Per-category completion flags for the two children; Load resets both, so each new category
     * waits for fresh reports from each child.
     */
    boolean subCategoriesLoaded = false;
    boolean objectsLoaded = false;

    public CategoryPreload(Category[] categories, IProgress progress, ILoaded listener, Context context, int loaderId)
    {
        this.progress = progress;
        this.listener = listener;
        this.loaderId = loaderId;
        this.context = context;
        this.categories.setClearedList(categories);
    }

    public CategoryPreload(Category[] categories, IProgress progress, ILoaded listener, FragmentActivity activity, int loaderId)
    {
        this.progress = progress;
        this.listener = listener;
        this.loaderId = loaderId;
        this.activity = activity;
        this.context = activity;
        this.categories.setClearedList(categories);
    }

    @Override
    public void ErrorOccured(int moduleId, String error) {
        // Set before forwarding, so Loaded and FinishedLoading calls that arrive later from either
        // child are ignored.
        this.errorOccurred = true;
        this.listener.ErrorOccured(moduleId, error);
    }

    @Override
    public void Loaded(int moduleId) {
        if(!errorOccurred)
        {
            // Id 0 is the subcategory preload and id 1 the object preload, as assigned in Load; a
            // Loaded from a child means it finished one item and must now start its next.
            if(moduleId == 0)
            {
                this.progress.SetCurrentProgress(1);
                this.progress.SetText("","",false);
                this.subCategoryPreload.Load();
            }
            else if(moduleId == 1)
            {
                this.progress.SetCurrentProgress(1);
                this.progress.SetText("","",false);
                this.objectPreload.Load();
            }
        }
    }

    @Override
    public void FinishedLoading(int moduleId) {
        if(!errorOccurred)
        {
            switch(moduleId)
            {
                case 0:
                    this.subCategoriesLoaded = true;
                    break;
                case 1:
                    this.objectsLoaded = true;
                    break;
            }
            // Both children must report, in either order. With three categories, the pair
            // finishing category 0 raises the index to 1; since 1 < 3 the listener gets Loaded and
            // is expected to call Load. After category 2 the index is 3, so FinishedLoading goes
            // up instead.
            if(subCategoriesLoaded && objectsLoaded)
            {
                this.categoryIndex++;
                if(this.categoryIndex < categories.size())
                {
                    this.progress.SetCurrentProgress(1);
                    this.progress.SetText("","",false);
                    this.listener.Loaded(this.loaderId);
                }
                else
                {
                    this.listener.FinishedLoading(this.loaderId);
                }
            }
        }
    }


    public void Load()
    {
        // An empty list reports FinishedLoading at once so the parent chain still completes.
        if(categories.size() > 0)
        {
            subCategoriesLoaded = false;
            objectsLoaded = false;

            // The same three image downloads run with the activity when there is one, otherwise
            // with the plain context; none waits for the others or for the JSON request.
            if(activity != null)
            {
                new ApplyBitmapImage(activity, categories.get(categoryIndex).IconUrl,null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                new ApplyImageAsync(activity, categories.get(categoryIndex).ImageUrl,null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                new ApplyBitmapImage(activity, categories.get(categoryIndex).MapIconUrl,null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            }
            else
            {
                new ApplyBitmapImage(context, categories.get(categoryIndex).IconUrl,null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                new ApplyImageAsync(context, categories.get(categoryIndex).ImageUrl,null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                new ApplyBitmapImage(context, categories.get(categoryIndex).MapIconUrl,null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            }

            //tu treba loadovat kategoriju, pa onda zvati subkategorije te objekte
            AsyncJsonProvider<CategoryContentModel> provider = new AsyncJsonProvider<CategoryContentModel>(context, CategoryContentModel.class, Utility.GenerateUrl(UrlEnum.Categories, categories.get(categoryIndex).CategoryId), true);
            // Both children are created only after the category content arrives, and both start in
            // the same callback, so their reports interleave in FinishedLoading.
            provider.shortExecute(new OnDataLoaded<CategoryContentModel>() {
                @Override
                public void OnModelLoaded(CategoryContentModel model) {
                    // The progress maximum is set to the subcategory count and then to the object
                    // count, each just before that child starts.
                    progress.SetProgressMax(model.SubCategories.length);
                    if(activity != null)
                        subCategoryPreload = new SubCategoryPreload(model.SubCategories, progress, CategoryPreload.this, activity, 0);
                    else
                        subCategoryPreload = new SubCategoryPreload(model.SubCategories, progress, CategoryPreload.this, context, 0);
                    subCategoryPreload.Load();

                    progress.SetProgressMax(model.TouristObjects.length);
                    if(activity != null)
                        objectPreload = new ObjectPreload(model.TouristObjects, progress, CategoryPreload.this, activity,1);
                    else
                        objectPreload = new ObjectPreload(model.TouristObjects, progress, CategoryPreload.this, context,1);
                    objectPreload.Load();
                }

                @Override
                public void OnErrorOccured(String errorMessage) {
                    // A failed content request goes straight to the parent with this preload's own
                    // loaderId.
                    listener.ErrorOccured(loaderId, errorMessage);
                }
            });
        }
        else
        {
            listener.FinishedLoading(this.loaderId);
        }
    }
}
