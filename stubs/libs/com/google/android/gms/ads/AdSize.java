// Stand-in for Google Mobile Ads' AdSize: the three fixed sizes the app names (no ad is ever laid out, so
// nothing needs their dimensions).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
