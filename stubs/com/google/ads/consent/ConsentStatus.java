// Stand-in for the ad consent SDK: the user's answer about ad personalisation.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
