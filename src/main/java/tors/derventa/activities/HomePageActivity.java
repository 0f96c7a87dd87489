/*
 * Builds the home screen in onCreate and fills it through one call to LoadHomePage. Its success
 * callback stores the categories and sliders in Content and only then attaches the pager and list
 * adapters. A failed load has no handler of its own: AsyncJsonProvider shows its Retry/Close
 * dialog to this activity. OnPositiveClick then repeats LoadHomePage and OnNegativeClick closes
 * the screen. Row taps and the toolbar or menu items start the other screens.
 */
package tors.derventa.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelor.ajp.async.ApplyImageAsync;
import com.renmelor.ajp.async.ApplySmallImageAsync;
import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnDataLoaded;
import com.renmelor.ajp.fragment.OnDialogClickListener;

import tors.derventa.R;
import tors.derventa.enumeration.UrlEnum;
import tors.derventa.fragment.SliderFragment;
import tors.derventa.model.CategoryModel;
import tors.derventa.model.homepage.Category;
import tors.derventa.push_notification.RegistrationIntentService;
import tors.derventa.util.Content;
import tors.derventa.util.DepthPageTransformer;
import tors.derventa.util.SlowViewPager;
import tors.derventa.util.Utility;

/**
 * Home screen of the city: its main image, the slider and the list of categories. Opened by the
 * splash (with the push extras when a notification started the app) and by the Home buttons.
 */
public class HomePageActivity extends ToolActivity implements OnDialogClickListener, AdapterView.OnItemClickListener {
    /**
     * Content root, inflated in onCreate and added to ToolContentContainer; the other view fields
     * are looked up inside it.
     */
    LinearLayout contentLayout;
    ImageView cityImage;
    SlowViewPager sliderPager;
    ListView categoryList;
    /**
     * Toolbar buttons, looked up on the activity rather than on contentLayout.
     */
    ImageView mapButton, settingsButton;

    public HomePageActivity() {
        // The city image sits under the transparent toolbar.
        super(true);
    }

    /**
     * Fills Content.Categories and Content.Sliders before the adapters are built, because both
     * adapters and the slider pages read those shared lists.
     */
    private void LoadHomePage() {
        // With cache true, a failed request shows the last good response instead, so the screen
        // also opens offline once it has loaded before.
        new AsyncJsonProvider<>(this, CategoryModel.class, Utility.GenerateUrl(UrlEnum.CityCategories, Content.CityId, Utility.GetScreenDensityCode(this)), true).shortExecute(new OnDataLoaded<CategoryModel>() {
            @Override
            public void OnModelLoaded(CategoryModel model) {
                Content.Categories.setClearedList(model.Categories);
                Content.Sliders.setClearedList(model.Sliders);

                // Full-size decode with no placeholder and no in-memory dictionary; only the file
                // cache avoids a second download.
                new ApplyImageAsync(HomePageActivity.this, model.ImageUrl, cityImage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

                // A fresh adapter on every successful load, so a retry rebuilds the pages.
                // getCount reads Content.Sliders on each call.
                sliderPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        // SliderFragment takes its image URL from Content.Sliders at position.
                        SliderFragment fragment = new SliderFragment();
                        // Only the position is passed, so a page reflects whatever Content.Sliders
                        // holds when the page is created.
                        Bundle args = new Bundle();
                        args.putInt("position", position);
                        fragment.setArguments(args);
                        return fragment;
                    }

                    @Override
                    public int getCount() {
                        return Content.Sliders.size();
                    }
                });

                // The adapter wraps the Content.Categories list itself, so the rows and
                // onItemClick index the same list.
                categoryList.setAdapter(new ArrayAdapter<Category>(HomePageActivity.this, R.layout.home_category_list_item, Content.Categories) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Rows are recycled through convertView; only the name and icon are set
                        // again.
                        View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.home_category_list_item, parent, false);
                        Category category = getItem(position);
                        ((TextView) row.findViewById(R.id.homeCategoryName)).setText(category.Name);
                        // Every getView call starts a task. After the first decode, the URL is
                        // served from the in-memory dictionary, already scaled down by
                        // ApplySmallImageAsync.
                        new ApplySmallImageAsync(HomePageActivity.this, category.IconUrl, (ImageView) row.findViewById(R.id.homeCategoryIcon)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                        return row;
                    }
                });
            }

            // Left empty because AsyncJsonProvider already shows the Retry/Close dialog to this
            // activity.
            @Override
            public void OnErrorOccured(String errorMessage) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.SetLocalization(this);

        // Inflated without a parent, so the layout's own size attributes are dropped and
        // MATCH_PARENT is set by hand.
        contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_home_page, null);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        cityImage = (ImageView) contentLayout.findViewById(R.id.homeCityImage);
        sliderPager = (SlowViewPager) contentLayout.findViewById(R.id.homeSlider);
        sliderPager.setPageTransformer(true, new DepthPageTransformer());
        sliderPager.setScrollDurationFactor(2);
        categoryList = (ListView) contentLayout.findViewById(R.id.homeCategoryList);
        // Registered before any adapter exists; taps arrive only once a load has filled the list.
        categoryList.setOnItemClickListener(this);
        ToolContentContainer.addView(contentLayout);

        // Runs asynchronously; the adapters appear when the callback fires on the main thread,
        // after onCreate has returned.
        LoadHomePage();

        // Nothing else registers the app for push messages.
        startService(new Intent(this, RegistrationIntentService.class));

        mapButton = (ImageView) findViewById(R.id.toolbarMap);
        settingsButton = (ImageView) findViewById(R.id.toolbarSettings);

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMaps();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPreferences();
            }
        });

        // A notification tap reaches here through the splash; the object opens over the home
        // screen, so Back returns home. On recreation it is not opened again.
        if (savedInstanceState == null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("push")) {
            Intent details = new Intent(this, TouristObjectDetails.class);
            // getInt gives 0 when touristObjectId is missing, and the string extras give null.
            details.putExtra("touristObjectId", getIntent().getExtras().getInt("touristObjectId"));
            details.putExtra("parentName", getIntent().getExtras().getString("parentName"));
            details.putExtra("touristObjectName", getIntent().getExtras().getString("touristObjectName"));
            details.putExtra("mapIconUrl", getIntent().getExtras().getString("mapIconUrl"));
            startActivity(details);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category category = Content.Categories.get(position);
        Intent intent = new Intent(this, CategoryContentActivity.class);
        intent.putExtra("categoryId", category.CategoryId);
        intent.putExtra("categoryName", category.Name);
        intent.putExtra("mapIconUrl", category.MapIconUrl);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view is tied to the searchable info the system keeps for this component.
        getMenuInflater().inflate(R.menu.main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, handled or not, still goes to super, whose result is returned.
        switch (item.getItemId()) {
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
    public void OnPositiveClick(int requestCode, Object... extraObjects) {
        // ERROR_KEY's Retry loads the home page again, which replaces both adapters on success.
        // The lock dialog's answers and any other keys fall to default and are ignored.
        switch (requestCode) {
            case AsyncJsonProvider.ERROR_KEY:
                LoadHomePage();
                break;
            default: return;
        }
    }

    @Override
    public void OnNegativeClick(int requestCode, Object... extraObjects) {
        // ERROR_KEY's Close ends the activity; other keys are ignored.
        switch (requestCode) {
            case AsyncJsonProvider.ERROR_KEY:
                finish();
                break;
            default: return;
        }
    }
}
