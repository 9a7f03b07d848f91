/*
 * Reacts to the consent form's lifecycle for one ConsentManager. Once the form has loaded it is
 * shown at once. When the form closes, the chosen status becomes a personalized or
 * non-personalized ad request provider. That provider is stored on the manager, sent to the
 * manager's AdChoiceSink and then to its AdFormHandler if one is set, and a saved flag is set that
 * stops ConsentUpdateListener from loading the form again. Form errors are logged and a short
 * toast is shown.
 */
package ru.bratatec.mealreminder;

import android.widget.Toast;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import ru.bratatec.mealreminder.ads.NonPersonalAdRequestProvider;
import ru.bratatec.mealreminder.ads.PersonalAdRequestProvider;

public final class ConsentFormCallback extends ConsentFormListener
{
    final ConsentManager manager;

    ConsentFormCallback(final ConsentManager manager)
    {
        super();
        this.manager = manager;
    }

    @Override
    public void onConsentFormLoaded()
    {
        ConsentManager.logMessage(manager, "Форма согласия успешно загружена");
        // Showing from this callback, rather than right after load(), is what makes the form
        // appear only once it has finished loading.
        ConsentManager.showConsentForm(manager);
    }

    @Override
    public void onConsentFormOpened()
    {
        ConsentManager.logMessage(manager, "Отобразилась форма согласия");
    }

    @Override
    public void onConsentFormClosed(final ConsentStatus status, final Boolean userPrefersAdFree)
    {
        ConsentManager.logMessage(manager, "Форма согласия была закрыта.");
        AdFormHandler choiceHandler;

        if(status == ConsentStatus.NON_PERSONALIZED)
        {
            manager.setChoice(new NonPersonalAdRequestProvider());
            ConsentManager.getCallback(manager).onAdChoice(new NonPersonalAdRequestProvider());
            choiceHandler = manager.getChoiceHandler();

            if(choiceHandler != null)
            {
                choiceHandler.onAdFormChoice(new NonPersonalAdRequestProvider());
            }
        }
        else if(status == ConsentStatus.PERSONALIZED)
        {
            manager.setChoice(new PersonalAdRequestProvider());
            ConsentManager.getCallback(manager).onAdChoice(new PersonalAdRequestProvider());
            choiceHandler = manager.getChoiceHandler();

            if(choiceHandler != null)
            {
                choiceHandler.onAdFormChoice(new PersonalAdRequestProvider());
            }
        }
        else
        {
            return;
        }

        // Reached only for PERSONALIZED or NON_PERSONALIZED. A close with any other status returns
        // early and leaves the flag false, so ConsentUpdateListener loads the form again on its
        // next UNKNOWN update.
        ConsentManager.getSettings(manager).setConsentStatusUnknowns(true);
    }

    @Override
    public void onConsentFormError(final String error)
    {
        ConsentManager.logMessage(manager, "Ошибка формы согласия.");
        ConsentManager.logMessage(manager, String.valueOf(error));
        Toast.makeText(ConsentManager.getContext(manager), R.string.erorr_purchase, Toast.LENGTH_SHORT).show();
    }
}
