/*
 * Robolectric tests that drive SearchActivity against the seeded server data named in the class
 * comment. They type into the search field, read the suggestion and history list, submit queries,
 * and read the two result pages and their tab labels. Each test builds the activity, then reaches
 * views by id through field, list and page. page finds pager fragments by their "pager:<viewPager
 * id>:<index>" tag, so the pager must have created that page first. Search history is written and
 * read through a SessionManager built with a null context, and compared as a JSON array string.
 * Most steps poll with waitFor because suggestions and results arrive asynchronously.
 */
package ralroren.netd.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ralroren.netd.R;
import ralroren.netd.ServerTest;
import ralroren.netd.fragments.searchFragments.searchResultTabFragments.SearchResultAlbumsFragment;
import ralroren.netd.fragments.searchFragments.searchResultTabFragments.SearchResultVideosFragment;
import ralroren.netd.views.ItemViews.AlbumsItemView;
import utils.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search history, suggestions and results (seed: "müzik" finds 6 videos and 1 channel). */
public class SearchActivityTest extends ServerTest {

    /**
     * The activity under test; each test replaces it, and every helper reads its views through it.
     */
    private SearchActivity a;

    /**
     * Seeds the saved history only when queries are given, and before the activity is built, so
     * the activity has it from the start; then waits until the search field has been inflated.
     */
    private void open(String... history) throws Exception {
        if (history.length > 0) new SessionManager(null).setSearchHistory(Arrays.asList(history));
        a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> field() != null);
    }

    /**
     * Returns null until the search field's view exists, which is why open waits on it.
     */
    private EditText field() {
        return (EditText) a.findViewById(R.id.search_src_text);
    }

    private ExpandableListView list() {
        return (ExpandableListView) a.findViewById(R.id.expandableListView_search);
    }

    /**
     * Gets a result page through the tag the fragment manager holds for the pager's page i: 0 is
     * the videos page and 1 the channels page here. It throws if that page has not been created
     * yet, since f is then null.
     */
    private View page(int i) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("pager:" + R.id.search_result_viewPager + ":" + i);
        return f.getView();
    }

    /**
     * Sets the text and fires the search action as the keyboard would, without waiting for any
     * answer.
     */
    private void submit(String query) {
        field().setText(query);
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Submits and waits until both pages have their answer. */
    private void search(String query) throws Exception {
        // Both pages' progress bars must be gone, so this returns only once videos and channels
        // have both been answered.
        submit(query);
        waitFor(() -> page(0).findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && page(1).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    /**
     * Collects the text of every TextView under v depth-first, the view itself before its
     * children, so a row's labels come out in child order; any other leaf view adds nothing.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * Joins all texts of tab i with no separator, so a tab reads as one string like "Videolar (6)"
     * even if its label and count sit in separate views.
     */
    private String tab(int i) {
        return TextUtils.join("", texts(((ViewGroup) a.findViewById(R.id.search_result_tabLayout)).getChildAt(i)));
    }

    /**
     * Null when no search has been saved, otherwise a JSON array string such as ["müzik"].
     */
    private String history() {
        return new SessionManager(null).getLastSearchedQueries();
    }

    /**
     * Counts v and every descendant that is an instance of type, so subclasses of type are counted
     * too.
     */
    private static int count(View v, Class<?> type) {
        int n = type.isInstance(v) ? 1 : 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), type);
        return n;
    }

    /** Idles the main looper for a while, so that answers still on their way come in. */
    private static void settle() throws Exception {
        // Polls until 1500 ms of wall-clock time have passed, giving late answers time to arrive
        // before the assertions that follow.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void oneOrTwoLettersShowTheSavedHistory() throws Exception {
        // Two saved queries form the history section; one and two letters must both show it under
        // its header, in the saved order.
        open("kanal", "belgesel");
        field().setText("b");
        waitFor(() -> texts(list()).equals(Arrays.asList("Son Aramalar", "kanal", "belgesel")));
        field().setText("be");
        waitFor(() -> texts(list()).equals(Arrays.asList("Son Aramalar", "kanal", "belgesel")));
    }

    @Test
    public void threeLettersShowServerSuggestions() throws Exception {
        // At three letters the list switches from history to server suggestions: the header
        // changes, and the saved query kanal is no longer listed.
        open("kanal");
        field().setText("müz");
        waitFor(() -> texts(list()).get(0).equals("Önerilenler") && texts(list()).contains("Müzik Dünyası Canlı Performans"));
        assertTrue(!texts(list()).contains("kanal"));
    }

    @Test
    public void submitShowsVideosAndChannelsWithCountsAndSavesIt() throws Exception {
        // A submitted query hides the list, labels each tab with its result count, fills both
        // pages and becomes the only history entry.
        open();
        search("müzik");
        waitFor(() -> tab(0).equals("Videolar (6)") && tab(1).equals("Kanallar (1)"));
        assertTrue(texts(page(0)).containsAll(Arrays.asList("Müzik Dünyası Canlı Performans", "04:05", "Tarihte Müzik: Mehter", "Tarih Sayfaları")));
        assertTrue(texts(page(1)).contains("Müzik Dünyası"));
        assertEquals(View.GONE, list().getVisibility());
        assertEquals("[\"müzik\"]", history());
    }

    @Test
    public void twoLetterSubmitSearchesNothing() throws Exception {
        // Two letters are under the three-letter minimum, so neither page starts loading, the list
        // stays visible and nothing is saved.
        open();
        submit("mü");
        // A condition that holds at once; the checks below then look for any loading the submit
        // might have started.
        waitFor(() -> true);
        assertEquals(View.GONE, page(0).findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, page(1).findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, list().getVisibility());
        assertNull(history());
    }

    @Test
    public void tappingASuggestionSearchesIt() throws Exception {
        open();
        field().setText("müz");
        final String title = "Akustik Müzik Dinletisi";
        waitFor(() -> texts(list()).contains(title));
        // Finds the row whose only text is the suggested title. It clicks that row through the
        // list, turning the child index into an adapter position by adding the first visible
        // position.
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            if (texts(row).equals(Arrays.asList(title))) {
                int position = list().getFirstVisiblePosition() + i;
                list().performItemClick(row, position, list().getItemIdAtPosition(position));
            }
        }
        // The click copies the suggestion into the field and runs it as a search, so the tabs and
        // history follow as for a typed query.
        assertEquals(title, field().getText().toString());
        waitFor(() -> tab(0).equals("Videolar (1)") && tab(1).equals("Kanallar (0)"));
        assertTrue(texts(page(0)).contains(title));
        assertEquals("[\"" + title + "\"]", history());
    }

    @Test
    public void channelResultOpensItsChannelPage() throws Exception {
        open();
        search("müzik");
        // The channel row's name view takes the click; the started intent names
        // ChannelPageActivity and passes the channel's path in the selfPath extra.
        page(1).findViewById(R.id.channel_item_profile_name).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChannelPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/muzik/muzik-dunyasi/", intent.getStringExtra("selfPath"));
    }

    @Test
    public void videoResultOpensThePlayer() throws Exception {
        open();
        search("müzik");
        // Clicking the video's image adds a fragment tagged VideoPlayer with the video id as its
        // argument, and its view is placed in fl_global_video_player.
        page(0).findViewById(R.id.video_box_image_view).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("VideoPlayer") != null);
        Fragment player = a.getSupportFragmentManager().findFragmentByTag("VideoPlayer");
        assertEquals("v-01", player.getArguments().getString("video"));
        waitFor(() -> player.getView() != null);
        assertEquals(R.id.fl_global_video_player, ((View) player.getView().getParent()).getId());
    }

    // Rules the jobs rest on.

    @Test
    public void historyKeepsTheLastFiveWithoutRepeats() throws Exception {
        open();
        // Traced: the second ara1 adds nothing and leaves ara1 first, so six distinct queries
        // remain and the oldest, ara1, is dropped to keep five; ara7 then pushes out ara2.
        for (String q : new String[] {"ara1", "ara2", "ara1", "ara3", "ara4", "ara5", "ara6"}) search(q);
        assertEquals("[\"ara2\",\"ara3\",\"ara4\",\"ara5\",\"ara6\"]", history());
        search("ara7");
        assertEquals("[\"ara3\",\"ara4\",\"ara5\",\"ara6\",\"ara7\"]", history());
    }

    @Test
    public void theListFollowsTheTextAndComesBackOnATap() throws Exception {
        open("kanal");
        field().setText("müz");
        // A match shows first; text with no suggestion leaves only the header; under three letters
        // the history returns; after a search the list hides until the field is tapped.
        waitFor(() -> texts(list()).contains("Müzik Dünyası"));
        // no match empties the suggestions
        field().setText("müzqx");
        waitFor(() -> texts(list()).equals(Arrays.asList("Önerilenler")));
        // back under three letters: the history alone
        field().setText("mü");
        waitFor(() -> texts(list()).equals(Arrays.asList("Son Aramalar", "kanal")));
        search("belgesel");
        assertEquals(View.GONE, list().getVisibility());
        field().performClick();
        assertEquals(View.VISIBLE, list().getVisibility());
    }

    @Test
    public void aPageTheManagerAlreadyHoldsIsSearchedToo() throws Exception {
        // As after a rotation: the fragment manager holds the page before the pager asks for it,
        // so getItem is not called for it.
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class);
        // A videos page is put into the manager under the pager's own tag for page 0 before setup,
        // as a restored page would be, and the search must still reach it.
        Fragment restored = new SearchResultVideosFragment();
        c.get().getSupportFragmentManager().beginTransaction().replace(R.id.search_result_viewPager, restored, "pager:" + R.id.search_result_viewPager + ":0").commit();
        c.get().getSupportFragmentManager().executePendingTransactions();
        // Setup runs only after the page is in place, so the pager finds the page by tag instead
        // of creating one.
        a = c.setup().get();
        waitFor(() -> field() != null);
        search("müzik");
        waitFor(() -> texts(restored.getView()).contains("Müzik Dünyası Canlı Performans"));
    }

    @Test
    public void onlyTheLastSearchFillsThePages() throws Exception {
        open();
        // doğa is submitted without waiting, then müzik; after settle neither page may show a doğa
        // result, so answers to a replaced query are dropped.
        submit("doğa"); // its answers are still on their way when the next search starts
        search("müzik");
        settle();
        assertFalse(texts(page(0)).contains("Doğaçlama Tiyatro"));
        assertFalse(texts(page(1)).contains("Doğa Belgeselleri"));
        // the same query twice: its results once
        submit("müzik");
        search("müzik");
        settle();
        assertEquals(1, Collections.frequency(texts(page(0)), "Müzik Dünyası Canlı Performans"));
        assertEquals(1, Collections.frequency(texts(page(1)), "Müzik Dünyası"));
    }

    @Test
    public void answersAfterTheScreenIsLeftAreLeftUnused() throws Exception {
        // Submits, then takes the activity through pause, stop and destroy while the answers are
        // pending; there is no assertion, so the test passes as long as nothing fails while settle
        // waits.
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        a = c.get();
        waitFor(() -> field() != null);
        submit("müzik");
        c.pause().stop().destroy();
        settle(); // the answers come in meanwhile
    }

    @Test
    public void aFilterThatMatchesNothingEmptiesTheList() throws Exception {
        open("kanal");
        // Calls the filter directly through SearchActivity's static searchListViewAdapter; a text
        // matching nothing leaves not even a header.
        SearchActivity.searchListViewAdapter.filterData("zzz");
        waitFor(() -> texts(list()).isEmpty());
    }

    @Test
    public void anAlbumsPageBuildsItsRows() throws Exception {
        open();
        // The albums page is placed into the player container only to give it a view; it must
        // build four AlbumsItemView rows.
        Fragment albums = new SearchResultAlbumsFragment();
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fl_global_video_player, albums, "albums").commit();
        waitFor(() -> albums.getView() != null && count(albums.getView(), AlbumsItemView.class) == 4);
    }
}
