/*
 * Robolectric tests of adding a meal through AddActivity. The helpers click and idle, fetch the
 * dialog under the shared "basic" tag, set a time through the screen's picker and find the alarm
 * armed for a meal id. The tests read saved rows through column. The starting meals fill ids 1 to
 * 5, so new meals take ids 6 and up.
 */
package ru.bratatec.mealreminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.bratatec.mealreminder.Add.AddActivity;
import ru.bratatec.mealreminder.Alarm.AlarmReceiver;
import ru.bratatec.mealreminder.Main.MainActivity;

public class AddMealTest extends AppTest {

    /** Clicks a view, then lets the main looper run what the click posted. */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The dialog of the fragment the screen shows under the app's tag "basic". */
    static Dialog basicDialog(FragmentActivity screen) {
        // Throws when no fragment is under "basic", so callers open the dialog with click first.
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("basic")).getDialog();
    }

    /** Opens the time picker from the screen's time label and sets a time with its OK button. */
    static void pickTime(Activity screen, int hour, int minute) {
        click(screen, R.id.textViewTime);
        // The click has just shown the picker, so it is the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button delivers the picked time to the screen's listener, while updateTime
        // alone changes only the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The time, "H:mm", of the meal alarm armed for a meal id, or null when none is armed. */
    static String armed(Context app, long id) {
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Meal alarms are told apart by the receiver class and a request code equal to the
            // meal id; the first match wins.
            if (intent.getComponent().getClassName().equals(AlarmReceiver.class.getName())
                    && shadowOf(alarm.operation).getRequestCode() == id) {
                // Formatted in the default time zone without a leading zero on the hour, so 21:30
                // reads "21:30" and 9:05 reads "9:05".
                return new SimpleDateFormat("H:mm").format(new Date(alarm.getTriggerAtMs()));
            }
        }
        return null;
    }

    @Test
    public void theAddScreenSavesTheMealArmsItsAlarmAndReturnsToTheList() {
        MainActivity main = startApp();
        click(main, R.id.fab);
        AddActivity add = next(main, AddActivity.class);
        ((TextView) add.findViewById(R.id.editTextName)).setText("Supper");
        click(add, R.id.imageButton);
        basicDialog(add).findViewById(R.id.img5).performClick();
        ShadowLooper.idleMainLooper();
        pickTime(add, 21, 30);
        assertEquals("21:30", ((TextView) add.findViewById(R.id.textViewTime)).getText().toString());
        click(add, R.id.textViewDescription);
        Dialog description = basicDialog(add);
        ((TextView) description.findViewById(R.id.autoCompleteTextView)).setText("Soup");
        description.findViewById(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Soup", ((TextView) add.findViewById(R.id.textViewDescription)).getText().toString());

        click(add, R.id.fab);
        // Row 6 is the new meal: picture 5 from img5, the hour and minute stored apart and also
        // joined as the time text, and the description in the other column.
        assertEquals("Supper 5 21 30 21:30 Soup", column(6, "name") + " " + column(6, "img") + " "
                + column(6, "mHour") + " " + column(6, "mMinute") + " " + column(6, "time") + " " + column(6, "other"));
        assertEquals("21:30", armed(app, 6));
        MainActivity list = next(add, MainActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv);
        assertEquals(6, rows.getAdapter().getItemCount());
        // Only laid-out rows have holders, so the list scrolls to the sixth row and idles before
        // reading it; the new meal is the latest in the day and sorts last.
        rows.scrollToPosition(5);
        ShadowLooper.idleMainLooper();
        View last = rows.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("Supper 21:30", ((TextView) last.findViewById(R.id.textViewMealName)).getText() + " "
                + ((TextView) last.findViewById(R.id.textViewMealTime)).getText());
    }

    /** Adds a meal at a time from the main screen's button and reads back its status and alarm. */
    private String add(MainActivity main, long id, int hour, int minute) {
        click(main, R.id.fab);
        AddActivity add = next(main, AddActivity.class);
        pickTime(add, hour, minute);
        click(add, R.id.fab);
        return column(id, "color") + " " + column(id, "status") + " " + armed(app, id);
    }

    @Test
    public void savingSetsTheStatusFromTheTimeTheScreenOpened() {
        // the clock reads 12:20
        MainActivity main = startApp();
        // At 12:20, a 9:00 meal and one at exactly 12:20 both save as missed with color 0 and no
        // alarm, so a time equal to now counts as past. A 12:50 meal saves as next with color 2
        // and an alarm at 12:50.
        assertEquals("0 Missed null", add(main, 6, 9, 0));
        assertEquals("0 Missed null", add(main, 7, 12, 20));
        assertEquals("2 Next 12:50", add(main, 8, 12, 50));
    }
}
