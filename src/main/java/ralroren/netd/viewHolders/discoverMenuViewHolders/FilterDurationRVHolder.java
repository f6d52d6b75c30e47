/*
 * Holds one filter-duration row whose root view is the box view itself, and logs the row's adapter
 * position when the row is tapped.
 */
package ralroren.netd.viewHolders.discoverMenuViewHolders;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import ralroren.netd.views.boxViews.FilterDurationBoxView;

public class FilterDurationRVHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    FilterDurationBoxView filterDurationBoxView;

    public FilterDurationRVHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        // The cast throws ClassCastException unless the adapter inflates a FilterDurationBoxView
        // as the row's root.
        this.filterDurationBoxView = (FilterDurationBoxView) itemView;
    }


    @Override
    public void onClick(View view) {
        Log.e(" duration clicked: ", " " + getAdapterPosition());
    }
}
