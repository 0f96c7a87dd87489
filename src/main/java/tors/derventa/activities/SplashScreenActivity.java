/*
 * Shows a splash screen while the server config loads, then sends the user to HomePageActivity.
 * onCreate calls InitApp, which starts the splash timer and runs LoadConfig. When the config
 * arrives, its cities, languages and session id go into the shared Content state, and
 * InitStartupDialog picks the next step: the language dialog, the cache-preload question or
 * startApp. Each dialog answer comes back through LanguageChoosed, OnPositiveClick or
 * OnNegativeClick, keyed by request code, and leads back into that chain. startApp holds the
 * splash until a minimum duration has passed, then opens the home screen and finishes.
 */
package tors.derventa.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnDataLoaded;
import com.renmelor.ajp.fragment.MessageDialogFragment;
import com.renmelor.ajp.fragment.OnDialogClickListener;
import com.renmelor.ajp.json.Provider;

import java.util.ArrayList;
import java.util.Calendar;

import tors.derventa.R;
import tors.derventa.cachepreload.ILoaded;
import tors.derventa.constants.ApplicationConstants;
import tors.derventa.enumeration.UrlEnum;
import tors.derventa.fragment.ILanguageChoosed;
import tors.derventa.fragment.LanguageChoiceDialogFragment;
import tors.derventa.model.ConfigModel;
import tors.derventa.model.config.City;
import tors.derventa.service.DownloadManager;
import tors.derventa.service.IDownloadManagerDialog;
import tors.derventa.util.Content;
import tors.derventa.util.PreferenceUtility;
import tors.derventa.util.Utility;

public class SplashScreenActivity extends ActionBarActivity implements OnDialogClickListener,ILoaded,ILanguageChoosed,IDownloadManagerDialog {

    /**
     * Set to true by InitApp and to false while the language dialog is pending. onCreate restores
     * it from saved state, but InitApp sets it to true right afterwards.
     */
    boolean appInitStarted = false;
    String statusMessage = "";

    /**
     * Push payload read in onCreate when the launching intent has a "push" extra. startApp
     * forwards it to the home screen under the same keys.
     */
    int touristObjectId=0;
    String mapIconUrl="";
    String touristObjectName="";
    String parentName="";

    /**
     * Set by InitApp; startApp measures the elapsed splash time from this moment.
     */
    long startTime=0L;

    long shortDelay = 200;
    long longDelay = 1000;
    long totalDelay=longDelay+shortDelay;
    /**
     * Minimum time in ms from InitApp until the home screen opens. For example, if config and
     * dialogs took 1200 ms, startApp sleeps another 1800 ms.
     */
    long minSplashDuration = 3000;

    AlertDialog dialog = null;
    AlertDialog.Builder dialogBuilder=null;

    /**
     * Decides what follows a loaded config. With no language chosen, it shows a non-cancelable
     * language dialog, whose LanguageChoosed callback re-enters here. With a language chosen, it
     * asks the cache question only if cache loading was never marked as started, otherwise it goes
     * straight to startApp. startApp sets that flag, so the question appears only until the first
     * start that reaches the home screen.
     */
    private void InitStartupDialog(){

        // The stored language is applied before any dialog text is built.
        if (PreferenceUtility.getLanguageChoosed(this)){
            Utility.SetLocalization(this);
        }
        if(!PreferenceUtility.getLanguageChoosed(this)){
            appInitStarted=false;
            LanguageChoiceDialogFragment languageChoiceDialogFragment = new LanguageChoiceDialogFragment();
            languageChoiceDialogFragment.setCancelable(false);
            languageChoiceDialogFragment.show(getFragmentManager(),"SPLASH");
        }else{
            if(!PreferenceUtility.getCacheLoadingStarted(this)){
                ShowDialog();
            }else{
                startApp();
            }
        }

    }

