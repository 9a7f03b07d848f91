package ru.bratatec.mealreminder.Add;

import android.view.View;

import ru.bratatec.mealreminder.Statistic.EditDescriptionFragment;

class ShowStatisticListener implements View.OnClickListener {

    final AddActivity activity;

    ShowStatisticListener(AddActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the label text and activity.mealId. That is the last stored meal's ID read in
        // onCreate (0 if none), not an ID for the meal being added.
        String text = activity.descriptionView.getText().toString();

        EditDescriptionFragment ediTextFragment = new EditDescriptionFragment();
        ediTextFragment.setDescriptionAndId(text, activity.mealId);
        ediTextFragment.show(activity.getSupportFragmentManager(), "basic");

    }
}
