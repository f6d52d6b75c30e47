/*
 * Holds one category row whose root view is a CategoryBoxView, and registers the holder as the
 * row's click listener. The cast in the constructor throws if the root is any other kind of view.
 */
package ralroren.netd.viewHolders.horizontalCollectionsViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ralroren.netd.views.boxViews.CategoryBoxView;

public class CategoryRVHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    CategoryBoxView categoryBoxView;

    public CategoryRVHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.categoryBoxView = (CategoryBoxView) itemView;
    }

    @Override
    public void onClick(View view) {
    }
}
