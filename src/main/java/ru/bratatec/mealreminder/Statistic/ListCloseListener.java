package ru.bratatec.mealreminder.Statistic;

import android.view.View;

/**
 * Листенер закрытия диалога редактирования описания записи
 */

final class ListCloseListener implements View.OnClickListener {
    /**
     * Listener for closing the description editor. Clicking calls owner.dismiss().
     */
    final EditDescriptionFragment owner;

    ListCloseListener(EditDescriptionFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
    }
}
