/*
 * Shows the contents of one category as a list and opens the matching detail screen when an entry
 * is tapped. onCreate takes the category id, name and map icon URL from the saved state or the
 * launching intent, then calls LoadCategoryData. That method fetches the category model and
 * flattens its subcategories, tourist objects and schedules into one list in the shared
 * Content.CategoryContent holder; onViewClick later reads that same list by position. A background
 * Weather task runs alongside and stores the forecast JSON in weatherJson, which the forecast menu
 * item hands to the forecast screen. If loading fails, the error dialog's positive button retries
 * the load and its negative button closes the screen.
 */
package tors.derventa.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnDataLoaded;
import com.renmelor.ajp.fragment.OnDialogClickListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import tors.derventa.R;
import tors.derventa.enumeration.CategoryContentType;
import tors.derventa.enumeration.UrlEnum;
import tors.derventa.model.CategoryContent;
import tors.derventa.model.CategoryContentModel;
import tors.derventa.model.category.Schedule;
import tors.derventa.model.category.SubCategory;
import tors.derventa.model.category.TouristObject;
import tors.derventa.recycler.IRecyclerViewClick;
import tors.derventa.recycler.categorycontent.CategoryContentAdapter;
import tors.derventa.util.Content;
import tors.derventa.util.Utility;

public class CategoryContentActivity extends ToolActivity implements OnDialogClickListener, IRecyclerViewClick
{
        /**
         * Selects the category to fetch; it must be set before LoadCategoryData runs and is saved
         * across recreation.
         */
        int categoryId;
        String categoryName;
        /**
         * Copied onto every list entry and forwarded to whichever detail screen is opened.
         */
        String mapIconUrl;
        FrameLayout contentLayout;
        RecyclerView recyclerView;
        RecyclerView.LayoutManager layoutManager;
        CategoryContentAdapter adapter;
        ImageView mapButton;
        ImageView homeButton;
        ImageView settingsButton;
        /**
         * Written by the Weather task on a background thread and read on the UI thread, hence
         * volatile; it stays null until the fetch finishes.
         */
        volatile String weatherJson;

