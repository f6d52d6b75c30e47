// Stand-in for the Android support design library's TabLayout, written for this app's callers.
// A horizontal row of equal-width clickable tabs (a text, or a custom view) with a bar under the selected one.
// setupWithViewPager makes one tab per adapter page (titled by getPageTitle) and keeps tab and page in step.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Unlike the library's TabLayout, which is a HorizontalScrollView, this is a plain LinearLayout,
 * so tabs never scroll; the indicator takes the theme's colorAccent, and TabLayout's own XML
 * attributes such as tabIndicatorColor are not read.
 */
public class TabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private final TabLayout parent;
        private final int position;
        private final FrameLayout view;
        private final TextView textView;

        Tab(TabLayout parent, int position) {
            this.parent = parent;
            this.position = position;
            Context context = parent.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            view = new FrameLayout(context);
            view.setMinimumHeight((int) (48 * density));
            view.setClickable(true);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            int padding = (int) (12 * density);
            textView.setPadding(padding, 0, padding, 0);
            view.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        // Shows this view in place of the tab's text.
        public Tab setCustomView(View customView) {
            view.removeAllViews();
            view.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            parent.selectTab(this);
        }
    }

    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicator = new Paint();
    private Tab selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        indicator.setColor(a.getColor(0, Color.WHITE));
        a.recycle();
    }

    public Tab getTabAt(int index) {
        // An index out of range throws here; the library returns null.
        return tabs.get(index);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    // The app calls it once, on a pager that has its adapter.
    public void setupWithViewPager(final ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // Tabs are made once; unlike the library, later changes to the adapter's pages do not
        // update them.
        for (int i = 0; i < adapter.getCount(); i++) {
            Tab tab = new Tab(this, i);
            tab.textView.setText(adapter.getPageTitle(i));
            tabs.add(tab);
            addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Selecting a tab shows its page ...
        listeners.add(0, new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
        // ... and showing a page selects its tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (selected.position != position) {
                    selectTab(tabs.get(position));
                }
            }
        });
        selectTab(tabs.get(viewPager.getCurrentItem()));
    }

    void selectTab(Tab tab) {
        Tab old = selected;
        if (old == tab) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(tab);
            }
            return;
        }
        if (old != null) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabUnselected(old);
            }
            old.view.setSelected(false);
        }
        selected = tab;
        tab.view.setSelected(true);
        invalidate();
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            l.onTabSelected(tab);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null) {
            int height = Math.max(1, (int) (2 * getResources().getDisplayMetrics().density));
            // Drawn straight under the selected tab, with no animation and without following page
            // scrolls as the library's indicator does.
            canvas.drawRect(selected.view.getLeft(), getHeight() - height, selected.view.getRight(), getHeight(), indicator);
        }
    }
}
