/*
 * Holds one row that contains a nested horizontal RecyclerView. The RecyclerView is found once at
 * construction, so an adapter can set its layout and contents when binding.
 */
package ralroren.netd.viewHolders.discoverMenuViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ralroren.netd.R;

public class DiscoverHorizontalRecyclerViewHolders extends RecyclerView.ViewHolder {
    public RecyclerView horizontalRecyclerView;

    public DiscoverHorizontalRecyclerViewHolders(View itemView) {
        super(itemView);

        horizontalRecyclerView = itemView.findViewById(R.id.discover_horizontal_recyclerview);

    }
}
