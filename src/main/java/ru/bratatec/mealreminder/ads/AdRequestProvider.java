/*
 * Builds the AdMob request used to load ads.
 */
package ru.bratatec.mealreminder.ads;

import com.google.android.gms.ads.AdRequest;

public interface AdRequestProvider {
    AdRequest buildAdRequest();
}
