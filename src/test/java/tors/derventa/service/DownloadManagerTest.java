/*
 * Runs DownloadManager against the stub server until content and both offline map packages are
 * cached. It then stops the server and opens CategoryContentActivity and TouristObjectDetails to
 * see that they still show data in English. The language is set in both the static Content fields
 * and the preferences before the download, so every request asks for language 2. Because the test
 * stops the server midway, serverBack restarts it after each test.
 */
package tors.derventa.service;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import tors.derventa.R;
import tors.derventa.StubTest;
import tors.derventa.activities.CategoryContentActivity;
import tors.derventa.activities.TouristObjectDetails;
import tors.derventa.stub.StubServer;
import tors.derventa.util.Content;
import tors.derventa.util.PreferenceUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DownloadManagerTest extends StubTest {

    Application app = RuntimeEnvironment.getApplication();

    @After
    public void serverBack() {
        StubServer.start();
    }

    @Test
    public void cachesContentAndMapsThenScreensOpenWithServerDownInTheChosenLanguage() {
        // The map packages are written under external storage, which must therefore be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loadConfig();
        // English chosen, as the language dialog stores it.
        Content.LangCode = "En";
        // Id 2 selects the stub's languages entry whose lang_code picks the texts, so the cached
        // names come back in English.
        Content.LangId = 2;
        PreferenceUtility.setSelectedLanguageCode(app, "En");
        PreferenceUtility.setSelectedLanguageId(app, 2);
        DownloadManager service = Robolectric.buildService(DownloadManager.class).create().startCommand(0, 1).get();
        // Taken before the run ends so that it can be checked once the download is done.
        WifiManager.WifiLock lock = service.wifiLock;
        // A second start while the download runs starts no second run.
        service.onStartCommand(null, 0, 2);
        waitFor(() -> PreferenceUtility.getCacheLoaded(app) && PreferenceUtility.getMapLoaded(app));
        // The Wi-Fi lock must be released when the download finishes.
        assertFalse(lock.isHeld());
        // One zip per map entry in the stub data, fetched from /maps/<name>.zip.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "osmdroid/jasenovo_polje.zip").length() > 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "osmdroid/dolina.zip").length() > 0);

        // From here on, the screens can only show what the download cached.
        StubServer.stop();
        CategoryContentActivity category = Robolectric.buildActivity(CategoryContentActivity.class,
                new Intent().putExtra("categoryId", 201).putExtra("categoryName", "Accommodation")).setup().get();
        RecyclerView list = (RecyclerView) category.findViewById(R.id.categoryContentList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Content.CategoryContent.size(), list.getAdapter().getItemCount());
        // The first row's name is in English, the chosen language.
        assertEquals("Hotels", Content.CategoryContent.get(0).Name);

        TouristObjectDetails details = Robolectric.buildActivity(TouristObjectDetails.class,
                new Intent().putExtra("touristObjectId", 401).putExtra("touristObjectName", "Golden Ear Hotel")).setup().get();
        // Waits until the name field has text before comparing it.
        waitFor(() -> ((TextView) details.findViewById(R.id.touristObjectName)).getText().length() > 0);
        assertEquals("Golden Ear Hotel", ((TextView) details.findViewById(R.id.touristObjectName)).getText().toString());
    }
}
