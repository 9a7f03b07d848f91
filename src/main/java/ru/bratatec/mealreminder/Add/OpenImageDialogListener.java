/*
 * Opens a new ImageSelectorDialog with the tag "basic" on each picture tap; the dialog reports its
 * choice back to AddActivity.
 */
package ru.bratatec.mealreminder.Add;

import android.view.View;

class OpenImageDialogListener implements View.OnClickListener {

    final AddActivity activity;

    OpenImageDialogListener(AddActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        new ImageSelectorDialog().show(activity.getSupportFragmentManager(), "basic");

    }
}
