package ralroren.netd.views.boxViews;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ralroren.netd.R;

/**
 * Tile of the other videos row, inflated from the other videos box layout.
 */
public class OtherVideosBoxView extends RelativeLayout {

    public OtherVideosBoxView(AppCompatActivity activity) {
        super(activity);
        // inflate attaches the layout and returns this view; the return value is not needed
        // because the children are already in place.
        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, so holders can
        // look them up right after construction.
        inflater.inflate(R.layout.other_videos_box_layout, this);
    }
}
