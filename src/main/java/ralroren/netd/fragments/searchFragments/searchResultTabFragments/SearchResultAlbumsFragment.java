package ralroren.netd.fragments.searchFragments.searchResultTabFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import ralroren.netd.R;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.views.ItemViews.AlbumsItemView;

import java.util.ArrayList;

/**
 * this class is a search result tab fragment
 * which displays album items
 */
public class SearchResultAlbumsFragment extends Fragment {


    private View searchResultTabFragmentView;


    private AppCompatActivity activity;

    private RecyclerView searchResultRcView;
    private ArrayList<Object> searchResultRVDataSet;
    private MultipleTypeRecyclerViewAdapter searchResultRcViewAdapter;
    private ScrollView searchResultScrollView;

    public SearchResultAlbumsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        searchResultTabFragmentView = inflater.inflate(R.layout.fragment_search_result_layout,container,false);




        // bind items from searchResultTabFragmentView to create recycler view components
        createSearchRecyclerView();

        return searchResultTabFragmentView;
    }

    /**
     * The URL is stored under "urlToSearch" in the arguments, but this class never reads it back.
     */
    public static  SearchResultAlbumsFragment newInstance(String url){
        Bundle args = new Bundle();
        SearchResultAlbumsFragment fragment = new SearchResultAlbumsFragment();
        args.putString("urlToSearch", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    //log search request
    public void getSearchData(String url){

        Log.e("albums", "getSearchData "+url);
    }


    /**
     * Fills the list with four AlbumsItemView rows, so the tab shows the same rows whatever the
     * query.
     */
    private void createSearchRecyclerView() {


        this.searchResultRVDataSet = new ArrayList<>();

        //create items
        for (int i = 0; i < 4; i++) {
            AlbumsItemView albumsItemView = new AlbumsItemView(getContext());
            searchResultRVDataSet.add(albumsItemView);
        }


        //variable declaration
        searchResultRcView = (RecyclerView) searchResultTabFragmentView.findViewById(R.id.search_result_fragment_recycler_view);


        //make recycler view non scrollable to scroll whole search page
        searchResultRcView.setHasFixedSize(true);
        // Nested scrolling is off so the outer search page scrolls and the list moves with it.
        searchResultRcView.setNestedScrollingEnabled(false);
        // activity has no setter in this class, so the layout manager and adapter get the
        // fragment's host activity.
        searchResultRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));


        //create adapter object of  RecyclerView
        searchResultRcViewAdapter = new MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), searchResultRVDataSet);

        //set Adapter to recycler view
        searchResultRcView.setAdapter(searchResultRcViewAdapter);



    }








    //get parent Activity
    public AppCompatActivity getAppCompatActivity() {
        return activity != null ? activity : (AppCompatActivity) getActivity();
    }



}
