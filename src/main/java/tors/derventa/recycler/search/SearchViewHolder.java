/*
 * Holds the icon, title and description views of one search-result card and passes a tap on the
 * card to the activity's IRecyclerViewClick with the position stored by the adapter.
 */
package tors.derventa.recycler.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tors.derventa.R;
import tors.derventa.model.category.TouristObject;
import tors.derventa.recycler.IRecyclerViewClick;

public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TouristObject Item;
    public int position;

    View itemView;
    TextView title;
    TextView description;
    ImageView icon;

    IRecyclerViewClick clickListener;

    public SearchViewHolder(View itemView, IRecyclerViewClick clickListener){
        super(itemView);
        this.itemView = itemView;
        this.clickListener = clickListener;


        icon = (ImageView)itemView.findViewById(R.id.categoryContentObjectIcon );
        // Shows a default search icon until the asynchronous image load started at bind time
        // replaces it.
        icon.setImageResource(R.drawable.ic_search);

        // A ClassCastException from this cast is caught and ignored, which leaves description
        // null.
        try {
            description = (TextView)itemView.findViewById(R.id.categoryContentObjectDescription);
        }
        catch (Exception ex){

        }
        title = (TextView)itemView.findViewById(R.id.categoryContentObjectTitle);
        this.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses the position field that onBindViewHolder sets. It is 0 if the holder was never
        // bound.
        clickListener.onViewClick(v, this.position);
    }
}
