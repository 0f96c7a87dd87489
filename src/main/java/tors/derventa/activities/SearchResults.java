/*
 * Runs a text search for tourist objects and lists the results in a RecyclerView inside
 * ToolActivity's content container. A query arrives as an ACTION_SEARCH intent, either when the
 * activity is created or through onNewIntent. handleIntent stores the query, shows it in the title
 * and starts the request. Results are kept in Content.SearchResults and handed to SearchAdapter,
 * and a tap reads the object at that position from Content.SearchResults to open
 * TouristObjectDetails. Three toolbar image buttons open the map, home and settings screens, and a
 * load error is answered by retrying the search or closing the screen.
 */
package tors.derventa.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnArrayDataLoaded;
import com.renmelor.ajp.fragment.OnDialogClickListener;

import java.util.ArrayList;

import tors.derventa.R;
import tors.derventa.enumeration.UrlEnum;
import tors.derventa.model.category.TouristObject;
import tors.derventa.recycler.IRecyclerViewClick;
import tors.derventa.recycler.search.SearchAdapter;
import tors.derventa.util.Content;
import tors.derventa.util.Utility;

public class SearchResults extends ToolActivity implements OnDialogClickListener, IRecyclerViewClick {

    FrameLayout contentLayout;
    RecyclerView resultsList;
    RecyclerView.LayoutManager layoutManager;
    /**
     * The query starts empty, so InitiateSearchRequest sends nothing until a search intent
     * supplies one.
     */
    String query = "";
    SearchAdapter searchAdapter;
    ImageView toolbarMapButton;
    ImageView toolbarHomeButton;
    ImageView toolbarSettingsButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_category_content, null);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        resultsList = (RecyclerView) contentLayout.findViewById(R.id.categoryContentList);
        resultsList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        resultsList.setLayoutManager(layoutManager);
        View rotateImage = contentLayout.findViewById(R.id.category_content_loading_layout).findViewById(R.id.loading_image_view);
        rotateImage.startAnimation(Utility.GetRotateAnimation());
        // An intent without ACTION_SEARCH sends no request, so the loading animation keeps running
        // and the list stays hidden.
        handleIntent(getIntent());
        ToolContentContainer.addView(contentLayout);

        // These buttons are looked up on the whole activity after contentLayout is attached. Each
        // handler starts its screen without finishing this one.
        toolbarMapButton = (ImageView) findViewById(R.id.toolbarMap);
        toolbarHomeButton = (ImageView) findViewById(R.id.toolbarHome);
        toolbarSettingsButton = (ImageView) findViewById(R.id.toolbarSettings);

        toolbarMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent (SearchResults.this, MapsActivity.class);
                startActivity(intent);
            }
        });

        toolbarHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent (SearchResults.this, HomePageActivity.class);
                startActivity(intent);
            }
        });

        toolbarSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent (SearchResults.this, PreferenceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent() calls return this new search instead of the intent
        // that created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // The query is shown in quotes: a search for museum sets the title to "museum".
            getSupportActionBar().setTitle("\"" + query + "\"");
            this.query = query;
            InitiateSearchRequest();
        }
    }

    private void InitiateSearchRequest() {
        if (!query.equals(""))
            new AsyncJsonProvider<TouristObject>(this, TouristObject.class, Utility.GenerateUrl(UrlEnum.Search, query)).shortArrayExecute(new OnArrayDataLoaded<TouristObject>() {
                @Override
                public void OnModelArrayLoaded(ArrayList<TouristObject> model) {
                    // The same model list fills both Content.SearchResults and the adapter.
                    // onViewClick resolves tapped positions through Content.SearchResults, so both
                    // must list the results in the same order.
                    Content.SearchResults.setClearedList(model);
                    searchAdapter = new SearchAdapter(SearchResults.this, model);
                    resultsList.setAdapter(searchAdapter);
                    // The loading layout inside contentLayout is hidden, and the list revealed,
                    // only once results arrive.
                    contentLayout.findViewById(R.id.category_content_loading_layout).setVisibility(View.INVISIBLE);
                    resultsList.setVisibility(View.VISIBLE);
                }

                @Override
                public void OnErrorOccured(String errorMessage) {
                }
            });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Map and settings use the inherited startMaps and startPreferences, and home closes this
        // screen. Every item is still passed to super.
        switch (item.getItemId()) {
            case R.id.map:
                startMaps();
                break;
            case R.id.settings:
                startPreferences();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnPositiveClick(int requestCode, Object... params) {
        switch (requestCode) {
            // ERROR_KEY: the positive answer repeats the search and the negative one closes the
            // screen.
            case AsyncJsonProvider.ERROR_KEY:
                InitiateSearchRequest();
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

    @Override
    public void onViewClick(View view, int position) {
        // The position indexes Content.SearchResults as filled by the last finished search. The
        // extras pass the tapped object's id, name and image URL to the details screen, with an
        // empty parent name.
        TouristObject result = Content.SearchResults.get(position);
        Intent intent = new Intent(this, TouristObjectDetails.class);
        intent.putExtra("touristObjectId", result.TouristObjectId);
        intent.putExtra("parentName", "");
        intent.putExtra("touristObjectName", result.Name);
        intent.putExtra("iconUrl", result.ImageUrl);
        startActivity(intent);
    }
}
