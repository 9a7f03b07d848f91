package ru.bratatec.mealreminder.Statistic;

import android.view.View;

/**
 * Листенер закрытия дилога
 */

final class DialogCloseListener  implements View.OnClickListener {



    /**
     * Listener for closing the name editor. Clicking calls owner.dismiss().
     */
    final EditNameFragment owner;

    DialogCloseListener(EditNameFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
    }
}
