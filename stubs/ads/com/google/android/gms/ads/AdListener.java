// Stand-in for Google Mobile Ads' AdListener, which is not served here: no ad is shown, so it is
// never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
