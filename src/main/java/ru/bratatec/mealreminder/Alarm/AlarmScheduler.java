/*
 * Arms the exact wake-up alarms that drive meal reminders, plus a daily midnight alarm and an
 * hourly background job that keep them current. The per-meal methods read fields filled by
 * setAlarm, so setAlarm must run before scheduleAlarm or rescheduleIfNeeded. Each meal's
 * PendingIntent uses the meal id cast to int as its request code, so scheduling, snoozing and
 * cancelling the same meal all target one alarm. The static methods need no instance and feed
 * WorkerAlarmAllIntent, WorkerPeriodic and WorkerDistributor's notifications.
 */
package ru.bratatec.mealreminder.Alarm;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import ru.bratatec.mealreminder.Alarm.Worker.WorkerPeriodic;
import ru.bratatec.mealreminder.R;

public class AlarmScheduler {

    Context context;
    private AlarmManager alarmManager;
    private int hour, minute;
    private long mealId;
    private String mealName;

    public AlarmScheduler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    // канал для оповещений
    public static void createNotificationChannel(Context context) {
        // The channel id is the app_name string, the same id WorkerDistributor passes to
        // NotificationCompat.Builder; below Android O there are no channels and nothing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel(context.getString(R.string.app_name), context.getString(
                    R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

            channel.setDescription(context.getString(R.string.app_name));
            channel.enableLights(true);
            channel.setLightColor(Color.YELLOW);
            channel.enableVibration(false);

            // Calling this again with the same id updates the existing channel instead of adding a
            // second one.
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void scheduleMidnightAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new midnight
        // alarm replaces the previous one instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiverAll.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient, so hour 24 rolls over to the next day; with minute 0 this targets
        // the coming midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);

        // Below KitKat set is already exact, KitKat uses setExact because set may be batched
        // there, and Lollipop and later use setAlarmClock, which also fires in idle modes and
        // takes the same PendingIntent as its show intent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), pendingIntent);
            alarmManager.setAlarmClock(info, pendingIntent);
        }
    }

    public static void enqueuePeriodicWork() {
        // The class name serves as both tag and unique work name; with KEEP an already enqueued
        // job of that name stays untouched, so repeated calls never stack duplicate hourly jobs.
        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(WorkerPeriodic.class, 60, TimeUnit.MINUTES)
                .addTag(WorkerPeriodic.class.getSimpleName())
                .build();

        WorkManager.getInstance().enqueueUniquePeriodicWork(
                WorkerPeriodic.class.getSimpleName(),
                ExistingPeriodicWorkPolicy.KEEP,
                periodicWorkRequest
        );
    }

    public void scheduleAlarm() {
        // Fires at today's hour and minute from setAlarm; a time already passed today lies in the
        // past, which AlarmManager delivers at once, and WorkerPeriodic reaches this only through
        // rescheduleIfNeeded, which filters such times out.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id", mealId);
        intent.putExtra("name", mealName);

        // Scheduling the same meal again overwrites the extras and replaces its pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) mealId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(mCalendar.getTimeInMillis(), pendingIntent);
            alarmManager.setAlarmClock(info, pendingIntent);
        }
    }

    /**
     * Stores the time and meal used by the next scheduleAlarm or rescheduleIfNeeded call, so one
     * instance can serve many meals if this runs before each.
     */
    public void setAlarm(int hour, int minute, long mealId, String mealName) {
        this.hour = hour;
        this.minute = minute;
        this.mealId = mealId;
        this.mealName = mealName;
    }

    public void cancelAlarm(long mealId) {
        // The intent carries no extras yet still matches the scheduled one, because PendingIntent
        // matching ignores extras; only the receiver class and the meal id request code must agree
        // with scheduleAlarm.
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) mealId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    public void snoozeAlarm(long mealId, String mealName) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Id and name are carried again so the snoozed alarm reaches WorkerDistributor like the
        // original and takes over that meal's alarm slot.
        intent.putExtra("id", mealId);
        intent.putExtra("name", mealName);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) mealId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar mCalendar = Calendar.getInstance();

        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);

        // Lenient Calendar normalises the overflow: at 23:58 the minute becomes 63, which rolls
        // over to 00:03 of the next day.
        minute += 5;

        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(mCalendar.getTimeInMillis(), pendingIntent);
            alarmManager.setAlarmClock(info, pendingIntent);
        }
    }

    // only times still ahead today are scheduled; the rest are set again by the midnight alarm
    public void rescheduleIfNeeded() {
        Calendar mCalendar = Calendar.getInstance();
        int hourNow = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minuteNow = mCalendar.get(Calendar.MINUTE);

        // Example with now 14:30: a meal at 14:45 is armed, one at 14:30 or 13:59 is skipped, and
        // one at 15:00 is armed by the hour check.
        if (hour == hourNow && minute > minuteNow) {
            scheduleAlarm();
        }else if (hour > hourNow){
            scheduleAlarm();
        }
    }
}
