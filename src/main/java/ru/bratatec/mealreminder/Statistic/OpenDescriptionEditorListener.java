/*
 * Opens EditDescriptionFragment for the record shown in StatisticActivity. The current description
 * is read from the on-screen TextView. It is handed to the new fragment together with the record
 * id and the activity's suggestion list before show is called.
 */
package ru.bratatec.mealreminder.Statistic;

import android.view.View;
import android.widget.TextView;

import ru.bratatec.mealreminder.R;

/**
 * Листенер открытия диалога редактирования подписи к записи
 */

final class OpenDescriptionEditorListener implements View.OnClickListener {



    final StatisticActivity activity;

    OpenDescriptionEditorListener(StatisticActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TextView textViewDescription = this.activity.findViewById(R.id.textViewDescription);
        String description = textViewDescription.getText().toString();
        EditDescriptionFragment editDescriptionFragment = new EditDescriptionFragment();
        editDescriptionFragment.setDescriptionIdAndSuggestions(description, this.activity.getRecordId(), this.activity.getOthers());
        editDescriptionFragment.show(this.activity.getSupportFragmentManager(), "basic");
    }
}
