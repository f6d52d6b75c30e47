// Stand-in for the Android support library's LinearLayoutManager (recyclerview-v7), written for this app's callers.
// It only records how RecyclerView should arrange the item views: in a column (the default) or a row.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    static final int VERTICAL = 1;

    final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    // The app never reverses the layout.
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Ignores reverseLayout, which the real one honours.
        this.orientation = orientation;
    }
}
