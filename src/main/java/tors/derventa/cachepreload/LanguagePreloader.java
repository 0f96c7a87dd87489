/*
 * Goes through the languages in order. For each one it sets the shared Content language fields and
 * then runs a new CityPreloader over the same cities. When the city preloader finishes, it moves
 * to the next language by calling its listener's Loaded, which is expected to call Load again.
 * After the last language it reports FinishedLoading.
 */
package tors.derventa.cachepreload;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.renmelor.ajp.util.CacheList;

import tors.derventa.model.config.City;
import tors.derventa.model.config.Language;
import tors.derventa.util.Content;
import tors.derventa.util.Utility;

public class LanguagePreloader implements ILoaded {

    CacheList<Language> languages = new CacheList<Language>();
    CacheList<City> cities = new CacheList<City>();

    CityPreloader cityPreloader;

    boolean errorOccurred = false;
    IProgress progress;
    ILoaded listener;
    int loaderId;
    Context context;
    FragmentActivity activity;

    /**
     * Advanced only in FinishedLoading; Load uses it to pick the current language.
     */
    int languageIndex = 0;

    public LanguagePreloader(Language[] languages, City[] cities, IProgress progress, ILoaded listener, Context context, int loaderId)
    {
        this.progress = progress;
        this.listener = listener;
        this.loaderId = loaderId;
        this.context = context;
        this.languages.setClearedList(languages);
        this.cities.setClearedList(cities);
    }

    public LanguagePreloader(Language[] languages, City[] cities, IProgress progress, ILoaded listener, FragmentActivity activity, int loaderId)
    {
        this.progress = progress;
        this.listener = listener;
        this.loaderId = loaderId;
        this.activity = activity;
        this.context = activity;
        this.languages.setClearedList(languages);
        this.cities.setClearedList(cities);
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
            // Restarts the existing city preloader for the current language, with the progress
            // maximum set to the number of cities.
            if(moduleId == 0)
            {
                this.progress.SetCurrentProgress(1);
                this.progress.SetText("","",false);
                this.progress.SetProgressMax(cities.size());
                this.cityPreloader.Load();
            }
        }
    }

    @Override
    public void FinishedLoading(int moduleId) {
        if(!errorOccurred)
        {
            // With two languages, finishing language 0 gives index 1; since 1 < 2 the listener
            // gets Loaded. Finishing language 1 gives 2, so FinishedLoading is sent.
            this.languageIndex++;
            if(this.languageIndex < languages.size())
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
        if(languages.size() > 0)
        {
            // Content.LangCode and Content.LangId are shared static fields. They are set before
            // the city chain starts so its requests run under this language, and the next language
            // overwrites them.
            Content.LangCode = Utility.MapLangCode(languages.get(languageIndex).Code);
            Content.LangId = languages.get(languageIndex).Id;
            // A new CityPreloader is built for each language, always with module id 0.
            if(activity != null)
                cityPreloader = new CityPreloader(cities, progress, this, activity,0);
            else
                cityPreloader = new CityPreloader(cities, progress, this, context,0);
            cityPreloader.Load();
        }
        else
        {
            // With no languages there is nothing to load, so completion is reported at once.
            listener.FinishedLoading(this.loaderId);
        }
    }
}
