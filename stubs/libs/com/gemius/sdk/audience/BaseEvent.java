// Stand-in for the Gemius SDK's BaseEvent: holds the event type enum the app uses.
package com.gemius.sdk.audience;

public abstract class BaseEvent {

    public enum EventType {
        /**
         * Only FULL_PAGEVIEW is defined here; the SDK's EventType has further values.
         */
        FULL_PAGEVIEW
    }
}
