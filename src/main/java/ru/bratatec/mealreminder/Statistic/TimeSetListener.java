/*
 * Applies a time picked in StatisticActivity. It shows the time zero-padded, stores the hour and
 * minute on the activity, and moves the record's alarm to the new time. It then saves the time in
 * the database and refreshes ad visibility.
 */
package ru.bratatec.mealreminder.Statistic;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import ru.bratatec.mealreminder.R;

/**
 * Листенер выбора времени
 */

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {



    final StatisticActivity activity;

    TimeSetListener(StatisticActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {

        String minuteStr = String.valueOf(minute);
        String hourStr = String.valueOf(hourOfDay);

        // Padding is for the display only; for example, 9 and 5 give "09:05".
        if (hourOfDay < 10){
            hourStr = "0" + hourStr;
        }
        if (minute < 10) {
            minuteStr = "0" + minuteStr;
        }
        String timeOfDay = hourStr + ":" + minuteStr;
        TextView textViewTime = this.activity.findViewById(R.id.textViewTime);
        textViewTime.setText(timeOfDay);
        this.activity.setHour(hourOfDay);
        this.activity.setMinute(minute);
        // Built from the unpadded numbers, so 9:05 is kept on the activity and stored in the
        // database as "9:5", unlike the displayed text.
        String timeStr = String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
        this.activity.getDb().open();

        // The record's existing alarm is cancelled before the new one is set for the same record
        // id.
        this.activity.getAlarm().cancelAlarm(this.activity.getRecordId());

        this.activity.setHour(hourOfDay);
        this.activity.setMinute(minute);
        this.activity.setTimeString(timeStr);

        this.activity.getAlarm().setAlarm(hourOfDay, minute, this.activity.getRecordId(), this.activity.getName());

        this.activity.getAlarm().rescheduleIfNeeded();
        this.activity.getDb().updateTime(this.activity.getRecordId(), hourOfDay, minute, timeStr);
        this.activity.getDb().close();

        this.activity.updateAdVisibility();
    }

}
