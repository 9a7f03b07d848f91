/*
 * Opens an EditDescriptionFragment when the description is tapped. It passes the label's current
 * text and the activity's mealId, the last row's _id from onCreate, and shows the fragment with
 * the tag "basic".
 */
package ru.bratatec.mealreminder.Add;

import android.view.View;

import ru.bratatec.mealreminder.Statistic.EditDescriptionFragment;

class OpenDescriptionEditorListener implements View.OnClickListener {

    final AddActivity activity;

    OpenDescriptionEditorListener(AddActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.descriptionView.getText().toString();

        EditDescriptionFragment descriptionFragment = new EditDescriptionFragment();
        descriptionFragment.setDescriptionAndId(text, activity.mealId);
        descriptionFragment.show(activity.getSupportFragmentManager(), "basic");

    }
}
