package ralroren.netd.fragments.searchFragments.searchResultTabFragments;

import android.graphics.PorterDuff;
import android.net.Uri;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.gemius.sdk.audience.AudienceEvent;
import com.gemius.sdk.audience.BaseEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import ralroren.netd.R;
import ralroren.netd.activities.SearchActivity;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.models.ChannelItem;
import ralroren.netd.models.responseModels.ItemsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * this class is a fragment of SearchActivity
 * which displays channel search results
 */
public class SearchResultChannelsFragment extends Fragment {


    private View searchResultTabFragmentView;


    private AppCompatActivity activity;

    private String selectedQuery;
    private String profileImageId;
    private RecyclerView searchResultRcView;
    private ArrayList<Object> searchResultRVDataSet;
    private MultipleTypeRecyclerViewAdapter searchResultRcViewAdapter;
    private ScrollView searchResultScrollView;

    private ArrayList<ChannelItem> resultsList;

    private Gson gson;

    //paginaton related variables
    private RelativeLayout loadingLayout;
    private ProgressBar progressBar;
    private int currentSkip = 0 ;
    private String urlToSearch;




    public SearchResultChannelsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Must run before createSearchRecyclerView and getSearchData, which look up views inside
        // this layout.
        searchResultTabFragmentView = inflater.inflate(R.layout.fragment_search_channel_result_layout,container,false);


        // variable declaration
        gson = new Gson();
        // resultsList is created here, but results are written to searchResultRVDataSet instead.
        resultsList = new ArrayList<>();
        progressBar = (ProgressBar) searchResultTabFragmentView.findViewById(R.id.progress_bar);
        // Tints the spinner with the primary colour so it matches the app theme.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        loadingLayout = (RelativeLayout) searchResultTabFragmentView.findViewById(R.id.pagination_loading_layout);


        // bind items from searchResultTabFragmentView to create recycler view components
        createSearchRecyclerView();


        // send page view action
        sendGemiusPageView();
        // The page view is sent each time the view is created, so returning to this tab from the
        // back stack counts again.
        sendAnalyticsPageView();



