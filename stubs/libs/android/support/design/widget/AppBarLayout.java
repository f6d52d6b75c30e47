// Stand-in for the Android support library's AppBarLayout (design), written for this app's callers.
// A vertical LinearLayout. Without a CoordinatorLayout and scroll flags (the app's layouts use
// neither) an app bar has nothing to collapse, so setExpanded changes nothing.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Empty; the library's one expands or collapses the bar.
     */
    public void setExpanded(boolean expanded, boolean animate) {
    }
}
