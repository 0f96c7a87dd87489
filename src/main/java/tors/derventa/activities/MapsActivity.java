/*
 * onCreate builds a MapView whose only tile source is CreateTileProvider, centres it on the
 * current city and then calls LoadMarkers. The marker list that arrives is stored in
 * Content.Markers. AddMarkers turns it into overlays and starts one icon load per category, which
 * swaps the pins once the bitmap is there. A failed marker load reaches this activity as
 * AsyncJsonProvider's error dialog, answered in OnPositiveClick and OnNegativeClick.
 */
package tors.derventa.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renmelor.ajp.async.ApplyBitmapImage;
import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnArrayDataLoaded;
import com.renmelor.ajp.fragment.OnDialogClickListener;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.ArchiveFileFactory;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.views.MapView;

import java.io.File;
import java.util.ArrayList;

import tors.derventa.R;
import tors.derventa.enumeration.UrlEnum;
import tors.derventa.model.config.City;
import tors.derventa.model.map.GeoPoint;
import tors.derventa.model.map.MarkerModel;
import tors.derventa.util.Content;
import tors.derventa.util.CustomInfoWindow;
import tors.derventa.util.MapQuestJPEGTiles;
import tors.derventa.util.Utility;

/**
 * Offline map of the current city. Tiles come only from the map packages DownloadManager saved
 * as osmdroid/<name>.zip on external storage; each point of the city's map categories gets a marker
 * with its category's map icon, and a tap on it opens a bubble leading to the object's details.
 */
public class MapsActivity extends ToolActivity implements OnDialogClickListener {

    FrameLayout contentLayout;
    /**
     * Created in code in onCreate rather than from the layout, because it takes the custom tile
     * provider at construction.
     */
    MapView mapView;
    ImageView homeButton;
    ImageView settingsButton;

    /**
     * A tile provider that reads MapQuestJPEGTiles tiles from every zip in the osmdroid folder and
     * never from the network. With no package downloaded the map stays blank.
     */
    private MapTileProviderArray CreateTileProvider() {
        ArrayList<IArchiveFile> archives = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves the
        // archive list empty.
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/osmdroid").listFiles();
        if (files != null)
            for (File file : files) {
                if (file.getName().endsWith(".zip")) {
                    // getArchiveFile returns null for a zip it can't open, and that file is
                    // skipped.
                    IArchiveFile archive = ArchiveFileFactory.getArchiveFile(file);
                    if (archive != null)
                        archives.add(archive);
                }
            }
        // The 256-pixel tile size matches the one given to MapView in onCreate.
        MapQuestJPEGTiles tiles = new MapQuestJPEGTiles(256);
        SimpleRegisterReceiver receiver = new SimpleRegisterReceiver(this);
        MapTileFileArchiveProvider archiveProvider = new MapTileFileArchiveProvider(receiver, tiles, archives.toArray(new IArchiveFile[archives.size()]));
        // The archive provider is the only module, so tiles missing from every zip are never
        // fetched.
        return new MapTileProviderArray(tiles, receiver, new MapTileModuleProviderBase[]{archiveProvider});
    }

    private void LoadMarkers() {
        // Array mode with cache true: a failed request falls back to the last kept marker list.
        new AsyncJsonProvider<>(this, MarkerModel.class, Utility.GenerateUrl(UrlEnum.Map, Content.CityId, Utility.GetScreenDensityCode(this)), true).shortArrayExecute(new OnArrayDataLoaded<MarkerModel>() {
            @Override
            public void OnModelArrayLoaded(ArrayList<MarkerModel> result) {
                // AddMarkers reads Content.Markers, so the list is stored there first.
                Content.Markers.setClearedList(result);
                AddMarkers();
            }

            // Empty because the error is shown by AsyncJsonProvider's dialog, whose answers come
            // back to this activity.
            @Override
            public void OnErrorOccured(String errorMessage) {
            }
        });
    }

    /**
     * One marker per point, titled with its category. The markers show osmdroid's default pin
     * until the category's map icon is loaded.
     */
    private void AddMarkers() {
        for (MarkerModel markerModel : Content.Markers) {
            // A new list per category, captured by that category's icon task, so the icon reaches
            // only its own markers.
            final ArrayList<Marker> markers = new ArrayList<>();
            for (GeoPoint point : markerModel.GeoPoints) {
                Marker marker = new Marker(mapView);
                marker.setPosition(new org.osmdroid.util.GeoPoint(point.Latitude, point.Longitude));
                marker.setTitle(markerModel.CategoryName);
                marker.setInfoWindow(new CustomInfoWindow(mapView, point, this, point.Name));
                mapView.getOverlays().add(marker);
                markers.add(marker);
            }
            // No ImageView is passed, so only the overridden onPostExecute uses the bitmap. There
            // is one load per category, and repeat URLs come from the in-memory dictionary.
            new ApplyBitmapImage(this, markerModel.MapIconUrl, null) {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // A failed icon load keeps the default pins.
                    if (bitmap == null)
                        return;
                    // One bitmap is shared, but each marker gets its own drawable.
                    for (Marker marker : markers)
                        marker.setIcon(new BitmapDrawable(getResources(), bitmap));
                    // Redraws so the new icons show without waiting for a map gesture.
                    mapView.invalidate();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
        // Redraws once after all overlays are added; the icons come later through their own
        // invalidate.
        mapView.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Up navigation is shown, and android.R.id.home in onOptionsItemSelected closes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.map));

        contentLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_maps, null);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mapView = new MapView(this, 256, new DefaultResourceProxyImpl(this), CreateTileProvider());
        // The map never uses the network, matching the archive-only tile provider.
        mapView.setUseDataConnection(false);
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);
        contentLayout.addView(mapView);
        ToolContentContainer.addView(contentLayout);

        mapView.getController().setZoom(14);
        // Centres on the city whose Id equals Content.CityId. With no match the map keeps its
        // default centre, and with several the last one wins.
        for (City city : Content.Cities) {
            if (city.Id == Content.CityId)
                mapView.getController().setCenter(new org.osmdroid.util.GeoPoint(city.Latitude, city.Longitude));
        }

        // Called once mapView exists, since AddMarkers builds every Marker on it.
        LoadMarkers();

        // This is the map screen already, so only Home and Settings are wired.
        homeButton = (ImageView) findViewById(R.id.toolbarHome);
        settingsButton = (ImageView) findViewById(R.id.toolbarSettings);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new HomePageActivity without intent flags, so it opens on top of this
                // screen.
                startActivity(new Intent(MapsActivity.this, HomePageActivity.class));
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPreferences();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // This is the map screen, so its own menu item is hidden.
        menu.findItem(R.id.map).setVisible(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate just closes this screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.settings:
                startPreferences();
                break;
            case R.id.aboutApp:
                startActivity(new Intent(this, AboutApplication.class));
                break;
            case R.id.forecast:
                startActivity(new Intent(this, ForecastActivity.class));
                break;
        }
        // Every item still goes to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnPositiveClick(int requestCode, Object... params) {
        switch (requestCode) {
            // ERROR_KEY: the positive answer loads the markers again and the negative one closes
            // the screen.
            case AsyncJsonProvider.ERROR_KEY:
                LoadMarkers();
                break;
        }
    }

    @Override
    public void OnNegativeClick(int requestCode, Object... params) {
        switch (requestCode) {
            case AsyncJsonProvider.ERROR_KEY:
                finish();
                break;
        }
    }
}
