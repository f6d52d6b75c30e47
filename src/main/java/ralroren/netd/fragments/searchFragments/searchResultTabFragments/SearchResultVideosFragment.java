/*
 * Shows the video results of a search. getSearchData clears the shared row list, shows the
 * progress bar and records the query, then sends one request for up to 60 video items. When the
 * newest answer arrives, the callback reads "count" and "items" from a Gson tree.
 * populateRecyclerView fills each VideoBox's display fields and appends it to the list the adapter
 * was built on, and the count goes to SearchActivity. onCreateView must run before getSearchData,
 * since it creates the list, the progress bar and the adapter.
 */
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

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import ralroren.netd.R;
import ralroren.netd.activities.SearchActivity;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.models.VideoBox;
import ralroren.netd.models.responseModels.ItemsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * this class is a fragment of SearchActivity
 * which displays video search results
 */
public class SearchResultVideosFragment extends Fragment {

    private View searchResultTabFragmentView;
    private AppCompatActivity activity;
    private RecyclerView searchResultRcView;
    private ArrayList<Object> searchResultRVDataSet;
    private MultipleTypeRecyclerViewAdapter searchResultRcViewAdapter;
    private ProgressBar progressBar;
    private Gson gson;
    /**
     * Latest query asked for; the callback compares its own query with it, so only the newest
     * search fills the list.
     */
    private String selectedQuery;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        searchResultTabFragmentView = inflater.inflate(R.layout.fragment_search_channel_result_layout, container, false);
        gson = new Gson();
        progressBar = (ProgressBar) searchResultTabFragmentView.findViewById(R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        createSearchRecyclerView();
        return searchResultTabFragmentView;
    }

