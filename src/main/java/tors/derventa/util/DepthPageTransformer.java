package tors.derventa.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Class used for transating pages in ViewPager
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        // Offsets the pager's own slide so pages stay in place and only fade.
        view.setTranslationX(view.getWidth() * -position);

        // A page a full width or more off-center is invisible. Position 0.5 or -0.5 gives alpha
        // 0.5.
        if (position <= -1.0F || position >= 1.0F) {
            view.setAlpha(0.0F);
        } else if (position == 0.0F) {
            view.setAlpha(1.0F);
        } else {
            // position is between -1.0F & 0.0F OR 0.0F & 1.0F
            view.setAlpha(1.0F - Math.abs(position));
        }
    }
}
