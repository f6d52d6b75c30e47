package ralroren.netd.models;

import com.google.android.gms.ads.AdSize;

/**
 * Marks the place of an in-feed ad in a row list; it is built in code, never from JSON.
 */
public class AdViewBox {
    private String adUnitId;
    private AdSize adSize;

    /**
     * Both values come only from this constructor; there are no setters.
     */
    public AdViewBox(String adUnitId, AdSize adSize) {
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
