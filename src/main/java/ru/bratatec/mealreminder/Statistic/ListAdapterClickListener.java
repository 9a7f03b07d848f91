/*
 * Same pattern for EditDescriptionFragment: each click attaches the stored adapter to the
 * fragment's autocomplete field, replacing any adapter the field had before.
 */
package ru.bratatec.mealreminder.Statistic;

import android.view.View;
import android.widget.ArrayAdapter;

/**
 * Листенер, устанавливающий адаптер для автозаполнения
 */

final class ListAdapterClickListener implements View.OnClickListener {

    final EditDescriptionFragment owner;
    final ArrayAdapter adapter;

    ListAdapterClickListener(EditDescriptionFragment owner, ArrayAdapter adapter) {
        super();
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        owner.getAutoCompleteTextView().setAdapter(adapter);
    }
}
