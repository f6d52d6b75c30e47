package ralroren.netd.activities;

import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    public static boolean validateEmailText(String email) {
        return false;
    }
}
