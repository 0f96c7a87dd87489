/*
 * Tests run the splash-to-home flow against the stub server. homeIntentFromSplash seeds the
 * preferences of a returning English user, runs SplashScreenActivity and captures the intent it
 * starts for HomePageActivity. Each test then builds the home screen from that exact intent, so
 * any extras the splash forwards reach it. The first test checks the category list, the slider,
 * the push-registration service and a row tap. The second checks that push extras on the launch
 * intent make home open the object's details at once.
 */
package tors.derventa.activities;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tors.derventa.R;
import tors.derventa.StubTest;
import tors.derventa.fragment.SliderFragment;
import tors.derventa.push_notification.RegistrationIntentService;
import tors.derventa.util.SlowViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageActivityTest extends StubTest {

    /** Runs the splash as a returning English user (language chosen, cache prompt answered) and returns the intent it opens home with. */
    private Intent homeIntentFromSplash(Intent launch) {
        // commit writes synchronously, so the values are stored before the splash reads them; the
        // language code En is stored together with language id 2.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("languageChoosed", true).putBoolean("cacheLoadingStarted", true)
                .putString("lang", "En").putInt("langId", 2).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // A lambda cannot assign a local variable, so a one-element array carries the polled
        // intent out of the waitFor condition.
        Intent[] home = new Intent[1];
        waitFor(() -> (home[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(HomePageActivity.class.getName(), home[0].getComponent().getClassName());
        return home[0];
    }

    @Test
    public void homeShowsCategoriesAndSliderAndOpensTappedCategory() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                homeIntentFromSplash(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class))).setup().get();
        ListView list = (ListView) home.findViewById(R.id.homeCategoryList);
        SlowViewPager slider = (SlowViewPager) home.findViewById(R.id.homeSlider);
        ImageView cityImage = (ImageView) home.findViewById(R.id.homeCityImage);
        // The adapters and the city image arrive asynchronously and separately, so each is waited
        // for before counting.
        waitFor(() -> list.getAdapter() != null && slider.getAdapter() != null);
        waitFor(() -> cityImage.getDrawable() != null);
        // The stub's city 13 has three categories and three sliders.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, slider.getAdapter().getCount());
        // Home starts the registration service on its own during setup, before any tap.
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

        // The rows show the category names, and the slider shows SliderFragment pages.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        TextView name = (TextView) list.getChildAt(1).findViewById(R.id.homeCategoryName);
        assertEquals("Transport", name.getText().toString());
        // The fragment list is checked for null as well as empty, since the slider adds its pages
        // only after its adapter is set.
        waitFor(() -> home.getSupportFragmentManager().getFragments() != null && !home.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof SliderFragment);

        // Without the push extra nothing opens until a category is tapped.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Row 1 is tapped with position and id 1; the started intent carries that row's category
        // id 202 and the map icon URL built from it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent category = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryContentActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(202, category.getIntExtra("categoryId", -1));
        assertEquals("Transport", category.getStringExtra("categoryName"));
        assertEquals("http://tourism.example/images/c202/map/red.png", category.getStringExtra("mapIconUrl"));
    }

    @Test
    public void pushOpensTheObjectOverHome() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        // These extras stand for a push notification; the splash forwards them, and home must act
        // on them without any tap.
        launch.putExtra("push", true);
        launch.putExtra("touristObjectId", 7);
        launch.putExtra("parentName", "Parent");
        launch.putExtra("touristObjectName", "Object");
        launch.putExtra("mapIconUrl", "http://tourism.example/icon.png");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, homeIntentFromSplash(launch)).setup().get();

        // No wait is needed, since home starts the details screen during its setup.
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(TouristObjectDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(7, details.getIntExtra("touristObjectId", 0));
        assertEquals("Parent", details.getStringExtra("parentName"));
        assertEquals("Object", details.getStringExtra("touristObjectName"));
        assertEquals("http://tourism.example/icon.png", details.getStringExtra("mapIconUrl"));
    }
}
