/*
 * Builds the profile screen: the user name from the session, a settings PreferenceFragment, and a
 * two-page pager holding a FollowListFragment and a WatchedVideosFragment. onCreate sets the
 * static appBar, creates the pager, then sends one "follow" and one "watch" interaction query to
 * the management service. Each reply's content_id list goes to the page fragment that the pager
 * adapter made and stored in followList or watchedVideos. onDestroy clears appBar, so other code
 * sees null once this screen is gone.
 */
package ralroren.netd.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ralroren.netd.R;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.fragments.profilePageFragments.FollowListFragment;
import ralroren.netd.fragments.profilePageFragments.WatchedVideosFragment;
import ralroren.netd.models.responseModels.ItemsResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.SessionManager;

/**
 * The user's profile: the name in the header, the account settings (password change, logout)
 * and two tabs, the followed channels and the watched videos.
 */
public class ProfilePageActivity extends AppCompatActivity {

    /**
     * The header. MultipleTypeRecyclerViewAdapter collapses it when a video opens; null when the
     * screen is not up.
     */
    public static AppBarLayout appBar;

    private TabLayout profileTabLayout;
    private ViewPager profileViewPager;
    /**
     * Index order must match the pager positions: 0 is the followed channels, 1 the watched videos.
     */
    private int[] tabLayoutText = {R.string.profile_tab_follows, R.string.profile_tab_watched};

    /**
     * Both are made lazily by CustomAdapter.getItem and kept here so the query callbacks can reach
     * the same page instances the pager shows.
     */
    private FollowListFragment followList;
    private WatchedVideosFragment watchedVideos;
    private SessionManager session;
    /**
     * Used only to turn a reply's data back into a JSON tree, so its "items" array can be read
     * without a typed model.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_page);

        //Change the status bar color
        NetDApplication.changeStatusBarColor(getWindow(), ProfilePageActivity.this, R.color.homeStatusBarColor);

        // The session supplies the header's user name and the user id used as subject_id in both
        // queries.
        session = new SessionManager(ProfilePageActivity.this);
        gson = new Gson();

        // Published through the static field; onDestroy sets it back to null.
        appBar = (AppBarLayout) findViewById(R.id.profile_appBar);
        ((TextView) findViewById(R.id.profile_user_name)).setText(session.getUserName());
        profileTabLayout = (TabLayout) findViewById(R.id.profile_tabLayout);
        profileViewPager = (ViewPager) findViewById(R.id.profile_viewPager);

        // The settings screen is a framework PreferenceFragment: ChangePasswordDialog needs this
        // activity as its context.
        getFragmentManager().beginTransaction().replace(R.id.profile_settings_container, new ProfilePreferencesFragment()).commit();

        // Sets the adapter whose getItem fills followList and watchedVideos, the fields that the
        // query callbacks below call into.
        createAndSetTabBar();

        // The answers arrive on the main thread after onStart, when the tab pages have their views.
        getInteractedContentIds("follow");
        getInteractedContentIds("watch");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static reference does not outlive this activity's views.
        appBar = null;
    }

    private void createAndSetTabBar() {
        // The pages live in the support fragment manager, while the settings fragment above lives
        // in the framework manager.
        profileViewPager.setAdapter(new CustomAdapter(getSupportFragmentManager()));
        // Tab titles come from CustomAdapter.getPageTitle.
        profileTabLayout.setupWithViewPager(profileViewPager);
        // Keeps both pages alive, so their lists survive tab switches.
        profileViewPager.setOffscreenPageLimit(tabLayoutText.length);
    }

    /**
     * Queries the user's interactions of the given type ("follow" or "watch") and hands the ids of
     * their contents to the matching tab.
     */
    private void getInteractedContentIds(final String type) {
        // Builds a body such as {"where":{"type":"watch","subject_id":"42"}} for a user whose id
        // is "42".
        JsonObject json = new JsonObject();
        JsonObject where = new JsonObject();
        where.addProperty("type", type);
        where.addProperty("subject_id", session.getUserId());
        json.add("where", where);

        // Posts to interactions/_query, with the app token sent as a Bearer token rather than
        // anything from the user's session.
        Call<ItemsResponse> call = NetDApplication.managementService.checkChannelIsFollowed(json, "Bearer " + NetDApplication.appToken);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                // Unsuccessful replies are dropped without a log; only transport failures reach
                // onFailure.
                if (response.isSuccessful()) {
                    ArrayList<String> ids = new ArrayList<>();
                    // getData is serialized back to a tree, and each item of "items" adds its
                    // content_id in the server's order, e.g. two follows give a two-id list.
                    JsonObject jObject = gson.toJsonTree(response.body().getData()).getAsJsonObject();
                    for (JsonElement item : jObject.get("items").getAsJsonArray()) {
                        ids.add(item.getAsJsonObject().get("content_id").getAsString());
                    }
                    // Any type other than "follow" is routed to the watched videos page.
                    if (type.equals("follow")) {
                        followList.getFollowInteractionId(ids);
                    } else {
                        watchedVideos.getContents(ids);
                    }
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                Log.e("getInteractedContentIds", "" + t.getMessage());
            }
        });
    }

    /**
     * FragmentPagerAdapter keeps each page fragment once it has been added, and calls getItem only
     * for positions it has not made yet.
     */
    private class CustomAdapter extends FragmentPagerAdapter {

        public CustomAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            switch (position) {
                case 0:
                    // A fragment this activity already made is reused, so the reference the
                    // callbacks use stays the same one.
                    if (followList == null) {
                        followList = new FollowListFragment();
                    }
                    // The activity is set again on every call, including for a reused fragment.
                    followList.setActivity(ProfilePageActivity.this);
                    fragment = followList;
                    break;
                case 1:
                    if (watchedVideos == null) {
                        watchedVideos = new WatchedVideosFragment();
                    }
                    watchedVideos.setActivity(ProfilePageActivity.this);
                    fragment = watchedVideos;
                    break;
                // getCount returns tabLayoutText.length, which is 2, so only positions 0 and 1 are
                // requested.
                default:
                    fragment = null;
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the tabLayoutText order; for example, position 1 gives
            // R.string.profile_tab_watched.
            return getString(tabLayoutText[position]);
        }

        @Override
        public int getCount() {
            return tabLayoutText.length;
        }
    }

    /**
     * The settings of res/xml/profile_preferences: ChangePasswordDialog and the logout entry.
     */
    public static class ProfilePreferencesFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The resource must contain a preference with the "logout" key for the findPreference
            // call below.
            addPreferencesFromResource(R.xml.profile_preferences);
            findPreference("logout").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The host is ProfilePageActivity, an AppCompatActivity, so the cast holds;
                    // returning true marks the click as handled.
                    new SessionManager((AppCompatActivity) getActivity()).logoutUser();
                    return true;
                }
            });
        }
    }
}
