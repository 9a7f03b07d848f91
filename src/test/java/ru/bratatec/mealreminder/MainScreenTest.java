/*
 * Checks the main screen as AppTest starts the app at 12:20: the default meals' order and grades,
 * tapping a row to record it eaten and back, deleting by long press, and regrading after the clock
 * moves. Each test reads what is shown through row, what is stored through column, and what is
 * armed through armedCodes. Meal ids follow the defaults' time order, Breakfast 1 to Dinner 5, and
 * the colors seen are 0 for missed, 1 for eaten and 2 for next.
 */
package ru.bratatec.mealreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.bratatec.mealreminder.Main.MainActivity;

public class MainScreenTest extends AppTest {

    /**
     * Joins a row's name, time and status texts with single spaces, so one string such as "Lunch
     * 13:00 Next" checks all three at once. The index counts laid-out children, so only rows on
     * screen can be read.
     */
    private static String row(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        return ((TextView) row.findViewById(R.id.textViewMealName)).getText() + " "
                + ((TextView) row.findViewById(R.id.textViewMealTime)).getText() + " "
                + ((TextView) row.findViewById(R.id.textViewMealStatus)).getText();
    }

    /** Long-presses a row and picks the delete item of its context menu. */
    private static void delete(RecyclerView list, int index) {
        // The first idle lets the context dialog appear before item 0 is clicked. The second idle
        // lets the delete run before the caller reads the database or the alarms.
        list.getChildAt(index).performLongClick();
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstStartListsTheDefaultMealsInTimeOrderAndArmsThoseAhead() throws Exception {
        MainActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.rv);
        // All five default meals are laid out as children, so rows 0 to 4 can be read.
        assertEquals(5, list.getChildCount());
        assertEquals("Breakfast 8:00 Missed", row(list, 0));
        assertEquals("Second breakfast 11:00 Missed", row(list, 1));
        assertEquals("Lunch 13:00 Next", row(list, 2));
        assertEquals("Dinner 19:00 Next", row(list, 4));
        // three meals ahead and the midnight reset
        assertEquals(List.of(0, 3, 4, 5), armedCodes());
        // The channel is looked up by its id, and the unique periodic work by its name; exactly
        // one such work must exist.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("Meal Reminder"));
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("WorkerPeriodic").get().size());
    }

    @Test
    public void tappingAMissedMealRecordsItEatenAndTappingAgainBlanksTodaysLine() {
        MainActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.rv);
        // Row 0 is Breakfast, id 1, graded missed at 12:20.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Stat lines start with the date in this form, day without a leading zero and month with
        // one.
        String today = new SimpleDateFormat("d/MM/yyyy").format(new Date());
        assertEquals("1", column(1, "color"));
        // The "12:2" prefix still matches if the minute moves from 12:20 to 12:29 during the test.
        // The assert message prints the stored stat when it fails.
        assertTrue(column(1, "stat"), column(1, "stat").startsWith(today + " - 12:2"));
        // the toggled list groups the rows by status: missed, eaten, next
        assertEquals("Second breakfast 11:00 Missed", row(list, 0));
        assertEquals("Breakfast 8:00 Eaten", row(list, 1));
        // After the regrouping, row 1 is Breakfast. The second tap sets its color back to 0, and
        // blanking today's line leaves "" because it was the record's only line.
        list.getChildAt(1).performClick();
        assertEquals("0", column(1, "color"));
        assertEquals("", column(1, "stat"));
    }

    @Test
    public void longPressDeletesTheMealAndCancelsItsAlarm() {
        MainActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.rv);
        // Row 2 is Lunch, id 3, so code 3 leaves the armed list and Snack 4 and Dinner 5 stay.
        delete(list, 2);
        assertNull(column(3, "name"));
        assertEquals(List.of(0, 4, 5), armedCodes());
    }

    @Test
    public void aRestartGradesTheMealsByTheClockAndALongPressStillDeletes() {
        startApp();
        // A second main screen, built with no intent, goes through its whole lifecycle so that it
        // can be stopped and restarted.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // The screen is stopped before the zone changes, so the restart and resume that follow
        // meet the later clock.
        screen.pause().stop();
        // an hour later, 13:20: Lunch at 13:00 has passed
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + 3600000, "later"));
        screen.restart().resume();
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.get().findViewById(R.id.rv);
        assertEquals("Lunch 13:00 Missed", row(list, 2));
        // Lunch's stored color goes from 2 to 0 once it is graded missed, so the regrade is
        // written back and not only shown.
        assertEquals("0", column(3, "color"));
        // The long press still deletes on the restarted screen, where row 2 is still Lunch.
        delete(list, 2);
        assertNull(column(3, "name"));
    }
}
