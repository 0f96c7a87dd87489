/*
 * Slider page that takes its URL from the shared Content.Sliders list at its Position instead of
 * from the arguments. It saves the whole slider list with the instance state and restores it on
 * recreation. ReloadImage loads the image for the current position again on demand.
 */
package tors.derventa.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import tors.derventa.R;
import tors.derventa.util.ApplyObjectImage;
import tors.derventa.util.Content;

public class SliderFragment extends PhotoFragment 
{
	public void ReloadImage()
	{		
		// Position must be a valid index into Content.Sliders.
		PhotoUrl = Content.Sliders.get(Position).ImageUrl;
		new ApplyObjectImage(getActivity(), PhotoUrl, imageView,defaultImageRes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void)null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Set before the parent's onActivityCreated so that the inherited load uses the slider
		// URL. Position was already read by the parent's onCreate.
		PhotoUrl = Content.Sliders.get(Position).ImageUrl;
		defaultImageRes = R.drawable.default_img;
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// On recreation the shared list is replaced with the saved copy, before any lookup by
		// position.
		if(savedInstanceState != null)		
		{			
			ArrayList sliders = savedInstanceState.getParcelableArrayList("sliders");
			Content.Sliders.setClearedList(sliders);			
		}	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    View v = inflater.inflate(R.layout.fragment_slider, null);
	     imageView = (ImageView)v.findViewById(R.id.sliderphoto);	         
	    return v;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 	
	{
		// Stores the entire shared list, so every slider page saves its own copy under the same
		// key.
		outState.putParcelableArrayList("sliders", Content.Sliders);  
		super.onSaveInstanceState(outState);
	}
}
