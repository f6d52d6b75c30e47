package ralroren.netd.viewHolders.horizontalCollectionsViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ralroren.netd.views.boxViews.SubCategoryBoxView;

/**
 * The item view itself must be a SubCategoryBoxView, since it is cast directly and any other root
 * view throws ClassCastException.
 */
public class SubCategoryRVHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    SubCategoryBoxView subCategoryBoxView;

    public SubCategoryRVHolder(View itemView) {
        super(itemView);
        // Setting a listener also makes the row clickable, even though this holder's onClick does
        // nothing.
        itemView.setOnClickListener(this);
        // The cast gives a typed reference to the same object as itemView; no second view is
        // created.
        this.subCategoryBoxView = (SubCategoryBoxView) itemView;
    }

    /**
     * Does nothing; the adapter replaces this listener with its own when it binds the row.
     */
    @Override
    public void onClick(View view) {
    }
}