        /**
         * Fetches the category model for categoryId and, on success, builds the list, installs a
         * new adapter and swaps the loading spinner for the list. It relies on recyclerView and
         * contentLayout already being set, which onCreate does before calling it.
         */
        private void LoadCategoryData() {
                new AsyncJsonProvider<>(this, CategoryContentModel.class, Utility.GenerateUrl(UrlEnum.Categories, categoryId), true).shortExecute(new OnDataLoaded<CategoryContentModel>()
                {
                        @Override
                        public void OnErrorOccured(String errorMessage) {
                        }

                        @Override
                        public void OnModelLoaded(CategoryContentModel model) {
                                // Entries are added as all subcategories, then tourist objects,
                                // then schedules, and this order fixes the positions that
                                // onViewClick indexes.
                                ArrayList<CategoryContent> list = new ArrayList<>();
                                Log.e("URLLLLLLLLLLLLL",Utility.GenerateUrl(UrlEnum.Categories, categoryId));
                                for (SubCategory subCategory : model.SubCategories) {
                                        CategoryContent content = new CategoryContent();
                                        content.Id = subCategory.SubCategoryId;
                                        content.IconUrl = subCategory.IconUrl;
                                        content.Name = subCategory.Name;
                                        content.Description = subCategory.Description;
                                        content.Type = CategoryContentType.SubCategory;
                                        content.MapIconUrl = mapIconUrl;
                                        // Only subcategories carry Enabled, and onViewClick opens
                                        // a subcategory only when it equals 1.
                                        content.Enabled=subCategory.Enabled;
                                        // Caching is requested for every subcategory except those
                                        // in category 203.
                                        content.needToCache = categoryId != 203;
                                        list.add(content);
                                }
                                for (TouristObject touristObject : model.TouristObjects) {
                                        CategoryContent content = new CategoryContent();
                                        content.Id = touristObject.TouristObjectId;
                                        // Prefers the medium thumbnail when thumbnails exist and
                                        // otherwise falls back to the full image URL.
                                        if (touristObject.MainImageThumbnails != null)
                                                content.ImageUrl = touristObject.MainImageThumbnails.MediumThumbnailUrl;
                                        else
                                                content.ImageUrl = touristObject.ImageUrl;
                                        content.Name = touristObject.Name;
                                        content.Description = touristObject.Description;
                                        content.ShortDescription = touristObject.ShortDescription;
                                        content.Type = CategoryContentType.TouristObject;
                                        content.MapIconUrl = mapIconUrl;
                                        list.add(content);
                                }
                                // Schedules get no icon or image URL, only a name, description and
                                // id.
                                for (Schedule schedule : model.Schedules) {
                                        CategoryContent content = new CategoryContent();
                                        content.Name = schedule.Name;
                                        content.Description = schedule.Description;
                                        content.Id = schedule.ScheduleId;
                                        content.Type = CategoryContentType.Schedule;
                                        content.MapIconUrl = mapIconUrl;
                                        list.add(content);
                                }
                                // Publishes the flattened list to the shared holder that
                                // onViewClick reads, so tap positions line up with this order.
                                Content.CategoryContent.setClearedList(list);
                                // A fresh adapter is created after the list is published, so it is
                                // built with the loaded data in place.
                                adapter = new CategoryContentAdapter(CategoryContentActivity.this);
                                recyclerView.setAdapter(adapter);
                                // The spinner is hidden and the list shown only on success; on
                                // error the spinner stays visible behind the dialog.
                                contentLayout.findViewById(R.id.category_content_loading_layout).setVisibility(View.INVISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                        }
                });
        }

        @Override
        public void OnNegativeClick(int dialogId, Object...values) {
                // Only the dialog with AsyncJsonProvider's error id is handled; declining it
                // closes this screen.
                switch (dialogId) {
                        case AsyncJsonProvider.ERROR_KEY:
                                finish();
                                break;
                }
        }

        @Override
        public void OnPositiveClick(int dialogId, Object...values) {
                // Accepting the error dialog repeats the whole category request.
                switch (dialogId) {
                        case AsyncJsonProvider.ERROR_KEY:
                                LoadCategoryData();
                                break;
                }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Utility.SetLocalization(CategoryContentActivity.this);

                // The forecast download starts first and runs independently of the category load.
                new Weather().execute(new String[0]);

                // The layout is inflated without a parent, which is why full-size layout
                // parameters are set on the next line.
                contentLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_category_content, null);
                contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                recyclerView = ((RecyclerView)contentLayout.findViewById(R.id.categoryContentList));
                recyclerView.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                // After recreation the values come from the bundle keys written in
                // onSaveInstanceState, and the shared city and language lists are refilled from it
                // as well.
                if(savedInstanceState != null) {
                        categoryName = savedInstanceState.getString("categoryName") ;
                        mapIconUrl = savedInstanceState.getString("mapIconUrl") ;
                        categoryId= savedInstanceState.getInt("categoryId");
                        ArrayList cities = savedInstanceState.getParcelableArrayList("cities");
                        Content.Cities.setClearedList(cities);
                        ArrayList languages =savedInstanceState.getParcelableArrayList("languages");
                        Content.Languages.setClearedList(languages);


                } else {
                        // On a first launch the intent must carry extras, or getExtras() returns
                        // null and this line throws.
                        categoryId = getIntent().getExtras().getInt("categoryId");
                        categoryName = getIntent().getExtras().getString("categoryName");
                        mapIconUrl = getIntent().getExtras().getString("mapIconUrl");
                }
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(categoryName);
                // The spinner keeps rotating until a successful load hides its layout.
                contentLayout.findViewById(R.id.category_content_loading_layout).findViewById(R.id.loading_image_view).startAnimation(Utility.GetRotateAnimation());
                // Called only after categoryId and the RecyclerView are ready, because the success
                // callback uses both.
                LoadCategoryData();
                // Places the inflated content into the container supplied by ToolActivity.
                ToolContentContainer.addView(contentLayout);

                // The toolbar buttons are looked up on the activity's own view, not on
                // contentLayout.
                mapButton = (ImageView) findViewById(R.id.toolbarMap);
                homeButton = (ImageView) findViewById(R.id.toolbarHome);
                settingsButton = (ImageView) findViewById(R.id.toolbarSettings);


                // Each toolbar button opens its screen on top of this one without finishing it.
                mapButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v){
                                Intent mapsPage = new Intent(CategoryContentActivity.this, MapsActivity.class) ;
                                startActivity(mapsPage);

                        }
                });
                homeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v){
                                Intent homePage = new Intent(CategoryContentActivity.this, HomePageActivity.class);
                                startActivity(homePage);

                        }
                });
                settingsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v){

                                Intent settingsPage = new Intent(CategoryContentActivity.this, PreferenceActivity.class) ;
                                startActivity(settingsPage);

                        }
                });
        }


        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                getMenuInflater().inflate(R.menu.main, menu);

                SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
                // Connects the toolbar search view to the searchable configuration registered for
                // this activity.
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));

                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                return true;

        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                // Each handled case still falls through to the superclass call after the switch.
                switch (item.getItemId()) {
                        case android.R.id.home:
                                // The Up arrow only finishes this activity; it does not build a
                                // parent screen.
                                finish();
            break;


        case R.id.settings:
            startPreferences();
            break;
        case R.id.aboutApp:
            startActivity(new Intent(this, AboutApplication.class));

            break;

                        case R.id.forecast:


                    Intent weather = new Intent(this,ActivityForcast.class);
                    // If the download has not finished this extra is null, and after a failed
                    // download it holds whatever text was read before the failure.
                    weather.putExtra("json",weatherJson);
                    startActivity(weather);

                }

        return super.onOptionsItemSelected(item);
                }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
                // These keys must match the ones read back in onCreate.
                outState.putString("categoryName", categoryName);
                outState.putString("mapIconUrl", mapIconUrl);
                outState.putInt("categoryId", categoryId);
                // The shared city and language lists are saved here so that onCreate can restore
                // them if the process is recreated.
                outState.putParcelableArrayList("cities", Content.Cities);
                outState.putParcelableArrayList("languages", Content.Languages);
                super.onSaveInstanceState(outState);
        }

        @Override
        public void onViewClick(View viewClicked, int position) {
                // The position is used as an index into the shared list built by LoadCategoryData.
                CategoryContent categoryContent = Content.CategoryContent.get(position);
                CategoryContentType type = categoryContent.Type;
                int id = categoryContent.Id;
                if (type == CategoryContentType.SubCategory) {
                      Log.e("aaaaaaaaaaaaaaaaaaaa","ddddddddddd");
                        Intent intent = new Intent(this, SubCategoryContentActivity.class);
                        intent.putExtra("subCategoryId", id);
                        intent.putExtra("subCategoryName", categoryContent.Name);
                        intent.putExtra("mapIconUrl", categoryContent.MapIconUrl);
                        // Tapping a disabled subcategory does nothing.
                        if(categoryContent.Enabled==1) {
                         startActivity(intent);
                        }
                } else if (type == CategoryContentType.TouristObject) {
                        // The category name is passed as the parent name so the detail screen can
                        // show where the object came from.
                        Intent intent = new Intent(this, TouristObjectDetails.class);
                        intent.putExtra("touristObjectId", id);
                        intent.putExtra("parentName", categoryName);
                        intent.putExtra("touristObjectName", categoryContent.Name);
                        intent.putExtra("mapIconUrl", categoryContent.MapIconUrl);
                        Log.e("MapIconUrl",""+categoryContent.MapIconUrl);
                        Log.e("IconUrl",""+categoryContent.IconUrl);
                        Log.e("ImageUrl",""+categoryContent.ImageUrl);


                        startActivity(intent);
                } else if (type == CategoryContentType.Schedule) {
                        Intent intent = new Intent(this, ScheduleActivity.class);
                        intent.putExtra("scheduleId", id);
                        intent.putExtra("scheduleName",categoryContent.Name);
                        intent.putExtra("mapIconUrl", categoryContent.MapIconUrl);
                        startActivity(intent);

                } else {
                        // Any entry type other than the three built above is treated as an error
                        // and crashes the click.
                        throw new Resources.NotFoundException();
                }
        }

        // Downloads the forecast JSON that the forecast screen shows
        private class Weather extends AsyncTask {
                /**
                 * Reads the whole response line by line and joins the lines without separators.
                 * Any exception is only printed, so weatherJson ends up holding whatever text was
                 * read before the failure, and the method always returns an empty string.
                 */
                protected String fetchWeather(String... urlStrings){
                        String json = "";
                        try {
                                HttpURLConnection conn = (HttpURLConnection) new URL("http://api.openweathermap.org/data/2.5/forecast?q=Laktasi&units=metric&appid=YOUR_OPENWEATHERMAP_API_KEY&lang=hr").openConnection();

                                // optional default is GET
                                conn.setRequestMethod("GET");
                                BufferedReader br = new BufferedReader(
                                        new InputStreamReader(conn.getInputStream()));

                                String output;
                                while ((output = br.readLine()) != null) {
                                        json += output;
                                }
                                br.close();

                                conn.disconnect();

                                int responseCode = conn.getResponseCode();
                                System.out.println("Response Code : " + responseCode);
                                System.out.println("Response Data: " + json);

                        } catch (Exception e1) {
                                e1.printStackTrace();
                        }
                        // Publishes the result for onOptionsItemSelected through the volatile
                        // field rather than through the task's return value.
                        weatherJson=json;
                        return "";
                }

                protected void onWeatherResult(String result){

                }

                @Override

                protected Object doInBackground(Object[] args) {
                        // The cast succeeds because onCreate passes a String array to execute, and
                        // that same array object reaches this method.
                        return fetchWeather((String[]) args);
                }

                @Override
                protected void onPostExecute(Object result) {
                        // Runs on the UI thread with the empty string that fetchWeather returns.
                        onWeatherResult((String) result);
                }
        }


}
