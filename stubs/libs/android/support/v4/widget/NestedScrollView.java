// Stand-in for the Android support library's NestedScrollView (support-v4), written for this app's callers:
// the framework ScrollView (which also reads android:fillViewport from the layout).
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NestedScrollView extends ScrollView {
    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
