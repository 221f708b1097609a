// Stand-in for the Google Mobile Ads interstitial: there is no ad service here, so every load
// reports ERROR_CODE_NO_FILL to the listener, later on the main thread as the real one would.
// Only a test's own call to setTestAdLoads(true) makes loads report a loaded ad instead.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private static boolean testAdLoads;

    private String adUnitId;
    private AdListener listener;

    /**
     * The context is ignored here, and loadAd ignores the request and the ad unit id, where the
     * real interstitial uses them to request an ad.
     */
    public InterstitialAd(Context context) {
    }

    /** For tests only: whether later loads report a loaded ad. */
    public static void setTestAdLoads(boolean loads) {
        testAdLoads = loads;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean loads = testAdLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (loads) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Nothing is drawn here. */
    public void show() {
    }
}
