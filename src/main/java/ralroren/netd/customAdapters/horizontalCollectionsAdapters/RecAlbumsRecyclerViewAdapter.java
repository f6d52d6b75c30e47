/*
 * Shows recommended albums as plain text tiles. Each RecAlbumsBox supplies an album name and an
 * info line to a RecAlbumsBoxView. No images are loaded and no click handling is set up.
 */
package ralroren.netd.customAdapters.horizontalCollectionsAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ralroren.netd.models.horizontalCollectionsModel.RecAlbumsBox;
import ralroren.netd.viewHolders.horizontalCollectionsViewHolders.RecAlbumsRVHolder;
import ralroren.netd.views.boxViews.RecAlbumsBoxView;

import java.util.ArrayList;

public class RecAlbumsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<?> itemList;

    /**
     * Used only to build each new box view.
     */
    private Context context;

    public RecAlbumsRecyclerViewAdapter(Context con, ArrayList<?> itemL) {
        itemList = itemL;
        context = con;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = new RecAlbumsBoxView(context);
        RecyclerView.ViewHolder vh = new RecAlbumsRVHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every element must be a RecAlbumsBox, or this cast throws ClassCastException.
        RecAlbumsBox recAlbumsBox = (RecAlbumsBox) itemList.get(position);

        RecAlbumsRVHolder recAlbumHolder = (RecAlbumsRVHolder) holder;
        recAlbumHolder.albumName.setText(recAlbumsBox.getAlbumName());
        recAlbumHolder.albumInfo.setText(recAlbumsBox.getAlbumInfo());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
