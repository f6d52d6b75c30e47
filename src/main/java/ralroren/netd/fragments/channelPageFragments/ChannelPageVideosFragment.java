/*
 * Shows one channel's videos for a single tab as a list with ads mixed in. onCreateView builds the
 * list and the ad slots, then the list loads once the page is visible and the activity is set.
 * setUserVisibleHint builds the request URL and calls getDataSource, which runs a Retrofit call
 * and turns each returned item into a ChannelVideoBox with display fields filled in.
 * configureFeedAds stores the feed-ad settings that getDataSource later uses to place an AdViewBox
 * between videos. The list, the ad containers and the spinner are fields shared between the setup
 * code and the network callback.
 */
package ralroren.netd.fragments.channelPageFragments;

import android.graphics.PorterDuff;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import ralroren.netd.R;
import ralroren.netd.activities.ChannelPageActivity;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.models.AdViewBox;
import ralroren.netd.models.ChannelVideoBox;
import ralroren.netd.models.responseModels.ItemsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

public class ChannelPageVideosFragment extends Fragment {

    private AppCompatActivity activity;
    private View channelVideosFragmentView;
    /**
     * Holds ChannelVideoBox and AdViewBox objects in display order; it is created empty in
     * createVideosMenuRecyclerView and only appended to in onResponse.
     */
    private ArrayList<Object> videosMenuRecyclerViewDataSet;
    private RecyclerView videosMenuRcView;
    private MultipleTypeRecyclerViewAdapter videosMenuRcViewAdapter;
    private Gson gson;
    /**
     * Set as soon as the request is sent, not when it succeeds, so a failed request is not sent
     * again by a later visibility change.
     */
    private boolean isPageLoaded = false;
    private String channelSelfPath, categorySelfPath,tabType;
    /**
     * Taken from the "MRE" ad entry in configureFeedAds; frequency stays 0 when there is no such
     * entry, which turns off in-list ads.
     */
    private int startIndex, frequency;
    /**
     * Starts at 1; configurePhoneOrTablet is the only method that changes it, and the ad spacing
     * in onResponse multiplies by it.
     */
    private int columnNumber = 1;
    private String adUnitId,adSize;
    private RelativeLayout masterheadAdContainer,footerAdContainer;
    private ProgressBar progressBar;
    private String urlToRequest;

    /**
     * The steps run in order: arguments are read before the list and ads are built, and the
     * visibility check comes last so the load only starts once the view, spinner and list exist.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        channelVideosFragmentView = inflater.inflate(R.layout.fragment_channel_page, container, false);
        gson = new Gson();
        setActivity(ChannelPageActivity.getInstance());
        channelSelfPath = getArguments().getString("selfPath");
        // Takes the second "/"-separated segment, so "news/sport/x" gives "sport" and "/news/x"
        // gives "news"; selfPath must contain a "/" or index 1 does not exist.
        categorySelfPath = channelSelfPath.split("/")[1];
        tabType = getArguments().getString("tabType");
        progressBar =(ProgressBar) channelVideosFragmentView.findViewById(R.id.progress_bar);
        // Tints the spinner with the app's primary colour using MULTIPLY mode.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        masterheadAdContainer = (RelativeLayout) channelVideosFragmentView.findViewById(R.id.rl_masthead_ad_container);
        footerAdContainer = (RelativeLayout) channelVideosFragmentView.findViewById(R.id.rl_footer_ad_container);
        createVideosMenuRecyclerView();
        configureFeedAds();
        // The pager can show this page before its view exists (the support ViewPager does so for
        // the page it shows first): that hint found no activity, so the load starts here.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return channelVideosFragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView has set the activity, so the null check skips
        // that early call, and onCreateView calls this again. The flag makes the list load at most
        // once per fragment instance.
        if (isVisibleToUser && !isPageLoaded && (activity !=null)) {

            // One request with skip=0 and limit=100 fetches at most the first 100 items under the
            // channel path for this tab type; expand_relations=true asks for the relation objects
            // that onResponse reads the channel from.
            urlToRequest = getString(R.string.delivery_base_url) +
                    "datasources/list/result?&skip=0&limit=100&path_starts_with=" + channelSelfPath +
                    "&type="+tabType+"&sort_field=&expand_relations=true";
            getDataSource(urlToRequest);
            isPageLoaded = true;
        }
    }

    /**
     * Picks 2 columns for a tablet in portrait, 3 for a tablet in landscape and 1 on a phone; the
     * AdRequest built here is not passed anywhere.
     */
    private void configurePhoneOrTablet(){
        AdRequest adRequest = new AdRequest.Builder().build();
        if(NetDApplication.isTablet()) {
            if(getAppCompatActivity().getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT)
                columnNumber = 2;
            else
                columnNumber = 3;
        }else{
            columnNumber = 1;
        }
    }

