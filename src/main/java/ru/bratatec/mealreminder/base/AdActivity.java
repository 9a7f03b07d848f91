/*
 * Adds a consent-driven interstitial ad on top of billing. initAds or initConsentOnly stores the
 * ad unit ID and starts a consent request. onAdChoice then receives a request provider, creates an
 * interstitial and loads it. showAdIfAllowed shows a loaded ad or starts a new load, and the
 * listener reloads with the last chosen provider after each close.
 */
package ru.bratatec.mealreminder.base;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ru.bratatec.mealreminder.AdChoiceSink;
import ru.bratatec.mealreminder.AdFormHandler;
import ru.bratatec.mealreminder.ConsentManager;
import ru.bratatec.mealreminder.ads.AdRequestProvider;
import ru.bratatec.mealreminder.ads.PersonalAdRequestProvider;

public class AdActivity extends BillingActivity implements AdChoiceSink {

    public ConsentManager consent;
    /**
     * Personal requests are the default until onAdChoice supplies another provider.
     */
    private AdRequestProvider adRequestProvider = new PersonalAdRequestProvider();
    private InterstitialAd mInterstitialAd;
    private String adUnitId = "";
    private boolean adsRemoved;

    /**
     * Replaces the current interstitial with a new one bound to the stored ad unit ID, then loads
     * it.
     */
    private final void loadAd() {
        this.mInterstitialAd = this.createInterstitialAd();
        this.loadAdWith(this.adRequestProvider);
    }

    private final InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.adUnitId);
        interstitialAd.setAdListener(new InterstitialAdListener(this));
        return interstitialAd;
    }


    /**
     * Needs an interstitial to exist, which onAdChoice or loadAd creates. If the ad is not loaded
     * yet, a new load starts and nothing is shown this time.
     */
    private final void showAdIfReady() {
        if(this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        } else {
            this.loadAd();
        }

    }

    /**
     * Static entry point, so InterstitialAdListener can trigger the private loadAd.
     */
    public static final void loadAdFor(AdActivity activity) {
        activity.loadAd();
    }

    private final void loadAdWith(AdRequestProvider requestProvider) {
        AdRequest request = requestProvider != null ? requestProvider.buildAdRequest() : null;
        this.mInterstitialAd.loadAd(request);
    }

    public final ConsentManager getConsent() {
        return this.consent;
    }



    public final boolean isAdsRemoved() {
        return this.adsRemoved;
    }

    public final void initAds(String INTERSTITIAL_AD_ID, AdFormHandler bannerAdActivity) {
        this.adUnitId = INTERSTITIAL_AD_ID;
        this.consent = new ConsentManager(this, this);
        this.consent.setChoiceHandler(bannerAdActivity);
        this.consent.requestConsent();
    }

    /**
     * The stored provider is reused for later reloads. A null provider throws after the
     * interstitial has already been replaced.
     */
    @Override
    public void onAdChoice(AdRequestProvider adRequest) {
        this.mInterstitialAd = this.createInterstitialAd();
        if(adRequest == null) {
            throw new NullPointerException();
        }

        this.adRequestProvider = adRequest;
        this.loadAdWith(adRequest);
    }



    public final void setAdsRemoved(boolean adsRemoved) {
        this.adsRemoved = adsRemoved;
    }

    public final void initConsentOnly(String INTERSTITIAL_AD_ID) {
        this.adUnitId = INTERSTITIAL_AD_ID;
        this.consent = new ConsentManager(this, this);
        this.consent.requestConsent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, where BillingActivity creates the billing processor
        // that this check reads.
        this.adsRemoved = this.isAdsDisabled();
    }

    public final void showAdIfAllowed(boolean changeCount) {
        if(!this.adsRemoved && changeCount) {
            this.showAdIfReady();
        }

    }
}
