/*
 * Builds the channels tab of the home page: the first time the page is visible with its view, it
 * fetches a page template, turns its "mobile_recommended_channels" component into a horizontal
 * section and reads the datasource settings of its "mobile_vertical_channel_items" component into
 * fields. From those fields it builds urlToRequest, collects the channel ids, checks each id's
 * follow state one request at a time, and only then loads the vertical grid, where each channel
 * carries the follow interaction id found for it. Ad settings read beforehand decide how often a
 * medium-rectangle ad box goes between the channels. The sort dialog and the category dialog
 * rewrite sortField or path, rebuild urlToRequest and reload the grid. setActivity must be called
 * before the view is created, because getAppCompatActivity only returns that stored activity and
 * the session, resources and layout managers depend on it.
 */
package ralroren.netd.fragments.homePageFragments;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gemius.sdk.audience.AudienceEvent;
import com.gemius.sdk.audience.BaseEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import ralroren.netd.R;
import ralroren.netd.activities.HomePageActivity;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.models.AdViewBox;
import ralroren.netd.models.ChannelItem;
import ralroren.netd.models.Component;
import ralroren.netd.models.horizontalCollectionsModel.HorizontalSectionDataModel;
import ralroren.netd.models.horizontalCollectionsModel.RecChannelsBox;
import ralroren.netd.models.responseModels.ItemsResponse;
import ralroren.netd.models.responseModels.PageResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.SessionManager;

/**
 * Fragment for the channels page; as an OnItemSelectedListener, onItemSelected maps position 1 to
 * the view-count sort and any other position to an empty sort field, then reloads.
 */
