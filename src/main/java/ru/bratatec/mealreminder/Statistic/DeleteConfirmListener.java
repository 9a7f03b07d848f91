/*
 * Runs when the user confirms deleting a record: it removes the record from the database, cancels
 * its alarm, shows a toast and returns to MainActivity. It reaches the activity through the
 * DeleteAlertBuilder that created it.
 */
package ru.bratatec.mealreminder.Statistic;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import ru.bratatec.mealreminder.Main.MainActivity;
import ru.bratatec.mealreminder.R;

/**
 * Обработчик подтверждения удаления записи
 */

final class DeleteConfirmListener  extends Lambda implements Function1 {


    final DeleteAlertBuilder parent;

    DeleteConfirmListener(DeleteAlertBuilder parent) {
        super(1);
        this.parent = parent;
    }

    @Override
    public Object invoke(Object dialog){
        onConfirm((DialogInterface)dialog);
        return Unit.INSTANCE;
    }

    public final void onConfirm(DialogInterface it){
        // The database is opened before the delete and closed only after MainActivity has been
        // started, so all database work stays inside the open/close pair. The alarm is cancelled
        // using the same record id.
        this.parent.activity.getDb().open();
        this.parent.activity.getDb().deleteMeal(this.parent.activity.getRecordId());
        this.parent.activity.getAlarm().cancelAlarm(this.parent.activity.getRecordId());

        Toast.makeText(this.parent.activity.getApplicationContext(),
                R.string.entry_del, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this.parent.activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.parent.activity.startActivity(intent);
        this.parent.activity.getDb().close();
    }

    }
