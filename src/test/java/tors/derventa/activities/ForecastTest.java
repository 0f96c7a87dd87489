/*
 * Robolectric tests drive the two forecast screens against the stub server's feeds.
 * ForecastActivity is opened from the About screen's menu, and ActivityForcast is opened from a
 * category screen's menu once that screen holds weather JSON. The helpers text and icon read a
 * TextView's text and the resource id an ImageView's drawable was created from, so assertions
 * compare plain strings and R ids. Checks that involve dates follow the device calendar, so the
 * expected strings change from day to day.
 */
package tors.derventa.activities;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import tors.derventa.R;
import tors.derventa.StubTest;
import tors.derventa.stub.StubServer;
import tors.derventa.util.Content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForecastTest extends StubTest {

    /**
     * Casts without checking, so a wrong id or a view that is not a TextView fails with an
     * exception rather than an assertion message.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The Robolectric shadow of the drawable records the resource it was inflated from, so icons
     * are compared as R.drawable ids, not as bitmaps.
     */
    static int icon(android.app.Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cityForecastShowsTheCityFeed() {
        loadConfig();
        AboutApplication about = Robolectric.buildActivity(AboutApplication.class).setup().get();
        // The menu tap only records the intent it starts; building ForecastActivity from that
        // intent gives the screen the same extras the app would pass.
        shadowOf(about).clickMenuItem(R.id.forecast);
        Intent open = shadowOf(about).getNextStartedActivity();
        ForecastActivity forecast = Robolectric.buildActivity(ForecastActivity.class, open).setup().get();
        // text_city exists only after the feed has arrived and the forecast layout is in place, so
        // its presence marks the end of loading.
        waitFor(() -> forecast.findViewById(R.id.text_city) != null);

        assertEquals("Jasenovo Polje", text(forecast, R.id.text_city));
        assertEquals("18°C", text(forecast, R.id.text_temp));
        assertTrue(((ImageView) forecast.findViewById(R.id.image_weather)).getDrawable() != null);
        // The condition text must equal entry 30 of condition_codes, so reordering that array
        // breaks this check.
        assertEquals(forecast.getResources().getStringArray(R.array.condition_codes)[30], text(forecast, R.id.text_condition));
        assertEquals("62%", text(forecast, R.id.text_humidity));
        // Only the leading digits are checked, so the wind unit that follows them may change.
        assertTrue(text(forecast, R.id.text_wind).startsWith("11"));
        String[] months = {"jan", "feb", "mar", "apr", "maj", "jun", "jul", "avg", "sep", "okt", "nov", "dec"};
        // The month abbreviations are string resource names looked up with getIdentifier, so each
        // must match a resource exactly; an unknown name yields 0 and getString throws.
        String month = forecast.getString(forecast.getResources().getIdentifier(months[Calendar.getInstance().get(Calendar.MONTH)], "string", forecast.getPackageName()));
        assertTrue(text(forecast, R.id.text_date).contains(month));
        // Tomorrow: sunny, 7 to 21 degrees.
        assertTrue(text(forecast, R.id.text_high1).contains("21"));
        assertTrue(text(forecast, R.id.text_low1).contains("7"));
        // The forecast icon for the next day is set as the view's background, not as its drawable,
        // so the shadow is taken from getBackground.
        assertEquals(R.drawable.weather_clear_icon, shadowOf(forecast.findViewById(R.id.image_weather1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void cityForecastWithTheFeedDownShowsTheErrorsAndNoForecast() {
        loadConfig();
        // The server is stopped before the screen starts, so its first request fails.
        StubServer.stop();
        ForecastActivity forecast = Robolectric.buildActivity(ForecastActivity.class).setup().get();
        // The failed request and the empty document each show a toast.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // With no data the forecast layout is never filled in, so text_city is absent.
        assertNull(forecast.findViewById(R.id.text_city));
    }

    @Test
    public void fiveDayForecastShowsTodayAndFourNoons() {
        Content.CityId = 13;
        Intent open = new Intent().putExtra("categoryId", 201).putExtra("categoryName", "Smještaj");
        CategoryContentActivity category = Robolectric.buildActivity(CategoryContentActivity.class, open).setup().get();
        // The forecast screen is built from the intent the menu tap starts, so the tap waits until
        // the category screen has its weather JSON.
        waitFor(() -> category.weatherJson != null);
        shadowOf(category).clickMenuItem(R.id.forecast);
        ActivityForcast forecast = Robolectric.buildActivity(ActivityForcast.class, shadowOf(category).getNextStartedActivity()).setup().get();

        // These assertions follow setup with no wait, so ActivityForcast must fill its views
        // during setup from what it was given.
        assertEquals("Temp.: 21.4°C", text(forecast, R.id.tempToday));
        assertEquals("vedro", text(forecast, R.id.descToday));
        assertEquals(R.drawable.a01d, icon(forecast, R.id.imageToday));
        assertEquals("23.1°C", text(forecast, R.id.tempDay2));
        assertEquals(R.drawable.a02d, icon(forecast, R.id.imageDay2));
        assertEquals("20.6°C", text(forecast, R.id.tempDay5));
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_MONTH, 4);
        // Day 5 is today plus four days, formatted as dd.MM. with the zero-based Calendar.MONTH
        // raised by one; for example, 29 December gives "02.01.".
        assertEquals(String.format("%02d.%02d.", last.get(Calendar.DAY_OF_MONTH), last.get(Calendar.MONTH) + 1), text(forecast, R.id.dateDay5));
    }
}
