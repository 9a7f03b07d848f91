/*
 * Shared handler for the no button of the delete confirmation. Invoking it casts the argument to
 * DialogInterface and does nothing else, returning Unit.
 */
package ru.bratatec.mealreminder.Statistic;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Обработчик отказа от удаления записи
 */

final class NoOpDialogListener extends Lambda implements Function1 {

    public static final NoOpDialogListener instance;



    NoOpDialogListener() {
        super(1);
    }

    @Override
    public Object invoke(Object dialog) {
       onCancel((DialogInterface)dialog);
        return Unit.INSTANCE;
    }

    public final void onCancel(DialogInterface it) {
    }

    static {
        // Built once when the class loads and reused by each DeleteAlertBuilder for its no button.
        instance = new NoOpDialogListener();
    }



}
