/*
 * Robolectric tests cover the settings screen and the About links. The @Before method stores a
 * returning user in city 13 with Latin Serbian (id 1) and mirrors the language into Content, so
 * the screen starts from a known language. open builds PreferenceActivity and drains the main
 * looper, so work the screen posts, such as spinner callbacks or a language dialog, has run before
 * the test looks. Dialogs are found and answered with the splash tests' waitForMessage and click.
 */
package tors.derventa.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import tors.derventa.R;
import tors.derventa.StubTest;
import tors.derventa.service.DownloadManager;
import tors.derventa.util.Content;
import tors.derventa.util.PreferenceUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tors.derventa.activities.SplashScreenActivityTest.click;
import static tors.derventa.activities.SplashScreenActivityTest.waitForMessage;

public class PreferenceActivityTest extends StubTest {

    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication shadowApp = shadowOf(app);

    @Before
    public void chosenLatin() {
        loadConfig();
        PreferenceUtility.setSelectedCityId(app, 13);
        PreferenceUtility.setSelectedLanguageCode(app, "sr_lat");
        PreferenceUtility.setSelectedLanguageId(app, 1);
        PreferenceUtility.setLanguageChoosed(app, true);
        PreferenceUtility.setCacheLoadingStarted(app, true);
        Content.LangCode = "sr_lat";
        Content.LangId = 1;
    }

    PreferenceActivity open() {
        PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        // Without this idle, the spinner's first selection callback could run later and look like
        // a language change made by the test.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void languageChangeRestartsAtSplashInTheNewLanguage() {
        // Position 0 is the stored sr_lat, and position 1 is the language stored as En after the
        // restart.
        Spinner spinner = (Spinner) open().findViewById(R.id.chooseLanguageSpinner);
        assertEquals(0, spinner.getSelectedItemPosition());
        // Opening settings keeps the stored language id (not the city id).
        assertEquals(1, PreferenceUtility.getLanguageId(app));

        // Picking position 1 asks for confirmation; confirming restarts at the splash with
        // FLAG_ACTIVITY_CLEAR_TASK and stores the new code.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(waitForMessage(app.getString(R.string.languageChange)), AlertDialog.BUTTON_POSITIVE);
        Intent restart = shadowApp.getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("En", PreferenceUtility.getLanguageCode(app));

        // Running the restarted splash until it starts its next screen makes it apply the new
        // language, after which Content.LangId and the built config URL must match exactly.
        Robolectric.buildActivity(SplashScreenActivity.class, restart).setup();
        waitFor(() -> shadowApp.peekNextStartedActivity() != null);
        assertEquals(2, Content.LangId);
        assertEquals("http://tourism.example/api/config/2/2", tors.derventa.util.Utility.GenerateUrl(tors.derventa.enumeration.UrlEnum.Config));
    }

    @Test
    public void serverCodeInAnotherFormOfTheStoredLanguageAsksNoRestart() {
        // The server code "sr_Latn" and the stored "sr_lat" are treated as one language, so
        // opening the screen shows no dialog and keeps the stored code.
        Content.Languages.get(0).Code = "sr_Latn";
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("sr_lat", PreferenceUtility.getLanguageCode(app));
    }

    @Test
    public void cacheReloadWarnsOffWifiAndStartsDownload() {
        // The cache starts as loaded; after both confirmations the download service is started and
        // the loaded flag is cleared.
        PreferenceUtility.setCacheLoaded(app, true);
        open().findViewById(R.id.reloadCacheLayout).performClick();
        click(waitForMessage(app.getString(R.string.cacheLoad)), AlertDialog.BUTTON_POSITIVE);
        click(waitForMessage(app.getString(R.string.networkWarning)), AlertDialog.BUTTON_POSITIVE);
        assertEquals(DownloadManager.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertFalse(PreferenceUtility.getCacheLoaded(app));
    }

    @Test
    public void pushCheckboxIsStoredInvertedOnBack() {
        PreferenceActivity settings = open();
        CheckBox push = (CheckBox) settings.findViewById(R.id.checkBox);
        // The box starts checked although no push preference has been stored; unchecking it and
        // going back stores true, so the stored value is the inverse of the box.
        assertTrue(push.isChecked());
        push.setChecked(false);
        settings.onBackPressed();
        // The default of false in the read means the true must have been written by the screen.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("push_pref_foca", false));
    }

    @Test
    public void aboutLinksOpenTheSites() {
        AboutApplication about = Robolectric.buildActivity(AboutApplication.class).setup().get();
        // The logo opens the app site, and the bitlabweb view opens androidrssite1 with
        // ACTION_VIEW.
        about.findViewById(R.id.imageView1).performClick();
        assertEquals(app.getString(R.string.appsite), shadowApp.getNextStartedActivity().getDataString());
        about.findViewById(R.id.bitlabweb).performClick();
        Intent site = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(app.getString(R.string.androidrssite1), site.getDataString());
    }
}
