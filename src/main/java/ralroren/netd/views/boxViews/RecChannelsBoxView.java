/*
 * Builds a recommended-channels box by inflating its layout into this RelativeLayout, then looking
 * up its two images and two texts by id. Callers get the two images as public fields, while the
 * name and info text views stay private.
 */
package ralroren.netd.views.boxViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ralroren.netd.R;

public class RecChannelsBoxView extends RelativeLayout {

    /**
     * Public, so callers can load the background and profile pictures directly after construction.
     */
    public ImageView backgroundImage;
    public ImageView profileImage;

    private Context mContext;
    private TextView profileName;
    private TextView profileInfo;

    public RecChannelsBoxView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come before the findViewById calls below, because those lookups only find
        // children that already exist.
        inflater.inflate(R.layout.recommended_channels_layout, this);

        /**
         * Find and set Views.
         */
        backgroundImage = findViewById(R.id.rec_channels_bg_iv);
        profileImage = findViewById(R.id.rec_channels_profile_iv);
        profileName = findViewById(R.id.rec_channels_profile_name_tv);
        profileInfo = findViewById(R.id.rec_channels_info_tv);

        // Moves the profile image to the top of the drawing order, so it is drawn over the
        // background image wherever the two overlap.
        profileImage.bringToFront();
    }
}
