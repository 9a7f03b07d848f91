/*
 * Click handler that shows a new ImageSelectorDialog over StatisticActivity without passing it any
 * record data; the activity is used only for its fragment manager.
 */
package ru.bratatec.mealreminder.Statistic;

import android.view.View;

import ru.bratatec.mealreminder.Add.ImageSelectorDialog;

final class OpenImageDialogListener implements View.OnClickListener {


    final StatisticActivity activity;

    OpenImageDialogListener(StatisticActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ImageSelectorDialog imageDialog = new ImageSelectorDialog();
        imageDialog.show(this.activity.getSupportFragmentManager(), "basic");
    }
}