public class ChannelsMenuFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * One Gson instance, reused to turn response models into JSON trees so that nested fields can
     * be read by key.
     */
    private Gson gson;

    private View channelsMenuFragmentView;

    private RecyclerView channelsHorizontalRcView;
    private RecyclerView channelsVerticalRcView;

    private MultipleTypeRecyclerViewAdapter channelsHorizontalRcViewAdapter;
    private MultipleTypeRecyclerViewAdapter channelsVerticalRcViewAdapter;

    private AppCompatActivity activity;

    /**
     * Holds HorizontalSectionDataModel rows; it is created anew on every setRecyclerView call and
     * handed to the horizontal adapter.
     */
    private ArrayList<Object> channelsHorizontalRVDataSet;
    /**
     * Mixes ChannelItem and AdViewBox entries; the same list object is passed to the vertical
     * adapter, so reloads clear it and then call notifyDataSetChanged.
     */
    private ArrayList<Object> channelsVerticalRVDataSet;

    private RelativeLayout footerLayout;
    private RelativeLayout masterheadAdContainer;

    private ScrollView channelsPageScrollView;

    private Button footerButton;
    private boolean isHorizontalCollection;
    private String componentSlug;
    /**
     * Scratch value for the component that populateRecyclerViews is currently reading; overwritten
     * on each loop pass.
     */
    private JsonObject componentsJsonObject;
    private JsonElement componentDataJson;
    /**
     * The datasource slug and its skip, limit, type and sort_field values come from the vertical
     * component once, and every later rebuild of urlToRequest reuses them.
     */
    private String datasourceSlug;
    private int skip;
    private int limit;
    private String type;
    private String sortField;
    /**
     * The URL of the vertical list; the follow walk loads whichever value it holds when the walk
     * ends.
     */
    private String urlToRequest;
    /**
     * Grid columns: 1 on phones, 2 on tablets in portrait, 3 on tablets in landscape; it also sets
     * how many channels come between ads.
     */
    private int columnNumber;
    private ProgressBar progressBar;
    private ProgressBar verticalRVProgressBar;
    private TextView channelSpinner;
    private CheckedTextView txt;
    /**
     * Set once the first visible setup has run, so later visibility changes do not fetch the page
     * again.
     */
    private boolean isPageLoaded = false;

    /**
     * Category filter sent as path_starts_with; an empty string sends the parameter with no value.
     */
    private String path = "";
    /**
     * Scratch value for the image id of the channel currently being built in
     * getChannelsVerticalList.
     */
    private String profileImageId;

    private FloatingActionButton channelsFabButton;
    /**
     * categoryList and pathList are parallel: index i of one belongs to index i of the other, so
     * any reordering must move both the same way.
     */
    private ArrayList<String> categoryList;
    private ArrayList<String> pathList;
    private ArrayList<String> spinnerList;
    private AlertDialog dialog;
    /**
     * Index of the chosen category in createListView, or -1 when the filter is cleared.
     */
    private int selectedIndex = 0;
    // The sort dialog's choice; selectedIndex is the category's.
    private int sortIndex = 0;
    /**
     * Channel ids are appended on each getChannelIds response; the follow walk moves forward
     * through them and does not go back.
     */
    private ArrayList<String> channelIdsList = new ArrayList<>();

    private SessionManager session;
    /**
     * Maps a channel id to its follow interaction id; a missing key means no follow was found or
     * the check did not succeed.
     */
    private HashMap<String, String> channelFollowInteractionMap = new HashMap<>();
    /**
     * Position of the next id to check in channelIdsList; it only grows.
     */
    private int followCheckIndex = 0;
    private String followInteractionId;
    /**
     * True while a category is chosen in showDialogListView; the dialog then marks its first row,
     * where the chosen category was moved.
     */
    private boolean isSelectedDialog;

    /**
     * Static, so it holds the scroll view of whichever instance ran initializeViews last.
     */
    public static NestedScrollView nestedScrollView;

    // AdMob parameters
    private String adSize, adUnitId;
    /**
     * startIndex and frequency come from the MRE ad settings; frequency stays 0 when there are
     * none, and getChannelsVerticalList then inserts no ads.
     */
    private int startIndex, frequency;
    private AdView headerAdView, footerAdView;
    private RelativeLayout footerAdContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        channelsMenuFragmentView = inflater.inflate(R.layout.fragment_channels_menu_layout,
                container, false);
        gson = new Gson();

        // Uses the stored activity, so setActivity must already have been called.
        session = new SessionManager(getAppCompatActivity());

        initializeViews();

        // The pager can show this page before its view exists (the support ViewPager does so for
        // the page it shows first): that hint waited, so the page loads now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

        return channelsMenuFragmentView;
    }

    private void initializeViews() {
        // spinner click on fragment options
        categoryList = new ArrayList<>();
        pathList = new ArrayList<>();
        spinnerList = new ArrayList<>();

        // Position 1 of this list is the view-count sort; the sort dialog maps positions with the
        // same rule.
        spinnerList.add("SON GÜNCELLENENLER");
        spinnerList.add("ÇOK İZLENENLER");

        // The order of the categories follows the iteration order of categoryNameSelfPathMap, and
        // both lists are filled in the same pass to stay parallel.
        for (Map.Entry<String, String> e : NetDApplication.categoryNameSelfPathMap.entrySet()) {
            categoryList.add(e.getKey());
            pathList.add(e.getValue());
        }
        // The tab bar belongs to the host activity, not to this fragment's layout.
        final TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.home_activity_tabLayout);

        footerButton = (Button) channelsMenuFragmentView.findViewById(R.id.footer_button);
        progressBar = (ProgressBar) channelsMenuFragmentView.findViewById(R.id.progress_bar);
        verticalRVProgressBar = (ProgressBar) channelsMenuFragmentView.findViewById(R.id.vertical_rv_progress_bar);
        // Both progress spinners get the primary color multiplied into their drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R
                .color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        verticalRVProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor
                (R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        footerLayout = (RelativeLayout) channelsMenuFragmentView.findViewById(R.id.rl_footer_layout);
        masterheadAdContainer = (RelativeLayout) channelsMenuFragmentView.findViewById(R.id.rl_masthead_ad_container);

        // Replaces the static reference with this instance's scroll view.
        nestedScrollView = (NestedScrollView) channelsMenuFragmentView.findViewById(R.id.channel_menu_scrollView);

        footerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The footer button selects the tab at index 1 of the activity's tab bar.
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                tab.select();
            }
        });

        channelsFabButton = (FloatingActionButton) channelsMenuFragmentView.findViewById(R.id.channels_fab_button);

        // Make channelsFabButton's layout at the front (over screen)
        channelsFabButton.bringToFront();

        // The floating button opens the category dialog.
        channelsFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogListView();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // All page setup runs on the first time the fragment is visible with its view and is skipped
        // after that, because isPageLoaded is then true. configurePhoneOrTablet must come before
        // loadInitialData so columnNumber is set before the grid is built. configureDisplayAds
        // must also run before data arrives, so frequency and adUnitId are known when ads are
        // placed among the channels.
        if (isVisibleToUser && !isPageLoaded && channelsMenuFragmentView != null) {
            configurePhoneOrTablet();
            initializeRecyclerViews();
            configureDisplayAds();
            loadInitialData();
            createSpinner();
            sendGemiusPageView();
            sendAnalyticsPageView();

            isPageLoaded = true;
        }
    }

    /**
     * Only looks the views up; setRecyclerView and getChannelsVerticalList give them layout
     * managers and adapters once data arrives.
     */
    private void initializeRecyclerViews() {
        channelsHorizontalRcView = (RecyclerView) channelsMenuFragmentView.
                findViewById(R.id.channels_fragment_horizontal_recycler_view);
        channelsVerticalRcView = (RecyclerView) channelsMenuFragmentView.
                findViewById(R.id.channels_fragment_vertical_recycler_view);
    }

    /**
     * Example: a tablet in landscape gives 3 columns, so with an ad frequency of 2 an ad follows
     * every 6 channels.
     */
    private void configurePhoneOrTablet() {
        if (NetDApplication.isTablet()) {
            if (getAppCompatActivity().getResources().getConfiguration().orientation == Configuration
                    .ORIENTATION_PORTRAIT) {
                columnNumber = 2;
            } else {
                columnNumber = 3;
            }
        } else {
            columnNumber = 1;
        }
    }

    /**
     * Any exception is logged and swallowed, so an audience SDK error cannot stop the page setup
     * that runs after it.
     */
    private void sendGemiusPageView() {
        try {
            AudienceEvent event = new AudienceEvent(getAppCompatActivity());
            event.setHitCollectorHost("http://gatr.hit.gemius.pl/");
            event.setScriptIdentifier("YOUR_GEMIUS_SCRIPT_IDENTIFIER");
            event.setEventType(BaseEvent.EventType.FULL_PAGEVIEW);
            // The page identifier is the same string resource that the Analytics screen name uses
            // below.
            event.addExtraParameter("Page Identifier", getString(R.string.channelsScreen));

            event.sendEvent();
        } catch (Exception e) {
            Log.e("sendGemiusAction", e.toString());
        }
    }

    /**
     * The screen name is set on the shared tracker before the screen view is sent, so the hit is
     * tagged with it.
     */
    private void sendAnalyticsPageView() {
        NetDApplication.getInstance().getDefaultTracker().setScreenName(getString(R.string
                .channelsScreen));
        NetDApplication.getInstance().getDefaultTracker().send(new HitBuilders.ScreenViewBuilder
                ().build());
    }

    /**
     * Retrieve display advertisement settings and set those advertisement by unit ID and sizes.
     * Parameters needs to be checked are adCategory, adType, adUnitId, adSize and adStartIndex at
     * least.
     */
    private void configureDisplayAds() {
        if (NetDApplication.displayAds != null) {
            for (int i = 0; i < NetDApplication.displayAds.size(); i++) {
                // Only the first adCategory value of each entry is compared with "other"; entries
                // whose first value differs are skipped.
                if (NetDApplication.displayAds.get(i).getAsJsonObject().get("adCategory").
                        getAsJsonArray().get(0).getAsString().equals("other")) {
                    for (int j = 0; j < NetDApplication.displayAds.get(i).getAsJsonObject().get("ads")
                            .getAsJsonArray().size(); j++) {
                        switch (NetDApplication.displayAds.get(i).getAsJsonObject().get("ads")
                                .getAsJsonArray().get(j).getAsJsonObject().get("adType").getAsString()) {
                            // Values are only stored here; getChannelsVerticalList uses frequency
                            // and adUnitId when it builds the grid. If several MRE entries exist,
                            // the last one read wins.
                            case "MRE":
                                startIndex = NetDApplication.displayAds.get(i).getAsJsonObject().
                                        get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adStartIndex")
                                        .getAsInt();

                                frequency = NetDApplication.displayAds.get(i).getAsJsonObject().get("ads")
                                        .getAsJsonArray().get(j).getAsJsonObject().get("adFrequency")
                                        .getAsInt();

                                adUnitId = NetDApplication.displayAds.get(i).getAsJsonObject().
                                        get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adUnitId")
                                        .getAsString();

                                adSize = NetDApplication.displayAds.get(i).getAsJsonObject().
                                        get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adSize")
                                        .getAsString();
                                break;
                            // A masthead ad is built only when the configured size string is
                            // "320x250"; it is requested as a medium rectangle and added to the
                            // container at once.
                            case "MASTHEAD":
                                final String googleAdMobAdUnitId = NetDApplication.displayAds.
                                        get(i).getAsJsonObject().get("ads").getAsJsonArray().
                                        get(j).getAsJsonObject().get("adUnitId").getAsString();
                                if (NetDApplication.displayAds.
                                        get(i).getAsJsonObject().get("ads").getAsJsonArray().
                                        get(j).getAsJsonObject().get("adSize").
                                        getAsString().equals("320x250")) {
                                    // The ad view is created with the application context, not the
                                    // activity.
                                    AdView adView = new AdView(NetDApplication.getAppContext());
                                    adView.setAdUnitId(googleAdMobAdUnitId);
                                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

                                    AdRequest adRequest = new AdRequest.Builder().build();

                                    if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                                        adView.loadAd(adRequest);
                                    }

                                    masterheadAdContainer.addView(adView);
                                }
                                break;
                            // The interstitial is shown from its listener as soon as it reports
                            // being loaded; the other callbacks do nothing.
                            case "INTERSTITIAL":
                                final String interstitialUnitId = NetDApplication.displayAds.
                                        get(i).getAsJsonObject().get("ads").getAsJsonArray().
                                        get(j).getAsJsonObject().get("adUnitId").getAsString();

                                final InterstitialAd interstitialAd = new InterstitialAd
                                        (NetDApplication.getAppContext());
                                interstitialAd.setAdUnitId(interstitialUnitId);

                                interstitialAd.loadAd(new AdRequest.Builder().build());
                                interstitialAd.setAdListener(new AdListener() {
                                    public void onAdLoaded() {
                                        if (interstitialAd.isLoaded()) {
                                            interstitialAd.show();
                                        }
                                    }

                                    public void onAdFailedToLoad(int errorCode) {
                                    }

                                    public void onAdOpened() {
                                    }

                                    public void onAdLeftApplication() {
                                    }

                                    public void onAdClosed() {
                                    }
                                });
                                break;
                        }
                    }
                }
            }
        }
    }

    private void loadInitialData() {
        // When offline, an alert is shown and nothing is requested; the caller still sets
        // isPageLoaded, so this page does not try again on later visibility.
        if (!NetDApplication.getInstance().isNetworkConnected()) {
            NetDApplication.showAlertDialog(getAppCompatActivity());
        } else {
            // Both spinners show now; the vertical one is hidden only after the grid is filled.
            progressBar.setVisibility(View.VISIBLE);
            verticalRVProgressBar.setVisibility(View.VISIBLE);

            // The delivery service call is authorized with the basic auth string from resources.
            Call<PageResponse> call = NetDApplication.deliveryService.getChannelsPageTemplate
                    (getString(R.string.android_basic_auth_str));
            call.enqueue(new Callback<PageResponse>() {
                @Override
                public void onResponse(Call<PageResponse> call, Response<PageResponse> response) {
                    if (!isAdded()) { // the page was closed before the answer came
                        return;
                    }
                    // Only the template's "components" array is used. It is read back into
                    // Component objects through a Gson tree, so the response model's field names
                    // must match the JSON keys. An error status shows nothing, as a failure does.
                    if (response.isSuccessful() && response.body().getTemplate() != null) {
                        JsonElement componentsJson = gson.toJsonTree(response.body().getTemplate()).
                                getAsJsonObject().get("components");
                        Type listType = new TypeToken<ArrayList<Component>>() {
                        }.getType();

                        ArrayList<Component> componentsList = new Gson().fromJson(componentsJson, listType);

                        setRecyclerView(componentsList);
                    }
                }

                @Override
                public void onFailure(Call<PageResponse> call, Throwable t) {
                    Log.e("onFailure", t.toString());
                }
            });
        }
    }

    /**
     * The horizontal list is built in the same call, because populateRecyclerViews fills it while
     * it reads the components; the vertical list is filled later by the asynchronous loads.
     */
    private void setRecyclerView(ArrayList<Component> componentsList) {
        channelsHorizontalRVDataSet = new ArrayList<>();
        channelsVerticalRVDataSet = new ArrayList<>();

        populateRecyclerViews(componentsList);

        channelsHorizontalRcView.setHasFixedSize(true);
        channelsHorizontalRcView.setNestedScrollingEnabled(false);
        // A vertical linear layout: each horizontal section is one row.
        channelsHorizontalRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));

        channelsHorizontalRcViewAdapter = new
                MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), channelsHorizontalRVDataSet);
        channelsHorizontalRcView.setAdapter(channelsHorizontalRcViewAdapter);
    }

    /**
     * Only two component slugs are acted on: "mobile_recommended_channels" among horizontal
     * components and "mobile_vertical_channel_items" among the rest; any other component is passed
     * over.
     */
    private void populateRecyclerViews(ArrayList<Component> cList) {
        for (int i = 0; i < cList.size(); i++) {
            componentsJsonObject = gson.toJsonTree(cList.get(i).getProps()).getAsJsonObject();
            // A component without the horizontal prop counts as vertical.
            isHorizontalCollection = componentsJsonObject.has(getString(R.string.is_horizontal_string)) ? componentsJsonObject.
                    get(getString(R.string.is_horizontal_string)).getAsBoolean() : false;
            componentSlug = cList.get(i).getSlug();
            // The whole component is turned into a tree so that "data" and "datasource" can be
            // read by key.
            JsonObject jsonObject = gson.toJsonTree(cList.get(i)).getAsJsonObject();
            try {
                componentDataJson = jsonObject.get("data");
            } catch (Exception e) {
                Log.e("dataSourceJson: ", e.toString());
            }

            if (isHorizontalCollection) {
                if (componentSlug.equals("mobile_recommended_channels")) {
                    HorizontalSectionDataModel hsdm = new HorizontalSectionDataModel();
                    hsdm.setHeaderTitle(getString(R.string.recommended_channels_title));
                    ArrayList<RecChannelsBox> horizontalCollectionItem = new ArrayList<>();
                    Type listType = new TypeToken<ArrayList<RecChannelsBox>>() {
                    }.getType();
                    ArrayList<RecChannelsBox> recChannelsList = new Gson().fromJson(componentDataJson, listType);

                    for (RecChannelsBox rc : recChannelsList) {
                        String profileImageId = "";
                        String bgImageId = "";
                        // The channel's category relation supplies the fallback background image,
                        // so its images array must have at least one entry when the channel lacks
                        // a second image.
                        JsonObject relation = gson.toJsonTree(rc.getRelations()).getAsJsonObject();
                        JsonObject category = relation.getAsJsonObject("category").getAsJsonObject();

                        // The channel's first image is its logo, the second its background;
                        // the category's first image is used as background otherwise
                        if (rc.getImages() == null || rc.getImages().size() == 0) {
                            profileImageId = "";
                            bgImageId = category.get("images").getAsJsonArray().get(0).
                                    getAsJsonObject().get("_id").getAsString();
                        } else if (rc.getImages() != null) {
                            JsonObject profileImageObject = gson.toJsonTree(rc.getImages().get
                                    (0)).getAsJsonObject();
                            profileImageId = profileImageObject.get("_id").getAsString();
                            if (rc.getImages().size() > 1) {
                                bgImageId = gson.toJsonTree(rc.getImages().get(1)).
                                        getAsJsonObject().get("_id").getAsString();
                            } else {
                                bgImageId = category.get("images").getAsJsonArray().get(0).
                                        getAsJsonObject().get("_id").getAsString();
                            }
                        }

                        // Each descendant count that is missing counts as 0. Example: video 3 and
                        // episode 10 with no other keys give a totalVideo of 13.
                        JsonObject descendants = rc.getSys().getAsJsonObject("subtree").getAsJsonObject("descendants");
                        int video = 0, musicVideo = 0, trailer = 0, clip = 0, episode = 0;

                        if (descendants.get("video") != null) {
                            video = descendants.get("video").getAsInt();
                        }
                        if (descendants.get("musicvideo") != null) {
                            musicVideo = descendants.get("musicvideo").getAsInt();
                        }
                        if (descendants.get("trailer") != null) {
                            trailer = descendants.get("trailer").getAsInt();
                        }
                        if (descendants.get("clip") != null) {
                            clip = descendants.get("clip").getAsInt();
                        }
                        if (descendants.get("episode") != null) {
                            episode = descendants.get("episode").getAsInt();
                        }

                        int totalVideo = video + musicVideo + trailer + clip + episode;

                        // A new box is built from the computed ids and total, not from the parsed
                        // object, so the section holds only those fields.
                        horizontalCollectionItem.add(new RecChannelsBox(rc.getTitle(),
                                profileImageId, bgImageId, rc.getSelf_path(), totalVideo));
                    }

                    hsdm.setAllItemsInSection(horizontalCollectionItem);
                    channelsHorizontalRVDataSet.add(hsdm);
                }
            } else {
                if (componentSlug.equals("mobile_vertical_channel_items")) {
                    // skip, limit, type and sort_field are each read with a getAs call, so all
                    // four must be present in the datasource params.
                    datasourceSlug = jsonObject.get("datasource").
                            getAsJsonObject().get("slug").getAsString();

                    skip = jsonObject.get("datasource").getAsJsonObject().
                            get("params").getAsJsonObject().get
                            ("skip").getAsInt();

                    limit = jsonObject.get("datasource").getAsJsonObject().
                            get("params").getAsJsonObject().get
                            ("limit").getAsInt();

                    type = jsonObject.get("datasource").getAsJsonObject().
                            get("params").getAsJsonObject().get
                            ("type").getAsString();

                    sortField = jsonObject.get("datasource").
                            getAsJsonObject().get("params").getAsJsonObject().
                            get("sort_field").getAsString();

                    // Join Datasource slug and parameters into one single string:
                    urlToRequest = getString(R.string.delivery_base_url) + "datasources/" +
                            datasourceSlug + "/result?&skip=" + skip + "&limit=" + limit + "&type="
                            + type + "&sort_field=" + sortField + "&expand_relations=true";

                    // This starts the chain of id fetch, follow checks and vertical load.
                    getChannelIds(urlToRequest);
                }
            }
        }
    }

    /**
     * Fetches the list only to collect channel ids; the vertical grid is fetched again later from
     * urlToRequest by getChannelsVerticalList once the follow checks finish.
     */
    private void getChannelIds(String url) {
        // The footer stays hidden until a vertical list has been shown.
        progressBar.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.GONE);

        Call<ItemsResponse> call = NetDApplication.deliveryService.getDataSource
                (getString(R.string.android_basic_auth_str), url);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                if (response.isSuccessful()) {
                    JsonElement channelVerticalItemsJson = gson.toJsonTree(response.body().getData()).
                            getAsJsonObject().get("items");
                    Type listType = new TypeToken<ArrayList<ChannelItem>>() {
                    }.getType();

                    ArrayList<ChannelItem> channelItemsList =
                            new Gson().fromJson(channelVerticalItemsJson, listType);

                    for (ChannelItem chi : channelItemsList) {
                        channelIdsList.add(chi.get_id());
                    }
                    // we know the number of the channels and channel ids list
                    checkChannelIsAlreadyFollowed();
                } else {
                    // After an error status the follow walk is not started, so the grid is not
                    // loaded and the spinner stays.
                    Log.e("getChannelsVerticalList", "response unsuccessful code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                Log.e("onFailure", t.toString());
            }
        });
    }

    /**
     * Builds its rows in a fresh local list and copies them into the shared dataset only once the
     * answer has been read.
     */
    private void getChannelsVerticalList(String url) {
        final ArrayList<Object> dataList = new ArrayList<>();

        progressBar.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.GONE);

        Call<ItemsResponse> call = NetDApplication.deliveryService.getDataSource
                (getString(R.string.android_basic_auth_str), url);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                if (!isAdded()) { // the page was closed before the answer came
                    return;
                }
                if (response.isSuccessful()) {
                    JsonElement channelVerticalItemsJson = gson.toJsonTree(response.body().getData()).
                            getAsJsonObject().get("items");
                    Type listType = new TypeToken<ArrayList<ChannelItem>>() {
                    }.getType();

                    ArrayList<ChannelItem> channelItemsList =
                            new Gson().fromJson(channelVerticalItemsJson, listType);

                    for (ChannelItem chi : channelItemsList) {
                        // The first image is the channel's logo; with none, the image URL ends in
                        // the size segment alone.
                        if (chi.getImages() != null && chi.getImages().size() != 0) {
                            JsonObject profileImageObject = gson.toJsonTree(chi.getImages().get
                                    (0)).getAsJsonObject();
                            profileImageId = profileImageObject.get("_id").getAsString();
                        } else {
                            profileImageId = "";
                        }

                        int followerCount = 0;
                        // Channels without interactions or a follow total throw here and keep a
                        // follower count of 0.
                        try {
                            followerCount = gson.toJsonTree(chi.getInteractions()).
                                    getAsJsonObject().get("follow").getAsJsonObject().
                                    get("total").getAsInt();
                        } catch (Exception e) {
                            // skip
                        }

                        String profileImageUrl = getString(R.string.image_base_url) + "192x151/" +
                                profileImageId;
                        String followIntId = "";
                        // An empty follow interaction id marks the channel as not followed by the
                        // session's user.
                        if (channelFollowInteractionMap.containsKey(chi.get_id())) {
                            followIntId = channelFollowInteractionMap.get(chi.get_id());
                        }
                        dataList.add(new ChannelItem(chi.get_id(), chi.getTitle(),
                                profileImageUrl, followerCount, chi.getSelf_path(), followIntId));
                    }

                    // Each answer replaces the rows: two walks of the follow checks each load the list.
                    channelsVerticalRVDataSet.clear();
                    // The guard avoids a modulo by zero; frequency is 0 when no MRE ad was
                    // configured.
                    if (columnNumber != 0 && frequency != 0) {
                        for (int j = 0; j < dataList.size(); j++) {
                            // Example: 2 columns and frequency 3 put an ad before channels 6, 12
                            // and 18, that is after every three full rows; j != 0 keeps an ad off
                            // the top.
                            if ((j % (columnNumber * frequency)) == 0 && j != 0) {
                                AdViewBox mAd = new AdViewBox(adUnitId, AdSize
                                        .MEDIUM_RECTANGLE);
                                channelsVerticalRVDataSet.add(mAd);
                            }
                            channelsVerticalRVDataSet.add(dataList.get(j));
                        }
                    } else {
                        for (int j = 0; j < dataList.size(); j++) {
                            channelsVerticalRVDataSet.add(dataList.get(j));
                        }
                    }

                    channelsVerticalRcView.setHasFixedSize(true);
                    channelsVerticalRcView.setNestedScrollingEnabled(false);
                    final GridLayoutManager gridLayoutManager = new GridLayoutManager
                            (getAppCompatActivity(), columnNumber);
                    // A HorizontalSectionDataModel item spans the whole row on tablets, 2 or 3
                    // columns by the same rule as configurePhoneOrTablet; every other item,
                    // channels and ad boxes alike, takes one cell.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (NetDApplication.isTablet() && channelsVerticalRVDataSet.get
                                    (position) instanceof HorizontalSectionDataModel) {
                                return (getAppCompatActivity().getResources().getConfiguration().orientation ==
                                        Configuration.ORIENTATION_PORTRAIT) ? 2 : 3;
                            } else {
                                return 1;
                            }
                        }
                    });
                    channelsVerticalRcView.setLayoutManager(gridLayoutManager);

                    // A new adapter is made for each load and bound to the shared dataset.
                    channelsVerticalRcViewAdapter = new MultipleTypeRecyclerViewAdapter
                            (getAppCompatActivity(), channelsVerticalRVDataSet);
                    channelsVerticalRcViewAdapter.setChannelsFragment(true);
                    channelsVerticalRcView.setAdapter(channelsVerticalRcViewAdapter);

                    // The spinners are hidden and the footer is shown only after a successful
                    // load; on an error or failure they stay as they were.
                    verticalRVProgressBar.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    footerLayout.setVisibility(View.VISIBLE);
                } else {
                    Log.e("getChannelsVerticalList", "response unsuccessful code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                Log.e("onFailure", t.toString());
            }
        });
    }

    /**
     * Walks channelIdsList one id per call, chaining the next check from each response or failure,
     * so the follow checks run one at a time and in order. The counter followCheckIndex is never
     * reset, so a later call picks up where the last one stopped; only once every id has been
     * checked does it move on to loading the vertical list with urlToRequest. A sort change during
     * a walk starts a second one on the same counter: the two share out the ids and each loads the
     * list.
     */
    private void checkChannelIsAlreadyFollowed() {
        // Stops the chain, and with it the vertical load, once the fragment is detached.
        if (!isAdded()) { // the page was closed while the checks ran
            return;
        }
        // An empty id list goes straight to loading the grid.
        if (followCheckIndex >= channelIdsList.size()) {
            getChannelsVerticalList(urlToRequest);
        } else {
            // The query body is {"where": {"type": "follow", "content_id": <channel id>,
            // "subject_id": <session user id>}}.
            JsonObject json = new JsonObject();
            JsonObject where = new JsonObject();

            where.addProperty("type", "follow");
            // The callback keeps the id it checks: another walk may have moved followCheckIndex on
            // meanwhile.
            final String channelId = channelIdsList.get(followCheckIndex);
            where.addProperty("content_id", channelId);
            where.addProperty("subject_id", session.getUserId());
            json.add("where", where);
            // The counter moves on before the request is sent, so a walk started meanwhile takes
            // the next id rather than the same one.
            followCheckIndex++;

            // The management service call uses a bearer token taken from the application.
            Call<ItemsResponse> call = NetDApplication.managementService.checkChannelIsFollowed
                    (json, "Bearer " + NetDApplication.appToken);
            call.enqueue(new Callback<ItemsResponse>() {
                @Override
                public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                    if (response.isSuccessful()) {
                        JsonObject jObject = gson.toJsonTree(response.body().getData()).getAsJsonObject();
                        // A count above 0 means a follow exists; the first item's _id is kept as
                        // its interaction id.
                        int responseCount = jObject.get("count").getAsInt();

                        if (responseCount > 0) {
                            followInteractionId = jObject.get("items").getAsJsonArray().get(0).
                                    getAsJsonObject().get("_id").getAsString();
                            channelFollowInteractionMap.put(channelId, followInteractionId);
                        }
                    }
                    // On an unsuccessful code, as on a failure, the channel counts as not followed
                    // and the chain goes on.
                    checkChannelIsAlreadyFollowed();
                }

                @Override
                public void onFailure(Call<ItemsResponse> call, Throwable t) {
                    checkChannelIsAlreadyFollowed();
                }
            });
        }
    }

    /**
     * The sort dialog lists spinnerList and marks the row at sortIndex with the red color and a
     * tick.
     */
    private void createSpinner() {
        channelSpinner = (TextView) channelsMenuFragmentView.findViewById(R.id.channels_fragment_spinner);
        channelSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DialogPlus dialog = DialogPlus.newDialog(getContext())
                        .setAdapter(new ArrayAdapter<String>(getContext(), R.layout.filter_dialog_list,
                                R.id.filter_ctv, spinnerList) {
                            @Override
                            @NonNull
                            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                                View row = super.getView(position, convertView, parent);

                                CheckedTextView c = (CheckedTextView) row.findViewById(R.id.filter_ctv);

                                if (position == sortIndex) {
                                    c.setTextColor(getResources().getColor(R.color.red_button));
                                    c.setCheckMarkDrawable(R.drawable.tick_icon);
                                } else {
                                    c.setTextColor(getResources().getColor(R.color.generic_gray_text));
                                    c.setCheckMarkDrawable(R.color.full_transparant_bg_color);
                                }

                                return row;
                            }
                        }).setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                ViewGroup vg = (ViewGroup) view;
                                txt = (CheckedTextView) vg.findViewById(R.id.filter_ctv);

                                sortIndex = position;

                                // Position 1 sorts by "stats.view"; any other position sends an
                                // empty sort field.
                                if (position == 1) {
                                    sortField = "stats.view";
                                    channelSpinner.setText("ÇOK İZLENENLER");
                                } else {
                                    channelSpinner.setText("SON GÜNCELLEMELER");
                                    sortField = "";
                                }

                                // Clearing first and notifying after makes the grid show empty
                                // until the new list arrives.
                                channelsVerticalRVDataSet.clear();
                                dialog.dismiss();

                                // Unlike the first URL, this one also carries path_starts_with, so
                                // the category filter is kept.
                                urlToRequest = getString(R.string.delivery_base_url) + "datasources/" +
                                        datasourceSlug + "/result?&skip=" + skip + "&limit=" + limit +
                                        "&type=" + type + "&sort_field=" + sortField +
                                        "&path_starts_with=" + path + "&expand_relations=true";
                                // Goes through getChannelIds, so ids from the new list are added
                                // and checked before the grid reloads.
                                getChannelIds(urlToRequest);

                                if (channelsVerticalRcViewAdapter != null) {
                                    channelsVerticalRcViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }).setExpanded(false, 600)
                        .setHeader(R.layout.dialog_order)
                        .setMargin(0, 600, 0, 0)
                        .setContentBackgroundResource(R.drawable.rounded_rectangular_bg)
                        .create();
                dialog.show();
            }
        });
    }

    /**
     * Category dialog: picking a category moves it to the top of both parallel lists and filters
     * by its path; picking it again clears the filter.
     */
    public void showDialogListView() {
        final DialogPlus dialog = DialogPlus.newDialog(getContext())
                .setAdapter(new ArrayAdapter<String>(getContext(), R.layout.filter_dialog_list,
                        R.id.filter_ctv, categoryList) {
                    @Override
                    @NonNull
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        View row = super.getView(position, convertView, parent);

                        CheckedTextView c = (CheckedTextView) row.findViewById(R.id.filter_ctv);

                        // Only the first row can be marked, because a chosen category is always
                        // moved to position 0.
                        if (position == 0 && isSelectedDialog) {
                            c.setTextColor(getResources().getColor(R.color.red_button));
                            c.setCheckMarkDrawable(R.drawable.tick_icon);
                        } else {
                            c.setTextColor(getResources().getColor(R.color.generic_gray_text));
                            c.setCheckMarkDrawable(R.color.full_transparant_bg_color);
                        }
                        return row;
                    }
                }).setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                        ViewGroup vg = (ViewGroup) view;
                        txt = (CheckedTextView) vg.findViewById(R.id.filter_ctv);
                        String categoryString = categoryList.get(position);
                        String pathString = pathList.get(position);

                        Log.e("selected: ", categoryList.get(position) + " " + pathList.get
                                (position) + " path:" + path);

                        // Example: with categories [A, B, C], choosing C sets path to C's path and
                        // reorders the lists to [C, A, B]; choosing C again, now at position 0,
                        // clears path and the title suffix.
                        if (path == pathList.get(position)) {
                            path = "";
                            selectedIndex = -1;
                            isSelectedDialog = false;
                            if (HomePageActivity.tvSelectedToolbar != null) {
                                HomePageActivity.tvSelectedToolbar.setVisibility(View.GONE);
                            }
                            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Kanallar");
                        } else {
                            isSelectedDialog = true;
                            path = pathList.get(position);
                            selectedIndex = position;
                            // Each list loses the item at the old position and gets it back at
                            // index 0 in the same way, so the two stay aligned.
                            categoryList.remove(position);
                            categoryList.add(0, categoryString);
                            pathList.remove(position);
                            pathList.add(0, pathString);
                            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Kanallar - " + categoryString);
                        }

                        // The category reload calls getChannelsVerticalList directly, so follow
                        // state comes from the map as it stands and no new ids are checked.
                        channelsVerticalRVDataSet.clear();

                        urlToRequest = getString(R.string.delivery_base_url) + "datasources/" +
                                datasourceSlug + "/result?&skip=" + skip + "&limit=" + limit +
                                "&type=" + type + "&sort_field=" + sortField + "&path_starts_with="
                                + path + "&expand_relations=true";
                        dialog.dismiss();
                        getChannelsVerticalList(urlToRequest);
                        if (channelsVerticalRcViewAdapter != null) {
                            channelsVerticalRcViewAdapter.notifyDataSetChanged();
                        }
                    }
                }).setExpanded(false, 600)
                .setHeader(R.layout.dialog_text)
                .setMargin(0, 600, 0, 0)
                .setContentBackgroundResource(R.drawable.rounded_rectangular_bg)
                .create();
        dialog.show();
    }

    /**
     * Builds its own local category and path lists from the map, so reordering in
     * showDialogListView does not affect it; selectedIndex marks the chosen row.
     */
    private ListView createListView() {
        ListView listView = new ListView(getAppCompatActivity());
        ArrayList<String> categoryList = new ArrayList<>();
        final ArrayList<String> pathList = new ArrayList<>();

        for (Map.Entry<String, String> e : NetDApplication.categoryNameSelfPathMap.entrySet()) {
            categoryList.add(e.getKey());
            pathList.add(e.getValue());
        }

        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.filter_dialog_list,
                R.id.filter_ctv, categoryList) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);

                CheckedTextView c = (CheckedTextView) row.findViewById(R.id.filter_ctv);

                if (position == selectedIndex && selectedIndex != -1) {
                    c.setTextColor(getResources().getColor(R.color.red_button));
                    c.setCheckMarkDrawable(R.drawable.tick_icon);
                } else {
                    c.setTextColor(getResources().getColor(R.color.generic_gray_text));
                    c.setCheckMarkDrawable(R.color.full_transparant_bg_color);
                }
                return row;
            }
        });

        // A one-pixel black divider between rows.
        ColorDrawable dividerColor = new ColorDrawable(getResources().getColor(R.color.black));
        listView.setDivider(dividerColor);
        listView.setDividerHeight(1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ViewGroup vg = (ViewGroup) view;
                txt = (CheckedTextView) vg.findViewById(R.id.filter_ctv);

                Log.e("selected: ", categoryList.get(i) + " " + pathList.get(i) + " path:" + path);

                // Clicking the already chosen path clears the filter and sets selectedIndex to -1,
                // so no row is marked.
                if (path == pathList.get(i)) {
                    path = "";
                    selectedIndex = -1;
                } else {
                    path = pathList.get(i);
                    selectedIndex = i;
                }

                channelsVerticalRVDataSet.clear();

                urlToRequest = getString(R.string.delivery_base_url) + "datasources/" +
                        datasourceSlug + "/result?&skip=" + skip + "&limit=" + limit + "&type="
                        + type + "&sort_field=" + sortField + "&path_starts_with=" + path +
                        "&expand_relations=true";
                // dialog here is the AlertDialog field, not a DialogPlus.
                dialog.dismiss();
                getChannelsVerticalList(urlToRequest);
                channelsVerticalRcViewAdapter.notifyDataSetChanged();
            }
        });
        return listView;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Same position rule as the sort dialog, but sortIndex is left unchanged, so the sort
        // dialog's tick does not follow this choice.
        if (i == 1) {
            sortField = "stats.view";
        } else {
            sortField = "";
        }

        channelsVerticalRVDataSet.clear();

        urlToRequest = getString(R.string.delivery_base_url) + "datasources/" +
                datasourceSlug + "/result?&skip=" + skip + "&limit=" + limit + "&type="
                + type + "&sort_field=" + sortField + "&path_starts_with=" + path + "" +
                "&expand_relations=true";
        // Reloads through the id fetch and follow walk, keeping the current category path in the
        // URL.
        getChannelIds(urlToRequest);
        channelsVerticalRcViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Must be called before the fragment's view is created; nothing here falls back to
     * getActivity.
     */
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public AppCompatActivity getAppCompatActivity() {
        return this.activity;
    }
}
