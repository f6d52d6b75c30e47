/*
 * Keeps the signed-in user's session in a private SharedPreferences file: a login flag, name,
 * email, id, photo id, a watched-video counter and a JSON search history. createLoginSession
 * writes these at sign-in, and the getters read them back, returning null, or -1 for the counter,
 * when a key is absent. When the flag is set, checkLogin asks the management service for the user
 * by stored name, saves a changed name in the background and opens the home page. logoutUser
 * clears every key and returns to the main activity. All writers share one editor; some save with
 * commit and others with apply.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import ralroren.netd.activities.HomePageActivity;
import ralroren.netd.activities.MainActivity;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.models.User;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SessionManager
{

    Context context;
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    /**
     * Used as the origin of the intents and to start activities in checkLogin and logoutUser.
     */
    AppCompatActivity activity;
    // Shared pref file name
    private static final String PREF_NAME = "SessionManagement";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String IS_FACEBOOK_LOGIN = "IsFacebookLogin";
    // User name (make variable public to access from outside)
    public static final String KEY_NAME = "name";
    // Email address (make variable public to access from outside)
    public static final String KEY_EMAIL = "email";
    public static final String KEY_USERID = "userId";
    public static final String KEY_PHOTOID = "photoId";
    /**
     * Reset to 0 at each login and read back as -1 when absent, so -1 means no login has been
     * recorded since the last clear.
     */
    public static final String KEY_WATCHED_VIDEO = "watchedVideoNumber";
    /**
     * The whole history is kept as one JSON array string, for example ["cats","news"], and is
     * replaced in full on each save.
     */
    public static final String KEY_SEARCH =  "searchHistory";
    private List<String> searchList;

    /*------------------------------------------------------------------------------------------------------------------------------*/
    // Constructor
    public SessionManager(AppCompatActivity a)
    {
        activity = a;
        searchList = new ArrayList<String>();
        // The preferences come from the application context, so they outlive the activity passed
        // in.
        pref = NetDApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The single editor is shared by every writer; its pending puts are saved only by the next
        // commit or apply.
        editor = pref.edit();
    }

    /*------------------------------------------------------------------------------------------------------------------------------*/
    /**
     * Create login session
     */
    public void createLoginSession(User user)
    {

        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing name in pref
        editor.putString(KEY_NAME, user.getName());

        // Storing email in pref
        editor.putString(KEY_EMAIL, user.getEmail());

        // Storing user id in pref
        editor.putString(KEY_USERID, user.get_id());

        // Also stored at login so getUserProfilePhotoId works without a network call.
        editor.putString(KEY_PHOTOID, user.getProfilePhotoId());

        // Each new login restarts the watched-video count from zero.
        editor.putInt(KEY_WATCHED_VIDEO, 0);

        // commit changes
        editor.commit();
    }

    /*------------------------------------------------------------------------------------------------------------------------------*/
    /**
     * Check login method will check user login status. If logged in, it refreshes the stored name
     * and redirects to the home page.
     */
    public void checkLogin()
    {
        // Check login status

        if (!this.isLoggedIn())
        {
            // Not logged in: the method only logs, and the caller stays on its current screen.
            Log.e("not loggedIn", "-----");
        }
        else
        {
            // The user is looked up by the stored name, not the stored id, using the
            // application-wide token.
            Call<User> call = NetDApplication.managementService.getUser(NetDApplication.appToken, pref.getString(KEY_NAME, null));
            // enqueue returns at once, so the redirect below does not wait for this call; any name
            // update is saved whenever the response arrives.
            call.enqueue(new Callback<User>()
            {
                @Override
                public void onResponse(Call<User> call, Response<User> response)
                {
                    // Only a successful response whose name differs rewrites KEY_NAME;
                    // TextUtils.equals counts two nulls as equal, so that pair causes no write.
                    if(response.isSuccessful() && !TextUtils.equals(response.body().getName(), pref.getString(KEY_NAME, null)))
                    {
                        Log.e("Name changed", "updating.. " + response.body().getName() + " " + pref.getString(KEY_NAME, null));
                        editor.putString(KEY_NAME, response.body().getName());
                        editor.commit();
                    }
                }
                // Network failures are ignored, and the previously stored name is kept.
                @Override
                public void onFailure(Call<User> call, Throwable t) {
                }
            });
            Log.e("userLoggedIn", pref.getString(KEY_NAME, null) + " " + pref.getString(KEY_EMAIL, null) + " " + pref.getString(KEY_USERID,null) + " " +  pref.getString(KEY_PHOTOID,null));
            Intent i = new Intent(activity, HomePageActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The home page opens for any logged-in state, whatever the outcome of the request
            // above.
            activity.startActivity(i);
        }

    }

    /*------------------------------------------------------------------------------------------------------------------------------*/
    public void setUserName(String newName) {
        editor.putString(KEY_NAME, newName);
        // apply updates the in-memory preferences at once, so getters see the new name
        // immediately, while the disk write happens in the background.
        editor.apply();
    }

    /*------------------------------------------------------------------------------------------------------------------------------*/
    public void setUserPhotoId(String id) {
        editor.putString(KEY_PHOTOID, id);
        // As with the name, getters see the new photo id at once, and the disk write happens in
        // the background.
        editor.apply();
    }

    /**
     *Get stored session data
     */
    public String getUserId(){ return pref.getString(KEY_USERID, null);}
    /**
     * Returns null after logout, because clear removes the key.
     */
    public String getUserName(){
        return pref.getString(KEY_NAME, null);
    }
    public String getUserProfilePhotoId() {return pref.getString(KEY_PHOTOID, null); }
    public String getUserEmail(){
        return pref.getString(KEY_EMAIL, null);
    }

    /*------------------------------------------------------------------------------------------------------------------------------*/
    /**
     * Clear session details
     */
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear removes every key, including the search history and watched count, so isLoggedIn
        // then returns false and getWatchedVideoNumber returns -1.
        editor.commit();
        // After logout redirect user to the main activity
        Intent i = new Intent(activity, MainActivity.class);
        // Closing all the Activities
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Starting main activity
        activity.startActivity(i);
    }

    /*------------------------------------------------------------------------------------------------------------------------------*/
    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn()
    {
        // The default is false, so a fresh install or a cleared file reads as logged out.
        return pref.getBoolean(IS_LOGIN, false);
    }

    /*------------------------------------------------------------------------------------------------------------------------------*/
    public void setSearchHistory(List<String> q) {
        Gson gson = new Gson();
        // Gson turns the list into a JSON array string, for example ["a","b"], which is stored
        // under one key.
        String jsonText = gson.toJson(q);
        Log.e("searchHistory: " , jsonText);
        editor.putString(KEY_SEARCH, jsonText);
        editor.commit();
    }

    /*------------------------------------------------------------------------------------------------------------------------------*/
    public String getLastSearchedQueries() {
        // Returns the raw JSON string exactly as saved by setSearchHistory, or null if nothing has
        // been saved; callers must parse it themselves.
        return pref.getString(KEY_SEARCH, null);
    }

    /*------------------------------------------------------------------------------------------------------------------------------*/
    public void setWatchedVideoNumber(int watchNumber) {
        editor.putInt(KEY_WATCHED_VIDEO, watchNumber);
        // commit writes synchronously, so the new count is on disk when this method returns.
        editor.commit();
    }

    /*------------------------------------------------------------------------------------------------------------------------------*/
    public int getWatchedVideoNumber(){
        // Returns -1 when no count has been stored, for example after logout.
        return pref.getInt(KEY_WATCHED_VIDEO, -1);
    }
}
