/*
 * Drives ProfilePageActivity under Robolectric against the test server, writing the logged-in user
 * to SessionManager before each activity is built. Tests find content by walking view trees for
 * exact visible text, reach tab fragments through the view pager's fragment tags, and reach the
 * settings list through the platform fragment manager. Some tests swap the static
 * NetDApplication.managementService, deliveryService or appToken for services built by the helpers
 * here, and restore them in finally. The helpers service, unknownPathUrl and deadUrl are
 * package-visible, and MainActivityTest reuses the first two for its refused-request case.
 */
package ralroren.netd.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import ralroren.netd.ChangePasswordDialog;
import ralroren.netd.R;
import ralroren.netd.ServerTest;
import ralroren.netd.application.DeliveryService;
import ralroren.netd.application.ManagementService;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.models.Credentials;
import ralroren.netd.fragments.profilePageFragments.WatchedVideosFragment;
import ralroren.netd.models.User;
import ralroren.netd.models.VideoBox;
import ralroren.netd.views.ItemViews.ChannelItemView;
import ralroren.netd.views.boxViews.VideoBoxView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import utils.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Server state: zeynep's password and follows belong to these tests; ayse's seeded
 * watches (v-01, v-10) are only read.
 */
public class ProfilePageActivityTest extends ServerTest {

    /**
     * Gson parses these into User in profile(); only _id, name and email are set.
     */
    private static final String ZEYNEP = "{\"_id\":\"u-zeynep\",\"name\":\"Zeynep Demir\",\"email\":\"zeynep@ornek.com\"}";
    private static final String AYSE = "{\"_id\":\"u-ayse\",\"name\":\"Ayşe Yılmaz\",\"email\":\"ayse@ornek.com\"}";

    private static ActivityController<ProfilePageActivity> profile(String user) {
        // The session must exist before the build, because the activity reads the logged-in user
        // during setup.
        new SessionManager(null).createLoginSession(new Gson().fromJson(user, User.class));
        return Robolectric.buildActivity(ProfilePageActivity.class).setup();
    }

    private static ProfilePageActivity openProfile(String user) {
        return profile(user).get();
    }

    private static View tab(ProfilePageActivity activity, int position) {
        // Relies on tab fragments being tagged pager:<view pager id>:<position>; position 0 is the
        // follows tab and 1 the watched videos tab.
        return activity.getSupportFragmentManager().findFragmentByTag("pager:" + R.id.profile_viewPager + ":" + position).getView();
    }

    /** The TextView under root showing exactly this text, or null. */
    private static TextView text(View root, String text) {
        // contentEquals compares the characters of any CharSequence, and isShown rules out hidden
        // views, so a stale or gone row never matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Searches depth-first and returns the first match found.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int follows(String where) throws Exception {
        JsonObject json = new JsonObject();
        json.add("where", new Gson().fromJson(where, JsonObject.class));
        // Asks the management API for the follow records matching the where filter. getData is
        // untyped, so it is turned into a JSON tree to read count.
        Object data = NetDApplication.managementService.checkChannelIsFollowed(json, NetDApplication.appToken).execute().body().getData();
        return new Gson().toJsonTree(data).getAsJsonObject().get("count").getAsInt();
    }

    /** Clicks a row of the settings list (0 password, 1 logout). */
    private static void clickSetting(ProfilePageActivity activity, int position) throws Exception {
        // The settings use the platform PreferenceFragment, hence getFragmentManager instead of
        // the support manager used for the tabs.
        final ListView list = (ListView) activity.getFragmentManager().findFragmentById(R.id.profile_settings_container).getView().findViewById(android.R.id.list);
        // Waits until both rows are bound, so the click below lands on an existing row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, position, 0);
    }

    private static Dialog openPasswordDialog(ProfilePageActivity activity) throws Exception {
        clickSetting(activity, 0);
        // Clicking row 0 opens the change_password preference's dialog, which is then fetched from
        // that preference.
        return ((ChangePasswordDialog) ((PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.profile_settings_container)).findPreference("change_password")).getDialog();
    }

    @Test
    public void showsNameAndFollowedChannelsWithFollowerCounts() throws Exception {
        // The count is read before the profile opens, so the expected text uses the server's
        // value; for example a count of 3 expects "3 " followed by follower_text.
        int followers = follows("{\"type\":\"follow\",\"content_id\":\"ch-yemek-atolyesi\"}");
        ProfilePageActivity activity = openProfile(ZEYNEP);
        // appBar is a static field of the activity, set while the screen is up.
        assertNotNull(text(ProfilePageActivity.appBar, "Zeynep Demir"));
        View follows = tab(activity, 0);
        waitFor(() -> text(follows, "Yemek Atölyesi") != null);
        assertNotNull(text(follows, followers + " " + activity.getString(R.string.follower_text)));
    }

