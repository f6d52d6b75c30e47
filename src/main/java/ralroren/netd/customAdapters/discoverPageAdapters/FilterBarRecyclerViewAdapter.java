/*
 * Supplies rows for a horizontal filter bar from a mixed list of objects. getItemViewType sorts
 * each item into a type code by its runtime class. onCreateViewHolder then builds the same
 * horizontal recycler layout for every known code and wraps it in a
 * DiscoverHorizontalRecyclerViewHolders. The item count is read from the list passed to the
 * constructor.
 */
package ralroren.netd.customAdapters.discoverPageAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ralroren.netd.R;
import ralroren.netd.models.FilterEmojiBox;
import ralroren.netd.viewHolders.discoverMenuViewHolders.DiscoverHorizontalRecyclerViewHolders;

import java.util.ArrayList;

public class FilterBarRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // region PROPERTIES

    private final static int TYPE_EMOJI = 0;

    private final static int TYPE_CATEGORY = 1;

    private final static int TYPE_DURATION = 2;

    private final static int TYPE_FILTER_BAR_ITEM = 3;

    private ArrayList<Object> itemList;

    private Context context;

    //endregion

    //region CONSTRUCTOR

    public FilterBarRecyclerViewAdapter(Context context, ArrayList<Object> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    //endregion

    //region METHODS

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // All four known codes share one layout and one holder type. Any other code falls to the
        // default branch and returns null.
        switch (viewType)
        {
            case TYPE_EMOJI:
            case TYPE_CATEGORY:
            case TYPE_DURATION:
            case TYPE_FILTER_BAR_ITEM:
                // Inflated against the parent without attaching, so the root's layout params from
                // the XML are kept.
                View filterEmojiRecycleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_horizontal_recyclerview, parent, false);
                return new DiscoverHorizontalRecyclerViewHolders(filterEmojiRecycleView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType())
        {
            case TYPE_EMOJI:
                {

                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // A FilterEmojiBox gives TYPE_EMOJI. Any other object gives TYPE_CATEGORY, and so does a
        // null element, because instanceof is false for null.
        if (itemList.get(position) instanceof FilterEmojiBox)
        {
            return TYPE_EMOJI;
        }
        else
        {
            return TYPE_CATEGORY;
        }
    }

    //endregion
}
