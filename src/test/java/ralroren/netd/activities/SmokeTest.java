package ralroren.netd.activities;

import org.junit.Test;
import org.robolectric.Robolectric;

import ralroren.netd.R;
import ralroren.netd.ServerTest;
import ralroren.netd.application.NetDApplication;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SmokeTest extends ServerTest {
    @Test
    public void searchScreenStarts() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.search_result_tabLayout));
        waitFor(() -> NetDApplication.categoryNameSelfPathMap.size() == 3);
    }
}
