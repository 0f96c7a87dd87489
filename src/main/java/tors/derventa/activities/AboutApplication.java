/*
 * Shows an about screen inside ToolContentContainer and opens web pages when its links or logos
 * are tapped. onCreate inflates the layout, makes this activity the listener of four views and
 * adds the layout to the container. onClick maps each view id to a site string resource and passes
 * it to goToWeb. The options menu wires search to the system SearchManager, and the fourth menu
 * item is disabled each time the menu is prepared.
 */
package tors.derventa.activities;

import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tors.derventa.R;

public class AboutApplication extends ToolActivity implements View.OnClickListener{

	TextView developerWebText;
	TextView partnerWebText;
	FrameLayout container;
	ImageView developerLogo;
	ImageView appLogo;
	/**
	 * startActivity throws ActivityNotFoundException if no installed app handles a view intent for
	 * this URI.
	 */
	private void goToWeb(String site)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(site));
		startActivity(browserIntent);
	}
	


	@Override
	public void onClick(View view) {
	  switch (view.getId()) {
		case R.id.bitlabweb:
		   goToWeb(getResources().getString(R.string.androidrssite1));
			break;
		case R.id.bitlabLogo:
			 goToWeb(getResources().getString(R.string.androidrssite1));
			 break;

		case R.id.androidrsweb:
			goToWeb(getResources().getString(R.string.androidrssite1));
			break;

		case R.id.imageView1:
			goToWeb(getResources().getString(R.string.appsite));
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated without a parent, so the next line sets its layout params by hand
		// before it is added to the container.
		container=(FrameLayout)getLayoutInflater().inflate(R.layout.activity_about_application,null);
		container.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.aboutApp));
		developerWebText=(TextView)container.findViewById(R.id.bitlabweb);
		partnerWebText=(TextView)container.findViewById(R.id.androidrsweb);
		developerLogo=(ImageView)container.findViewById(R.id.bitlabLogo);
		appLogo=(ImageView)container.findViewById(R.id.imageView1);
		
		developerWebText.setOnClickListener(this);
		
		partnerWebText.setOnClickListener(this);
		developerLogo.setOnClickListener(this);
		appLogo.setOnClickListener(this);
		
		// The views above are looked up on container, not on the activity, because this class
		// never calls setContentView; they appear only once added here.
		ToolContentContainer.addView(container);
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.map:
			startMaps();
			break;
		case R.id.forecast:
			Intent intent=new Intent(this, ForecastActivity.class);
			startActivity(intent);
			break;
		case R.id.settings:
			startPreferences();
			break;
		// The up arrow enabled in onCreate arrives as android.R.id.home and just closes this
		// screen.
		case android.R.id.home:
		    finish();
		    break;
		}
		// Every item, handled above or not, is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		SearchManager searchManager =
		           (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		    SearchView searchView =
		            (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
		    searchView.setSearchableInfo(
		            searchManager.getSearchableInfo(getComponentName()));
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);
		// Index 3 is the fourth item in the order of the inflated main menu; it is disabled again
		// on every call.
		menu.getItem(3).setEnabled(false);
		return result;
	}
}
