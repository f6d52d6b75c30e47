package ralroren.netd.customAdapters.horizontalCollectionsAdapters;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import ralroren.netd.R;
import ralroren.netd.fragments.FloatingVideoPlayerFragment;
import ralroren.netd.models.horizontalCollectionsModel.RecListsBox;
import ralroren.netd.viewHolders.horizontalCollectionsViewHolders.RecListsRVHolder;
import ralroren.netd.views.boxViews.RecListsBoxView;

import java.util.ArrayList;

/**
 * Adapter for the recommended-lists row; each tile shows up to three cover images and opens the
 * list player on tap.
 */
public class RecListsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<?> itemList;

    private AppCompatActivity activity;

    public RecListsRecyclerViewAdapter(AppCompatActivity act, ArrayList<?> itemL) {
        itemList = itemL;
        activity = act;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = new RecListsBoxView(activity);
        return new RecListsRVHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecListsBox recListsBox = (RecListsBox) itemList.get(position);

        RecListsRVHolder recListsHolder = (RecListsRVHolder) holder;

        // Titles longer than 20 characters are drawn at text size 10 so they fit; others at the
        // layout's 12, also in a recycled holder that had the smaller size.
        if (recListsBox.getTitle().length() > 20) {
            recListsHolder.profileName.setTextSize(10f);
        } else {
            recListsHolder.profileName.setTextSize(12f);
        }

        recListsHolder.profileName.setText(recListsBox.getTitle());

        // With a channel title the label reads, for example, "Channel | 5 VİDEO"; with an empty
        // title it is only "5 VİDEO".
        if (recListsBox.getChannelTitle().length() > 0) {
            recListsHolder.listName.setText(recListsBox.getChannelTitle() + " | " + recListsBox.getPlaylist_items().size() + " VİDEO");
        } else {
            recListsHolder.listName.setText(recListsBox.getPlaylist_items().size() + " VİDEO");
        }

        // Needs at least three image ids; with fewer, get() throws inside the try and the
        // remaining images keep their placeholder: clearing drops a recycled holder's earlier
        // images and pending loads.
        Glide.clear(recListsHolder.frontImage);
        Glide.clear(recListsHolder.leftImage);
        Glide.clear(recListsHolder.rightImage);
        try {
            Glide.with(activity)
                    .load(activity.getString(R.string.image_base_url) + "100x64/" + ((RecListsBox) itemList.get(position)).getImagesList().get(0))
                    .placeholder(R.drawable.null_videobox)
                    .into(recListsHolder.frontImage);
            Glide.with(activity)
                    .load(activity.getString(R.string.image_base_url) + "100x64/" + ((RecListsBox) itemList.get(position)).getImagesList().get(1))
                    .placeholder(R.drawable.null_videobox)
                    .into(recListsHolder.leftImage);
            Glide.with(activity)
                    .load(activity.getString(R.string.image_base_url) + "100x64/" + ((RecListsBox) itemList.get(position)).getImagesList().get(2))
                    .placeholder(R.drawable.null_videobox)
                    .into(recListsHolder.rightImage);
        } catch (Exception e) {

        }

        recListsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatingVideoPlayerFragment floatingVideoPlayer = new FloatingVideoPlayerFragment();
                floatingVideoPlayer.setActivity(activity);

                //Add parcelable to bundle and send with argument
                Bundle bundle = new Bundle();
                bundle.putParcelable("parcelable", (RecListsBox) itemList.get(position));
                floatingVideoPlayer.setArguments(bundle);

                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                // Unlike the subcategory player, this one is pushed on the back stack, so Back
                // removes it. Tagged "VideoPlayer", the tag its rows and emoji votes look up.
                ft.replace(R.id.fl_global_video_player, floatingVideoPlayer, "VideoPlayer").addToBackStack("ListPlayer");
                ft.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
