/*
 * Builds a recommended-lists box by inflating its layout into this RelativeLayout when it is
 * constructed, using the given activity as the context.
 */
package ralroren.netd.views.boxViews;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ralroren.netd.R;

public class RecListsBoxView extends RelativeLayout {

    private AppCompatActivity activity;
    public RecListsBoxView(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
        init(activity);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root makes the inflated views children of this box.
        inflater.inflate(R.layout.recommended_lists_layout, this);
    }
}
