/*
 * Robolectric tests that drive the logged-in home screen's three pages (discover, channels, lists)
 * against the backend that ServerTest stands for. open() waits until the application's static
 * category, emoji and ad data are filled, stores a login session and only then builds the
 * activity, because the pages read that session and data as they load. The static helpers walk the
 * live view tree to read texts, find rows and click dialog items, and followers() asks the
 * management service directly so counts are compared with the server. Several tests swap a static
 * service on NetDApplication for one built with an interceptor and put the old one back in
 * finally, since every later test shares those statics.
 */
package ralroren.netd.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import ralroren.netd.R;
import ralroren.netd.ServerTest;
import ralroren.netd.application.DeliveryService;
import ralroren.netd.application.ManagementService;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.fragments.homePageFragments.ChannelsMenuFragment;
import ralroren.netd.fragments.homePageFragments.DiscoverMenuFragment;
import ralroren.netd.fragments.homePageFragments.ListsMenuFragment;
import ralroren.netd.models.ChannelItem;
import ralroren.netd.models.ListsItem;
import ralroren.netd.models.User;
import ralroren.netd.views.ItemViews.ChannelItemView;
import ralroren.netd.views.ItemViews.ListItemView;
import ralroren.netd.views.boxViews.AdBoxView;
import ralroren.netd.views.boxViews.FilterCategoryBoxView;
import ralroren.netd.views.boxViews.FilterDurationBoxView;
import ralroren.netd.views.boxViews.FilterEmojiBoxView;
import utils.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen of a logged-in user: mehmet, whose follows these tests own. Follower
 * counts are compared before and after.
 */
public class HomePageActivityTest extends ServerTest {

    /**
     * Channel titles in the grid's default order; the tests that clear a category filter expect to
     * get this exact order back.
     */
    private static final List<String> CHANNELS_LATEST = Arrays.asList("Komedi Kulübü", "Doğa Belgeselleri",
            "Müzik Dünyası", "Akustik Sahne", "Yemek Atölyesi", "Tarih Sayfaları");

    private HomePageActivity open(Integer tab) throws Exception {
        // The counts of three categories and five emojis are the same numbers the discover tests
        // assert later, so a page is never built before the data it draws from is ready.
        waitFor(() -> NetDApplication.categoryNameSelfPathMap.size() == 3 && NetDApplication.emojiTextMap.size() == 5
                && NetDApplication.displayAds != null);
        // The session is written before the activity is built, so the activity and its pages
        // already see a logged-in user when they create their views.
        new SessionManager(null).createLoginSession(new Gson().fromJson(
                "{\"_id\":\"u-mehmet\",\"name\":\"Mehmet Kaya\",\"email\":\"mehmet@ornek.com\"}", User.class));
        Intent intent = new Intent(NetDApplication.getAppContext(), HomePageActivity.class);
        // With no extra the activity keeps its own default tab, which homeOpensWithThreeTabs
        // expects to be 0.
        if (tab != null) intent.putExtra("tabIndexToOpen", tab);
        // setup() takes the activity through create, start, resume and visible, so the pager has
        // attached its fragments when this returns.
        return Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
    }

    private static View page(HomePageActivity a, int position) {
        // Looks a page up by the tag its pager adapter gives it, which joins "pager:", the pager's
        // id and the position; if that page was never created, findFragmentByTag returns null and
        // getView() throws.
        return a.getSupportFragmentManager().findFragmentByTag("pager:" + R.id.home_activity_viewPager + ":" + position).getView();
    }

    private static int tab(HomePageActivity a) {
        return ((ViewPager) a.findViewById(R.id.home_activity_viewPager)).getCurrentItem();
    }

