/*
 * Shows a list of strings as single text rows, one row per entry. Each row is inflated from
 * item_selected_filter and wrapped in CategoryViewHolder, which looks up its TextView once when it
 * is created, so binding only sets the text for the position. The list is kept by reference, so
 * the row count follows whatever the caller's list holds when RecyclerView asks.
 */
package ralroren.netd.customAdapters.discoverPageAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ralroren.netd.R;

import java.util.ArrayList;

public class SelectedFilterTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // region PROPERTIES

    private ArrayList<String> mListContents;

    private OnItemSelectedListener listener;

    private Context context;

    //endregion

    //region CONSTRUCTOR

    public SelectedFilterTextAdapter(Context context, ArrayList<String> listContents, OnItemSelectedListener listener)
    {
        this.context = context;
        this.mListContents = listContents;
        this.listener = listener;
    }

    //endregion

    //region METHODS

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflateView(parent, R.layout.item_selected_filter));
    }

    /**
     * The parent is passed so the row root gets its layout params. attachToRoot is false because
     * RecyclerView attaches rows itself.
     */
    private View inflateView(ViewGroup parent,int layout)
    {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder)holder,mListContents,position);
    }

    private void bindCategory(CategoryViewHolder holder, ArrayList<String> mListContents,int position)
    {
        holder.tvName.setText(mListContents.get(position));
    }

    @Override
    public int getItemCount() {
        return mListContents.size();
    }

    /**
     * Static, so it holds no reference to the adapter. The TextView lookup runs once for each
     * created row, not on each bind.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CategoryViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.item_selected_filter_text);
        }
    }

    /**
     * Takes the chosen string. The adapter keeps the instance given to its constructor.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(String item);
    }

    //endregion
}
