/*
 * Shows a weather forecast for the selected city: a rotating loading view is shown first, then a
 * background task downloads the city's XML feed, parses current conditions and four following days
 * into fields, fetches an icon, and swaps in the filled forecast layout. onCreate must look up
 * every view and load the condition-name array before starting the task, because doInBackground
 * reads that array and onPostExecute writes into those views. Values pass from the worker thread
 * to the UI thread only through this activity's fields, which AsyncTask makes visible to
 * onPostExecute after doInBackground returns.
 */
package tors.derventa.activities;

import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import tors.derventa.R;
import tors.derventa.model.Weather;
import tors.derventa.model.config.City;
import tors.derventa.util.Content;
import tors.derventa.util.Utility;
import tors.derventa.util.WeatherUtils;

/**
 * Screen for the forecast; the shared content container and the support action bar come from
 * ToolActivity.
 */
public class ForecastActivity extends ToolActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading layout with its spinning image stays in the container until onPostExecute
        // clears it; if the task returns null it is never replaced.
        BaseLayout=new LinearLayout(this);
        BaseLayout.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        BaseLayout.setBackgroundColor(Color.WHITE);
        FrameLayout loadingView=(FrameLayout)getLayoutInflater().inflate(R.layout.loading_layout,null);
        loadingView.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        loadingView.findViewById(R.id.loading_image_view).startAnimation(Utility.GetRotateAnimation());
        BaseLayout.addView(loadingView);
        ToolContentContainer.addView(BaseLayout);


        // The forecast layout is inflated now but not attached, so its views can be looked up and
        // filled off-screen before the swap in onPostExecute.
        forecastView=(FrameLayout)getLayoutInflater().inflate(R.layout.activity_forecast,null);
        forecastView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.forecast));


        imageWeather  = (ImageView)forecastView.findViewById (R.id.image_weather);
        textTemp = (TextView) forecastView.findViewById (R.id.text_temp);
        textDate = (TextView) forecastView.findViewById (R.id.text_date);
        textCondition = (TextView) forecastView.findViewById (R.id.text_condition);
        textHumidity = (TextView) forecastView.findViewById (R.id.text_humidity);
        textWind = (TextView) forecastView.findViewById (R.id.text_wind);
        textCity = (TextView) forecastView.findViewById (R.id.text_city);
        layoutWeather = (LinearLayout) forecastView.findViewById (R.id.layout_weather);
        // Hidden until onPostExecute has filled the current-conditions values.
        layoutWeather.setVisibility (View.GONE);

        // Indexed directly by the numeric condition code from the feed, so the array's order must
        // match the feed's codes.
        conditionCodes = getResources().getStringArray (R.array.condition_codes);

        textDay1 = (TextView) forecastView.findViewById (R.id.text_day1);
        textLow1 = (TextView) forecastView.findViewById (R.id.text_low1);
        textHigh1= (TextView) forecastView.findViewById (R.id.text_high1);
        textDate1 = (TextView) forecastView.findViewById (R.id.text_date1);
        textDescription1 = (TextView) forecastView.findViewById (R.id.text_description1);
        imageWeather1 =(ImageView) forecastView.findViewById (R.id.image_weather1);


        textDay2 = (TextView) forecastView.findViewById (R.id.text_day2);
        textLow2 = (TextView) forecastView.findViewById (R.id.text_low2);
        textHigh2= (TextView) forecastView.findViewById (R.id.text_high2);
        textDate2 = (TextView) forecastView.findViewById (R.id.text_date2);
        textDescription2 = (TextView) forecastView.findViewById (R.id.text_description2);
        imageWeather2 =(ImageView) forecastView.findViewById (R.id.image_weather2);


        textDay3 = (TextView) forecastView.findViewById (R.id.text_day3);
        textLow3 = (TextView) forecastView.findViewById (R.id.text_low3);
        textHigh3= (TextView) forecastView.findViewById (R.id.text_high3);
        textDate3 = (TextView) forecastView.findViewById (R.id.text_date3);
        textDescription3 = (TextView) forecastView.findViewById (R.id.text_description3);
        imageWeather3 =(ImageView) forecastView.findViewById (R.id.image_weather3);

        textDay4 = (TextView) forecastView.findViewById (R.id.text_day4);
        textLow4 = (TextView) forecastView.findViewById (R.id.text_low4);
        textHigh4= (TextView) forecastView.findViewById (R.id.text_high4);
        textDate4 = (TextView) forecastView.findViewById (R.id.text_date4);
        textDescription4 = (TextView) forecastView.findViewById (R.id.text_description4);
        imageWeather4 =(ImageView) forecastView.findViewById (R.id.image_weather4);



        // Started last so that all view fields and conditionCodes are set before the task can use
        // them.
        new retrieve_weatherTask().execute();
    }


    /**
     * Built in onCreate, shown only after a successful load.
     */
    FrameLayout forecastView;
    private LinearLayout BaseLayout;
    /**
     * Filled by the city lookup in doInBackground; empty when no city matches.
     */
    private String weatherUrl;
    private String cityName;
    ImageView imageWeather;
    TextView textTemp;
    TextView textDate;
    TextView textCondition;
    TextView textHumidity;
    TextView textWind;
    TextView textCity;
    LinearLayout layoutWeather;

    /**
     * Plain-text results written by doInBackground and read by onPostExecute; temperature and
     * humidity already carry their unit suffixes.
     */
    String temperature;
    String date;
    String day;
    String condition;
    String humidity;
    String windSpeed;
    String link;


    /**
     * Condition names; any code outside 0..length-1 falls back to the entry at index 48.
     */
    String[] conditionCodes;

    /**
     * Row views for the four following days; row n shows forecasts.get(n-1).
     */
    TextView textDay1;
    TextView textLow1;
    TextView textHigh1;
    TextView textDate1;
    TextView textDescription1;
    ImageView imageWeather1;


    TextView textDay2;
    TextView textLow2;
    TextView textHigh2;
    TextView textDate2;
    TextView textDescription2;
    ImageView imageWeather2;

    TextView textDay3;
    TextView textLow3;
    TextView textHigh3;
    TextView textDate3;
    TextView textDescription3;
    ImageView imageWeather3;

    TextView textDay4;
    TextView textLow4;
    TextView textHigh4;
    TextView textDate4;
    TextView textDescription4;
    ImageView imageWeather4;

    /**
     * Stays null if the icon download fails, which leaves the main weather image empty.
     */
    Bitmap iconBitmap=null;

    /**
     * Collects the text segments found before each "<br />" in the item description.
     */
    ArrayList<String> forecastLines=new ArrayList<>();
    /**
     * Filled in feed order, so index k holds forecast element k+1 (element 0 is today and goes
     * into date and day instead).
     */
    ArrayList<Weather> forecasts=new ArrayList<>();
    /**
     * Starts at the moment the activity is created; onPostExecute reads today's date from it, then
     * advances it one day before each forecast row.
     */
    Calendar calendar=Calendar.getInstance();

    /**
     * Runs the download and parse on a worker thread and returns the raw feed text, or null when
     * the text could not be parsed into a document, in which case onPostExecute does nothing.
     */
    protected class retrieve_weatherTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute(){
        }

        /**
         * Picks the URL of the first city whose Id equals Content.CityId, reads the whole response
         * body line by line, parses it as XML and copies attribute values into the activity's
         * fields. Network and parse errors are shown as toasts via runOnUiThread, since a toast
         * cannot be made from this thread. If the request fails, resultString stays empty, the
         * parse of an empty stream throws SAXException, and the method returns null.
         */
        @Override
        protected String doInBackground(Void... voids) {
            String resultString = "";
            HttpClient client = new DefaultHttpClient();
            BasicHttpContext localContext = new BasicHttpContext();
            weatherUrl="";
            cityName = "";
            for (City city : Content.Cities) {
                if (city.Id == Content.CityId) {
                    weatherUrl = city.weatherUrl;
                    Log.i("weather", "doInBackground: url: " + weatherUrl);
                    cityName = city.Name;
                    break;
                }
            }
            HttpGet httpGet = new HttpGet(weatherUrl);

            try {
                HttpResponse response = client.execute(httpGet, localContext);
                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    InputStream instream = entity.getContent();


                    InputStreamReader inputReader = new InputStreamReader(instream);
                    BufferedReader theReader = new BufferedReader(inputReader);

                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = theReader.readLine()) != null) {
                        // The newline is put back because readLine strips it; the description
                        // regexes below match within single lines.
                        builder.append(line+"\n");
                    }
                    theReader.close();
                    resultString = builder.toString();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(ForecastActivity.this,e.toString(),Toast.LENGTH_LONG).show());
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(ForecastActivity.this,e.toString(),Toast.LENGTH_LONG).show());
            }

            Document document=null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                DocumentBuilder db = dbf.newDocumentBuilder();
                document = db.parse (new ByteArrayInputStream (resultString.getBytes()));
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(ForecastActivity.this,e.toString(),Toast.LENGTH_LONG).show());
            } catch (SAXException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(ForecastActivity.this,e.toString(),Toast.LENGTH_LONG).show());
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(ForecastActivity.this,e.toString(),Toast.LENGTH_LONG).show());
            }
            // A null result tells onPostExecute to skip all UI updates.
            if (document == null)
                return null;
            // The first condition element holds the current temperature and condition code.
            Node node = document.getElementsByTagName ("yweather:condition").item(0); //indeks 0

            temperature = node.getAttributes().getNamedItem("temp").getNodeValue().toString();


            temperature += "°C";


            // Forecast element 0 is today; only its day and date are kept, not its temperatures.
            node = document.getElementsByTagName ("yweather:forecast").item(0); //indeks 0
            date = node.getAttributes().getNamedItem("date").getNodeValue().toString();
            day = node.getAttributes().getNamedItem("day").getNodeValue().toString();


            // Picks the condition name by code: a code of 12 with an array of 49 entries gives
            // conditionCodes[12], while a code of -1 fails the range test and gives the fallback
            // at index 48.
            int condId=Integer.valueOf((document.getElementsByTagName("yweather:condition").item(0)).getAttributes().getNamedItem("code").getNodeValue().toString());
            if(condId>=0&&condId<conditionCodes.length)
                condition=conditionCodes[condId];
            else
                condition=conditionCodes[48];

            // Forecast elements 1 to 4 are read the same way into new Weather objects: day, date,
            // low and high as integers, text and code.
            node = document.getElementsByTagName ("yweather:forecast").item(1); //indeks 1

            Weather weather=new Weather();
            weather.setDay(node.getAttributes().getNamedItem("day").getNodeValue().toString());
            weather.setDate(node.getAttributes().getNamedItem("date").getNodeValue().toString());
            weather.setLowTemp(Integer.valueOf(node.getAttributes().getNamedItem("low").getNodeValue().toString()));
            weather.setHighTemp(Integer.valueOf(node.getAttributes().getNamedItem("high").getNodeValue().toString()));
            weather.setText(node.getAttributes().getNamedItem("text").getNodeValue().toString());
            weather.setCode(Integer.valueOf(node.getAttributes().getNamedItem("code").getNodeValue().toString()));
            forecasts.add(weather);




            node = document.getElementsByTagName ("yweather:forecast").item(2); //indeks 2
            weather=new Weather();
            weather.setDay(node.getAttributes().getNamedItem("day").getNodeValue().toString());
            weather.setDate(node.getAttributes().getNamedItem("date").getNodeValue().toString());
            weather.setLowTemp(Integer.valueOf(node.getAttributes().getNamedItem("low").getNodeValue().toString()));
            weather.setHighTemp(Integer.valueOf(node.getAttributes().getNamedItem("high").getNodeValue().toString()));
            weather.setText(node.getAttributes().getNamedItem("text").getNodeValue().toString());
            weather.setCode(Integer.valueOf(node.getAttributes().getNamedItem("code").getNodeValue().toString()));
            forecasts.add(weather);




            node = document.getElementsByTagName ("yweather:forecast").item(3); //indeks 3
            weather=new Weather();
            weather.setDay(node.getAttributes().getNamedItem("day").getNodeValue().toString());
            weather.setDate(node.getAttributes().getNamedItem("date").getNodeValue().toString());
            weather.setLowTemp(Integer.valueOf(node.getAttributes().getNamedItem("low").getNodeValue().toString()));
            weather.setHighTemp(Integer.valueOf(node.getAttributes().getNamedItem("high").getNodeValue().toString()));
            weather.setText(node.getAttributes().getNamedItem("text").getNodeValue().toString());
            weather.setCode(Integer.valueOf(node.getAttributes().getNamedItem("code").getNodeValue().toString()));
            forecasts.add(weather);

            node = document.getElementsByTagName ("yweather:forecast").item(4); //indeks 4
            System.out.println("TEST"+node);
            weather=new Weather();
            weather.setDay(node.getAttributes().getNamedItem("day").getNodeValue().toString());
            weather.setDate(node.getAttributes().getNamedItem("date").getNodeValue().toString());
            weather.setLowTemp(Integer.valueOf(node.getAttributes().getNamedItem("low").getNodeValue().toString()));
            weather.setHighTemp(Integer.valueOf(node.getAttributes().getNamedItem("high").getNodeValue().toString()));
            weather.setText(node.getAttributes().getNamedItem("text").getNodeValue().toString());
            weather.setCode(Integer.valueOf(node.getAttributes().getNamedItem("code").getNodeValue().toString()));
            forecasts.add(weather);


            Node atm =  document.getElementsByTagName ("yweather:atmosphere").item(0); //indeks 0
            // Get the humidity

            humidity = atm.getAttributes().getNamedItem("humidity").getNodeValue().toString();
            // A humidity attribute of 65 becomes the string "65%".
            humidity+="%";

            node = document.getElementsByTagName ("yweather:wind").item(0); //indeks 0
            windSpeed = node.getAttributes().getNamedItem("speed").getNodeValue().toString();

            node = document.getElementsByTagName ("yweather:units").item(0); //indeks 0
            // The speed value is followed by the unit taken from the units element, so a speed of
            // 15 with a unit of km/h gives "15 km/h".
            windSpeed += " "+node.getAttributes().getNamedItem("speed").getNodeValue().toString();


            // The first item's description, taken from a fixed child position, carries HTML with
            // an image tag followed by break-separated text.
            String itemDescription=document.getElementsByTagName("item").item(0).getChildNodes().item(16).getTextContent().toString();
            Log.i("ITHEM 13 ",itemDescription);
            System.out.println("ITEM 13: " +itemDescription);
            Log.i("ITHEM 13 ", itemDescription);
            StringTokenizer multiTokenizer = new StringTokenizer(itemDescription, "<=>");
            System.out.println("Tokens: "+multiTokenizer.nextToken("=>"));
            String src=multiTokenizer.nextToken();
            System.out.println("src: "+src);
            src=src.substring(1,src.length()-2);


            // Lazy match, so each find stops at the nearest "<br />"; "." does not cross newlines,
            // so segments never span lines.
            Pattern forecastRegex = Pattern.compile("(.+?)<br />");

            // find all matches in our html content by instantiating a Matcher
            Matcher forecastMatcher = forecastRegex.matcher(itemDescription);

            while (forecastMatcher.find()) {
                // Get the first group in the regex..remember we start counting at 1
                // not 0. Add this group to our array list.
                forecastLines.add(forecastMatcher.group(1));
            }

            // This pattern is case-sensitive and without a space, so it does not match the "<br
            // />" tags above; the loop keeps only the last match in link, and link keeps its
            // previous value if nothing matches.
            Pattern regEx = Pattern.compile("(.+?)<BR/>");
            Matcher matches = regEx.matcher(itemDescription);

            while (matches.find()) {
                System.out.println("Match Links: " + matches.group(1));
                link = matches.group(1);
            }


            URL url = null;
            try {
                // Fetches the icon image; redirects are followed, and the body is read only on a
                // 200 response.
                url = new URL(src);
                URLConnection conn = url.openConnection();
                if (conn instanceof HttpURLConnection) {
                    HttpURLConnection httpConn = (HttpURLConnection)conn;
                    httpConn.setAllowUserInteraction(false);
                    httpConn.setInstanceFollowRedirects(true);
                    httpConn.setRequestMethod ("GET");
                    httpConn.connect();

                    int responseCode = httpConn.getResponseCode();
                    InputStream in=null;
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        System.out.println("*********************");
                        in = httpConn.getInputStream();

                    }
                    iconBitmap = BitmapFactory.decodeStream(in) ;
                    if (in != null)
                        in.close();
                    httpConn.disconnect();
                } else {
                    throw new IOException("Not an HTTP connection");
                }
            } catch (IOException e) {
                // Icon failures are only logged, without a toast, so the forecast is still shown
                // with no icon.
                e.printStackTrace();
            }


            return resultString;
        }

        /**
         * Fills the current conditions and the four day rows from the fields set in
         * doInBackground, then replaces the loading view with forecastView. The four rows read
         * forecasts.get(0) to get(3), so all four forecast elements must have been parsed.
         */
        @Override
        protected void onPostExecute(String s) {
            if (s == null)
                return;
            System.out.println("POST EXECUTE: "+forecasts.get(0));

            textTemp.setText (temperature);
            textCondition.setText (condition);
            imageWeather.setImageBitmap(iconBitmap);


            // This local calendar is used only for the clock time; dates come from the activity's
            // calendar field.
            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            String currentTime = simpleDateFormat.format(calendar.getTime());

            // The day name comes from today's feed entry, while day, month and year come from the
            // device calendar before it is advanced, followed by the current HH:mm time.
            // getMonthName receives Calendar.MONTH, which counts from 0.
            textDate.setText (WeatherUtils.getWeatherUtils(ForecastActivity.this).getDayName(day) + ", " + ForecastActivity.this.calendar.get(Calendar.DAY_OF_MONTH)+ ". "+ WeatherUtils.getWeatherUtils(ForecastActivity.this).getMonthName(ForecastActivity.this.calendar.get(Calendar.MONTH))  + " " + ForecastActivity.this.calendar.get(Calendar.YEAR)+ ", " + currentTime);

            textHumidity.setText (humidity);
            textWind.setText (windSpeed);

            textCity.setText ( cityName);


            layoutWeather.setVisibility (View.VISIBLE);

            // Advancing before each row makes row 1 show tomorrow; Calendar.add rolls over months,
            // so from the 31st of a 31-day month the rows show days 1, 2, 3 and 4 of the next
            // month.
            ForecastActivity.this.calendar.add(Calendar.DAY_OF_MONTH, 1);
            textDay1.setText(WeatherUtils.getWeatherUtils(ForecastActivity.this).getDayName(forecasts.get(0).getDay()));
            textLow1.setText(forecasts.get(0).getLowTemp()+"°C");
            textHigh1.setText(forecasts.get(0).getHighTemp()+"°C");
            imageWeather1.setBackgroundResource(WeatherUtils.getWeatherUtils(ForecastActivity.this).getWeatherIconForConditionCode(forecasts.get(0).getCode()));
            textDate1.setText(ForecastActivity.this.calendar.get(Calendar.DAY_OF_MONTH)+". "+ WeatherUtils.getWeatherUtils(ForecastActivity.this).getMonthName(ForecastActivity.this.calendar.get(Calendar.MONTH)));
            // Same range check with the index-48 fallback as for the current condition, applied to
            // each day's code.
            if(forecasts.get(0).getCode()>=0&&forecasts.get(0).getCode()<conditionCodes.length)
                textDescription1.setText(conditionCodes[forecasts.get(0).getCode()]);
            else
                textDescription1.setText(conditionCodes[48]);

            ForecastActivity.this.calendar.add(Calendar.DAY_OF_MONTH, 1);
            textDay2.setText(WeatherUtils.getWeatherUtils(ForecastActivity.this).getDayName(forecasts.get(1).getDay()));
            textLow2.setText(forecasts.get(1).getLowTemp()+"°C");
            textHigh2.setText(forecasts.get(1).getHighTemp()+"°C");
            imageWeather2.setBackgroundResource(WeatherUtils.getWeatherUtils(ForecastActivity.this).getWeatherIconForConditionCode (forecasts.get(1).getCode()));
            textDate2.setText(ForecastActivity.this.calendar.get(Calendar.DAY_OF_MONTH)+". "+ WeatherUtils.getWeatherUtils(ForecastActivity.this).getMonthName(ForecastActivity.this.calendar.get(Calendar.MONTH)));
            if(forecasts.get(1).getCode()>=0&&forecasts.get(1).getCode()<conditionCodes.length)
                textDescription2.setText(conditionCodes[forecasts.get(1).getCode()]);
            else
                textDescription2.setText(conditionCodes[48]);

            ForecastActivity.this.calendar.add(Calendar.DAY_OF_MONTH, 1);
            textDay3.setText(WeatherUtils.getWeatherUtils(ForecastActivity.this).getDayName (forecasts.get(2).getDay()));
            textLow3.setText(forecasts.get(2).getLowTemp()+"°C");
            textHigh3.setText(forecasts.get(2).getHighTemp()+"°C");
            imageWeather3.setBackgroundResource(WeatherUtils.getWeatherUtils(ForecastActivity.this).getWeatherIconForConditionCode (forecasts.get(2).getCode()));
            textDate3.setText(ForecastActivity.this.calendar.get(Calendar.DAY_OF_MONTH)+". "+ WeatherUtils.getWeatherUtils(ForecastActivity.this).getMonthName(ForecastActivity.this.calendar.get(Calendar.MONTH)));
            if(forecasts.get(2).getCode()>=0&&forecasts.get(2).getCode()<conditionCodes.length)
                textDescription3.setText(conditionCodes[forecasts.get(2).getCode()]);
            else
                textDescription3.setText(conditionCodes[48]);

            ForecastActivity.this.calendar.add(Calendar.DAY_OF_MONTH, 1);
            textDay4.setText(WeatherUtils.getWeatherUtils(ForecastActivity.this).getDayName (forecasts.get(3).getDay()));
            textLow4.setText(forecasts.get(3).getLowTemp()+"°C");
            textHigh4.setText(forecasts.get(3).getHighTemp()+"°C");
            imageWeather4.setBackgroundResource(WeatherUtils.getWeatherUtils(ForecastActivity.this).getWeatherIconForConditionCode (forecasts.get(3).getCode()));
            textDate4.setText(ForecastActivity.this.calendar.get(Calendar.DAY_OF_MONTH)+". "+ WeatherUtils.getWeatherUtils(ForecastActivity.this).getMonthName(ForecastActivity.this.calendar.get(Calendar.MONTH)));
            if(forecasts.get(3).getCode()>=0&&forecasts.get(3).getCode()<conditionCodes.length)
                textDescription4.setText(conditionCodes[forecasts.get(3).getCode()]);
            else
                textDescription4.setText(conditionCodes[48]);




            // Removes BaseLayout with its loading animation before showing the forecast.
            ToolContentContainer.removeAllViews();
            ToolContentContainer.addView(forecastView);
        }
    }

    /**
     * Inflates the main menu and connects its search view to the searchable configuration
     * registered for this activity's component.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;
    }
    /**
     * Home closes this screen; map, settings and about open their activities. Every case falls
     * through to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.map:
                startActivity(new Intent(ForecastActivity.this,MapsActivity.class));
                break;
            case R.id.settings:
                startActivity(new Intent(ForecastActivity.this,PreferenceActivity.class));
                break;
            case R.id.aboutApp:
                startActivity(new Intent(ForecastActivity.this,AboutApplication.class));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
