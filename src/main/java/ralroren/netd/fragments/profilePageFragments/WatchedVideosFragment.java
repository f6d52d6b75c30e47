/*
 * Shows the videos in the user's watch history inside the profile page. getContents sends the
 * given ids to the delivery service as an _id $in query, parses data.items of the answer into
 * VideoBox objects and hands them to populateRecyclerView. That method fills each video's display
 * fields from its nested JSON and appends it to the list bound to the adapter. The list and
 * adapter are created anew in onCreateView, so a recreated view starts empty, while repeated
 * getContents calls on the same view add to what is already there.
 */
package ralroren.netd.fragments.profilePageFragments;

import android.graphics.PorterDuff;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import ralroren.netd.R;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.models.VideoBox;
import ralroren.netd.models.responseModels.ItemsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WatchedVideosFragment extends Fragment {

    private RecyclerView watchedVideosFragmentRcView;
    /**
     * Created in createWatchedVideosFragmentRecyclerView and shared by reference with the adapter,
     * so items added here appear after notifyDataSetChanged.
     */
    private ArrayList<Object> watchedVideosFragmentRVDataSet;
    private MultipleTypeRecyclerViewAdapter watchedVideosFragmentRcViewAdapter;
    private ProgressBar progressBar;
    private AppCompatActivity activity;
    private View watchedVideosFragmentView;
    private Gson gson;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        watchedVideosFragmentView = inflater.inflate(R.layout.fragment_profile_submenu_layout, container, false);
        gson = new Gson();
        progressBar = (ProgressBar) watchedVideosFragmentView.findViewById(R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        createWatchedVideosFragmentRecyclerView();
        return watchedVideosFragmentView;
    }


    private void createWatchedVideosFragmentRecyclerView() {
        watchedVideosFragmentRVDataSet = new ArrayList<>();
        watchedVideosFragmentRcView = (RecyclerView) watchedVideosFragmentView.findViewById(R.id.profile_page_recyclerview);
        watchedVideosFragmentRcView.setHasFixedSize(true);
        watchedVideosFragmentRcView.setNestedScrollingEnabled(false);
        // The activity stored by setActivity is used here as the context for the layout manager
        // and the adapter.
        watchedVideosFragmentRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));
        watchedVideosFragmentRcViewAdapter = new MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), watchedVideosFragmentRVDataSet);
        watchedVideosFragmentRcView.setAdapter(watchedVideosFragmentRcViewAdapter);
    }


    /**
     * Loads the watched videos with the given ids. It returns at once if the fragment is detached,
     * and without network it only shows an alert.
     */
    public void getContents(final ArrayList<String> watchedItems) {

        if (!isAdded()) { // the profile was closed before the ids came
            return;
        }
        if (!NetDApplication.getInstance().isNetworkConnected()) {
            NetDApplication.showAlertDialog(getAppCompatActivity());
        } else {

            progressBar.setVisibility(View.VISIBLE);

            // For example, ids "v1" and "v2" give the body {"where":{"_id":{"$in":["v1","v2"]}}}.
            String in[] = new String[watchedItems.size()];

            for (int i = 0; i < watchedItems.size(); i++) {
                in[i] = watchedItems.get(i);
            }

            JsonObject json = new JsonObject();
            JsonObject where = new JsonObject();
            JsonObject id = new JsonObject();
            id.add("$in", gson.toJsonTree(in));
            where.add("_id", id);
            json.add("where", where);

            Call<ItemsResponse> call = NetDApplication.deliveryService.getWatchedContents(json,getString(R.string.android_basic_auth_str));

            call.enqueue(new Callback<ItemsResponse>() {

                @Override
                public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {

                    if (!isAdded()) { // the profile was closed before the answer came
                        return;
                    }
                    // A response with no body leaves the list as it is.
                    if (response.body() == null) {
                        progressBar.setVisibility(View.GONE);
                        return;
                    }
                    // The data object is turned into a JSON tree so that its items array can be
                    // parsed as a list of VideoBox.
                    JsonElement itemsJson = gson.toJsonTree(response.body().getData()).getAsJsonObject().get("items");

                    Type listType = new TypeToken<ArrayList<VideoBox>>() {
                    }.getType();

                    ArrayList<VideoBox> videoList = new Gson().fromJson(itemsJson, listType);

                    // In this path the progress bar is hidden by populateRecyclerView, at its end.
                    populateRecyclerView(videoList);
                }

                // On failure a log entry is written and the progress bar is hidden.
                @Override
                public void onFailure(Call<ItemsResponse> call, Throwable t) {
                    Log.e("failed", t.toString());
                    progressBar.setVisibility(View.GONE);
                }

            });

        }
    }

    /**
     * Fills display fields on each video and appends it to the list, then hides the spinner and
     * refreshes the adapter. Videos whose getVideo() is null are skipped.
     */
    public void populateRecyclerView(ArrayList<VideoBox> videoList){

        for (VideoBox v : videoList) {

            if (v.getVideo() != null) {
                JsonObject video = gson.toJsonTree(v.getVideo()).getAsJsonObject();
                // A missing duration or video path leaves the default 0 or "".
                int videoDuration = 0;
                String videoPath = "";
                try {
                    videoDuration = video.get("duration").getAsInt();
                } catch (Exception e) {
                }
                try {
                    // Only the first entry of video_paths is used.
                    videoPath = video.get("video_paths").getAsJsonArray().get(0).getAsJsonObject().get("value").getAsString();
                } catch (Exception e) {
                }
                // sys holds the publish and modification fields read further down.
                JsonObject sys = gson.toJsonTree(v.getSys()).getAsJsonObject();
                JsonObject channel = null;
                try {
                    JsonObject relation = gson.toJsonTree(v.getRelations()).getAsJsonObject();
                    // If relations or its channel object is missing, channel stays null, and the
                    // shared try block below then stops at its first line.
                    channel = relation.getAsJsonObject("channel").getAsJsonObject();
                } catch (Exception e) {
                }

                JsonObject imageObject = null;
                try {
                    // With no images, imageObject stays null and the thumbnail id below falls back
                    // to "".
                    imageObject = gson.toJsonTree(v.getImages().get(0)).getAsJsonObject();
                } catch (Exception e) {

                }

                // Ancestors whose type is neither category nor channel are ignored. A channel
                // ancestor supplies only its title and self path, not its id.
                JsonArray ancestors = gson.toJsonTree(v.getAncestors()).getAsJsonArray();
                String categoryTitle = "";
                String channelTitle = "";
                String channelSelfPath = "";
                String categoryId = "";
                String categorySelfPath = "";

                // the last category and channel ancestors win
                for (int i = 0; i < ancestors.size(); i++) {
                    if (ancestors.get(i).getAsJsonObject().get("type").getAsString().equals("category")) {
                        categoryTitle = ancestors.get(i).getAsJsonObject().get("title").getAsString();
                        categoryId = ancestors.get(i).getAsJsonObject().get("_id").getAsString();
                        categorySelfPath = ancestors.get(i).getAsJsonObject().get("self_path").getAsString();
                    } else if (ancestors.get(i).getAsJsonObject().get("type").getAsString().equals("channel")) {
                        channelTitle = ancestors.get(i).getAsJsonObject().get("title").getAsString();
                        channelSelfPath = ancestors.get(i).getAsJsonObject().get("self_path").getAsString();
                    }
                }

                String contentImageId = "";
                String profileImageId = "";
                String publishedAt = "";
                String modifiedBy = "";
                String modifiedAt = "";

                // The content image has its own try block. The other four share one, so the first
                // failure leaves every later field empty. For example, a null channel also leaves
                // publishedAt, modifiedBy and modifiedAt as "".
                try {
                    contentImageId = imageObject.get("_id").getAsString();
                } catch (Exception e) {
                }
                try {
                    // The channel's profile image is the first entry of the channel relation's
                    // images array.
                    profileImageId = channel.get("images").getAsJsonArray().get(0).getAsJsonObject().get("_id").getAsString();
                    publishedAt = sys.get("published_at").getAsString();
                    modifiedBy = sys.get("modified_by").getAsString();
                    modifiedAt = sys.get("modified_at").getAsString();
                } catch (Exception e) {

                }

                v.setChannelTitle(channelTitle);
                v.setTitle(v.getTitle());
                v.setCategoryTitle(categoryTitle);
                v.setCategoryId(categoryId);
                v.setCategorySelfPath(categorySelfPath);
                // The duration read above, in whatever unit the service sends, is passed to
                // formatDuration for display.
                v.setContentDuration(NetDApplication.formatDuration(videoDuration));
                // The two image URLs use different size segments, 192x151 for the channel profile
                // image and 450x270 for the thumbnail; an empty id leaves the URL ending in the
                // slash.
                v.setProfileImageUrl(getString(R.string.image_base_url)+ "192x151/" + profileImageId);
                v.setThumbnailImageUrl(getString(R.string.image_base_url)+ "450x270/" + contentImageId);
                v.setChannelSelfPath(channelSelfPath);
                // The first video path read above is passed through buildMediaUrl before it is
                // stored.
                v.setVideoPath(NetDApplication.getInstance().buildMediaUrl(videoPath));

                // The same VideoBox object that was parsed is changed in place and added, not a
                // copy.
                watchedVideosFragmentRVDataSet.add(v);
            }
        }

        // The spinner is hidden even when every video was skipped, so an empty answer still ends
        // the loading state.
        progressBar.setVisibility(View.GONE);
        watchedVideosFragmentRcViewAdapter.notifyDataSetChanged();

    }

    public AppCompatActivity getAppCompatActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }
}
