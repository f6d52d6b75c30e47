/*
 * Shows the lists tab of the home screen. The first time the tab is visible, it fetches a page
 * template and turns two of its components into content: the recommended-lists component becomes a
 * horizontal section, and the vertical-list component becomes a datasource request whose items
 * fill a grid. The template supplies the datasource slug, skip, limit and type, which are kept in
 * fields. The sort chosen in the spinner and the category path chosen in the floating button's
 * dialog are kept there too, and every later request rebuilds its URL from these fields.
 * setActivity has to be called before the tab loads, because adapters, dialogs and layout managers
 * take their context from that activity.
 */
package ralroren.netd.fragments.homePageFragments;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import ralroren.netd.R;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.models.Component;
import ralroren.netd.models.ListsItem;
import ralroren.netd.models.horizontalCollectionsModel.HorizontalSectionDataModel;
import ralroren.netd.models.horizontalCollectionsModel.RecListsBox;
import ralroren.netd.models.responseModels.ItemsResponse;
import ralroren.netd.models.responseModels.PageResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the sort spinner's selection listener, so a new sort choice refetches the vertical
 * list; row clicks in the category dialog do the same through their own listener.
 */
public class ListsMenuFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Host activity set through setActivity and handed out by getAppCompatActivity; it stays null
     * until setActivity runs.
     */
    private AppCompatActivity activity;
    /**
     * The horizontal set holds HorizontalSectionDataModel sections and the vertical set holds
     * ListsItem rows; setRecyclerView replaces both with new lists.
     */
    private ArrayList<Object> listsVerticalRVDataSet, listsHorizontalRVDataSet;
    private RecyclerView listsHorizontalRcView, listsVerticalRcView;
    private MultipleTypeRecyclerViewAdapter listsVerticalRcViewAdapter, listsHorizontalRcViewAdapter;
    private Button footerButton;
    private RelativeLayout footerLayout;
    private ProgressBar progressBar, verticalRVProgressBar;
    private FloatingActionButton listsFabButton;
    private View listsMenuFragmentView;
    private ScrollView listsPageScrollView;
    /**
     * Query state shared by the three URL builders: path is empty while no category is chosen, and
     * sortField stays null until the spinner first reports a selection.
     */
    private String componentSlug, datasourceSlug, sortField, path = "", urlToRequest, profileImageId, type;
    private JsonElement componentDataJson;
    /**
     * skip and limit are read from the template's datasource params and reused unchanged on every
     * refetch; columnNumber is the span count of the vertical grid.
     */
    private int skip, limit,columnNumber;
    /**
     * Set once the first load has been started, whether or not the network was available at that
     * moment.
     */
    private boolean isPageLoaded = false, isHorizontalCollection;
    private Gson gson;
    private JsonObject componentsJsonObject;
    private Spinner listSpinner;
    /**
     * Position of the ticked row in the category dialog; -1 means no category filter is active.
     */
    private int selectedIndex = -1;
    private AlertDialog dialog;
    private CheckedTextView txt;
    private AdView headerAdView,footerAdView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        listsMenuFragmentView = inflater.inflate(R.layout.fragment_lists_menu_layout, container, false);
        listsVerticalRVDataSet = new ArrayList<>();
        listsHorizontalRVDataSet = new ArrayList<>();
        // Phones get one column. Tablets start at two, and configurePhoneOrTablet sets the final
        // count from the orientation when the page loads.
        if(NetDApplication.isTablet()){

            // The layout holds no header or footer ad view, so these stay null until it has one.
            if(headerAdView!=null && footerAdView!=null){
                headerAdView.setVisibility(View.VISIBLE);
                footerAdView.setVisibility(View.VISIBLE);
            }
            columnNumber=2;
        }else{
            columnNumber=1;
        }

        gson = new Gson();
        initializeViews();
        // The pager can show this page before its view exists (the support ViewPager does so for
        // the page it shows first): that hint waited, so the page loads now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return listsMenuFragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading waits until the tab is first shown and has its view, and isPageLoaded makes it
        // run only once per fragment instance even if the tab is revisited.
        if (isVisibleToUser && !isPageLoaded && listsMenuFragmentView != null) {
            // createSpinner runs after loadInitialData has only queued the template call; the
            // spinner's first report is handled by the datasourceSlug check in onItemSelected.
            configurePhoneOrTablet();
            initializeRecyclerViews();
            loadInitialData();
            createSpinner();
            isPageLoaded = true;
        }
    }

    /**
     * Span count for the vertical grid: 1 on a phone, and on a tablet 2 in portrait and 3 in
     * landscape. The orientation is read only here, at load time.
     */
    private void configurePhoneOrTablet(){
        if(NetDApplication.isTablet()){

            if(getAppCompatActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
            {
                columnNumber=2;
            }else{
                columnNumber=3;
            }
        }else{
            columnNumber=1;
        }
    }
    private void initializeViews() {

        // The tab bar belongs to the host activity, so it is looked up there rather than in this
        // fragment's view; the footer button selects the tab at index 1.
        final TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.home_activity_tabLayout);

        footerButton = (Button) listsMenuFragmentView.findViewById(R.id.footer_button);
        progressBar = (ProgressBar) listsMenuFragmentView.findViewById(R.id.progress_bar);
        verticalRVProgressBar = (ProgressBar) listsMenuFragmentView.findViewById(R.id.vertical_rv_progress_bar);
        // Both loading indicators are tinted with the primary color through a multiply filter on
        // their indeterminate drawables.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        verticalRVProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        footerLayout = (RelativeLayout) listsMenuFragmentView.findViewById(R.id.rl_footer_layout);
        footerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                tab.select();
            }
        });

        listsFabButton = (FloatingActionButton) listsMenuFragmentView.findViewById(R.id.list_fragment_fab_button);
        listsFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogListView();
            }
        });
    }

    private void initializeRecyclerViews() {
        listsHorizontalRcView = (RecyclerView) listsMenuFragmentView.findViewById(R.id.lists_fragment_horizontal_recycler_view);
        listsVerticalRcView = (RecyclerView) listsMenuFragmentView.findViewById(R.id.lists_fragment_vertical_recycler_view);
    }

    // Loads the horizontal and vertical collection data from the server
    private void loadInitialData() {

        // With no connection only the alert appears and nothing is requested; because isPageLoaded
        // is still set afterwards, revisiting the tab does not try again.
        if (!NetDApplication.getInstance().isNetworkConnected()) {
            NetDApplication.showAlertDialog(getAppCompatActivity());
        } else {
            progressBar.setVisibility(View.VISIBLE);
            verticalRVProgressBar.setVisibility(View.VISIBLE);

            // The basic-auth value comes from a string resource. On Android, Retrofit delivers
            // enqueue callbacks on the main thread, so the callbacks below can touch views.
            Call<PageResponse> call = NetDApplication.deliveryService.getListsPageTemplate(getString(R.string.android_basic_auth_str));
            call.enqueue(new Callback<PageResponse>() {
                @Override
                public void onResponse(Call<PageResponse> call, Response<PageResponse> response) {
                    // The page was closed before the answer came, or the server answered with an
                    // error: nothing to show, as on a failure.
                    if (!isAdded() || !response.isSuccessful()) {
                        return;
                    }

                    // The template is turned back into a Gson tree to pick out its components
                    // array, which Gson then binds to a list of Component objects.
                    JsonElement componentsJson = gson.toJsonTree(response.body().getTemplate()).getAsJsonObject().get("components");
                    Type listType = new TypeToken<ArrayList<Component>>() {}.getType();
                    ArrayList<Component> componentsList = new Gson().fromJson(componentsJson, listType);

                    setRecyclerView(componentsList);
                }

                @Override
                public void onFailure(Call<PageResponse> call, Throwable t) {
                    // On failure only a log entry is written, and both progress bars stay visible.
                    Log.e("onFailure", t.toString());
                }
            });
        }
    }

    // Sets the horizontal and vertical collection recycler views
    private void setRecyclerView(ArrayList<Component> componentsList) {

        // The vertical set is replaced before populateRecyclerViews starts the datasource request,
        // so that request's response fills the new list.
        listsHorizontalRVDataSet = new ArrayList<>();
        listsVerticalRVDataSet = new ArrayList<>();

        populateRecyclerViews(componentsList);

        // The outer horizontal RecyclerView stacks sections from top to bottom with a default
        // vertical LinearLayoutManager; nested scrolling is turned off for it.
        listsHorizontalRcView.setHasFixedSize(true);
        listsHorizontalRcView.setNestedScrollingEnabled(false);
        listsHorizontalRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));

        listsHorizontalRcViewAdapter = new MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), listsHorizontalRVDataSet);
        listsHorizontalRcView.setAdapter(listsHorizontalRcViewAdapter);
    }

    // Populates the datasets for the recycler views
    private void populateRecyclerViews(ArrayList<Component> cList) {
        // The component fields are overwritten on each pass, so after the loop they describe the
        // last component. Each component is sorted by its is-horizontal prop and then by its slug.
        for (int i = 0; i < cList.size(); i++) {
            componentsJsonObject = gson.toJsonTree(cList.get(i).getProps()).getAsJsonObject();

            // A component whose props lack the is-horizontal key counts as vertical.
            isHorizontalCollection = componentsJsonObject.has(this.getString(R.string.is_horizontal_string)) ?
                    componentsJsonObject.get(this.getString(R.string.is_horizontal_string)).getAsBoolean() : false;


            componentSlug = cList.get(i).getSlug();
            JsonObject jsonObject = gson.toJsonTree(cList.get(i)).getAsJsonObject();

            try {
                componentDataJson = jsonObject.get("data");
            } catch (Exception e) {
                Log.e("dataSourceJson: ", e.toString());
            }

            if (isHorizontalCollection) {
                // Among horizontal components, only this slug builds a section; any other
                // horizontal component is skipped.
                if (componentSlug.equals("mobile_recommended_lists")) {

                    HorizontalSectionDataModel hsdm = new HorizontalSectionDataModel();
                    hsdm.setHeaderTitle(getString(R.string.recommended_lists_title));
                    ArrayList<RecListsBox> horizontalCollectionItem = new ArrayList<>();
                    Type listType = new TypeToken<ArrayList<RecListsBox>>() {}.getType();
                    ArrayList<RecListsBox> recLists = new Gson().fromJson(componentDataJson, listType);

                    // Each recommended list is rebuilt as a display RecListsBox with its title,
                    // the channel taken from its second ancestor, up to one thumbnail per playlist
                    // item, and the raw playlist items.
                    for (RecListsBox rl : recLists) {
                        gson.toJsonTree(rl.getAncestors()).getAsJsonArray();
                        JsonObject relation = gson.toJsonTree(rl.getRelations()).getAsJsonObject();

                        JsonElement playlistItemsElement = relation.get("playlist_items");
                        JsonArray playlistItems=rl.getPlaylist_items();
                        ArrayList<String> reclistThumbImagesList = new ArrayList<>();
                        Log.e("populateRecyclerVi siz", "" + playlistItemsElement.getAsJsonArray().size());
                        // Only the first image of each playlist item is used. An item whose images
                        // array is empty, or whose first image has no _id, adds nothing, so three
                        // items with an empty middle one give two thumbnail ids.
                        for (int j = 0; j < playlistItemsElement.getAsJsonArray().size(); j++) {

                            JsonArray images = playlistItemsElement.getAsJsonArray().get(j).getAsJsonObject().get("images").getAsJsonArray();
                            String imageId;
                            try {
                                imageId = images.get(0).getAsJsonObject().get("_id").getAsString();
                                reclistThumbImagesList.add(imageId);
                            } catch (Exception e) {
                                continue;
                            }
                        }


                        String channelTitle = "";
                        String channelImageId = "";
                        // The channel is the ancestor at index 1. With fewer than two ancestors
                        // both values stay empty; a title read before a missing _id is kept, and
                        // the exception is swallowed.
                        try {

                            JsonObject channelAncestor = gson.toJsonTree(rl.getAncestors().get(1)).getAsJsonObject();
                            channelTitle = channelAncestor.get("title").getAsString();
                            channelImageId = channelAncestor.get("_id").getAsString();
                        } catch (Exception e) {
                        }
                        horizontalCollectionItem.add(new RecListsBox(rl.getTitle(),channelTitle, channelImageId,reclistThumbImagesList,playlistItems));
                    }

                    hsdm.setAllItemsInSection(horizontalCollectionItem);
                    // Exactly one section is added per matching component, holding all its
                    // recommended lists in order.
                    listsHorizontalRVDataSet.add(hsdm);
                }
            } else {
                // Each component with this slug overwrites the datasource fields and starts its
                // own request, and the last such component sets what later refetches use.
                if (componentSlug.equals("mobile_vertical_list_items")) {

                    // These four values go into fields rather than locals, because the spinner and
                    // the category dialog rebuild the URL from them.
                    datasourceSlug = jsonObject.get("datasource").getAsJsonObject().get("slug").getAsString();
                    skip = jsonObject.get("datasource").getAsJsonObject().get("params").getAsJsonObject().get("skip").getAsInt();
                    limit = jsonObject.get("datasource").getAsJsonObject().get("params").getAsJsonObject().get("limit").getAsInt();
                    type = jsonObject.get("datasource").getAsJsonObject().get("params").getAsJsonObject().get("type").getAsString();
                    // With slug lists, skip 0, limit 20 and type playlist, this gives base +
                    // "datasources/lists/result?&skip=0&limit=20&type=playlist&sort_field=&expand_relations=true",
                    // with no category path.
                    urlToRequest = getString(R.string.delivery_base_url) + "datasources/" + datasourceSlug
                            + "/result?&skip=" + skip
                            + "&limit=" + limit
                            + "&type=" + type
                            + "&sort_field="+""
                            + "&expand_relations=true";

                    Log.e("ListsMenuFragment", urlToRequest);
                    getListsVerticalList(urlToRequest);
                }
            }
        }
    }

    private void getListsVerticalList(String url) {
        // The progress bar is shown and the footer hidden for each request; only a successful
        // response reverses both.
        progressBar.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.GONE);
        Log.e("getListsVerticalList", url);
        Call<ItemsResponse> call = NetDApplication.deliveryService.getDataSource(getString(R.string.android_basic_auth_str), url);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                // Any response outside 2xx is only logged, and the list keeps its current rows.
                if (response.isSuccessful()) {

                    JsonElement listVerticalItemsJson = gson.toJsonTree(response.body().getData()).getAsJsonObject().get("items");
                    Type listType = new TypeToken<ArrayList<ListsItem>>() {}.getType();
                    ArrayList<ListsItem> itemList = new Gson().fromJson(listVerticalItemsJson, listType);
                    // Emptied here, when the new items are at hand: the spinner's first report can
                    // start a second request while the first is still on its way, and the rows shown
                    // meanwhile keep their items.
                    listsVerticalRVDataSet.clear();
                    // Each result is rebuilt the same way as the recommended lists above: the
                    // first-image thumbnail per playlist item and the channel from the second
                    // ancestor, each defaulting or skipping on the same errors.
                    for (ListsItem li : itemList) {

                        gson.toJsonTree(li.getAncestors()).getAsJsonArray();
                        JsonObject relation = gson.toJsonTree(li.getRelations()).getAsJsonObject();

                        JsonElement playlistItemsElement = relation.get("playlist_items");
                        JsonArray playlistItems=li.getPlaylist_items();
                        ArrayList<String> listThumbImagesList = new ArrayList<>();
                        for (int i = 0; i < playlistItemsElement.getAsJsonArray().size(); i++) {

                            JsonArray images = playlistItemsElement.getAsJsonArray().get(i).getAsJsonObject().get("images").getAsJsonArray();
                            String imageId;
                            try {
                                imageId = images.get(0).getAsJsonObject().get("_id").getAsString();
                                listThumbImagesList.add(imageId);
                            } catch (Exception e) {
                                continue;
                            }
                        }
                        String channelTitle = "";
                        String channelImageId = "";
                        try {
                            JsonObject channelAncestor = gson.toJsonTree(li.getAncestors().get(1)).getAsJsonObject();
                            channelTitle = channelAncestor.get("title").getAsString();
                            channelImageId = channelAncestor.get("_id").getAsString();
                        } catch (Exception e) {
                        }
                        listsVerticalRVDataSet.add(new ListsItem(li.getTitle(), channelTitle, channelImageId, listThumbImagesList,playlistItems));
                    }
                    listsVerticalRcView.setHasFixedSize(true);
                    listsVerticalRcView.setNestedScrollingEnabled(false);

                    // A new GridLayoutManager is built on every response, using the columnNumber
                    // fixed at load time, so a rotation does not change the span count until the
                    // fragment is created again.
                    GridLayoutManager gridLayoutManager=new GridLayoutManager(getAppCompatActivity(),columnNumber);

                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int i) {
                            // On a tablet a HorizontalSectionDataModel takes a whole row (2 spans
                            // in portrait, 3 in landscape); every other row takes one span, so a
                            // landscape tablet shows three ListsItem cards per row.
                            return (NetDApplication.isTablet())
                                    && ((listsVerticalRVDataSet.get(i) instanceof HorizontalSectionDataModel))
                                    ? (getAppCompatActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? 2 : 3 :1;


                        }
                    });

                    listsVerticalRcView.setLayoutManager(gridLayoutManager);

                    // A new adapter is set on each response, and it is the one that later
                    // notifyDataSetChanged calls refer to.
                    listsVerticalRcViewAdapter = new MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), listsVerticalRVDataSet);
                    listsVerticalRcView.setAdapter(listsVerticalRcViewAdapter);

                    // The spinners are hidden and the footer shown only after a successful
                    // response. On failure or a non-2xx code, they stay as getListsVerticalList
                    // left them.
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

    private void createSpinner() {
        // Sort labels come from the channel_dropdown array resource. Setting this fragment as the
        // listener makes the spinner report its initial selection as well.
        listSpinner = (Spinner) listsMenuFragmentView.findViewById(R.id.lists_fragment_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getAppCompatActivity(), R.array.channel_dropdown, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);

        listSpinner.setAdapter(adapter);
        // SRC_ATOP recolors the spinner's background, and its drop-down arrow with it, to the gray
        // text color.
        listSpinner.getBackground().setColorFilter(getResources().getColor(R.color.generic_gray_text), PorterDuff.Mode.SRC_ATOP);
        listSpinner.setOnItemSelectedListener(this);
    }

    /**
     * A cancelable dialog wraps a fresh category list on each call, so the ticked row always
     * reflects the current selectedIndex.
     */
    public void showDialogListView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getAppCompatActivity());
        builder.setCancelable(true);

        // The OK button does nothing and is hidden when the dialog shows; the dialog closes
        // through a row click or by being cancelled.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setView(createListView());
        dialog = builder.create();

        // AlertDialog creates its buttons only when shown, so getButton is used inside onShow and
        // not right after create.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getWindow().setBackgroundDrawableResource(R.color.white);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
        dialog.show();
    }

    private ListView createListView() {
        ListView listView = new ListView(getAppCompatActivity());
        // Two parallel lists share indices, so position i pairs the i-th category name with its
        // path; their order is the iteration order of categoryNameSelfPathMap.
        final ArrayList<String> categoryList = new ArrayList<>();
        final ArrayList<String> pathList = new ArrayList<>();
        for (Map.Entry<String, String> e : NetDApplication.categoryNameSelfPathMap.entrySet()) {
            categoryList.add(e.getKey());
            pathList.add(e.getValue());
        }

        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.filter_dialog_list, R.id.filter_ctv, categoryList) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Rows are recycled, so both branches set the color and the check mark; otherwise
                // a reused row could keep another row's tick.
                View row = super.getView(position, convertView, parent);
                CheckedTextView c = (CheckedTextView) row.findViewById(R.id.filter_ctv);

                // With selectedIndex 2, only the third row is red with a tick; at -1 no row is
                // marked.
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
        // A black divider one pixel high separates the category rows.
        ColorDrawable dividerColor = new ColorDrawable(getResources().getColor(R.color.black));
        listView.setDivider(dividerColor);
        listView.setDividerHeight(1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                ViewGroup vg = (ViewGroup) view;
                // The clicked row's CheckedTextView is stored in a field; the row's look changes
                // only when the adapter redraws it from selectedIndex.
                txt = (CheckedTextView) vg.findViewById(R.id.filter_ctv);

                Log.e("selected: ", categoryList.get(i) + " " + pathList.get(i) + " path:" + path);
                // Selecting the already selected category clears the filter
                if (path == pathList.get(i)) {
                    path = "";
                    selectedIndex = -1;
                } else {
                    path = pathList.get(i);
                    selectedIndex = i;
                }

                // The old results are cleared before the new request.
                listsVerticalRVDataSet.clear();
                // This URL adds the chosen category as path_starts_with and the spinner's
                // sortField, so with a path of /movies/ it ends
                // "&sort_field=stats.view&path_starts_with=/movies/&expand_relations=true" when
                // the sort by views is active.
                urlToRequest = getString(R.string.delivery_base_url) + "datasources/" + datasourceSlug
                        + "/result?&skip=" + skip
                        + "&limit=" + limit
                        + "&type=" + type
                        + "&sort_field=" + sortField
                        + "&path_starts_with=" + path
                        + "&expand_relations=true";

                // The dialog closes before the request starts, and the dataset was already emptied
                // above, so the list is blank until the response fills it.
                dialog.dismiss();
                getListsVerticalList(urlToRequest);
                // Notifying right after the clear empties the visible list while the filtered
                // request is still running. Before the first list has come there is no adapter.
                if (listsVerticalRcViewAdapter != null) {
                    listsVerticalRcViewAdapter.notifyDataSetChanged();
                }
            }
        });
        return listView;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Only this one label sorts by stats.view; any other choice sends an empty sort_field.
        if (adapterView.getSelectedItem().equals("Çok İzlenenler")) {
            sortField = "stats.view";
        } else {
            sortField = "";
        }
        // The spinner's first report can come before the page template: there is no datasource to
        // ask yet, and the template's own first load follows.
        if (datasourceSlug == null) {
            return;
        }
        // A Spinner reports its initial selection once after the adapter is set, so this refetch
        // can also run when the page first appears, not only when the user changes the sort.
        // The query keeps the current category path so that sorting and category filtering apply
        // together.
        urlToRequest  = getString(R.string.delivery_base_url) + "datasources/" + datasourceSlug
                + "/result?&skip=" + skip
                + "&limit=" + limit
                + "&type=" + type
                + "&sort_field=" + sortField
                + "&path_starts_with=" + path
                + "&expand_relations=true";

        getListsVerticalList(urlToRequest);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    /**
     * This must be called before the tab is first shown; the activity given here becomes the
     * context for the template request's dialogs, adapters and layout managers.
     */
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public AppCompatActivity getAppCompatActivity() {
        return activity;
    }

}
