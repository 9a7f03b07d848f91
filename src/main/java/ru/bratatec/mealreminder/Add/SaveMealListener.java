package ru.bratatec.mealreminder.Add;

import android.view.View;

// button to save data
class SaveMealListener implements View.OnClickListener {

    final AddActivity activity;

    SaveMealListener(AddActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {

        // saveMeal saves and starts MainActivity before showAdIfAllowed runs.
        activity.saveMeal(); // database insert and return to Main Activity
        activity.showAdIfAllowed(true); // showAd method with a fixed parameter
    }
}
