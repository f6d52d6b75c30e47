/*
 * Caches one list row, made of the list name, the profile name and three images (left, right and
 * front), and logs the row's adapter position when the row is tapped.
 */
package ralroren.netd.viewHolders.horizontalCollectionsViewHolders;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ralroren.netd.R;

public class RecListsRVHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView leftImage;
    public ImageView rightImage;
    public ImageView frontImage;
    public TextView listName;
    public TextView profileName;

    public RecListsRVHolder(View itemView) {
        super(itemView);

        // The holder listens on the whole row view, so a tap anywhere on the row that no child
        // consumes reaches onClick.
        itemView.setOnClickListener(this);

        profileName = itemView.findViewById(R.id.rec_lists_profile_name);
        listName = itemView.findViewById(R.id.rec_lists_list_name);
        leftImage = itemView.findViewById(R.id.rec_list_left_iv);
        rightImage = itemView.findViewById(R.id.rec_list_right_iv);
        frontImage = itemView.findViewById(R.id.rec_list_front_iv);
    }

    @Override
    public void onClick(View view) {
        Log.e("rec list clicked: ", " " + getAdapterPosition());
    }
}
