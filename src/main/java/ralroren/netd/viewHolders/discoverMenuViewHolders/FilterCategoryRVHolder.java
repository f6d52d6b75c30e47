/*
 * Holds one filter-category row whose root view is the box view itself, and logs the row's adapter
 * position when the row is tapped.
 */
package ralroren.netd.viewHolders.discoverMenuViewHolders;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import ralroren.netd.views.boxViews.FilterCategoryBoxView;

public class FilterCategoryRVHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    FilterCategoryBoxView filterCategoryBoxView;

    public FilterCategoryRVHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        // The cast throws ClassCastException unless the adapter inflates a FilterCategoryBoxView
        // as the row's root.
        this.filterCategoryBoxView = (FilterCategoryBoxView) itemView;
    }

    @Override
    public void onClick(View view) {
        Log.e(" category clicked: ", " " + getAdapterPosition());
    }
}
