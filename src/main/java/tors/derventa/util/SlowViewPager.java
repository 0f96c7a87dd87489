/*
 * ViewPager whose page-change scroll duration can be scaled. On construction it uses reflection on
 * the pager's private fields to replace its internal scroller with a ScrollerCustomDuration built
 * on the pager's own interpolator. setScrollDurationFactor then passes the factor to that
 * scroller.
 */
package tors.derventa.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class SlowViewPager extends ViewPager {

    private ScrollerCustomDuration mScroller = null;

    public SlowViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    public SlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    private void postInitViewPager() {
        // Any reflection failure is caught and ignored, which leaves the stock scroller in place.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // sInterpolator is static, so it is read with a null instance.
            mScroller = new ScrollerCustomDuration(getContext(),
                    (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {}
    }

    /**
     * Does nothing if postInitViewPager failed, because mScroller is null then.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        if (mScroller != null)
            mScroller.setScrollDurationFactor(scrollFactor);
    }

}
