/*
 * Shows the channels the signed-in user follows as a list inside the profile page.
 * getFollowInteractionId asks the management service for the user's follow interactions on the
 * given channel ids and stores each channel's interaction id in contentInteractionMap. Only when
 * at least one interaction is found does it call getContents, which fetches the channels
 * themselves from the delivery service and appends one ChannelItem per channel to the list bound
 * to the adapter. The static ChannelPageActivity.isUnFollowClicked flag, shared with the channel
 * page, makes the next response replace the list and bind a new adapter instead of appending. The
 * request callbacks use the progress bar and adapter built in onCreateView.
 */
package ralroren.netd.fragments.profilePageFragments;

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

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import ralroren.netd.R;
import ralroren.netd.activities.ChannelPageActivity;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.models.ChannelItem;
import ralroren.netd.models.responseModels.ItemsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.SessionManager;

public class FollowListFragment extends Fragment {


    private RecyclerView followedItemsRcView;
    private ProgressBar progressBar;
    private MultipleTypeRecyclerViewAdapter followedItemsRcAdapter;
    /**
     * The adapter keeps a reference to this exact list object, so whenever the field is reassigned
     * a new adapter has to be built on it, as createFollowListRecyclerView does, or the screen
     * keeps showing the old list.
     */
    private ArrayList<Object> followListRecyclerViewDataSet = new ArrayList<>();
    /**
     * Overwritten for each channel in a response: it holds the id of the first image of the
     * channel processed last, or "" when that channel had no images.
     */
    private String profileImageId;
    private AppCompatActivity activity;
    private View followListFragmentView;
    private Gson gson;
    private String followInteractionId;
    private SessionManager session;
    /**
     * Maps a channel id to the id of the user's follow interaction with it. getFollowInteractionId
     * fills it and getContents reads it; this class adds entries but never removes them.
     */
    private HashMap<String, String> contentInteractionMap = new HashMap<String, String>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        followListFragmentView = inflater.inflate(R.layout.fragment_profile_submenu_layout, container, false);
        gson = new Gson();
        progressBar = (ProgressBar) followListFragmentView.findViewById(R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        // The session supplies the user id that getFollowInteractionId puts in its query as
        // subject_id.
        session = new SessionManager(getAppCompatActivity());
        createFollowListRecyclerView();
        return followListFragmentView;
    }

