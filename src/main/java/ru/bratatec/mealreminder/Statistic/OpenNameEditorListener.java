/*
 * Opens EditNameFragment prefilled with the name currently displayed in textViewName. It also
 * passes the current record id and the activity's list of names, which go in as the suggestions
 * argument.
 */
package ru.bratatec.mealreminder.Statistic;

import android.view.View;
import android.widget.TextView;

import ru.bratatec.mealreminder.R;

/**
 * Листенер открытия диалога редактирования названия записи
 */

final class OpenNameEditorListener  implements View.OnClickListener {



    final StatisticActivity activity;

    OpenNameEditorListener(StatisticActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TextView textViewName = this.activity.findViewById(R.id.textViewName);
        String name = textViewName.getText().toString();
        EditNameFragment editNameFragment = new EditNameFragment();
        editNameFragment.setNameIdAndSuggestions(name, this.activity.getRecordId(), this.activity.getNames());
        editNameFragment.show(this.activity.getSupportFragmentManager(), "basic");
    }
}
