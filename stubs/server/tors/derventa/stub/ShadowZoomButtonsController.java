/*
 * Robolectric shadow for android.widget.ZoomButtonsController, for osmdroid 4.3's MapView under
 * Robolectric: Robolectric's own shadow skips the real constructor, so the real setters NPE on the
 * missing zoom buttons. There are no zoom buttons here: these calls do nothing.
 */
package tors.derventa.stub;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController extends org.robolectric.shadows.ShadowZoomButtonsController {

    private boolean visible;

    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }

    @Implementation
    protected void setVisible(boolean visible) {
        // Only stores the flag; Android's controller shows or hides its zoom controls window.
        this.visible = visible;
    }

    @Implementation
    protected boolean isVisible() {
        return visible;
    }

    @Implementation
    protected boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
