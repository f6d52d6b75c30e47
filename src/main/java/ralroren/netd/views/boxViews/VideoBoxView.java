/*
 * Builds a video box by inflating the video box layout into this RelativeLayout when it is
 * constructed, using the given activity as the context.
 */
package ralroren.netd.views.boxViews;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ralroren.netd.R;

public class VideoBoxView extends RelativeLayout {

    private AppCompatActivity activity;
    public VideoBoxView(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
        init(activity);
    }

    private void init(AppCompatActivity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root makes the inflated video views children of this box.
        inflater.inflate(R.layout.video_box_layout, this);
    }
}
