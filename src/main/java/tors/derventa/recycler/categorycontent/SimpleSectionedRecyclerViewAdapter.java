/*
 * Interleaves section header rows with another adapter's rows. setSections records each header at
 * its shown row. Every call from RecyclerView is then mapped: a header row gets a
 * SectionViewHolder, and any other row is turned into a base-list index by subtracting the headers
 * before it, then handed to the base adapter. View types are shifted up by one, so header type 0
 * cannot clash with the base adapter's own types.
 */
package tors.derventa.recycler.categorycontent;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps a base adapter and puts a header row before the first item of each section. The base
 * adapter creates and binds its own rows with its own positions, so its holders report the index
 * in the base list, not the row index shown here.
 */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SECTION_TYPE = 0;

    Context context;
    int sectionLayoutId;
    int sectionTextId;
    RecyclerView.Adapter baseAdapter;

    // shown position of each header -> its section
    SparseArray<Section> sections = new SparseArray<Section>();

    public SimpleSectionedRecyclerViewAdapter(Context context, int sectionLayoutId, int sectionTextId, RecyclerView.Adapter baseAdapter) {
        this.context = context;
        this.sectionLayoutId = sectionLayoutId;
        this.sectionTextId = sectionTextId;
        this.baseAdapter = baseAdapter;
    }

    /**
     * firstPosition is the base-list index of the section's first item, not its shown row.
     */
    public static class Section {
        int firstPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public SectionViewHolder(View view, int textId) {
            super(view);
            title = (TextView) view.findViewById(textId);
        }
    }

    /**
     * Sections must come in ascending order of firstPosition; each header shifts the ones after it
     * down by one row.
     */
    public void setSections(Section[] sections) {
        this.sections.clear();
        for (int i = 0; i < sections.length; i++) {
            // For example, sections starting at base positions 0 and 3 are stored at shown rows 0
            // and 4, because the first header pushes everything after it down one row.
            this.sections.append(sections[i].firstPosition + i, sections[i]);
        }
        // The whole list is rebound, since every shown row after a header may have moved.
        notifyDataSetChanged();
    }

    boolean isSectionHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    // Row index shown here -> index in the base adapter (the headers before it are left out).
    int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        // Counts the headers whose shown row lies before this one; with headers at rows 0 and 4,
        // shown row 5 has two headers before it and maps to base index 3.
        for (int i = 0; i < sections.size() && sections.keyAt(i) < sectionedPosition; i++) {
            offset++;
        }
        return sectionedPosition - offset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(context).inflate(sectionLayoutId, parent, false);
            return new SectionViewHolder(view, sectionTextId);
        }
        // Removes the +1 added in getItemViewType before the base adapter creates its row.
        return baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows bind the section title; other rows bind the base adapter's data at the
        // mapped base index.
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) holder).title.setText(sections.get(position).title);
        } else {
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionHeaderPosition(position))
            return SECTION_TYPE;
        return baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public int getItemCount() {
        // Each section adds one header row; for example, 6 base items and 2 sections give 8 rows.
        return baseAdapter.getItemCount() + sections.size();
    }
}
