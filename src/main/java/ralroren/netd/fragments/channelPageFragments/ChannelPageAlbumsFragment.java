/*
 * Loads a channel's albums lazily, only once the tab becomes visible and an activity is known.
 * onCreateView reads the "selfPath" and "tabType" arguments, sets the activity and finds the
 * views. It then calls setUserVisibleHint itself if the page is already visible.
 * setUserVisibleHint builds the data source URL and calls getDataSource at most once, guarded by
 * isPageLoaded. The answer's items become one horizontal section of album tiles in the recycler
 * view.
 */
package ralroren.netd.fragments.channelPageFragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import ralroren.netd.R;
import ralroren.netd.activities.ChannelPageActivity;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.models.horizontalCollectionsModel.HorizontalSectionDataModel;
import ralroren.netd.models.horizontalCollectionsModel.RecAlbumsBox;
import ralroren.netd.models.responseModels.ItemsResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelPageAlbumsFragment extends Fragment {

    private View channelAlbumsFragmentView;
    private AppCompatActivity activity;

    private ArrayList<Object> albumsMenuRecyclerViewDataSet;

    private ProgressBar progressBar; //view

    private RecyclerView albumsMenuRcView; //view
    private MultipleTypeRecyclerViewAdapter albumsMenuRcViewAdapter; //adapter

    private String channelSelfPath; //inherited channel self path
    /**
     * The second segment of the path split on "/". For "/music/rock" the split gives ["", "music",
     * "rock"], so this is "music". The path needs at least one slash, or index 1 does not exist.
     */
    private String categorySelfPath;
    private String tabType; //inherited tabtype

    private String urlToRequest;
    private Gson gson;

    private boolean isPageLoaded; //request calisildi mi

    private RelativeLayout masterheadAdContainer;
    private RelativeLayout footerAdContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        channelAlbumsFragmentView = inflater.inflate(R.layout.fragment_channel_page, container, false);

        gson = new Gson();

        // The activity is set before the visibility check below, because setUserVisibleHint skips
        // loading while it is null.
        setActivity(ChannelPageActivity.getInstance());

        channelSelfPath = getArguments().getString("selfPath");
        categorySelfPath = channelSelfPath.split("/")[1];

        tabType = getArguments().getString("tabType");

        progressBar = (ProgressBar) channelAlbumsFragmentView.findViewById(R.id.progress_bar);
        // MULTIPLY tints the spinner's indeterminate drawable with the primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        masterheadAdContainer = (RelativeLayout) channelAlbumsFragmentView.findViewById(R.id.rl_masthead_ad_container);
        footerAdContainer = (RelativeLayout) channelAlbumsFragmentView.findViewById(R.id.rl_footer_ad_container);

        // The pager can show this page before its view exists (the support ViewPager does so for
        // the page it shows first): that hint found no activity, so the load starts here.
        if( getUserVisibleHint() ){
            setUserVisibleHint(true);
        }

        return channelAlbumsFragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The super call comes first, so getUserVisibleHint reports the new value to any later
        // reader.
        super.setUserVisibleHint(isVisibleToUser);
        if( isVisibleToUser ){
            // Skips loading while activity is still null. onCreateView then calls this again.
            if( !isPageLoaded && activity != null){
                //initialize fragment tab contents
                urlToRequest = getString(R.string.delivery_base_url) + "datasources/list/result?&skip=0&limit=100&path_starts_with=" + channelSelfPath
                        + "&type=" + tabType + "&sort_field=&expand_relations=true";
                // Example URL: with selfPath "/music/rock" and tabType "album", the query ends in
                // "path_starts_with=/music/rock&type=album&sort_field=&expand_relations=true".
                // Neither value is URL-encoded.
                getDataSource(urlToRequest);

                // The flag is set once the request is sent, not when it succeeds. Later swipes
                // back to this tab therefore never send another request.
                isPageLoaded = true;
            }
        }
    }

    /**
     * Shows the progress bar and sends the data source request. A successful answer's albums are
     * shown as one horizontal section of RecAlbumsBox tiles, and the progress bar goes.
     */
    private void getDataSource(String url) {
            // Each call starts a new list, so the adapter built for the answer sees only this
            // request's section.
            albumsMenuRecyclerViewDataSet = new ArrayList<>();

            progressBar.setVisibility(View.VISIBLE);

            Call<ItemsResponse> call = NetDApplication.deliveryService.getDataSource(getString(R.string.android_basic_auth_str), url);
            call.enqueue(new Callback<ItemsResponse>() {
                @Override
                public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                    if (!isAdded()) { // the page was closed before the answer came
                        return;
                    }
                    if (response.isSuccessful()) {
                        ArrayList<RecAlbumsBox> albums = new ArrayList<>();
                        // The data is expected to hold an "items" array. Each item must have
                        // string "title" and "description" fields, or getAsString throws inside
                        // the callback.
                        for (JsonElement album : gson.toJsonTree(response.body().getData()).getAsJsonObject().get("items").getAsJsonArray()) {
                            albums.add(new RecAlbumsBox(album.getAsJsonObject().get("title").getAsString(), album.getAsJsonObject().get("description").getAsString()));
                        }
                        HorizontalSectionDataModel section = new HorizontalSectionDataModel();
                        section.setHeaderTitle(getString(R.string.channel_tab_albums));
                        section.setAllItemsInSection(albums);
                        albumsMenuRecyclerViewDataSet.add(section);
                        // The recycler view, its layout manager and the adapter are all set up
                        // here, only after a successful answer. Until then the list has no
                        // adapter.
                        albumsMenuRcView = (RecyclerView) channelAlbumsFragmentView.findViewById(R.id.channel_page_recycler_view);
                        albumsMenuRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));
                        albumsMenuRcViewAdapter = new MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), albumsMenuRecyclerViewDataSet);
                        albumsMenuRcView.setAdapter(albumsMenuRcViewAdapter);
                        // The spinner is hidden only on this path, after the adapter is attached.
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ItemsResponse> call, Throwable t) {
                }
            });
    }

    /**
     * Returns the activity set in onCreateView; it is null before that.
     */
    public AppCompatActivity getAppCompatActivity() {
        return this.activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }
}
