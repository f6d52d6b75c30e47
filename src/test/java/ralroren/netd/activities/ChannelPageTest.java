/*
 * Tests how a channel page is reached and what each of its pager tabs shows, with the app running
 * against ServerTest's content server. Some tests tap a real entry point: a grid channel item, a
 * recommended channel row or a search result. Others build ChannelPageActivity directly through
 * open(), which waits until the page title shows; tab() then selects a pager position and returns
 * the fragment view found by its pager tag. Several tests replace the static
 * NetDApplication.deliveryService with a service built by ServerTest.service whose interceptor
 * rewrites answers, aims at a bad path or holds requests back, and they restore it in finally
 * because later tests share it. The follow tests log a user in through SessionManager and read the
 * follow interactions back from the management service.
 */
package ralroren.netd.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import ralroren.netd.R;
import ralroren.netd.ServerTest;
import ralroren.netd.application.DeliveryService;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.fragments.channelPageFragments.ChannelPageAlbumsFragment;
import ralroren.netd.fragments.channelPageFragments.ChannelPageVideosFragment;
import ralroren.netd.fragments.profilePageFragments.FollowListFragment;
import ralroren.netd.fragments.searchFragments.searchResultTabFragments.SearchResultChannelsFragment;
import ralroren.netd.models.ChannelItem;
import ralroren.netd.models.User;
import ralroren.netd.models.horizontalCollectionsModel.HorizontalSectionDataModel;
import ralroren.netd.models.horizontalCollectionsModel.RecChannelsBox;
import ralroren.netd.views.boxViews.AdBoxView;
import ralroren.netd.views.boxViews.ChannelVideoBoxView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import utils.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelPageTest extends ServerTest {

    private static final String MUZIK_DUNYASI = "/muzik/muzik-dunyasi/";
    /**
     * The five video titles the server holds for this channel. Tests compare them as sets, because
     * the order depends on the tab.
     */
    private static final List<String> MD_VIDEOS = Arrays.asList("Müzik Dünyası Canlı Performans", "Yaz Akşamı Müzik Listesi",
            "MÜZİK Ödülleri Gecesi", "Yeni Single: Rüzgâr Gibi", "Stüdyo Günlüğü 1. Bölüm");

    // ---- jobs ----

    @Test
    public void homeGridChannelOpensItsPage() throws Exception {
        // Only the self path and the name are checked after the tap, so the other constructor
        // values are left empty or zero.
        View list = host(new ChannelItem("ch-akustik-sahne", "Akustik Sahne", "", 0, "/muzik/akustik-sahne/", ""));
        // A tap on the profile image alone is enough to start the channel page.
        views(list, R.id.channel_item_profile_img).get(0).performClick();
        openStarted("/muzik/akustik-sahne/", "Akustik Sahne");
    }

    @Test
    public void recommendedRowChannelOpensItsPage() throws Exception {
        HorizontalSectionDataModel section = new HorizontalSectionDataModel();
        // The section has no header title. Only its two channel boxes matter here.
        section.setAllItemsInSection(new ArrayList<Object>(Arrays.asList(
                new RecChannelsBox("Komedi Kulübü", "", "", "/eglence/komedi-kulubu/", 4),
                new RecChannelsBox("Tarih Sayfaları", "", "", "/belgesel/tarih-sayfalari/", 4))));
        View list = host(section);
        waitFor(() -> views(list, R.id.rec_channels_profile_name_tv).size() == 2);
        ((View) views(list, R.id.rec_channels_profile_name_tv).get(1).getParent().getParent()).performClick();
        openStarted("/belgesel/tarih-sayfalari/", "Tarih Sayfaları");
    }

    @Test
    public void searchResultChannelOpensItsPage() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewPager pager = search.findViewById(R.id.search_result_viewPager);
        SearchResultChannelsFragment channels = (SearchResultChannelsFragment) search.getSupportFragmentManager()
                .findFragmentByTag("pager:" + pager.getId() + ":1");
        // getSearchData is called directly, without typing a query into the screen.
        channels.getSearchData("yemek");
        waitFor(() -> texts(channels.getView(), R.id.channel_item_profile_name).contains("Yemek Atölyesi"));
        views(channels.getView(), R.id.channel_item_profile_name).get(0).performClick();
        openStarted("/eglence/yemek-atolyesi/", "Yemek Atölyesi");
    }

    @Test
    public void mainTabShowsTemplateSectionsWithChannelVideos() throws Exception {
        // Robolectric drops the main-looper messages of image loads an earlier test left running,
        // so Glide's shared engine may hold jobs that never finish: start from a fresh one
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        // tearDown is a private static method, so it is reached by reflection and invoked with a
        // null receiver.
        tearDown.invoke(null);
        View main = tab(open(MUZIK_DUNYASI, "Müzik Dünyası"), 0);
        // Ten titles means two sections of the same five videos.
        waitFor(() -> texts(main, R.id.custom_title_tv).size() == 2 && texts(main, R.id.video_title_textView).size() == 10);
        assertEquals(new HashSet<>(Arrays.asList("Son Videolar", "En Çok İzlenenler")), new HashSet<>(texts(main, R.id.custom_title_tv)));
        assertEquals(new HashSet<>(MD_VIDEOS), new HashSet<>(texts(main, R.id.video_title_textView)));
        // Formatted durations are spot-checked: short videos show as mm:ss, such as 04:05, and one
        // longer than an hour shows as h:mm:ss, 1:30:00.
        assertTrue(texts(main, R.id.video_duration_textView).containsAll(Arrays.asList("04:05", "1:30:00", "03:32")));
        // Glide loads once the thumbnails are laid out, which needs the clock to move on
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (View thumb : views(main, R.id.video_box_image_view)) {
                // A thumbnail counts as loaded once its drawable is a BitmapDrawable. The
                // condition stays false until every thumbnail has one.
                if (!(((ImageView) thumb).getDrawable() instanceof BitmapDrawable)) return false;
            }
            return true;
        });
    }

    /** The channel page template comes with an error status (no such page): the main tab stays empty, the others work. */
    @Test
    public void mainTabTemplateErrorLeavesOtherTabsWorking() throws Exception {
        DeliveryService delivery = NetDApplication.deliveryService;
        // The extra missing/ path segment makes the template request fail with an error status,
        // while the interceptor passes everything else through unchanged.
        NetDApplication.deliveryService = service(DeliveryService.class, RuntimeEnvironment.getApplication().getString(R.string.delivery_base_url) + "missing/", UNCHANGED);
        try {
            ChannelPageActivity page = open(MUZIK_DUNYASI, "Müzik Dünyası");
            View videos = tab(page, 1);
            waitFor(() -> texts(videos, R.id.video_title_textView).size() == 5);
            // The main tab shows no video titles at all, and it does not throw either.
            assertTrue(texts(tab(page, 0), R.id.video_title_textView).isEmpty());
        } finally {
            NetDApplication.deliveryService = delivery;
        }
    }

    /** Videos whose ancestors hold no category are shown on the main and videos tabs all the same. */
    @Test
    public void videosWithoutCategoryAncestorAreShown() throws Exception {
        DeliveryService delivery = NetDApplication.deliveryService;
        NetDApplication.deliveryService = service(DeliveryService.class, RuntimeEnvironment.getApplication().getString(R.string.delivery_base_url), chain -> {
            okhttp3.Response r = chain.proceed(chain.request());
            // Only answers to requests whose type query parameter is video are edited. Every other
            // answer is returned as it came.
            if (!"video".equals(r.request().url().queryParameter("type"))) return r;
            // string() consumes the body, so the edited tree must go back in as a new body.
            JsonObject answer = JsonParser.parseString(r.body().string()).getAsJsonObject();
            for (JsonElement item : answer.getAsJsonObject("data").getAsJsonArray("items")) {
                JsonArray ancestors = new JsonArray();
                for (JsonElement a : item.getAsJsonObject().getAsJsonArray("ancestors")) {
                    // Keeps each ancestor whose type is not category, in its original order.
                    if (!a.getAsJsonObject().get("type").getAsString().equals("category")) ancestors.add(a);
                }
                item.getAsJsonObject().add("ancestors", ancestors);
            }
            return r.newBuilder().body(ResponseBody.create(MediaType.parse("application/json"), answer.toString())).build();
        });
        try {
            ChannelPageActivity page = open(MUZIK_DUNYASI, "Müzik Dünyası");
            View main = tab(page, 0), videos = tab(page, 1);
            // Ten on the main tab and five on the videos tab, the same counts as without the edit.
            waitFor(() -> texts(main, R.id.video_title_textView).size() == 10 && texts(videos, R.id.video_title_textView).size() == 5);
        } finally {
            NetDApplication.deliveryService = delivery;
        }
    }

    @Test
    public void videosTabListsChannelVideosAndTappingOneOpensPlayer() throws Exception {
        ChannelPageActivity page = open(MUZIK_DUNYASI, "Müzik Dünyası");
        View videos = tab(page, 1);
        waitFor(() -> texts(videos, R.id.video_title_textView).size() == 5);
        assertEquals(new HashSet<>(MD_VIDEOS), new HashSet<>(texts(videos, R.id.video_title_textView)));
        // Tapping the first thumbnail starts the player, which is then looked up by the tag
        // VideoPlayer.
        views(videos, R.id.video_box_image_view).get(0).performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("VideoPlayer") != null);
        Fragment player = page.getSupportFragmentManager().findFragmentByTag("VideoPlayer");
        waitFor(() -> player.getView() != null);
        // The player's view must sit directly in fl_global_video_player.
        assertEquals(R.id.fl_global_video_player, ((View) player.getView().getParent()).getId());
        assertEquals("v-05", player.getArguments().getString("video")); // most recently modified first
    }

    @Test
    public void listsTabListsChannelListsWithVideoCounts() throws Exception {
        View lists = tab(open(MUZIK_DUNYASI, "Müzik Dünyası"), 2);
        waitFor(() -> texts(lists, R.id.lists_item_title).size() == 2);
        assertEquals(Arrays.asList("En Sevilen Şarkılar", "Gece Müzikleri"), texts(lists, R.id.lists_item_title));
        // Each subtitle joins the channel name and the list's video count, here 3 and 4.
        assertEquals(Arrays.asList("Müzik Dünyası | 3 VİDEO", "Müzik Dünyası | 4 VİDEO"), texts(lists, R.id.lists_item_profile_name));
    }

    @Test
    public void albumsTabListsChannelAlbums() throws Exception {
        View albums = tab(open("/muzik/akustik-sahne/", "Akustik Sahne"), 3);
        waitFor(() -> texts(albums, R.id.rec_albums_album_name).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("Akustik Oturumlar", "Türkü Defteri")), new HashSet<>(texts(albums, R.id.rec_albums_album_name)));
        assertTrue(texts(albums, R.id.rec_albums_album_info).contains("Anadolu türkülerinden bir seçki, 8 şarkı."));
        // The progress bar is hidden once the albums have arrived.
        assertEquals(View.GONE, albums.findViewById(R.id.progress_bar).getVisibility());
    }

    /** A page closed while its tabs' answers are on their way leaves them unused. */
    @Test
    public void pageClosedBeforeItsAnswersCameLeavesThemUnused() throws Exception {
        DeliveryService delivery = NetDApplication.deliveryService;
        // The latch holds each video request on its OkHttp thread until the page has been
        // destroyed. All other requests pass straight through.
        CountDownLatch closed = new CountDownLatch(1);
        NetDApplication.deliveryService = service(DeliveryService.class, RuntimeEnvironment.getApplication().getString(R.string.delivery_base_url), chain -> {
            try {
                if ("video".equals(chain.request().url().queryParameter("type"))) closed.await(); // videos answer once the page is closed
            } catch (InterruptedException e) {
                // An interrupt is rethrown as IOException, the only checked exception an
                // interceptor may throw.
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        try {
            ActivityController<ChannelPageActivity> page = Robolectric.buildActivity(ChannelPageActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChannelPageActivity.class).putExtra("selfPath", MUZIK_DUNYASI)).setup();
            // The main tab's view is found by the pager tag, using the pager id from R.
            View main = page.get().getSupportFragmentManager().findFragmentByTag("pager:" + R.id.channel_page_viewPager + ":0").getView();
            waitFor(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE); // the sections are asked for
            TabLayout tabs = page.get().findViewById(R.id.channel_page_tabLayout);
            tabs.getTabAt(1).select();
            // Selecting tabs 1 and 3 makes their requests start before the page closes.
            tabs.getTabAt(3).select();
            // The page goes through pause, stop and destroy before the held answers are released.
            page.pause().stop().destroy();
            closed.countDown();
            long end = System.currentTimeMillis() + 1000;
            // The looper keeps running for a second so that the late callbacks run. The test
            // passes if none of them throws.
            waitFor(() -> System.currentTimeMillis() > end); // the answers come in meanwhile
        } finally {
            // Counted down again in case the body failed before its own countDown, so that no
            // OkHttp thread stays blocked. Counting down a latch already at zero has no effect.
            closed.countDown();
            NetDApplication.deliveryService = delivery;
        }
    }

    @Test
    public void followAndUnfollowOnPageChangeServerState() throws Exception {
        // ayse's follow of Akustik Sahne belongs to these tests
        loginAyse();
        Button follow = open("/muzik/akustik-sahne/", "Akustik Sahne").findViewById(R.id.channel_page_follow_button);
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        assertEquals("Takip Et", follow.getText().toString());
        // The count is read from the server before the tap, so the check holds whatever earlier
        // runs left behind.
        int before = followers("ch-akustik-sahne");
        // The static flag is reset here, and the second click, the unfollow, is expected to set
        // it.
        ChannelPageActivity.isUnFollowClicked = false;
        follow.performClick();
        waitFor(() -> "Takibi Bırak".equals(follow.getText().toString()));
        // Each click must change the server's follower count, not only the button text.
        assertEquals(before + 1, followers("ch-akustik-sahne"));
        follow.performClick();
        waitFor(() -> "Takip Et".equals(follow.getText().toString()));
        assertEquals(before, followers("ch-akustik-sahne"));
        assertTrue(ChannelPageActivity.isUnFollowClicked);
    }

    @Test
    public void unfollowedChannelDropsFromFollowedList() throws Exception {
        // ayse's follow of Tarih Sayfaları belongs to these tests
        loginAyse();
        JsonObject follow = new JsonObject();
        follow.addProperty("type", "follow");
        follow.addProperty("subject_id", "u-ayse");
        // The follow is created directly on the management service, so the followed list includes
        // it regardless of earlier tests.
        NetDApplication.managementService.followChannel(follow, "Bearer " + NetDApplication.appToken, "ch-tarih-sayfalari").execute();
        ChannelPageActivity.isUnFollowClicked = false;
        FollowListFragment followList = followList();
        waitFor(() -> texts(followList.getView(), R.id.channel_item_profile_name).contains("Tarih Sayfaları"));

        Button button = open("/belgesel/tarih-sayfalari/", "Tarih Sayfaları").findViewById(R.id.channel_page_follow_button);
        waitFor(() -> "Takibi Bırak".equals(button.getText().toString()));
        button.performClick();
        waitFor(() -> ChannelPageActivity.isUnFollowClicked);
        // The ids are re-read and handed over again, as reopening the profile would do. The flag
        // dropping back to false shows that the list reloaded.
        followList.getFollowInteractionId(followedByAyse());
        waitFor(() -> !ChannelPageActivity.isUnFollowClicked);
        List<String> names = texts(followList.getView(), R.id.channel_item_profile_name);
        assertFalse(names.contains("Tarih Sayfaları"));
        assertTrue(names.containsAll(Arrays.asList("Müzik Dünyası", "Komedi Kulübü")));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void followedListOpenedAfterAnUnfollowLoads() throws Exception {
        loginAyse();
        ChannelPageActivity.isUnFollowClicked = true; // as after unfollowing on a channel page
        FollowListFragment followList = followList();
        // Loading the list clears the flag, and the list still shows the seed's followed channels.
        waitFor(() -> !ChannelPageActivity.isUnFollowClicked);
        assertTrue(texts(followList.getView(), R.id.channel_item_profile_name).containsAll(Arrays.asList("Müzik Dünyası", "Komedi Kulübü")));
    }

    @Test
    public void followButtonOnlyForLoggedInUserAndShowsServerState() throws Exception {
        ChannelPageActivity guestPage = open(MUZIK_DUNYASI, "Müzik Dünyası");
        // Lets pending work finish, so the check sees the button's final state for a guest.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, guestPage.findViewById(R.id.channel_page_follow_button).getVisibility());

        loginAyse(); // follows Müzik Dünyası in the seed (ix-001)
        Button follow = open(MUZIK_DUNYASI, "Müzik Dünyası").findViewById(R.id.channel_page_follow_button);
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        assertEquals("Takibi Bırak", follow.getText().toString());
    }

    @Test
    public void videosTabLoadsWhenShownPlacesFeedAdsAndKeepsRowsAcrossTabs() throws Exception {
        // The display ad settings must have loaded first, because the row count checked below
        // includes an ad.
        waitFor(() -> NetDApplication.displayAds != null);
        ChannelPageActivity page = open(MUZIK_DUNYASI, "Müzik Dünyası");
        ViewPager pager = page.findViewById(R.id.channel_page_viewPager);
        View videos = page.getSupportFragmentManager().findFragmentByTag("pager:" + pager.getId() + ":1").getView();
        shadowOf(Looper.getMainLooper()).idle();
        // Until its tab is selected, the videos tab has shown nothing.
        assertTrue(texts(videos, R.id.video_title_textView).isEmpty());
        tab(page, 1);
        waitFor(() -> texts(videos, R.id.video_title_textView).size() == 5);
        // DISPLAY_ADS has an MRE ad every 4 videos: the fifth row is an ad box
        List<View> rows = new ArrayList<View>();
        // View.NO_ID collects every descendant, and the filter keeps only the video boxes and the
        // ad boxes.
        for (View v : views(videos, View.NO_ID)) if (v instanceof ChannelVideoBoxView || v instanceof AdBoxView) rows.add(v);
        assertEquals(6, rows.size());
        // Five videos plus one ad make six rows, with the ad at index 4, right after the fourth
        // video.
        assertTrue(rows.get(4) instanceof AdBoxView);
        tab(page, 3);
        tab(page, 1);
        // Switching to tab 3 and back must neither reload the rows nor duplicate them, so the
        // count is checked without waiting.
        assertEquals(5, texts(videos, R.id.video_title_textView).size());
    }

    /** The support pager tells the page it shows first that it is shown before the page has its view. */
    @Test
    public void tabShownBeforeItHasItsViewLoadsWithIt() throws Exception {
        open(MUZIK_DUNYASI, "Müzik Dünyası"); // the channel page these tabs take as their activity
        Fragment videos = new ChannelPageVideosFragment(), albums = new ChannelPageAlbumsFragment();
        for (Fragment tab : new Fragment[]{videos, albums}) {
            Bundle args = new Bundle();
            args.putString("selfPath", MUZIK_DUNYASI);
            // tabType tells each tab what to ask for: video or album.
            args.putString("tabType", tab == videos ? "video" : "album");
            tab.setArguments(args);
            tab.setUserVisibleHint(true);
            // Each tab gets its own plain host activity instead of the pager, and it is marked
            // visible before it is attached.
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab, "tab").commit();
            host.getSupportFragmentManager().executePendingTransactions();
        }
        waitFor(() -> texts(videos.getView(), R.id.video_title_textView).size() == 5
                && texts(albums.getView(), R.id.rec_albums_album_name).size() == 2);
    }

    // ---- helpers ----

    private static void loginAyse() {
        // The session manager gets a null context here. Logging in stores the user u-ayse, whose
        // id the follow queries use.
        new SessionManager(null).createLoginSession(new Gson().fromJson(
                "{\"_id\":\"u-ayse\",\"name\":\"Ayşe Yılmaz\",\"email\":\"ayse@ornek.com\"}", User.class));
    }

    /** The profile's followed list, hosted and loaded as the profile does it. */
    private static FollowListFragment followList() throws Exception {
        AppCompatActivity profile = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FollowListFragment followList = new FollowListFragment();
        // setActivity is called before the fragment is added.
        followList.setActivity(profile);
        profile.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, followList, "FollowList").commit();
        profile.getSupportFragmentManager().executePendingTransactions();
        // The list loads from the followed channel ids handed over here, read fresh from the
        // server.
        followList.getFollowInteractionId(followedByAyse());
        return followList;
    }

    private static ArrayList<String> followedByAyse() throws Exception {
        ArrayList<String> ids = new ArrayList<String>();
        // Collects the content_id of each follow interaction whose subject is u-ayse.
        for (JsonElement i : follows("subject_id", "u-ayse").getAsJsonArray("items")) ids.add(i.getAsJsonObject().get("content_id").getAsString());
        return ids;
    }

    private static int followers(String channelId) throws Exception {
        // The answer's count is the number of follows the channel has.
        return follows("content_id", channelId).get("count").getAsInt();
    }

    /** The server's follow interactions with this key's value. */
    private static JsonObject follows(String key, String value) throws Exception {
        JsonObject where = new JsonObject();
        where.addProperty("type", "follow");
        where.addProperty(key, value);
        JsonObject json = new JsonObject();
        json.add("where", where);
        // Sends {"where": {"type": "follow", key: value}}. For example, content_id
        // ch-akustik-sahne gives that channel's followers.
        return new Gson().toJsonTree(NetDApplication.managementService.checkChannelIsFollowed(json, "Bearer " + NetDApplication.appToken)
                .execute().body().getData()).getAsJsonObject();
    }

    /** The rows in a RecyclerView of a plain activity, bound as the app's lists bind them. */
    private static View host(Object... rows) throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Copied into an ArrayList because the adapter takes an ArrayList.
        list.setAdapter(new MultipleTypeRecyclerViewAdapter(activity, new ArrayList<Object>(Arrays.asList(rows))));
        activity.setContentView(list);
        // Returns only once the list has laid out at least one row.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** Checks the intent the tapped row started and starts the page with it. */
    private static void openStarted(String selfPath, String title) throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChannelPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(selfPath, started.getStringExtra("selfPath"));
        // Starts the page from the recorded intent itself, so the extras under test are the ones
        // that really reach it.
        open(started, title);
    }

    private static ChannelPageActivity open(String selfPath, String title) throws Exception {
        // Also passes adapterPosition 0 alongside the self path.
        return open(new Intent(RuntimeEnvironment.getApplication(), ChannelPageActivity.class)
                .putExtra("selfPath", selfPath).putExtra("adapterPosition", 0), title);
    }

    private static ChannelPageActivity open(Intent intent, String title) throws Exception {
        ChannelPageActivity page = Robolectric.buildActivity(ChannelPageActivity.class, intent).setup().get();
        TextView shown = page.findViewById(R.id.channel_page_title_tv);
        // The title is shown only after the page's own request answers, so a wrong self path times
        // out here.
        waitFor(() -> title.equals(shown.getText().toString()));
        return page;
    }

    /** Selects the tab and returns its page's view. */
    private static View tab(ChannelPageActivity page, int position) throws Exception {
        ((TabLayout) page.findViewById(R.id.channel_page_tabLayout)).getTabAt(position).select();
        ViewPager pager = page.findViewById(R.id.channel_page_viewPager);
        // Pages are found by the tag pager:<pager id>:<position>, for example position 1 for the
        // videos tab.
        Fragment fragment = page.getSupportFragmentManager().findFragmentByTag("pager:" + pager.getId() + ":" + position);
        waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    /** The descendants of root with this id (View.NO_ID: all of them), depth first. */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<View>();
        // With View.NO_ID, every view matches, the root included.
        if (id == View.NO_ID || root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<String>();
        // The cast expects every view with this id to be a TextView.
        for (View v : views(root, id)) texts.add(((TextView) v).getText().toString());
        return texts;
    }
}
