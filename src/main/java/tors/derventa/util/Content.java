/*
 * Holds the app's loaded data as static lists that every caller in the process shares, plus the
 * currently selected language and city identifiers. Nothing here fills or clears the lists, so a
 * reader sees whatever another part of the app last stored.
 */
package tors.derventa.util;

import com.renmelor.ajp.util.CacheList;

import tors.derventa.model.CategoryContent;
import tors.derventa.model.category.ScheduleLine;
import tors.derventa.model.category.TouristObject;
import tors.derventa.model.config.City;
import tors.derventa.model.config.Language;
import tors.derventa.model.gallery.Photo;
import tors.derventa.model.homepage.Category;
import tors.derventa.model.homepage.Slider;
import tors.derventa.model.map.MarkerModel;

/**
 * Class holding the app's data, it is used as a in memory cache
 */
public class Content {
    public static CacheList<City> Cities = new CacheList<>();
    public static CacheList<Language> Languages = new CacheList<>();
    public static CacheList<Category> Categories = new CacheList<>();
    public static CacheList<Slider> Sliders = new CacheList<>();
    public static CacheList<CategoryContent> CategoryContent = new CacheList<>();
    public static CacheList<CategoryContent> SubCategoryContent = new CacheList<>();
    public static CacheList<TouristObject> TouristObjects = new CacheList<>();
    public static CacheList<Photo> Photos = new CacheList<>();
    public static CacheList<MarkerModel> Markers = new CacheList<>();
    public static CacheList<ScheduleLine> ScheduleLines = new CacheList<>();
    public static CacheList<TouristObject> SearchResults = new CacheList<>();

    /**
     * LangId and CityId fill the {langId} and {cityId} placeholders in Utility.GenerateUrl. Both
     * read as 0 and LangCode as null until something assigns them.
     */
    public static String LangCode;
    public static int LangId;
    public static int CityId;
}
