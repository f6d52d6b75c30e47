package ralroren.netd.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.Map;

public class FloatingVideoPlayerFragment extends Fragment {
    public static SimpleExoPlayer exoPlayer;
    public static int reelEmojiCount;
    public static Map<String, Integer> emojiInteractionMap;
    public static boolean isShown;
    private AppCompatActivity activity;

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void voteEmoji(String emojiKey, int total, boolean remove) {
    }

    public void refreshCommentRecyclerView(int position) {
    }
}
