package ralroren.netd.fragments.searchFragments.searchResultTabFragments;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public class SearchResultVideosFragment extends Fragment {
    private AppCompatActivity activity;

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void getSearchData(String query) {
    }
}
