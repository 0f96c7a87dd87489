/*
 * Loads the category list for the city in Content.CityId and hands it to a CategoryPreload, while
 * also sending a separate map marker request. It listens to that CategoryPreload under id 0: each
 * Loaded makes it start the next category, and the child's FinishedLoading ends this preloader.
 * The cities list is only checked for being non-empty. The requests themselves are built from
 * Content.CityId and the screen density code, not from entries of the list.
 */
package tors.derventa.cachepreload;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnArrayDataLoaded;
import com.renmelor.ajp.async.OnDataLoaded;
import com.renmelor.ajp.util.CacheList;

import java.util.ArrayList;

import tors.derventa.enumeration.UrlEnum;
import tors.derventa.model.CategoryModel;
import tors.derventa.model.config.City;
import tors.derventa.model.homepage.Slider;
import tors.derventa.model.map.MarkerModel;
import tors.derventa.util.Content;
import tors.derventa.util.Utility;

public class CityPreloader implements ILoaded {

    CacheList<City> cities = new CacheList<City>();

    CategoryPreload categoryPreload;

    CacheList<Slider> sliders = new CacheList<Slider>();

    boolean errorOccurred = false;
    IProgress progress;
    ILoaded listener;
    int loaderId;
    Context context;
    FragmentActivity activity;

    /**
     * Set from the number of categories received.
     */
    int categoryCount = 0;

    /**
     * Counts FinishedLoading calls from the category preload.
     */
    int finishedCount = 0;

    public CityPreloader(CacheList<City> cities, IProgress progress, ILoaded listener, Context context, int loaderId)
    {
        this.progress = progress;
        this.listener = listener;
        this.loaderId = loaderId;
        this.context = context;
        this.cities.setClearedList(cities);
    }

    public CityPreloader(CacheList<City> cities, IProgress progress, ILoaded listener, FragmentActivity activity, int loaderId)
    {
        this.progress = progress;
        this.listener = listener;
        this.loaderId = loaderId;
        this.activity = activity;
        this.context = activity;
        this.cities.setClearedList(cities);
    }

    @Override
    public void ErrorOccured(int moduleId, String error) {
        // The flag is set first so later Loaded and FinishedLoading calls from the category
        // preload are ignored.
        this.errorOccurred = true;
        this.listener.ErrorOccured(moduleId, error);
    }

    @Override
    public void Loaded(int moduleId) {
        if(!errorOccurred)
        {
            // Id 0 is the category preload created in Load; its Loaded means one category is done
            // and the next must be started here.
            if(moduleId == 0)
            {
                this.progress.SetCurrentProgress(1);
                this.progress.SetText("","",false);

                this.categoryPreload.Load();
            }
        }
    }

    @Override
    public void FinishedLoading(int moduleId) {
        if(!errorOccurred)
        {
                // finishedCount starts at 0, so the first call raises it to 1. Because 1 < 1
                // fails, the listener gets FinishedLoading. The Loaded branch runs only if the
                // count is still below 1 after the increment.
                finishedCount++;
                if(finishedCount < 1)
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


    public void Load()
    {
        // With no cities, neither request is sent and completion is reported right away.
        if(cities.size() > 0)
        {
            AsyncJsonProvider<CategoryModel> categoryProvider = new AsyncJsonProvider<CategoryModel>(this.context, CategoryModel.class, Utility.GenerateUrl(UrlEnum.CityCategories, Content.CityId, Utility.GetScreenDensityCode(this.context)), true);
            categoryProvider.shortExecute(new OnDataLoaded<CategoryModel>() {
                @Override
                public void OnModelLoaded(CategoryModel model) {
                    // The progress maximum is set to 1 before the category chain starts.
                    categoryCount = model.Categories.length;
                    progress.SetProgressMax(1);
                    if(activity != null)
                        categoryPreload = new CategoryPreload(model.Categories, progress, CityPreloader.this, activity,0);
                    else
                        categoryPreload = new CategoryPreload(model.Categories, progress, CityPreloader.this, context,0);
                    // Started inside the response callback, so the chain never begins before the
                    // category list has arrived.
                    categoryPreload.Load();
                }

                @Override
                public void OnErrorOccured(String errorMessage) {
                    // Category list failures go to the parent under this preloader's loaderId.
                    listener.ErrorOccured(loaderId, errorMessage);
                }
            });


            // The marker request is for Content.CityId, as the map asks for it. Its result and
            // any error are ignored, so it never affects completion.
            AsyncJsonProvider<MarkerModel> mapMarkersProvider = new AsyncJsonProvider<MarkerModel>(this.context, MarkerModel.class, Utility.GenerateUrl(UrlEnum.Map, Content.CityId, Utility.GetScreenDensityCode(this.context)), true);
            mapMarkersProvider.shortArrayExecute(new OnArrayDataLoaded<MarkerModel>() {
                @Override
                public void OnModelArrayLoaded(ArrayList<MarkerModel> result) {
                    //nista se ne radi ovdje...
                }

                @Override
                public void OnErrorOccured(String errorMessage) {

                }
            });
        }
        else
        {
            listener.FinishedLoading(this.loaderId);
        }
    }

}