    /**
     * Fetches the config JSON asynchronously; only the success callback continues the flow. The
     * error callback does nothing here, and the retry or close choice comes back as
     * AsyncJsonProvider.ERROR_KEY in OnPositiveClick and OnNegativeClick.
     */
    private void LoadConfig(){
        new AsyncJsonProvider<ConfigModel>(this, ConfigModel.class, Utility.GenerateUrl(UrlEnum.Config), true).shortExecute(new OnDataLoaded<ConfigModel>() {
            @Override
            public void OnModelLoaded(ConfigModel model) {

                //get Config
                Content.Cities.setClearedListCities(model.Config.Cities);
                Content.Languages.setClearedList(model.Config.Languages);
                com.renmelor.ajp.util.Utility.SESSION_ID=model.Config.SessionId;
                // Starts from the city stored in preferences.
                Content.CityId=PreferenceUtility.getCityId(SplashScreenActivity.this);
                for (City city:Content.Cities){
                    Log.e("GRAD: "+city.Name,", URL: "+city.getString("weather_url"));
                }
                // With exactly one city, that city is selected and saved, replacing the stored id.
                // With several cities, the stored choice stands.
                if(Content.Cities.size()==1){
                    City city = Content.Cities.get(0);
                    Content.CityId=city.Id;
                    PreferenceUtility.setSelectedCityId(SplashScreenActivity.this,Content.CityId);
                }
                //continue flow
                InitStartupDialog();
            }

            @Override
            public void OnErrorOccured(String message) {
            }
        });
    }


