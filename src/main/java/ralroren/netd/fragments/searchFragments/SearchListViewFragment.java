/*
 * A support-library Fragment whose onCreateView logs an error-level message and returns the stored
 * view field instead of inflating a layout.
 */
package ralroren.netd.fragments.searchFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SearchListViewFragment extends Fragment {

    private View searchFragmentView;


    //constructor
    public SearchListViewFragment(){}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("onCreateView",  "SearchListViewFragment");
        // The field is never assigned in this class, so this returns null, which Android treats as
        // a fragment without a view.
        return searchFragmentView;

    }
}
