/*
 * Base activity that gives subclasses a top toolbar and a LinearLayout container for their own
 * content. onCreate chooses an opaque or transparent layout from the constructor flag, and refills
 * the shared Content lists and city and language values from saved state. It then sets the toolbar
 * as the action bar, titled with the app name. Subclasses add their views to ToolContentContainer
 * after calling super.onCreate. onSaveInstanceState writes the same Content values back out.
 */
package tors.derventa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tors.derventa.R;
import tors.derventa.util.Content;

public class ToolActivity extends ActionBarActivity {
    public LinearLayout ToolContentContainer;
    public Toolbar topToolbar;
    boolean transparent=false;

    public ToolActivity(){

    }
    /**
     * Subclasses call this through super(true) to get the transparent layout.
     */
    public ToolActivity(boolean transparent){
        this.transparent=transparent;
    }

    protected void startPreferences(){
        startActivity(new Intent(this,PreferenceActivity.class));
    }

    protected void startMaps(){
        startActivity(new Intent(this, MapsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!transparent){
            setContentView(R.layout.activity_tool);
        }
        else{
            setContentView(R.layout.transparent_activity_tool);
        }
        // The keys read here match those written in onSaveInstanceState.
        if(savedInstanceState!=null){

            ArrayList cities = savedInstanceState.getParcelableArrayList("cities");
            Content.Cities.setClearedList(cities);
            ArrayList languages = savedInstanceState.getParcelableArrayList("languages");
            Content.Languages.setClearedList(languages);
            Content.CityId = savedInstanceState.getInt("cityId");
            Content.LangId= savedInstanceState.getInt("langId");
            Content.LangCode=savedInstanceState.getString("langCode");
        }

        ToolContentContainer=(LinearLayout)findViewById(R.id.container);
        topToolbar=(Toolbar) findViewById(R.id.toolbarTop);
        setSupportActionBar(topToolbar);

        // This default title can be overwritten by subclasses after super.onCreate.
        getSupportActionBar().setTitle(getString(R.string.app_name));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("cities",Content.Cities);
        outState.putParcelableArrayList("languages",Content.Languages);
        outState.putInt("langId",Content.LangId);
        outState.putString("langCode",Content.LangCode);
        outState.putInt("cityId",Content.CityId);
        super.onSaveInstanceState(outState);
    }
}
