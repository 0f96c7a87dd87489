/*
 * Row-tap callback from list view holders to the activity that owns the list.
 */
package tors.derventa.recycler;

import android.view.View;

/**
 * Implemented by the activities that show a list; the view holders call it with the tapped row's
 * position in the list the activity keeps in Content.
 */
public interface IRecyclerViewClick {
    void onViewClick(View view, int position);
}
