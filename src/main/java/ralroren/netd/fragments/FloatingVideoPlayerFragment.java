/*
 * Plays a video in one shared static ExoPlayer and fills four lists under it: the playlist, the
 * channel's other videos, the emoji votes and the comments. onCreateView builds the views and then
 * calls getVideo or getPlaylist, depending on its arguments. getPlaylist fills the playlist rows
 * and then calls getVideo for the selected row. From its reply, getVideo starts playback and
 * starts the emoji, comment, watch and other-videos steps. The static emoji counts are shared with
 * EmojiRecyclerViewAdapter, which reports vote changes back through voteEmoji; setActivity must be
 * called before the view is created, since the session and every adapter use that activity.
 */
package ralroren.netd.fragments;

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
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import ralroren.netd.R;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.customAdapters.discoverPageAdapters.EmojiRecyclerViewAdapter;
import ralroren.netd.models.Comment;
import ralroren.netd.models.FilterEmojiBox;
import ralroren.netd.models.ListsItem;
import ralroren.netd.models.PlaylistItem;
import ralroren.netd.models.VideoBox;
import ralroren.netd.models.horizontalCollectionsModel.HorizontalSectionDataModel;
import ralroren.netd.models.horizontalCollectionsModel.OtherVideosBox;
import ralroren.netd.models.horizontalCollectionsModel.RecListsBox;
import ralroren.netd.models.horizontalCollectionsModel.SubCategoryBox;
import ralroren.netd.models.responseModels.InteractionsResponse;
import ralroren.netd.models.responseModels.ItemsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.SessionManager;

/**
 * The video player, opened in fl_global_video_player and tagged "VideoPlayer". The rows reload it
 * by detaching and attaching it, so the arguments are read in onCreateView: "video" (with
 * "isVideoBox", "isChannelVideoBox" or "isOtherVideoBox") plays one video and shows its channel's
 * other videos; "parcelable" (a ListsItem, RecListsBox or SubCategoryBox) shows the playlist and
 * plays the video at "selectedPosition", and a PlaylistItem in its place plays that row.
 */
public class FloatingVideoPlayerFragment extends Fragment {

    /**
     * One player for the app; the playlist rows stop it before they switch the video.
     */
    public static SimpleExoPlayer exoPlayer;

    /**
     * The playing video's emoji votes: their total, and the count per shown emoji name (e.g.
     * "Çok güldüm" -> 13), which EmojiRecyclerViewAdapter shows.
     */
    public static int reelEmojiCount;
    /**
     * showEmojis rebuilds the map for each loaded video, in the order of
     * NetDApplication.emojiTextMap.
     */
    public static Map<String, Integer> emojiInteractionMap;

    /**
     * True while the player's view exists.
     */
    public static boolean isShown;

    /**
     * Set by setActivity and used as the context for the session and every adapter; null until it
     * is set.
     */
    private AppCompatActivity activity;
    private View floatingVideoPlayerView;
    private TextView videoTitle;
    private TextView channelTitle;
    private RecyclerView emojiRcView;
    /**
     * Each data set is the list its adapter shows, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Object> emojiRVDataSet;
    private ArrayList<Object> otherVideosRVDataSet;
    private MultipleTypeRecyclerViewAdapter otherVideosRcViewAdapter;
    private ArrayList<Object> commentRVDataSet;
    private MultipleTypeRecyclerViewAdapter commentRcViewAdapter;

    /**
     * Kept across reloads, because a playlist row only hands over its PlaylistItem.
     */
    private ArrayList<Object> playlistRVDataSet = new ArrayList<>();
    private MultipleTypeRecyclerViewAdapter playlistRcViewAdapter;

    /**
     * The user's emoji votes sent from here: emoji key -> interaction id, for taking them back.
     */
    private Map<String, String> emojiInteractionIdMap = new HashMap<>();

    /**
     * The video playing now; voteEmoji posts its interactions against it.
     */
    private String videoId;
    private SessionManager session;
    private Gson gson;

    /**
     * The empty public constructor lets the fragment manager recreate the fragment.
     */
    public FloatingVideoPlayerFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        floatingVideoPlayerView = inflater.inflate(R.layout.fragment_floating_video_player, container, false);
        gson = new Gson();
        session = new SessionManager(getAppCompatActivity());
        videoTitle = (TextView) floatingVideoPlayerView.findViewById(R.id.player_video_title);
        channelTitle = (TextView) floatingVideoPlayerView.findViewById(R.id.player_channel_title);
        // Views and adapters are made before the requests below, whose callbacks write into their
        // data sets.
        createRecyclerViews();

