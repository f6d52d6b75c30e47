/*
 * Shows one channel's page. onCreate wires the views, toolbar and four-tab pager, then getChannel
 * looks the channel up by its self path. For a logged-in session the channel id from that lookup
 * feeds checkChannelIsFollowed, which sets followInteractionId and shows the button. Clicks then
 * run followChannel or unfollowChannel, which update that id and the label. followInteractionId is
 * the shared state: null means not followed, otherwise it is the interaction that unfollowing
 * deletes. The static instance and isUnFollowClicked carry state to the fragments.
 */
package ralroren.netd.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ralroren.netd.R;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.fragments.channelPageFragments.ChannelPageAlbumsFragment;
import ralroren.netd.fragments.channelPageFragments.ChannelPageListsFragment;
import ralroren.netd.fragments.channelPageFragments.ChannelPageMainFragment;
import ralroren.netd.fragments.channelPageFragments.ChannelPageVideosFragment;
import ralroren.netd.models.responseModels.InteractionsResponse;
import ralroren.netd.models.responseModels.ItemsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.SessionManager;

/**
 * The page of one channel, opened with the extra "selfPath" (the channel's self path). It shows
 * the channel's title and a follow button, and holds the main, videos, lists and albums tabs.
 */
public class ChannelPageActivity extends AppCompatActivity {
    /**
     * Set when the user unfollows the channel here; FollowListFragment then rebuilds its list on
     * its next load and clears the flag.
     */
    public static boolean isUnFollowClicked;
    /**
     * Set in onCreate and never cleared by this class, so it keeps pointing at the last created
     * page.
     */
    private static ChannelPageActivity instance;

    private String selfPath;
    /**
     * Null until getChannel succeeds. The follow button only becomes visible after that, through
     * checkChannelIsFollowed, so follow clicks always have an id to send.
     */
    private String channelId;
    // Null while the session user does not follow the channel.
    private String followInteractionId;

    private TextView channelTitle;
    private Button followButton;
    private TabLayout channelTabLayout;
    private ViewPager channelViewPager;
    private Toolbar toolbar;

    private SessionManager session;
    private Gson gson;

