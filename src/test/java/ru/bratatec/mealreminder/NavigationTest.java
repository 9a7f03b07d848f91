/*
 * Checks where the drawer and toolbar menus of the main, add and record screens lead, and that a
 * purchase with no Play Store reports an error while the ads stay. drawer picks an item through
 * the navigation view's menu and returns the intent that item started. open from AppTest then
 * builds that screen so its content can be checked. Several checks compare only the class the
 * intent names and never build that screen.
 */
package ru.bratatec.mealreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.bratatec.mealreminder.AboutApp.AboutAppActivity;
import ru.bratatec.mealreminder.AboutApp.OtherApp;
import ru.bratatec.mealreminder.Add.AddActivity;
import ru.bratatec.mealreminder.DisableAds.DisableAdsActivity;
import ru.bratatec.mealreminder.Main.MainActivity;
import ru.bratatec.mealreminder.Save.Settings;
import ru.bratatec.mealreminder.Statistic.StatisticActivity;

public class NavigationTest extends AppTest {

    /** Picks a drawer item on the screen and returns the intent it started. */
    private static Intent drawer(Activity screen, int item) {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        // performIdentifierAction returns whether the menu performed the item, so the assert fails
        // at once if the id is not a handled drawer item.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
        ShadowLooper.idleMainLooper();
        // The shadow takes the intent off its queue, so each later call returns the next intent
        // started.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theMainDrawerOpensOtherAppsSettingsAboutAndDisableAds() {
        MainActivity main = startApp();
        OtherApp other = open(drawer(main, R.id.otherApp), OtherApp.class);
        // The OtherApp screen shows the other_app string as its toolbar title.
        assertEquals(app.getString(R.string.other_app), ((Toolbar) other.findViewById(R.id.toolbar)).getTitle().toString());
        // Only the intent's target is checked for settings; that screen is not built.
        assertEquals(Settings.class.getName(), drawer(main, R.id.nav_settings).getComponent().getClassName());
        AboutAppActivity about = open(drawer(main, R.id.aboutApp), AboutAppActivity.class);
        // The About screen's four text views carry these four string resources in this order.
        assertEquals(app.getString(R.string.large_text), text(about, R.id.textViewAbout1));
        assertEquals(app.getString(R.string.linkApp21dey), text(about, R.id.textViewAbout2));
        assertEquals(app.getString(R.string.about_app_text), text(about, R.id.textViewAbout3));
        assertEquals(app.getString(R.string.linkAppMealReminder), text(about, R.id.textViewAbout4));
        open(drawer(main, R.id.disableAds), DisableAdsActivity.class);
    }

    @Test
    public void theMainMenuOpensSettingsThePrivacyPolicyAndTheConsentForm() {
        MainActivity main = startApp();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar offers the ads_in_eea item on this setup.
        assertTrue(toolbar.getMenu().findItem(R.id.ads_in_eea).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.privacy_policy);
        Intent browser = shadowOf(main).getNextStartedActivity();
        // The privacy policy opens as a view intent on an http or https address.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http"));
        // The dialog shown on first start is the latest one at this point. It is closed so that
        // the later check can tell that ads_in_eea showed a new one.
        Dialog firstStartForm = ShadowDialog.getLatestDialog();
        firstStartForm.dismiss();
        shadowOf(main).clickMenuItem(R.id.ads_in_eea);
        ShadowLooper.idleMainLooper();
        // The menu item must show a dialog other than the first-start one, and that dialog must
        // still be showing.
        assertNotSame(firstStartForm, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theAddAndRecordScreensDrawersAreWiredToo() {
        MainActivity main = startApp();
        // The main screen's fab opens the add screen, whose drawer is then tried.
        main.findViewById(R.id.fab).performClick();
        AddActivity add = next(main, AddActivity.class);
        assertEquals(AboutAppActivity.class.getName(), drawer(add, R.id.aboutApp).getComponent().getClassName());
        // The list is read from the main screen, which stays built while the other screens are
        // opened by hand.
        RecyclerView list = main.findViewById(R.id.rv);
        // Row 0's picture opens Breakfast's record screen, whose drawer is tried next.
        list.getChildAt(0).findViewById(R.id.imageViewMeal).performClick();
        StatisticActivity record = next(main, StatisticActivity.class);
        assertEquals(OtherApp.class.getName(), drawer(record, R.id.otherApp).getComponent().getClassName());
    }

    @Test
    public void withNoPlayStoreThePurchaseFailsAndTheAdsStay() {
        MainActivity main = startApp();
        DisableAdsActivity screen = open(drawer(main, R.id.disableAds), DisableAdsActivity.class);
        // With no store to reach, the purchase reports erorr_purchase in the screen's text and
        // isAdsDisabled stays false.
        screen.findViewById(R.id.buttonDisableAds).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.erorr_purchase), text(screen, R.id.textViewDisableAds));
        assertFalse(main.isAdsDisabled());
    }
}
