/*
 * Walks an array of subcategories one at a time. For each one it prefetches the icon and loads the
 * JSON model, then hands the model's tourist objects to an ObjectPreload, which reports back here
 * through ILoaded. A Loaded callback from the object preload reports one progress step and asks it
 * to load its next item. FinishedLoading moves to the next subcategory and reports Loaded to the
 * outer listener, or reports FinishedLoading once none remain. Nothing in this class calls Load
 * again, so the next subcategory is fetched only when Load is invoked again after that Loaded
 * report.
 */
package tors.derventa.cachepreload;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.renmelor.ajp.async.ApplyImageAsync;
import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnDataLoaded;
import com.renmelor.ajp.util.CacheList;

import tors.derventa.enumeration.UrlEnum;
import tors.derventa.model.SubCategoryModel;
import tors.derventa.model.category.SubCategory;
import tors.derventa.util.Utility;

public class SubCategoryPreload implements ILoaded
{
	ILoaded listener;
	IProgress progress;
	CacheList<SubCategory> subCategories = new CacheList<>();
	Context context;
	FragmentActivity activity;
	/**
	 * Index of the subcategory being fetched. Only FinishedLoading advances it, so calling Load
	 * again before that refetches the same subcategory.
	 */
	int currentIndex = 0;
	int callbackId;
	ObjectPreload objectPreload;
	/**
	 * Set only by ErrorOccured. Once true, later Loaded and FinishedLoading callbacks from the
	 * object preload are ignored.
	 */
	boolean errorOccurred = false;
	
	public SubCategoryPreload(SubCategory[] subCategories,IProgress progress,ILoaded listener,Context context,int callbackId)
	{
		this.progress = progress;
		this.callbackId = callbackId;
		this.listener = listener;		
		this.context = context;
		this.subCategories.setClearedList(subCategories);
		
	}
	/**
	 * Sets both activity and context, so image loading can use the activity overload while the
	 * JSON request still gets a context.
	 */
	public SubCategoryPreload(SubCategory[] subCategories,IProgress progress,ILoaded listener,FragmentActivity activity,int callbackId)
	{
		this.progress = progress;
		this.callbackId = callbackId;
		this.listener = listener;		
		this.activity = activity;
		this.context = activity;
		this.subCategories.setClearedList(subCategories);
		
	}
		
	public boolean Load()
	{
		
		// With an empty list the listener is told at once that loading finished, and no request is
		// made. Both paths return true.
		if(subCategories.size() > 0)
		{
			if(activity != null)
				new ApplyImageAsync(this.activity, subCategories.get(currentIndex).IconUrl, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void)null);
			else
				new ApplyImageAsync(this.context, subCategories.get(currentIndex).IconUrl, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void)null);
			
			new AsyncJsonProvider<SubCategoryModel>(context, SubCategoryModel.class, Utility.GenerateUrl(UrlEnum.SubCategory, subCategories.get(currentIndex).SubCategoryId), true).shortExecute(new OnDataLoaded<SubCategoryModel>() {

				@Override
				public void OnModelLoaded(SubCategoryModel model) {
					// The progress maximum is this subcategory's object count; 7 objects gives a
					// maximum of 7, and each Loaded callback then reports one step.
					progress.SetProgressMax(model.TouristObjects.length);
					if(activity != null)
						objectPreload = new ObjectPreload(model.TouristObjects, progress, SubCategoryPreload.this, activity, 0);
					else
						objectPreload = new ObjectPreload(model.TouristObjects, progress, SubCategoryPreload.this, context, 0);
					
					objectPreload.Load();
				}
				
				@Override
				public void OnErrorOccured(String message) {
					listener.ErrorOccured(callbackId, message);
					
				}
			});		
		}else
			listener.FinishedLoading(callbackId);
		
		return true;
	}

	@Override
	public void Loaded(int id) {
		if(!errorOccurred)
		{
			progress.SetCurrentProgress(1);
			progress.SetText("", "", false);
			objectPreload.Load();
		}		
	}

	@Override
	public void FinishedLoading(int id) {
		if(!errorOccurred)
		{
			currentIndex++;
			// With 3 subcategories, finishing the first makes currentIndex 1, and 1 < 3 reports
			// Loaded. After the third, 3 is not below 3, so FinishedLoading is reported.
			if(currentIndex < subCategories.size())
			{
				progress.SetCurrentProgress(1);
				progress.SetText("", "", false);
				listener.Loaded(callbackId);
			}
			else
				listener.FinishedLoading(callbackId);
		}
	}
	@Override
	public void ErrorOccured(int id, String message) 
	{
		errorOccurred = true;
		// Forwards the id received from the object preload, not this instance's callbackId.
		listener.ErrorOccured(id, message);
	}
}
