/*
 * Builds the settings screen inside ToolActivity's content container: a language spinner, a
 * push-notification checkbox and a row that reloads cached data. The spinner's listener compares
 * the chosen language with the code held in Content.LangCode, saves the choice through
 * PreferenceUtility and, if the user confirms, restarts the app at SplashScreenActivity in a
 * cleared task. The reload row opens a dialog with request code 0. Its answer comes back through
 * OnPositiveClick, which may first ask about WiFi and then starts the DownloadManager service.
 * Content.Cities and Content.Languages are shared static lists, saved in onSaveInstanceState and
 * restored in onCreate before the spinner reads them.
 */
package tors.derventa.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.renmelor.ajp.fragment.OnDialogClickListener;
import com.renmelor.ajp.json.Provider;
import com.renmelor.ajp.util.Utility;

import java.util.ArrayList;

import tors.derventa.R;
import tors.derventa.constants.ApplicationConstants;
import tors.derventa.model.config.Language;
import tors.derventa.service.DownloadManager;
import tors.derventa.util.Content;
import tors.derventa.util.PreferenceUtility;

public class PreferenceActivity extends ToolActivity implements OnDialogClickListener {

    Spinner languageSpinner;
    LinearLayout reloadCacheLayout;
    FrameLayout preferenceLayout;
    CheckBox pushCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tors.derventa.util.Utility.SetLocalization(this);
        preferenceLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.preference, null);
        preferenceLayout.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // pushCheckBox must be assigned here, before loadSavedPreferences runs, because that
        // method sets its checked state.
        pushCheckBox = (CheckBox) preferenceLayout.findViewById(R.id.checkBox);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.action_settings));
        loadSavedPreferences();
        reloadCacheLayout = (LinearLayout) preferenceLayout.findViewById(R.id.reloadCacheLayout);
        reloadCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument is the request code, so confirming this prompt reaches case 0
                // of OnPositiveClick.
                Utility.ShowMessage(PreferenceActivity.this, getString(R.string.cacheLoad), getString(R.string.doYouWantToLoadCache), 0);
            }
        });
            /* Populate languages list */
        if (savedInstanceState != null) {
            // After the process is recreated, the shared static lists are refilled from the bundle
            // written in onSaveInstanceState, and this happens before the spinner below is built
            // from Content.Languages.
            ArrayList cities = savedInstanceState.getParcelableArrayList("cities");
            Content.Cities.setClearedList(cities);
            ArrayList languages = savedInstanceState.getParcelableArrayList("languages");
            Content.Languages.setClearedList(languages);
        }
        fillLangList:
        {
            // langlist holds the display names in the same order as Content.Languages, so a
            // spinner position indexes both lists.
            ArrayList<String> langlist = new ArrayList<String>();
            int selectedLanguage = -1;
            for (int i = 0; i < Content.Languages.size(); i++) {
                Language language = Content.Languages.get(i);
                String languageCode = tors.derventa.util.Utility.MapLangCode(language.Code);
                langlist.add(language.Name);
                Log.i("langcode", "onCreate: " + languageCode + " " + Content.LangCode);
                // The == -1 test keeps the first match: if entries at positions 1 and 3 both map
                // to the current code, position 1 is selected.
                if (languageCode.equals(Content.LangCode) && selectedLanguage == -1)
                    selectedLanguage = i;
            }
            // If no entry maps to the current code, the spinner falls back to the first language.
            if (selectedLanguage == -1)
                selectedLanguage = 0;
            languageSpinner = (Spinner) preferenceLayout.findViewById(R.id.chooseLanguageSpinner);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(PreferenceActivity.this, android.R.layout.simple_spinner_dropdown_item, langlist);
            languageSpinner.setAdapter(adapter);
            languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // currentLang is captured before Content.LangCode is reloaded from preferences
                    // on the following lines, so the comparison below uses the code held in memory
                    // when the selection happened.
                    String currentLang = Content.LangCode;
                    Language selectedLang = Content.Languages.get(i);
                    String languageCode = tors.derventa.util.Utility.MapLangCode(selectedLang.Code);
                    // The in-memory code and id are refreshed from the stored preferences and then
                    // written back unchanged, so memory and storage agree before any new choice is
                    // saved.
                    Content.LangCode = PreferenceUtility.getLanguageCode(getApplicationContext());
                    Content.LangId = PreferenceUtility.getLanguageId(getApplicationContext());
                    PreferenceUtility.setSelectedLanguageCode(PreferenceActivity.this, Content.LangCode);
                    PreferenceUtility.setSelectedLanguageId(PreferenceActivity.this, Content.LangId);
                    Log.i("language", "onItemSelected: lang id: " + selectedLang.Id + " " + languageCode + " " + currentLang);
                    // Example: the screen opens with code X at position 0, and the user picks
                    // position 2, whose mapped code is Y. X differs from Y, so Y and that entry's
                    // Id are stored and the dialog opens. Re-selecting the current language stores
                    // nothing new and shows no dialog.
                    if (!currentLang.equals(languageCode)) {
                        // The new code and id are saved before the dialog appears, so they stay
                        // stored whichever button is pressed; the negative button only dismisses
                        // the dialog.
                        PreferenceUtility.setSelectedLanguageCode(PreferenceActivity.this, languageCode);
                        PreferenceUtility.setSelectedLanguageId(PreferenceActivity.this, selectedLang.Id);
                        AlertDialog.Builder builder = new AlertDialog.Builder(PreferenceActivity.this);
                        builder.setTitle(getString(R.string.languageChange));
                        builder.setMessage(Html.fromHtml(getString(R.string.languageChangeMessage)));
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                tors.derventa.util.Utility.LanguageChanged = true;
                                dialogInterface.dismiss();
                                Intent intent = new Intent(PreferenceActivity.this, SplashScreenActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK
                                // removes every activity of the existing task, so no screen built
                                // in the old language is left on the back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                PreferenceActivity.this.finish();
                                PreferenceActivity.this.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Starting on the matched position means that, when a match was found, the listener's
            // first callback sees the current code and shows no dialog.
            languageSpinner.setSelection(selectedLanguage);
        }
        // The inflated layout appears on screen only once it is added to ToolContentContainer,
        // which this class inherits from ToolActivity.
        ToolContentContainer.addView(preferenceLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Linking the search view to this component's searchable configuration sends submitted
        // queries to the activity declared for search.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        boolean finish = false;
        // Only aboutApp sets both an intent and finish, so the about screen replaces this one. Map
        // delegates to the inherited startMaps, and home closes this screen directly. Every item
        // is still passed to super.
        switch (item.getItemId()) {
            case R.id.map:
                startMaps();
                break;
            case R.id.aboutApp:
                intent = new Intent(this, AboutApplication.class);
                finish = true;
                break;
            case android.R.id.home:
                finish();
                break;
        }
        if (intent != null) {
            startActivity(intent);
            if (finish) finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("cities", Content.Cities);
        outState.putParcelableArrayList("languages", Content.Languages);
        super.onSaveInstanceState(outState);
    }

    // The stored flag is the inverse of the checkbox state
    private void loadSavedPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key defaults to false, which leaves the checkbox checked.
        boolean pushChecked = sharedPreferences.getBoolean("push_pref_foca", false);
        if (pushChecked)
            pushCheckBox.setChecked(false);
        else
            pushCheckBox.setChecked(true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        // This hides the item at index 2 of the menu inflated from R.menu.main, so which action
        // disappears depends on the order of items in that resource.
        MenuItem menuItem = menu.getItem(2);
        menuItem.setVisible(false);
        return result;
    }

    private void StartService() {
        // Both loaded flags are cleared before the service is started, and the two log lines at
        // the end report their values afterwards.
        PreferenceUtility.setCacheLoaded(this, false);
        PreferenceUtility.setMapLoaded(this, false);
        Intent intent = new Intent(this, DownloadManager.class);
        intent.putExtra("activity", true);
        startService(intent);
        Toast.makeText(this, getString(R.string.dataIsLoadingInBackground), Toast.LENGTH_LONG).show();
        Log.i("CACHE LOADED", String.valueOf(PreferenceUtility.getCacheLoaded(this)));
        Log.i("MAP LOADED", String.valueOf(PreferenceUtility.getMapLoaded(this)));
    }

    @Override
    public void OnPositiveClick(int requestCode, Object... params) {
        // Case 0 answers the cache prompt. Off WiFi a warning with WIFI_WARNING is shown instead,
        // and confirming it starts the download anyway. Declining either prompt does nothing.
        switch (requestCode) {
            // Reached when the user confirms the cache prompt that onCreate opens with request
            // code 0.
            case 0: {
                if (Provider.IsWiFiConnection(this)) {
                    StartService();
                } else {
                    Utility.ShowMessage(this, getString(R.string.networkWarning), getString(R.string.pleaseUseWifiConnection), getString(R.string.continueButtonText), ApplicationConstants.WIFI_WARNING);
                }
            }
            break;
            case ApplicationConstants.WIFI_WARNING: {
                StartService();
            }
            break;
        }
    }

    @Override
    public void OnNegativeClick(int requestCode, Object... params) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The value is stored inverted, as loadSavedPreferences expects: an unchecked box writes
        // true. This class writes the checkbox only here, so leaving through the Up button, which
        // calls finish in onOptionsItemSelected, does not store the value.
        if (!pushCheckBox.isChecked()) {
            PreferenceUtility.setPushPreference(this, "push_pref_foca", true);
        } else {
            PreferenceUtility.setPushPreference(this, "push_pref_foca", false);
        }

    }
}
