// Stand-in for the Android support library's PagerAdapter (v4), written for this app's callers: the base of
// FragmentPagerAdapter, called by ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the real class, setPrimaryItem and finishUpdate are abstract.
 */
public abstract class PagerAdapter {
    public abstract int getCount();

    // The tab title of a page (TabLayout.setupWithViewPager); none by default.
    public CharSequence getPageTitle(int position) {
        return null;
    }

    // Creates the page at this position and returns its key object.
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    // Tells which page is the one shown.
    public abstract void setPrimaryItem(ViewGroup container, int position, Object object);

    // Called after a round of instantiateItem/destroyItem calls.
    public abstract void finishUpdate(ViewGroup container);

    public abstract boolean isViewFromObject(View view, Object object);
}
