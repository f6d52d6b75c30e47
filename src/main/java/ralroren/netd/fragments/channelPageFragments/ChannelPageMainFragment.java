/*
 * Builds a channel's main page as a grid of section titles, video cards and inline ad slots.
 * onCreateView reads the "selfPath" argument, then calls initializeViews, getChannelMainPage and
 * configureFeedAds in that order. The page request returns template components; each component's
 * datasource is requested separately, and each successful reply appends to
 * mainMenuRecyclerViewDataSet, the list the adapter shows. configureFeedAds reads the app-wide ad
 * config, fills the masthead and footer containers, and sets the frequency and adUnitId that the
 * item callbacks use to insert ads. setActivity must be called before onCreateView, because the
 * activity field supplies the context for dialogs, intents and the layout manager.
 */
package ralroren.netd.fragments.channelPageFragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import ralroren.netd.activities.HomePageActivity;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.models.AdViewBox;
import ralroren.netd.models.ChannelVideoBox;
import ralroren.netd.models.Component;
import ralroren.netd.models.CustomTitle;
import ralroren.netd.models.horizontalCollectionsModel.HorizontalSectionDataModel;
import ralroren.netd.models.responseModels.ItemsResponse;
import ralroren.netd.models.responseModels.PageResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelPageMainFragment extends Fragment
{
    private View channelMainFragmentView;
    private Gson gson;

    private ProgressBar progressBar;
    private RecyclerView mainMenuRcView;
    private JsonObject componentsJsonObject;
    private ArrayList<HorizontalSectionDataModel> allSampleData;
    /**
     * Shared by the adapter and every datasource callback. Each reply appends its section here, so
     * sections appear in the order the replies arrive, not in component order.
     */
    private ArrayList<Object> mainMenuRecyclerViewDataSet;

    /**
     * channelSelfPath is the fragment's "selfPath" argument and is sent as path_starts_with in
     * every datasource URL.
     */
    private String channelSelfPath, categorySelfPath;
    /**
     * componentSlug, sectionTitle, datasourceSlug, sortField, type, skip and limit are overwritten
     * for each component in populateRecyclerViews. Only the values captured in that component's
     * URL and title matter.
     */
    private String componentSlug, sectionTitle;
    private String datasourceSlug;
    private String sortField, type;
    private int skip, limit;
    /**
     * Grid span count and one factor of the ad spacing in getDataSource. Because both uses read
     * the same field, changing it also changes how often ads are inserted.
     */
    private int columnNumber = 1;
    private String path;
    private String urlToRequest;
    private boolean isHorizontalCollection;
    private JsonElement componentDataJson;

    private MultipleTypeRecyclerViewAdapter mainMenuRcViewAdapter;
    private AdView headerAdView;
    private RelativeLayout footerLayout;
    private Button footerButton;

    private RelativeLayout masterheadAdContainer;
    private RelativeLayout footerAdContainer;
    private AdView footerAdView;

    private int startIndex;
    /**
     * Set from the "MRE" ad entry in configureFeedAds. If there is no such entry, it stays 0 and
     * no inline ads are inserted.
     */
    private int frequency;
    private String adUnitId;
    private String adSize;
    /**
     * Context source for getAppCompatActivity. It is null until setActivity is called.
     */
    private AppCompatActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        channelMainFragmentView = inflater.inflate(R.layout.fragment_channel_page, container, false);
        gson = new Gson();

        // The argument must be present. The split takes the second segment, so "/news/sports"
        // gives ["", "news", "sports"] and categorySelfPath becomes "news". A path with no "/"
        // throws ArrayIndexOutOfBoundsException.
        channelSelfPath = getArguments().getString("selfPath");
        categorySelfPath = channelSelfPath.split("/")[1];

        // Views must be bound first, because the callbacks and configureFeedAds write into
        // progressBar and the ad containers.
        initializeViews();
        // The page request is only enqueued here, so its reply arrives after configureFeedAds has
        // set frequency and adUnitId.
        getChannelMainPage();
        configureFeedAds();

        return channelMainFragmentView;
    }

    private void initializeViews()
    {
        mainMenuRcView = (RecyclerView)channelMainFragmentView.findViewById(R.id.channel_page_recycler_view);
        progressBar = (ProgressBar)channelMainFragmentView.findViewById(R.id.progress_bar);
        // The spinner is tinted with colorPrimary using MULTIPLY, which blends the colour with the
        // drawable's own pixels rather than replacing them.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        footerLayout = (RelativeLayout)channelMainFragmentView.findViewById(R.id.rl_footer_layout);
        footerButton = (Button)channelMainFragmentView.findViewById(R.id.footer_button);
        masterheadAdContainer = (RelativeLayout)channelMainFragmentView.findViewById(R.id.rl_masthead_ad_container);
        footerAdContainer = (RelativeLayout)channelMainFragmentView.findViewById(R.id.rl_footer_ad_container);

        footerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The footer button opens the home activity on tab index 1. It relies on
                // getAppCompatActivity being non-null.
                Intent i = new Intent(getAppCompatActivity(), HomePageActivity.class);
                i.putExtra("tabIndexToOpen", 1);
                startActivity(i);
            }
        });
    }

    private void configureFeedAds()
    {
        // When the app has no ad config, nothing is added and frequency stays 0, so the feed shows
        // no ads.
        if (NetDApplication.displayAds != null)
        {
            for (int i = 0; i < NetDApplication.displayAds.size(); i++)
            {
                // Only ad groups whose first adCategory entry is "other" are read. An empty
                // adCategory array throws here.
                if ((NetDApplication.displayAds.get(i)).getAsJsonObject().get("adCategory").getAsJsonArray().get(0).getAsString().equals("other"))
                {
                    for (int j = 0; j < (NetDApplication.displayAds.get(i)).getAsJsonObject().get("ads").getAsJsonArray().size(); j++)
                    {
                        switch ((NetDApplication.displayAds.get(i)).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adType").getAsString())
                        {
                            // For "MRE", the values are stored for inline feed slots, not shown
                            // here. If several MRE entries exist, the last one read wins.
                            case "MRE":
                                startIndex = (NetDApplication.displayAds.get(i)).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adStartIndex").getAsInt();
                                frequency = (NetDApplication.displayAds.get(i)).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adFrequency").getAsInt();
                                this.adUnitId = (NetDApplication.displayAds.get(i)).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adUnitId").getAsString();
                                adSize = (NetDApplication.displayAds.get(i)).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adSize").getAsString();
                                break;
                            case "MASTHEAD":
                            {
                                String adUnitId = (NetDApplication.displayAds.get(i)).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adUnitId").getAsString();
                                // A masthead ad is created only for size "320x250" and is shown as
                                // a medium rectangle. Any other size adds nothing to the
                                // container.
                                if ((NetDApplication.displayAds.get(i)).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adSize").getAsString().equals("320x250"))
                                {
                                    AdView adView = new AdView(NetDApplication.getAppContext());
                                    adView.setAdUnitId(adUnitId);
                                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

                                    AdRequest adRequest = new AdRequest.Builder().build();

                                    if ((adView.getAdSize() != null) || (adView.getAdUnitId() != null))
                                        adView.loadAd(adRequest);

                                    masterheadAdContainer.addView(adView);
                                }
                                break;
                            }
                            case "FOOTER":
                            {
                                String footerAdUnitId = (NetDApplication.displayAds.get(i)).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adUnitId").getAsString();
                                // A footer ad is created only for size "320x50" and is shown as a
                                // standard banner.
                                if ((NetDApplication.displayAds.get(i)).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adSize").getAsString().equals("320x50"))
                                {
                                    AdView adView = new AdView(NetDApplication.getAppContext());
                                    adView.setAdUnitId(footerAdUnitId);
                                    adView.setAdSize(AdSize.BANNER);

                                    AdRequest adRequest = new AdRequest.Builder().build();

                                    if ((adView.getAdSize() != null) || (adView.getAdUnitId() != null))
                                        adView.loadAd(adRequest);

                                    footerAdContainer.addView(adView);
                                }
                                break;
                            }
                            case "INTERSTITIAL":
                            {
                                String interstitialUnitId = (NetDApplication.displayAds.get(i)).getAsJsonObject().get("ads").getAsJsonArray().get(j).getAsJsonObject().get("adUnitId").getAsString();

                                // The interstitial is requested immediately, and the listener
                                // shows it as soon as it loads. The other callbacks do nothing.
                                final InterstitialAd interstitialAd = new InterstitialAd(NetDApplication.getAppContext());
                                interstitialAd.setAdUnitId(interstitialUnitId);

                                AdRequest adRequest = new AdRequest.Builder().build();
                                interstitialAd.loadAd(adRequest);

                                interstitialAd.setAdListener(new AdListener()
                                {
                                    @Override
                                    public void onAdClosed() { }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) { }

                                    @Override
                                    public void onAdLeftApplication() { }

                                    @Override
                                    public void onAdOpened() { }

                                    @Override
                                    public void onAdLoaded()
                                    {
                                        if (interstitialAd.isLoaded())
                                            interstitialAd.show();
                                    }
                                });
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    private void getChannelMainPage()
    {
        if(!NetDApplication.getInstance().isNetworkConnected()) //Internet connection yok!
        {
            NetDApplication.showAlertDialog(getAppCompatActivity());
        }
        else
        {
            // The auth string resource is sent with the request. The reply is handled
            // asynchronously in the callback below.
            Call<PageResponse> call = NetDApplication.deliveryService.getChannelMainPage(getString(R.string.android_basic_auth_str));
            call.enqueue(new Callback<PageResponse>()
            {
                @Override
                public void onResponse(Call<PageResponse> call, Response<PageResponse> response)
                {
                    if (!isAdded()) // the page was closed before the answer came
                        return;
                    // Only the template's "components" array is used, and it is parsed into
                    // Component objects. An error status or a page with no template leaves the list
                    // empty.
                    if(response.isSuccessful() && response.body().getTemplate()!= null)
                    {
                        // The template is turned back into a JSON tree so its "components" array
                        // can be parsed generically into Component objects.
                        JsonElement componentsJson = gson.toJsonTree(response.body().getTemplate()).getAsJsonObject().get("components");
                        final Type listType = new TypeToken<ArrayList<Component>>() {}.getType();
                        final ArrayList<Component> componentsList = new Gson().fromJson(componentsJson, listType);
                        setRecyclerView(componentsList);
                    }
                }

                @Override
                public void onFailure(Call<PageResponse> call, Throwable t) { }
            });
        }
    }

    private void setRecyclerView(ArrayList<Component> componentsList)
    {
        // The list must exist before populateRecyclerViews runs, because the datasource callbacks
        // append to it. Those callbacks fire only after this method has also created the adapter.
        mainMenuRecyclerViewDataSet = new ArrayList<>();
        populateRecyclerViews(componentsList);

        mainMenuRcView.setHasFixedSize(true);
        mainMenuRcView.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppCompatActivity(), columnNumber);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // On tablets, HorizontalSectionDataModel rows take 2 spans in portrait and 3 in
                // landscape. Every other row, and every row on phones, takes 1.
                return (NetDApplication.isTablet() && mainMenuRecyclerViewDataSet.get(position) instanceof HorizontalSectionDataModel) ? getAppCompatActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 3 : 1;
            }
        });

        mainMenuRcView.setLayoutManager(gridLayoutManager);
        mainMenuRcViewAdapter = new MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), mainMenuRecyclerViewDataSet);
        mainMenuRcView.setAdapter(mainMenuRcViewAdapter);
    }

    /**
     * For each component, this reads its props and datasource parameters, builds a request URL,
     * and fires one datasource request per component.
     */
    private void populateRecyclerViews(ArrayList<Component> cList)
    {
        for (int i = 0; i < cList.size(); i++)
        {
            componentsJsonObject = gson.toJsonTree(cList.get(i).getProps()).getAsJsonObject();

            // Defaults to false when the props have no key matching the is_horizontal_string
            // resource.
            isHorizontalCollection = componentsJsonObject.has(getString(R.string.is_horizontal_string)) ? componentsJsonObject.get(getString(R.string.is_horizontal_string)).getAsBoolean() : false;
            componentSlug = cList.get(i).getSlug();

            JsonObject jsonObject = gson.toJsonTree(cList.get(i)).getAsJsonObject();
            try
            {
                componentDataJson = jsonObject.get("data");
            }
            catch (Exception e)
            {
                Log.e("dataSourceJson: ", e.toString());
            }
            // The title, datasource slug, and the skip, limit and type params must all be present.
            // A missing one throws and stops the loop for the remaining components.
            sectionTitle = jsonObject.get("title").getAsString();
            datasourceSlug = jsonObject.get("datasource").getAsJsonObject().get("slug").getAsString();

            skip = jsonObject.get("datasource").getAsJsonObject().get("params").getAsJsonObject().get("skip").getAsInt();
            limit = jsonObject.get("datasource").getAsJsonObject().get("params").getAsJsonObject().get("limit").getAsInt();
            type = jsonObject.get("datasource").getAsJsonObject().get("params").getAsJsonObject().get("type").getAsString();

            try
            {
                // Any failure here, including a missing sort_field, leaves sortField empty.
                sortField = jsonObject.get("datasource").getAsJsonObject().get("params").getAsJsonObject().get("sort_field").getAsString().equals(null) ? "" : jsonObject.get("datasource").getAsJsonObject().get("params").getAsJsonObject().get("sort_field").getAsString();
            }
            catch (Exception e) { sortField = ""; }

            // For example, slug "latest", skip 0, limit 10, type "video" and no sort field give
            // ".../datasources/latest/result?&skip=0&limit=10&path_starts_with=<channel
            // path>&type=video&sort_field=&expand_relations=true".
            urlToRequest = getString(R.string.delivery_base_url) + "datasources/" + datasourceSlug + "/result?&skip=" + skip + "&limit=" + limit + "&path_starts_with=" + channelSelfPath + "&type=" + type + "&sort_field=" + sortField + "&expand_relations=true";
            Log.e("urlToRequest main", urlToRequest);
            getDataSource(urlToRequest, sectionTitle);
        }
    }

    private void getDataSource(String url, final String sectionTitle)
    {
        if(!NetDApplication.getInstance().isNetworkConnected()) //Internet connection yok!
        {
            NetDApplication.showAlertDialog(getAppCompatActivity());
        }
        else
        {
            final ArrayList<Object> dataList = new ArrayList<>();
            // The spinner is shown for each request and hidden by the first successful reply, even
            // if other sections are still loading. A failed reply leaves it visible.
            progressBar.setVisibility(View.VISIBLE);

            Call<ItemsResponse> call = NetDApplication.deliveryService.getDataSource(getString(R.string.android_basic_auth_str), url);
            call.enqueue(new Callback<ItemsResponse>()
            {
                @Override
                public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response)
                {
                    if (!isAdded()) // the page was closed before the answer came
                        return;
                    if(response.isSuccessful())
                    {
                        JsonObject jsonObject = gson.toJsonTree(response.body().getData()).getAsJsonObject();
                        JsonElement itemsJson = jsonObject.get("items"); //includes all datasource items.
                        final Type listType = new TypeToken<ArrayList<ChannelVideoBox>>() {}.getType();
                        ArrayList<ChannelVideoBox> videoList = new Gson().fromJson(itemsJson, listType);

                        // The title is added whenever the reply has items, even if every item is
                        // later skipped for having no video. In that case the section has a
                        // heading but no cards.
                        if(videoList.size() > 0)
                        {
                            final CustomTitle ctb = new CustomTitle();
                            ctb.setCustomTitle(sectionTitle);

                            mainMenuRecyclerViewDataSet.add(ctb);
                        }

                        for(ChannelVideoBox v : videoList)
                        {
                            if(v.getVideo() != null)
                            {
                                JsonObject sys, relation, categoryAncestor = null, channelAncestor = null, video, channel;
                                String contentImageId = "", videoPath = "", contentPublishDate = "", contentLastModifier = "", lastModificationDate = "";
                                int videoDuration = 0;

                                video = gson.toJsonTree(v.getVideo()).getAsJsonObject();
                                try
                                {
                                    // The path is read before the duration. If video_paths is
                                    // missing, both keep their defaults ("" and 0). If only the
                                    // duration is missing, the path is still kept.
                                    videoPath = video.get("video_paths").getAsJsonArray().get(0).getAsJsonObject().get("value").getAsString();
                                    videoDuration = video.get("duration").getAsInt();
                                }
                                catch (Exception e) { }

                                sys = gson.toJsonTree(v.getSys()).getAsJsonObject();
                                relation = gson.toJsonTree(v.getRelations()).getAsJsonObject();
                                // Each item's relations must include "channel". Without it, the
                                // chained call throws.
                                channel = relation.getAsJsonObject("channel").getAsJsonObject();

                                try
                                {
                                    // An item without images keeps contentImageId as "", so its
                                    // thumbnail URL ends in "450x270/".
                                    JsonObject imageObject = gson.toJsonTree(v.getImages().get(0)).getAsJsonObject();
                                    contentImageId = imageObject.get("_id").getAsString();
                                }
                                catch (Exception e)
                                {

                                }

                                JsonArray ancestors = gson.toJsonTree(v.getAncestors()).getAsJsonArray();
                                for (int j = 0; j < ancestors.size(); j++)
                                {
                                    if (ancestors.get(j).getAsJsonObject().get("type").getAsString().equals("category"))
                                    {
                                        categoryAncestor = ancestors.get(j).getAsJsonObject();
                                    }
                                    else if (ancestors.get(j).getAsJsonObject().get("type").getAsString().equals("channel"))
                                    {
                                        channelAncestor = ancestors.get(j).getAsJsonObject();
                                    }
                                }
                                // A missing category or channel ancestor leaves its fields "". If an
                                // ancestor type appears more than once, the last match wins.
                                String categoryTitle = "", categoryId = "", categorySelfPath = "", channelTitle = "";
                                if (categoryAncestor != null)
                                {
                                    categoryTitle = categoryAncestor.get("title").getAsString();
                                    categoryId = categoryAncestor.get("_id").getAsString();
                                    categorySelfPath = categoryAncestor.get("self_path").getAsString();
                                }
                                if (channelAncestor != null)
                                    channelTitle = channelAncestor.get("title").getAsString();

                                String profileImageId = "";
                                try
                                {
                                    // The profile image and the sys dates share one try block. If
                                    // the channel has no image, the publish and modification dates
                                    // are also left "".
                                    profileImageId = channel.get("images").getAsJsonArray().get(0).getAsJsonObject().get("_id").getAsString();

                                    contentPublishDate = sys.get("published_at").getAsString();
                                    contentLastModifier = sys.get("modified_by").getAsString();
                                    lastModificationDate = sys.get("modified_at").getAsString();
                                }
                                catch (Exception e)
                                {

                                }

                                v.setChannelTitle(channelTitle);
                                v.setTitle(v.getTitle());
                                v.setCategoryTitle(categoryTitle);
                                v.setCategoryId(categoryId);
                                v.setCategorySelfPath(categorySelfPath);
                                v.setContentDuration(NetDApplication.formatDuration(videoDuration));
                                v.setProfileImageUrl(getString(R.string.image_base_url) + "192x151/" + profileImageId);
                                v.setThumbnailImageUrl(getString(R.string.image_base_url) + "450x270/" + contentImageId);
                                v.setChannelSelfPath(channelSelfPath);
                                // The card's channel path is the fragment's argument, not an
                                // ancestor's path. The raw video path is expanded into a full
                                // media URL by the application.
                                v.setVideoPath(NetDApplication.getInstance().buildMediaUrl(videoPath));

                                dataList.add(v);
                            }
                        }

                        // With no inline-ad frequency, items are appended in order with no ad
                        // slots.
                        if ((columnNumber == 0) || (frequency == 0))
                        {
                            for (int j = 0; j < dataList.size(); j++)
                            {
                                mainMenuRecyclerViewDataSet.add(dataList.get(j));
                            }
                        }
                        else
                        {
                            for (int j = 0; j < dataList.size(); j++)
                            {
                                // An ad is inserted before every item whose index is a non-zero
                                // multiple of columnNumber × frequency. With columnNumber 1,
                                // frequency 3 and 7 items, the order is items 0–2, ad, items 3–5,
                                // ad, item 6. No ad comes first or last.
                                if ((j % (columnNumber * frequency) == 0) && j != 0)
                                {
                                    AdViewBox mAd = new AdViewBox(adUnitId, AdSize.MEDIUM_RECTANGLE);
                                    mainMenuRecyclerViewDataSet.add(mAd);
                                }
                                mainMenuRecyclerViewDataSet.add(dataList.get(j));
                            }
                        }

                        // Reloads the whole list, because this reply may have appended a title,
                        // cards and ads after earlier sections.
                        mainMenuRcViewAdapter.notifyDataSetChanged();

                        // The ad containers and footer stay hidden until at least one datasource
                        // reply succeeds.
                        masterheadAdContainer.setVisibility(View.VISIBLE);
                        footerAdContainer.setVisibility(View.VISIBLE);
                        footerLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ItemsResponse> call, Throwable t) { }
            });
        }
    }

    /**
     * Returns whatever setActivity stored. It is null before that call, and the fragment does not
     * fall back to getActivity.
     */
    public AppCompatActivity getAppCompatActivity()
    {
        return activity;
    }

    public void setActivity(AppCompatActivity activity)
    {
        this.activity = activity;
    }


}
