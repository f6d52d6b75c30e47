/*
 * Runs a search screen made of a toolbar search field, an expandable list with one group of
 * suggestion rows, and a two-page tab pager of result fragments. While the user types, text under
 * three characters shows the stored recent queries, and longer text fetches result titles from the
 * delivery service as suggestions. Submitting a query, or tapping a suggestion of three or more
 * characters, records it in the recent-query history saved through the session, passes it to the
 * videos and channels fragments and hides the list. The pager adapter creates or recovers those
 * fragments and hands each the static instance, and updateResultCountNumbers rewrites a tab's
 * label with a count. The group item and adapter built in onCreate are what the menu's query
 * listeners later change.
 */
package ralroren.netd.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gemius.sdk.audience.AudienceEvent;
import com.gemius.sdk.audience.BaseEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import ralroren.netd.R;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.SearchListViewAdapter;
import ralroren.netd.fragments.searchFragments.SearchListViewFragment;
import ralroren.netd.fragments.searchFragments.searchResultTabFragments.SearchResultAlbumsFragment;
import ralroren.netd.fragments.searchFragments.searchResultTabFragments.SearchResultChannelsFragment;
import ralroren.netd.fragments.searchFragments.searchResultTabFragments.SearchResultListsFragment;
import ralroren.netd.fragments.searchFragments.searchResultTabFragments.SearchResultVideosFragment;
import ralroren.netd.models.SearchChildItem;
import ralroren.netd.models.SearchGroupItem;
import ralroren.netd.models.responseModels.ItemsResponse;
import ralroren.netd.models.responseModels.SearchResultItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.SessionManager;

public class SearchActivity extends AppCompatActivity {

    private SearchView searchView;
    private ExpandableListView searchExpListView;
    private  SearchListViewFragment searchListViewFragment;
    /**
     * Built once in displayListView over searchGroupList; any change to childItemList appears on
     * screen only after notifyDataSetChanged is called on it.
     */
    public static SearchListViewAdapter searchListViewAdapter;
    private ArrayList<SearchGroupItem>   searchGroupList = new ArrayList<SearchGroupItem>();

    /*
     * Child items to show in suggestions
     */
    private ArrayList<SearchChildItem>   childItemList;
    /**
     * The single group in searchGroupList, holding childItemList by reference, so filling or
     * clearing that list changes what the group shows; only its title switches between recent and
     * suggested.
     */
    private SearchGroupItem groupItem;

    /*
     * Result items from Search service
     */
    private ArrayList<SearchResultItem> resultItems;
    private int                         currentSkip = 0;
    /**
     * Page size for suggestion requests in onQueryTextChange; the submit path and the child-click
     * path put 60 and 20 into their URLs instead.
     */
    private int                         limit = 16;



    private TabLayout searchTabLayout;
    private ViewPager searchViewPager;
    /**
     * Index matches pager position (0 videos, 1 channels); getPageTitle and
     * updateResultCountNumbers read it, so a tab index outside 0..1 throws.
     */
    private String[] tabLayoutText = {"Videolar","Kanallar"};

    //Holds if the tab bar is configured or not
    private boolean isTabBarSet = false;


    /*
     * Fragments
     */
    private SearchResultVideosFragment videos;
    private SearchResultAlbumsFragment albums;
    private SearchResultChannelsFragment channels;
    private SearchResultListsFragment lists;

    private Toolbar toolbar;


    private Gson gson;

    private View noResultLayout;

    private String urlToSearch;

    private EditText editText;
    private SessionManager session;

