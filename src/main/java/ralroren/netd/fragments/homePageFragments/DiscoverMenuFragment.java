package ralroren.netd.fragments.homePageFragments;

import android.support.v4.app.Fragment;

public class DiscoverMenuFragment extends Fragment {
    public static void updateSelectedCategories(String selfPath, String title) {
    }

    public static void updateSelectedDuration(String title) {
    }

    public static void updateSelectedEmoji(String emojiKey, String emojiImageId) {
    }
}
