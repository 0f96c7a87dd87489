/*
 * Binds each entry of the shared Content.ScheduleLines list to a ScheduleViewHolder row. A
 * departures or arrivals heading is shown only where the line type differs from the previous
 * entry. The list is read on every call, so lines of one type must stay together, and this adapter
 * must be notified whenever the list changes.
 */
package tors.derventa.recycler.schedule;

import android.content.Context;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tors.derventa.R;
import tors.derventa.enumeration.ScheduleLineType;
import tors.derventa.model.category.ScheduleLine;
import tors.derventa.model.category.ScheduleTime;
import tors.derventa.util.Content;

/**
 * Adapter over the shared Content.ScheduleLines list, departures first and then arrivals. Each row
 * shows a station name and its times.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleViewHolder> {
    Context context;

    int layoutId = R.layout.schedule_list_item;

    public ScheduleAdapter(ActionBarActivity activity){
        this.context = activity;
    }

    @Override
    public int getItemCount() {
        return Content.ScheduleLines.size();
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {
        ScheduleLine line = Content.ScheduleLines.get(position);

        // The departures or arrivals heading shows on the first line of its type only.
        if (position == 0 || Content.ScheduleLines.get(position - 1).Type != line.Type) {
            // Holders are recycled, so both branches set visibility; otherwise a reused row could
            // keep the heading of an earlier line.
            holder.type.setText(line.Type == ScheduleLineType.Departure ? R.string.departures : R.string.arrivals);
            holder.type.setVisibility(View.VISIBLE);
        }
        else
            holder.type.setVisibility(View.GONE);

        holder.stationName.setText(line.StationName);

        // Times are joined on one line, e.g. "06:30  08:15".
        String times = "";
        // A line with an empty Times list shows a blank times text.
        for (ScheduleTime time : line.Times) {
            if (!times.equals(""))
                times += "  ";
            times += time.Time;
        }
        holder.times.setText(times);
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup viewGroup, int type){
        // All rows share one layout, so the view type is ignored.
        View view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        return new ScheduleViewHolder(view);
    }
}