    /**
     * Set in onCreate and handed by the pager adapter to every fragment it returns; getInstance
     * exposes the most recently created activity.
     */
    private static SearchActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_page);
        // Assigned before createAndSetTabBar, because the pager adapter reads it when it builds
        // the pages.
        instance = this;

        //Change the status bar color
        NetDApplication.changeStatusBarColor(getWindow(), SearchActivity.this, R.color.homeStatusBarColor);

        session = new SessionManager(SearchActivity.this);

        //search result items are initialized
        resultItems    = new ArrayList<>();

        //Last searched items are retrieved from the session
        Type listType = new TypeToken<ArrayList<String>>(){}.getType();
        // When the session returns null, fromJson yields null, which updateLastSearchedQueriesList
        // later replaces with an empty list.
        NetDApplication.lastSearchedQueries = new Gson().fromJson(session.getLastSearchedQueries(), listType);

        //Views are initialized
        searchExpListView = (ExpandableListView) findViewById(R.id.expandableListView_search);
        searchTabLayout = (TabLayout) findViewById(R.id.search_result_tabLayout);
        searchViewPager = (ViewPager) findViewById(R.id.search_result_viewPager);
        noResultLayout = findViewById(R.id.search_noresult_layout);
        noResultLayout.setVisibility(View.GONE);

        gson = new Gson();

        //Methods are called
        configureToolBar();
        // displayListView creates groupItem, childItemList and the adapter, all of which the query
        // listeners set up in onCreateOptionsMenu use.
        displayListView();
        sendAnalyticsPageView();
        sendGemiusPageView();

        createAndSetTabBar();

        searchExpListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The flat list puts the one group header at position 0, so child n sits at n + 1;
                // tapping the third row (childPosition 2) reads flat position 3.
                SearchChildItem selectedQuery = (SearchChildItem) parent.getItemAtPosition(childPosition + 1);

                editText.setText(selectedQuery.getTitle());

                urlToSearch = getString(R.string.delivery_base_url) + getString(R.string.simple_search_txt);
                urlToSearch = urlToSearch + selectedQuery.getTitle() + "&skip=" + currentSkip + "&limit=" + 20;

                // Needs three or more characters and both fragments already made by the pager;
                // otherwise the title is only copied into the field and the list stays visible.
                if(selectedQuery.getTitle().length() > 2 && videos!= null && channels != null){
                    updateLastSearchedQueriesList(selectedQuery.getTitle());
                    videos.getSearchData(selectedQuery.getTitle());
                    channels.getSearchData(selectedQuery.getTitle());
                    searchExpListView.setVisibility(View.GONE);
                }

                return true;
            }
        });
    }

    /**
     * Sends a full page-view audience event tagged with the search screen's name; any exception is
     * only logged, so a tracking failure cannot stop onCreate.
     */
    private void sendGemiusPageView(){
        try{
            AudienceEvent event = new AudienceEvent(this);
            event.setHitCollectorHost("http://gatr.hit.gemius.pl/");
            event.setScriptIdentifier("ofVF.7MSdboXAgcFTZqUtsexroEwEwM_2EKt0SKUVIj.N7");
            event.setEventType(BaseEvent.EventType.FULL_PAGEVIEW);
            event.addExtraParameter("Page Identifier", getString(R.string.searchScreen));
            event.sendEvent();
        }catch(Exception e){
            Log.e("sendGemiusAction", e.toString());
        }
    }

    /**
     * Reports a screen view to the application's default tracker under the same screen name as the
     * audience event.
     */
    private void sendAnalyticsPageView() {
        NetDApplication.getInstance().getDefaultTracker().setScreenName(getString(R.string.searchScreen));
        NetDApplication.getInstance().getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void updateResultCountNumbers(int tabIndex, int resultCount){

        // Inflates a fresh custom tab view on each call and installs it on the tab, replacing the
        // previous one: the first child holds the label, the second the count. For tabIndex 1 and
        // resultCount 7 the tab reads "Kanallar" and " (7)".
        LinearLayout llCustom = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_text, null);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/pn-thin-regular.otf");
        Typeface fontContent = Typeface.createFromAsset(getAssets(), "fonts/pn-regular.otf");
        TextView tvContent = (TextView) llCustom.getChildAt(0);
        TextView tvCount = (TextView) llCustom.getChildAt(1);
        tvCount.setTypeface(font);
        tvContent.setTypeface(fontContent);
        tvContent.setText("");
        tvContent.setText(tabLayoutText[tabIndex]);
        tvCount.setText(" (" + resultCount + ")");
        searchTabLayout.getTabAt(tabIndex).setCustomView(llCustom);
    }

    /**
     * Keeps the shared history in insertion order, oldest first: a repeated query is neither added
     * again nor moved, a new one goes to the end, and the whole list is then written to the
     * session.
     */
    private void updateLastSearchedQueriesList(String query){

        if(NetDApplication.lastSearchedQueries == null){
            NetDApplication.lastSearchedQueries = new ArrayList<String>();
        }

        if(!NetDApplication.lastSearchedQueries.contains(query)){
            NetDApplication.lastSearchedQueries.add(query);
        }

        //Keep only the five most recent queries
        if(NetDApplication.lastSearchedQueries.size() > 5){
            NetDApplication.lastSearchedQueries = NetDApplication.lastSearchedQueries.subList(1,NetDApplication.lastSearchedQueries.size());
        }
        Log.e("updateLastSearched", NetDApplication.lastSearchedQueries.toString());
        session.setSearchHistory(NetDApplication.lastSearchedQueries);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setQueryHint(getString(R.string.search_hint));
        // Opens the field expanded and focused as soon as the menu is built, so the user can type
        // without tapping the search icon first.
        searchView.setIconified(false);
        searchView.requestFocus();
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // The support SearchView's inner text field, kept so a tapped suggestion can be written
        // into it and so a click on it reopens the list.
        editText = (EditText) searchView.findViewById(R.id.search_src_text);

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("editText", "onclick " + searchExpListView.getVisibility());
                searchExpListView.setVisibility(View.VISIBLE);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("onQueryTextSubmit", "onQueryTextSubmit");
                NetDApplication.hideKeyboard(NetDApplication.getAppContext(),searchView);
                urlToSearch = getString(R.string.delivery_base_url) + getString(R.string.simple_search_txt);
                urlToSearch = urlToSearch + query + "&skip=" + currentSkip + "&limit=" + 60;

                // Queries of one or two characters do nothing further: no history entry, no
                // fragment search, and the list stays visible.
                if(query.length() > 2){
                    updateLastSearchedQueriesList(query);
                    if(videos!=null) videos.getSearchData(query);
                    if(channels != null) channels.getSearchData(query);
                    searchExpListView.setVisibility(View.GONE);
                }


                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchExpListView.setVisibility(View.VISIBLE);
                String searchBaseUrl = getString(R.string.delivery_base_url) + getString(R.string.simple_search_txt);
                // For "ab" the list falls back to recent queries; for "abc" a request is sent with
                // the Uri-encoded text, skip 0 and limit 16, and the group is retitled as
                // suggestions.
                if(newText.length() > 2){
                    groupItem.setTitle(getString(R.string.suggested_title));
                    getSuggestedQueries(searchBaseUrl + Uri.encode(newText) + "&skip=" + currentSkip + "&limit=" + limit);
                }else{
                    // Cleared first, because putLastSearchItems only appends and would otherwise
                    // add the stored queries after stale suggestions.
                    childItemList.clear();
                    groupItem.setTitle(getString(R.string.last_searched_queries));
                    putLastSearchItems();
                    searchListViewAdapter.notifyDataSetChanged();
                }


                return true;
            }
        });

        return true;
    }

    private void getSuggestedQueries(String url){
        Call<ItemsResponse> call = NetDApplication.deliveryService.getDataSource(getString(R.string.android_basic_auth_str), url);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                if (response.isSuccessful()) {

                    // Rows are cleared only on a successful response, so a failed or unsuccessful
                    // call leaves the current rows on screen.
                    childItemList.clear();

                    // The response data is turned back into a JSON tree to pick out its "items"
                    // array, which is then parsed as a list of SearchResultItem.
                    JsonElement searchItemsJson = gson.toJsonTree(response.body().getData()).getAsJsonObject().get("items");
                    Type listType = new TypeToken<ArrayList<SearchResultItem>>(){}.getType();
                    ArrayList<SearchResultItem> resultItems = new Gson().fromJson(searchItemsJson, listType);
                    SearchChildItem c ;
                    // Each result contributes only its title as a suggestion row. An answer without
                    // an "items" array leaves the list empty.
                    if(resultItems != null) for(SearchResultItem sri : resultItems){
                        c = new SearchChildItem(sri.getTitle());

                        childItemList.add(c);
                    }
                    searchListViewAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                Log.e("onFailure",t.toString());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_search:
                // Tapping the search action reopens the suggestion list without changing its
                // contents.
                searchExpListView.setVisibility(View.VISIBLE);
                break;
            case android.R.id.home:
                onBackPressed();
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void configureToolBar() {
        //init the toolbar.
        toolbar = (Toolbar) findViewById(R.id.search_toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
        setSupportActionBar(toolbar);

        // The title is hidden so the search view can take the toolbar width, and the up arrow
        // produces the android.R.id.home item handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Expands every group so the rows show without a header tap; the childPosition + 1 lookup in
     * the click listener relies on the group being expanded.
     */
    private void expandAll() {
        int count = searchListViewAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            searchExpListView.expandGroup(i);
        }
    }

    private void displayListView() {
        searchExpListView.setVisibility(View.VISIBLE);
        initializeSuggestions();
        // Created after initializeSuggestions has added the group, so the adapter starts with the
        // recent-query rows.
        searchListViewAdapter = new SearchListViewAdapter(getApplicationContext(),searchGroupList);
        searchExpListView.setAdapter(searchListViewAdapter);
        expandAll();
    }

    private void initializeSuggestions() {
        //creates the group shown on the screen. It holds the last searched items, or the suggested ones after some input.
        childItemList = new ArrayList<>();
        putLastSearchItems();
        groupItem = new SearchGroupItem(getString(R.string.last_searched_queries),childItemList);
        searchGroupList.add(groupItem);
    }

    /**
     * Reads the history from the session on each call rather than from
     * NetDApplication.lastSearchedQueries, and appends rows in stored order (oldest first) without
     * clearing.
     */
    private void putLastSearchItems(){
        SearchChildItem c;
        Type listType = new TypeToken<ArrayList<String>>(){}.getType();
        ArrayList<String>qlist = new Gson().fromJson(session.getLastSearchedQueries(), listType);
        if(qlist!= null){
            for(String s: qlist){
                c = new SearchChildItem(s);
                childItemList.add(c);
            }
        }
    }

    /**
     * Links the pager to the tab layout and keeps the tab selection and the page in step.
     */
    private void createAndSetTabBar(){
        isTabBarSet = true;
        LinearLayout llCustom = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_text, null);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/pn-thin-regular.otf");
        Typeface fontContent = Typeface.createFromAsset(getAssets(), "fonts/pn-regular.otf");
        TextView tvContent = (TextView) llCustom.getChildAt(0);
        TextView tvCount = (TextView) llCustom.getChildAt(1);
        tvCount.setTypeface(font);
        tvContent.setTypeface(fontContent);

        searchViewPager.setAdapter(new CustomAdapter(getSupportFragmentManager(), getApplicationContext()));
        searchTabLayout.setupWithViewPager(searchViewPager);
        // With two pages, a limit of 2 keeps both fragments alive, so both can receive a query on
        // submit even when their tab is not shown.
        searchViewPager.setOffscreenPageLimit(tabLayoutText.length);
        searchTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //Adjust viewpager position to the tab
                searchViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //Adjust viewpager position to the tab
                searchViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //Adjust viewpager position to the tab
                searchViewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    /**
     * Hands out one fragment per tab, reusing the activity's videos and channels fields so
     * searches reach the same instances the pager shows.
     */
    private class CustomAdapter extends FragmentPagerAdapter {

        /**
         * Only the length is used: getCount returns 2, so the pager asks only for positions 0 and
         * 1, while titles come from tabLayoutText.
         */
        private String[] fragments = {"Videolar (160)","Kanallar"};

        public CustomAdapter(FragmentManager supportFragmentManager, Context applicationContext) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            switch (position){

                case 0:
                    if(videos == null){
                        videos = new SearchResultVideosFragment();
                    }
                    videos.setActivity(instance);
                    fragment = videos;
                    break;

                case 2:
                case 1:
                    if(channels == null){
                        channels = new SearchResultChannelsFragment();
                    }
                    channels.setActivity(instance);
                    fragment = channels;
                    break;
                default:
                    fragment = null;
                    break;
            }
            return fragment;
        }

        /**
         * A page that the fragment manager restores (e.g. after rotation) comes back here without
         * getItem, so the fields are set from the page returned.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Called for new and restored pages alike, so the fields always point at the fragment
            // the pager actually holds.
            Object page = super.instantiateItem(container, position);
            if(page instanceof SearchResultVideosFragment) videos = (SearchResultVideosFragment) page;
            if(page instanceof SearchResultChannelsFragment) channels = (SearchResultChannelsFragment) page;
            return page;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabLayoutText[position];
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only an EditText outside the web view classes triggers hiding, and only on up or move
        // events.
        View v = getCurrentFocus();

        //Hide the keyboard when touching outside of a focused edit text
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText
                && !v.getClass().getName().startsWith("android.webkit.")) {

            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Maps the raw screen touch into the coordinates of v's parent so it can be compared
            // with v's bounds. With v drawn at screen x 100 and left 40, a touch at raw x 90 gives
            // 90 + 40 - 100 = 30, which is left of 40, so the keyboard is hidden.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom() )
            { hideKeyboard(this); }
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides the soft keyboard using the window token of the activity's decor view, and does
     * nothing if the activity, its window or the decor view is null.
     */
    public static void hideKeyboard( Activity activity ) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Returns the instance set by the latest onCreate, or null before any search activity has been
     * created.
     */
    public static SearchActivity getInstance(){ return instance; }
}
