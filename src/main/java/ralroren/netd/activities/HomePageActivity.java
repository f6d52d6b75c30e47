package ralroren.netd.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import ralroren.netd.R;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.fragments.homePageFragments.ChannelsMenuFragment;
import ralroren.netd.fragments.homePageFragments.DiscoverMenuFragment;
import ralroren.netd.fragments.homePageFragments.ListsMenuFragment;

import utils.SessionManager;

/**
 * The home screen: discover, channels and lists tabs under a toolbar whose menu opens search and,
 * depending on the session, the profile or login screen.
 */
public class HomePageActivity extends AppCompatActivity {

    /**
     * Static, so it holds the toolbar text of the most recently created home screen. The Channels
     * tab hides it when its category filter is cleared.
     */
    public static TextView tvSelectedToolbar;

    private TabLayout homeTabLayout;
    private ViewPager homeViewPager;
    private Toolbar toolbar;
    private SessionManager session;

    /**
     * Index order must match the pager positions: 0 is discover, 1 is channels and 2 is lists. The
     * footers of other screens open tab 1 through the "tabIndexToOpen" extra.
     */
    private String[] tabLayoutText = {"Keşfet", "Kanallar", "Listeler"};

    /*
     * Fragments
     */
    private DiscoverMenuFragment discover;
    private ChannelsMenuFragment channels;
    private ListsMenuFragment lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_page);

        //Change the status bar color
        NetDApplication.changeStatusBarColor(getWindow(), HomePageActivity.this, R.color.homeStatusBarColor);

        session = new SessionManager(HomePageActivity.this);

        //Views are initialized
        homeTabLayout = (TabLayout) findViewById(R.id.home_activity_tabLayout);
        homeViewPager = (ViewPager) findViewById(R.id.home_activity_viewPager);
        // Each new home screen overwrites the static field with its own view.
        tvSelectedToolbar = (TextView) findViewById(R.id.tv_selected_toolbar);

        configureToolBar();
        createAndSetTabBar();

        // Opens the tab asked for by the caller; the first tab otherwise.
        homeViewPager.setCurrentItem(getIntent().getIntExtra("tabIndexToOpen", 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true lets the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_home_search:
                startActivity(new Intent(HomePageActivity.this, SearchActivity.class));
                break;
            case R.id.action_home_profile:
                // Without a session the profile action leads to the login screen.
                if (session.isLoggedIn()) {
                    startActivity(new Intent(HomePageActivity.this, ProfilePageActivity.class));
                } else {
                    startActivity(new Intent(HomePageActivity.this, MainActivity.class));
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void configureToolBar() {
        //init the toolbar. The Channels tab writes its title into it.
        toolbar = (Toolbar) findViewById(R.id.home_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // An empty title keeps the activity label out of the toolbar until the Channels tab sets
        // one.
        getSupportActionBar().setTitle("");
    }

    private void createAndSetTabBar() {
        homeViewPager.setAdapter(new CustomAdapter(getSupportFragmentManager(), getApplicationContext()));
        homeTabLayout.setupWithViewPager(homeViewPager);
        // Keeps all pages alive: each tab loads its data once, the first time it is shown, and
        // would come back empty if its view were made again.
        homeViewPager.setOffscreenPageLimit(tabLayoutText.length);
    }

    /**
     * Pages are created lazily. Each fragment is given this activity before its view is made,
     * because the fragments build their views, adapters and dialogs with it.
     */
    private class CustomAdapter extends FragmentPagerAdapter {

        public CustomAdapter(FragmentManager supportFragmentManager, Context applicationContext) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            switch (position) {
                case 0:
                    // FragmentPagerAdapter asks for a page only when the FragmentManager lacks it;
                    // if it asks again, the same instance is reused and given this activity anew,
                    // so the fields and the pager share one instance per tab.
                    if (discover == null) {
                        discover = new DiscoverMenuFragment();
                    }
                    discover.setActivity(HomePageActivity.this);
                    fragment = discover;
                    break;
                case 1:
                    if (channels == null) {
                        channels = new ChannelsMenuFragment();
                    }
                    channels.setActivity(HomePageActivity.this);
                    fragment = channels;
                    break;
                case 2:
                    if (lists == null) {
                        lists = new ListsMenuFragment();
                    }
                    lists.setActivity(HomePageActivity.this);
                    fragment = lists;
                    break;
                default:
                    // getCount keeps positions in 0..2, so null is never returned.
                    fragment = null;
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabLayoutText[position];
        }

        @Override
        public int getCount() {
            return tabLayoutText.length;
        }
    }
}
