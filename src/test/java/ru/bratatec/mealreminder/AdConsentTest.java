/*
 * Robolectric tests of the ad consent flow and the ad counters. One test runs the first start
 * through the consent form. The update helper drives ConsentUpdateListener on a fresh
 * ConsentManager per call, so only stored preferences carry across its calls. The EEA test
 * replaces the location check through the OutsideEea shadow, and the last test samples the two
 * counters in AppPreferences.
 */
package ru.bratatec.mealreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.widget.Toolbar;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.bratatec.mealreminder.Main.MainActivity;
import ru.bratatec.mealreminder.Save.AppPreferences;
import ru.bratatec.mealreminder.ads.AdRequestProvider;
import ru.bratatec.mealreminder.ads.NonPersonalAdRequestProvider;

public class AdConsentTest extends AppTest {

    /** Makes the consent stand-in report a location outside the EEA. */
    @Implements(ConsentInformation.class)
    public static class OutsideEea {
        @Implementation
        protected boolean isRequestLocationInEeaOrUnknown() {
            return false;
        }
    }

    @Test
    public void theFirstStartAsksOnceAndNonPersonalisedAdsAskForNpa() {
        MainActivity main = startApp();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The negative button is the non-personalised answer, and idling runs what the click
        // posted before the choice is read.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        AdRequestProvider choice = main.getConsent().getChoice();
        assertTrue(choice instanceof NonPersonalAdRequestProvider);
        assertEquals("1", choice.buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        MainActivity again = startApp();
        // The same dialog still being the latest shows that the second start opened no new form,
        // while its choice comes back non-personalised.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(again.getConsent().getChoice() instanceof NonPersonalAdRequestProvider);
    }

    /**
     * Runs the consent listener on a status (null: the update failed) and returns which providers
     * the manager chose, passed to its sink and to its handler, and whether the form was shown.
     */
    private String update(ConsentStatus status) {
        StringBuilder heard = new StringBuilder();
        ConsentManager manager = new ConsentManager(app, c -> heard.append(c.getClass().getSimpleName()).append(' '));
        manager.setChoiceHandler(c -> heard.append(c.getClass().getSimpleName()).append(' '));
        // Seeds the manager with a lambda choice, so the result starts with a provider class name
        // only if the listener set one.
        manager.setChoice(() -> null);
        ConsentUpdateListener listener = new ConsentUpdateListener(manager);
        // Counting dialogs before and after detects a form shown by this call alone, ignoring
        // dialogs left from earlier calls in the same test.
        int dialogs = ShadowDialog.getShownDialogs().size();
        if (status == null) {
            listener.onFailedToUpdateConsentInfo("offline");
        } else {
            listener.onConsentInfoUpdated(status);
        }
        ShadowLooper.idleMainLooper();
        boolean form = ShadowDialog.getShownDialogs().size() > dialogs;
        return manager.getChoice().getClass().getSimpleName() + " " + heard + (form ? "form" : "-");
    }

    /**
     * The manager's final choice, then two names heard from the sink and the handler; both append
     * the same name, so the string shows the count of notices but not their order.
     */
    private static final String PERSONAL = "PersonalAdRequestProvider PersonalAdRequestProvider PersonalAdRequestProvider ";
    private static final String NON_PERSONAL = "NonPersonalAdRequestProvider NonPersonalAdRequestProvider NonPersonalAdRequestProvider ";

    @Test
    public void inTheEeaTheStatusChoosesTheRequestsAndAnUnknownOneAsksUntilAnswered() {
        assertEquals(PERSONAL + "-", update(ConsentStatus.PERSONALIZED));
        assertEquals(NON_PERSONAL + "-", update(ConsentStatus.NON_PERSONALIZED));
        assertEquals(NON_PERSONAL + "form", update(ConsentStatus.UNKNOWN));
        // Once this flag is stored, an unknown status still gives non-personalised requests but
        // shows no form, and a failed update (null) gives personalised ones.
        new AppPreferences(app).setConsentStatusUnknowns(true);
        assertEquals(NON_PERSONAL + "-", update(ConsentStatus.UNKNOWN));
        assertEquals(PERSONAL + "-", update(null));
    }

    @Test
    @Config(shadows = OutsideEea.class, instrumentedPackages = "com.google.ads.consent")
    public void outsideTheEeaAdsArePersonalisedAndTheConsentItemIsHidden() {
        // Outside the EEA even a non-personalised or unknown status yields personalised requests
        // and no form.
        assertEquals(PERSONAL + "-", update(ConsentStatus.NON_PERSONALIZED));
        assertEquals(PERSONAL + "-", update(ConsentStatus.UNKNOWN));
        Toolbar toolbar = startApp().findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.ads_in_eea).isVisible());
    }

    private static String calls(BooleanSupplier counter) {
        StringBuilder answers = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            answers.append(counter.getAsBoolean() ? 'T' : 'F');
        }
        return answers.toString();
    }

    @Test
    public void theAdCountersShowEverySecondTimeOrFromTheThirdOn() {
        AppPreferences preferences = new AppPreferences(app);
        // Each call advances a count kept in AppPreferences. The main ad is false on odd calls and
        // true on even ones, and the banner is false twice, then true from the third call on.
        assertEquals("FTFTFTF", calls(preferences::shouldShowMainAd));
        assertEquals("FFTTTTT", calls(preferences::shouldShowBannerAd));
    }
}
