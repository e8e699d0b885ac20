// Stand-in for the Google Mobile Ads listener: no ad ever loads here, so onAdLoaded is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