        return searchResultTabFragmentView;
    }

    /**
     * The URL is stored under "urlToSearch", but getSearchData builds its own URL from the query
     * instead.
     */
    public static  SearchResultChannelsFragment newInstance(String url){
        Bundle args = new Bundle();
        SearchResultChannelsFragment fragment = new SearchResultChannelsFragment();
        args.putString("urlToSearch", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    // send gemius Page view action
    private void sendGemiusPageView() {
        // Any failure while building or sending the event is only logged, so tracking can never
        // crash the screen.
        try {
            AudienceEvent audienceEventSearchResultScreen = new AudienceEvent(
                    getAppCompatActivity());
            audienceEventSearchResultScreen.setHitCollectorHost("http://gatr.hit.gemius.pl/");
            audienceEventSearchResultScreen
                    .setScriptIdentifier("YOUR_GEMIUS_SCRIPT_IDENTIFIER");
            audienceEventSearchResultScreen.setEventType(BaseEvent.EventType.FULL_PAGEVIEW);
            audienceEventSearchResultScreen.addExtraParameter("Page Identifier",
                    getString(R.string.searchResultScreen));

            audienceEventSearchResultScreen.sendEvent();

        } catch (Exception e) {
            Log.e("sendGemiusAction", e.toString());
        }
    }

    // send analytics Page view action
    private void sendAnalyticsPageView() {
        NetDApplication.getInstance().getDefaultTracker()
                .setScreenName(getString(R.string.searchResultScreen));
        NetDApplication.getInstance().getDefaultTracker().send(
                new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Must be called after onCreateView, because it uses progressBar, the data set and the adapter
     * made there.
     */
    public void getSearchData(final String query) {
        searchResultRVDataSet.clear();

        progressBar.setVisibility(View.VISIBLE);
        // This second clear repeats the first one and changes nothing.
        searchResultRVDataSet.clear();


        selectedQuery = query;
        urlToSearch = getString(R.string.delivery_base_url) + getString(R.string.simple_search_txt);

        // currentSkip is never changed, so each request asks for the first 60 channels, e.g.
        // skip=0&limit=60. The query is URL encoded.
        urlToSearch += Uri.encode(selectedQuery) + "&skip=" + currentSkip
                + "&limit=60&types=channel";



        // The request is asynchronous. The callback may run after the fragment has been detached
        // or after a newer search has started; such an answer is left unused.
        final Call<ItemsResponse> call = NetDApplication.deliveryService.getDataSource(getString(R.string.android_basic_auth_str), urlToSearch);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                if (!isAdded() || !query.equals(selectedQuery)) {
                    return;
                }
                // On an unsuccessful response the progress bar is hidden and the list stays empty.
                if (response.isSuccessful()) {



                    // convert response body to gson object
                    JsonObject jsonObject = gson.toJsonTree(response.body().getData()).getAsJsonObject();


                    // get results total count

                    int resultCount = jsonObject.get("count").getAsInt();


                    // If the response has no "count" or "items" key, the line above or the loop
                    // below throws inside the callback.
                    JsonElement channelVerticalItemsJson = jsonObject.get("items");


                    Type listType = new TypeToken<ArrayList<ChannelItem>>() {
                    }.getType();
                    ArrayList<ChannelItem> channelItemsList = new Gson().fromJson(channelVerticalItemsJson, listType);
                    searchResultRVDataSet.clear();

                    for (ChannelItem chi : channelItemsList) {

                        // separate images to get 192x151 image for item container

                        if(chi.getImages()==null){
                            // With no images the URL ends in "192x151/" with no image id.
                            profileImageId = "";
                        }else{
                            try{
                                // Only the first image is used. An empty image list throws here
                                // and falls back to an empty id.
                                JsonObject jsonObjectImage = gson.toJsonTree(chi.getImages().get(0)).getAsJsonObject();
                                profileImageId = jsonObjectImage.get("_id").getAsString();
                            }catch (Exception e){
                                profileImageId = "";
                            }
                        }


                        //get follow count
                        int followerCount = 0;
                        try{
                            JsonObject followerCountObject =  gson.toJsonTree(chi.getInteractions()).getAsJsonObject();
                            // The follower count is read from interactions.follow.total and stays
                            // 0 if any part of that path is missing.
                            followerCount = followerCountObject.get("follow").getAsJsonObject().get("total").getAsInt();

                        }catch (Exception e){/*if follow object not existing in response*/}



                        String profileImageUrl  = getString(R.string.image_base_url) + "192x151/" + profileImageId;

                        // The last constructor argument is always an empty string.
                        searchResultRVDataSet.add(new ChannelItem(chi.get_id(),
                                chi.getTitle(),
                                profileImageUrl,
                                followerCount,
                                chi.getSelf_path(),
                                ""));

                    }

                    // notify adapter
                    searchResultRcViewAdapter.notifyDataSetChanged();

                    //remove loading bar
                    progressBar.setVisibility(View.GONE);

                    //update result counts to result text
                    ((SearchActivity) getActivity()).updateResultCountNumbers(1, resultCount);

                }else{
                    // Only the status code is logged, and the loading bar is hidden.
                    Log.e("getSearchData Channel", "response unsuccessful code: " + response.code());
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                // Network failures are only logged, and the progress bar is hidden.
                Log.e("onFailure", t.toString());
                progressBar.setVisibility(View.GONE);
            }
        });
    }



    /**
     * The list starts empty and is filled later by getSearchData.
     */
    private void createSearchRecyclerView() {


        this.searchResultRVDataSet = new ArrayList<>();



        //variable declaration
        searchResultRcView = (RecyclerView) searchResultTabFragmentView.findViewById(R.id.search_result_fragment_recycler_view);


        //make recycler view non scrollable to scroll whole search page
        searchResultRcView.setHasFixedSize(true);
        searchResultRcView.setNestedScrollingEnabled(false);
        // The layout manager gets the host activity unless setActivity ran before onCreateView.
        searchResultRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));


        //create adapter object of  RecyclerView
        searchResultRcViewAdapter = new MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), searchResultRVDataSet);

        //set Adapter to recycler view
        searchResultRcView.setAdapter(searchResultRcViewAdapter);



    }








    //get parent Activity (a page that the fragment manager restores, e.g. after rotation, gets no
    // setActivity)
    public AppCompatActivity getAppCompatActivity() {
        return activity != null ? activity : (AppCompatActivity) getActivity();
    }

    /**
     * Called before the fragment's view is created; without it the RecyclerView setup uses the
     * fragment's host activity.
     */
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the number of channel rows, not videos. It throws if called before onCreateView.
     */
    public int getVideoCount() {
        return this.searchResultRVDataSet.size();
    }
}
