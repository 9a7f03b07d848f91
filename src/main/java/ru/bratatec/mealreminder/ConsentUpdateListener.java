/*
 * Handles the consent SDK's answer to ConsentManager.requestConsent and picks an ad request
 * provider from it. Users outside the EEA, and every failed update, get personalized ads. Inside
 * the EEA, or with an unknown location, the stored status decides; UNKNOWN gets non-personalized
 * ads plus the consent form unless a saved flag shows the user already chose in the form. The
 * provider is set on the manager, passed to the AdChoiceSink, then to the AdFormHandler if one is
 * set.
 */
package ru.bratatec.mealreminder;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

import ru.bratatec.mealreminder.ads.NonPersonalAdRequestProvider;
import ru.bratatec.mealreminder.ads.PersonalAdRequestProvider;

public final class ConsentUpdateListener implements ConsentInfoUpdateListener
{
    final ConsentManager manager;

    ConsentUpdateListener(final ConsentManager manager)
    {
        super();
        this.manager = manager;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus)
    {
        ConsentManager.logMessage(manager, "Статус согласия пользователя успешно обновлен.");

        // Inside the EEA only a PERSONALIZED status gives personalized requests.
        if(manager.isInEea())
        {
            ConsentManager.logMessage(manager, "Пользователь находиться в зоне ЕС");
            AdFormHandler choiceHandler;

            // Each case sets the manager's choice before notifying the sink and handler, so a
            // getChoice call made from inside those callbacks already sees the new provider.
            switch(consentStatus)
            {
                case PERSONALIZED:
                    ConsentManager.logMessage(manager, "Пользователь дал согласие на персонализированные объявления");
                    manager.setChoice(new PersonalAdRequestProvider());
                    ConsentManager.getCallback(manager).onAdChoice(new PersonalAdRequestProvider());
                    choiceHandler = manager.getChoiceHandler();

                    if(choiceHandler != null)
                    {
                        choiceHandler.onAdFormChoice(new PersonalAdRequestProvider());
                    }
                    break;

                case NON_PERSONALIZED:
                    ConsentManager.logMessage(manager, "Пользователь не предоставил согласие на персонализированные объявления.");
                    manager.setChoice(new NonPersonalAdRequestProvider());
                    ConsentManager.getCallback(manager).onAdChoice(new NonPersonalAdRequestProvider());
                    choiceHandler = manager.getChoiceHandler();

                    if(choiceHandler != null)
                    {
                        choiceHandler.onAdFormChoice(new NonPersonalAdRequestProvider());
                    }
                    break;

                // Non-personalized requests are chosen until consent is given. The form then loads
                // only while the flag is false, and ConsentFormCallback sets it true once the user
                // picks a status.
                case UNKNOWN:
                    ConsentManager.logMessage(manager, "Пользователь не предоставил и не отклонил согласие на персонализированные или персонализированные объявления.");
                    manager.setChoice(new NonPersonalAdRequestProvider());
                    ConsentManager.getCallback(manager).onAdChoice(new NonPersonalAdRequestProvider());
                    choiceHandler = manager.getChoiceHandler();

                    if(choiceHandler != null)
                    {
                        choiceHandler.onAdFormChoice(new NonPersonalAdRequestProvider());
                    }

                    if(!ConsentManager.getSettings(manager).isConsentStatusUnknowns())
                    {
                        // loadForm only loads. ConsentFormCallback shows the form once it has
                        // loaded, and when the form closes it delivers the user's pick through the
                        // same sink and handler a second time.
                        manager.loadForm();
                    }

                    break;
            }
        }
        else
        {
            ConsentManager.logMessage(manager, "Не в зоне ЕС");
            // Non-EEA users are not asked; the status the SDK reported is not used on this path.
            manager.setChoice(new PersonalAdRequestProvider());
            ConsentManager.getCallback(manager).onAdChoice(new PersonalAdRequestProvider());
            final AdFormHandler choiceHandler = manager.getChoiceHandler();

            if(choiceHandler != null)
            {
                choiceHandler.onAdFormChoice(new PersonalAdRequestProvider());
            }
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(final String errorDescription)
    {
        ConsentManager.logMessage(manager, "Статус согласия пользователя не обновился.");
        // A failed update falls back to personalized requests, the same as the non-EEA path, and
        // the form is never loaded from here.
        manager.setChoice(new PersonalAdRequestProvider());
        ConsentManager.getCallback(manager).onAdChoice(new PersonalAdRequestProvider());
        final AdFormHandler choiceHandler = manager.getChoiceHandler();

        if(choiceHandler != null)
        {
            choiceHandler.onAdFormChoice(new PersonalAdRequestProvider());
        }
    }
}
