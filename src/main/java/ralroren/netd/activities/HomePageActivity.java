package ralroren.netd.activities;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class HomePageActivity extends AppCompatActivity {
    public static TextView tvSelectedToolbar;
}
