/*
 * Caches the name and info texts of one album row, and logs the row's adapter position when the
 * row is tapped.
 */
package ralroren.netd.viewHolders.horizontalCollectionsViewHolders;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import ralroren.netd.R;

public class RecAlbumsRVHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public TextView albumName;
    public TextView albumInfo;
    public RecAlbumsRVHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        albumName = itemView.findViewById(R.id.rec_albums_album_name);
        albumInfo = itemView.findViewById(R.id.rec_albums_album_info);
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row was removed or a
        // pending adapter change has not been laid out yet.
        Log.e("rec album clicked: ", " " + getAdapterPosition());
    }
}
