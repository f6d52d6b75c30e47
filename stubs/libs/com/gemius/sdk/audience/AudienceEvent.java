// Stand-in for the Gemius SDK's AudienceEvent: collects the event's settings and logs it on
// sendEvent(); nothing is sent.
package com.gemius.sdk.audience;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class AudienceEvent extends BaseEvent {
    private String hitCollectorHost;
    private String scriptIdentifier;
    private EventType eventType;
    private final Map<String, String> extraParameters = new LinkedHashMap<>();

    /**
     * The context is ignored here, whereas the SDK's event keeps it for building and sending the
     * hit.
     */
    public AudienceEvent(Context context) {
    }

    public void setHitCollectorHost(String hitCollectorHost) {
        this.hitCollectorHost = hitCollectorHost;
    }

    public void setScriptIdentifier(String scriptIdentifier) {
        this.scriptIdentifier = scriptIdentifier;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void addExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void sendEvent() {
        Log.i("AudienceEvent", eventType + " " + extraParameters + " host=" + hitCollectorHost
                + " script=" + scriptIdentifier);
    }
}
