/*
 * Reuses the subcategory card rows for the category screen by pointing the inherited items list at
 * Content.CategoryContent.
 */
package tors.derventa.recycler.categorycontent;

import android.support.v7.app.ActionBarActivity;

import tors.derventa.recycler.subcategorycontent.SubCategoryContentAdapter;
import tors.derventa.util.Content;

/**
 * Adapter over the shared Content.CategoryContent list, in the order the activity filled it:
 * subcategories, tourist objects, schedules. Rows are the sub-category content cards.
 */
public class CategoryContentAdapter extends SubCategoryContentAdapter {

    public CategoryContentAdapter(ActionBarActivity activity){
        super(activity);
        // Assigned after super, so it replaces whatever list the parent constructor stored; binds
        // then read this shared instance.
        items = Content.CategoryContent;
    }
}
