package ralroren.netd.views.boxViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ralroren.netd.R;

/**
 * Duration filter tile, inflated from the filter duration box layout.
 */
public class FilterDurationBoxView extends RelativeLayout {

    /**
     * With no (Context, AttributeSet) constructor, the view can only be built in code; naming it
     * in an XML layout fails at inflation.
     */
    public FilterDurationBoxView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, so holders can
        // look them up right after construction.
        inflater.inflate(R.layout.filter_duration_box_layout, this);
    }
}
