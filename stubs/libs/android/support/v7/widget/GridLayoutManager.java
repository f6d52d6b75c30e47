// Stand-in for the Android support library's GridLayoutManager (recyclerview-v7), written for this app's callers.
// A vertical grid of spanCount equal columns; RecyclerView starts a new row when an item's span size
// (from the SpanSizeLookup the app always sets) no longer fits the current row.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    final int spanCount;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    int spanSizeOf(int position) {
        // Throws with no lookup; the real default size is 1.
        return spanSizeLookup.getSpanSize(position);
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
