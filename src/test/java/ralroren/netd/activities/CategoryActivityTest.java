/*
 * Tests the category tiles and the sub-category tiles against the content server that ServerTest
 * starts. category() reads a top-level category from the server's data source list and turns it
 * into a CategoryBox. section() puts boxes into one HorizontalSectionDataModel, binds it through
 * MultipleTypeRecyclerViewAdapter and adds it to a SearchActivity. tiles() walks the view tree for
 * CategoryBoxView and SubCategoryBoxView. tapCategoryTile() clicks a tile's overlay and returns
 * the intent that Robolectric recorded, which the tests then replay into CategoryActivity to check
 * its toolbar and its sub-category tiles. Each wait goes through waitFor, which idles the main
 * looper, because server answers are delivered there.
 */
package ralroren.netd.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralroren.netd.R;
import ralroren.netd.ServerTest;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.fragments.FloatingVideoPlayerFragment;
import ralroren.netd.models.horizontalCollectionsModel.CategoryBox;
import ralroren.netd.models.horizontalCollectionsModel.HorizontalSectionDataModel;
import ralroren.netd.models.horizontalCollectionsModel.SubCategoryBox;
import ralroren.netd.models.responseModels.ItemsResponse;
import ralroren.netd.views.boxViews.CategoryBoxView;
import ralroren.netd.views.boxViews.SubCategoryBoxView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryActivityTest extends ServerTest {

    /** The server's top-level category of that title, as a category tile's CategoryBox. */
    private static CategoryBox category(String title) throws Exception {
        NetDApplication app = NetDApplication.getInstance();
        // Asks for up to 100 items of type category, starting at 0, with relations expanded. A
        // category beyond the first hundred is not found, and the method then throws.
        String url = app.getString(R.string.delivery_base_url) + "datasources/list/result?&skip=0&limit=100&type=category&sort_field=&expand_relations=true";
        // execute() runs the call synchronously on the test thread, so the body is ready when the
        // line returns.
        ItemsResponse body = NetDApplication.deliveryService.getDataSource(app.getString(R.string.android_basic_auth_str), url).execute().body();
        // data is untyped, so it is turned back into a Gson tree to reach its items array.
        for (JsonElement e : new Gson().toJsonTree(body.getData()).getAsJsonObject().getAsJsonArray("items")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("title").getAsString().equals(title)) {
                // A category without a color key gets a null colour, and the colourless tests
                // depend on that. The first image's _id becomes the tile's image id.
                return new CategoryBox(c.has("color") ? c.get("color").getAsString() : null,
                        c.getAsJsonArray("images").get(0).getAsJsonObject().get("_id").getAsString(), title, c.get("self_path").getAsString());
            }
        }
        // Reached only when no item's title matches exactly. Throwing AssertionError makes JUnit
        // report this as a test failure, not as an error.
        throw new AssertionError("no category " + title);
    }

    /** One section of MultipleTypeRecyclerViewAdapter holding the boxes, added to the host screen. */
    private static RecyclerView section(AppCompatActivity host, Object... boxes) {
        HorizontalSectionDataModel hsdm = new HorizontalSectionDataModel();
        hsdm.setHeaderTitle("Kategoriler");
        // Copied into a new ArrayList because Arrays.asList is fixed-size and the model keeps the
        // list it is given.
        hsdm.setAllItemsInSection(new ArrayList<>(Arrays.asList(boxes)));
        ArrayList<Object> rows = new ArrayList<>();
        rows.add(hsdm);
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(new MultipleTypeRecyclerViewAdapter(host, rows));
        // Adding the list to the running search screen lets it be laid out and bind its rows.
        host.addContentView(rv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rv;
    }

    /** The category/sub-category tiles under root, in order. */
    private static List<View> tiles(View root) {
        List<View> found = new ArrayList<>();
        if (root instanceof CategoryBoxView || root instanceof SubCategoryBoxView) {
            // The walk stops at a tile and collects tiles depth-first, so they come back in the
            // order of the view tree.
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(tiles(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    private static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        for (View t : tiles(root)) {
            // Both tile classes inflate the category box layout, so the same title id works for
            // either kind.
            titles.add(((TextView) t.findViewById(R.id.category_box_title)).getText().toString());
        }
        return titles;
    }

    private static View tile(View root, String title) {
        // Both lists come from the same walk, so the indexes line up. A missing title gives
        // indexOf -1, and get(-1) throws, so callers first wait until the title is shown.
        return tiles(root).get(titles(root).indexOf(title));
    }

    /** Taps the category's tile in a section on the search screen; returns the intent it started. */
    private static Intent tapCategoryTile(String title) throws Exception {
        SearchActivity host = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView rv = section(host, category(title));
        // The tiles exist only after the list lays out its rows, which happens while waitFor idles
        // the looper.
        waitFor(() -> titles(rv).contains(title));
        // The click goes to the overlay view, not to the tile. mixedCategorySectionRules checks
        // that clicking the tile itself starts nothing.
        tile(rv, title).findViewById(R.id.category_box_background_filter).performClick();
        // Robolectric records started activities instead of launching them. This returns the
        // intent the click produced, or null if there was none.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        return intent;
    }

    private static int toolbarColor(CategoryActivity page) {
        // The cast expects the page to have set the toolbar background as a plain colour.
        return ((ColorDrawable) page.findViewById(R.id.category_toolbar).getBackground()).getColor();
    }

    @Test
    public void categoryTileOpensPageWithTitleColourAndSubCategories() throws Exception {
        Intent intent = tapCategoryTile("Müzik");
        // The extras carry the category's self path and its colour string exactly as the server
        // gave them.
        assertEquals("/muzik/", intent.getStringExtra("selfPath"));
        assertEquals("#E53935", intent.getStringExtra("toolbarColor"));

        // The recorded intent is replayed by hand, because Robolectric never starts it.
        CategoryActivity page = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertEquals("Müzik", ((Toolbar) page.findViewById(R.id.category_toolbar)).getTitle().toString());
        assertEquals(Color.parseColor("#E53935"), toolbarColor(page));
        View root = page.getWindow().getDecorView();
        // The sub-category tiles come from a server request. Once any tile shows, the whole
        // ordered list is compared.
        waitFor(() -> !tiles(root).isEmpty());
        assertEquals(Arrays.asList("Akustik Müzik", "Pop Hitleri"), titles(root));
    }

    @Test
    public void categoryWithoutColourGetsPrimaryColour() throws Exception {
        Intent intent = tapCategoryTile("Belgesel");
        // The extra is present but holds null, because category() passed on the missing colour.
        assertTrue(intent.hasExtra("toolbarColor"));
        assertNull(intent.getStringExtra("toolbarColor"));

        CategoryActivity page = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // With a null colour, the toolbar takes the theme's colorPrimary.
        assertEquals(page.getColor(R.color.colorPrimary), toolbarColor(page));
        View root = page.getWindow().getDecorView();
        waitFor(() -> !tiles(root).isEmpty());
        assertEquals(Arrays.asList("Tarih", "Doğa"), titles(root));
    }

    @Test
    public void subCategoryTileOpensPlayerOnIt() throws Exception {
        // The intent is built directly with the extras that a Müzik tile produces, so this test
        // does not go through the search screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("selfPath", "/muzik/").putExtra("title", "Müzik").putExtra("toolbarColor", "#E53935");
        CategoryActivity page = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        waitFor(() -> titles(root).contains("Akustik Müzik"));
        // A fragment already in fl_global_video_player: the player replaces it there.
        Fragment earlier = new Fragment();
        page.getSupportFragmentManager().beginTransaction().replace(R.id.fl_global_video_player, earlier, "earlier").commit();
        // Runs the replace now, so earlier is really added before the tap.
        page.getSupportFragmentManager().executePendingTransactions();

        // Here the whole sub-category tile takes the click.
        tile(root, "Akustik Müzik").performClick();
        page.getSupportFragmentManager().executePendingTransactions();

        Fragment player = page.getSupportFragmentManager().findFragmentByTag("VideoPlayer");
        assertTrue(player instanceof FloatingVideoPlayerFragment);
        assertTrue(player.isAdded());
        // earlier being removed shows that the player replaced it in the same container instead of
        // being added beside it.
        assertFalse(earlier.isAdded());
        // The tapped SubCategoryBox reaches the player as a Parcelable argument, with the three
        // playlist ids the server gives this sub-category.
        SubCategoryBox box = player.getArguments().getParcelable("parcelable");
        assertEquals("Akustik Müzik", box.getTitle());
        assertEquals("/muzik/akustik/", box.getSelfPath());
        assertEquals("[\"v-06\",\"v-07\",\"v-08\"]", box.getPlaylist_items().toString());
    }

    private static int overlayColour(View root, String title) {
        View overlay = tile(root, title).findViewById(R.id.category_box_background_filter);
        // The overlay's background is a GradientDrawable, and its colour is read as the default of
        // the ColorStateList.
        return ((GradientDrawable) overlay.getBackground()).getColor().getDefaultColor();
    }

    /**
     * Rules of a category section: each box is drawn by its own class in one mixed section, the
     * section's header is hidden, the overlay is stronger for a coloured tile, each overlay keeps its
     * own colour, and only a category tile's overlay (not the tile itself) opens the page.
     */
    @Test
    public void mixedCategorySectionRules() throws Exception {
        SearchActivity host = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A server category without a colour and a locally built sub-category with a colour and an
        // empty playlist share one section.
        RecyclerView rv = section(host, category("Belgesel"),
                new SubCategoryBox("#43A047", "img-sc-mutfak", "Mutfak", "/eglence/mutfak/", new JsonArray()));
        waitFor(() -> tiles(rv).size() == 2);

        View categoryTile = tile(rv, "Belgesel");
        View subCategoryTile = tile(rv, "Mutfak");
        assertTrue(categoryTile instanceof CategoryBoxView);
        assertTrue(subCategoryTile instanceof SubCategoryBoxView);
        // findViewById returns the first match, which is the section's header title and its
        // see-all view, and both are hidden.
        assertEquals(View.GONE, rv.findViewById(R.id.itemTitle).getVisibility());
        assertEquals(View.GONE, rv.findViewById(R.id.seeAll).getVisibility());
        assertEquals(0.4f, categoryTile.findViewById(R.id.category_box_background_filter).getAlpha(), 0.001f);
        assertEquals(0.7f, subCategoryTile.findViewById(R.id.category_box_background_filter).getAlpha(), 0.001f);
        // The colourless category's overlay is black, while the sub-category's overlay takes its
        // box colour, #43A047.
        assertEquals(host.getResources().getColor(R.color.black), overlayColour(rv, "Belgesel"));
        assertEquals(Color.parseColor("#43A047"), overlayColour(rv, "Mutfak"));

        categoryTile.performClick();
        // Clicking the tile itself records no started activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
