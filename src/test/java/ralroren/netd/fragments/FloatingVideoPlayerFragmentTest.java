/*
 * Robolectric tests for FloatingVideoPlayerFragment hosted in SearchActivity. Rows built by the
 * app's adapters are tapped to open the player; the tests then check its views, its static
 * ExoPlayer state and the records on the server. tap places an adapter's row beside
 * fl_global_video_player, openVideo waits until exoPlayer's media URL is the video's file, and
 * row, emoji and find search the player's view tree. Expected numbers come from count, which asks
 * the server how many interactions match field/value pairs, so assertions compare against what the
 * server holds. Logged-in tests call login before acting.
 */
package ralroren.netd.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralroren.netd.R;
import ralroren.netd.ServerTest;
import ralroren.netd.activities.MainActivity;
import ralroren.netd.activities.SearchActivity;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.customAdapters.horizontalCollectionsAdapters.CategoryRecyclerViewAdapter;
import ralroren.netd.customAdapters.horizontalCollectionsAdapters.RecListsRecyclerViewAdapter;
import ralroren.netd.models.ListsItem;
import ralroren.netd.models.NotificationRow;
import ralroren.netd.models.User;
import ralroren.netd.models.VideoBox;
import ralroren.netd.models.horizontalCollectionsModel.RecListsBox;
import ralroren.netd.models.horizontalCollectionsModel.SubCategoryBox;
import ralroren.netd.views.ItemViews.CommentRowView;
import ralroren.netd.views.ItemViews.NotificationRowView;
import ralroren.netd.views.ItemViews.PlaylistRow;
import ralroren.netd.views.boxViews.FilterEmojiBoxView;
import ralroren.netd.views.boxViews.OtherVideosBoxView;
import utils.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player in SearchActivity's fl_global_video_player, opened by the app's rows. Server state:
 * these tests own comments, comment votes and emoji votes on v-10 and v-14 and the watches they record;
 * logged-in tests are Mehmet (u-mehmet), so the watches they record are his.
 */
public class FloatingVideoPlayerFragmentTest extends ServerTest {

    /**
     * Host activity, rebuilt for every test by setUp.
     */
    private SearchActivity a;

