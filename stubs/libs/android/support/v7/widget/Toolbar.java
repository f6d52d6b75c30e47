// Stand-in for the Android support library's Toolbar (v7 appcompat), written for this app's callers: the framework
// Toolbar, so that AppCompatActivity.setSupportActionBar can hand it to Activity.setActionBar.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
