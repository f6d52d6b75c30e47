package ralroren.netd.views.boxViews;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ralroren.netd.R;

/**
 * Video box of a channel page; it reuses the video box layout, as VideoBoxView does.
 */
public class ChannelVideoBoxView extends RelativeLayout {

    /**
     * Because it shares VideoBoxView's layout, a lookup by id finds the same views in both boxes;
     * only the class tells them apart.
     */
    public ChannelVideoBoxView(AppCompatActivity activity) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, so holders can
        // look them up right after construction.
        inflater.inflate(R.layout.video_box_layout, this);
    }
}
