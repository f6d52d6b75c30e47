// Stand-in for the Android support library's ContextCompat (support-v4), written for this app's callers.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    private ContextCompat() {
    }

    /** The colour resource resolved against the context's theme. */
    public static int getColor(Context context, int id) {
        // This call needs API 23; the real one falls back below it.
        return context.getColor(id);
    }
}
