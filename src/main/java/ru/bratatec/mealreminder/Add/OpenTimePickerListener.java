/*
 * Forwards a tap on the time label to AddActivity.showTimePicker, which opens the picker.
 */
package ru.bratatec.mealreminder.Add;

import android.view.View;

class OpenTimePickerListener implements View.OnClickListener {

    final AddActivity activity;

    OpenTimePickerListener(AddActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.showTimePicker();

    }
}
