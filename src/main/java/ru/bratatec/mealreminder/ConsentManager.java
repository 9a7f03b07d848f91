package ru.bratatec.mealreminder;

import android.content.Context;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Requests consent status, holds the current ad request provider, and loads and shows the consent
 * form.
 */
public final class ConsentManager
{
    private final Context context;
    private final ru.bratatec.mealreminder.Save.AppPreferences settings;
    private final ConsentInformation consentInfo;
    private final AdChoiceSink callback;
    private ConsentForm consentForm;
    private ru.bratatec.mealreminder.ads.AdRequestProvider choice;
    private AdFormHandler choiceHandler;

    public ConsentManager(final Context context, final AdChoiceSink initAdActivity)
    {
        super();
        this.callback = initAdActivity;
        this.context = context;
        this.settings = new ru.bratatec.mealreminder.Save.AppPreferences(this.context);
        final ConsentInformation information = ConsentInformation.getInstance(this.context);
        this.consentInfo = information;
        // Personalized is the default until a consent listener calls setChoice.
        this.choice = new ru.bratatec.mealreminder.ads.PersonalAdRequestProvider();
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

    public final void setChoice(ru.bratatec.mealreminder.ads.AdRequestProvider choice) {
        this.choice = choice;
    }

    public final ru.bratatec.mealreminder.ads.AdRequestProvider getChoice() {
        return this.choice;
    }

    public final void setChoiceHandler(AdFormHandler handler) {
        this.choiceHandler = handler;
    }

    public final void loadForm()
    {
        // If the URL fails to parse, the builder receives null.
        URL privacyUrl = null;

        try
        {
            privacyUrl = new URL("https://www.your.com/privacyurl");
        }
        catch(MalformedURLException e)
        {
            e.printStackTrace();
        }

        ConsentForm form = (new ConsentForm.Builder(this.context, privacyUrl)).withListener(new ConsentFormCallback(this)).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        // showForm reads this field, so it must be set before anything reaches showConsentForm.
        this.consentForm = form;
        this.consentForm.load();
    }

    public final AdFormHandler getChoiceHandler() {
        return this.choiceHandler;
    }

    public final boolean isInEea()
    {
        ConsentInformation information = ConsentInformation.getInstance(this.context);
        return information.isRequestLocationInEeaOrUnknown();
    }

    private void showForm()
    {
        // Throws NullPointerException if loadForm has not run yet.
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

    public static final ru.bratatec.mealreminder.Save.AppPreferences getSettings(ConsentManager manager)
    {
        return manager.settings;
    }
}
