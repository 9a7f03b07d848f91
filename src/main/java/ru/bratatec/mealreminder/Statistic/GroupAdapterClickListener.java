/*
 * On click, attaches the adapter supplied at construction to the EditNameFragment's autocomplete
 * field; the same adapter instance is set again on every click.
 */
package ru.bratatec.mealreminder.Statistic;

import android.view.View;
import android.widget.ArrayAdapter;

/**
 * Листенер, устанавливающий адаптер для автозаполнения
 */

final class GroupAdapterClickListener implements View.OnClickListener {



    final EditNameFragment owner;
    final ArrayAdapter adapter;

    GroupAdapterClickListener(EditNameFragment owner, ArrayAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        owner.getAutoCompleteTextView().setAdapter(adapter);
    }
}
