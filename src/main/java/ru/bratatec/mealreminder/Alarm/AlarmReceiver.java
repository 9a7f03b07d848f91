/*
 * Turns a fired meal alarm into background work: the meal id and name from the broadcast are
 * copied into WorkManager input data and handed to WorkerDistributor, which decides how to remind
 * the user.
 */
package ru.bratatec.mealreminder.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import ru.bratatec.mealreminder.Alarm.Worker.WorkerDistributor;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id extra reads as 0 and a missing name as null, and both are passed on
        // unchanged.
        long id = intent.getLongExtra("id", 0);
        String name = intent.getStringExtra("name");

        Data.Builder builder = new Data.Builder();
        builder.putLong("id", id);
        builder.putString("name", name);
        Data data = builder.build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(WorkerDistributor.class)
                .setInputData(data)
                .build();

        WorkManager.getInstance().enqueue(workRequest);
    }
}
