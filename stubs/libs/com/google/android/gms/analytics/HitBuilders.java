// Stand-in for Google Analytics' HitBuilders: builds a hit as a plain parameter map for Tracker.send.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            // The library keys hits with "&t" (and "&ec" for category), not these plain names.
            hit.put("hitType", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private String category;

        public EventBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("hitType", "event");
            hit.put("category", category);
            return hit;
        }
    }
}
