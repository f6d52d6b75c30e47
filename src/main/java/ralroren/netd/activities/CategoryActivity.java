package ralroren.netd.activities;

import android.support.v7.app.AppCompatActivity;

public class CategoryActivity extends AppCompatActivity {
}