    /**
     * Titles of the tabs, in pager order: main, videos, lists, albums.
     */
    private int[] tabLayoutText = {R.string.channel_tab_main, R.string.channel_tab_videos, R.string.channel_tab_lists, R.string.channel_tab_albums};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_channel_page);
        // Set before the tab bar, because the videos and albums tabs take the activity from
        // getInstance when their views are created.
        instance = this;

        NetDApplication.changeStatusBarColor(getWindow(), ChannelPageActivity.this, R.color.homeStatusBarColor);

        session = new SessionManager(ChannelPageActivity.this);
        gson = new Gson();

        selfPath = getIntent().getStringExtra("selfPath");

        channelTitle = (TextView) findViewById(R.id.channel_page_title_tv);
        followButton = (Button) findViewById(R.id.channel_page_follow_button);
        channelTabLayout = (TabLayout) findViewById(R.id.channel_page_tabLayout);
        channelViewPager = (ViewPager) findViewById(R.id.channel_page_viewPager);

        // getChannel comes last because its callback writes to channelTitle and followButton,
        // which must already be bound.
        configureToolBar();
        createAndSetTabBar();
        getChannel();

        // The click chooses its action from the current followInteractionId. Null sends a follow
        // request; a set id deletes that interaction. The label tracks the same field through
        // updateFollowButton.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (followInteractionId == null) {
                    followChannel();
                } else {
                    unfollowChannel();
                }
            }
        });
    }

    private void configureToolBar() {
        toolbar = (Toolbar) findViewById(R.id.channel_page_toolbar);
        setSupportActionBar(toolbar);

        // The channel name is shown in channelTitle, not in the action bar title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void createAndSetTabBar() {
        channelViewPager.setAdapter(new CustomAdapter(getSupportFragmentManager(), getApplicationContext()));
        channelTabLayout.setupWithViewPager(channelViewPager);
        // Keeps every tab alive, so a tab that has loaded once keeps its rows on tab switches.
        channelViewPager.setOffscreenPageLimit(tabLayoutText.length);
    }

    /**
     * The channel itself, found by its self path through the generic list datasource; its title
     * goes to the header, and its id is what the follow calls use.
     */
    private void getChannel() {
        // limit=1 asks for a single match, and only the first item of the result is read.
        String url = getString(R.string.delivery_base_url) + "datasources/list/result?&skip=0&limit=1&path_starts_with=" + selfPath
                + "&type=channel&sort_field=&expand_relations=true";
        Call<ItemsResponse> call = NetDApplication.deliveryService.getDataSource(getString(R.string.android_basic_auth_str), url);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                if (response.isSuccessful()) {
                    // An empty items array, for example when no channel matches, throws
                    // IndexOutOfBoundsException here.
                    JsonObject channel = gson.toJsonTree(response.body().getData()).getAsJsonObject()
                            .get("items").getAsJsonArray().get(0).getAsJsonObject();
                    channelId = channel.get("_id").getAsString();
                    channelTitle.setText(channel.get("title").getAsString());
                    // Only a logged-in user can follow, so guests get no button.
                    if (session.isLoggedIn()) {
                        checkChannelIsFollowed();
                    }
                } else {
                    Log.e("getChannel", "response unsuccessful code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                Log.e("onFailure", t.toString());
            }
        });
    }

    /**
     * Asks for follow interactions with this channel as content_id and the session user as
     * subject_id, authorised with the app token. A count above zero means the user already
     * follows, and the first item's id is kept for unfollowing.
     */
    private void checkChannelIsFollowed() {
        JsonObject json = new JsonObject();
        JsonObject where = new JsonObject();
        where.addProperty("type", "follow");
        where.addProperty("content_id", channelId);
        where.addProperty("subject_id", session.getUserId());
        json.add("where", where);
        Call<ItemsResponse> call = NetDApplication.managementService.checkChannelIsFollowed(json, "Bearer " + NetDApplication.appToken);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                if (response.isSuccessful()) {
                    JsonObject jObject = gson.toJsonTree(response.body().getData()).getAsJsonObject();
                    // For example, a count of 0 leaves followInteractionId null, so the button
                    // reads "follow"; a count of 1 stores that item's id and the button reads
                    // "unfollow".
                    if (jObject.get("count").getAsInt() > 0) {
                        followInteractionId = jObject.get("items").getAsJsonArray().get(0).getAsJsonObject().get("_id").getAsString();
                    }
                    updateFollowButton();
                    // Only a successful check makes the button visible. On failure it keeps
                    // whatever visibility the layout gave it.
                    followButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                Log.e("checkChannelIsFollowed", t.toString());
            }
        });
    }

    /**
     * Creates a follow interaction for channelId, with the session user as subject. The new
     * interaction's id becomes followInteractionId, which turns the label to unfollow. On failure
     * or an error code, neither the state nor the label changes.
     */
    private void followChannel() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "follow");
        json.addProperty("subject_id", session.getUserId());
        Call<InteractionsResponse> call = NetDApplication.managementService.followChannel(json, "Bearer " + NetDApplication.appToken, channelId);
        call.enqueue(new Callback<InteractionsResponse>() {
            @Override
            public void onResponse(Call<InteractionsResponse> call, Response<InteractionsResponse> response) {
                if (response.isSuccessful()) {
                    followInteractionId = response.body().get_id();
                    updateFollowButton();
                }
            }

            @Override
            public void onFailure(Call<InteractionsResponse> call, Throwable t) {
                Log.e("followChannel", t.toString());
            }
        });
    }

    private void unfollowChannel() {
        // Deletes by the stored interaction id, so it depends on checkChannelIsFollowed or
        // followChannel having set it.
        Call<String> call = NetDApplication.managementService.deleteInteraction("Bearer " + NetDApplication.appToken, followInteractionId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    followInteractionId = null;
                    // Raised only after the server confirms the delete; the flag is static, so it
                    // outlives this activity.
                    isUnFollowClicked = true;
                    updateFollowButton();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("deleteInteraction", t.toString());
            }
        });
    }

    private void updateFollowButton() {
        // The label comes straight from followInteractionId; this is the only place the button
        // text is set.
        followButton.setText(followInteractionId == null ? R.string.follow : R.string.unfollow);
    }

    /**
     * Each tab gets the channel's self path, and the videos, lists and albums tabs the content
     * type they list.
     */
    private class CustomAdapter extends FragmentPagerAdapter {

        public CustomAdapter(FragmentManager supportFragmentManager, Context applicationContext) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only for pages its FragmentManager does not
            // already hold. Each call builds a new fragment with a fresh argument bundle.
            Fragment fragment;
            Bundle bundle = new Bundle();
            bundle.putString("selfPath", selfPath);

            switch (position) {
                case 0:
                    ChannelPageMainFragment main = new ChannelPageMainFragment();
                    // The main and lists tabs are handed the activity through setActivity; the
                    // other two use getInstance.
                    main.setActivity(instance);
                    fragment = main;
                    break;
                case 1:
                    bundle.putString("tabType", "video");
                    fragment = new ChannelPageVideosFragment();
                    break;
                case 2:
                    bundle.putString("tabType", "list");
                    ChannelPageListsFragment lists = new ChannelPageListsFragment();
                    lists.setActivity(instance);
                    fragment = lists;
                    break;
                // getCount is 4, so the default branch only ever serves position 3, the albums
                // tab.
                default:
                    bundle.putString("tabType", "album");
                    fragment = new ChannelPageAlbumsFragment();
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are string resources looked up in tabLayoutText order, matching the
            // switch above.
            return getString(tabLayoutText[position]);
        }

        @Override
        public int getCount() {
            return tabLayoutText.length;
        }
    }

    /**
     * Returns the most recently created ChannelPageActivity, or null before the first onCreate.
     */
    public static ChannelPageActivity getInstance() {
        return instance;
    }
}
