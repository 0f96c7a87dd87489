/*
 * Root of the preload chain: fetches the config JSON, then runs a LanguagePreloader over its
 * languages and cities. It listens to that preloader under id 0. Each Loaded starts the next
 * language, and the child's completion is passed up as FinishedLoading(0). Errors are flagged and
 * forwarded, after which progress callbacks stop.
 */
package tors.derventa.cachepreload;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnDataLoaded;
import com.renmelor.ajp.util.CacheList;

import tors.derventa.enumeration.UrlEnum;
import tors.derventa.model.ConfigModel;
import tors.derventa.model.config.City;
import tors.derventa.util.Utility;

public class ConfigPreload implements ILoaded {

    IProgress progress;
    ILoaded listener;
    FragmentActivity activity;
    Context context;
    boolean errorOccurred = false;

    ConfigModel config;
    LanguagePreloader languagePreloader;
    CacheList<City> cities = new CacheList<City>();
    int languageCount = 0;

    /**
     * The activity must implement both IProgress and ILoaded, because it is cast to each and
     * serves as the progress sink and the final listener; otherwise a cast throws
     * ClassCastException.
     */
    public ConfigPreload(FragmentActivity activity)
    {
        progress = (IProgress)activity;
        listener = (ILoaded)activity;
        this.activity = activity;
        this.context = activity;
    }

    /**
     * Without an activity, the child preloaders are built with this context instead.
     */
    public ConfigPreload(IProgress progress, ILoaded listener, Context context)
    {
        this.progress = progress;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void ErrorOccured(int moduleId, String error) {
        this.errorOccurred = true;
        this.listener.ErrorOccured(moduleId, error);
    }

    @Override
    public void Loaded(int moduleId) {
        if(!errorOccurred)
        {
            if(moduleId == 0)
            {
                this.progress.SetCurrentProgress(1);
                this.progress.SetText("","",false);
                // Resets the maximum to the language count before the next language starts.
                this.progress.SetProgressMax(this.languageCount);
                this.languagePreloader.Load();
            }
        }
    }

    @Override
    public void FinishedLoading(int moduleId) {
        // Any FinishedLoading from the child ends the whole preload; the moduleId is not checked.
        if(!errorOccurred)
        {
            this.progress.SetCurrentProgress(1);
            this.progress.SetText("","",false);
            this.listener.FinishedLoading(0);
        }
    }


    public void Load()
    {
        AsyncJsonProvider<ConfigModel> configProvider = new  AsyncJsonProvider<ConfigModel>(context, ConfigModel.class, Utility.GenerateUrl(UrlEnum.Config), true);
        configProvider.shortExecute(new OnDataLoaded<ConfigModel>() {
            @Override
            public void OnModelLoaded(ConfigModel model) {
                config = model;
                // Kept so Loaded can reset the progress maximum for each later language.
                languageCount = model.Config.Languages.length;
                // The maximum is set to the language count and then to the city count.
                progress.SetProgressMax(model.Config.Languages.length);
                progress.SetProgressMax(model.Config.Cities.length);
                if(activity != null)
                {
                    languagePreloader = new LanguagePreloader(model.Config.Languages, model.Config.Cities, progress, ConfigPreload.this, activity, 0);
                }
                else
                {
                    languagePreloader = new LanguagePreloader(model.Config.Languages, model.Config.Cities, progress, ConfigPreload.this, context, 0);
                }
                languagePreloader.Load();
            }

            @Override
            public void OnErrorOccured(String errorMessage) {
                // Config fetch failures are reported with module id 0.
                listener.ErrorOccured(0, errorMessage);
            }
        });
    }
}