    /**
     * Scans NetDApplication.displayAds for groups whose first adCategory is "other" and handles
     * each ad in them by adType. If several MRE entries appear, the last one read wins. It returns
     * at once when displayAds is null, leaving frequency 0.
     */
    private void configureFeedAds(){
        if(NetDApplication.displayAds!=null) {
            for (int i = 0; i < NetDApplication.displayAds.size(); i++) {
                if(NetDApplication.displayAds.get(i).getAsJsonObject().get("adCategory").getAsJsonArray().get(0).getAsString().equals("other")) {
                    for(int j = 0; j< NetDApplication.displayAds.get(i).getAsJsonObject().get("ads").getAsJsonArray().size(); j++) {
                        switch (NetDApplication.displayAds.get(i).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adType").getAsString()) {
                            // Only stores the values here; getDataSource uses frequency and
                            // adUnitId when it inserts AdViewBox items.
                            case "MRE":
                                startIndex = NetDApplication.displayAds.get(i).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adStartIndex").getAsInt();
                                frequency = NetDApplication.displayAds.get(i).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adFrequency").getAsInt();
                                adUnitId = NetDApplication.displayAds.get(i).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adUnitId").getAsString();
                                adSize = NetDApplication.displayAds.get(i).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adSize").getAsString();
                                break;
                            // Only a "320x250" size adds a view, as a medium rectangle. The
                            // container stays hidden until a successful load makes it visible in
                            // onResponse.
                            case "MASTHEAD":
                                String masterheadAdUnitId = NetDApplication.displayAds.get(i).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adUnitId").getAsString();
                                String masterheadAdSize = NetDApplication.displayAds.get(i).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adSize").getAsString();
                                if(masterheadAdSize.equals("320x250")) {
                                    AdView mAdView = new AdView(NetDApplication.getAppContext());
                                    mAdView.setAdUnitId(masterheadAdUnitId);
                                    mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    if(!(mAdView.getAdSize() == null) || !(mAdView.getAdUnitId() == null)) {
                                        mAdView.loadAd(adRequest);
                                    }
                                    masterheadAdContainer.addView(mAdView);
                                }
                                break;
                            // Only a "320x50" size adds a banner to the footer container; other
                            // sizes are skipped.
                            case "FOOTER":
                                String footerAdUnitId = NetDApplication.displayAds.get(i).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adUnitId").getAsString();
                                String footerAdSize = NetDApplication.displayAds.get(i).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adSize").getAsString();
                                if(footerAdSize.equals("320x50")) {
                                    AdView mAdView = new AdView(NetDApplication.getAppContext());
                                    mAdView.setAdUnitId(footerAdUnitId);
                                    mAdView.setAdSize(AdSize.BANNER);
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    if(!(mAdView.getAdSize() == null) || !(mAdView.getAdUnitId() == null)) {
                                        mAdView.loadAd(adRequest);
                                    }
                                    footerAdContainer.addView(mAdView);
                                }
                                break;
                            // The listener shows the interstitial as soon as it has loaded. A new
                            // one is requested each time onCreateView runs.
                            case "INTERSTITIAL":
                                String interstitialUnitId = NetDApplication.displayAds.get(i).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adUnitId").getAsString();
                                final InterstitialAd interstitialAd = new InterstitialAd(NetDApplication.getAppContext());
                                interstitialAd.setAdUnitId(interstitialUnitId);
                                AdRequest adRequest = new AdRequest.Builder().build();
                                interstitialAd.loadAd(adRequest);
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
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Runs asynchronously: the callback fills dataList, then copies it into the shared list with
     * ads inserted. On a non-successful status or a network failure nothing is added, and the
     * spinner stays visible.
     */
    private void getDataSource(String url) {
        final ArrayList<Object> dataList = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        // The basic-auth string from resources is passed as the first argument and the full URL as
        // the second.
        Call<ItemsResponse> call = NetDApplication.deliveryService.getDataSource(
                getString(R.string.android_basic_auth_str),
                url);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, final Response<ItemsResponse> response) {
                if (!isAdded()) { // the page was closed before the answer came
                    return;
                }
                Log.e("getDataSource", response.code() + "");
                if (response.isSuccessful()) {
                    // The response data is turned back into a JSON tree so that its "items" array
                    // can be parsed with Gson into ChannelVideoBox objects.
                    JsonObject jsonObject = gson.toJsonTree(response.body().getData()).getAsJsonObject();
                    JsonElement itemsJson = jsonObject.get("items");
                    Type listType = new TypeToken<ArrayList<ChannelVideoBox>>() {}.getType();
                    ArrayList<ChannelVideoBox> videoList = new Gson().fromJson(itemsJson, listType);
                    for(ChannelVideoBox v: videoList){
                        String videoPath="", contentImageId="", profileImageId="";
                        int videoDuration=0;
                        JsonObject sys;
                        // A missing video object, path list or duration leaves videoPath "" and
                        // videoDuration 0. Since the path is read first, a missing duration keeps
                        // an already read path.
                        try {
                            JsonObject video = gson.toJsonTree(v.getVideo()).getAsJsonObject();
                            videoPath = video.get("video_paths").getAsJsonArray().get(0).getAsJsonObject().get("value").getAsString();
                            videoDuration = video.get("duration").getAsInt();
                        }catch (Exception e){

                        }
                        sys = gson.toJsonTree(v.getSys()).getAsJsonObject();
                        JsonObject relation = gson.toJsonTree(v.getRelations()).getAsJsonObject();
                        // Every item needs a "channel" relation here, because this line is outside
                        // any try block.
                        JsonObject channel = relation.getAsJsonObject("channel").getAsJsonObject();
                        JsonObject categoryAncestor = null;
                        JsonObject channelAncestor = null;
                        JsonObject imageObject = null;
                        // An item with no images leaves imageObject null, so contentImageId stays
                        // "".
                        try{
                            imageObject = gson.toJsonTree(v.getImages().get(0)).getAsJsonObject();
                        }catch (Exception e){
                        }
                        JsonArray ancestors = gson.toJsonTree(v.getAncestors()).getAsJsonArray();
                        // Each ancestor must have a "type" field. If several ancestors share a
                        // type, the last one in the array is kept.
                        for(int j=0;j<ancestors.size();j++) {
                            if (ancestors.get(j).getAsJsonObject().get("type").getAsString().equals("category")) {
                                categoryAncestor = ancestors.get(j).getAsJsonObject();
                            }
                            else if(ancestors.get(j).getAsJsonObject().get("type").getAsString().equals("channel")) {
                                channelAncestor = ancestors.get(j).getAsJsonObject();
                            }
                        }
                        // A missing category or channel ancestor leaves its fields "". Category
                        // ancestors need "_id" and "self_path" besides the title.
                        String categoryTitle = "", categoryId = "", categorySelfPath = "", channelTitle = "";
                        if (categoryAncestor != null) {
                            categoryTitle = categoryAncestor.get("title").getAsString();
                            categoryId = categoryAncestor.get("_id").getAsString();
                            categorySelfPath = categoryAncestor.get("self_path").getAsString();
                        }
                        if (channelAncestor != null) {
                            channelTitle = channelAncestor.get("title").getAsString();
                        }
                        if(imageObject!=null) {
                            contentImageId = imageObject.get("_id").getAsString();
                        }
                        // profileImageId is assigned before the sys fields are read, so a missing
                        // sys field does not clear it. The three sys strings are not used after
                        // this block.
                        try {
                            JsonArray images = channel.get("images").getAsJsonArray();
                            JsonObject imag= images.get(0).getAsJsonObject();

                            profileImageId= imag.get("_id").getAsString();
                            String published_at = sys.get("published_at").getAsString();
                            String modified_by = sys.get("modified_by").getAsString();
                            String modified_at = sys.get("modified_at").getAsString();
                        }catch (Exception e){

                        }
                        v.setChannelTitle(channelTitle);
                        v.setTitle(v.getTitle());
                        v.setCategoryTitle(categoryTitle);
                        v.setCategoryId(categoryId);
                        v.setCategorySelfPath(categorySelfPath);
                        // A missing duration is formatted from 0.
                        v.setContentDuration(NetDApplication.formatDuration(videoDuration));
                        // Always set, even when profileImageId is "", in which case the URL ends
                        // in "192x151/".
                        v.setProfileImageUrl(getString(R.string.image_base_url) + "192x151/" + profileImageId);
                        // The thumbnail is only set when the item has its own image; otherwise
                        // whatever value came from the parsed JSON is left as it is.
                        if(contentImageId!=null && !contentImageId.equals("")){
                            v.setThumbnailImageUrl(getString(R.string.image_base_url) + "450x270/" + contentImageId);
                        }
                        // Every item gets the fragment's requested channel path, not a path read
                        // from the item.
                        v.setChannelSelfPath(channelSelfPath);
                        v.setVideoPath(NetDApplication.getInstance().buildMediaUrl(videoPath));
                        dataList.add(v);
                    }

                    // Insert an ad box after every (columnNumber * frequency) videos
                    if(columnNumber != 0 && frequency != 0 ) {
                        for (int j = 0; j < dataList.size(); j++) {
                            if (j % (columnNumber * frequency) == 0 && j != 0) {
                                // The size is always MEDIUM_RECTANGLE; the adSize string from the
                                // MRE entry is not used here.
                                AdViewBox mAd = new AdViewBox(adUnitId, AdSize.MEDIUM_RECTANGLE);
                                videosMenuRecyclerViewDataSet.add(mAd);
                            }
                            videosMenuRecyclerViewDataSet.add(dataList.get(j));
                        }
                    }else{
                        for (int j = 0; j < dataList.size(); j++) {
                            videosMenuRecyclerViewDataSet.add(dataList.get(j));
                        }
                    }
                    // The masthead and footer containers are shown only after a successful load,
                    // together with the list.
                    masterheadAdContainer.setVisibility(View.VISIBLE);
                    footerAdContainer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    videosMenuRcViewAdapter.notifyDataSetChanged();
                }
            }

            // A network failure leaves the spinner visible and the list empty.
            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {

            }
        });


    }

    /**
     * getDataSource appends to the list created here and then calls notifyDataSetChanged on this
     * adapter. It relies on the adapter and recycler view being built here before any response
     * arrives.
     */
    private void createVideosMenuRecyclerView() {
        videosMenuRecyclerViewDataSet = new ArrayList<>();
        videosMenuRcView = (RecyclerView) channelVideosFragmentView.findViewById(R.id.channel_page_recycler_view);
        videosMenuRcView.setHasFixedSize(true);
        videosMenuRcView.setNestedScrollingEnabled(false);
        // A LinearLayoutManager gives one vertical column whatever columnNumber is; columnNumber
        // only affects how far apart the ads are placed.
        videosMenuRcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        videosMenuRcViewAdapter = new MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), videosMenuRecyclerViewDataSet);
        videosMenuRcView.setAdapter(videosMenuRcViewAdapter);
    }

    /**
     * Returns the activity set in onCreateView; the adapter and configurePhoneOrTablet use it, and
     * it is null until setActivity has run.
     */
    public AppCompatActivity getAppCompatActivity()
    {
        return activity;
    }

    public void setActivity( AppCompatActivity activity )
    {
        this.activity = activity;
    }

}
