/*
 * Binds OtherVideosBox items, showing a title, a duration and a centre-cropped thumbnail for each.
 * A tap does not open a new screen: it finds the existing fragment tagged "VideoPlayer", writes
 * the tapped video's id and an isOtherVideoBox flag into that fragment's arguments, then detaches
 * and reattaches it so its view is rebuilt.
 */
package ralroren.netd.customAdapters.horizontalCollectionsAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import ralroren.netd.models.horizontalCollectionsModel.OtherVideosBox;
import ralroren.netd.viewHolders.horizontalCollectionsViewHolders.OtherVideosRVHolder;
import ralroren.netd.views.boxViews.OtherVideosBoxView;

import java.util.ArrayList;

public class OtherVideosRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<?> itemList;

    private AppCompatActivity activity;

    /**
     * Holds only the holder bound last. The click listener uses its own holder parameter, not this
     * field.
     */
    private OtherVideosRVHolder otherVideosHolder;

    public OtherVideosRecyclerViewAdapter(AppCompatActivity act, ArrayList<?> itemL) {
        itemList = itemL;
        activity = act;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = new OtherVideosBoxView(activity);
        RecyclerView.ViewHolder vh = new OtherVideosRVHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        otherVideosHolder = (OtherVideosRVHolder) holder;
        otherVideosHolder.videoName.setText(((OtherVideosBox) itemList.get(position)).getTitle());
        otherVideosHolder.videoDuration.setText(((OtherVideosBox) itemList.get(position)).getVideoDuration());

        try {
            Glide.with(activity)
                    .load(((OtherVideosBox) itemList.get(position)).getThumbnailImageUrl())
                    .asBitmap()
                    .centerCrop()
                    .into(otherVideosHolder.videoThumbImage);
        } catch (Exception e){
            // A failed thumbnail request is logged, and the rest of the bind still runs.
            Log.e("onBindViewHolder", e.toString());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expects a player fragment under the tag "VideoPlayer", as added by the category
                // and list adapters.
                Fragment frg = activity.getSupportFragmentManager().findFragmentByTag("VideoPlayer");

                // getAdapterPosition is read at tap time, so the id comes from the item's current
                // position, not the one it had when bound.
                frg.getArguments().putString("video", ((OtherVideosBox) itemList.get(holder.getAdapterPosition())).get_id());

                frg.getArguments().putBoolean("isOtherVideoBox", true);

                final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                // Detaching and then attaching in one transaction makes the fragment tear down and
                // recreate its view, so onCreateView runs again with the updated arguments.
                ft.detach(frg);
                ft.attach(frg);
                ft.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

}
