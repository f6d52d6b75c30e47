/*
 * Loads the sub-categories under one category path from the delivery datasource and shows them as
 * a single section of the recycler view. onCreate reads the extras, colours the toolbar, attaches
 * an adapter over the empty categoryRVDataSet and then starts the request. The asynchronous
 * callback turns the response into SubCategoryBox items, appends one HorizontalSectionDataModel to
 * that same list and notifies the adapter.
 */
package ralroren.netd.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ralroren.netd.R;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.MultipleTypeRecyclerViewAdapter;
import ralroren.netd.models.horizontalCollectionsModel.HorizontalSectionDataModel;
import ralroren.netd.models.horizontalCollectionsModel.SubCategoryBox;
import ralroren.netd.models.responseModels.ItemsResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Opened by a category tile (CategoryRecyclerViewAdapter) with the extras "selfPath", "title" and
 * "toolbarColor". Shows the category's sub-categories as one horizontal row of tiles; a tile opens
 * the player in fl_global_video_player.
 */
public class CategoryActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView categoryRecyclerView;
    private MultipleTypeRecyclerViewAdapter categoryAdapter;
    /**
     * Holds the single HorizontalSectionDataModel of the sub-categories once they arrive.
     */
    private ArrayList<Object> categoryRVDataSet = new ArrayList<>();

    private String selfPath;
    private String title;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);

        // Read before configureToolBar, which puts title into the action bar.
        selfPath = getIntent().getStringExtra("selfPath");
        title = getIntent().getStringExtra("title");
        gson = new Gson();

        // A category without a colour sends a null "toolbarColor".
        configureToolBar(getIntent().getStringExtra("toolbarColor"));

        categoryRecyclerView = (RecyclerView) findViewById(R.id.category_recycler_view);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(CategoryActivity.this));
        // categoryRVDataSet is filled only later, in the response callback, and is followed by
        // notifyDataSetChanged.
        categoryAdapter = new MultipleTypeRecyclerViewAdapter(CategoryActivity.this, categoryRVDataSet);
        categoryRecyclerView.setAdapter(categoryAdapter);

        getSubCategories();
    }

    private void configureToolBar(String toolbarColor) {
        toolbar = (Toolbar) findViewById(R.id.category_toolbar);
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on any other string. Only null falls back to colorPrimary, so
        // an empty or malformed string would throw.
        toolbar.setBackgroundColor(toolbarColor == null
                ? ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary)
                : Color.parseColor(toolbarColor));
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here only because setSupportActionBar ran just before.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The sub-categories are the "subcategory" contents under this category's self path.
     */
    private void getSubCategories() {
        // selfPath is appended as is. With skip=0 and limit=100, at most the first 100
        // sub-categories are fetched, in one request.
        String url = getString(R.string.delivery_base_url) + "datasources/list/result?&skip=0&limit=100&type=subcategory&sort_field="
                + "&path_starts_with=" + selfPath + "&expand_relations=true";
        // Retrofit on Android runs enqueue callbacks on the main thread, so the callback may
        // change the adapter and its list directly.
        Call<ItemsResponse> call = NetDApplication.deliveryService.getDataSource(getString(R.string.android_basic_auth_str), url);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                // An unsuccessful status code is dropped silently: nothing is logged and the list
                // stays empty.
                if (response.isSuccessful()) {
                    ArrayList<SubCategoryBox> subCategoryItems = new ArrayList<>();
                    // The typed body is turned back into a JSON tree and read by key. A missing
                    // "items" key or a missing per-item field makes these get calls fail inside
                    // the callback.
                    for (JsonElement item : gson.toJsonTree(response.body().getData()).getAsJsonObject().get("items").getAsJsonArray()) {
                        JsonObject subCategory = item.getAsJsonObject();
                        // A sub-category without a colour keeps a null colour.
                        String color = subCategory.has("color") && !subCategory.get("color").isJsonNull()
                                ? subCategory.get("color").getAsString() : null;
                        // Only the first image's id is kept; an item with an empty images array
                        // throws IndexOutOfBoundsException here.
                        String imageId = subCategory.get("images").getAsJsonArray().get(0).getAsJsonObject().get("_id").getAsString();
                        subCategoryItems.add(new SubCategoryBox(color, imageId, subCategory.get("title").getAsString(),
                                subCategory.get("self_path").getAsString(), subCategory.get("playlist_items").getAsJsonArray()));
                    }

                    HorizontalSectionDataModel hsdm = new HorizontalSectionDataModel();
                    hsdm.setHeaderTitle(title);
                    hsdm.setAllItemsInSection(subCategoryItems);
                    // Exactly one section is appended per successful response, and
                    // getSubCategories runs once per onCreate.
                    categoryRVDataSet.add(hsdm);
                    categoryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                // getMessage may return null; concatenating with "" turns that into the text
                // "null" instead of failing in Log.e.
                Log.e("getSubCategories", "" + t.getMessage());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
