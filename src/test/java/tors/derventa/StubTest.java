/*
 * Base class for Robolectric tests that run against a local stub server. Before each test it
 * restarts the stub unlocked, resets the shared Content ids and language code, and reloads
 * preferences, so no test inherits state from an earlier one. loadConfig sends the app's config
 * request, waits for the answer with waitFor, and fills the shared city and language lists.
 */
package tors.derventa;

import android.os.Looper;

import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnDataLoaded;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import tors.derventa.enumeration.UrlEnum;
import tors.derventa.model.ConfigModel;
import tors.derventa.stub.StubServer;
import tors.derventa.util.Content;
import tors.derventa.util.PreferenceUtility;
import tors.derventa.util.Utility;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the stub server answers the app's requests (the JVM's http.proxyHost points
 * at it), and waitFor runs the main looper until the app's background work has shown its result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {

    @Before
    public void startStub() {
        StubServer.locked = false;
        StubServer.start();
        // The app's shared state as a new process has it.
        Content.LangId = 0;
        Content.CityId = 0;
        Content.LangCode = null;
        PreferenceUtility.GetPreferences(RuntimeEnvironment.getApplication());
    }

    /** Loads the config as the splash does: the city at index 14 (id 13) and the languages. */
    public static void loadConfig() {
        ConfigModel[] config = new ConfigModel[1];
        // The callback stores its result in a one-element array, because an inner class can only
        // capture effectively final locals.
        new AsyncJsonProvider<>(RuntimeEnvironment.getApplication(), ConfigModel.class, Utility.GenerateUrl(UrlEnum.Config))
                .shortExecute(new OnDataLoaded<ConfigModel>() {
                    @Override
                    public void OnModelLoaded(ConfigModel model) {
                        config[0] = model;
                    }

                    @Override
                    public void OnErrorOccured(String message) {
                    }
                });
        // Blocks until the callback runs; an error answer leaves config[0] null, so the wait ends
        // in the timeout.
        waitFor(() -> config[0] != null);
        Content.Cities.setClearedListCities(config[0].Config.Cities);
        Content.Languages.setClearedList(config[0].Config.Languages);
        Content.CityId = 13;
    }

    public static void waitFor(BooleanSupplier condition) {
        // A 20-second deadline; once it passes, the test fails with an AssertionError instead of
        // hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs the main-looper tasks due within the next 20 ms, then sleeps in real time so
            // background threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever is still queued after the condition turned true, such as view
        // updates posted after the callback.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
