package ralroren.netd.views.boxViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ralroren.netd.R;

/**
 * Recommended album tile, inflated from the recommended albums box layout.
 */
public class RecAlbumsBoxView extends RelativeLayout {

    /**
     * This accepts a plain Context. Unless the layout's root is a merge tag, that root becomes a
     * child of this RelativeLayout.
     */
    public RecAlbumsBoxView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, so holders can
        // look them up right after construction.
        inflater.inflate(R.layout.rec_albums_box_layout, this);
    }
}
