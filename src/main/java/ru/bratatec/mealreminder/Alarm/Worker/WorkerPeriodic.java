/*
 * Hourly job that re-arms each meal alarm still ahead today and then renews the midnight alarm.
 * All meals go through one AlarmScheduler, so setAlarm runs before each rescheduleIfNeeded to
 * replace the previous meal's fields.
 */
package ru.bratatec.mealreminder.Alarm.Worker;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ru.bratatec.mealreminder.Alarm.AlarmScheduler;
import ru.bratatec.mealreminder.MealDatabase;

public class WorkerPeriodic extends Worker {

    Cursor cursor;
    MealDatabase database;
    long mealId;
    int idColumn, nameColumn, timeColumn, statColumn, hourColumn, minuteColumn, alarmInfoColumn;
    int alarmInfo, hour, minute;
    String mealName;


    public WorkerPeriodic(
            @NonNull Context context,
            @NonNull WorkerParameters params)
    {
        super(context, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        AlarmScheduler alarmScheduler = new AlarmScheduler(getApplicationContext());
        database = new MealDatabase(getApplicationContext());
        database.open();
        cursor = database.getMeals();

        // An empty table skips the loop, and the midnight alarm below is still renewed.
        if (cursor.moveToFirst()) {
            idColumn = cursor.getColumnIndex("_id");
            nameColumn = cursor.getColumnIndex("name");
            timeColumn = cursor.getColumnIndex("time");
            statColumn = cursor.getColumnIndex("stat");
            hourColumn = cursor.getColumnIndex("mHour");
            minuteColumn = cursor.getColumnIndex("mMinute");
            alarmInfoColumn = cursor.getColumnIndex("alarmInfo");
            do {
                alarmInfo = cursor.getInt(alarmInfoColumn);
                hour = cursor.getInt(hourColumn);
                minute = cursor.getInt(minuteColumn);
                mealName = cursor.getString(nameColumn);
                mealId = cursor.getLong(idColumn);

                alarmScheduler.setAlarm(hour, minute, mealId, mealName);
                // Times already passed today are skipped here; WorkerAlarmAllIntent arms them
                // again after midnight.
                alarmScheduler.rescheduleIfNeeded();
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        database.close();

        // Renewing on every run keeps the midnight alarm in place; its fixed request code makes
        // the new alarm replace the old one rather than add a second.
        AlarmScheduler.scheduleMidnightAlarm(getApplicationContext());

        return ListenableWorker.Result.success();
    }

}
