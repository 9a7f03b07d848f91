/*
 * Receives the ad request provider picked by the consent code.
 */
package ru.bratatec.mealreminder;

import ru.bratatec.mealreminder.ads.AdRequestProvider;

public interface AdChoiceSink {
    void onAdChoice(AdRequestProvider choice);
}
