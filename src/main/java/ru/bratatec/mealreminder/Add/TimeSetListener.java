package ru.bratatec.mealreminder.Add;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Receives the time picked in the dialog opened by showTimePicker.
 */
class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final AddActivity activity;

    TimeSetListener(AddActivity activity){
        this.activity=activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfDay) {

        String timeOfDay = activity.formatTime(hourOfDay, minuteOfDay, activity.use24Hour);
        activity.timeView.setText(timeOfDay);
        // Only the label, these two fields and the saved time text change here. saveMeal reads the
        // fields when saving.
        activity.hour = hourOfDay;
        activity.minute = minuteOfDay;
        activity.timeText = hourOfDay + ":" + (minuteOfDay < 10 ? "0" + minuteOfDay : String.valueOf(minuteOfDay));
    }
}
