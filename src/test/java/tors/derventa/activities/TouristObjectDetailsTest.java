/*
 * Opens TouristObjectDetails with the same extras a category row sends and checks what it shows
 * for stub objects 401 and 404. It then follows an album tap into PhotoGalleryActivity and pages
 * through the album's photos. open() builds the activity and waits until its content view is
 * visible. shown() reads a TextView only while it is visible and returns null otherwise, so a
 * single assert covers both the text and the hiding. Every test first sets language 1.
 */
package tors.derventa.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tors.derventa.R;
import tors.derventa.StubTest;
import tors.derventa.fragment.PhotoFragment;
import tors.derventa.util.Content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TouristObjectDetailsTest extends StubTest {

    @Before
    public void latinScript() {
        // Content.LangId is static and outlives a test; DownloadManagerTest sets it to 2, so each
        // test here sets language 1 again before opening a screen.
        Content.LangId = 1;
    }

    // The extras a category row passes (CategoryContentActivity.onViewClick).
    static TouristObjectDetails open(int id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouristObjectDetails.class);
        intent.putExtra("touristObjectId", id);
        intent.putExtra("parentName", "Smještaj");
        intent.putExtra("touristObjectName", name);
        intent.putExtra("mapIconUrl", "http://tourism.example/images/c201/map/red.png");
        final TouristObjectDetails details = Robolectric.buildActivity(TouristObjectDetails.class, intent).setup().get();
        // The test takes the content view turning visible as the sign that the object has loaded.
        waitFor(() -> details.findViewById(R.id.touristObjectContent).getVisibility() == View.VISIBLE);
        return details;
    }

    static String shown(TouristObjectDetails details, int id) {
        TextView view = (TextView) details.findViewById(id);
        // Hidden fields read as null, so one assertEquals checks both the text and that a missing
        // field is not shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void showsTheObjectWithItsContactsAndAlbums() {
        // Object 401 is expected to fill every optional field and to have two albums.
        TouristObjectDetails details = open(401, "Hotel Zlatni Klas");

        assertEquals("Hotel Zlatni Klas", details.getSupportActionBar().getTitle());
        assertEquals("Hotel Zlatni Klas", shown(details, R.id.touristObjectName));
        assertEquals("****", shown(details, R.id.touristObjectStars));
        assertTrue(shown(details, R.id.touristObjectDescription).startsWith("Hotel u centru grada sa restoranom"));
        assertEquals("Trg slobode 1", shown(details, R.id.touristObjectAddress));
        assertEquals("+387 53 100 401", shown(details, R.id.touristObjectPhone));
        // Fax and prices carry a label prefix, while phone, email and web show the bare value.
        assertEquals("Faks: +387 53 100 402", shown(details, R.id.touristObjectFax));
        assertEquals("info@zlatniklas.example", shown(details, R.id.touristObjectEmail));
        assertEquals("http://zlatniklas.example", shown(details, R.id.touristObjectWeb));
        assertEquals("Cijena od: 60", shown(details, R.id.touristObjectPriceFrom));
        assertEquals("Cijena do: 120", shown(details, R.id.touristObjectPriceTo));

        LinearLayout albums = (LinearLayout) details.findViewById(R.id.photoAlbumList);
        // One row per album; the count label matches photo_count, which the stub server computes
        // as the length of the album's photos array.
        assertEquals(2, albums.getChildCount());
        assertEquals("Sobe", ((TextView) albums.getChildAt(0).findViewById(R.id.photoAlbumName)).getText().toString());
        assertEquals("Fotografija: 3", ((TextView) albums.getChildAt(0).findViewById(R.id.photoAlbumCount)).getText().toString());
        assertEquals("Restoran", ((TextView) albums.getChildAt(1).findViewById(R.id.photoAlbumName)).getText().toString());
        assertEquals("Fotografija: 2", ((TextView) albums.getChildAt(1).findViewById(R.id.photoAlbumCount)).getText().toString());
    }

    @Test
    public void hidesTheFieldsTheObjectLacks() {
        // Object 404 has only an address and an email, so every other optional field must be
        // hidden and the album list must be empty.
        TouristObjectDetails details = open(404, "Apartmani Lipa");

        assertEquals("Lipova 20", shown(details, R.id.touristObjectAddress));
        assertEquals("lipa@apartmani.example", shown(details, R.id.touristObjectEmail));
        for (int id : new int[]{R.id.touristObjectStars, R.id.touristObjectPhone, R.id.touristObjectFax,
                R.id.touristObjectWeb, R.id.touristObjectPriceFrom, R.id.touristObjectPriceTo}) {
            assertEquals(null, shown(details, id));
        }
        assertEquals(0, ((LinearLayout) details.findViewById(R.id.photoAlbumList)).getChildCount());
    }

    @Test
    public void albumTapPagesThroughItsPhotos() {
        TouristObjectDetails details = open(401, "Hotel Zlatni Klas");
        ((LinearLayout) details.findViewById(R.id.photoAlbumList)).getChildAt(0).performClick();

        // Robolectric records the started activity but does not launch it, so the gallery is built
        // by hand from the same intent.
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), started.getComponent().getClassName());
        final PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, started).setup().get();
        final ViewPager pager = (ViewPager) gallery.findViewById(R.id.photoGalleryPager);
        // The adapter is set and the pager is made visible only after the album's photos arrive.
        waitFor(() -> pager.getAdapter() != null && pager.getVisibility() == View.VISIBLE);

        assertEquals("Sobe", gallery.getSupportActionBar().getTitle());
        // Content.Photos is the static list the gallery fills; its size and the adapter count must
        // both equal the album's three photos.
        assertEquals(3, Content.Photos.size());
        assertEquals(3, pager.getAdapter().getCount());
        // Expected URL endings, in album order; the stub builds each photo URL as its images
        // prefix plus the photo's path.
        String[] photos = {"a601/p1/green.png", "a601/p2/blue.png", "a601/p3/green.png"};
        for (int page = 0; page < photos.length; page++) {
            // Jumping without smooth scrolling creates the page at once.
            pager.setCurrentItem(page, false);
            final PhotoFragment fragment = page(gallery, page);
            // The URL is the failure message, so a mismatch shows what was actually loaded.
            assertTrue(fragment.PhotoUrl, fragment.PhotoUrl.endsWith(photos[page]));
            // Each page must actually decode its image, not just receive a URL.
            waitFor(() -> ((ImageView) fragment.getView().findViewById(R.id.galleryimage)).getDrawable() != null);
        }
    }

    static PhotoFragment page(PhotoGalleryActivity gallery, int position) {
        waitFor(() -> true);
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            // Pages are matched on Position rather than list order, because the fragment manager
            // also keeps neighbouring pages alive.
            if (fragment instanceof PhotoFragment && ((PhotoFragment) fragment).Position == position) {
                return (PhotoFragment) fragment;
            }
        }
        // A position with no live fragment fails the test.
        throw new AssertionError("no page " + position);
    }
}
