package ralroren.netd.activities;

import android.support.v7.app.AppCompatActivity;

public class ChannelPageActivity extends AppCompatActivity {
    public static boolean isUnFollowClicked;
    private static ChannelPageActivity instance;

    public static ChannelPageActivity getInstance() {
        return instance;
    }
}