    /**
     * Starts the DownloadManager service with the "activity" flag and announces it with a toast.
     * It then continues to startApp without waiting, so the download runs on while the home screen
     * opens.
     */
    private void StartService(){
        Intent service =new Intent(this,DownloadManager.class);
        service.putExtra("activity",true);
        startService(service);
        Toast.makeText(this,getString(R.string.dataIsLoadingInBackground),Toast.LENGTH_LONG).show();
        startApp();
    }
    /**
     * Elapsed time is taken on the UI thread, but the remaining wait runs on a new thread so the
     * UI is not blocked. The rest is then posted back to the UI thread.
     */
    private void startApp(){

        long elapsed = Calendar.getInstance().getTimeInMillis()-startTime;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A negative remainder is never passed to sleep; once the minimum has passed, the
                // home screen opens at once.
                if (elapsed<minSplashDuration){
                    try {
                        Thread.sleep(minSplashDuration-elapsed);
                    }catch (InterruptedException iex){

                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Copies the chosen language into Content for the screens that follow.
                        Content.LangCode = PreferenceUtility.getLanguageCode(SplashScreenActivity.this);
                        Content.LangId = PreferenceUtility.getLanguageId(SplashScreenActivity.this);

                        // Marks cache loading as started, so later launches skip the cache
                        // question in InitStartupDialog.
                        PreferenceUtility.setCacheLoadingStarted(SplashScreenActivity.this,true);
                        Intent home = new Intent(SplashScreenActivity.this, HomePageActivity.class);

                        // Forwards the push payload only when this splash was itself started from
                        // a push intent.
                        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("push")) {
                            Log.i("from push-SPLASH","intent");
                            home.putExtra("push", true);
                            home.putExtra("touristObjectId", touristObjectId);
                            home.putExtra("parentName", parentName);
                            home.putExtra("touristObjectName", touristObjectName);
                            home.putExtra("mapIconUrl", mapIconUrl);
                        }

                        startActivity(home);
                        // Finishing removes the splash from the back stack.
                        finish();
                    }
                });
            }
        }).start();

    }

    /**
     * Callback from the language dialog. It applies the newly chosen locale and re-enters
     * InitStartupDialog, which now moves on to the cache question or startApp.
     */
    @Override
    public void LanguageChoosed() {
        Utility.SetLocalization(this);
        InitStartupDialog();
    }

    /**
     * Both loading callbacks end the splash through startApp.
     */
    @Override
    public void FinishedLoading(int requestCode) {
        startApp();
    }

    /**
     * Shows a non-cancelable yes/no question under CACHE_PERLOAD_MESSAGE_KEY, so both answers
     * return through OnPositiveClick and OnNegativeClick with that code.
     */
    @Override
    public void ShowDialog() {
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        messageDialogFragment.setCancelable(false);
        messageDialogFragment.setDialogListener(this);
        messageDialogFragment.setKey(ApplicationConstants.CACHE_PERLOAD_MESSAGE_KEY);
        messageDialogFragment.showNegativeButton(true);

        Bundle args = new Bundle();
        args.putString("message",getString(R.string.doYouWantToLoadCache));
        args.putString("title",getString(R.string.cacheLoad));
        args.putString("positiveButtonText",getString(R.string.yes));
        args.putString("negativeButtonText",getString(R.string.no));
        messageDialogFragment.setArguments(args);

        messageDialogFragment.show(getSupportFragmentManager(),"SPLASH");
    }

    @Override
    public void ErrorOccured(int error, String message) {
    }

    @Override
    public void Loaded(int requestCode) {
        startApp();
    }

    /**
     * Restarts the splash timer and reloads the config. Called from onCreate and on the positive
     * answer for AsyncJsonProvider.ERROR_KEY.
     */
    public void InitApp(){
         // Resetting the start time makes the minimum splash duration count from the latest
         // attempt, including retries.
         startTime  = Calendar.getInstance().getTimeInMillis();
        appInitStarted=true;
        LoadConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before localization and before any preference reads below.
        PreferenceUtility.GetPreferences(this);
        Utility.SetLocalization(this);
        setContentView(R.layout.activity_splash_screen);


        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("push")) {
            touristObjectId = getIntent().getExtras().getInt("touristObjectId");
            touristObjectName = getIntent().getExtras().getString("touristObjectName");
            parentName = getIntent().getExtras().getString("parentName");
            mapIconUrl = getIntent().getExtras().getString("mapIconUrl");
        }

        // Refills the shared Content lists from saved state after recreation. LoadConfig replaces
        // them again once the config arrives.
        if(savedInstanceState!=null){
            appInitStarted = savedInstanceState.getBoolean("appInitStarted");
            ArrayList cities = savedInstanceState.getParcelableArrayList("cities");
            Content.Cities.setClearedList(cities);
            ArrayList languages = savedInstanceState.getParcelableArrayList("languages");
            Content.Languages.setClearedList(languages);
        }
        // Runs on every onCreate, so the config is reloaded after each recreation as well.
        InitApp();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates no menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * ERROR_KEY retries the whole start-up from InitApp. "Yes" to the cache question checks for
     * Wi-Fi. Continuing past the Wi-Fi warning starts the download, and LOCK_KEY closes the
     * splash.
     */
    @Override
    public void OnPositiveClick(int requestCode, Object... extraObjects) {
        switch (requestCode){
            case AsyncJsonProvider.ERROR_KEY:
                InitApp();
                break;
            case ApplicationConstants.CACHE_PERLOAD_MESSAGE_KEY:
                // On Wi-Fi the download starts at once. Otherwise a warning is shown whose
                // continue button reports WIFI_WARNING.
                if(Provider.IsWiFiConnection(this)){
                    StartService();
                }else {
                    com.renmelor.ajp.util.Utility.ShowMessage(this,getString(R.string.networkWarning),
                            getString(R.string.pleaseUseWifiConnection),getString(R.string.continueButtonText),ApplicationConstants.WIFI_WARNING);
                }

                break;
            case ApplicationConstants.WIFI_WARNING:
                StartService();
                break;
            case ApplicationConstants.LOCK_KEY:
                finish();
                break;
            default: return;
        }
    }
    /**
     * "No" to the cache question skips the download and opens the home screen. Declining a retry,
     * the Wi-Fi warning or LOCK_KEY closes the splash.
     */
    @Override
    public void OnNegativeClick(int requestCode, Object... extraObjects) {
        switch (requestCode){
            case AsyncJsonProvider.ERROR_KEY:
                finish();
                break;
            case ApplicationConstants.CACHE_PERLOAD_MESSAGE_KEY:
                startApp();
                break;
            case ApplicationConstants.WIFI_WARNING:
                finish();
                break;
            case ApplicationConstants.LOCK_KEY:
                finish();
                break;
            default: return;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save AppInitStarted status
        outState.putBoolean("appInitStarted",appInitStarted);

        // save cities and languages from Content if already retrieved
        outState.putParcelableArrayList("cities",Content.Cities);
        outState.putParcelableArrayList("languages",Content.Languages);

        // Content is stored first, so the lists reach the same Bundle the base class saves.
        super.onSaveInstanceState(outState);
    }
}