    private void createFollowListRecyclerView() {
        // While an unfollow is pending, the list is kept, because this method is also called from
        // onResponse right after that response has filled a fresh list.
        if (!ChannelPageActivity.isUnFollowClicked)
            followListRecyclerViewDataSet = new ArrayList<>();

        followedItemsRcView = (RecyclerView) followListFragmentView.findViewById(R.id.profile_page_recyclerview);
        followedItemsRcView.setHasFixedSize(true);
        followedItemsRcView.setNestedScrollingEnabled(false);
        followedItemsRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));
        // setActivity has to have stored the activity before this runs, since the same activity is
        // passed to the layout manager and to the adapter.
        followedItemsRcAdapter = new MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), followListRecyclerViewDataSet);
        followedItemsRcAdapter.setFollowedChannelList(true);
        followedItemsRcView.setAdapter(followedItemsRcAdapter);

    }


    /**
     * Fetches the channels whose ids are given and appends them to the displayed list. It does
     * nothing if the fragment is detached, and only shows an alert when there is no network.
     */
    public void getContents(final ArrayList<String> followItems) {

        if (!isAdded()) { // the profile was closed before the ids came
            return;
        }
        if (!NetDApplication.getInstance().isNetworkConnected()) {
            NetDApplication.showAlertDialog(getAppCompatActivity());
        } else {

            progressBar.setVisibility(View.VISIBLE);

            // Copies the ids into an array so that Gson writes them as a JSON array. For example,
            // ids "a" and "b" give the body {"where":{"_id":{"$in":["a","b"]}}}.
            String in[] = new String[followItems.size()];

            for (int i = 0; i < followItems.size(); i++) {
                in[i] = followItems.get(i);
            }

            JsonObject json = new JsonObject();
            JsonObject where = new JsonObject();
            JsonObject id = new JsonObject();
            id.add("$in", gson.toJsonTree(in));
            where.add("_id", id);
            json.add("where", where);


            // The progress bar shown above is hidden in onResponse and onFailure.
            Call<ItemsResponse> call = NetDApplication.deliveryService.getFollowedContents(json, getString(R.string.android_basic_auth_str));

            call.enqueue(new Callback<ItemsResponse>() {
                @Override
                public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {

                    if (!isAdded()) { // the profile was closed before the answer came
                        return;
                    }
                    // Reads data.items from the body. A response with no body, such as an error
                    // status, leaves the list as it is.
                    if (response.body() == null) {
                        progressBar.setVisibility(View.GONE);
                        return;
                    }
                    JsonElement itemsJson = gson.toJsonTree(response.body().getData()).getAsJsonObject().get("items");
                    String profileImageUrl;

                    // A pending unfollow makes this response start from an empty list, so the
                    // unfollowed channel drops out instead of the old entries staying and the new
                    // ones being added after them.
                    if(ChannelPageActivity.isUnFollowClicked){
                        followListRecyclerViewDataSet = new ArrayList<>();
                    }

                    Type listType = new TypeToken<ArrayList<ChannelItem>>() {
                    }.getType();

                    ArrayList<ChannelItem> channelItemsList = new Gson().fromJson(itemsJson, listType);

                    for(ChannelItem chi : channelItemsList){

                        // The profile image is taken from the first element of images; its _id
                        // becomes part of the image URL.
                        if(chi.getImages() != null  && chi.getImages().size() >= 1){
                            JsonObject profileImageObject = gson.toJsonTree(chi.getImages().get(0)).getAsJsonObject();
                            profileImageId = profileImageObject.get("_id").getAsString();
                        } else{
                            profileImageId = "";
                        }

                        int followerCount = 0;

                        try{
                            // Reads interactions.follow.total; if any level is missing, the
                            // exception is swallowed and the count stays 0.
                            followerCount = gson.toJsonTree(chi.getInteractions()).getAsJsonObject().get("follow").getAsJsonObject().get("total").getAsInt();
                        }catch(Exception e){

                        }
                        // For example, an image id "x" gives image_base_url + "192x151/x"; with no
                        // image the URL ends in "192x151/".
                        profileImageUrl = getString(R.string.image_base_url) + "192x151/" + profileImageId;
                        String followInteractionId = "";

                        // Channels that have no entry in the map get "" as their follow
                        // interaction id.
                        if(contentInteractionMap.containsKey(chi.get_id())){
                            followInteractionId = contentInteractionMap.get(chi.get_id());
                        }

                        followListRecyclerViewDataSet.add(new ChannelItem(chi.get_id(), chi.getTitle(), profileImageUrl, followerCount, chi.getSelf_path(), followInteractionId));

                    }

                    // The adapter is rebuilt before the flag is cleared. With the flag already
                    // false, createFollowListRecyclerView would replace the list just filled with
                    // an empty one.
                    if(ChannelPageActivity.isUnFollowClicked){
                        createFollowListRecyclerView();
                        ChannelPageActivity.isUnFollowClicked = false;
                    }

                    followedItemsRcAdapter.notifyDataSetChanged();

                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ItemsResponse> call, Throwable t) {
                    // On failure the list is left unchanged; only the spinner is hidden.
                    progressBar.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Starts the load: it looks up the user's "follow" interactions whose content_id is one of the
     * given channel ids, then calls getContents with the same ids.
     */
    public String getFollowInteractionId(final ArrayList<String> channelIds){

        String in[] = new String[channelIds.size()];

        for (int i = 0; i < channelIds.size(); i++) {
            in[i] = channelIds.get(i);
        }

        JsonObject json = new JsonObject();
        JsonObject where = new JsonObject();
        JsonObject id = new JsonObject();
        id.add("$in", gson.toJsonTree(in));
        where.addProperty("type", "follow");
        where.addProperty("subject_id", session.getUserId());
        where.add("content_id", id);
        json.add("where", where);

        // This call authenticates with a Bearer app token, whereas getContents uses the basic auth
        // string resource.
        Call<ItemsResponse> call = NetDApplication.managementService.checkChannelIsFollowed(json, "Bearer " + NetDApplication.appToken);

        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {

                // A non-successful response and onFailure both end the chain here: getContents is
                // not called and the list stays as it was.
                if (response.isSuccessful()) {

                    JsonObject jObject = gson.toJsonTree(response.body().getData()).getAsJsonObject();

                    int responseCount = jObject.get("count").getAsInt();

                    // A count of 0 means the user follows none of the ids, so no channel request
                    // is made and the progress bar is never shown.
                    if (responseCount > 0) {

                        // Each item pairs a content_id (the channel) with its interaction _id. For
                        // example, {content_id:"c1", _id:"i1"} stores c1 → i1.
                        for (int i = 0; i < responseCount; i++) {

                            String contentId = jObject.get("items").getAsJsonArray().get(i).getAsJsonObject().get("content_id").getAsString();
                            String interactionId = jObject.get("items").getAsJsonArray().get(i).getAsJsonObject().get("_id").getAsString();
                            contentInteractionMap.put(contentId, interactionId);
                        }

                        // getContents is called only after the map is filled, so every ChannelItem
                        // built in its response can look up its interaction id.
                        getContents(channelIds);
                    }
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {

            }
        });

        // The request is asynchronous, so this returns the field's value at call time, before the
        // callback has run.
        return followInteractionId;
    }


    public AppCompatActivity getAppCompatActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

}
