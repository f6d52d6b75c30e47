// Stand-in for the Android support library's AppCompatActivity (v7 appcompat), written for this app's callers.
// The support action bar is the framework one made from the toolbar (the theme must have no window action bar).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    // The app asks for it only after setSupportActionBar.
    public ActionBar getSupportActionBar() {
        // Unlike the real one, never returns null.
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(getActionBar());
        }
        return supportActionBar;
    }
}
