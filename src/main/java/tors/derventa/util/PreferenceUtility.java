/*
 * Keeps user settings in static fields copied from the default SharedPreferences. The first getter
 * call in the process loads every field from storage, and each later call returns the in-memory
 * copy. Each setter updates its field and then writes the key synchronously with commit.
 * OnChangedPreferences reloads all fields from a given SharedPreferences, which keeps the copy in
 * step with changes made outside these setters.
 */
package tors.derventa.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Class for retrieving and pushing user defined preferences
 */
public class PreferenceUtility {

    /**
     * Null until the first load. get uses this to load only once per process, so later outside
     * changes are seen only through OnChangedPreferences.
     */
    static SharedPreferences preferences = null;

    /**
     * These defaults match the defaults LoadConfiguration passes to SharedPreferences, so a
     * missing key gives the same value before and after loading.
     */
    private static String langCode = "tors";
    private static int langId = 6;
    private static int cityId = 0;
    private static boolean cacheLoaded = false;
    private static boolean cacheLoadingStarted = false;
    private static boolean mapLoaded = false;
    private static boolean languageChoosed = false;

    public static void GetPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        LoadConfiguration(preferences);
    }

    /**
     * The keys read here must match the keys the setters write: lang and langId for the language,
     * city for the city.
     */
    private static void LoadConfiguration(SharedPreferences preference) {
        cacheLoaded = preference.getBoolean("cacheLoaded", false);
        mapLoaded = preference.getBoolean("mapLoaded", false);
        cacheLoadingStarted = preference.getBoolean("cacheLoadingStarted", false);
        languageChoosed = preference.getBoolean("languageChoosed", false);
        cityId = preference.getInt("city", 0);
        langCode = preference.getString("lang", "tors");
        langId = preference.getInt("langId", 6);
    }

    public static void OnChangedPreferences(SharedPreferences preference) {
        LoadConfiguration(preference);
    }

    /**
     * The context is used only on the first call; after that it is ignored.
     */
    private static void get(Context context) {
        if (preferences == null) {
            GetPreferences(context);
        }
    }

    public static boolean getCacheLoaded(Context context) {
        get(context);

        return cacheLoaded;
    }

    public static boolean getCacheLoadingStarted(Context context) {
        get(context);

        return cacheLoadingStarted;
    }

    public static int getCityId(Context context) {
        get(context);

        return cityId;
    }

    public static boolean getLanguageChoosed(Context context) {
        get(context);

        return languageChoosed;
    }

    public static String getLanguageCode(Context context) {
        get(context);

        return langCode;
    }

    public static int getLanguageId(Context context) {
        get(context);

        return langId;
    }

    public static boolean getMapLoaded(Context context) {
        get(context);

        return mapLoaded;
    }

    /**
     * The field changes before the write, so getters return the new value even if commit fails.
     * commit blocks until the write ends and returns success, which is ignored here.
     */
    public static void setCacheLoaded(Context context, boolean value) {
        cacheLoaded = value;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("cacheLoaded", value);
        editor.commit();
    }

    public static void setCacheLoadingStarted(Context context, boolean value) {
        cacheLoadingStarted = value;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("cacheLoadingStarted", value);
        editor.commit();
    }

    public static void setLanguageChoosed(Context context, boolean value) {
        languageChoosed = value;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("languageChoosed", value);
        editor.commit();
    }

    public static void setMapLoaded(Context context, boolean value) {
        mapLoaded = value;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("mapLoaded", value);
        editor.commit();
    }

    /**
     * Writes any boolean key without updating a cached field. A value stored here is readable
     * through the getters only if LoadConfiguration reads that key, and only after a reload.
     */
    public static void setPushPreference(Context context, String key, boolean value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Stored under the key city, which LoadConfiguration reads with a default of 0.
     */
    public static void setSelectedCityId(Context context, int id) {
        cityId = id;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("city", cityId);
        editor.commit();
    }

    public static void setSelectedLanguageCode(Context context, String code) {
        langCode = code;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("lang", langCode);
        editor.commit();
    }

    public static void setSelectedLanguageId(Context context, int id) {
        langId = id;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("langId", langId);
        editor.commit();
    }
}
