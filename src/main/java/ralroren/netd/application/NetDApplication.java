/*
 * Runs once per process before any screen. It sets the static token and the two Retrofit services,
 * then starts the config and category requests. Their callbacks fill displayAds, emojiTextMap and
 * categoryNameSelfPathMap on the main thread. Screens read those statics directly, so until the
 * replies arrive the maps are empty and displayAds is null. The static instance backs the context
 * and resource helpers such as isTablet and convertDpToPixel, which need onCreate to have run.
 */
package ralroren.netd.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import ralroren.netd.R;
import ralroren.netd.models.responseModels.ConfigResponse;
import ralroren.netd.models.responseModels.ItemsResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The application: holds the two server services and the settings that the screens share, and
 * loads the ads, emoji names and categories from the server when the app starts.
 */
public class NetDApplication extends Application {

    /**
     * Set in onCreate; getAppContext, getInstance and the static resource helpers depend on it.
     */
    private static NetDApplication instance;

    public static DeliveryService deliveryService;
    public static ManagementService managementService;
    /**
     * Read from resources; management calls send it with a "Bearer " prefix.
     */
    public static String appToken;

    public static List<String> lastSearchedQueries;
    /**
     * The "value" array of the config's DISPLAY_ADS entry; null until loadConfig succeeds with
     * that key present.
     */
    public static JsonArray displayAds;
    // Both maps keep the server's order, which the dialogs and filter rows follow.
    public static Map<String, String> categoryNameSelfPathMap = new LinkedHashMap<>();
    public static Map<String, String> emojiTextMap = new LinkedHashMap<>();

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The token and both services must be set before the loads below, which use
        // deliveryService.
        appToken = getString(R.string.app_token);
        deliveryService = createService(getString(R.string.delivery_base_url), DeliveryService.class);
        managementService = createService(getString(R.string.management_base_url), ManagementService.class);
        // Both loads are asynchronous, so onCreate returns before either map is filled.
        loadConfig();
        loadCategories();
    }

    /**
     * Builds one Retrofit client per base URL; Retrofit rejects a base URL that does not end in
     * "/".
     */
    private <T> T createService(String baseUrl, Class<T> service) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                // Callbacks run on the main thread, as they do on a device.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        // Posting to the main looper lets every callback update views and the
                        // static fields directly.
                        mainHandler.post(runnable);
                    }
                })
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    /**
     * Reads the display ads and the emoji names from the server's config document.
     */
    private void loadConfig() {
        deliveryService.getDynamicText(getString(R.string.android_basic_auth_str)).enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                // getValues is serialized back to a tree; each entry read here is an object with a
                // "value" member.
                JsonObject values = new Gson().toJsonTree(response.body().getValues()).getAsJsonObject();
                if (values.has("DISPLAY_ADS")) {
                    // Replaced only when the key is present; otherwise the earlier array, or null,
                    // stays.
                    displayAds = values.getAsJsonObject("DISPLAY_ADS").get("value").getAsJsonArray();
                }
                if (values.has("EMOJIS")) {
                    // Cleared first so a reload leaves no stale keys. Entries keep the server's
                    // order as emoji key to shown name.
                    emojiTextMap.clear();
                    for (Map.Entry<String, JsonElement> emoji : values.getAsJsonObject("EMOJIS").getAsJsonObject("value").entrySet()) {
                        emojiTextMap.put(emoji.getKey(), emoji.getValue().getAsString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable t) {
                Log.e("loadConfig", "" + t.getMessage());
            }
        });
    }

    /**
     * Fills the category name to self path map from the server's categories.
     */
    private void loadCategories() {
        // skip=0 and limit=100 fetch one page of at most 100 categories; @Url sends this full URL
        // in place of a relative path.
        String url = getString(R.string.delivery_base_url) + "datasources/list/result?&skip=0&limit=100&type=category&sort_field=&expand_relations=true";
        deliveryService.getDataSource(getString(R.string.android_basic_auth_str), url).enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                // Cleared only after a successful reply, so a failed request keeps the earlier
                // categories.
                categoryNameSelfPathMap.clear();
                for (JsonElement item : new Gson().toJsonTree(response.body().getData()).getAsJsonObject().get("items").getAsJsonArray()) {
                    JsonObject category = item.getAsJsonObject();
                    // A repeated title keeps its first position in the map but takes the last
                    // self_path.
                    categoryNameSelfPathMap.put(category.get("title").getAsString(), category.get("self_path").getAsString());
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                Log.e("loadCategories", "" + t.getMessage());
            }
        });
    }

    public static Context getAppContext() {
        return instance;
    }

    public static NetDApplication getInstance() {
        return instance;
    }

    public boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Tells the user that there is no connection; does nothing without an activity.
     */
    public static void showAlertDialog(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Bağlantı yok")
                .setMessage("İnternet bağlantınızı kontrol edip tekrar deneyin.")
                .setPositiveButton("Tamam", null)
                .show();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token; flags of 0 hide the keyboard without
        // conditions.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isTablet() {
        // Masks the size bits of screenLayout, so large and xlarge screens count as tablets.
        return (instance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The duration text of the video boxes: minutes and seconds, with the hours in front when
     * there are any.
     */
    public static String formatDuration(int seconds) {
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "1:02:05"; 65
        // seconds gives "01:05". Locale.US keeps the digits ASCII.
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }

    public static float convertDpToPixel(float dp) {
        // Scales by the display density; for example, 8dp at a density of 2.0 gives 16 pixels.
        return dp * instance.getResources().getDisplayMetrics().density;
    }

    public static void changeStatusBarColor(Window window, Activity activity, int colorResId) {
        // The flag must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorResId));
    }

    /**
     * Synchronized so that concurrent callers share one lazily made Tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    public String buildMediaUrl(String videoPath) {
        // Plain concatenation: the path is appended to R.string.media_base_url as given.
        return getString(R.string.media_base_url) + videoPath;
    }
}
