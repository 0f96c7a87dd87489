/*
 * Loads one tourist object by id and fills its details screen. onCreate takes the id, name and
 * parent name from saved state or from the Intent, shows them in the action bar, starts the
 * spinner and calls LoadTouristObject. The load callback sets the image, the star line and each
 * optional field through ShowField, then builds one row per album that opens PhotoGalleryActivity.
 * After that the callback swaps the spinner for the content. The toolbar image buttons and the
 * options menu lead to maps, home, settings and the other screens, and the error dialog's answers
 * come back through OnPositiveClick and OnNegativeClick.
 */
package tors.derventa.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnDataLoaded;
import com.renmelor.ajp.fragment.OnDialogClickListener;

import tors.derventa.R;
import tors.derventa.enumeration.UrlEnum;
import tors.derventa.model.category.TouristObject;
import tors.derventa.model.touristobject.PhotoAlbum;
import tors.derventa.util.ApplyObjectImage;
import tors.derventa.util.Utility;

/**
 * Shows one tourist object: image, name, stars, description, the contact and price fields it has,
 * and its photo albums. An album tap opens the gallery.
 */
public class TouristObjectDetails extends ToolActivity implements OnDialogClickListener {

    /**
     * Root of this screen's content; every lookup of the object's views goes through it.
     */
    FrameLayout contentLayout;
    /**
     * Holds the album rows; it is emptied and refilled on every successful load.
     */
    LinearLayout albumList;
    int touristObjectId;
    /**
     * Name of the list the object was opened from, shown as the action bar subtitle.
     */
    String parentName;
    String touristObjectName;
    ImageView mapButton;
    ImageView homeButton;
    ImageView settingsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_tourist_object_details, null);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        albumList = (LinearLayout) contentLayout.findViewById(R.id.photoAlbumList);
        // Saved state takes priority over the Intent extras, so a recreated screen reloads the
        // same object.
        if (savedInstanceState != null) {
            touristObjectId = savedInstanceState.getInt("touristObjectId");
            parentName = savedInstanceState.getString("parentName");
            touristObjectName = savedInstanceState.getString("touristObjectName");
        } else {
            touristObjectId = getIntent().getExtras().getInt("touristObjectId");
            parentName = getIntent().getExtras().getString("parentName");
            touristObjectName = getIntent().getExtras().getString("touristObjectName");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(touristObjectName);
        getSupportActionBar().setSubtitle(parentName);
        // The spinner keeps rotating until the load callback hides the loading layout.
        contentLayout.findViewById(R.id.category_content_loading_layout).findViewById(R.id.loading_image_view).startAnimation(Utility.GetRotateAnimation());
        LoadTouristObject();
        ToolContentContainer.addView(contentLayout);

        mapButton = (ImageView) findViewById(R.id.toolbarMap);
        homeButton = (ImageView) findViewById(R.id.toolbarHome);
        settingsButton = (ImageView) findViewById(R.id.toolbarSettings);

        // The map button does the same as the map menu item, and the settings button does the same
        // as the settings item.
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMaps();
            }
        });
        // Starts HomePageActivity as a new screen on top of this one; no Intent flags are set.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TouristObjectDetails.this, HomePageActivity.class));
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPreferences();
            }
        });
    }

    private void LoadTouristObject() {
        // Requests the object by id; called from onCreate and again when the user chooses to retry
        // in the error dialog.
        new AsyncJsonProvider<>(this, TouristObject.class, Utility.GenerateUrl(UrlEnum.TouristObject, touristObjectId), true).shortExecute(new OnDataLoaded<TouristObject>() {
            @Override
            public void OnModelLoaded(TouristObject model) {
                // The layout shows default_img until the image arrives.
                new ApplyObjectImage(TouristObjectDetails.this, model.ImageUrl, (ImageView) contentLayout.findViewById(R.id.touristObjectImage), R.drawable.default_img).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                ((TextView) contentLayout.findViewById(R.id.touristObjectName)).setText(model.Name);
                // One asterisk per star, as in the subcategory list; no stars hides the line.
                String stars = "";
                // A missing or non-numeric Stars value throws NumberFormatException and leaves
                // stars empty. For example, "4" gives "****", while null, "" or "-1" give no line.
                try {
                    int rating = Integer.valueOf(model.Stars);
                    for (int i = 0; i < rating; i++)
                        stars += "*";
                } catch (NumberFormatException ex) {
                }
                // Here the value and the shown text are the same; the fields below differ where a
                // format string wraps the value.
                ShowField(R.id.touristObjectStars, stars, stars);
                ShowField(R.id.touristObjectDescription, model.Description, model.Description);
                ShowField(R.id.touristObjectAddress, model.Address, model.Address);
                ShowField(R.id.touristObjectPhone, model.Phone, model.Phone);
                // The check runs on the raw Fax value, so an empty fax hides the line instead of
                // showing the label with nothing after it.
                ShowField(R.id.touristObjectFax, model.Fax, getString(R.string.fax, model.Fax));
                ShowField(R.id.touristObjectEmail, model.Email, model.Email);
                ShowField(R.id.touristObjectWeb, model.Web, model.Web);
                ShowField(R.id.touristObjectPriceFrom, model.PriceFrom, getString(R.string.priceFrom, model.PriceFrom));
                ShowField(R.id.touristObjectPriceTo, model.PriceTo, getString(R.string.priceTo, model.PriceTo));
                // Cleared first, so a reload after a retry does not add the album rows twice.
                albumList.removeAllViews();
                if (model.PhotoAlbum != null)
                    for (final PhotoAlbum album : model.PhotoAlbum) {
                        // Inflated against albumList with attachToRoot false, so the row gets
                        // layout params suited to that parent but is added explicitly below.
                        View row = getLayoutInflater().inflate(R.layout.photo_album_list_item, albumList, false);
                        ((TextView) row.findViewById(R.id.photoAlbumName)).setText(album.Name);
                        ((TextView) row.findViewById(R.id.photoAlbumCount)).setText(getString(R.string.photoCount, album.PhotoCount));
                        // Each cover loads in parallel on the thread pool, with default_img
                        // showing until its image arrives.
                        new ApplyObjectImage(TouristObjectDetails.this, album.PhotoAlbumCover, (ImageView) row.findViewById(R.id.photoAlbumCover), R.drawable.default_img).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                        // album is final, so each listener captures the album of its own row.
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent gallery = new Intent(TouristObjectDetails.this, PhotoGalleryActivity.class);
                                // These keys match the ones PhotoGalleryActivity reads in
                                // onCreate.
                                gallery.putExtra("photoAlbumId", album.PhotoAlbumId);
                                gallery.putExtra("photoAlbumName", album.Name);
                                startActivity(gallery);
                            }
                        });
                        albumList.addView(row);
                    }
                // The content is made visible only after every field and row is set.
                contentLayout.findViewById(R.id.category_content_loading_layout).setVisibility(View.INVISIBLE);
                contentLayout.findViewById(R.id.touristObjectContent).setVisibility(View.VISIBLE);
            }

            @Override
            public void OnErrorOccured(String errorMessage) {
            }
        });
    }

    /**
     * Shows text in the view only when the object has the value; the layout keeps the view gone
     * otherwise.
     */
    private void ShowField(int viewId, String value, String text) {
        // Null and empty both count as missing. This method never hides a view, so a field shown
        // by an earlier load stays visible.
        if (value != null && !value.equals("")) {
            TextView view = (TextView) contentLayout.findViewById(viewId);
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search action view is given the searchable info registered for this activity's
        // component, so a submitted query starts the search configured there.
        getMenuInflater().inflate(R.menu.main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu item starts its screen, and the call still falls through to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.map:
                startMaps();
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
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones onCreate reads back from savedInstanceState.
        outState.putInt("touristObjectId", touristObjectId);
        outState.putString("parentName", parentName);
        outState.putString("touristObjectName", touristObjectName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void OnPositiveClick(int requestCode, Object... params) {
        switch (requestCode) {
            // ERROR_KEY: the positive answer retries loading and the negative one closes the screen.
            case AsyncJsonProvider.ERROR_KEY:
                LoadTouristObject();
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
