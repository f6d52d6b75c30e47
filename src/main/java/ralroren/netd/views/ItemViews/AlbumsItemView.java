package ralroren.netd.views.ItemViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ralroren.netd.R;

/**
 * Album row, inflated from the albums item layout. It is also put into lists as a data item,
 * and it takes a plain Context.
 */
public class AlbumsItemView extends RelativeLayout {

    /**
     * This is the only constructor and it takes one argument, so the view cannot be named in an
     * XML layout, which needs a (Context, AttributeSet) constructor.
     */
    public AlbumsItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, so holders can
        // look them up right after construction.
        inflater.inflate(R.layout.albums_item_layout, this);
    }
}
