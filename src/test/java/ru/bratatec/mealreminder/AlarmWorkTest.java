package ru.bratatec.mealreminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;

import ru.bratatec.mealreminder.Alarm.AlarmReceiver;
import ru.bratatec.mealreminder.Alarm.Worker.WorkerDistributor;
import ru.bratatec.mealreminder.Complete.CompletedActivity;

public class AlarmWorkTest extends AppTest {

    private void fire(long id, String name) throws Exception {
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("id", id).putExtra("name", name));
        awaitWork(WorkerDistributor.class);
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
    public void asANotificationTheMealIsMarkedMissed() throws Exception {
        startApp();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("TYPE_NOTIFI", "notifi2").commit();
        fire(3, "Lunch");
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
        assertEquals("0", column(3, "color"));
    }
}
