/*
 * Function object passed to an Anko alert. When invoked with the AlertBuilder, it adds a yes
 * button that runs DeleteConfirmListener and a no button backed by the shared do-nothing handler.
 */
package ru.bratatec.mealreminder.Statistic;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AlertBuilder;

/**
 * Настройка кнопок окна подтверждения удаления записи
 */

final class DeleteAlertBuilder extends Lambda implements Function1 {

    final StatisticActivity activity;



    DeleteAlertBuilder(StatisticActivity activity) {
        // The 1 passed to Lambda is its arity, matching the single builder argument that invoke
        // receives.
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object builder) {
        buildAlert((AlertBuilder)builder);
        return Unit.INSTANCE;

    }

    public final void buildAlert(AlertBuilder<? extends DialogInterface> builder) {

        builder.positiveButton(android.R.string.yes, new DeleteConfirmListener(this));
        builder.negativeButton(android.R.string.no, NoOpDialogListener.instance);

    }

}
