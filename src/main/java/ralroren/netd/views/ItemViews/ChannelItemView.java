/*
 * Builds one row for the channels list by inflating the channels item layout directly into this
 * RelativeLayout when it is constructed, using the activity passed in as the context.
 */
package ralroren.netd.views.ItemViews;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ralroren.netd.R;

/**
 * Custom row view for the channels list, inflated from the channels item layout.
 */
public class ChannelItemView extends RelativeLayout {

    private AppCompatActivity activity;
    public ChannelItemView(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
        init(activity);
    }

    private void init(AppCompatActivity activity) {
        // The inflater comes from the activity's system services, so the row's views are created
        // in that activity's context and theme.
        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children of this RelativeLayout.
        inflater.inflate(R.layout.channels_item_layout, this);
    }
}
