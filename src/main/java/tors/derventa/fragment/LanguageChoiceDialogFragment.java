/*
 * Dialog that lists the names from Content.Languages in a spinner. On the button press it stores
 * the chosen language's mapped code and id both in Content and in preferences, marks the language
 * as chosen, closes itself and notifies the host. The host must be both an ILanguageChoosed and a
 * FragmentActivity, because onAttach casts it to each. Names are added in list order, so spinner
 * position i corresponds to Content.Languages element i.
 */
package tors.derventa.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

import tors.derventa.R;
import tors.derventa.model.config.Language;
import tors.derventa.util.Content;
import tors.derventa.util.PreferenceUtility;
import tors.derventa.util.Utility;

public class LanguageChoiceDialogFragment extends DialogFragment 
{	
	ILanguageChoosed languageChoosedListener;	
	
	Spinner languageSpinner;
	Button chooseButton;
	FragmentActivity activity;
	boolean chosen = false;
	
	public LanguageChoiceDialogFragment()
	{
	}
	private void Dismiss()
	{
		this.dismiss();
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		// Either cast throws ClassCastException if the host lacks that type. The stored activity
		// is later used for the preferences and for the spinner adapter.
		languageChoosedListener = (ILanguageChoosed)activity;
		this.activity = (FragmentActivity)activity;
		super.onAttach(activity);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		
		// Keeps the base dialog and only sets its title from a string resource; the content comes
		// from onCreateView.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		
		
		dialog.setTitle(getString(R.string.chooseLanguage));
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.fragment_language_choice_dialog, container,false);
		languageSpinner = (Spinner)v.findViewById(R.id.languageChoiceFragmentSpinner);
		
		chooseButton = (Button)v.findViewById(R.id.languageChoosedButton);
		chooseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The position indexes Content.Languages directly. This is correct only while that
				// list keeps the order it had when the spinner was filled.
				int pos = languageSpinner.getSelectedItemPosition();
				Content.LangCode = Utility.MapLangCode(Content.Languages.get(pos).Code);
				Content.LangId = Content.Languages.get(pos).Id;
				Log.i("preferenceLang", "onClick: id: "+Content.LangId+" code: "+Content.LangCode);
				
				PreferenceUtility.setSelectedLanguageCode(activity, Content.LangCode);
				PreferenceUtility.setSelectedLanguageId(activity, Content.LangId);
				PreferenceUtility.setLanguageChoosed(activity, true);
				// Dismiss runs before the listener call, so the dialog is already closing when the
				// host reacts to the new language.
				Dismiss();
				languageChoosedListener.LanguageChoosed();
			}
		});
		ArrayList<String> languages = new ArrayList<String>();
		
		for(int i = 0; i < Content.Languages.size(); i++)
		{
			Language l = Content.Languages.get(i);
			
			Utility.MapLangCode(l.Code);		
			languages.add(l.Name);
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, languages);
		languageSpinner.setAdapter(adapter);
		

		return v;
	}


}
