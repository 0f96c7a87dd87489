/*
 * Robolectric tests check the osmdroid map screen against the stub server. startAppAndDownloadMaps
 * runs the splash as a returning user, then runs DownloadManager until the city's map package is
 * on mounted external storage. The first test matches every marker to a point in Content.Markers,
 * checks that the centre tile loads, taps a visible marker and follows its bubble to the object's
 * details. The other two cover markers read from the stored cache while the server is down, and a
 * retry dialog that loads the markers once the server is back.
 */
package tors.derventa.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renmelor.ajp.util.Utilities;

import org.junit.Test;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tors.derventa.R;
import tors.derventa.StubTest;
import tors.derventa.model.config.City;
import tors.derventa.model.map.GeoPoint;
import tors.derventa.model.map.MarkerModel;
import tors.derventa.service.DownloadManager;
import tors.derventa.stub.StubServer;
import tors.derventa.util.Content;
import tors.derventa.util.PreferenceUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapsActivityTest extends StubTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The splash as a returning user sets the city; then the cache download fetches the map packages. */
    private void startAppAndDownloadMaps() {
        // Storage must report mounted before the download, or the map package cannot be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("languageChoosed", true)
                .putBoolean("cacheLoadingStarted", true).putBoolean("cacheLoaded", true).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
        // Starts the download service by hand with flags 0 and start id 1, then waits on the
        // map-loaded preference it sets.
        Robolectric.buildService(DownloadManager.class).create().startCommand(0, 1);
        waitFor(() -> PreferenceUtility.getMapLoaded(context));
        // A non-empty zip file under osmdroid shows that the package really reached storage, not
        // only that the flag was set.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "osmdroid/jasenovo_polje.zip").length() > 0);
    }

    private static Drawable icon(Marker marker) throws Exception {
        // Reads the private mIcon field by reflection; if the library renames it, getDeclaredField
        // throws NoSuchFieldException.
        Field field = Marker.class.getDeclaredField("mIcon");
        field.setAccessible(true);
        return (Drawable) field.get(marker);
    }

    @Test
    public void mapShowsTheCityTilesAndMarkersAndTheBubbleOpensDetails() throws Exception {
        startAppAndDownloadMaps();
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        MapView map = activity.mapView;
        City city = Content.Cities.get(0);
        assertEquals(13, city.Id);

        // One marker per point, each with its category's map icon once it is loaded.
        List<GeoPoint> points = new ArrayList<>();
        List<String> icons = new ArrayList<>();
        List<Marker> markers = new ArrayList<>();
        // Waits for markers and for more than one overlay, that is, at least one overlay beyond
        // the first.
        waitFor(() -> !Content.Markers.isEmpty() && map.getOverlays().size() > 1);
        // Points are flattened in model order and then point order, with the icon URL kept at the
        // same index; index i therefore matches the i-th Marker only if the screen adds markers in
        // that same order.
        for (MarkerModel model : Content.Markers)
            for (GeoPoint point : model.GeoPoints) {
                points.add(point);
                icons.add(model.MapIconUrl);
            }
        for (Overlay overlay : map.getOverlays())
            if (overlay instanceof Marker)
                markers.add((Marker) overlay);
        assertEquals(points.size(), markers.size());
        // Each marker's icon must be the very Bitmap cached in Utilities.imageDictionary for its
        // category URL, compared by identity; icons load asynchronously, so this is polled, and
        // reflection errors become an AssertionError so the test fails at once.
        waitFor(() -> {
            try {
                for (int i = 0; i < markers.size(); i++)
                    if (!(icon(markers.get(i)) instanceof BitmapDrawable) || ((BitmapDrawable) icon(markers.get(i))).getBitmap() != Utilities.imageDictionary.get(icons.get(i)))
                        return false;
                return true;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        for (int i = 0; i < markers.size(); i++) {
            assertEquals(points.get(i).Latitude, markers.get(i).getPosition().getLatitude(), 1e-6);
            assertEquals(points.get(i).Longitude, markers.get(i).getPosition().getLongitude(), 1e-6);
        }

        // Centred on the city, on a tile read from the downloaded package.
        assertEquals(city.Latitude, map.getMapCenter().getLatitude(), 0.001);
        assertEquals(city.Longitude, map.getMapCenter().getLongitude(), 0.001);
        // Dividing the city's pixel coordinates at the current zoom by the 256 px tile size gives
        // the tile's indices; for example, pixel (70000, 46000) gives tile (273, 179).
        Point pixel = TileSystem.LatLongToPixelXY(city.Latitude, city.Longitude, map.getZoomLevel(), null);
        MapTile tile = new MapTile(map.getZoomLevel(), pixel.x / 256, pixel.y / 256);
        waitFor(() -> map.getTileProvider().getMapTile(tile) != null);

        // Tap the topmost marker that lies inside the map: its bubble opens with the point's name.
        Projection projection = map.getProjection();
        Rect screen = projection.getIntrinsicScreenRect();
        // The search goes from the last overlay downward, so the marker drawn on top wins.
        int index = markers.size() - 1;
        Point at = new Point();
        for (; index >= 0; index--) {
            projection.toPixels(markers.get(index).getPosition(), at);
            // The point is shifted into view coordinates and raised by half the icon's height, so
            // the tap lands on the icon; the 10 px margin keeps it inside the map.
            at.set(at.x - screen.left, at.y - screen.top - icon(markers.get(index)).getIntrinsicHeight() / 2);
            if (at.x > 10 && at.y > 10 && at.x < map.getWidth() - 10 && at.y < map.getHeight() - 10)
                break;
        }
        assertTrue(index >= 0);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // Advancing the main looper by 500 ms lets the tap gesture be handled and the bubble be
        // added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GeoPoint point = points.get(index);
        View bubble = null;
        // The bubble is found as a child view of the map that contains bubble_description; if
        // several match, the last one is kept.
        for (int i = 0; i < map.getChildCount(); i++)
            if (map.getChildAt(i).findViewById(R.id.bubble_description) != null)
                bubble = map.getChildAt(i);
        assertTrue(bubble != null);
        assertEquals(point.Name, ((TextView) bubble.findViewById(R.id.bubble_description)).getText().toString());
        assertEquals(point.categoryName, ((TextView) bubble.findViewById(R.id.bubble_title)).getText().toString());

        // Its more-info button opens the object's details.
        bubble.findViewById(R.id.bubble_moreinfo).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TouristObjectDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(point.ObjectId, details.getIntExtra("touristObjectId", 0));
        assertEquals(point.Name, details.getStringExtra("touristObjectName"));
        assertEquals(point.categoryName, details.getStringExtra("parentName"));
    }

    @Test
    public void mapShowsTheCachedMarkersOfTheCityWithServerDown() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loadConfig();
        PreferenceUtility.setSelectedLanguageId(context, 1);
        Robolectric.buildService(DownloadManager.class).create().startCommand(0, 1);
        // Both the content cache and the map package must be stored before the server is stopped,
        // so the markers can come only from what the download saved.
        waitFor(() -> PreferenceUtility.getCacheLoaded(context) && PreferenceUtility.getMapLoaded(context));

        StubServer.stop();
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        waitFor(() -> activity.mapView.getOverlays().size() > 1);
    }

    @Test
    public void serverDownOffersRetryThatLoadsTheMarkers() {
        // The city and language are set directly, without config, for the retry case.
        Content.CityId = 13;
        Content.LangId = 1;
        StubServer.stop();
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The server is restarted before the dialog's positive button is pressed, so the retried
        // request succeeds.
        StubServer.start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.mapView.getOverlays().size() > 1);
    }
}
