package ru.bratatec.mealreminder.Statistic;

import android.view.View;

final class OpenTimePickerListener implements View.OnClickListener {


    final StatisticActivity activity;

    OpenTimePickerListener(StatisticActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A click on the time opens the activity's time picker.
        this.activity.showTimePicker();
    }
}