    @Test
    public void unfollowFromOptionsMenuRemovesTheFollow() throws Exception {
        // zeynep follows Tarih Sayfaları here, to unfollow it from the profile
        JsonObject follow = new JsonObject();
        follow.addProperty("type", "follow");
        follow.addProperty("subject_id", "u-zeynep");
        // Creates the follow first, so the test has one of its own to remove.
        NetDApplication.managementService.followChannel(follow, NetDApplication.appToken, "ch-tarih-sayfalari").execute();
        String mine = "{\"type\":\"follow\",\"subject_id\":\"u-zeynep\",\"content_id\":\"ch-tarih-sayfalari\"}";

        ProfilePageActivity activity = openProfile(ZEYNEP);
        View follows = tab(activity, 0);
        waitFor(() -> text(follows, "Tarih Sayfaları") != null);
        View row = text(follows, "Tarih Sayfaları");
        while (!(row instanceof ChannelItemView)) row = (View) row.getParent();
        row.findViewById(R.id.textViewOptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the popup's listener directly with the unfollow item, instead of clicking the
        // menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.unfollow));
        // Waits on the server's count, not on the UI, to prove the follow record was deleted.
        waitFor(() -> follows(mine) == 0);

        View reloaded = tab(openProfile(ZEYNEP), 0);
        // Waiting for another followed channel first ensures the list has loaded, so the absence
        // checked next is real and not just an unloaded list.
        waitFor(() -> text(reloaded, "Yemek Atölyesi") != null);
        assertNull(text(reloaded, "Tarih Sayfaları"));
    }

    @Test
    public void watchedTabListsWatchedVideos() throws Exception {
        ProfilePageActivity activity = openProfile(AYSE);
        ((TabLayout) activity.findViewById(R.id.profile_tabLayout)).getTabAt(1).select();
        View watched = tab(activity, 1);
        waitFor(() -> text(watched, "Müzik Dünyası Canlı Performans") != null && text(watched, "Stand-up: İlk Gece") != null);
        // a video without a duration and one without a path still get their rows, as does the video after them
        String odd = "[{\"_id\":\"v-x1\",\"title\":\"Süresiz Kayıt\",\"video\":{\"video_paths\":[{\"value\":\"x1.mp4\"}]},\"ancestors\":[],\"sys\":{}},"
                + "{\"_id\":\"v-x2\",\"title\":\"Yolsuz Kayıt\",\"video\":{\"duration\":65,\"video_paths\":[]},\"ancestors\":[],\"sys\":{}},"
                + "{\"_id\":\"v-x3\",\"title\":\"Tam Kayıt\",\"video\":{\"duration\":3599,\"video_paths\":[{\"value\":\"x3.mp4\"}]},\"ancestors\":[],\"sys\":{}}]";
        ((WatchedVideosFragment) activity.getSupportFragmentManager().findFragmentByTag("pager:" + R.id.profile_viewPager + ":1"))
                .populateRecyclerView(new Gson().fromJson(odd, new TypeToken<ArrayList<VideoBox>>() {}.getType()));
        // populateRecyclerView replaces the rows with these three, and all must appear, including
        // the ones with missing fields.
        waitFor(() -> text(watched, "Süresiz Kayıt") != null && text(watched, "Yolsuz Kayıt") != null && text(watched, "Tam Kayıt") != null);
        // formatDuration turns 65 into "01:05" and 3599 into "59:59"; the row without a duration
        // has no time to check.
        assertNotNull(text(watched, "01:05"));
        assertNotNull(text(watched, "59:59"));
    }

    @Test
    public void profileTabsHideTheirProgressWhenTheServerRefusesTheContents() throws Exception {
        DeliveryService delivery = NetDApplication.deliveryService;
        AtomicInteger answers = new AtomicInteger();
        // Every delivery call now gets a 404, and answers counts each reply handled on the main
        // looper.
        NetDApplication.deliveryService = service(unknownPathUrl(), DeliveryService.class, answers);
        try {
            // ayse follows channels and has watched videos: each tab asks once and gets a 404
            ProfilePageActivity activity = openProfile(AYSE);
            // Both replies must be handled before the progress bars are checked, or a bar could
            // still be showing only because its reply has not arrived yet.
            waitFor(() -> answers.get() == 2);
            assertEquals(View.GONE, tab(activity, 0).findViewById(R.id.progress_bar).getVisibility());
            assertEquals(View.GONE, tab(activity, 1).findViewById(R.id.progress_bar).getVisibility());
        } finally {
            NetDApplication.deliveryService = delivery;
        }
    }

    @Test
    public void answersAfterLeavingTheProfileAreLeftUnused() throws Exception {
        ManagementService management = NetDApplication.managementService;
        DeliveryService delivery = NetDApplication.deliveryService;
        // Synchronized because held::add is called from network threads while the test thread
        // reads and removes entries. Adding callbacks here instead of running them keeps each
        // answer back until the test releases it.
        List<Runnable> held = Collections.synchronizedList(new ArrayList<>());
        try {
            // held until the screen has closed: first ayse's follows, watches and follow records, then the tabs' contents
            for (int round = 0; round < 2; round++) {
                if (round == 0) {
                    // Round 0 holds the management answers; round 1 restores management and holds
                    // the delivery answers instead.
                    NetDApplication.managementService = service(ManagementService.class, NetDApplication.getInstance().getString(R.string.management_base_url), UNCHANGED, held::add);
                } else {
                    NetDApplication.managementService = management;
                    NetDApplication.deliveryService = service(DeliveryService.class, NetDApplication.getInstance().getString(R.string.delivery_base_url), UNCHANGED, held::add);
                }
                ActivityController<ProfilePageActivity> controller = profile(AYSE);
                // Two answers must be held before the screen closes.
                waitFor(() -> held.size() == 2);
                // The activity is destroyed before any held answer runs, so each one is handled
                // against a closed screen.
                controller.pause().stop().destroy();
                held.remove(0).run();
                held.remove(0).run();
                if (round == 0) {
                    // In round 0, running the first two answers leads to one more management call,
                    // whose answer is also held and then released.
                    waitFor(() -> held.size() == 1);
                    held.remove(0).run();
                }
                // Draining the looper runs anything the answers posted; an empty list afterwards
                // shows they started no further calls.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(held.isEmpty());
            }
        } finally {
            NetDApplication.managementService = management;
            NetDApplication.deliveryService = delivery;
        }
    }

    @Test
    public void passwordDialogChecksAndStoresTheNewPassword() throws Exception {
        ProfilePageActivity activity = openProfile(ZEYNEP);
        Dialog dialog = openPasswordDialog(activity);
        TextView password = (TextView) dialog.findViewById(R.id.password_change_editText);
        TextView confirmation = (TextView) dialog.findViewById(R.id.password_confirmation_editText);
        View ok = dialog.findViewById(R.id.pinok_but);

        // A three-character password shows the length error and keeps OK hidden.
        password.setText("abc");
        assertEquals(View.GONE, ok.getVisibility());
        assertNotNull(text(dialog.findViewById(R.id.new_password_textInputLayout), activity.getString(R.string.password_char_limit)));
        password.setText("yeni4321");
        // Differs by one character, so the match error appears and OK stays hidden.
        confirmation.setText("yeni4322");
        assertEquals(View.GONE, ok.getVisibility());
        assertNotNull(text(dialog.findViewById(R.id.change_password_textInputLayout), activity.getString(R.string.password_match_error)));
        confirmation.setText("yeni4321");
        assertEquals(View.VISIBLE, ok.getVisibility());

        ok.performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Advances the looper in 10 ms steps until a start appears. peek does not remove the
            // intent, so getNextStartedActivity below still finds it.
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful change logs the user out.
        assertFalse(new SessionManager(null).isLoggedIn());
        // Logs in directly to check that the server now accepts only the new password: 200 for it,
        // 401 for gizli789.
        assertEquals(200, login("yeni4321"));
        assertEquals(401, login("gizli789"));
    }

    @Test
    public void passwordDialogReportsAFailedChangeAndKeepsTheSession() throws Exception {
        ProfilePageActivity activity = openProfile(ZEYNEP);
        String token = NetDApplication.appToken;
        ManagementService management = NetDApplication.managementService;
        try {
            // first the server refuses the call (no token: 401), then nothing answers at all
            for (int attempt = 0; attempt < 2; attempt++) {
                Dialog dialog = openPasswordDialog(activity);
                ((TextView) dialog.findViewById(R.id.password_change_editText)).setText("bozuk4321");
                ((TextView) dialog.findViewById(R.id.password_confirmation_editText)).setText("bozuk4321");
                if (attempt == 0) {
                    // The token is blanked only after the dialog is open and filled, so only the
                    // change request itself is refused.
                    NetDApplication.appToken = "";
                } else {
                    // A dead URL makes the call fail with no HTTP answer at all, which covers the
                    // failure path instead of an error response.
                    NetDApplication.managementService = service(deadUrl(), ManagementService.class, new AtomicInteger());
                }
                ShadowToast.reset();
                dialog.findViewById(R.id.pinok_but).performClick();
                waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
                // Idling a little longer lets anything queued after the toast run, such as a start
                // of another screen, before asserting that none happened.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                assertEquals(activity.getString(R.string.password_change_error), ShadowToast.getTextOfLatestToast());
                assertTrue(new SessionManager(null).isLoggedIn());
                assertNull(shadowOf(activity).getNextStartedActivity());
                // Restored on each attempt, so the next dialog and the final login run with a
                // valid token.
                NetDApplication.appToken = token;
            }
        } finally {
            NetDApplication.appToken = token;
            NetDApplication.managementService = management;
        }
        // Neither attempt changed the stored password.
        assertEquals(401, login("bozuk4321"));
    }

    /** A Retrofit service on baseUrl whose answers reach the app on the main looper; answers counts those handled. */
    static <T> T service(String baseUrl, Class<T> type, final AtomicInteger answers) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Used as the callback executor: each answer is posted to the main looper and counted only
        // after it has run, so answers equal to n means n answers were fully handled.
        return service(type, baseUrl, UNCHANGED, runnable -> main.post(() -> {
            runnable.run();
            answers.incrementAndGet();
        }));
    }

