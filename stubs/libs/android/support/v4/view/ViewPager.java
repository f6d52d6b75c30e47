// Stand-in for the Android support library's ViewPager (v4), written for this app's callers (no swiping).
// Keeps the pages within offscreenPageLimit of the current one instantiated by the adapter, lays each page out
// one pager width to the side per position away from the current one (so only the current page is on screen),
// and tells the adapter the current page (setPrimaryItem) after each change and whenever a page view is added.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {

    // TabLayout.setupWithViewPager listens with it to select the shown page's tab.
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private PagerAdapter adapter;
    private int current;
    private int offscreenLimit = 1;
    private final SparseArray<Object> items = new SparseArray<>(); // position -> adapter key object
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The app sets one adapter per pager, before anything else.
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        populate();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Unlike the real pager, the item is not clamped to the pages, and with no adapter a new item
     * throws rather than returning.
     */
    public void setCurrentItem(int item) {
        if (item == current) {
            return;
        }
        current = item;
        populate();
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOffscreenPageLimit(int limit) {
        // The real pager raises a limit below 1 to 1; here 0 keeps only the current page.
        offscreenLimit = limit;
        populate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void populate() {
        int first = Math.max(0, current - offscreenLimit);
        int last = Math.min(adapter.getCount() - 1, current + offscreenLimit);
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (position < first || position > last) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        adapter.finishUpdate(this);
        setPrimary();
        requestLayout();
    }

    private void setPrimary() {
        Object item = items.get(current);
        if (item != null) {
            adapter.setPrimaryItem(this, current, item);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        setPrimary(); // the current page may have got its view only now (its fragment's view is made later)
    }

    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) {
                return items.keyAt(i);
            }
        }
        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (positionOf(child) - current) * width;
            child.layout(left, getPaddingTop(), left + width, getPaddingTop() + height);
        }
    }
}
