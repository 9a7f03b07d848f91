/*
 * Drives the two reminder screens a meal id opens: CompletedActivity, which vibrates, and
 * CompletedNotificationPass, which does not. Eaten, Later and Skip update the meal's color, status
 * and stat columns or arm its alarm again. remind starts the app first so that the default meals
 * and their ids exist, then opens the screen on an intent carrying the id as a long extra. Results
 * are read back through column and the alarm manager's shadow.
 */
package ru.bratatec.mealreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import ru.bratatec.mealreminder.Complete.CompletedActivity;
import ru.bratatec.mealreminder.CompletedNotificationPass.CompletedNotificationPass;

public class ReminderScreenTest extends AppTest {

    /**
     * Built in the same d/MM/yyyy form that stat lines begin with.
     */
    private final String today = new SimpleDateFormat("d/MM/yyyy").format(new Date());

    private <T extends Activity> T remind(Class<T> screen, long id) {
        startApp();
        return open(new Intent(app, screen).putExtra("id", id), screen);
    }

    private boolean vibrating() {
        return shadowOf(app.getSystemService(Vibrator.class)).isVibrating();
    }

    @Test
    public void theReminderShowsTheMealVibratesAndRecordsItEaten() {
        CompletedActivity screen = remind(CompletedActivity.class, 3);
        assertEquals("Lunch", ((TextView) screen.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("13:00", ((TextView) screen.findViewById(R.id.textViewTime)).getText().toString());
        // The screen opens vibrating; Eaten stops the vibration and finishes the screen.
        assertTrue(vibrating());
        screen.findViewById(R.id.buttonEaten).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(vibrating());
        assertEquals("1", column(3, "color"));
        assertEquals("Eaten", column(3, "status"));
        assertTrue(column(3, "stat").startsWith(today + " - 12:2"));
    }

    @Test
    public void laterSnoozesTheMealFiveMinutesAndSkipBlanksTodaysLine() {
        CompletedActivity screen = remind(CompletedActivity.class, 3);
        screen.findViewById(R.id.buttonLater).performClick();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Later must arm an alarm about five minutes out, at 12:25, within one minute either way.
        long inFive = System.currentTimeMillis() + 5 * 60000;
        boolean snoozed = false;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Lunch's first 13:00 alarm also has code 3, but at 40 minutes out it fails the
            // one-minute window, so only the snooze can set snoozed.
            snoozed |= shadowOf(alarm.operation).getRequestCode() == 3
                    && Math.abs(alarm.triggerAtTime - inFive) < 60000
                    && "Lunch".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("name"));
        }
        assertTrue(snoozed);

        MealDatabase database = new MealDatabase(app);
        database.open();
        // Today's line sits between two older ones, so Skip must blank it in place and keep the
        // lines around it.
        database.updateColorStat(3, 1, "1/01/2020 - 13:00\n" + today + " - 13:05\n2/01/2020 - 13:00", "Eaten");
        database.close();
        // The extra is given as 3L, a long, the same type that remind passes.
        screen = open(new Intent(app, CompletedActivity.class).putExtra("id", 3L), CompletedActivity.class);
        screen.findViewById(R.id.buttonSkip).performClick();
        assertEquals("0", column(3, "color"));
        assertEquals("Missed", column(3, "status"));
        // Skip leaves an empty line where today's line was, sets color 0 and marks the meal
        // "Missed".
        assertEquals("1/01/2020 - 13:00\n\n2/01/2020 - 13:00", column(3, "stat"));
    }

    @Test
    public void fromTheNotificationTheSameChoicesComeWithoutVibration() {
        // Id 4 is Afternoon snack. This screen shows it without starting the vibrator.
        CompletedNotificationPass screen = remind(CompletedNotificationPass.class, 4);
        assertEquals("Afternoon snack", ((TextView) screen.findViewById(R.id.textViewName)).getText().toString());
        assertFalse(vibrating());
        screen.findViewById(R.id.buttonEaten).performClick();
        assertEquals("1", column(4, "color"));
    }
}
