/*
 * Turns weather data into display values: a numeric condition code into a drawable resource id,
 * and an English day abbreviation or a zero-based month index into a localized string. Instances
 * come from getWeatherUtils, which stores the Context that the day and month lookups need for
 * string resources; the icon lookup does not use it. Input that matches nothing yields 0 or
 * UNKNOWN_SR.
 */
package tors.derventa.util;

import android.content.Context;

import tors.derventa.R;

public class WeatherUtils {

    private static final String MON = "Mon";
    private static final String TUE = "Tue";
    private static final String WED = "Wed";
    private static final String THU = "Thu";
    private static final String FRI = "Fri";
    private static final String SAT = "Sat";
    private static final String SUN = "Sun";
    private static final String UNKNOWN_SR = "";
    /**
     * Set only through setContext. An instance made with new and never given a context cannot
     * serve getDayName or getMonthName.
     */
    private Context context;

    /**
     * Gets WeatherUtility Instance
     *
     * @param context Context
     * @return WeatherUtility instance
     */
    public static WeatherUtils getWeatherUtils(Context context) {
        // Stores the context at once, so the returned instance can serve the day and month lookups
        // immediately.
        WeatherUtils weatherUtils = new WeatherUtils();
        weatherUtils.setContext(context);
        return weatherUtils;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Gets icon resource id for condition code
     *
     * @param conditionCode Condition code
     * @return icon resource id
     */
    public int getWeatherIconForConditionCode(int conditionCode) {
        // Every code from 0 to 47 is listed below. Any other code, including a negative one,
        // leaves this at 0 instead of a drawable id.
        int iconId = 0;

        // Several codes share an icon through fall-through; for example, 44 gives the clouds icon
        // together with 18 to 25, 29 and 30.
        switch (conditionCode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 37:
            case 38:
            case 39:
            case 45:
            case 47:
                iconId = R.drawable.weather_storm_icon;
                break;

            case 5:
            case 6:
                iconId = R.drawable.weather_snow_rain_icon;
                break;

            case 7:
            case 12:
            case 14:
            case 42:
            case 46:

                iconId = R.drawable.weather_snow_scattered_icon;
                break;

            case 8:
            case 16:
            case 35:
                iconId = R.drawable.weather_hail_icon;
                break;

            case 9:
            case 40:
                iconId = R.drawable.weather_showers_scattered_icon;
                break;

            case 10:
            case 11:
                iconId = R.drawable.weather_showers_icon;
                break;

            case 13:
            case 15:
            case 17:
            case 41:
            case 43:
                iconId = R.drawable.weather_snow_icon;
                break;

            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 29:
            case 30:
            case 44:
                iconId = R.drawable.weather_clouds_icon;
                break;

            case 26:
            case 27:
            case 28:
                iconId = R.drawable.weather_many_clouds_icon;
                break;

            case 31:
            case 32:
            case 36:
                iconId = R.drawable.weather_clear_icon;
                break;

            case 33:
            case 34:
                iconId = R.drawable.weather_few_clouds_icon;
                break;

        }

        return iconId;
    }

    /**
     * Gets day name by date
     *
     * @param date Date
     * @return day name
     */
    public String getDayName(String date) {
        // date must be non-null, since contains is called on it.
        String result = UNKNOWN_SR;

        // Matching uses contains and is case-sensitive, so any string holding Tue gives the uto
        // string, while tue gives UNKNOWN_SR. The first match in Monday-to-Sunday order wins.
        if (date.contains(MON)) {
            result = getContext().getString(R.string.pon);
        } else if (date.contains(TUE)) {
            result = getContext().getString(R.string.uto);
        } else if (date.contains(WED)) {
            result = getContext().getString(R.string.sri);
        } else if (date.contains(THU)) {
            result = getContext().getString(R.string.cet);
        } else if (date.contains(FRI)) {
            result = getContext().getString(R.string.pet);
        } else if (date.contains(SAT)) {
            result = getContext().getString(R.string.sub);
        } else if (date.contains(SUN)) {
            result = getContext().getString(R.string.ned);
        }

        return result;
    }

    /**
     * Gets month name for index
     *
     * @param index month index
     * @return month name
     */
    public String getMonthName(int index) {
        String result = UNKNOWN_SR;

        // The index is zero-based: 0 gives R.string.jan and 11 gives R.string.dec. Anything
        // outside 0 to 11 gives UNKNOWN_SR.
        if (index == 0) {
            result = getContext().getString(R.string.jan);
        } else if (index == 1) {
            result = getContext().getString(R.string.feb);
        } else if (index == 2) {
            result = getContext().getString(R.string.mar);
        } else if (index == 3) {
            result = getContext().getString(R.string.apr);
        } else if (index == 4) {
            result = getContext().getString(R.string.maj);
        } else if (index == 5) {
            result = getContext().getString(R.string.jun);
        } else if (index == 6) {
            result = getContext().getString(R.string.jul);
        } else if (index == 7) {
            result = getContext().getString(R.string.avg);
        } else if (index == 8) {
            result = getContext().getString(R.string.sep);
        } else if (index == 9) {
            result = getContext().getString(R.string.okt);
        } else if (index == 10) {
            result = getContext().getString(R.string.nov);
        } else if (index == 11) {
            result = getContext().getString(R.string.dec);
        }

        return result;
    }

    /**
     * Sets context
     *
     * @param context Context
     */
    public void setContext(Context context) {
        // Replaces the context used by later day and month lookups.
        this.context = context;
    }
}
