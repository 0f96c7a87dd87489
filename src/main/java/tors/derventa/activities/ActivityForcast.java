/*
 * Shows a five-day weather forecast from the JSON string in the launching intent's "json" extra.
 * onCreate binds the views. fillViewsToday then fills the top panel from the first entry of the
 * "list" array and stores that entry's day of month in todayDay. fillViewsNextDays needs todayDay
 * to skip the rest of today, so the two fill calls must run in that order. Each later day is shown
 * from its entry timed 12:00:00, and nextDayIndex chooses which of the four panels gets it. The
 * back icon starts HomePageActivity and finishes this screen.
 */
package tors.derventa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import tors.derventa.R;

public class ActivityForcast extends ActionBarActivity {
    /**
     * Raw forecast text; each fill method parses it again on its own.
     */
    String forecastJson;
    ImageView todayIcon,day2Icon,day3Icon,day4Icon,day5Icon,backButton;
    TextView   todayMinTemp,todayMaxTemp,todayDesc,todayTemp,
               day2Temp,day2Desc,day2Date,
               day3Temp,day3Desc,day3Date,
               day4Temp,day4Desc,day4Date,
               day5Temp,day5Desc,day5Date;
    /**
     * Two-digit day of month of the first entry. It stays null if fillViewsToday fails before
     * setting it, and then no entries are skipped.
     */
    String todayDay;
    /**
     * Next panel to fill: 1 is day 2, up to 4 for day 5. It reaches 5 once all four are filled,
     * and later noon entries then match no panel.
     */
    int nextDayIndex=1;

