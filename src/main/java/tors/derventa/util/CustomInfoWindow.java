/*
 * Map marker bubble that shows a name and opens the tourist object details screen when its
 * more-info control is tapped. The constructor sets the click listener and the text and keeps the
 * point and activity. onClick copies the point's ObjectId, categoryName and Name into intent
 * extras.
 */
package tors.derventa.util;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.views.MapView;

import tors.derventa.R;
import tors.derventa.activities.TouristObjectDetails;
import tors.derventa.model.map.GeoPoint;

/**
 * Custom InfoWindow with onClick
 */
public class CustomInfoWindow extends MarkerInfoWindow implements View.OnClickListener {
    GeoPoint geoPoint = null;
    FragmentActivity activity = null;

    public void setDescription(String description) {

    }

    public CustomInfoWindow(MapView mapView, GeoPoint geoPoint, FragmentActivity activity, String name) {
        super(R.layout.bonuspack_bubble, mapView);
        (mView.findViewById(R.id.bubble_moreinfo)).setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.bubble_description)).setText(name);
        this.geoPoint = geoPoint;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the more-info control starts navigation. geoPoint and activity are dereferenced
        // here, so they must be non-null, as the constructor normally makes them.
        if (v.getId() == R.id.bubble_moreinfo) {
            Intent object = new Intent(activity, TouristObjectDetails.class);
            object.putExtra("touristObjectId", geoPoint.ObjectId);
            object.putExtra("parentName", geoPoint.categoryName);
            object.putExtra("touristObjectName", geoPoint.Name);
            activity.startActivity(object);
        }
    }

    @Override
    public void onOpen(Object item) {
        // Shows the more-info control again after the base class opens the bubble, so it is
        // visible on every open.
        super.onOpen(item);
        mView.findViewById(R.id.bubble_moreinfo).setVisibility(View.VISIBLE);
    }
}