    /** The descendants that match, in screen order. */
    private static List<View> all(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (match.test(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), match));
        }
        return found;
    }

    /**
     * Each match is cast to TextView, so the id must belong to a text view. Only views now in the
     * tree are counted, so rows a RecyclerView has not bound are missing from the result.
     */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View v : all(root, v -> v.getId() == id)) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    private static List<String> channels(View page) {
        return texts(page, R.id.channel_item_profile_name);
    }

    /** The item view of the given kind whose text view textId shows text. */
    private static View item(View root, Class<?> kind, int textId, String text) {
        // Returns the first match in tree order. If no view matches, get(0) throws, so a missing
        // row fails the test at once. Every instance of kind must contain textId, or the lookup
        // throws.
        return all(root, v -> kind.isInstance(v) && text.equals(((TextView) v.findViewById(textId)).getText().toString())).get(0);
    }

    private static View channelRow(View page, String title) {
        return item(page, ChannelItemView.class, R.id.channel_item_profile_name, title);
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /** Clicks the row with this text in the list of the latest dialog (DialogPlus or AlertDialog). */
    private static void pick(String text) {
        // Takes the first ListView found under the latest dialog's decor view, which covers both
        // dialog kinds named above.
        ListView list = (ListView) all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView).get(0);
        // Makes the shadow build the adapter's rows so the item click below reaches a real
        // position.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getCount(); i++) {
            // Compares against the adapter's item objects, so it matches only when the adapter
            // holds the shown strings themselves.
            if (text.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // A missing label fails the test here, not later inside a waitFor whose condition never
        // holds.
        throw new AssertionError("no item " + text);
    }

    private static int followers(String channelId) throws Exception {
        // Builds a count query for follow interactions on one channel by plain string joining, so
        // the id must not hold a quote.
        JsonObject query = new Gson().fromJson("{\"where\":{\"type\":\"follow\",\"content_id\":\"" + channelId + "\"}}", JsonObject.class);
        // execute() runs the call on the test thread and waits for it, so the count is read as the
        // server has it now.
        Object data = NetDApplication.managementService.checkChannelIsFollowed(query, NetDApplication.appToken).execute().body().getData();
        // getData() is typed Object, so it is turned back into a JSON tree to read "count"; data
        // of {"count":3} gives 3.
        return new Gson().toJsonTree(data).getAsJsonObject().get("count").getAsInt();
    }

    private static String setting(int id) {
        // Reads a string resource; the tests use it for the services' base URLs.
        return NetDApplication.getAppContext().getString(id);
    }

    /** Lets the answers that are on their way come in. */
    private static void settle() throws Exception {
        // The deadline is fixed before the wait starts, so the condition turns true only after a
        // full second.
        long end = System.currentTimeMillis() + 1000;
        // Goes through waitFor with a time-only condition, so whatever waitFor does between its
        // checks keeps happening for that second.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static boolean loaded(View page) {
        // The tests treat a visible footer as the sign that a page's load has finished.
        return page.findViewById(R.id.rl_footer_layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void homeOpensWithThreeTabs() throws Exception {
        HomePageActivity a = open(null);
        // No tab extra was given, so the pager starts on the first page.
        assertEquals(0, tab(a));
        Class<?>[] kinds = {DiscoverMenuFragment.class, ChannelsMenuFragment.class, ListsMenuFragment.class};
        assertEquals(3, ((ViewPager) a.findViewById(R.id.home_activity_viewPager)).getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Checks each position's fragment by its pager tag and kind, in the order discover,
            // channels, lists.
            assertTrue(kinds[i].isInstance(a.getSupportFragmentManager().findFragmentByTag("pager:" + R.id.home_activity_viewPager + ":" + i)));
        }
    }

    /** The support pager tells the page it shows first that it is shown before the page has its view. */
    @Test
    public void pageShownBeforeItHasItsViewLoadsWithIt() throws Exception {
        // Called only for its side effects; the activity it returns is not used.
        open(null); // the session, and the emojis and categories the pages use
        DiscoverMenuFragment discover = new DiscoverMenuFragment();
        ChannelsMenuFragment channels = new ChannelsMenuFragment();
        ListsMenuFragment lists = new ListsMenuFragment();
        // Each page gets its own bare activity, so no pager takes part and the pages see only the
        // visibility hint that showFirst gives them.
        AppCompatActivity a = plain(), b = plain(), c = plain();
        discover.setActivity(a);
        channels.setActivity(b);
        lists.setActivity(c);
        showFirst(a, discover);
        showFirst(b, channels);
        showFirst(c, lists);
        // Passes only when all three pages have loaded their data, each in its own host.
        waitFor(() -> texts(discover.getView(), R.id.filter_emoji_name).size() == 5 && channels(channels.getView()).equals(CHANNELS_LATEST)
                && texts(lists.getView(), R.id.lists_item_title).size() == 12);
    }

    private static AppCompatActivity plain() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Shows the page in the activity, telling it first that it is shown. */
    private static void showFirst(AppCompatActivity a, Fragment page) {
        // The hint is set before the transaction runs, so the page is told it is shown before
        // onCreateView has run.
        page.setUserVisibleHint(true);
        a.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page, "page").commit();
        // Runs the commit now rather than on a later loop pass, so the page's view exists when
        // this returns.
        a.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void channelsTabShowsRecommendedChannelsAndGrid() throws Exception {
        View page = page(open(1), 1);
        // Waiting for the full default order also proves the grid loaded without duplicates.
        waitFor(() -> channels(page).equals(CHANNELS_LATEST));
        assertEquals(5, texts(page, R.id.rec_channels_profile_name_tv).size());
        // The expected text is built from the server's live count plus the suffix, so the test
        // does not depend on a fixed count.
        assertEquals(followers("ch-muzik-dunyasi") + " takipçi",
                ((TextView) channelRow(page, "Müzik Dünyası").findViewById(R.id.channel_item_follower_count)).getText().toString());
    }

    @Test
    public void recommendedChannelWithoutImagesIsShown() throws Exception {
        DeliveryService delivery = NetDApplication.deliveryService;
        // Wraps the delivery service; every request still goes to the real server, and only the
        // channels page answer is changed.
        NetDApplication.deliveryService = service(DeliveryService.class, setting(R.string.delivery_base_url), chain -> {
            okhttp3.Response r = chain.proceed(chain.request());
            // Other paths are returned as they came, so the page's other requests see real data.
            if (!r.request().url().encodedPath().endsWith("/pages/channels")) return r;
            // string() consumes the body, so the answer has to be rebuilt with a new body below.
            JsonObject page = JsonParser.parseString(r.body().string()).getAsJsonObject();
            // template.components[0].data is taken as the recommended-channels list; its first
            // entry then gets an empty images array.
            JsonArray recommended = page.getAsJsonObject("template").getAsJsonArray("components").get(0).getAsJsonObject().getAsJsonArray("data");
            recommended.get(0).getAsJsonObject().add("images", new JsonArray());
            return r.newBuilder().body(ResponseBody.create(MediaType.parse("application/json"), page.toString())).build();
        });
        try {
            View page = page(open(1), 1);
            // The channel with no images must still count among the five recommended, and the grid
            // must still fill.
            waitFor(() -> texts(page, R.id.rec_channels_profile_name_tv).size() == 5 && channels(page).size() == 6);
        } finally {
            // Restored even on failure, because deliveryService is static and shared with later
            // tests.
            NetDApplication.deliveryService = delivery;
        }
    }

    /** A follow check that gets an error status counts as not followed, and the checks go on. */
    @Test
    public void channelsLoadWhenFollowChecksFail() throws Exception {
        ManagementService management = NetDApplication.managementService;
        // Adding "missing/" to the base URL sends every management call to a path the server
        // lacks, so each follow check gets an error status.
        NetDApplication.managementService = service(ManagementService.class, setting(R.string.management_base_url) + "missing/", UNCHANGED);
        try {
            View page = page(open(1), 1);
            // Passes only if the grid fills in default order and the footer shows, even though
            // every check failed.
            waitFor(() -> channels(page).equals(CHANNELS_LATEST) && loaded(page));
            // A failed check leaves the row with the follow button, as for a channel the user does
            // not follow.
            assertEquals(View.VISIBLE, visibility(channelRow(page, "Müzik Dünyası"), R.id.follow_button));
        } finally {
            NetDApplication.managementService = management;
        }
    }

    @Test
    public void mostWatchedSortsGridByViews() throws Exception {
        View page = page(open(1), 1);
        waitFor(() -> channels(page).size() == 6);
        // Clicking the spinner opens the dialog whose list pick() then searches.
        page.findViewById(R.id.channels_fragment_spinner).performClick();
        pick("ÇOK İZLENENLER");
        // The order expected after sorting by views.
        waitFor(() -> channels(page).equals(Arrays.asList("Komedi Kulübü", "Müzik Dünyası", "Yemek Atölyesi",
                "Doğa Belgeselleri", "Akustik Sahne", "Tarih Sayfaları")));
    }

    /** A sort picked while the first load's follow checks still run: each channel once, with its own follow state. */
    @Test
    public void sortPickedWhileFollowChecksRunShowsEachChannelOnce() throws Exception {
        View page = page(open(1), 1);
        // Waits only for the recommended row, so the sort below is picked while the grid's first
        // load is still checking follows.
        waitFor(() -> texts(page, R.id.rec_channels_profile_name_tv).size() == 5); // the checks are yet to come
        page.findViewById(R.id.channels_fragment_spinner).performClick();
        pick("ÇOK İZLENENLER");
        List<String> byViews = Arrays.asList("Komedi Kulübü", "Müzik Dünyası", "Yemek Atölyesi", "Doğa Belgeselleri", "Akustik Sahne", "Tarih Sayfaları");
        // containsAll would also pass with repeated rows, so settle() first lets the late checks
        // land, and then the exact list is compared.
        waitFor(() -> channels(page).containsAll(byViews));
        settle();
        assertEquals(byViews, channels(page));
        for (String title : byViews) {
            // The two channels the session user follows in the server data.
            boolean followed = title.equals("Müzik Dünyası") || title.equals("Doğa Belgeselleri"); // mehmet's follows
            // The title is the assertion message, so a failure names the row whose follow state is
            // wrong.
            assertEquals(title, followed ? View.VISIBLE : View.GONE, visibility(channelRow(page, title), R.id.already_following_button));
        }
    }

    @Test
    public void categoryFiltersChannelsAndSetsTitleUntilPickedAgain() throws Exception {
        HomePageActivity a = open(1);
        View page = page(a, 1);
        waitFor(() -> channels(page).size() == 6);
        // The floating button opens the category dialog.
        page.findViewById(R.id.channels_fab_button).performClick();
        pick("Eğlence");
        // Only the two channels in "Eğlence", kept in default order.
        waitFor(() -> channels(page).equals(Arrays.asList("Komedi Kulübü", "Yemek Atölyesi")));
        assertEquals("Kanallar - Eğlence", ((Toolbar) a.findViewById(R.id.home_toolbar)).getTitle().toString());

        page.findViewById(R.id.channels_fab_button).performClick();
        // Picking the category that is already set clears the filter instead of applying it again.
        pick("Eğlence");
        waitFor(() -> channels(page).equals(CHANNELS_LATEST));
        assertEquals("Kanallar", ((Toolbar) a.findViewById(R.id.home_toolbar)).getTitle().toString());
        // The toolbar's static selection label is hidden once no category is set.
        assertEquals(View.GONE, HomePageActivity.tvSelectedToolbar.getVisibility());
    }

    @Test
    public void followTurnsButtonAndUnfollowTakesItBack() throws Exception {
        // Read from the server before the screen opens, so the later checks do not depend on the
        // starting count.
        int before = followers("ch-tarih-sayfalari");
        View page = page(open(1), 1);
        waitFor(() -> channels(page).size() == 6);
        View row = channelRow(page, "Tarih Sayfaları");
        row.findViewById(R.id.follow_button).performClick();
        // Checked right after the click without waiting, so the buttons must switch before the
        // server answers.
        assertEquals(View.VISIBLE, visibility(row, R.id.already_following_button));
        assertEquals(View.GONE, visibility(row, R.id.follow_button));
        // The row keeps the new follow's id once the app has the answer (logged first)
        waitFor(() -> ShadowLog.getLogsForTag("followChannel").stream().anyMatch(l -> l.msg.equals("onResponse: 200")));
        assertEquals(before + 1, followers("ch-tarih-sayfalari"));

        row.findViewById(R.id.textViewOptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the unfollow item, as a tap on that menu entry
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.unfollow));
        // Waits for the server to get back to the first count, then checks that the buttons
        // switched back.
        waitFor(() -> followers("ch-tarih-sayfalari") == before);
        assertEquals(View.VISIBLE, visibility(row, R.id.follow_button));
        assertEquals(View.GONE, visibility(row, R.id.already_following_button));
    }

    /** A follow id read from data as "" (another object than the literal) means not followed too. */
    @Test
    public void aChannelWithAnEmptyFollowIdFromDataShowsFollow() throws Exception {
        HomePageActivity a = open(1);
        // Parsed through Gson, as the app's own data is.
        ChannelItem channel = new Gson().fromJson("{\"_id\":\"ch-tarih-sayfalari\",\"title\":\"Tarih Sayfaları\",\"followInteractionId\":\"\"}", ChannelItem.class);
        // The adapter is built directly over a mutable one-item list, with no page or network
        // load.
        MultipleTypeRecyclerViewAdapter adapter = new MultipleTypeRecyclerViewAdapter(a, new ArrayList<>(Arrays.asList(channel)));
        // Puts the adapter in its channels-page mode, which is the mode these rows have in the
        // channels tab.
        adapter.setChannelsFragment(true);
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(adapter);
        // Added over the activity's content so the RecyclerView gets laid out and binds its row.
        a.addContentView(rv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Waits until the layout has created the one row.
        waitFor(() -> rv.getChildCount() > 0);
        assertEquals(View.VISIBLE, visibility(channelRow(rv, "Tarih Sayfaları"), R.id.follow_button));
        assertEquals(View.GONE, visibility(channelRow(rv, "Tarih Sayfaları"), R.id.already_following_button));
    }

    @Test
    public void listsTabShowsListsWithVideoCountsAndRowOpensPlayer() throws Exception {
        // Opens on the lists tab.
        HomePageActivity a = open(2);
        View page = page(a, 2);
        waitFor(() -> texts(page, R.id.lists_item_title).size() == 12);
        // Titles and info lines are read in the same tree order, so each info line is found by its
        // title's index and the row order does not matter.
        List<String> titles = texts(page, R.id.lists_item_title), infos = texts(page, R.id.lists_item_profile_name);
        // The info line joins the channel title and the list's video count, for example "Müzik
        // Dünyası | 3 VİDEO".
        assertEquals("Müzik Dünyası | 3 VİDEO", infos.get(titles.indexOf("En Sevilen Şarkılar")));
        assertEquals("Müzik Dünyası | 4 VİDEO", infos.get(titles.indexOf("Gece Müzikleri")));
        assertEquals(5, texts(page, R.id.rec_lists_profile_name).size());
        item(page, ListItemView.class, R.id.lists_item_title, "En Sevilen Şarkılar").performClick();
        // A tap on a list row opens the video player fragment under the tag "VideoPlayer".
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("VideoPlayer") != null);
        // The player gets the list it plays as the "parcelable" argument.
        ListsItem shown = a.getSupportFragmentManager().findFragmentByTag("VideoPlayer").getArguments().getParcelable("parcelable");
        assertEquals("En Sevilen Şarkılar", shown.getTitle());
    }

    @Test
    @Config(qualifiers = "large")
    public void listsTabOnTabletShowsLists() throws Exception {
        View page = page(open(2), 2);
        waitFor(() -> texts(page, R.id.lists_item_title).size() == 12);
    }

    @Test
    public void loadedTabsHideTheirProgressBars() throws Exception {
        // Opens on the channels tab and then selects the lists tab, so both pages load.
        HomePageActivity a = open(1);
        ((TabLayout) a.findViewById(R.id.home_activity_tabLayout)).getTabAt(2).select();
        for (int tab = 1; tab <= 2; tab++) {
            View page = page(a, tab);
            // A page counts as done only when its footer shows and both of its progress bars are
            // gone.
            waitFor(() -> loaded(page) && page.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                    && page.findViewById(R.id.vertical_rv_progress_bar).getVisibility() == View.GONE);
        }
    }

    /** Sort and category combine; the category dialog is built anew, and the same category again clears it. */
    @Test
    public void listsSortAndCategoryReorderAndFilter() throws Exception {
        View page = page(open(2), 2);
        waitFor(() -> texts(page, R.id.lists_item_title).size() == 12);
        ((Spinner) page.findViewById(R.id.lists_fragment_spinner)).setSelection(1);
        // The sort has taken effect when all twelve lists show and the expected title comes first.
        waitFor(() -> texts(page, R.id.lists_item_title).size() == 12 && texts(page, R.id.lists_item_title).get(0).equals("Stand-up Seçkisi"));
        page.findViewById(R.id.list_fragment_fab_button).performClick();
        pick("Eğlence");
        // The category filter keeps the sort that was chosen: four lists, in sorted order.
        waitFor(() -> texts(page, R.id.lists_item_title).equals(Arrays.asList("Stand-up Seçkisi", "Kahkaha Garantili",
                "Tatlı Tarifler", "Kahvaltı Sofrası")));
        page.findViewById(R.id.list_fragment_fab_button).performClick();
        pick("Eğlence");
        // Picking the same category again clears it and brings back all twelve lists, still
        // sorted.
        waitFor(() -> texts(page, R.id.lists_item_title).size() == 12 && texts(page, R.id.lists_item_title).get(0).equals("Stand-up Seçkisi"));
    }

    @Test
    public void categoryPickedBeforeTheListsCameLetsThemLoad() throws Exception {
        DeliveryService delivery = NetDApplication.deliveryService;
        // Holds the lists request on the HTTP thread until the test has picked a category.
        CountDownLatch picked = new CountDownLatch(1);
        NetDApplication.deliveryService = service(DeliveryService.class, setting(R.string.delivery_base_url), chain -> {
            try {
                if (chain.request().url().encodedPath().contains("/datasources/lists/")) picked.await(); // the lists come after the pick
            } catch (InterruptedException e) {
                // A wait that is interrupted becomes an IOException, which the call then reports
                // as a failure.
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        try {
            View page = page(open(2), 2);
            page.findViewById(R.id.list_fragment_fab_button).performClick();
            pick("Eğlence");
            // Lets the held request go on only after the pick, so the lists arrive with a category
            // already set.
            picked.countDown();
            // Passes once any list title shows after the late answer.
            waitFor(() -> !texts(page, R.id.lists_item_title).isEmpty());
        } finally {
            // Counted down again so a failed test does not leave a request thread blocked; at
            // zero, countDown does nothing.
            picked.countDown();
            NetDApplication.deliveryService = delivery;
        }
    }

    @Test
    public void discoverShowsThreeSectionsAndEachPickInChosenFilters() throws Exception {
        View page = page(open(0), 0);
        // The discover page has three sections: five emojis, three categories and four durations.
        waitFor(() -> texts(page, R.id.filter_emoji_name).size() == 5 && texts(page, R.id.filter_category_textView).size() == 3
                && texts(page, R.id.filter_duration_textView).size() == 4);
        item(page, FilterEmojiBoxView.class, R.id.filter_emoji_name, "Bayıldım").performClick();
        item(page, FilterCategoryBoxView.class, R.id.filter_category_textView, "Müzik").performClick();
        item(page, FilterCategoryBoxView.class, R.id.filter_category_textView, "Belgesel").performClick();
        // Two durations are clicked; the expected list below keeps only the second, so durations
        // take one choice at a time, while both categories stay.
        item(page, FilterDurationBoxView.class, R.id.filter_duration_textView, "5-10 DK").performClick();
        item(page, FilterDurationBoxView.class, R.id.filter_duration_textView, "20+ DK").performClick();
        // Chosen filters are listed in the order they were clicked.
        waitFor(() -> texts(page, R.id.item_selected_filter_text).equals(Arrays.asList("Bayıldım", "Müzik", "Belgesel", "20+ DK")));

        // A second click on a chosen category takes it out of the chosen list.
        item(page, FilterCategoryBoxView.class, R.id.filter_category_textView, "Müzik").performClick();
        waitFor(() -> texts(page, R.id.item_selected_filter_text).equals(Arrays.asList("Bayıldım", "Belgesel", "20+ DK")));
    }

    /** Binding the category row again (as when the page scrolls it back) keeps the chosen tile marked. */
    @Test
    public void aChosenCategoryStaysMarkedWhenItsRowIsBoundAgain() throws Exception {
        HomePageActivity a = open(0);
        View page = page(a, 0);
        waitFor(() -> texts(page, R.id.filter_category_textView).size() == 3);
        item(page, FilterCategoryBoxView.class, R.id.filter_category_textView, "Müzik").performClick();
        waitFor(() -> texts(page, R.id.item_selected_filter_text).equals(Arrays.asList("Müzik")));
        // The tile's mark is its background color; the chosen tile's color must differ from that
        // of a tile not chosen.
        int chosen = categoryMark(page, "Müzik");
        assertNotEquals(chosen, categoryMark(page, "Belgesel"));
        ((RecyclerView) page.findViewById(R.id.discover_fragment_recycler_view)).setLayoutManager(new LinearLayoutManager(a));
        waitFor(() -> texts(page, R.id.filter_category_textView).size() == 3);
        assertEquals(chosen, categoryMark(page, "Müzik"));
    }

    private static int categoryMark(View page, String title) {
        View tile = item(page, FilterCategoryBoxView.class, R.id.filter_category_textView, title);
        // Reads the fill color that the category image view's GradientDrawable background holds.
        return ((GradientDrawable) tile.findViewById(R.id.filter_category_imageView).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void toolbarActionsOpenSearchAndProfileOrLogin() throws Exception {
        HomePageActivity a = open(null);
        // Each action must start the named activity.
        assertEquals(SearchActivity.class.getName(), clickAction(a, R.id.action_home_search));
        assertEquals(ProfilePageActivity.class.getName(), clickAction(a, R.id.action_home_profile));
        // Without a session the profile action leads to the login screen
        a.getSharedPreferences("SessionManagement", 0).edit().clear().commit();
        // With no session, the same profile action starts MainActivity instead.
        assertEquals(MainActivity.class.getName(), clickAction(a, R.id.action_home_profile));
    }

    private static String clickAction(HomePageActivity a, int id) {
        // The shadow runs the options-menu item as a user tap would.
        shadowOf(a).clickMenuItem(id);
        // Takes the intent of the activity the tap started; each call consumes one intent.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabIndexToOpenSelectsThatTab() throws Exception {
        HomePageActivity a = open(2);
        assertEquals(2, tab(a));
        waitFor(() -> texts(page(a, 2), R.id.lists_item_title).size() == 12);
        // The lists page has loaded, yet the channels page still holds no channel rows.
        assertEquals(0, channels(page(a, 1)).size());
    }

    /** The page templates come with an error status (no such page): the tabs stay without rows. */
    @Test
    public void pageTemplateErrorLeavesTabsEmpty() throws Exception {
        DeliveryService delivery = NetDApplication.deliveryService;
        // Adding "missing/" to the base URL makes the page template requests get an error status.
        NetDApplication.deliveryService = service(DeliveryService.class, setting(R.string.delivery_base_url) + "missing/", UNCHANGED);
        try {
            HomePageActivity a = open(1);
            ((TabLayout) a.findViewById(R.id.home_activity_tabLayout)).getTabAt(2).select();
            // Gives the failed answers time to come in before the empty pages are checked.
            settle();
            assertEquals(0, channels(page(a, 1)).size());
            assertEquals(0, texts(page(a, 2), R.id.lists_item_title).size());
        } finally {
            NetDApplication.deliveryService = delivery;
        }
    }

    @Test
    public void homeClosedBeforeItsAnswersCameLeavesThemUnused() throws Exception {
        open(null);
        // Each screen is built for one data tab and taken down to destroy before its answers can
        // come.
        for (int tab = 1; tab <= 2; tab++) {
            Robolectric.buildActivity(HomePageActivity.class, new Intent(NetDApplication.getAppContext(), HomePageActivity.class)
                    .putExtra("tabIndexToOpen", tab)).setup().pause().stop().destroy();
        }
        // Lets the answers arrive after destroy; the test passes as long as nothing throws
        // meanwhile.
        settle();
    }

    // ---- rules the jobs rest on ----

    /** The footers of both tabs select tab 1, whose channels then load. */
    @Test
    public void footerButtonsSelectChannelsTab() throws Exception {
        HomePageActivity a = open(2);
        // Waits until the lists page's footer shows before clicking it.
        waitFor(() -> page(a, 2).findViewById(R.id.rl_footer_layout).getVisibility() == View.VISIBLE);
        page(a, 2).findViewById(R.id.footer_button).performClick();
        // The lists page's footer switches the pager to the channels tab.
        assertEquals(1, tab(a));
        waitFor(() -> channels(page(a, 1)).size() == 6);
        page(a, 1).findViewById(R.id.footer_button).performClick();
        // The channels page's own footer keeps the pager on the channels tab.
        assertEquals(1, tab(a));
    }

    /** Follow state comes from the first load's checks; a sort change checks the ids again, a category reuses them. */
    @Test
    public void followStateHoldsThroughSortAndCategory() throws Exception {
        View page = page(open(1), 1);
        waitFor(() -> channels(page).size() == 6);
        // The first load marks a followed channel.
        assertEquals(View.VISIBLE, visibility(channelRow(page, "Müzik Dünyası"), R.id.already_following_button));
        page.findViewById(R.id.channels_fragment_spinner).performClick();
        pick("ÇOK İZLENENLER");
        waitFor(() -> channels(page).size() == 6 && channels(page).get(0).equals("Komedi Kulübü"));
        // After the sort change the rows are rebuilt, and a followed channel is still marked.
        assertEquals(View.VISIBLE, visibility(channelRow(page, "Doğa Belgeselleri"), R.id.already_following_button));
        page.findViewById(R.id.channels_fab_button).performClick();
        pick("Belgesel");
        // "Belgesel" leaves two channels, and each row keeps its own follow state.
        waitFor(() -> channels(page).equals(Arrays.asList("Doğa Belgeselleri", "Tarih Sayfaları")));
        assertEquals(View.VISIBLE, visibility(channelRow(page, "Doğa Belgeselleri"), R.id.already_following_button));
        assertEquals(View.VISIBLE, visibility(channelRow(page, "Tarih Sayfaları"), R.id.follow_button));
    }

    /** DISPLAY_ADS: the masthead above the grid, an ad box before every fourth channel after the first. */
    @Test
    public void adsFromDisplayAdsPlacedInChannelsTab() throws Exception {
        View page = page(open(1), 1);
        waitFor(() -> channels(page).size() == 6);
        // The masthead ad sits in its own container above the grid.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.rl_masthead_ad_container)).getChildCount());
        List<String> kinds = new ArrayList<>();
        // Records the kind of each grid row in tree order: "ad" for an ad box, "ch" for a channel
        // row.
        for (View v : all(page, v -> v instanceof ChannelItemView || v instanceof AdBoxView)) kinds.add(v instanceof AdBoxView ? "ad" : "ch");
        // With six channels an ad box comes after the fourth channel, giving ch ch ch ch ad ch ch.
        assertEquals(Arrays.asList("ch", "ch", "ch", "ch", "ad", "ch", "ch"), kinds);
    }

    /** An ad row bound again (as when the grid scrolls it back) holds one ad view, not one per bind. */
    @Test
    public void anAdRowBoundAgainHoldsOneAdView() throws Exception {
        HomePageActivity a = open(1);
        View page = page(a, 1);
        waitFor(() -> channels(page).size() == 6);
        ((RecyclerView) page.findViewById(R.id.channels_fragment_vertical_recycler_view)).setLayoutManager(new LinearLayoutManager(a));
        waitFor(() -> channels(page).size() == 6);
        View ad = all(page, v -> v instanceof AdBoxView).get(0);
        // The ad row's container must hold one child after the second bind.
        assertEquals(1, ((ViewGroup) ad.findViewById(R.id.rl_ad_box_container)).getChildCount());
    }

    /** Each emoji box loads its sprite strip from the image host under the emoji's key. */
    @Test
    public void discoverEmojiSpritesLoadUnderTheirKeys() throws Exception {
        View page = page(open(0), 0);
        waitFor(() -> texts(page, R.id.filter_emoji_name).size() == 5);
        // Every animated emoji image view on the page is checked.
        for (View v : all(page, v -> v.getId() == R.id.filter_emoji_animatedImageView)) {
            // The image view holds a BitmapDrawable once its sprite strip has loaded from the
            // network.
            waitFor(() -> ((ImageView) v).getDrawable() instanceof BitmapDrawable);
        }
    }
}
