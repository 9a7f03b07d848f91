/*
 * Receives the midnight broadcast armed by AlarmScheduler.scheduleMidnightAlarm and enqueues one
 * WorkerAlarmAllIntent run, with no input data, which resets and re-arms the stored meals for the
 * new day.
 */
package ru.bratatec.mealreminder.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import ru.bratatec.mealreminder.Alarm.Worker.WorkerAlarmAllIntent;

public class AlarmReceiverAll extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(WorkerAlarmAllIntent.class)
                .build();

        WorkManager.getInstance().enqueue(workRequest);
    }
}
