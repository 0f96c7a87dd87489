/*
 * Holds the icon, title and description views of one subcategory card and reports a tap on the
 * card to the activity's IRecyclerViewClick. The position it reports is the one the adapter stored
 * at bind time.
 */
package tors.derventa.recycler.subcategorycontent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tors.derventa.R;
import tors.derventa.model.CategoryContent;
import tors.derventa.recycler.IRecyclerViewClick;

public class SubCategoryContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public CategoryContent Item;
    public int position;

    View itemView;
    TextView title;
    TextView description;
    ImageView icon;

    IRecyclerViewClick clickListener;

    public SubCategoryContentViewHolder(View itemView, IRecyclerViewClick clickListener){
        super(itemView);
        this.itemView = itemView;
        this.clickListener = clickListener;


        // Unlike the search holder, this one sets no default icon, so a recycled card keeps its
        // previous image until the new load finishes.
        icon = (ImageView)itemView.findViewById(R.id.categoryContentObjectIcon );
        description = (TextView)itemView.findViewById(R.id.categoryContentObjectDescription);
        title = (TextView)itemView.findViewById(R.id.categoryContentObjectTitle);
        // The whole card is the click target.
        this.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        clickListener.onViewClick(v, this.position);
    }
}
