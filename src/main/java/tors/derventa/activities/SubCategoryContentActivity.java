/*
 * Lists the tourist objects and schedules of one subcategory in a sectioned RecyclerView placed in
 * ToolActivity's container. onCreate reads the subcategory id, name and map icon URL from saved
 * state or from the intent, starts a weather download, builds the list views and calls
 * LoadSubcategoryContent. That method turns the server model into CategoryContent rows kept in the
 * shared Content.SubCategoryContent list, adds a header wherever the city changes, and shows the
 * list. onViewClick reads the same shared list by position to open the detail or schedule screen.
 * The Weather task stores the forecast JSON in a field that the forecast menu item passes on.
 */
package tors.derventa.activities;

import android.app.ActionBar;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnDataLoaded;
import com.renmelor.ajp.fragment.OnDialogClickListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tors.derventa.R;
import tors.derventa.enumeration.CategoryContentType;
import tors.derventa.enumeration.UrlEnum;
import tors.derventa.model.CategoryContent;
import tors.derventa.model.SubCategoryModel;
import tors.derventa.model.category.Schedule;
import tors.derventa.model.category.TouristObject;
import tors.derventa.recycler.IRecyclerViewClick;
import tors.derventa.recycler.categorycontent.SimpleSectionedRecyclerViewAdapter;
import tors.derventa.recycler.subcategorycontent.SubCategoryContentAdapter;
import tors.derventa.util.Content;
import tors.derventa.util.Utility;

public class SubCategoryContentActivity extends ToolActivity implements OnDialogClickListener, IRecyclerViewClick {
    RecyclerView recyclerView;
    /**
     * Taken from the intent on first creation and from saved state afterwards. The name becomes
     * the title and the parentName of opened details; the icon URL is copied into every row.
     */
    int subCategoryId;
    String subCategoryName;
    String mapIconUrl;
    SubCategoryContentAdapter subCategoryAdapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Written by the Weather background thread and read on the UI thread in onOptionsItemSelected.
     * It is null until the fetch finishes and holds whatever was read, possibly "", if the fetch
     * failed.
     */
    volatile String forecastJson;
    ImageView mapButton,homeButton,settingsButton;
    FrameLayout contentLayout;

    // city id -> string resource of the section title
    HashMap<Integer, Integer> cityTitleIds = new HashMap<Integer, Integer>();

