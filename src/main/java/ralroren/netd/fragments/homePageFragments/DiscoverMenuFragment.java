package ralroren.netd.fragments.homePageFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ralroren.netd.R;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.discoverPageAdapters.DiscoverMultipleTypeRecyclerViewAdapter;
import ralroren.netd.customAdapters.discoverPageAdapters.SelectedFilterTextAdapter;
import ralroren.netd.models.FilterCategoryBox;
import ralroren.netd.models.FilterDurationBox;
import ralroren.netd.models.FilterEmojiBox;
import ralroren.netd.models.horizontalCollectionsModel.HorizontalSectionDataModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The discover tab of the home screen: three horizontal filter sections (emojis, categories,
 * durations) and, above them, the chosen filters as text rows. The filter adapters report each
 * choice through the static update methods.
 */
public class DiscoverMenuFragment extends Fragment {

    private View discoverMenuFragmentView;

    private AppCompatActivity activity;

    private RecyclerView discoverRcView;
    private RecyclerView selectedFiltersRcView;

    private ArrayList<Object> discoverRVDataSet;
    private DiscoverMultipleTypeRecyclerViewAdapter discoverRcViewAdapter;

    /**
     * Set after the first build, so showing the tab again does not build the sections anew.
     */
    private boolean isPageLoaded = false;

    /*
     * Chosen filters. Static like the update methods, so they belong to the most recently created
     * discover page.
     */
    private static ArrayList<String> selectedFilterTextList = new ArrayList<>();
    /**
     * Null until the first discover view is created; until then, choices are still recorded but
     * nothing is notified.
     */
    private static SelectedFilterTextAdapter selectedFilterTextAdapter;
    // Self path -> title, in the order the categories were chosen
    private static LinkedHashMap<String, String> selectedCategories = new LinkedHashMap<>();
    /**
     * Null while nothing of that kind is chosen. The emoji is kept by its key and shown by its
     * text from NetDApplication.emojiTextMap.
     */
    private static String selectedDuration;
    private static String selectedEmojiKey;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        discoverMenuFragmentView = inflater.inflate(R.layout.fragment_discover_menu, container, false);

        // A new page starts with no chosen filters
        selectedFilterTextList.clear();
        selectedCategories.clear();
        selectedDuration = null;
        selectedEmojiKey = null;

        initializeRecyclerViews();

        // The pager can show this page before its view exists (the support ViewPager does so for
        // the page it shows first): that hint waited, so the sections are built now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

        return discoverMenuFragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The sections are built the first time the tab is shown with its view, from the emojis
        // and categories that the application has loaded by then.
        if (isVisibleToUser && !isPageLoaded && discoverMenuFragmentView != null) {
            populateRecyclerView();
            isPageLoaded = true;
        }
    }

    private void initializeRecyclerViews() {
        selectedFiltersRcView = (RecyclerView) discoverMenuFragmentView.findViewById(R.id.discover_selected_filters_recycler_view);
        selectedFiltersRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter is handed selectedFilterTextList itself. The list is only ever cleared and
        // refilled, never reassigned, so the adapter keeps seeing it.
        selectedFilterTextAdapter = new SelectedFilterTextAdapter(getAppCompatActivity(), selectedFilterTextList, null);
        selectedFiltersRcView.setAdapter(selectedFilterTextAdapter);

        // Its layout manager and adapter are set only in populateRecyclerView, the first time the
        // tab is shown.
        discoverRcView = (RecyclerView) discoverMenuFragmentView.findViewById(R.id.discover_fragment_recycler_view);
    }

    // One HorizontalSectionDataModel per filter kind; DiscoverMultipleTypeRecyclerViewAdapter picks
    // the inner adapter by the kind of the section's items.
    private void populateRecyclerView() {
        // The order of the addSection calls is the order of the sections on screen. A section is
        // added even when it has no items.
        discoverRVDataSet = new ArrayList<>();

        ArrayList<Object> emojiItems = new ArrayList<>();
        // Boxes follow the map's iteration order.
        for (Map.Entry<String, String> e : NetDApplication.emojiTextMap.entrySet()) {
            // The sprite of an emoji is served under its key
            emojiItems.add(new FilterEmojiBox(e.getKey(), e.getValue(), 0, 0));
        }
        addSection(emojiItems);

        ArrayList<Object> categoryItems = new ArrayList<>();
        for (Map.Entry<String, String> e : NetDApplication.categoryNameSelfPathMap.entrySet()) {
            categoryItems.add(new FilterCategoryBox(e.getKey(), e.getValue()));
        }
        addSection(categoryItems);

        ArrayList<Object> durationItems = new ArrayList<>();
        // Each title of R.array.discover_durations becomes one box, in array order.
        for (String title : getResources().getStringArray(R.array.discover_durations)) {
            durationItems.add(new FilterDurationBox(title));
        }
        addSection(durationItems);

        discoverRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));
        discoverRcViewAdapter = new DiscoverMultipleTypeRecyclerViewAdapter(getAppCompatActivity(), discoverRVDataSet);
        discoverRcView.setAdapter(discoverRcViewAdapter);
    }

    private void addSection(ArrayList<Object> items) {
        HorizontalSectionDataModel section = new HorizontalSectionDataModel();
        section.setAllItemsInSection(items);
        discoverRVDataSet.add(section);
    }

    /**
     * Called on every tap of a category box: a category that is not chosen yet is added, a chosen
     * one is removed.
     */
    public static void updateSelectedCategories(String selfPath, String title) {
        if (selectedCategories.containsKey(selfPath)) {
            selectedCategories.remove(selfPath);
        } else {
            // A category that is removed and chosen again moves to the end, since LinkedHashMap
            // keeps insertion order and remove drops the old place.
            selectedCategories.put(selfPath, title);
        }
        updateSelectedFilterTexts();
    }

    /**
     * One duration is chosen at a time; a new one replaces the old.
     */
    public static void updateSelectedDuration(String title) {
        // A null title removes the duration row.
        selectedDuration = title;
        updateSelectedFilterTexts();
    }

    /**
     * One emoji is chosen at a time; its row shows the emoji's name, so the sprite id is not kept.
     */
    public static void updateSelectedEmoji(String emojiKey, String emojiImageId) {
        // A null key removes the emoji row.
        selectedEmojiKey = emojiKey;
        updateSelectedFilterTexts();
    }

    // Rows: the emoji, then the categories in the order chosen, then the duration
    private static void updateSelectedFilterTexts() {
        // Rebuilt in full on every change rather than patched, so the rows always keep the emoji,
        // categories, duration order.
        selectedFilterTextList.clear();
        if (selectedEmojiKey != null) {
            selectedFilterTextList.add(NetDApplication.emojiTextMap.get(selectedEmojiKey));
        }
        selectedFilterTextList.addAll(selectedCategories.values());
        if (selectedDuration != null) {
            selectedFilterTextList.add(selectedDuration);
        }
        if (selectedFilterTextAdapter != null) {
            selectedFilterTextAdapter.notifyDataSetChanged();
        }
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the activity passed to setActivity; it must be set before the view is created.
     */
    public AppCompatActivity getAppCompatActivity() {
        return activity;
    }
}
