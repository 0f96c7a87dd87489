/*
 * Shows search results, a list of TouristObject items, as cards in a RecyclerView and passes taps
 * to the hosting activity. onCreateViewHolder inflates one card layout and sets its margins.
 * onBindViewHolder fills a SearchViewHolder with the item's name, a description cut to 100
 * characters and an icon that loads in the background. Each holder keeps the position it was bound
 * at, so a click reports that row to the activity.
 */
package tors.derventa.recycler.search;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renmelor.ajp.async.ApplySmallImageAsync;

import java.util.ArrayList;

import tors.derventa.R;
import tors.derventa.model.category.TouristObject;
import tors.derventa.recycler.IRecyclerViewClick;
import tors.derventa.util.Utility;

public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {
    Context context;
    ActionBarActivity activity;
    ArrayList<TouristObject> items;

    int layoutId = R.layout.category_content_object_list_item;

    IRecyclerViewClick clickListener;

    public SearchAdapter(ActionBarActivity activity, ArrayList<TouristObject> items){
        this.context = activity;
        this.activity = activity;
        // The activity must implement IRecyclerViewClick, or this cast throws ClassCastException
        // when the adapter is built.
        this.clickListener = (IRecyclerViewClick) activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {

        TouristObject singleItem = items.get(position);

        // The holder stores the bound position because its onClick reports that value, not the
        // adapter position at click time.
        holder.Item = singleItem;
        holder.position = position;

        ApplySmallImageAsync imgAsync = new ApplySmallImageAsync(activity,holder.Item.ImageUrl,holder.icon);
        // Runs on the thread pool executor, so the icons of several rows load in parallel rather
        // than one after another.
        imgAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void)null);

        holder.title.setText(holder.Item.Name);

        // Description is read before ShortDescription is checked, so every item needs a non-null
        // Description. The cap keeps the substring below in range: a 40-character text gives
        // length 40.
        int length = holder.Item.Description.length();

        if (length > 100)
            length = 100;


        String description = "";

        // A non-empty ShortDescription wins. Otherwise the first 100 characters of Description are
        // shown, and "..." is added only when the cut reaches 100. For example, 250 characters
        // give 100 plus "...", and 60 characters are shown whole.
        if(holder.Item.ShortDescription != null && !holder.Item.ShortDescription.equals("")) {
            description = holder.Item.ShortDescription;
        }
        else {
            description = holder.Item.Description.substring(0,length);

            if (description.length() >= 100)
                description += "...";
        }

        holder.description.setText(description);


    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int type){
        // With a null parent the XML layout params are not applied, which is why explicit params
        // are set below.
        View view = LayoutInflater.from(context).inflate(layoutId, null);

        // The layout's root view must be a CardView for this cast to work.
        CardView card = (CardView)view;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        float elevation = card.getMaxCardElevation();
        float radius = card.getRadius();

        // Left and right use 5, top uses 10 and bottom uses 0. Utility adjusts each value using
        // the card's elevation and corner radius.
        layoutParams.setMargins(Utility.GetDensityDependentMargin(context,5,elevation,radius),
                Utility.GetDensityDependentMargin(context, 10, elevation, radius),
                Utility.GetDensityDependentMargin(context,5,elevation,radius),0);

        view.setLayoutParams(layoutParams);

        SearchViewHolder holder = new SearchViewHolder(view, clickListener);
        return holder;
    }



}
