package ralroren.netd.views.ItemViews;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ralroren.netd.R;

/**
 * Comment row, inflated from the comment row layout.
 */
public class CommentRowView extends RelativeLayout {

    /**
     * This requires an AppCompatActivity, so a row cannot be made from an application Context;
     * super receives the activity as its Context.
     */
    public CommentRowView(AppCompatActivity activity) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, so holders can
        // look them up right after construction.
        inflater.inflate(R.layout.comment_row_layout, this);
    }
}
