package ralroren.netd.views.ItemViews;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ralroren.netd.R;

/**
 * Playlist row, inflated from the playlist row layout.
 */
public class PlaylistRow extends RelativeLayout {

    public PlaylistRow(AppCompatActivity activity) {
        super(activity);
        // The cast holds because LAYOUT_INFLATER_SERVICE always yields a LayoutInflater; the
        // inflated children take the activity's theme.
        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, so holders can
        // look them up right after construction.
        inflater.inflate(R.layout.playlist_row_layout, this);
    }
}
