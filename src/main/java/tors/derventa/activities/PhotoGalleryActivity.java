/*
 * Shows one photo album as full-screen pages. onCreate takes the album id and name from saved
 * state or from the Intent, starts the spinner and calls LoadPhotos. LoadPhotos fetches the
 * album's photo array, stores it in the shared Content.Photos list, and only then attaches a
 * PhotoPagerAdapter that builds one PhotoFragment per entry. The adapter reads positions and URLs
 * from Content.Photos when it creates each page, so that list must be filled before setAdapter.
 * onSaveInstanceState writes the id and name under the same keys that onCreate reads back.
 */
package tors.derventa.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnArrayDataLoaded;
import com.renmelor.ajp.fragment.OnDialogClickListener;

import java.util.ArrayList;

import tors.derventa.R;
import tors.derventa.enumeration.UrlEnum;
import tors.derventa.fragment.PhotoFragment;
import tors.derventa.model.gallery.Photo;
import tors.derventa.util.Content;
import tors.derventa.util.Utility;

/**
 * Loads the photos of one album into Content.Photos and pages through them, one PhotoFragment per
 * photo.
 */
public class PhotoGalleryActivity extends ToolActivity implements OnDialogClickListener {

    /**
     * Root inflated from activity_photo_gallery; all of this screen's view lookups go through it.
     */
    FrameLayout contentLayout;
    ViewPager pager;
    /**
     * Album id placed in the request URL by LoadPhotos, and kept across recreation by
     * onSaveInstanceState.
     */
    int photoAlbumId;
    String photoAlbumName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the layout params are set by hand on the next line before
        // the view is added to the container.
        contentLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_photo_gallery, null);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        pager = (ViewPager) contentLayout.findViewById(R.id.photoGalleryPager);
        // A recreated activity takes the album from its saved state; a fresh start takes it from
        // the extras that the album row in TouristObjectDetails puts in the Intent.
        if (savedInstanceState != null) {
            photoAlbumId = savedInstanceState.getInt("photoAlbumId");
            photoAlbumName = savedInstanceState.getString("photoAlbumName");
        } else {
            photoAlbumId = getIntent().getExtras().getInt("photoAlbumId");
            photoAlbumName = getIntent().getExtras().getString("photoAlbumName");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(photoAlbumName);
        // The spinner keeps rotating until OnModelArrayLoaded hides the loading layout.
        contentLayout.findViewById(R.id.category_content_loading_layout).findViewById(R.id.loading_image_view).startAnimation(Utility.GetRotateAnimation());
        LoadPhotos();
        ToolContentContainer.addView(contentLayout);
    }

    /**
     * Called from onCreate and again from OnPositiveClick; each call sends a new request and, on
     * success, replaces Content.Photos and sets a new adapter.
     */
    private void LoadPhotos() {
        // The album answers with an array of photos.
        new AsyncJsonProvider<>(this, Photo.class, Utility.GenerateUrl(UrlEnum.PhotoAlbum, photoAlbumId), true).shortArrayExecute(new OnArrayDataLoaded<Photo>() {
            @Override
            public void OnModelArrayLoaded(ArrayList<Photo> result) {
                // The pages read their URLs from Content.Photos, so it is filled before the
                // adapter is set.
                Content.Photos.setClearedList(result);
                // A new adapter on every load, so a retry rebuilds all pages from the list just
                // stored.
                pager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager()));
                // The loading layout is swapped for the pager only after the adapter is set; an
                // empty album still shows the pager, with zero pages.
                contentLayout.findViewById(R.id.category_content_loading_layout).setVisibility(View.INVISIBLE);
                pager.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnErrorOccured(String errorMessage) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow closes the gallery and returns to the screen that started it;
        // the call still falls through to super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones onCreate reads from savedInstanceState.
        outState.putInt("photoAlbumId", photoAlbumId);
        outState.putString("photoAlbumName", photoAlbumName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void OnPositiveClick(int requestCode, Object... params) {
        switch (requestCode) {
            // ERROR_KEY: the positive answer retries loading and the negative one closes the screen.
            case AsyncJsonProvider.ERROR_KEY:
                LoadPhotos();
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

    /**
     * FragmentStatePagerAdapter keeps fragments alive only for pages near the current one and
     * saves the state of the rest, which keeps memory bounded for large albums.
     */
    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its position and photo URL as arguments, so a PhotoFragment can be
            // rebuilt from its Bundle alone when the system recreates it.
            PhotoFragment fragment = new PhotoFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("position", position);
            arguments.putString("photoUrl", Content.Photos.get(position).Url);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public int getCount() {
            // Read from Content.Photos on every call, so the page count follows whatever list
            // LoadPhotos stored last.
            return Content.Photos.size();
        }
    }
}