        // Created once per process and reused by every later player view.
        if (exoPlayer == null) {
            exoPlayer = new SimpleExoPlayer();
        }
        isShown = true;

        Bundle bundle = getArguments();
        // The box flags are checked first. Any bundle without them is read through "parcelable",
        // and the last branch treats anything that is not a ListsItem or RecListsBox as a
        // SubCategoryBox.
        if (bundle.getBoolean("isVideoBox") || bundle.getBoolean("isChannelVideoBox") || bundle.getBoolean("isOtherVideoBox")) {
            getVideo(bundle.getString("video"), true);
        } else if (bundle.getParcelable("parcelable") instanceof PlaylistItem) {
            // A playlist row plays its video with isSingleVideo false, so no other-videos section
            // is loaded.
            getVideo(((PlaylistItem) bundle.getParcelable("parcelable")).getVideoId(), false);
        } else {
            Object parcelable = bundle.getParcelable("parcelable");
            JsonArray playlistIds;
            if (parcelable instanceof ListsItem) {
                playlistIds = ((ListsItem) parcelable).getPlaylist_items();
            } else if (parcelable instanceof RecListsBox) {
                playlistIds = ((RecListsBox) parcelable).getPlaylist_items();
            } else {
                playlistIds = ((SubCategoryBox) parcelable).getPlaylist_items();
            }
            // selectedPosition defaults to 0, the first video of the playlist.
            getPlaylist(playlistIds, bundle.getInt("selectedPosition", 0));
        }

