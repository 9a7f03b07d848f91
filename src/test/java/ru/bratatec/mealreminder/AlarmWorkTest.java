/*
 * Robolectric tests of the alarm path. A meal alarm's receiver hands its work to
 * WorkerDistributor, which uses the stored notification type and reminder flag to open the
 * reminder screen or post a notification and mark the meal missed. The midnight receiver's work
 * resets every meal, and the hourly work and AlarmScheduler arm only times still ahead. Each fire
 * or enqueue is followed by awaitWork, so the assertions see the workers' effects.
 */
package ru.bratatec.mealreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import ru.bratatec.mealreminder.Alarm.AlarmReceiver;
import ru.bratatec.mealreminder.Alarm.AlarmReceiverAll;
import ru.bratatec.mealreminder.Alarm.AlarmScheduler;
import ru.bratatec.mealreminder.Alarm.Worker.WorkerAlarmAllIntent;
import ru.bratatec.mealreminder.Alarm.Worker.WorkerDistributor;
import ru.bratatec.mealreminder.Alarm.Worker.WorkerPeriodic;
import ru.bratatec.mealreminder.Complete.CompletedActivity;
import ru.bratatec.mealreminder.CompletedNotificationPass.CompletedNotificationPass;

public class AlarmWorkTest extends AppTest {

    /**
     * Same pattern as the date lines in the stat record, so a test can build today's line.
     */
    private final String today = new SimpleDateFormat("d/MM/yyyy").format(new Date());

    private void fire(long id, String name) throws Exception {
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("id", id).putExtra("name", name));
        awaitWork(WorkerDistributor.class);
    }

    private void setType(String type, boolean reminder) {
        // commit writes synchronously, so the worker started by the next fire reads the new
        // values.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("TYPE_NOTIFI", type).putBoolean("REMINDER", reminder).commit();
    }

    private void disarmAll() {
        AlarmManager manager = app.getSystemService(AlarmManager.class);
        // Clearing every alarm first leaves armedCodes listing only what the code under test arms.
        for (ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            manager.cancel(alarm.operation);
        }
    }

    @Test
    public void aFiredAlarmOpensTheReminderScreenForItsMeal() throws Exception {
        startApp();
        fire(3, "Lunch");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CompletedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getLongExtra("id", 0));
    }

    @Test
    public void asANotificationTheMealIsMarkedMissedAndTodaysLineDropped() throws Exception {
        startApp();
        MealDatabase database = new MealDatabase(app);
        database.open();
        // Today's line sits above an older one, and after the notification path only the older
        // line remains.
        database.updateColorStat(3, 1, today + " - 13:05\n1/01/2020 - 13:00", "Eaten");
        database.close();
        setType("notifi2", true);
        fire(3, "Lunch");
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Lunch", shadowOf(posted.get(0)).getContentTitle());
        // The notification opens the silent variant of the reminder screen.
        assertEquals(CompletedNotificationPass.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("0", column(3, "color"));
        assertEquals("Missed", column(3, "status"));
        assertEquals("1/01/2020 - 13:00", column(3, "stat"));
    }

    @Test
    public void withRemindersOffNothingHappensAndAnUnknownTypeOpensTheScreen() throws Exception {
        startApp();
        setType("notifi2", false);
        fire(3, "Lunch");
        // With REMINDER false the alarm leaves no screen and no notification, and the meal keeps
        // its starting color 2.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertEquals("2", column(3, "color"));

        // A type the distributor doesn't recognise falls back to opening the reminder screen.
        setType("other", true);
        fire(3, "Lunch");
        assertEquals(CompletedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMidnightAlarmSetsEveryMealNextAndArmsItForTheNewDay() throws Exception {
        startApp();
        disarmAll();
        new AlarmReceiverAll().onReceive(app, new Intent(app, AlarmReceiverAll.class));
        awaitWork(WorkerAlarmAllIntent.class);
        for (long id = 1; id <= 5; id++) {
            assertEquals("3", column(id, "color"));
            assertEquals("Next", column(id, "status"));
        }
        // the hourly work may arm those still ahead and the midnight alarm meanwhile
        assertTrue(armedCodes().containsAll(List.of(1, 2, 3, 4, 5)));
    }

    @Test
    public void theHourlyWorkArmsTheMealsStillAheadAndTheMidnightAlarm() throws Exception {
        startApp();
        disarmAll();
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(WorkerPeriodic.class));
        awaitWork(WorkerPeriodic.class);
        // At the tests' 12:20 clock, meals 3 to 5 are still ahead and get armed while 1 and 2
        // don't; code 0 is the midnight alarm the test's name refers to.
        assertEquals(List.of(0, 3, 4, 5), armedCodes());
    }

    @Test
    public void onlyTimesStillAheadTodayAreRearmed() {
        AlarmScheduler scheduler = new AlarmScheduler(app);
        // Each row is hour, minute and code. Against 12:20 only 12:50 and 13:00 are later, so
        // 12:20 itself, 12:00 and 11:59 are not armed.
        int[][] times = {{12, 50, 1}, {13, 0, 2}, {12, 20, 3}, {12, 0, 4}, {11, 59, 5}};
        for (int[] time : times) {
            scheduler.setAlarm(time[0], time[1], time[2], "meal");
            scheduler.rescheduleIfNeeded();
        }
        assertEquals(List.of(1, 2), armedCodes());
    }
}