    /**
     * Builds the rows in order: all tourist objects first, then all schedules. Headers are made
     * only among tourist objects, and counter always equals the index the current object takes in
     * categoryContents. A header goes at that index when the city id differs from the previous
     * object's and has a title. For example, cities 1,1,2,1 give headers at 0 and 3, with none at
     * 2 because city 2 has no title. Since prevCityId starts at 0, a first object with city id 0
     * gets no header.
     */
    private void LoadSubcategoryContent(){
        new AsyncJsonProvider<>(this, SubCategoryModel.class, Utility.GenerateUrl(UrlEnum.SubCategory, subCategoryId), true).shortExecute(new OnDataLoaded<SubCategoryModel>() {
            @Override
            public void OnModelLoaded(SubCategoryModel model) {
                ArrayList<CategoryContent> categoryContents = new ArrayList<CategoryContent>();
                List<SimpleSectionedRecyclerViewAdapter.Section> sections =
                        new ArrayList<SimpleSectionedRecyclerViewAdapter.Section>();
                int counter = 0;
                TouristObject[] touristObjects = model.TouristObjects;
                int prevCityId = 0;
                for (TouristObject touristObject : touristObjects) {
                    CategoryContent content = new CategoryContent();
                    content.Id = touristObject.TouristObjectId;
                    content.ImageUrl = touristObject.ImageUrl;
                    content.Name = touristObject.Name;
                    content.Description = touristObject.Description;
                    content.ShortDescription = touristObject.ShortDescription;
                    content.Type = CategoryContentType.TouristObject;
                    content.MapIconUrl = mapIconUrl;
                    content.Stars = touristObject.Stars;
                    categoryContents.add(content);
                    int cityId = touristObject.CityId;
                    // Consecutive objects from the same city share the header already placed, but
                    // still advance counter.
                    if(cityId == prevCityId){
                        counter++;
                        continue;
                    }
                    prevCityId = cityId;
                    if(cityTitleIds.get(cityId)!=null){
                        sections.add(new SimpleSectionedRecyclerViewAdapter.Section(counter,SubCategoryContentActivity.this.getString(cityTitleIds.get(cityId))));
                    }
                    // Counter is advanced on every path, so it stays equal to the number of
                    // tourist rows added.
                    counter++;
                }
                // Schedules follow the tourist objects with no header and no image or stars.
                for (Schedule schedule : model.Schedules) {
                    CategoryContent content = new CategoryContent();
                    content.Name = schedule.Name;
                    content.Description = schedule.Description;
                    content.Id = schedule.ScheduleId;
                    content.Type = CategoryContentType.Schedule;
                    content.MapIconUrl = mapIconUrl;
                    categoryContents.add(content);
                }

                // onViewClick indexes this same shared list, so it must hold the rows in the same
                // order the adapter received.
                Content.SubCategoryContent.setClearedList(categoryContents);
                subCategoryAdapter = new SubCategoryContentAdapter(SubCategoryContentActivity.this);
                // Sized array only gives toArray the element type.
                SimpleSectionedRecyclerViewAdapter.Section [] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];

                SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new
                        SimpleSectionedRecyclerViewAdapter(SubCategoryContentActivity.this,R.layout.section,R.id.section_text,subCategoryAdapter);
                mSectionedAdapter.setSections(sections.toArray(dummy));

                // The loading spinner is hidden and the list shown only after the adapter is set.
                recyclerView.setAdapter(mSectionedAdapter);
                contentLayout.findViewById(R.id.category_content_loading_layout).setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            // Errors are left to the ERROR_KEY dialog answers, which either retry this load or
            // close the screen.
            @Override
            public void OnErrorOccured(String message) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.SetLocalization(this);
        // The forecast download starts first and runs alongside the layout setup and content load.
        new Weather().execute(new String[0]);
        // Inflated with no parent, so layout params are set by hand before it is added to the
        // container.
        contentLayout = (FrameLayout)getLayoutInflater().inflate(R.layout.activity_category_content, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(layoutParams);

        recyclerView  = (RecyclerView)contentLayout.findViewById(R.id.categoryContentList);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        if(savedInstanceState!=null){
            subCategoryName = savedInstanceState.getString("subCategoryName");
            subCategoryId = savedInstanceState.getInt("subCategoryId");
            mapIconUrl = savedInstanceState.getString("mapIconUrl");
            ArrayList cities = savedInstanceState.getParcelableArrayList("cities");
            Content.Cities.setClearedList(cities);
            ArrayList languages = savedInstanceState.getParcelableArrayList("languages");
            Content.Languages.setClearedList(languages);
        }else {
            // On first launch the intent extras are required; getExtras() is dereferenced
            // directly.
            subCategoryId = getIntent().getExtras().getInt("subCategoryId");
            subCategoryName=getIntent().getExtras().getString("subCategoryName");
            mapIconUrl=getIntent().getExtras().getString("mapIconUrl");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(subCategoryName);

        // The spinner keeps rotating until LoadSubcategoryContent hides its layout.
        contentLayout.findViewById(R.id.category_content_loading_layout).
                findViewById(R.id.loading_image_view).startAnimation(Utility.GetRotateAnimation());

        // ToolContentContainer is set in ToolActivity.onCreate, so this must follow
        // super.onCreate.
        ToolContentContainer.addView(contentLayout);
        // Only city id 1 gets a section title; objects from any other city get no header.
        cityTitleIds.put(1,R.string.app_name);

        LoadSubcategoryContent();

        // These toolbar buttons come from the base activity's layout and open the map, the home
        // page and the settings.
        mapButton=(ImageView) this.findViewById(R.id.toolbarMap);
        homeButton=(ImageView) this.findViewById(R.id.toolbarHome);
        settingsButton=(ImageView) this.findViewById(R.id.toolbarSettings);

        mapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(SubCategoryContentActivity.this, MapsActivity.class);
                startActivity(i);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(SubCategoryContentActivity.this, HomePageActivity.class);
                startActivity(i);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(SubCategoryContentActivity.this, PreferenceActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * The search view is tied to this activity's own searchable configuration.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.search));
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.aboutApp:
                startActivity(new Intent(this,AboutApplication.class));
                finish();
                break;
            // Passes the forecast as it stands, which is null if the weather fetch has not
            // finished yet.
            case R.id.forecast:
                Intent intent = new Intent(this, ActivityForcast.class);
                intent.putExtra("json", forecastJson);
                startActivity(intent);
                break;
            case R.id.map:
                startMaps();
                break;
            case R.id.settings:
                startPreferences();
                break;
            default:
                break;
        }
        // Every branch also falls through to the base implementation.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The base class's onSaveInstanceState, called last, also saves the city and language ids.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("subCategoryName",subCategoryName);
        outState.putString("mapIconUrl",mapIconUrl);
        outState.putInt("subCategoryId",subCategoryId);
        outState.putParcelableArrayList("cities",Content.Cities);
        outState.putParcelableArrayList("languages",Content.Languages);
        super.onSaveInstanceState(outState);
    }

    /**
     * ERROR_KEY retries the load; other codes are ignored.
     */
    @Override
    public void OnPositiveClick(int requestCode, Object... extraObjects) {
        switch (requestCode){
            case AsyncJsonProvider.ERROR_KEY: LoadSubcategoryContent(); break;
            default: return;
        }
    }
    @Override
    public void OnNegativeClick(int requestCode, Object... extraObjects) {
        // ERROR_KEY closes the screen; other codes are ignored.
        switch (requestCode){
            case AsyncJsonProvider.ERROR_KEY: finish(); break;
            default: return;
        }
    }

    /**
     * The position indexes Content.SubCategoryContent as filled by LoadSubcategoryContent. Tourist
     * objects open TouristObjectDetails and schedules open ScheduleActivity. Any other type throws
     * Resources.NotFoundException.
     */
    @Override
    public void onViewClick(View view, int position) {
        CategoryContent content = Content.SubCategoryContent.get(position);
        CategoryContentType type = content.Type;
        int id = content.Id;
        if (type == CategoryContentType.TouristObject) {
            Intent touristObjectDetails = new Intent(this, TouristObjectDetails.class);
            touristObjectDetails.putExtra("touristObjectId", id);
            touristObjectDetails.putExtra("parentName", subCategoryName);
            touristObjectDetails.putExtra("touristObjectName", content.Name);
            touristObjectDetails.putExtra("mapIconUrl", content.MapIconUrl);
            startActivity(touristObjectDetails);
        } else {
            if (type != CategoryContentType.Schedule) {
                throw new  Resources.NotFoundException();
            }
            Intent intent = new Intent(this, ScheduleActivity.class);
            intent.putExtra("scheduleId", id);
            intent.putExtra("scheduleName", content.Name);
            intent.putExtra("mapIconUrl", content.MapIconUrl);
            startActivity(intent);
        }
    }


    /**
     * The HTTP call runs in doInBackground. fetchWeather stores the body in forecastJson and
     * returns "", so onPostExecute hands "" to the empty onWeatherResult, and the forecast is used
     * only through the field.
     */
    private class Weather extends AsyncTask{

        private  String BASE_URL = "http://api.openweathermap.org/data/2.5/forecast?";
        private  String KEY = "YOUR_OPENWEATHERMAP_API_KEY";

        /**
         * Reads the body line by line and joins the lines without separators. Any exception is
         * printed and swallowed, leaving whatever was read so far in response.
         */
        private String fetchWeather(String... params) {
            String response = "";
            try {

                String url = BASE_URL + "q=Laktasi&units=metric&appid=" + KEY + "&lang=hr";
                URL obj = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) obj.openConnection();
                connection.setRequestMethod("GET");

                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line = null;

                while ((line = in.readLine()) != null) {
                    response += line;
                }
                in.close();

                connection.disconnect();

                int responseCode = connection.getResponseCode();
                // The status code and body are only printed, never checked.
                System.out.println("Response Code : " + responseCode);
                System.out.println("Response Data: " + response);
            } catch (Exception e) {

                e.printStackTrace();
            }
            // Assigned on both success and failure.
            forecastJson = response;
            return "";
        }


        protected void onWeatherResult(String forecast){

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the empty String array given to execute in onCreate.
            return fetchWeather((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onWeatherResult((String)o);
        }
    }


}
