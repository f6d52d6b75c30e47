package ralroren.netd.activities;

import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;

public class ProfilePageActivity extends AppCompatActivity {
    public static AppBarLayout appBar;
}
