/*
 * Caches the name, info text, profile image and background image of one channel row. On a tap it
 * opens ChannelPageActivity and passes the row's adapter position as an extra.
 */
package ralroren.netd.viewHolders.horizontalCollectionsViewHolders;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ralroren.netd.R;
import ralroren.netd.activities.ChannelPageActivity;
import ralroren.netd.application.NetDApplication;

public class RecChannelsRVHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView channelName;
    public TextView channelInfo;
    public ImageView channelProfileImg;
    public ImageView channelBgImg;

    public RecChannelsRVHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        channelName = itemView.findViewById(R.id.rec_channels_profile_name_tv);
        channelProfileImg = itemView.findViewById(R.id.rec_channels_profile_iv);
        channelBgImg = itemView.findViewById(R.id.rec_channels_bg_iv);
        channelInfo = itemView.findViewById(R.id.rec_channels_info_tv);
    }

    @Override
    public void onClick(View view) {
        Log.e("rec channel clicked: ", " " + itemView.getId() + itemView);
        Intent intent = new Intent(NetDApplication.getAppContext(), ChannelPageActivity.class);
        // The intent is started from the application context rather than from an activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK in that case, throwing an exception without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The value is -1 (NO_POSITION) if the row was removed or an adapter change is still
        // waiting for layout.
        intent.putExtra("adapterPosition", getAdapterPosition());
        NetDApplication.getAppContext().startActivity(intent);
    }
}
