package tors.derventa.recycler.categorycontent;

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

import tors.derventa.R;
import tors.derventa.enumeration.CategoryContentType;
import tors.derventa.model.CategoryContent;
import tors.derventa.recycler.IRecyclerViewClick;
import tors.derventa.recycler.subcategorycontent.SubCategoryContentViewHolder;
import tors.derventa.util.Content;
import tors.derventa.util.Utility;

/**
 * Adapter over the shared Content.CategoryContent list, in the order the activity filled it:
 * subcategories, tourist objects, schedules. Rows use the sub-category content card and holder.
 */
public class CategoryContentAdapter extends RecyclerView.Adapter<SubCategoryContentViewHolder> {
    Context context;
    ActionBarActivity activity;

    int layoutId = R.layout.category_content_object_list_item;

    IRecyclerViewClick clickListener;

    public CategoryContentAdapter(ActionBarActivity activity){
        this.context = activity;
        this.activity = activity;
        // The activity must implement IRecyclerViewClick, or this cast throws when the adapter is
        // built.
        this.clickListener = (IRecyclerViewClick) activity;
    }

    @Override
    public int getItemCount() {
        return Content.CategoryContent.size();
    }

    @Override
    public void onBindViewHolder(SubCategoryContentViewHolder holder, int position) {
        CategoryContent singleItem = Content.CategoryContent.get(position);

        holder.Item = singleItem;
        holder.position = position;

        // Tourist objects show their image; subcategories and schedules show their icon.
        String imageUrl = holder.Item.IconUrl;
        if(holder.Item.Type == CategoryContentType.TouristObject)
            imageUrl = holder.Item.ImageUrl;

        ApplySmallImageAsync imgAsync = new ApplySmallImageAsync(activity, imageUrl, holder.icon);
        imgAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

        holder.title.setText(holder.Item.Name);

        // Description must be non-null for every item, as in the sub-category list.
        int length = holder.Item.Description.length();

        if (length > 100)
            length = 100;

        String description = "";

        if(holder.Item.ShortDescription != null && !holder.Item.ShortDescription.equals("")) {
            description = holder.Item.ShortDescription;
        }
        else {
            // Capped at 100 characters plus "..." when the cut reaches 100.
            description = holder.Item.Description.substring(0,length);

            if (description.length() >= 100)
                description += "...";
        }

        holder.description.setText(description);
    }

    @Override
    public SubCategoryContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int type){
        // With no parent passed, the XML root params are dropped and replaced below. The root must
        // be a CardView for the cast.
        View view = LayoutInflater.from(context).inflate(layoutId, null);

        CardView card = (CardView)view;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        float elevation = card.getMaxCardElevation();
        float radius = card.getRadius();

        // Margins are left 5, top 10, right 5 and bottom 0, as in the other lists.
        layoutParams.setMargins(Utility.GetDensityDependentMargin(context,5,elevation,radius),
                Utility.GetDensityDependentMargin(context, 10, elevation, radius),
                Utility.GetDensityDependentMargin(context,5,elevation,radius),0);

        view.setLayoutParams(layoutParams);

        return new SubCategoryContentViewHolder(view, clickListener);
    }
}
