/*
 * Click handler that CommentDialogFragment wires to its OK button; it keeps a reference to that
 * one dialog instance, so a click closes exactly the dialog that created it.
 */
package ru.bratatec.mealreminder.Statistic;

import android.view.View;

/**
 * Закрытие окошка
 */

class CommentDialogOkListener implements View.OnClickListener {
        /**
         * Clicking OK calls owner.dismiss().
         */
        final CommentDialogFragment owner;

        CommentDialogOkListener(CommentDialogFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view){
            owner.dismiss();
        }


}
