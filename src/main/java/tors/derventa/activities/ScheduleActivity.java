/*
 * Shows the departures and arrivals of one schedule in a RecyclerView inside ToolActivity's
 * content container. The schedule id and title come from the launching intent's extras, or from
 * saved state after recreation, together with the shared Content.Cities and Content.Languages
 * lists. LoadSchedules fetches the schedule as JSON from a URL built from the id, merges both
 * directions into Content.ScheduleLines, and swaps the loading animation for the list. Load-error
 * dialog answers arrive through OnDialogClickListener and either retry or close the screen.
 */
package tors.derventa.activities;

import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnDataLoaded;
import com.renmelor.ajp.fragment.OnDialogClickListener;

import java.util.ArrayList;

import tors.derventa.R;
import tors.derventa.enumeration.ScheduleLineType;
import tors.derventa.enumeration.UrlEnum;
import tors.derventa.model.category.Schedule;
import tors.derventa.model.category.ScheduleLine;
import tors.derventa.recycler.IRecyclerViewClick;
import tors.derventa.recycler.schedule.ScheduleAdapter;
import tors.derventa.util.Content;
import tors.derventa.util.Utility;

public class ScheduleActivity extends ToolActivity implements OnDialogClickListener, IRecyclerViewClick {

    FrameLayout contentLayout;
    RecyclerView scheduleList;
    RecyclerView.LayoutManager layoutManager;
    ScheduleAdapter scheduleAdapter;
    int scheduleId;
    String scheduleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_category_content, null);
        contentLayout.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        scheduleList = (RecyclerView) contentLayout.findViewById(R.id.categoryContentList);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the view's own
        // size, so it can skip a full relayout when items change.
        scheduleList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        scheduleList.setLayoutManager(layoutManager);
        // On recreation the id and name come from the bundle. On a fresh start the intent must
        // carry the "scheduleId" and "scheduleName" extras, because getExtras() is dereferenced
        // without a check.
        if (savedInstanceState != null) {
            scheduleId = savedInstanceState.getInt("scheduleId");
            scheduleName = savedInstanceState.getString("scheduleName");
            ArrayList cities = savedInstanceState.getParcelableArrayList("cities");
            Content.Cities.setClearedList(cities);
            ArrayList languages = savedInstanceState.getParcelableArrayList("languages");
            Content.Languages.setClearedList(languages);
        } else {
            scheduleId = getIntent().getExtras().getInt("scheduleId");
            scheduleName = getIntent().getExtras().getString("scheduleName");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(scheduleName);
        // The spinning image sits inside the loading layout and keeps turning until OnModelLoaded
        // hides that layout.
        View rotateImage = contentLayout.findViewById(R.id.category_content_loading_layout).findViewById(R.id.loading_image_view);
        rotateImage.startAnimation(Utility.GetRotateAnimation());
        LoadSchedules();
        ToolContentContainer.addView(contentLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        boolean finish = false;
        // Forecast and about open on top of this screen, which stays on the back stack. Map uses
        // the inherited startMaps, and home closes this screen.
        switch (item.getItemId()) {
            case R.id.forecast:
                intent = new Intent(this, ForecastActivity.class);
                break;
            case R.id.map:
                startMaps();
                break;
            case R.id.aboutApp:
                intent = new Intent(this, AboutApplication.class);
                break;
            case android.R.id.home:
                finish();
                break;
        }
        if (intent != null) {
            startActivity(intent);
            if (finish)
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeping the id and name lets onCreate rebuild the screen without the intent extras, and
        // the shared lists are saved so they survive process recreation.
        outState.putInt("scheduleId", scheduleId);
        outState.putString("scheduleName", scheduleName);
        outState.putParcelableArrayList("cities", Content.Cities);
        outState.putParcelableArrayList("languages", Content.Languages);
        super.onSaveInstanceState(outState);
    }

    private void LoadSchedules() {
        // The URL is built from UrlEnum.Schedule and scheduleId. The response is expected to be a
        // single Schedule object holding separate Departures and Arrivals lists.
        new AsyncJsonProvider<Schedule>(this, Schedule.class, Utility.GenerateUrl(UrlEnum.Schedule, scheduleId)).shortExecute(new OnDataLoaded<Schedule>() {
            @Override
            public void OnModelLoaded(Schedule model) {
                // Departures are added first and then arrivals, each tagged with its
                // ScheduleLineType. For example, 3 departures and 2 arrivals give 5 lines:
                // positions 0-2 are departures and 3-4 are arrivals.
                ArrayList<ScheduleLine> lines = new ArrayList<ScheduleLine>();
                for (ScheduleLine line : model.Departures) {
                    line.Type = ScheduleLineType.Departure;
                    lines.add(line);
                }

                for(ScheduleLine line : model.Arrivals) {
                    line.Type = ScheduleLineType.Arrival;
                    lines.add(line);
                }
                // The merged list replaces whatever Content.ScheduleLines held before, and this
                // happens before the adapter is created.
                Content.ScheduleLines.setClearedList(lines);
                scheduleAdapter = new ScheduleAdapter(ScheduleActivity.this);
                scheduleList.setAdapter(scheduleAdapter);
                // findViewById here searches the whole activity window, so it finds the loading
                // layout only after contentLayout has been added to ToolContentContainer.
                findViewById(R.id.category_content_loading_layout).setVisibility(View.INVISIBLE);
                scheduleList.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnErrorOccured(String errorMessage) {
            }
        });
    }

    @Override
    public void OnPositiveClick(int requestCode, Object... params) {
        switch (requestCode) {
            // ERROR_KEY: the positive answer retries loading and the negative one closes the screen.
            case AsyncJsonProvider.ERROR_KEY:
                LoadSchedules();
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
    }
}