    /**
     * Needs the view created first: the row list and progress bar used here are set up in
     * onCreateView.
     */
    public void getSearchData(final String query) {
        searchResultRVDataSet.clear();
        progressBar.setVisibility(View.VISIBLE);
        selectedQuery = query;

        // Uri.encode keeps spaces and '&' in the query from breaking the query string; skip=0 and
        // limit=60 ask only for the first 60 videos.
        String urlToSearch = getString(R.string.delivery_base_url) + getString(R.string.simple_search_txt)
                + Uri.encode(query) + "&skip=0&limit=60&types=video";

        Call<ItemsResponse> call = NetDApplication.deliveryService.getDataSource(getString(R.string.android_basic_auth_str), urlToSearch);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                // An answer that comes after the screen was left, or after a newer search started,
                // is left unused.
                if (!isAdded() || !query.equals(selectedQuery)) {
                    return;
                }
                if (response.isSuccessful()) {
                    // The untyped data is turned into a JSON tree so "count" and "items" can be
                    // read by key.
                    JsonObject jsonObject = gson.toJsonTree(response.body().getData()).getAsJsonObject();
                    // The total is taken as the server reports it, not as the size of the parsed
                    // list.
                    int resultCount = jsonObject.get("count").getAsInt();
                    Type listType = new TypeToken<ArrayList<VideoBox>>() {
                    }.getType();
                    ArrayList<VideoBox> videoList = new Gson().fromJson(jsonObject.get("items"), listType);

                    searchResultRVDataSet.clear();
                    populateRecyclerView(videoList);

                    //update result counts to result text
                    ((SearchActivity) getActivity()).updateResultCountNumbers(0, resultCount);
                } else {
                    Log.e("getSearchData Video", "response unsuccessful code: " + response.code());
                    // The list was already cleared when the search started, so an error leaves it
                    // empty and only the bar is hidden.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                // On a failed call the bar is hidden and the list stays empty.
                Log.e("onFailure", t.toString());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills each VideoBox's channel, category, duration, image and media URL fields, as
     * WatchedVideosFragment does. VideoBoxes with a null video are skipped.
     */
    private void populateRecyclerView(ArrayList<VideoBox> videoList) {
        for (VideoBox v : videoList) {
            if (v.getVideo() == null) {
                continue;
            }
            // Duration and the first video path are read without a try, unlike the channel and
            // image below, which are optional.
            JsonObject video = gson.toJsonTree(v.getVideo()).getAsJsonObject();
            int videoDuration = video.get("duration").getAsInt();
            String videoPath = video.get("video_paths").getAsJsonArray().get(0).getAsJsonObject().get("value").getAsString();
            JsonObject channel = null;
            try {
                // Any exception here (no relations, or no "channel" object) leaves channel null,
                // which the profile image read below relies on.
                channel = gson.toJsonTree(v.getRelations()).getAsJsonObject().getAsJsonObject("channel");
            } catch (Exception e) {
            }
            JsonObject imageObject = null;
            // A missing or empty image list leaves imageObject null.
            try {
                imageObject = gson.toJsonTree(v.getImages().get(0)).getAsJsonObject();
            } catch (Exception e) {
            }

            // the last category and channel ancestors win
            JsonArray ancestors = gson.toJsonTree(v.getAncestors()).getAsJsonArray();
            // Empty defaults keep the fields non-null when an ancestor kind is absent.
            String categoryTitle = "", channelTitle = "", channelSelfPath = "", categoryId = "", categorySelfPath = "";
            // For ancestors [category A, channel B, category C], the result is category C and
            // channel B.
            for (int i = 0; i < ancestors.size(); i++) {
                JsonObject ancestor = ancestors.get(i).getAsJsonObject();
                if (ancestor.get("type").getAsString().equals("category")) {
                    categoryTitle = ancestor.get("title").getAsString();
                    categoryId = ancestor.get("_id").getAsString();
                    categorySelfPath = ancestor.get("self_path").getAsString();
                } else if (ancestor.get("type").getAsString().equals("channel")) {
                    channelTitle = ancestor.get("title").getAsString();
                    channelSelfPath = ancestor.get("self_path").getAsString();
                }
            }

            String contentImageId = "";
            String profileImageId = "";
            // Both ids share one try: if the content image is missing, the exception also skips
            // the profile read, so both stay "" even when the channel has an image.
            try {
                contentImageId = imageObject.get("_id").getAsString();
                profileImageId = channel.get("images").getAsJsonArray().get(0).getAsJsonObject().get("_id").getAsString();
            } catch (Exception e) {
            }

            v.setChannelTitle(channelTitle);
            v.setCategoryTitle(categoryTitle);
            v.setCategoryId(categoryId);
            v.setCategorySelfPath(categorySelfPath);
            v.setContentDuration(NetDApplication.formatDuration(videoDuration));
            // The image URL is base + size segment + id; with an empty id it ends in "192x151/".
            v.setProfileImageUrl(getString(R.string.image_base_url) + "192x151/" + profileImageId);
            v.setThumbnailImageUrl(getString(R.string.image_base_url) + "450x270/" + contentImageId);
            v.setChannelSelfPath(channelSelfPath);
            v.setVideoPath(NetDApplication.getInstance().buildMediaUrl(videoPath));
            searchResultRVDataSet.add(v);
        }

        // The bar is hidden and the adapter notified once, after the whole list is filled.
        progressBar.setVisibility(View.GONE);
        searchResultRcViewAdapter.notifyDataSetChanged();
    }

    private void createSearchRecyclerView() {
        searchResultRVDataSet = new ArrayList<>();
        searchResultRcView = (RecyclerView) searchResultTabFragmentView.findViewById(R.id.search_result_fragment_recycler_view);
        searchResultRcView.setHasFixedSize(true);
        // Turns off the RecyclerView's nested scrolling, so it doesn't take part in a parent's
        // nested scroll.
        searchResultRcView.setNestedScrollingEnabled(false);
        searchResultRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));
        // The adapter keeps this same list object; later clear and add calls plus
        // notifyDataSetChanged update the rows, so the field must not be replaced with a new list.
        searchResultRcViewAdapter = new MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), searchResultRVDataSet);
        searchResultRcView.setAdapter(searchResultRcViewAdapter);
    }

    //get parent Activity (a page that the fragment manager restores, e.g. after rotation, gets no
    // setActivity)
    public AppCompatActivity getAppCompatActivity() {
        // Falls back to the host activity when setActivity was not called.
        return activity != null ? activity : (AppCompatActivity) getActivity();
    }

    /**
     * Called before the fragment's view is created; without it the RecyclerView setup uses the
     * fragment's host activity.
     */
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }
}
