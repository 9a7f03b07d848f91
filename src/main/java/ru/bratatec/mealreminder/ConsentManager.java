/*
 * Holds the ad consent state for one Context. requestConsent asks the consent SDK for the user's
 * status. ConsentUpdateListener and ConsentFormCallback then set the chosen ad request provider
 * here and forward it to the AdChoiceSink and the optional AdFormHandler. loadForm builds and
 * loads a consent form that offers both personalized and non-personalized ads, and the form
 * callback shows it once loaded. The static accessors give those listener classes the logger,
 * context, sink and preferences.
 */
package ru.bratatec.mealreminder;

import android.content.Context;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;

import java.net.MalformedURLException;
import java.net.URL;

import ru.bratatec.mealreminder.Save.AppPreferences;
import ru.bratatec.mealreminder.ads.AdRequestProvider;
import ru.bratatec.mealreminder.ads.PersonalAdRequestProvider;

public final class ConsentManager
{
    private final Context context;
    private final AppPreferences settings;
    private final ConsentInformation consentInfo;
    private final AdChoiceSink callback;
    private ConsentForm consentForm;
    /**
     * Starts as personalized, so getChoice returns that until a consent callback replaces it.
     */
    private AdRequestProvider choice;
    /**
     * Null until setChoiceHandler is called; the listeners check for null before using it.
     */
    private AdFormHandler choiceHandler;

    public ConsentManager(final Context context, final AdChoiceSink callback)
    {
        super();
        this.callback = callback;
        this.context = context;
        this.settings = new AppPreferences(this.context);
        this.consentInfo = ConsentInformation.getInstance(this.context);
        this.choice = new PersonalAdRequestProvider();
    }

    private void log(final String message)
    {
        Log.d("myLog", message);
    }

    public final void requestConsent()
    {
        final String[] publisherIds = new String[] {"pub-0000000000000000"};
        this.consentInfo.requestConsentInfoUpdate(publisherIds, new ConsentUpdateListener(this));
    }

    public final void setChoice(AdRequestProvider choice) {
        this.choice = choice;
    }

    public final AdRequestProvider getChoice() {
        return this.choice;
    }

    public final void setChoiceHandler(AdFormHandler handler) {
        this.choiceHandler = handler;
    }

    public final void loadForm()
    {
        URL privacyUrl = null;

        try
        {
            privacyUrl = new URL("https://www.your.com/privacyurl");
        }
        catch(MalformedURLException e)
        {
            e.printStackTrace();
        }

        // showForm reads this field, so it only works after loadForm has assigned it; each call
        // replaces the previous form.
        this.consentForm = (new ConsentForm.Builder(this.context, privacyUrl)).withListener(new ConsentFormCallback(this)).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        this.consentForm.load();
    }

    public final AdFormHandler getChoiceHandler() {
        return this.choiceHandler;
    }

    public final boolean isInEea()
    {
        // Also true when the location is unknown, so such users take the EEA path in
        // ConsentUpdateListener.
        return ConsentInformation.getInstance(this.context).isRequestLocationInEeaOrUnknown();
    }

    private void showForm()
    {
        this.consentForm.show();
    }

    // Accessors used by the consent listener classes.
    public static final void showConsentForm(ConsentManager manager)
    {
        manager.showForm();
    }

    public static final void logMessage(ConsentManager manager, String message)
    {
        manager.log(message);
    }

    public static final Context getContext(ConsentManager manager)
    {
        return manager.context;
    }

    public static final AdChoiceSink getCallback(ConsentManager manager)
    {
        return manager.callback;
    }

    public static final AppPreferences getSettings(ConsentManager manager)
    {
        return manager.settings;
    }
}
