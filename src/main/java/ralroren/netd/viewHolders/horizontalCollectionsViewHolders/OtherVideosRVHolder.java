/*
 * Caches the title, duration text and thumbnail of one video row, and registers the holder as that
 * row's click listener so taps reach onClick. Filling in the texts and the image is left to the
 * adapter that creates the holder.
 */
package ralroren.netd.viewHolders.horizontalCollectionsViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ralroren.netd.R;

public class OtherVideosRVHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView videoName;
    public TextView videoDuration;
    public ImageView videoThumbImage;
    public OtherVideosRVHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        videoName = itemView.findViewById(R.id.other_videos_title);
        videoDuration = itemView.findViewById(R.id.other_videos_duration);
        videoThumbImage = itemView.findViewById(R.id.video_thumb_image);
    }

    @Override
    public void onClick(View view) {

    }
}
