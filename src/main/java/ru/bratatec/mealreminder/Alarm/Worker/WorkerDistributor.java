/*
 * Handles one fired meal alarm, with the meal id and name taken from its input data. Shared
 * preferences decide the outcome: with REMINDER off nothing happens, TYPE_NOTIFI "notifi2" marks
 * the meal as missed and posts a notification, and any other value opens CompletedActivity
 * directly. The notification path reads the meal's status text, drops today's entries through
 * StatusFormatter, stores the missed state, and then posts to the channel created by
 * AlarmScheduler.createNotificationChannel.
 */
package ru.bratatec.mealreminder.Alarm.Worker;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;

import ru.bratatec.mealreminder.Complete.CompletedActivity;
import ru.bratatec.mealreminder.CompletedNotificationPass.CompletedNotificationPass;
import ru.bratatec.mealreminder.MealDatabase;
import ru.bratatec.mealreminder.R;

public class WorkerDistributor extends Worker {

    long mealId;
    String mealName;

    public WorkerDistributor(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Log.d("MyLog", "WorkerDistributor был вызван");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Unset preferences default to the activity style with reminders on.
        String typeNotifi = preferences.getString("TYPE_NOTIFI", "notifi1");
        boolean reminder = preferences.getBoolean("REMINDER", true);

        Data dataNew = getInputData();
        mealId = dataNew.getLong("id", 0);
        mealName = dataNew.getString("name");

        Intent intent = null;

        // "notifi1" and any unknown value behave the same: CompletedActivity starts with the meal
        // id, needing FLAG_ACTIVITY_NEW_TASK because the start comes from an application context
        // rather than an activity.
        if (reminder) {
            switch (typeNotifi) {
                case "notifi1":
                    intent = new Intent(getApplicationContext(), CompletedActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", mealId);
                    getApplicationContext().startActivity(intent);
                    break;
                case "notifi2":
                    showNotification();
                    break;
                default:
                    intent = new Intent(getApplicationContext(), CompletedActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", mealId);
                    getApplicationContext().startActivity(intent);
            }
        }

        return ListenableWorker.Result.success();
    }

    private void showNotification() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean VIBRATE = preferences.getBoolean("VIBRATE", true);
        boolean RINGTONE = preferences.getBoolean("RINGTONE", true);

        // Pattern in milliseconds: wait 3000, then alternate 500 on and 1000 off; with VIBRATE off
        // an empty pattern is passed instead.
        long[] v = {3000, 500, 1000, 500, 1000, 500, 1000};

        long[] vb = new long[0];
        if (VIBRATE) vb = v;

        Uri ringtone = null;

        if (RINGTONE) ringtone = Settings.System.DEFAULT_NOTIFICATION_URI;

        MealDatabase database = new MealDatabase(getApplicationContext());
        database.open();

        String textStat = "";

        Cursor cursor = database.getMeal(mealId);

        // If the query returns several rows the last row's stat wins; with no rows textStat stays
        // empty and StatusFormatter is not called.
        if (cursor.moveToFirst()) {
            int idColumn, statColumn;
            idColumn = cursor.getColumnIndex("_id");
            statColumn = cursor.getColumnIndex("stat");

            do {
                Log.d("mLog", "ID = " + cursor.getInt(idColumn) +
                        ", stat = " + cursor.getString(statColumn));
                textStat = cursor.getString(statColumn);
            } while (cursor.moveToNext());
        }
        cursor.close();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String updateMonth = String.valueOf(month);

        if (month < 10) {
            updateMonth = "0" + String.valueOf(month);
        }

        // The day is unpadded and the month padded to two digits, so day 5 of month 3 gives
        // "5/03/" followed by the year; only stat lines whose first word equals this exact string
        // are blanked.
        String date = String.valueOf(day) + "/" + updateMonth + "/" + String.valueOf(year);

        String newTextStat = "";
        if (!textStat.equals("")) {
            newTextStat = new StatusFormatter().formatStatus(textStat, date);
        }
        String stat = getApplicationContext().getString(R.string.meal_status_missed);
        // Colour code 0 and the missed status text are written together with the pruned stat text
        // before the notification is posted.
        database.updateColorStat(mealId, 0, newTextStat, stat);
        database.close();

        Intent intent = new Intent(getApplicationContext(), CompletedNotificationPass.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", mealId);

        // Request code and notification id are both the meal id, so a repeat reminder for the same
        // meal replaces the earlier notification and its tap target; tapping opens
        // CompletedNotificationPass and auto-cancel then removes it.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) mealId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager)
                getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id must be the app_name string used by createNotificationChannel, or Android
        // O and later will not show the notification.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(),
                        getApplicationContext().getString(R.string.app_name))
                        .setSmallIcon(R.drawable.meal_52_52)
                        .setContentTitle(mealName)
                        .setContentText(getApplicationContext().getString(R.string.open))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setVibrate(vb)
                        .setLights(Color.YELLOW, 1, 0)
                        .setOngoing(false)
                        .setSound(ringtone);

        notificationManager.notify((int) mealId, builder.build());
    }
}