        return floatingVideoPlayerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShown = false;
        // The player is stopped but stays in the static field for the next view.
        exoPlayer.stop();
    }

    private void createRecyclerViews() {
        // No adapter is set on the emoji list yet; showEmojis sets a new one after each video
        // loads.
        emojiRVDataSet = new ArrayList<>();
        emojiRcView = (RecyclerView) floatingVideoPlayerView.findViewById(R.id.player_emoji_recyclerview);
        emojiRcView.setNestedScrollingEnabled(false);
        emojiRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity(), LinearLayoutManager.HORIZONTAL, false));

        RecyclerView playlistRcView = (RecyclerView) floatingVideoPlayerView.findViewById(R.id.player_playlist_recyclerview);
        playlistRcView.setNestedScrollingEnabled(false);
        playlistRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));
        // The adapter wraps the kept playlist list, so a reloaded view shows the earlier playlist
        // rows at once.
        playlistRcViewAdapter = new MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), playlistRVDataSet);
        playlistRcView.setAdapter(playlistRcViewAdapter);

        otherVideosRVDataSet = new ArrayList<>();
        RecyclerView otherVideosRcView = (RecyclerView) floatingVideoPlayerView.findViewById(R.id.player_other_videos_recyclerview);
        otherVideosRcView.setNestedScrollingEnabled(false);
        otherVideosRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));
        otherVideosRcViewAdapter = new MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), otherVideosRVDataSet);
        otherVideosRcView.setAdapter(otherVideosRcViewAdapter);

        commentRVDataSet = new ArrayList<>();
        RecyclerView commentRcView = (RecyclerView) floatingVideoPlayerView.findViewById(R.id.player_comment_recyclerview);
        commentRcView.setNestedScrollingEnabled(false);
        commentRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));
        commentRcViewAdapter = new MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), commentRVDataSet);
        commentRcView.setAdapter(commentRcViewAdapter);
    }

    /**
     * Sends {"where":{"_id":{"$in":[ids]}}}; the items come back in the order of the ids.
     */
    private Call<ItemsResponse> getContents(JsonArray ids) {
        JsonObject json = new JsonObject();
        JsonObject where = new JsonObject();
        JsonObject id = new JsonObject();
        id.add("$in", ids);
        where.add("_id", id);
        json.add("where", where);
        // getWatchedContents is used for its contents/_query POST, which fits any list of ids.
        return NetDApplication.deliveryService.getWatchedContents(json, getString(R.string.android_basic_auth_str));
    }

    private JsonArray getItems(Response<ItemsResponse> response) {
        // The reply's data must hold an "items" array.
        return gson.toJsonTree(response.body().getData()).getAsJsonObject().get("items").getAsJsonArray();
    }

    /**
     * The channel among the content's ancestors, or null.
     */
    private JsonObject getChannel(JsonObject content) {
        JsonObject channel = null;
        // Every ancestor is checked, so if several have type "channel" the last one wins.
        for (JsonElement ancestor : content.getAsJsonArray("ancestors")) {
            if (ancestor.getAsJsonObject().get("type").getAsString().equals("channel")) {
                channel = ancestor.getAsJsonObject();
            }
        }
        return channel;
    }

    private String getImageId(JsonObject content) {
        // Takes the _id of the first image, so the content must have at least one image.
        return content.getAsJsonArray("images").get(0).getAsJsonObject().get("_id").getAsString();
    }

    /**
     * Loads the playlist's videos as PlaylistItem rows and plays the one at selectedPosition.
     */
    private void getPlaylist(JsonArray playlistIds, final int selectedPosition) {
        getContents(playlistIds).enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                if (!isAdded()) { // the player was closed before the answer came
                    return;
                }
                if (response.isSuccessful()) {
                    // Cleared only on success, so a failed reload leaves the earlier rows in
                    // place.
                    playlistRVDataSet.clear();
                    for (JsonElement item : getItems(response)) {
                        JsonObject video = item.getAsJsonObject();
                        VideoBox videoBox = gson.fromJson(video, VideoBox.class);
                        // The duration is in seconds; for example, 95 becomes "01:35".
                        videoBox.setContentDuration(NetDApplication.formatDuration(video.getAsJsonObject("video").get("duration").getAsInt()));
                        JsonObject channel = getChannel(video);
                        playlistRVDataSet.add(new PlaylistItem(videoBox.get_id(), videoBox.getTitle(),
                                channel == null ? "" : channel.get("title").getAsString(), getImageId(video), videoBox));
                    }
                    playlistRcViewAdapter.notifyDataSetChanged();
                    // Row indexes follow the reply's item order, and selectedPosition must be
                    // below the number of items returned.
                    getVideo(((PlaylistItem) playlistRVDataSet.get(selectedPosition)).getVideoId(), false);
                } else {
                    Log.e("getPlaylist", "response unsuccessful code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                Log.e("getPlaylist", t.toString());
            }
        });
    }

    /**
     * Loads the video, plays it, shows its title, channel, emoji votes and comments, and records
     * the watch. A single video also shows its channel's other videos.
     */
    private void getVideo(final String id, final boolean isSingleVideo) {
        // Stored before the request, so voteEmoji targets the requested video even while the reply
        // is pending.
        videoId = id;
        JsonArray ids = new JsonArray();
        ids.add(id);
        getContents(ids).enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                if (!isAdded()) { // the player was closed before the answer came
                    return;
                }
                if (response.isSuccessful()) {
                    // Only the first item is used, since the query asks for one id.
                    JsonObject video = getItems(response).get(0).getAsJsonObject();
                    // Plays the first entry of video_paths, made into a full URL by buildMediaUrl.
                    String videoPath = video.getAsJsonObject("video").getAsJsonArray("video_paths").get(0).getAsJsonObject().get("value").getAsString();
                    exoPlayer.prepare(NetDApplication.getInstance().buildMediaUrl(videoPath));
                    exoPlayer.setPlayWhenReady(true);

                    videoTitle.setText(video.get("title").getAsString());
                    JsonObject channel = getChannel(video);
                    channelTitle.setText(channel == null ? "" : channel.get("title").getAsString());

                    // Emojis and comments are refreshed for every video. The watch is recorded
                    // only for a logged-in user, and other videos are loaded only for a single
                    // video that has a channel.
                    showEmojis(video.getAsJsonObject("interactions"));
                    getComments(id);
                    if (session.isLoggedIn()) {
                        recordWatch(id);
                    }
                    if (isSingleVideo && channel != null) {
                        // The channel's self_path limits the list to that channel, and the current
                        // id is passed so that video can be left out.
                        getOtherVideos(channel.get("self_path").getAsString(), id);
                    }
                } else {
                    Log.e("getVideo", "response unsuccessful code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                Log.e("getVideo", t.toString());
            }
        });
    }

    /**
     * One FilterEmojiBox per emoji of NetDApplication.emojiTextMap, with the video's count of it
     * (interactions.{emoji key}.total); the adapter reads the static counts on its first bind, so
     * it is made after them.
     */
    private void showEmojis(JsonObject interactions) {
        // A new map for each video, so counts from the previous video do not carry over.
        emojiInteractionMap = new LinkedHashMap<>();
        reelEmojiCount = 0;
        // If the config has not loaded yet, emojiTextMap is empty and no emoji is shown.
        for (String emojiKey : NetDApplication.emojiTextMap.keySet()) {
            // An emoji missing from interactions counts 0; for example, totals of 3 and 5 for two
            // keys give a reelEmojiCount of 8.
            int count = interactions.has(emojiKey) ? interactions.getAsJsonObject(emojiKey).get("total").getAsInt() : 0;
            emojiInteractionMap.put(NetDApplication.emojiTextMap.get(emojiKey), count);
            reelEmojiCount += count;
        }
        emojiRVDataSet.clear();
        // A second pass is needed because each box takes the final reelEmojiCount, which is known
        // only after the first loop.
        for (String emojiKey : NetDApplication.emojiTextMap.keySet()) {
            emojiRVDataSet.add(new FilterEmojiBox(emojiKey, NetDApplication.emojiTextMap.get(emojiKey),
                    emojiInteractionMap.get(NetDApplication.emojiTextMap.get(emojiKey)), reelEmojiCount));
        }
        // A new adapter for each video, made only after the static counts are set.
        EmojiRecyclerViewAdapter emojiRcViewAdapter = new EmojiRecyclerViewAdapter(getAppCompatActivity(), emojiRVDataSet);
        emojiRcViewAdapter.setShowEmojiBar(true);
        emojiRcView.setAdapter(emojiRcViewAdapter);
    }

    /**
     * The video's comments are its interactions of type "comment".
     */
    private void getComments(String id) {
        JsonObject json = new JsonObject();
        JsonObject where = new JsonObject();
        where.addProperty("type", "comment");
        where.addProperty("content_id", id);
        // Querying by content_id lists every user's comments on the video, not only this user's.
        json.add("where", where);
        Call<ItemsResponse> call = NetDApplication.managementService.checkChannelIsFollowed(json, "Bearer " + NetDApplication.appToken);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                if (response.isSuccessful()) {
                    // The TypeToken keeps the generic element type, so Gson builds Comment objects
                    // rather than maps.
                    Type listType = new TypeToken<ArrayList<Comment>>() {
                    }.getType();
                    ArrayList<Comment> comments = gson.fromJson(getItems(response), listType);
                    commentRVDataSet.clear();
                    commentRVDataSet.addAll(comments);
                    commentRcViewAdapter.notifyDataSetChanged();
                } else {
                    Log.e("getComments", "response unsuccessful code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                Log.e("getComments", t.toString());
            }
        });
    }

    /**
     * The other videos of the channel, as one horizontal section whose tiles play in this player.
     */
    private void getOtherVideos(String channelSelfPath, final String id) {
        // Fetches at most 10 videos under the channel's self_path; with the playing video dropped,
        // 9 or 10 remain.
        String url = getString(R.string.delivery_base_url) + "datasources/list/result?&skip=0&limit=10&type=video&sort_field="
                + "&path_starts_with=" + channelSelfPath + "&expand_relations=true";
        Call<ItemsResponse> call = NetDApplication.deliveryService.getDataSource(getString(R.string.android_basic_auth_str), url);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                if (!isAdded()) { // the player was closed before the answer came
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<OtherVideosBox> otherVideos = new ArrayList<>();
                    for (JsonElement item : getItems(response)) {
                        JsonObject video = item.getAsJsonObject();
                        // Skips the video that is playing now.
                        if (!video.get("_id").getAsString().equals(id)) {
                            otherVideos.add(new OtherVideosBox(video.get("_id").getAsString(), video.get("title").getAsString(),
                                    NetDApplication.formatDuration(video.getAsJsonObject("video").get("duration").getAsInt()),
                                    getString(R.string.image_base_url) + "450x270/" + getImageId(video)));
                        }
                    }
                    // All the other videos go into one section, which replaces any earlier
                    // section.
                    HorizontalSectionDataModel hsdm = new HorizontalSectionDataModel();
                    hsdm.setHeaderTitle(getString(R.string.other_videos_title));
                    hsdm.setAllItemsInSection(otherVideos);
                    otherVideosRVDataSet.clear();
                    otherVideosRVDataSet.add(hsdm);
                    otherVideosRcViewAdapter.notifyDataSetChanged();
                } else {
                    Log.e("getOtherVideos", "response unsuccessful code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                Log.e("getOtherVideos", t.toString());
            }
        });
    }

    /**
     * Records a "watch" by the logged-in user and counts it in the session.
     */
    private void recordWatch(String id) {
        JsonObject json = new JsonObject();
        // Posted to the video's interactions with type "watch", the same type ProfilePageActivity
        // queries for its watched tab.
        json.addProperty("type", "watch");
        json.addProperty("subject_id", session.getUserId());
        Call<InteractionsResponse> call = NetDApplication.managementService.voteComment(json, "Bearer " + NetDApplication.appToken, id);
        call.enqueue(new Callback<InteractionsResponse>() {
            @Override
            public void onResponse(Call<InteractionsResponse> call, Response<InteractionsResponse> response) {
                if (response.isSuccessful()) {
                    // The local counter grows only when the server has accepted the watch.
                    session.setWatchedVideoNumber(session.getWatchedVideoNumber() + 1);
                }
            }

            @Override
            public void onFailure(Call<InteractionsResponse> call, Throwable t) {
                Log.e("recordWatch", t.toString());
            }
        });
    }

    /**
     * Called by EmojiRecyclerViewAdapter with the new total of the video's emoji votes: a higher
     * total adds the user's vote for emojiKey, a lower one takes it back. isLimitReached is true
     * when the user already has three emojis on the video and this one is not among them; nothing
     * changes then.
     */
    public void voteEmoji(final String emojiKey, int total, boolean isLimitReached) {
        // An equal total means nothing changed, so no request is sent.
        if (isLimitReached || total == reelEmojiCount) {
            return;
        }
        // Example: with reelEmojiCount 8, a total of 9 adds a vote and a total of 7 takes one
        // back.
        boolean isAdded = total > reelEmojiCount;
        // The local counts change before the request and stay changed whatever its outcome.
        reelEmojiCount = total;
        String emojiName = NetDApplication.emojiTextMap.get(emojiKey);
        emojiInteractionMap.put(emojiName, emojiInteractionMap.get(emojiName) + (isAdded ? 1 : -1));

        if (isAdded) {
            JsonObject json = new JsonObject();
            json.addProperty("type", emojiKey);
            json.addProperty("subject_id", session.getUserId());
            Call<InteractionsResponse> call = NetDApplication.managementService.voteComment(json, "Bearer " + NetDApplication.appToken, videoId);
            call.enqueue(new Callback<InteractionsResponse>() {
                @Override
                public void onResponse(Call<InteractionsResponse> call, Response<InteractionsResponse> response) {
                    Log.e("voteEmoji", "onResponse: " + response.code());
                    if (response.isSuccessful()) {
                        // The interaction id is kept only when creation succeeds; without it, a
                        // later take-back sends no delete.
                        emojiInteractionIdMap.put(emojiKey, response.body().get_id());
                    }
                }

                @Override
                public void onFailure(Call<InteractionsResponse> call, Throwable t) {
                    Log.e("voteEmoji", t.toString());
                }
            });
        } else if (emojiInteractionIdMap.containsKey(emojiKey)) {
            // remove returns the id for the delete and also forgets it, so each vote is deleted at
            // most once from here.
            Call<String> call = NetDApplication.managementService.deleteInteraction("Bearer " + NetDApplication.appToken, emojiInteractionIdMap.remove(emojiKey));
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.e("voteEmoji", "delete: " + response.code());
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e("voteEmoji", t.toString());
                }
            });
        }
    }

    /**
     * Called after the comment at this position was deleted on the server.
     */
    public void refreshCommentRecyclerView(int position) {
        // The position must be a valid index into commentRVDataSet.
        commentRVDataSet.remove(position);
        commentRcViewAdapter.notifyDataSetChanged();
    }

    public AppCompatActivity getAppCompatActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }
}