    /** A base URL on the stand-in server's root, where every path of a service is unknown (404). */
    static String unknownPathUrl() {
        String delivery = NetDApplication.getInstance().getString(R.string.delivery_base_url);
        return delivery.substring(0, delivery.indexOf("/api/") + 1) + "missing/";
    }

    /** A base URL on a local port where nothing listens. */
    static String deadUrl() throws Exception {
        // Port 0 makes the system pick a free port; the socket closes when the try block exits, so
        // nothing listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort() + "/";
        }
    }

    private static int login(String password) throws Exception {
        Credentials credentials = new Credentials();
        credentials.email = "zeynep@ornek.com";
        credentials.password = password;
        // Returns the HTTP status, which the tests read as 200 for accepted and 401 for refused.
        return NetDApplication.managementService.login(credentials, NetDApplication.appToken).execute().code();
    }

    @Test
    public void logoutReturnsToLoginWithSessionAndSearchHistoryCleared() throws Exception {
        ProfilePageActivity activity = openProfile(ZEYNEP);
        // Stores a search history so the test can check that logout clears it.
        new SessionManager(null).setSearchHistory(Arrays.asList("komedi", "belgesel"));
        clickSetting(activity, 1);
        // Logout starts the login screen at once, so no waiting is needed.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the old task, so Back cannot return to the profile.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(new SessionManager(null).isLoggedIn());
        assertNull(new SessionManager(null).getLastSearchedQueries());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void headerIsUpOnlyWithTheScreenAndVideosOpenInItsPlayerContainer() throws Exception {
        ActivityController<ProfilePageActivity> controller = profile(AYSE);
        ProfilePageActivity activity = controller.get();
        // While the activity lives, the static appBar is the very view in its layout.
        assertSame(activity.findViewById(R.id.profile_appBar), ProfilePageActivity.appBar);
        ((TabLayout) activity.findViewById(R.id.profile_tabLayout)).getTabAt(1).select();
        View watched = tab(activity, 1);
        waitFor(() -> text(watched, "Stand-up: İlk Gece") != null);
        View row = text(watched, "Stand-up: İlk Gece");
        while (!(row instanceof VideoBoxView)) row = (View) row.getParent();
        row.findViewById(R.id.video_box_image_view).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("VideoPlayer") != null);
        // The player fragment receives the clicked video's id under the "video" argument.
        assertEquals("v-10", activity.getSupportFragmentManager().findFragmentByTag("VideoPlayer").getArguments().getString("video"));
        controller.pause().stop().destroy();
        // Destroying the activity clears the static appBar, so no stale view outlives the screen.
        assertNull(ProfilePageActivity.appBar);
    }

    @Test
    public void passwordDialogConfirmationFirstAndCancel() throws Exception {
        ProfilePageActivity activity = openProfile(ZEYNEP);
        Dialog dialog = openPasswordDialog(activity);
        // the confirmation typed before the new password never matches
        ((TextView) dialog.findViewById(R.id.password_confirmation_editText)).setText("yeni4321");
        assertEquals(View.GONE, dialog.findViewById(R.id.pinok_but).getVisibility());
        assertNotNull(text(dialog.findViewById(R.id.change_password_textInputLayout), activity.getString(R.string.password_match_error)));
        // then a long enough new password shows the button only when it matches the confirmation
        TextView password = (TextView) dialog.findViewById(R.id.password_change_editText);
        // Long enough but different from the confirmation, so OK stays hidden.
        password.setText("yeni4322");
        assertEquals(View.GONE, dialog.findViewById(R.id.pinok_but).getVisibility());
        password.setText("yeni4321");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pinok_but).getVisibility());
        // cancel closes the dialog and keeps the session
        dialog.findViewById(R.id.pincancel_but).performClick();
        // Dismissal may land after the click returns, so the test waits for it.
        waitFor(() -> !dialog.isShowing());
        assertTrue(new SessionManager(null).isLoggedIn());
        // Cancel starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