    @Before
    public void setUp() throws Exception {
        // Waits until the application's static emoji map holds five entries before any player is
        // opened.
        a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> NetDApplication.emojiTextMap.size() == 5);
        // Only now: the answer to a player of the previous test class can still arrive while the
        // activity starts, and its callback plays it on the static player.
        FloatingVideoPlayerFragment.exoPlayer = null;
    }

    @Test
    public void tappingAVideoPlaysItWithItsCommentsAndEmojiCounts() throws Exception {
        // Counts are read from the server at run time, so the test holds for any seed; the static
        // map's count and the box label "name(count)" must both match it.
        openVideo("v-10");
        // openVideo only waits for the media URL, so playback being requested and the player being
        // marked shown are checked separately.
        assertTrue(FloatingVideoPlayerFragment.exoPlayer.getPlayWhenReady() && FloatingVideoPlayerFragment.isShown);
        assertEquals("Stand-up: İlk Gece", text(playerView(), R.id.player_video_title));
        assertEquals("Komedi Kulübü", text(playerView(), R.id.player_channel_title));
        int comments = count("type", "comment", "content_id", "v-10");
        waitFor(() -> find(playerView(), CommentRowView.class).size() == comments);
        assertNotNull(row(CommentRowView.class, R.id.tv_comment_text, "İkinci kısım daha komikti."));
        int laughs = count("type", "emoji_cok_guldum", "content_id", "v-10");
        assertEquals(laughs, (int) FloatingVideoPlayerFragment.emojiInteractionMap.get("Çok güldüm"));
        waitFor(() -> ("Çok güldüm(" + laughs + ")").equals(text(emoji("Çok güldüm"), R.id.filter_emoji_count_text)));
    }

    /** The row of a comment on v-14 by another user, shown to a logged-in user. */
    private View recipeComment() throws Exception {
        // Logs in before opening, so the comment rows are built for a logged-in user.
        login();
        openVideo("v-14");
        String text = "Tarifi denedim, çok güzel oldu.";
        // Comments arrive after the video, so the row is awaited before it is returned.
        waitFor(() -> row(CommentRowView.class, R.id.tv_comment_text, text) != null);
        return row(CommentRowView.class, R.id.tv_comment_text, text);
    }

    @Test
    public void likingACommentShowsOneMoreAndASecondTapTakesItBack() throws Exception {
        // The like raises the shown count at once, before the server answers; the server then
        // holds exactly one like by the test user on ix-011.
        View comment = recipeComment();
        int likes = count("type", "like", "content_id", "ix-011");
        comment.findViewById(R.id.comment_like_rl).performClick();
        assertEquals(String.valueOf(likes + 1), text(comment, R.id.comment_up_number));
        waitFor(() -> count("type", "like", "content_id", "ix-011", "subject_id", "u-mehmet") == 1);
        waitFor(() -> !ShadowLog.getLogsForTag("commentDislike").isEmpty()); // the like's answer is in
        // The second tap undoes the like on screen and removes the server record, so both counts
        // return to where they started.
        comment.findViewById(R.id.comment_like_rl).performClick();
        assertEquals(String.valueOf(likes), text(comment, R.id.comment_up_number));
        waitFor(() -> count("type", "like", "content_id", "ix-011") == likes);
    }

    @Test
    public void aDislikeTapAfterALikeTakesTheLikeBackOnScreen() throws Exception {
        // A dislike right after a like cancels the like on screen, leaving the up count at its
        // starting value; the server's like for ix-011 is removed too.
        View comment = recipeComment();
        int likes = count("type", "like", "content_id", "ix-011");
        comment.findViewById(R.id.comment_like_rl).performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("commentDislike").isEmpty()); // the like's answer is in
        comment.findViewById(R.id.comment_dislike_rl).performClick();
        assertEquals(String.valueOf(likes), text(comment, R.id.comment_up_number));
        waitFor(() -> count("type", "like", "content_id", "ix-011") == likes);
    }

    @Test
    public void theAuthorDeletesTheirCommentAndItsRowGoes() throws Exception {
        login();
        // Both comments are added through the API before opening, so the list holds them. first is
        // deleted through the UI, and second is removed at the end through deleteInteraction,
        // leaving v-14's comments as before.
        String first = addComment("Silinecek yorum"), second = addComment("Kalacak yorum");
        openVideo("v-14");
        waitFor(() -> find(playerView(), CommentRowView.class).size() == count("type", "comment", "content_id", "v-14"));
        // The options view shows on the user's own comment; the popup's delete item is fired
        // through its listener, as a menu tap would.
        View options = row(CommentRowView.class, R.id.tv_comment_text, "Silinecek yorum").findViewById(R.id.textViewOptions);
        assertEquals(View.VISIBLE, options.getVisibility());
        options.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete_comment));
        waitFor(() -> row(CommentRowView.class, R.id.tv_comment_text, "Silinecek yorum") == null);
        // The deleted comment is gone from the server, and the row count again equals the server's
        // comment count for v-14.
        assertEquals(0, count("_id", first));
        assertEquals(count("type", "comment", "content_id", "v-14"), find(playerView(), CommentRowView.class).size());
        assertNotNull(row(CommentRowView.class, R.id.tv_comment_text, "Kalacak yorum"));
        NetDApplication.managementService.deleteInteraction(NetDApplication.appToken, second).execute();
    }

    @Test
    public void theRowOfADeletedCommentShowsTheNextOneWithoutOptions() throws Exception {
        login();
        // The user's comment is newest, so after deleting it the row that showed it holds the
        // other user's comment, and that row's options view must be hidden.
        addComment("Benim yorumum"); // the newest, so Zeynep's comment comes next
        openVideo("v-14");
        String theirs = "Tarifi denedim, çok güzel oldu.";
        waitFor(() -> row(CommentRowView.class, R.id.tv_comment_text, theirs) != null);
        row(CommentRowView.class, R.id.tv_comment_text, "Benim yorumum").findViewById(R.id.textViewOptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete_comment));
        waitFor(() -> row(CommentRowView.class, R.id.tv_comment_text, "Benim yorumum") == null);
        assertEquals(View.GONE, row(CommentRowView.class, R.id.tv_comment_text, theirs).findViewById(R.id.textViewOptions).getVisibility());
    }

    @Test
    public void anEmojiVoteChangesItsCountOnServerAndScreenAndAGuestIsAskedToLogIn() throws Exception {
        // As a guest, an emoji tap does not vote: it shows a login prompt whose positive button
        // starts MainActivity, and the server count stays unchanged.
        openVideo("v-14");
        int loves = count("type", "emoji_bayildim", "content_id", "v-14");
        waitFor(() -> emoji("Bayıldım") != null);
        emoji("Bayıldım").performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Emoji kullanabilmek için giriş yapmalısınız.", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks, so the button's action has started the activity
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(loves, count("type", "emoji_bayildim", "content_id", "v-14"));

        // Logged in, the same tap stores one vote by the user and logs once under voteEmoji; the
        // label then reads the count plus one, and a second tap takes the vote back.
        login();
        emoji("Bayıldım").performClick();
        waitFor(() -> count("type", "emoji_bayildim", "content_id", "v-14", "subject_id", "u-mehmet") == 1
                && ShadowLog.getLogsForTag("voteEmoji").size() == 1);
        waitFor(() -> ("Bayıldım(" + (loves + 1) + ")").equals(text(emoji("Bayıldım"), R.id.filter_emoji_count_text)));
        emoji("Bayıldım").performClick();
        waitFor(() -> count("type", "emoji_bayildim", "content_id", "v-14") == loves);
        waitFor(() -> ("Bayıldım(" + loves + ")").equals(text(emoji("Bayıldım"), R.id.filter_emoji_count_text)));
    }

    @Test
    public void aListOpensWithItsPlaylistAndTheSecondRowPlaysTheSecondVideo() throws Exception {
        // A ListsItem row opens the player on its first id and lists all three ids as playlist
        // rows; tapping the second row plays v-10 and keeps three rows.
        tap(new MultipleTypeRecyclerViewAdapter(a, list(
                new ListsItem("Kahkaha Garantili", "Komedi Kulübü", "ch-komedi-kulubu", new ArrayList(), ids("v-13", "v-10", "v-11")))), 0);
        waitFor(() -> playing("v-13") && find(playerView(), PlaylistRow.class).size() == 3);
        find(playerView(), PlaylistRow.class).get(1).performClick();
        waitFor(() -> playing("v-10"));
        assertEquals("Stand-up: İlk Gece", text(playerView(), R.id.player_video_title));
        assertEquals(3, find(playerView(), PlaylistRow.class).size());
    }

    @Test
    public void aNotificationItemIsShownInANotificationRow() throws Exception {
        // A stand-alone list in the activity checks that the adapter builds a NotificationRowView
        // for a NotificationRow item.
        RecyclerView rows = new RecyclerView(a);
        rows.setLayoutManager(new LinearLayoutManager(a));
        rows.setAdapter(new MultipleTypeRecyclerViewAdapter(a, list(new NotificationRow())));
        a.addContentView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(1, find(rows, NotificationRowView.class).size());
    }

    @Test
    public void anOtherVideoTilePlaysThatVideo() throws Exception {
        // The tiles list other videos but not the playing one; tapping a tile plays that video and
        // updates the title.
        openVideo("v-10");
        waitFor(() -> row(OtherVideosBoxView.class, R.id.other_videos_title, "Kısa Skeçler Derlemesi") != null);
        assertNull(row(OtherVideosBoxView.class, R.id.other_videos_title, "Stand-up: İlk Gece"));
        row(OtherVideosBoxView.class, R.id.other_videos_title, "Kısa Skeçler Derlemesi").performClick();
        waitFor(() -> playing("v-11"));
        assertEquals("Kısa Skeçler Derlemesi", text(playerView(), R.id.player_video_title));
    }

    @Test
    public void aLoggedInPlayRecordsAWatch() throws Exception {
        login();
        // The watch count before opening is the base; a logged-in play adds one record and sets
        // the session's watched-video number to 1.
        int watches = count("type", "watch", "content_id", "v-14", "subject_id", "u-mehmet");
        openVideo("v-14");
        waitFor(() -> count("type", "watch", "content_id", "v-14", "subject_id", "u-mehmet") == watches + 1
                && new SessionManager(a).getWatchedVideoNumber() == 1);
    }

    // Rules the jobs rest on

    @Test
    public void recommendedListAndSubCategoryTilesPlayTheirPlaylistsRowByRow() throws Exception {
        // A recommended list and a sub-category tile each open on the first of their three ids,
        // and a playlist row plays its own video, as list rows do.
        tap(new RecListsRecyclerViewAdapter(a, list(
                new RecListsBox("Tatlı Tarifler", "Yemek Atölyesi", "ch-yemek-atolyesi", new ArrayList(), ids("v-15", "v-16", "v-14")))), 0);
        waitFor(() -> playing("v-15") && find(playerView(), PlaylistRow.class).size() == 3);
        find(playerView(), PlaylistRow.class).get(2).performClick();
        waitFor(() -> playing("v-14"));

        tap(new CategoryRecyclerViewAdapter(a, list(
                new SubCategoryBox(null, "img-sc-komedi", "Komedi", "/eglence/komedi/", ids("v-13", "v-10", "v-11")))), 0);
        waitFor(() -> playing("v-13") && find(playerView(), PlaylistRow.class).size() == 3);
        find(playerView(), PlaylistRow.class).get(1).performClick();
        waitFor(() -> playing("v-10"));
    }

    @Test
    public void aGuestRecordsNoWatchAndClosingThePlayerStopsIt() throws Exception {
        // A guest play adds no watch record and leaves the watched-video number at -1; waiting for
        // comments and other videos first lets loading finish before the counts are compared.
        int watches = count("type", "watch", "content_id", "v-13");
        openVideo("v-13");
        waitFor(() -> find(playerView(), CommentRowView.class).size() == count("type", "comment", "content_id", "v-13")
                && !find(playerView(), OtherVideosBoxView.class).isEmpty());
        assertEquals(watches, count("type", "watch", "content_id", "v-13"));
        assertEquals(-1, new SessionManager(a).getWatchedVideoNumber());
        // Back removes the player fragment, clears isShown, and stops playback being requested on
        // the static player.
        a.onBackPressed();
        waitFor(() -> player() == null);
        assertFalse(FloatingVideoPlayerFragment.isShown || FloatingVideoPlayerFragment.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void aFourthEmojiIsNotSentAndAVotedOneIsTakenBackAtTheLimit() throws Exception {
        // Three different emojis are voted and each is stored once; a fourth is then refused, with
        // nothing stored and reelEmojiCount unchanged. Votes are taken back newest first, each
        // leaving no record, and the total drops by three.
        login();
        openVideo("v-10");
        waitFor(() -> emoji("Şaşırdım") != null);
        String[][] votes = {{"Şaşırdım", "emoji_sasirdim"}, {"Üzüldüm", "emoji_uzuldum"}, {"Sinirlendim", "emoji_sinirlendim"}};
        for (String[] vote : votes) {
            emoji(vote[0]).performClick();
        }
        waitFor(() -> ShadowLog.getLogsForTag("voteEmoji").size() == 3);
        for (String[] vote : votes) {
            assertEquals(1, count("type", vote[1], "content_id", "v-10", "subject_id", "u-mehmet"));
        }
        // reelEmojiCount is static on the fragment, so it is read after the three votes and later
        // values are compared with it.
        int total = FloatingVideoPlayerFragment.reelEmojiCount;
        emoji("Bayıldım").performClick();
        assertEquals(0, count("type", "emoji_bayildim", "content_id", "v-10", "subject_id", "u-mehmet"));
        assertEquals(total, FloatingVideoPlayerFragment.reelEmojiCount);
        for (int i = votes.length - 1; i >= 0; i--) { // the last one first: the adapter passes the others by
            String[] vote = votes[i];
            emoji(vote[0]).performClick();
            waitFor(() -> count("type", vote[1], "content_id", "v-10", "subject_id", "u-mehmet") == 0);
        }
        assertEquals(total - 3, FloatingVideoPlayerFragment.reelEmojiCount);
    }

    @Test
    public void aPlayerClosedBeforeItsVideoArrivesStaysClosed() throws Exception {
        // Closes the player right after the tap, before the video's answer; that answer arriving
        // later must not bring the player back or start playback.
        tapVideo("v-11");
        a.onBackPressed();
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end); // the video's answer comes in meanwhile
        assertNull(player());
        assertFalse(FloatingVideoPlayerFragment.exoPlayer.getPlayWhenReady());
    }

    // Helpers

    private void login() {
        // Creates a login session from a User parsed from JSON, whose id is the subject_id the
        // server counts filter on.
        new SessionManager(a).createLoginSession(new Gson().fromJson(
                "{\"_id\":\"u-mehmet\",\"name\":\"Mehmet Kaya\",\"email\":\"mehmet@ornek.com\"}", User.class));
    }

    /** Shows the adapter's one row under the player and taps it (or its view viewId). */
    private void tap(RecyclerView.Adapter<?> adapter, int viewId) throws Exception {
        // The list is added as the first child of the player container's parent, so the row is in
        // the activity's hierarchy when clicked.
        RecyclerView rows = new RecyclerView(a);
        rows.setLayoutManager(new LinearLayoutManager(a));
        rows.setAdapter(adapter);
        ((ViewGroup) a.findViewById(R.id.fl_global_video_player).getParent()).addView(rows, 0);
        waitFor(() -> rows.getChildCount() > 0);
        // The tapped view is three first-child levels down: the item view, its first child, and
        // that child's first child. viewId 0 taps that view itself; otherwise it taps the view
        // with that id inside it.
        View row = ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getChildAt(0);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        waitFor(() -> player() != null && player().getView() != null);
    }

    private void openVideo(String id) throws Exception {
        // Waits for the media URL rather than the fragment alone, so callers see the requested
        // video loaded into the static player.
        tapVideo(id);
        waitFor(() -> playing(id));
    }

    private void tapVideo(String id) throws Exception {
        // Only id and title are set, with the id as title; the title shown later comes from the
        // server, as the title assertions show.
        VideoBox video = new Gson().fromJson("{\"_id\":\"" + id + "\",\"title\":\"" + id + "\"}", VideoBox.class);
        tap(new MultipleTypeRecyclerViewAdapter(a, list(video)), R.id.video_box_image_view);
    }

    private FloatingVideoPlayerFragment player() {
        // Null when no fragment carries the VideoPlayer tag, as after back is pressed.
        return (FloatingVideoPlayerFragment) a.getSupportFragmentManager().findFragmentByTag("VideoPlayer");
    }

    private View playerView() {
        return player().getView();
    }

    private boolean playing(String id) {
        // Example: for v-10 the expected URL is media_base_url followed by videos/v-10.mp4,
        // compared with the static player's media URL.
        return (a.getString(R.string.media_base_url) + "videos/" + id + ".mp4").equals(FloatingVideoPlayerFragment.exoPlayer.getMediaUrl());
    }

    private View emoji(String name) {
        return row(FilterEmojiBoxView.class, R.id.filter_emoji_name, name);
    }

    /** The player's first view of that class whose text view textId shows text. */
    private View row(Class<? extends View> cls, int textId, String text) {
        // Matches are checked in find's depth-first order, so the first match on screen wins; null
        // if no view of cls shows that text.
        for (View v : find(playerView(), cls)) {
            if (text.equals(text(v, textId))) {
                return v;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // Fails with a NullPointerException if root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first: v itself first, then each child's matches in child order.
     */
    private static <T extends View> List<T> find(View v, Class<T> cls) {
        List<T> found = new ArrayList<>();
        if (cls.isInstance(v)) {
            found.add(cls.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) v).getChildAt(i), cls));
        }
        return found;
    }

    private static ArrayList<Object> list(Object row) {
        // Wraps one item in a mutable ArrayList, the list type the adapters are given.
        return new ArrayList<>(Arrays.asList(row));
    }

    private static JsonArray ids(String... ids) {
        // Builds the JSON array of video ids that the list, box and category models take as their
        // playlist.
        JsonArray array = new JsonArray();
        for (String id : ids) {
            array.add(id);
        }
        return array;
    }

    /** The number of the server's interactions matching the given field/value pairs. */
    private static int count(String... where) throws Exception {
        JsonObject w = new JsonObject(), query = new JsonObject();
        // Reads pairs two at a time, so where needs an even length. For example,
        // ("type","like","content_id","ix-011") becomes
        // {"where":{"type":"like","content_id":"ix-011"}}.
        for (int i = 0; i < where.length; i += 2) {
            w.addProperty(where[i], where[i + 1]);
        }
        query.add("where", w);
        // The query is sent through checkChannelIsFollowed, and the count field of the returned
        // data is the result.
        Object data = NetDApplication.managementService.checkChannelIsFollowed(query, NetDApplication.appToken).execute().body().getData();
        return new Gson().toJsonTree(data).getAsJsonObject().get("count").getAsInt();
    }

    private static String addComment(String text) throws Exception {
        // Posts a comment interaction on v-14 by the test user through voteComment and returns the
        // new record's _id, which tests use to delete it.
        JsonObject comment = new JsonObject();
        comment.addProperty("type", "comment");
        comment.addProperty("subject_id", "u-mehmet");
        comment.addProperty("text", text);
        return NetDApplication.managementService.voteComment(comment, NetDApplication.appToken, "v-14").execute().body().get_id();
    }
}
