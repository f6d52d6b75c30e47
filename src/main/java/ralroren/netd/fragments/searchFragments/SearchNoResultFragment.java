/*
 * A Fragment that inflates the no_search_result_layout resource, logs an empty error-level
 * message, and returns that view for attaching.
 */
package ralroren.netd.fragments.searchFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ralroren.netd.R;

public class SearchNoResultFragment extends Fragment {

    private View searchNoResultFragmentView;

    public SearchNoResultFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The attachToRoot argument is false because the fragment manager adds the returned view
        // itself, while the container still supplies the root's layout params.
        searchNoResultFragmentView = inflater.inflate(R.layout.no_search_result_layout,container,false);

        Log.e("searchNoResultFragment",  "");


        return searchNoResultFragmentView;
    }
}
