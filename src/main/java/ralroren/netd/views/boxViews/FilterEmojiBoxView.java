package ralroren.netd.views.boxViews;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ralroren.netd.R;

/**
 * Emoji filter tile, inflated from the filter emoji box layout.
 */
public class FilterEmojiBoxView extends RelativeLayout {

    /**
     * Unlike the category and duration filter tiles, this one requires an AppCompatActivity rather
     * than any Context.
     */
    public FilterEmojiBoxView(AppCompatActivity activity) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, so holders can
        // look them up right after construction.
        inflater.inflate(R.layout.filter_emoji_box_layout, this);
    }
}