    public void bindViews(){
        this.todayIcon = (ImageView)findViewById(R.id.imageToday);
        this.day2Icon = (ImageView)findViewById(R.id.imageDay2);
        this.day3Icon = (ImageView)findViewById(R.id.imageDay3);
        this.day4Icon = (ImageView)findViewById(R.id.imageDay4);
        this.day5Icon = (ImageView)findViewById(R.id.imageDay5);
        this.todayMinTemp = (TextView)findViewById(R.id.tempMinToday);
        this.todayMaxTemp = (TextView)findViewById(R.id.tempMaxToday);
        this.todayDesc = (TextView)findViewById(R.id.descToday);
        this.todayTemp = (TextView)findViewById(R.id.tempToday);
        this.day2Temp = (TextView)findViewById(R.id.tempDay2);
        this.day2Desc = (TextView)findViewById(R.id.descDay2);
        this.day2Date = (TextView)findViewById(R.id.dateDay2);
        this.day3Temp = (TextView)findViewById(R.id.tempDay3);
        this.day3Desc = (TextView)findViewById(R.id.descDay3);
        this.day3Date = (TextView)findViewById(R.id.dateDay3);
        this.day4Temp = (TextView)findViewById(R.id.tempDay4);
        this.day4Desc = (TextView)findViewById(R.id.descDay4);
        this.day4Date = (TextView)findViewById(R.id.dateDay4);
        this.day5Temp = (TextView)findViewById(R.id.tempDay5);
        this.day5Desc = (TextView)findViewById(R.id.descDay5);
        this.day5Date = (TextView)findViewById(R.id.dateDay5);
    }
    private static final String TAG="api";
    public void fillViewsNextDays(){
        try {

            JSONArray jArray = new JSONObject(forecastJson).getJSONArray("list");

            // dt_txt is read by position: in year-month-day hour:minute:second form, characters
            // 8-9 are the day, 5-6 the month and 11-18 the time.
            int i=0;

            // skip the remaining entries of the current day
            while(jArray.getJSONObject(i).getString("dt_txt").substring(8,10).equals(todayDay))
                i++;

            // If every entry belongs to today, the skip loop reads past the end, throws, and no
            // next-day panel is filled.
            for(;i<jArray.length();i++)
                if(jArray.getJSONObject(i).getString("dt_txt").substring(11,19).equals("12:00:00")){

                    // The checks run from 4 down to 1, so the increment inside a block never
                    // triggers a later block in the same pass. Each noon entry fills at most one
                    // panel. Example: with nextDayIndex 1, only the last block matches; it fills
                    // day 2 and sets 2, which the next noon entry uses for day 3.
                    if(nextDayIndex==4){
                        this.day5Temp.setText(jArray.getJSONObject(i).getJSONObject("main").getString("temp")+"°C");
                        this.day5Desc.setText(jArray.getJSONObject(i).getJSONArray("weather").getJSONObject(0).getString("description"));
                        // The icon code gets an "a" prefix to form a drawable name; getIdentifier
                        // returns 0 when no drawable has that name.
                        String icon="a"+jArray.getJSONObject(i).getJSONArray("weather").getJSONObject(0).getString("icon");
                        int imageId=getResources().getIdentifier(icon, "drawable", getPackageName());
                        this.day5Icon.setImageResource(imageId);
                        // The label is day, dot, month, dot, taken from dt_txt positions 8-9 and
                        // 5-6.
                        this.day5Date.setText(jArray.getJSONObject(i).getString("dt_txt").substring(8,10)+"."+jArray.getJSONObject(i).getString("dt_txt").substring(5,7)+".");

                        nextDayIndex++;
                    }
                    if(nextDayIndex==3){
                        this.day4Temp.setText(jArray.getJSONObject(i).getJSONObject("main").getString("temp")+"°C");
                        this.day4Desc.setText(jArray.getJSONObject(i).getJSONArray("weather").getJSONObject(0).getString("description"));
                        String icon="a"+jArray.getJSONObject(i).getJSONArray("weather").getJSONObject(0).getString("icon");
                        int imageId=getResources().getIdentifier(icon, "drawable", getPackageName());
                        this.day4Icon.setImageResource(imageId);
                        this.day4Date.setText(jArray.getJSONObject(i).getString("dt_txt").substring(8,10)+"."+jArray.getJSONObject(i).getString("dt_txt").substring(5,7)+".");

                        nextDayIndex++;
                    }
                    if(nextDayIndex==2){
                        this.day3Temp.setText(jArray.getJSONObject(i).getJSONObject("main").getString("temp")+"°C");
                        this.day3Desc.setText(jArray.getJSONObject(i).getJSONArray("weather").getJSONObject(0).getString("description"));
                        String icon="a"+jArray.getJSONObject(i).getJSONArray("weather").getJSONObject(0).getString("icon");
                        int imageId=getResources().getIdentifier(icon, "drawable", getPackageName());
                        this.day3Icon.setImageResource(imageId);
                        this.day3Date.setText(jArray.getJSONObject(i).getString("dt_txt").substring(8,10)+"."+jArray.getJSONObject(i).getString("dt_txt").substring(5,7)+".");

                        nextDayIndex++;
                    }
                    if(nextDayIndex==1){
                        this.day2Temp.setText(jArray.getJSONObject(i).getJSONObject("main").getString("temp")+"°C");
                        this.day2Desc.setText(jArray.getJSONObject(i).getJSONArray("weather").getJSONObject(0).getString("description"));
                        String icon="a"+jArray.getJSONObject(i).getJSONArray("weather").getJSONObject(0).getString("icon");
                        int imageId=getResources().getIdentifier(icon, "drawable", getPackageName());
                        this.day2Icon.setImageResource(imageId);
                        this.day2Date.setText(jArray.getJSONObject(i).getString("dt_txt").substring(8,10)+"."+jArray.getJSONObject(i).getString("dt_txt").substring(5,7)+".");

                        nextDayIndex++;
                    }

                }
        } catch (Exception e) {
            // A missing key or an index past the end lands here; panels filled before the failure
            // keep their values.
            e.printStackTrace();
        }
    }
    public void fillViewsToday(){
        try {
            JSONArray jArray = new JSONObject(forecastJson).getJSONArray("list");
            Log.i(TAG, "fillViews: check4");

            // The first list entry is treated as the current conditions, including its min and
            // max.
            this.todayDesc.setText(jArray.getJSONObject(0).getJSONArray("weather").getJSONObject(0).getString("description"));
            this.todayMinTemp.setText("Min.: "+jArray.getJSONObject(0).getJSONObject("main").getString("temp_min")+"°C");
            this.todayMaxTemp.setText("Maks.: "+jArray.getJSONObject(0).getJSONObject("main").getString("temp_max")+"°C");
            this.todayTemp.setText("Temp.: "+jArray.getJSONObject(0).getJSONObject("main").getString("temp")+"°C");
            // Saved for fillViewsNextDays, which compares each entry's day against it.
            this.todayDay=jArray.getJSONObject(0).getString("dt_txt").substring(8,10);
            Log.i(TAG, "fillViews: "+todayDay);
            String icon="a"+jArray.getJSONObject(0).getJSONArray("weather").getJSONObject(0).getString("icon");
            int imageId=getResources().getIdentifier(icon, "drawable", getPackageName());
            this.todayIcon.setImageResource(imageId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forecast_activity);
        // getStringExtra returns null when the extra is absent.
        this.forecastJson = getIntent().getStringExtra("json");

        bindViews();
        fillViewsToday();
        // Must follow fillViewsToday, which sets todayDay.
        fillViewsNextDays();

        backButton=(ImageView)findViewById(R.id.ic_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh HomePageActivity from the base context and finishes this one.
                Intent intent=new Intent(getBaseContext(), HomePageActivity.class);
                startActivity(intent);
                finish();

            }
        });

    }
}
