/*
 * Stand-in for osmbonuspack's org.osmdroid.bonuspack.overlays.MarkerInfoWindow (the info bubble of
 * a map marker), written for osmdroid 4.3. The bubble is the inflated layout, laid over the MapView
 * at a GeoPoint as a child view; it shows the marker's title in the view with id "bubble_title",
 * when the layout has one.
 */
package org.osmdroid.bonuspack.overlays;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MarkerInfoWindow {

    protected View mView;
    protected MapView mMapView;
    private boolean mIsVisible = false;

    public MarkerInfoWindow(int layoutResId, MapView mapView) {
        mMapView = mapView;
        // Unlike in osmbonuspack, a tap on the bubble does not close it.
        mView = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, mapView, false);
    }

    /**
     * Shows the bubble with its bottom centre at position, moved by the offsets in pixels.
     */
    public void open(Object item, GeoPoint position, int offsetX, int offsetY) {
        close();
        mMapView.addView(mView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position, MapView.LayoutParams.BOTTOM_CENTER, offsetX, offsetY));
        mIsVisible = true;
        onOpen(item);
    }

    public void close() {
        if (mIsVisible) {
            mIsVisible = false;
            mMapView.removeView(mView);
        }
    }

    public boolean isOpen() {
        return mIsVisible;
    }

    public void onOpen(Object item) {
        int titleId = mView.getResources().getIdentifier("bubble_title", "id", mView.getContext().getPackageName());
        View title = titleId == 0 ? null : mView.findViewById(titleId);
        // Only the title is filled; osmbonuspack also fills the description, subdescription and
        // image views.
        if (title instanceof TextView && item instanceof Marker)
            ((TextView) title).setText(((Marker) item).getTitle());
    }
}
