/*
 * Caches the views of one titled section: a title bar, its title text, a see-all text and a nested
 * horizontal RecyclerView. An adapter can then bind a heading and a scrolling list of items within
 * a single row.
 */
package ralroren.netd.viewHolders.horizontalCollectionsViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ralroren.netd.R;

public class HorizontalRecyclerViewHolders extends RecyclerView.ViewHolder {
    public RecyclerView horizontalRecyclerView;
    public TextView itemTitle;
    public TextView seeAll;
    public RelativeLayout titleRl;

    public HorizontalRecyclerViewHolders(View itemView) {
        super(itemView);

        titleRl = itemView.findViewById(R.id.horizontal_recyclerView_title);
        itemTitle = itemView.findViewById(R.id.itemTitle);
        horizontalRecyclerView = itemView.findViewById(R.id.horizontal_recycler_view);
        seeAll = itemView.findViewById(R.id.seeAll);

    }
}
