/*
 * Tests the splash screen's timing, the preference that skips it, and the settings screen reached
 * from the main menu. launch() builds the splash from the real launcher intent. settings() clicks
 * the menu item and builds Settings from the intent that click records. Because started activities
 * are only recorded, each test reads the recorded intent and builds the next screen itself.
 */
package ru.bratatec.mealreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import ru.bratatec.mealreminder.Main.MainActivity;
import ru.bratatec.mealreminder.Save.Settings;

public class StartSettingsTest extends AppTest {

    private StartActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    @Test
    public void theSplashShowsItsImageAndWaitsThreeSeconds() throws Exception {
        StartActivity splash = launch();
        ImageView image = splash.findViewById(R.id.imageView2);
        // The image is polled for up to 100 rounds of 20 ms of real time, so about 2 s, running
        // looper tasks each round until the drawable appears.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(image.getDrawable());
        // Together with the step at 139, this fixes the start of the main screen after more than
        // 2900 ms and no later than 3000 ms of looper time.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheSplashTheMainScreenOpensAtOnce() {
        // commit() writes at once, so the splash reads false during setup. The same key is checked
        // among the settings screen's preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("STARTAPP", false).commit();
        StartActivity splash = launch();
        // isFinishing is true only if the splash called finish() while it was being set up.
        assertTrue(splash.isFinishing());
        next(splash, MainActivity.class);
    }

    private ActivityController<Settings> settings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Settings.class, intent).setup();
    }

    @Test
    public void switchingTo12HourTimeReopensTheMainScreenInThatForm() {
        ActivityController<Settings> controller = settings(startApp());
        Settings screen = controller.get();
        for (String key : new String[] {"hour24h", "TYPE_NOTIFI", "REMINDER", "VIBRATE", "RINGTONE", "RINGTONE_ALARM", "STARTAPP"}) {
            // The key is the assertion message, so a failure names the missing preference.
            assertNotNull(key, screen.findPreference(key));
        }
        ((CheckBoxPreference) screen.findPreference("hour24h")).setChecked(false);
        // The new main screen is expected only once the settings screen is paused, stopped and
        // destroyed. leavingSettingsUnchangedOpensNothing checks that nothing is started when
        // nothing changed.
        controller.pause().stop().destroy();
        MainActivity fresh = next(screen, MainActivity.class);
        RecyclerView list = fresh.findViewById(R.id.rv);
        // With 24-hour time off, the third laid-out row's time must use the AM/PM form.
        assertEquals("1:00 PM", ((TextView) list.getChildAt(2).findViewById(R.id.textViewMealTime)).getText().toString());
    }

    @Test
    public void leavingSettingsUnchangedOpensNothing() {
        ActivityController<Settings> controller = settings(startApp());
        controller.pause().stop().destroy();
        // The destroyed activity's shadow still holds its recorded start requests, so the null
        // proves none was made.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
