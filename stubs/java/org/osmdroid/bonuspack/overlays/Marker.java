/*
 * Stand-in for osmbonuspack's org.osmdroid.bonuspack.overlays.Marker, written for osmdroid 4.3: an
 * overlay that draws its icon with the icon's bottom centre on its GeoPoint, and opens its info
 * window above the icon when the icon is tapped.
 */
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public class Marker extends Overlay {

    protected GeoPoint mPosition = new GeoPoint(0.0, 0.0);
    protected Drawable mIcon;
    protected String mTitle;
    protected MarkerInfoWindow mInfoWindow;
    private final Point mPositionPixels = new Point();

    public Marker(MapView mapView) {
        super(mapView.getResourceProxy());
        mIcon = mResourceProxy.getDrawable(ResourceProxy.bitmap.marker_default);
    }

    public void setPosition(GeoPoint position) {
        mPosition = position;
    }

    public GeoPoint getPosition() {
        return mPosition;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setInfoWindow(MarkerInfoWindow infoWindow) {
        mInfoWindow = infoWindow;
    }

    public void showInfoWindow() {
        if (mInfoWindow != null)
            mInfoWindow.open(this, mPosition, 0, mIcon == null ? 0 : -mIcon.getIntrinsicHeight());
    }

    /**
     * Bounds of the icon in the projection's pixels, its bottom centre on the position.
     */
    private Rect iconBounds(Projection projection) {
        projection.toPixels(mPosition, mPositionPixels);
        int width = mIcon.getIntrinsicWidth();
        int height = mIcon.getIntrinsicHeight();
        return new Rect(mPositionPixels.x - width / 2, mPositionPixels.y - height,
                mPositionPixels.x - width / 2 + width, mPositionPixels.y);
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || mIcon == null)
            return;
        mIcon.setBounds(iconBounds(mapView.getProjection()));
        mIcon.draw(canvas);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        if (mIcon == null)
            return false;
        Projection projection = mapView.getProjection();
        // The tap is in view coordinates; the projection's pixels start at the screen rect's corner.
        Rect screen = projection.getIntrinsicScreenRect();
        if (iconBounds(projection).contains(screen.left + (int) event.getX(), screen.top + (int) event.getY())) {
            // Only opens the bubble; osmbonuspack's Marker also calls a click listener if one is
            // set and, by default, pans the map to the marker.
            showInfoWindow();
            return true;
        }
        return false;
    }
}
