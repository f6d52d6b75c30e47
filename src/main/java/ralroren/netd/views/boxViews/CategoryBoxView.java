package ralroren.netd.views.boxViews;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ralroren.netd.R;

/**
 * Category tile, inflated from the category box layout.
 */
public class CategoryBoxView extends RelativeLayout {

    /**
     * CategoryBoxView and SubCategoryBoxView inflate the same layout, so only the Java class tells
     * the two tile types apart, not their ids.
     */
    public CategoryBoxView(AppCompatActivity activity) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, so holders can
        // look them up right after construction.
        inflater.inflate(R.layout.category_box_layout, this);
    }
}
