// Stand-in for the Android support library's RecyclerView (recyclerview-v7), written for this app's callers.
// Every item of the adapter gets its own bound child view (no recycling): a vertical or horizontal
// LinearLayout inside a scroll view, or rows of cells for a grid. Changes are applied on the next
// measure pass or main-loop turn, as the real view applies them on its next layout.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class RecyclerView extends FrameLayout {
    public static final int NO_POSITION = -1;

    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    /** One holder per adapter position, in order. */
    private final List<ViewHolder> holders = new ArrayList<>();
    private boolean dataSetChanged;
    private final TreeSet<Integer> changedPositions = new TreeSet<>();
    private boolean updatePosted;
    private LinearLayout list;
    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            updatePosted = false;
            applyUpdates();
        }
    };

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        for (ViewHolder holder : holders) {
            holder.position = NO_POSITION;
        }
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        dataSetChanged();
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        dataSetChanged();
    }

    /** Sizes are always measured from the bound children here, so the hint changes nothing. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyUpdates();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void dataSetChanged() {
        // Until the next layout no holder has a known position, as in the real view.
        for (ViewHolder holder : holders) {
            holder.position = NO_POSITION;
        }
        dataSetChanged = true;
        scheduleUpdate();
    }

    private void itemChanged(int position) {
        changedPositions.add(position);
        scheduleUpdate();
    }

    private void scheduleUpdate() {
        if (!updatePosted) {
            updatePosted = true;
            post(update);
        }
        requestLayout();
    }

    /** Creates or rebinds the holders that the pending changes touch, then lays all item views out again. */
    private void applyUpdates() {
        if (!dataSetChanged && changedPositions.isEmpty()) {
            return;
        }
        boolean all = dataSetChanged;
        List<Integer> changed = new ArrayList<>(changedPositions);
        dataSetChanged = false;
        changedPositions.clear();
        if (adapter == null || layoutManager == null) {
            return; // nothing to show until both are set
        }
        int count = adapter.getItemCount();
        if (all) {
            List<ViewHolder> old = new ArrayList<>(holders);
            holders.clear();
            for (int position = 0; position < count; position++) {
                holders.add(bind(adapter, position, position < old.size() ? old.get(position) : null));
            }
        } else {
            for (int position : changed) {
                if (position >= 0 && position < holders.size() && position < count) {
                    ViewHolder old = holders.get(position);
                    holders.set(position, bind(adapter, position, old));
                    if (holders.get(position) != old) {
                        old.position = NO_POSITION;
                    }
                }
            }
        }
        layOut();
    }

    /** Binds position into the given holder, or into a new one when there is none or its view type differs. */
    @SuppressWarnings("unchecked")
    private <VH extends ViewHolder> VH bind(Adapter<VH> adapter, int position, ViewHolder reusable) {
        int viewType = adapter.getItemViewType(position);
        VH holder = reusable != null && reusable.viewType == viewType
                ? (VH) reusable : adapter.onCreateViewHolder(this, viewType);
        ViewHolder placed = holder;
        placed.viewType = viewType;
        placed.position = position;
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private void layOut() {
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        boolean horizontal = manager.orientation == LinearLayoutManager.HORIZONTAL;
        if (list == null || (list.getOrientation() == LinearLayout.HORIZONTAL) != horizontal) {
            removeAllViews();
            FrameLayout scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
            scroller.setHorizontalScrollBarEnabled(false);
            scroller.setVerticalScrollBarEnabled(false);
            list = new LinearLayout(getContext());
            list.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            scroller.addView(list, horizontal ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        list.removeAllViews();
        for (ViewHolder holder : holders) {
            ViewParent parent = holder.itemView.getParent();
            // Parents are dropped silently here; the real view throws IllegalStateException when
            // onCreateViewHolder returns a view that already has a parent.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(holder.itemView);
            }
        }
        if (manager instanceof GridLayoutManager) {
            layOutGrid((GridLayoutManager) manager);
        } else {
            for (ViewHolder holder : holders) {
                list.addView(holder.itemView, paramsOf(holder.itemView, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /** Fills rows of spanCount spans; an item takes its SpanSizeLookup size (at most a whole row). */
    private void layOutGrid(GridLayoutManager grid) {
        LinearLayout row = null;
        int used = 0;
        for (ViewHolder holder : holders) {
            // Clamped to 1..spanCount here; the real grid throws IllegalArgumentException for a
            // size above spanCount.
            int size = Math.max(1, Math.min(grid.spanSizeOf(holder.position), grid.spanCount));
            if (row == null || used + size > grid.spanCount) {
                row = new LinearLayout(getContext());
                row.setBaselineAligned(false);
                row.setWeightSum(grid.spanCount);
                list.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                used = 0;
            }
            FrameLayout cell = new FrameLayout(getContext());
            cell.addView(holder.itemView, paramsOf(holder.itemView, LayoutParams.MATCH_PARENT));
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, size));
            used += size;
        }
    }

    private static ViewGroup.LayoutParams paramsOf(View itemView, int defaultWidth) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        return params != null ? params : new ViewGroup.LayoutParams(defaultWidth, LayoutParams.WRAP_CONTENT);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : recyclerViews) {
                recyclerView.dataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView recyclerView : recyclerViews) {
                recyclerView.itemChanged(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int position = NO_POSITION;
        private int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return viewType;
        }
    }

    /** Only the kinds in this package exist: LinearLayoutManager and GridLayoutManager. */
    public abstract static class LayoutManager {
        LayoutManager() {
        }
    }
}
