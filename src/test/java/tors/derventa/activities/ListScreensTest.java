/*
 * Robolectric tests load the category, subcategory, schedule and search screens from the stub
 * server and tap their rows. rows waits until the RecyclerView has an adapter and has bound its
 * last row, then flattens each row with text into one string. tap clicks a row and returns the
 * intent it started, or null when nothing started. The tall h1200dp qualifier matters:
 * RecyclerView binds only rows that fit on screen, and a shorter screen would leave the last row
 * unbound and the wait would never end.
 */
package tors.derventa.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tors.derventa.R;
import tors.derventa.StubTest;
import tors.derventa.util.Content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The category, subcategory, schedule and search lists, loaded from the stub server (texts in the
 * first language, sr_lat) and tapped as a user taps their rows.
 */
@Config(qualifiers = "h1200dp")
public class ListScreensTest extends StubTest {

    /**
     * setup runs the activity through create, start and resume, so the screen has sent its first
     * request when this returns.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.categoryContentList);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not bound, so this throws a
     * NullPointerException unless rows has already waited for the layout.
     */
    static View row(Activity screen, int position) {
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    // The visible texts of every row, once the list has loaded and laid out its last row.
    static List<String> rows(Activity screen) {
        RecyclerView list = list(screen);
        // An empty adapter gives position -1, which has no holder, so an empty list never
        // satisfies this wait.
        waitFor(() -> list.getAdapter() != null
                && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(text(row(screen, i)));
        return rows;
    }

    /**
     * Walks the view tree depth first and joins non-empty texts with " | "; GONE and INVISIBLE
     * views add nothing, not even a separator. For example, a row with title "Hoteli" and subtitle
     * "Hoteli u gradu i okolini" gives "Hoteli | Hoteli u gradu i okolini". Line breaks inside one
     * TextView are kept, as in the star ratings.
     */
    static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String text = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = text(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) text += (text.isEmpty() ? "" : " | ") + child;
            }
        }
        return text;
    }

    // Taps a row and returns the screen it started, or null.
    static Intent tap(Activity screen, int position) {
        row(screen, position).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only the screen
        // it started itself.
        return shadowOf(screen).getNextStartedActivity();
    }

    static void assertOpens(Intent intent, Class<?> screen, String idExtra, int id) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra(idExtra, -1));
    }

    static Intent category(int id, String name) {
        return new Intent().putExtra("categoryId", id).putExtra("categoryName", name)
                .putExtra("mapIconUrl", "http://tourism.example/images/c" + id + "/map/red.png");
    }

    static Intent subCategory(int id, String name) {
        // Every subcategory intent carries the icon URL of category 201, whatever its own id.
        return new Intent().putExtra("subCategoryId", id).putExtra("subCategoryName", name)
                .putExtra("mapIconUrl", "http://tourism.example/images/c201/map/red.png");
    }

    @Test
    public void categoryListsSubcategoriesObjectsThenSchedulesAndOpensTheTappedOne() {
        CategoryContentActivity screen = start(CategoryContentActivity.class, category(202, "Prevoz"));

        // Rows come as subcategories, then objects, then schedules, so index 0 is subcategory 304,
        // index 2 object 408 and index 3 schedule 501.
        assertEquals(Arrays.asList(
                "Međugradske linije | Stanice i redovi vožnje",
                "Autobuska stanica | Glavna autobuska stanica sa čekaonicom.",
                "Taksi Brzi | Taksi služba, radi 0-24.",
                "Gradska linija 1 | Stanica - Bolnica",
                "Gradska linija 2 | Stanica - Jezero"), rows(screen));
        Intent subCategory = tap(screen, 0);
        assertOpens(subCategory, SubCategoryContentActivity.class, "subCategoryId", 304);
        assertEquals("Međugradske linije", subCategory.getStringExtra("subCategoryName"));
        assertOpens(tap(screen, 2), TouristObjectDetails.class, "touristObjectId", 408);
        assertOpens(tap(screen, 3), ScheduleActivity.class, "scheduleId", 501);
    }

    @Test
    public void categoryIgnoresTapOnDisabledSubcategory() {
        CategoryContentActivity screen = start(CategoryContentActivity.class, category(201, "Smještaj"));

        // The list shortens long descriptions and ends them with "...", so the hostel's expected
        // text must match the cut exactly.
        assertEquals(Arrays.asList(
                "Hoteli | Hoteli u gradu i okolini",
                "Privatni smještaj | Sobe i apartmani",
                "Kampovi | Uskoro",
                "Hostel Centar | Povoljan smještaj za mlade i planinare, sa zajedničkom kuhinjom, perionicom i ostavom za bicikle, na...",
                "Motel Raskršće | Motel na magistralnom putu sa restoranom."), rows(screen));
        // The "Kampovi | Uskoro" row starts nothing; the next tap on row 1 still opens subcategory
        // 302, so the ignored tap left no intent behind.
        assertNull(tap(screen, 2));
        assertOpens(tap(screen, 1), SubCategoryContentActivity.class, "subCategoryId", 302);
    }

    @Test
    public void subcategoryShowsStarsUnderCityHeadersAndOpensTheObjectBelowAHeader() {
        SubCategoryContentActivity screen = start(SubCategoryContentActivity.class, subCategory(301, "Hoteli"));

        // Headers such as "Turistički vodič" are rows of their own, so the object below one sits
        // at index 3, and tapping the header itself starts nothing.
        assertEquals(Arrays.asList(
                "Hotel Zlatni Klas\n**** | Hotel u centru grada",
                "Hotel Park\n*** | Mirni hotel uz gradski park.",
                "Turistički vodič",
                "Hotel Dolina\n*** | Porodični hotel na obali rijeke."), rows(screen));
        assertOpens(tap(screen, 3), TouristObjectDetails.class, "touristObjectId", 421);
        assertOpens(tap(screen, 1), TouristObjectDetails.class, "touristObjectId", 402);
        assertNull(tap(screen, 2));
    }

    @Test
    public void subcategoryListsSchedulesAfterTheObjects() {
        SubCategoryContentActivity screen = start(SubCategoryContentActivity.class, subCategory(304, "Međugradske linije"));

        assertEquals(Arrays.asList(
                "Stajalište Sjever | Stajalište međugradskih linija na sjevernom izlazu.",
                "Turistički vodič",
                "Autobuska stanica Dolina | Stanica u Dolini.",
                "Jasenovo Polje - Dolina | Preko Sjevernog stajališta",
                "Dolina - Jasenovo Polje | Povratna linija"), rows(screen));
        assertOpens(tap(screen, 2), TouristObjectDetails.class, "touristObjectId", 424);
        Intent schedule = tap(screen, 4);
        assertOpens(schedule, ScheduleActivity.class, "scheduleId", 504);
        assertEquals("Dolina - Jasenovo Polje", schedule.getStringExtra("scheduleName"));
    }

    @Test
    public void scheduleShowsDeparturesThenArrivalsWithStationsAndTimes() {
        ScheduleActivity screen = start(ScheduleActivity.class, new Intent().putExtra("scheduleId", 501)
                .putExtra("scheduleName", "Gradska linija 1").putExtra("mapIconUrl", "http://tourism.example/images/c202/map/red.png"));

        // Only the first row of each direction carries its "Polasci" or "Dolasci" header, and
        // times are separated by two spaces.
        assertEquals(Arrays.asList(
                "Polasci | Autobuska stanica | 06:00  09:30  14:15",
                "Trg slobode | 06:05  09:35  14:20",
                "Dolasci | Bolnica | 06:20  09:50  14:35"), rows(screen));
    }

    @Test
    public void searchListsMatchingObjectsOfTheCityAndOpensTheTappedOne() {
        // SearchResults searches within the city in Content.CityId, so the city is set directly.
        Content.CityId = 13; // as the splash screen leaves it
        SearchResults screen = start(SearchResults.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "hotel"));

        assertEquals(Arrays.asList(
                "Hotel Zlatni Klas | Hotel u centru grada",
                "Hotel Park | Mirni hotel uz gradski park."), rows(screen));
        // The action bar title is the query wrapped in double quotes.
        assertEquals("\"hotel\"", screen.getSupportActionBar().getTitle());
        Intent details = tap(screen, 1);
        assertOpens(details, TouristObjectDetails.class, "touristObjectId", 402);
        assertEquals("Hotel Park", details.getStringExtra("touristObjectName"));
    }

    @Test
    public void searchOfTwoWordsSendsBoth() {
        Content.CityId = 13;
        // Both words are sent, so only "Hotel Park" matches and "Hotel Zlatni Klas" is left out.
        SearchResults screen = start(SearchResults.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Hotel Park"));

        assertEquals(Arrays.asList("Hotel Park | Mirni hotel uz gradski park."), rows(screen));
    }

    @Test
    public void searchWithEmptyQuerySendsNothing() throws InterruptedException {
        Content.CityId = 13;
        AppCompatActivity screen = start(SearchResults.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, ""));

        // Any request would come back from the stub within this time and set the list's adapter.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertNull(list(screen).getAdapter());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.category_content_loading_layout).getVisibility());
    }
}
