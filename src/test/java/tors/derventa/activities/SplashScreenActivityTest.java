/*
 * Drives SplashScreenActivity under Robolectric against the stub server through each start-up
 * path. The paths are a first run with the language and cache prompts, accepting the cache
 * download past a network warning, a repeat start that shows no dialog, a failed config load that
 * is retried, and a locked response. Each test launches the activity with launch(), finds dialogs
 * by title with waitForMessage, presses their buttons with click and checks the next activity with
 * waitForStart. Preference flags set before launch decide which prompts appear. shadowApp holds
 * the queue of started activities and services that the asserts consume.
 */
package tors.derventa.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import tors.derventa.R;
import tors.derventa.StubTest;
import tors.derventa.service.DownloadManager;
import tors.derventa.stub.StubServer;
import tors.derventa.util.PreferenceUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenActivityTest extends StubTest {

    /**
     * shadowApp records every activity and service the app starts, in order, so the tests can read
     * them afterwards.
     */
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication shadowApp = shadowOf(app);

    ActivityController<SplashScreenActivity> launch() {
        // setup() takes the activity through create, start and resume, so the splash begins its
        // work straight away.
        return Robolectric.buildActivity(SplashScreenActivity.class).setup();
    }

    static AlertDialog waitForMessage(String title) {
        // Matches only the newest dialog, and only while it is showing with exactly this title; a
        // prompt that has been replaced by a newer dialog never matches.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the click posted, so the next dialog or started
        // service is in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent waitForStart(Class<?> screen) {
        // Peeking leaves the intent queued for getNextStartedActivity to consume; the first
        // started activity must be the expected one, not merely some later one.
        waitFor(() -> shadowApp.peekNextStartedActivity() != null);
        Intent next = shadowApp.getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void firstRunAsksLanguageThenCacheAndOpensHomeAfterSplashTime() {
        long started = System.currentTimeMillis();
        launch();
        // The language dialog is found by its spinner, not by a title.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.languageChoiceFragmentSpinner) != null);
        Dialog languages = ShadowDialog.getLatestDialog();
        Spinner spinner = (Spinner) languages.findViewById(R.id.languageChoiceFragmentSpinner);
        assertEquals(3, spinner.getCount());
        assertEquals("English", spinner.getItemAtPosition(1));
        // Position 1, English, must be stored as language id 2, which the asserts below check.
        spinner.setSelection(1);
        languages.findViewById(R.id.languageChoosedButton).performClick();
        assertEquals(2, PreferenceUtility.getLanguageId(app));
        assertTrue(PreferenceUtility.getLanguageChoosed(app));

        // Declining the cache prompt must start no service, which the last assert checks.
        click(waitForMessage(app.getString(R.string.cacheLoad)), AlertDialog.BUTTON_NEGATIVE);
        waitForStart(HomePageActivity.class);
        // At least 3000 ms must pass between launch and the home screen, even though both prompts
        // were answered at once.
        assertTrue(System.currentTimeMillis() - started >= 3000);
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void cacheOffWifiWarnsAndContinueStartsDownload() {
        // With the language already chosen, the cache prompt is the first dialog.
        PreferenceUtility.setLanguageChoosed(app, true);
        launch();
        click(waitForMessage(app.getString(R.string.cacheLoad)), AlertDialog.BUTTON_POSITIVE);
        click(waitForMessage(app.getString(R.string.networkWarning)), AlertDialog.BUTTON_POSITIVE);
        assertEquals(DownloadManager.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        waitForStart(HomePageActivity.class);
    }

    @Test
    public void laterStartSkipsDialogs() {
        PreferenceUtility.setLanguageChoosed(app, true);
        // With both flags set every prompt is skipped, so no dialog is ever created.
        PreferenceUtility.setCacheLoadingStarted(app, true);
        launch();
        waitForStart(HomePageActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverDownOffersRetryWhichLoadsTheConfig() {
        // The server is stopped before launch so the config request fails, and restarted before
        // Retry so the second request succeeds and the language dialog follows.
        StubServer.stop();
        launch();
        AlertDialog retry = waitForMessage("Error");
        StubServer.start();
        click(retry, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowDialog.getLatestDialog() != retry && ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.languageChoiceFragmentSpinner) != null);
    }

    @Test
    public void lockedResponseShowsLockAndClosesSplash() {
        // Makes every API answer report the lock, whatever api.json says.
        StubServer.locked = true;
        SplashScreenActivity splash = launch().get();
        AlertDialog lock = waitForMessage("Aplikacija je zaključana");
        assertEquals("Sadržaj trenutno nije dostupan. Pokušajte kasnije.", shadowOf(lock).getMessage().toString());
        click(lock, AlertDialog.BUTTON_POSITIVE);
        // Confirming the lock dialog finishes the splash instead of moving on.
        assertTrue(splash.isFinishing());
    }
}
