/*
 * Shows recommended channels. Each tile gets a name, a video count, a 70x70 profile image and a
 * 307x108 background image. A tap opens ChannelPageActivity with the channel's path and the list
 * position.
 */
package ralroren.netd.customAdapters.horizontalCollectionsAdapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import ralroren.netd.R;
import ralroren.netd.activities.ChannelPageActivity;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.models.horizontalCollectionsModel.RecChannelsBox;
import ralroren.netd.viewHolders.horizontalCollectionsViewHolders.RecChannelsRVHolder;
import ralroren.netd.views.boxViews.RecChannelsBoxView;

import java.util.ArrayList;

public class RecChannelsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<?> itemList;

    private Context context;

    /**
     * Holds only the holder bound last. The click listener reads the list item, not this field.
     */
    private RecChannelsRVHolder recChannelHolder;

    public RecChannelsRecyclerViewAdapter(Context con, ArrayList<?> itemL) {
        itemList = itemL;
        context = con;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = new RecChannelsBoxView(context);
        return new RecChannelsRVHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        recChannelHolder = (RecChannelsRVHolder) holder;
        recChannelHolder.channelName.setText(((RecChannelsBox) itemList.get(position)).getTitle());
        // The count is written before the suffix, so a total of 12 shows as "12 VİDEO".
        recChannelHolder.channelInfo.setText(((RecChannelsBox) itemList.get(position)).getTotalVideo() + " VİDEO");
        // Both image loads share one try, so an exception in the profile request also skips the
        // background request. Only the profile image has a placeholder.
        try {
            Glide.with(context)
                    .load(context.getString(R.string.image_base_url) + "70x70/" + ((RecChannelsBox) itemList.get(position)).getProfileImageId())
                    .asBitmap()
                    .placeholder(R.drawable.null_profile_pic)
                    .centerCrop()
                    .into(recChannelHolder.channelProfileImg);
            Glide.with(context)
                    .load(context.getString(R.string.image_base_url) + "307x108/" + ((RecChannelsBox) itemList.get(position)).getBgImageId())
                    .asBitmap()
                    .centerCrop()
                    .into(recChannelHolder.channelBgImg);
        } catch (Exception e) {
            Log.e("onBindViewHolder", e.toString());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NetDApplication.getAppContext(), ChannelPageActivity.class);
                // The intent is started from the application context, which is not an Activity, so
                // Android requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This is the position captured at bind time, not one read when the tap happens.
                intent.putExtra("adapterPosition", position);
                intent.putExtra("selfPath", ((RecChannelsBox) (itemList.get(position))).getSelf_path());

                NetDApplication.getAppContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
