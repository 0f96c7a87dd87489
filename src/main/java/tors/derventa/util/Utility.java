package tors.derventa.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Locale;

import tors.derventa.R;
import tors.derventa.enumeration.DenisityCodesEnum;
import tors.derventa.enumeration.LanguageEnum;
import tors.derventa.enumeration.UrlEnum;

public class Utility {

    public static boolean LanguageChanged = false;

    /**
     * Generates an URL from configuration data
     *
     * @param urlEnum
     * @return Url
     */
    public static String GenerateUrl(UrlEnum urlEnum) {
        // Passing null skips the positional pass; only {langId} and {cityId} are replaced.
        return GenerateUrl(urlEnum, null);
    }

    /**
     * Generates an URL from configuration data, and adds some formating data
     * ({0}, {1}, ... are replaced by the params, {langId} and {cityId} by the current configuration)
     *
     * @param urlEnum       URL ulrEnum representation
     * @param objectsToJoin Params used to format string
     * @return Url
     */
    public static String GenerateUrl(UrlEnum urlEnum, Object... objectsToJoin) {
        String url = urlEnum.Value;
        Log.i("UTILITY2 ", url);
        // Arguments replace {0}, {1}, … by position, and a null item becomes the text null.
        // Example: a/{0}/{1} with (5, 7) gives a/5/7.
        if (objectsToJoin != null) {
            int itter = 0;
            for (Object item : objectsToJoin) {
                String obj = String.valueOf(item);
                url = url.replace("{" + String.valueOf(itter) + "}", obj);
                itter++;
            }
        }

        // Runs after the positional pass, so an argument containing {langId} or {cityId} is
        // replaced as well.
        String finalUrl = url
                .replace("{langId}", String.valueOf(Content.LangId))
                .replace("{cityId}", String.valueOf(Content.CityId));
        Log.i("UTILITY ", finalUrl + " lang " + String.valueOf(Content.LangId) + " city " + String.valueOf(Content.CityId));
        return finalUrl;
    }

    /**
     * Gets padding/margin depending on Android API level
     *
     * @param context             Context
     * @param defaultPxDef        default padding/margin
     * @param elevation           dp for elevation if below API level 21
     * @param withMultipliedSafer value multiplied by (1 - cos(45)) and subtracted from the margin
     * @return Pixel value representing bottom padding / top margin
     */
    public static int GetDensityDependentMargin(Context context, int defaultPxDef, float elevation, float withMultipliedSafer) {
        int pxDef;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Math.cos takes radians, so 1 - cos(45) is about 0.475. Example: elevation 4 and
            // safer 10 give 6 + 4.75 = 10.75.
            double dpBottomMarginForAngle = elevation * 1.5 + (1 - Math.cos(45)) * withMultipliedSafer;
            // Continuing the example: defaultPxDef 16 at density 2 gives 32 - 10.75 = 21.25,
            // floored to 21.
            double px = Utility.GetPxForDp(context, defaultPxDef) - dpBottomMarginForAngle;
            // Clamped so a large elevation never yields a negative margin.
            pxDef = px < 0 ? 0 : (int) Math.floor(px);
        } else {
            pxDef = (int) Math.floor(GetPxForDp(context, defaultPxDef));
        }
        return pxDef;
    }

    /**
     * Resolves the value with the px unit using screen settings
     *
     * @param context Context
     * @param px      integer value representing pixels
     * @return returns the resolved int value
     */
    public static int GetDpForPx(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Inflates base view for loading
     *
     * @param activity Activity --- parent
     * @return LinearLayout representation of the loading view
     */
    public static LinearLayout GetLoadingBaseView(Activity activity, LayoutInflater inflater) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new ViewGroup
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.TOP);
        layout.addView(Utility.GetLoadingView(inflater));
        return layout;
    }

    /**
     * Gets the loading view representation
     *
     * @return returns FrameLayout representation of the loading view
     */
    public static FrameLayout GetLoadingView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout params are set by hand below.
        FrameLayout loadingSpinner = (FrameLayout) inflater.inflate(R.layout.loading_layout, null);
        loadingSpinner.findViewById(R.id.loading_image_view).startAnimation(GetRotateAnimation());
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        loadingSpinner.setLayoutParams(frameLayoutParams);
        return loadingSpinner;
    }

    /**
     * Convers dp to px using screen settings
     *
     * @param context Context
     * @param dp      integer value representing dp
     * @return returns px int representation of dp int
     */
    public static int GetPxForDp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Gets configured RotateAnimation
     *
     * @return RotateAnimation representation
     */
    public static RotateAnimation GetRotateAnimation() {
        // Going from 360 to 0 degrees turns counterclockwise around the view center. It makes one
        // turn per second and repeats forever.
        RotateAnimation anim = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(1000);
        anim.setRepeatCount(Animation.INFINITE);
        return anim;
    }

    /**
     * Gets screen density code
     *
     * @param context Context
     * @return Screen density code
     */
    public static String GetScreenDensityCode(Context context) {
        String code;
        float density = context.getResources().getDisplayMetrics().density;

        // Only exact densities match. Values such as 0.75 or 2.625 fall back to MDPI.
        if (density == 1) {
            code = DenisityCodesEnum.MDPI.Value;
        } else if (density == 1.5) {
            code = DenisityCodesEnum.HDPI.Value;
        } else if (density == 2) {
            code = DenisityCodesEnum.XHDPI.Value;
        } else if (density == 3) {
            code = DenisityCodesEnum.XXHDPI.Value;
        } else if (density == 4) {
            code = DenisityCodesEnum.XXXHDPI.Value;
        } else {
            code = DenisityCodesEnum.MDPI.Value;
        }
        return code;
    }

    public static String MapLangCode(String langCode) {
        String code;
        // Order matters: lat is checked before en, and sr must match exactly. Anything else maps
        // to Latin.
        if (langCode.toLowerCase().contains("lat")) {
            code = LanguageEnum.Latin.Value;
        } else if (langCode.toLowerCase().contains("en")) {
            code = LanguageEnum.English.Value;
        } else if (langCode.toLowerCase().equals("sr")) {
            code = LanguageEnum.Cyrilic.Value;
        } else {
            code = LanguageEnum.Latin.Value;
        }
        return code;
    }

    /**
     * Sets the localization
     *
     * @param context Context
     */
    public static void SetLocalization(Context context) {
        // Get localization setting
        String languageToSet = PreferenceUtility.getLanguageCode(context);

        Resources resources = context.getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        // Uses the stored code as is; it is not passed through MapLangCode.
        Locale locale = new Locale(languageToSet);
        configuration.locale = locale;

        // Changes the configuration of these resources in place, so later string lookups through
        // them use the new locale.
        resources.updateConfiguration(configuration, metrics);
    }
}
