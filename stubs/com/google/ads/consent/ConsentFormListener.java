// Stand-in for the ad consent SDK: consent form callbacks, all no-ops until overridden.
package com.google.ads.consent;

public class ConsentFormListener {
    /** The form was loaded. */
    public void a() {
    }

    /** The form was opened. */
    public void b() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
