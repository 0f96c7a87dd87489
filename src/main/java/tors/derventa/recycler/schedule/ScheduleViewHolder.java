/*
 * Looks up the three text views of a schedule row once, so ScheduleAdapter can set them on each
 * bind without searching the view tree again.
 */
package tors.derventa.recycler.schedule;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import tors.derventa.R;

/**
 * Holder for one schedule line: the departures/arrivals heading, the station name and its times.
 */
public class ScheduleViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private, so ScheduleAdapter, which is in the same package, sets these views
     * directly.
     */
    TextView type;
    TextView stationName;
    TextView times;

    public ScheduleViewHolder(View itemView){
        super(itemView);
        type = (TextView)itemView.findViewById(R.id.scheduleLineType);
        stationName = (TextView)itemView.findViewById(R.id.scheduleStationName);
        times = (TextView)itemView.findViewById(R.id.scheduleTimes);
    }
}
