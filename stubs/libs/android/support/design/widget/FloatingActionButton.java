// Stand-in for the Android support library's FloatingActionButton (design), written for this app's callers:
// a framework ImageButton; the layout gives it its icon, background and elevation.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
