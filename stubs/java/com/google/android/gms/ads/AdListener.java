// Stand-in for the ad SDK's AdListener (an ad service is not rebuilt here): the calls the app
// makes compile and run, and no ad ever loads, so no callback is made.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
