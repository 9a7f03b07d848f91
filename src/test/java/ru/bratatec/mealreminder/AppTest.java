package ru.bratatec.mealreminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import ru.bratatec.mealreminder.Main.MainActivity;

/**
 * Ground shared by the tests: the app as Robolectric starts it, its local clock at 12:20 today
 * (through the default time zone, so the default meals at 8:00 and 11:00 are past and those at
 * 13:00, 16:00 and 19:00 ahead), and WorkManager's static instance dropped after each test so
 * that the next test's app can initialise it again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void setClockToTwelveTwenty() {
        app = RuntimeEnvironment.getApplication();
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        long offset = (12 * 60 + 20 - utcMinute + 1440 + 720) % 1440 - 720;
        TimeZone.setDefault(new SimpleTimeZone((int) offset * 60000, "test"));
    }

    @After
    public void dropWorkManager() throws Exception {
        WorkManager.getInstance(app).cancelAllWork().getResult().get(10, TimeUnit.SECONDS);
        WorkManagerImpl.setDelegate(null);
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the app from its launcher intent and returns the main screen the splash opens. */
    protected MainActivity startApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return next(splash, MainActivity.class);
    }

    /** Builds the activity that from started last, checking that it is of the given class. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        return open(shadowOf(from).getNextStartedActivity(), type);
    }

    /** Builds the activity an intent names, as Android would on that intent. */
    protected <T extends Activity> T open(Intent intent, Class<T> type) {
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Waits until every one-time work of the given worker class has finished (the hourly work,
     * tagged with its simple name too, never finishes).
     */
    protected void awaitWork(Class<?> worker) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(worker.getName()).get();
            boolean done = !infos.isEmpty();
            for (WorkInfo info : infos) {
                done &= info.getState().isFinished() || info.getTags().contains(worker.getSimpleName());
            }
            if (done) {
                ShadowLooper.idleMainLooper();
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(worker.getSimpleName() + " did not finish");
    }

    /** Request codes of the armed alarms, sorted: a meal's id, or 0 for the midnight reset. */
    protected List<Integer> armedCodes() {
        List<Integer> codes = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            codes.add(shadowOf(alarm.operation).getRequestCode());
        }
        codes.sort(null);
        return codes;
    }

    /** One column of a meal's row in the app's database. */
    protected String column(long id, String name) {
        MealDatabase database = new MealDatabase(app);
        database.open();
        try (Cursor cursor = database.getMeal(id)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(name)) : null;
        } finally {
            database.close();
        }
    }
}
