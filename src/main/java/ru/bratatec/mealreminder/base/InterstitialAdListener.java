/*
 * Starts loading the next interstitial of its AdActivity whenever the shown one closes; load
 * success and failure are ignored.
 */
package ru.bratatec.mealreminder.base;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {


    final AdActivity owner;

    InterstitialAdListener(AdActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClosed() {
        // Load the next interstitial.
        AdActivity.loadAdFor(this.owner);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onAdLoaded() {

    }

}
