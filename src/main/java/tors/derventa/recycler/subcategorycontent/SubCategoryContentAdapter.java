/*
 * Shows the entries of one subcategory, held as CategoryContent items, as cards in a RecyclerView
 * and passes taps to the hosting activity. The list comes from the shared
 * Content.SubCategoryContent rather than from the constructor. onBindViewHolder picks an image
 * source and loader by the item's Type, adds a star rating to the title and cuts the description
 * to 100 characters. onCreateViewHolder inflates the same card layout as the search list.
 */
package tors.derventa.recycler.subcategorycontent;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renmelor.ajp.async.ApplyImageAsync;
import com.renmelor.ajp.async.ApplySmallImageAsync;

import java.util.List;

import tors.derventa.R;
import tors.derventa.enumeration.CategoryContentType;
import tors.derventa.model.CategoryContent;
import tors.derventa.recycler.IRecyclerViewClick;
import tors.derventa.util.Content;
import tors.derventa.util.Utility;

public class SubCategoryContentAdapter extends RecyclerView.Adapter<SubCategoryContentViewHolder> {
    Context context;
    ActionBarActivity activity;

    int layoutId = R.layout.category_content_object_list_item;

    IRecyclerViewClick clickListener;

    /**
     * The field initializer reads the static list once, when the adapter is created. If
     * Content.SubCategoryContent is later assigned a new list, this adapter keeps showing the old
     * one.
     */
    protected List<CategoryContent> items = Content.SubCategoryContent;

    public SubCategoryContentAdapter(ActionBarActivity activity){
        this.context = activity;
        this.activity = activity;
        // The activity must implement IRecyclerViewClick, or this cast throws ClassCastException.
        this.clickListener = (IRecyclerViewClick) activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SubCategoryContentViewHolder holder, int position) {
        CategoryContent singleItem = items.get(position);

        holder.Item = singleItem;
        holder.position = position;

        // SubCategory and Schedule items load IconUrl with the small-image loader. TouristObject
        // items load ImageUrl with the small-image loader. Any other type loads ImageUrl with
        // ApplyImageAsync.
        if(holder.Item.Type == CategoryContentType.SubCategory) {
            ApplySmallImageAsync imgAsync = new ApplySmallImageAsync(activity, holder.Item.IconUrl, holder.icon);
            imgAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
        else if(holder.Item.Type == CategoryContentType.Schedule){
            ApplySmallImageAsync imgAsync = new ApplySmallImageAsync(activity, holder.Item.IconUrl, holder.icon);
            imgAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
        else if(holder.Item.Type == CategoryContentType.TouristObject){
            ApplySmallImageAsync imgAsync = new ApplySmallImageAsync(activity,holder.Item.ImageUrl,holder.icon);
            imgAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void)null);
        }
        else {
            ApplyImageAsync imgAsync = new ApplyImageAsync(activity,holder.Item.ImageUrl,holder.icon);
            imgAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void)null);
        }


        // The title becomes the Name, a line break and one asterisk per star. For example, Stars
        // "3" gives "Name\n***". A value of zero or less adds no asterisks. Any exception, such as
        // an unparsable value, falls back to the Name alone, with no line break.
        try {
            int rating = Integer.valueOf(holder.Item.Stars);
            holder.title.setText(holder.Item.Name+"\n");

            for(int i = 0; i < rating; i++){
                holder.title.setText(holder.title.getText()+"*");
            }
        }
        catch (Exception ex){
            holder.title.setText(holder.Item.Name);
        }



        // Description must be non-null, because its length is read before ShortDescription is
        // checked. The cap at 100 keeps the substring in range.
        int length = holder.Item.Description.length();

        if (length > 100)
            length = 100;


        String description = "";

        // A non-empty ShortDescription is used as it is. Otherwise the first 100 characters of
        // Description are used, with "..." added when the cut reaches exactly 100.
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
    public SubCategoryContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int type){
        // With a null parent the XML layout params are dropped. The params set below replace them.
        View view = LayoutInflater.from(context).inflate(layoutId, null);

        // The inflated root must be a CardView for this cast to work.
        CardView card = (CardView)view;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        float elevation = card.getMaxCardElevation();
        float radius = card.getRadius();

        // Left and right use 5, top uses 10 and bottom uses 0. Utility scales each value using the
        // card's elevation and radius.
        layoutParams.setMargins(Utility.GetDensityDependentMargin(context,5,elevation,radius),
                Utility.GetDensityDependentMargin(context, 10, elevation, radius),
                Utility.GetDensityDependentMargin(context,5,elevation,radius),0);

        view.setLayoutParams(layoutParams);

        SubCategoryContentViewHolder holder = new SubCategoryContentViewHolder(view, clickListener);
        return holder;
    }



}
