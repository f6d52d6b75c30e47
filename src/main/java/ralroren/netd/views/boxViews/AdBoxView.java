/*
 * Builds a framed ad box by inflating its layout into this RelativeLayout when it is constructed,
 * using the given activity as the context.
 */
package ralroren.netd.views.boxViews;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ralroren.netd.R;

public class AdBoxView extends RelativeLayout {
    private AppCompatActivity activity;
    public AdBoxView(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
        init(activity);
    }

    private void init(AppCompatActivity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root places the framed ad views inside this view, not in a
        // separate parent.
        inflater.inflate(R.layout.ad_box_with_frame, this);
    }
}
