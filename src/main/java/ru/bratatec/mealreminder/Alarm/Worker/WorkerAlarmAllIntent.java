/*
 * Runs once per midnight broadcast: for each stored meal it sets colour code 3 with the "next"
 * status text, then arms that meal's alarm for the new day through one shared AlarmScheduler.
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
import ru.bratatec.mealreminder.R;

public class WorkerAlarmAllIntent extends Worker {

    String mealName;
    long mealId;
    MealDatabase database;
    int status;
    int idColumn, nameColumn, hourColumn, minuteColumn;

    public WorkerAlarmAllIntent(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        AlarmScheduler alarmScheduler = new AlarmScheduler(getApplicationContext());

        database = new MealDatabase(getApplicationContext());
        database.open();

        // Column indexes are looked up only once the cursor has a first row; an empty table skips
        // the loop and still reports success.
        Cursor cursor = database.getMeals();

        if (cursor.moveToFirst()) {
            idColumn = cursor.getColumnIndex("_id");
            nameColumn = cursor.getColumnIndex("name");
            hourColumn = cursor.getColumnIndex("mHour");
            minuteColumn = cursor.getColumnIndex("mMinute");
            do {
                mealId = cursor.getLong(idColumn);
                mealName = cursor.getString(nameColumn);
                status = 3;
                database.updateColor(mealId, status, getApplicationContext().getString(R.string.meal_status_next));

                // setAlarm must precede scheduleAlarm because the scheduler is shared; just after
                // midnight every stored time lies ahead of now, so each alarm is set for today
                // without the rescheduleIfNeeded filter.
                alarmScheduler.setAlarm(cursor.getInt(hourColumn), cursor.getInt(minuteColumn), mealId, mealName);
                alarmScheduler.scheduleAlarm();
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return ListenableWorker.Result.success();
    }
}
