/*
 * Loads a channel's playlists as soon as the fragment's view is created. onCreateView reads the
 * "selfPath" and "tabType" arguments and sets up the recycler view with an empty list. It then
 * requests the data source. On success the callback turns each returned item into a ListsItem row
 * with thumbnail ids and an ancestor title, and notifies the adapter. The activity field is only
 * set through setActivity, which must come before onCreateView, since the layout manager, adapter
 * and no-network dialog all take it.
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

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import ralroren.netd.R;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.models.ListsItem;
import ralroren.netd.models.responseModels.ItemsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelPageListsFragment extends Fragment {

    private View channelListFragmentView;
    private AppCompatActivity activity;

    private ArrayList<Object> listMenuRecyclerViewDataSet;

    private ProgressBar progressBar; //view

    private RecyclerView listMenuRcView; //view
    private MultipleTypeRecyclerViewAdapter listMenuRcViewAdapter; //adapter

    private String channelSelfPath; //inherited channel self path
    private String tabType; //inherited tabtype

    private String urlToRequest;
    private Gson gson;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        channelListFragmentView = inflater.inflate(R.layout.fragment_channel_page, container, false);

        gson = new Gson();

        channelSelfPath = getArguments().getString("selfPath");
        tabType = getArguments().getString("tabType");

        progressBar = (ProgressBar) channelListFragmentView.findViewById(R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        // The adapter is attached to the empty list before the request, so the callback only has
        // to append rows and call notifyDataSetChanged.
        createListMenuRecyclerView();

        // The URL has the same shape as the albums tab: the first 100 results whose path starts
        // with the channel path, filtered by the tab type.
        urlToRequest = getString(R.string.delivery_base_url) + "datasources/list/result?&skip=0&limit=100&path_starts_with=" + channelSelfPath
                + "&type=" + tabType + "&sort_field=&expand_relations=true";
        getListsVerticalList(urlToRequest);

        return channelListFragmentView;
    }

    private void createListMenuRecyclerView() {
        listMenuRecyclerViewDataSet = new ArrayList<>();
        listMenuRcView = (RecyclerView) channelListFragmentView.findViewById(R.id.channel_page_recycler_view);
        // Fixed size says the recycler view's bounds do not change with the adapter's content.
        // Turning off nested scrolling leaves scrolling to an enclosing scroll container.
        listMenuRcView.setHasFixedSize(true);
        listMenuRcView.setNestedScrollingEnabled(false);
        listMenuRcView.setLayoutManager(new LinearLayoutManager(getAppCompatActivity()));
        listMenuRcViewAdapter = new MultipleTypeRecyclerViewAdapter(getAppCompatActivity(), listMenuRecyclerViewDataSet);
        listMenuRcView.setAdapter(listMenuRcViewAdapter);
    }

    private void getListsVerticalList(String url) {
        // Without a network connection only the alert is shown: no request is sent and the spinner
        // stays as the layout set it.
        if( !NetDApplication.getInstance().isNetworkConnected() ) {
            NetDApplication.showAlertDialog(getAppCompatActivity());
        } else {
            progressBar.setVisibility(View.VISIBLE);

            Call<ItemsResponse> call = NetDApplication.deliveryService.getDataSource(getString(R.string.android_basic_auth_str), url);
            call.enqueue(new Callback<ItemsResponse>() {
                @Override
                public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                    // The body's data is expected to hold an "items" array. Each item needs
                    // relations.playlist_items as an array of objects that have an image "_id".
                    if( response.isSuccessful() ){
                        JsonElement listVerticalItemsJson = gson.toJsonTree(response.body().getData()).getAsJsonObject().get("items");
                        // TypeToken keeps the generic ArrayList<ListsItem> type, so Gson can build
                        // ListsItem objects and not raw maps.
                        Type type = new TypeToken<ArrayList<ListsItem>>() {}.getType();
                        ArrayList<ListsItem> itemList = new Gson().fromJson(listVerticalItemsJson, type);

                        // Each item's thumbnail ids and ancestor title are computed here, and the
                        // item is added to listMenuRecyclerViewDataSet as a ListsItem row.
                        for( ListsItem li : itemList ){
                            JsonArray ancestors = gson.toJsonTree(li.getAncestors()).getAsJsonArray();

                            JsonObject relation = gson.toJsonTree(li.getRelations()).getAsJsonObject();
                            JsonElement playlistItems = relation.getAsJsonObject().get("playlist_items");

                            ArrayList<String> listThumbImagesList = new ArrayList<>();
                            // Takes the "_id" of the first image of each playlist item, in order.
                            // Three playlist items give three ids, and an item with no images
                            // makes get(0) throw.
                            for( int i = 0; i < playlistItems.getAsJsonArray().size(); i++ ){
                                String s = playlistItems.getAsJsonArray().get(i).getAsJsonObject().get("images").getAsJsonArray().get(0).getAsJsonObject().get("_id").getAsString();
                                listThumbImagesList.add(s);
                            }

                            String ancestorTitle = null;
                            try{
                                // Index 1 is the second ancestor. Any failure, such as a list
                                // shorter than two or a missing title, is caught and leaves the
                                // title null.
                                ancestorTitle = gson.toJsonTree(li.getAncestors().get(1)).getAsJsonObject().get("title").getAsString();
                            } catch(Exception e) {
                                // no second ancestor: title stays null
                            }
                            // The row keeps the item's title and playlist items and adds the
                            // computed thumbnail ids and ancestor title.
                            listMenuRecyclerViewDataSet.add(new ListsItem(li.getTitle(), ancestorTitle, null, listThumbImagesList, li.getPlaylist_items()));
                        }

                        progressBar.setVisibility(View.GONE);
                        // Rows were added to the list the adapter already holds, so a full change
                        // notification is enough to show them.
                        listMenuRcViewAdapter.notifyDataSetChanged();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // On an error status no rows are added and only the HTTP code is logged.
                        Log.e("getChannelsVerticalList", "response unsuccessful code: " + response.code() );
                    }
                }

                @Override
                public void onFailure(Call<ItemsResponse> call, Throwable t) {
                    // The spinner is hidden on a transport failure too, so it does not keep
                    // spinning over an empty list.
                    progressBar.setVisibility(View.GONE);
                    Log.e("onFailure", t.toString());
                }
            });
        }
    }

    public AppCompatActivity getAppCompatActivity() {
        return this.activity;
    }

    /**
     * Sets the activity used as the context for the recycler view's layout manager, the adapter
     * and the no-network dialog.
     */
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }
}
