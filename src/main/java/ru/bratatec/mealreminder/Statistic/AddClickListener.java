package ru.bratatec.mealreminder.Statistic;

import android.view.View;

import ru.bratatec.mealreminder.Add.ImageSelectorDialog;

/**
 * Opens ImageSelectorDialog with the tag "basic", the same tag the other dialogs on this screen
 * use.
 */
final class AddClickListener implements View.OnClickListener {


    final StatisticActivity activity;

    AddClickListener(StatisticActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ImageSelectorDialog warningDialog = new ImageSelectorDialog();
        warningDialog.show(this.activity.getSupportFragmentManager(), "basic");
    }
}
