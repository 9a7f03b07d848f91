/*
 * Drives the record screen that a meal's picture opens: its header, the calendar marks for today
 * and for eaten days, the single-day and whole-record dialogs, edits of name, description, picture
 * and time, deletion behind a question, and editors that survive a recreate. openLunch writes
 * Lunch's record and description straight into the database before the tap, so the screen opens on
 * known data. cell, mark and tap walk the calendar widget's views and reach its day cells by class
 * name and reflection. edit, together with the helpers borrowed from AddMealTest, drives the
 * "basic" dialog fragment that every editor and day entry uses.
 */
package ru.bratatec.mealreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.bratatec.mealreminder.AddMealTest.armed;
import static ru.bratatec.mealreminder.AddMealTest.basicDialog;
import static ru.bratatec.mealreminder.AddMealTest.click;
import static ru.bratatec.mealreminder.AddMealTest.pickTime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.bratatec.mealreminder.Main.MainActivity;
import ru.bratatec.mealreminder.Statistic.StatisticActivity;

public class MealRecordTest extends AppTest {

    /**
     * Two lines, newest first, each "d/MM/yyyy - H:mm" and each ending in a newline. They mark 5
     * January 2024 and 28 December 2023, and the whole-record dialog must show this string
     * exactly.
     */
    private static final String RECORD = "5/01/2024 - 13:05\n28/12/2023 - 13:10\n";

    /**
     * Starts the app, gives Lunch (id 3) a record and, if not null, a description, and opens its
     * record screen by tapping its picture in the list.
     */
    private StatisticActivity openLunch(String record, String description) {
        MainActivity main = startApp();
        MealDatabase database = new MealDatabase(app);
        database.open();
        // Color 2 with status "Next" keeps Lunch graded as ahead, while the stat column gets the
        // record.
        database.updateColorStat(3, 2, record, "Next");
        if (description != null) {
            database.updateOther(3, description);
        }
        database.close();
        RecyclerView list = main.findViewById(R.id.rv);
        // Row 2 is Lunch. The picture inside the row opens the record screen, which a tap on the
        // row does not do.
        list.getChildAt(2).findViewById(R.id.imageViewMeal).performClick();
        ShadowLooper.idleMainLooper();
        return next(main, StatisticActivity.class);
    }

    private static String text(StatisticActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The drawable resource an image view shows, or a day cell's mark; 0 for none. */
    private static int resource(Drawable drawable) {
        // The shadow keeps the resource id a drawable was loaded from, so marks and pictures
        // compare against R.drawable constants.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** The calendar's cell for a day, after paging the calendar to the day's month. */
    private static View cell(StatisticActivity screen, CalendarDay day) throws Exception {
        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        // The calendar is paged to the day's month first, so that the wanted cell is among the
        // views being shown.
        calendar.setCurrentDate(day);
        ShadowLooper.idleMainLooper();
        // A depth-first walk with a stack, so views nested at any depth inside the calendar are
        // reached.
        Deque<View> views = new ArrayDeque<>();
        views.push(calendar);
        while (!views.isEmpty()) {
            View view = views.pop();
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.push(((ViewGroup) view).getChildAt(i));
                }
            } else if (view.getClass().getSimpleName().equals("DayView") && view.getVisibility() == View.VISIBLE) {
                // getDate is called by reflection because the cell's class is only known at run
                // time.
                Method date = view.getClass().getMethod("getDate");
                date.setAccessible(true);
                if (day.equals(date.invoke(view))) {
                    return view;
                }
            }
        }
        // Reached only when no visible cell in the paged month holds the date.
        throw new AssertionError("no cell for " + day);
    }

    private static int mark(StatisticActivity screen, CalendarDay day) throws Exception {
        View cell = cell(screen, day);
        // The day's mark sits in the cell's private customBackground field, which gives 0 through
        // resource when the day has no mark.
        Field background = cell.getClass().getDeclaredField("customBackground");
        background.setAccessible(true);
        return resource((Drawable) background.get(cell));
    }

    /** Taps a day on the calendar; returns the entry its dialog shows (then closed), or null if none shows. */
    private static String tap(StatisticActivity screen, CalendarDay day) throws Exception {
        cell(screen, day).performClick();
        ShadowLooper.idleMainLooper();
        // The day dialog is the fragment tagged "basic". If no such fragment appears, the tapped
        // day has no entry.
        if (screen.getSupportFragmentManager().findFragmentByTag("basic") == null) {
            return null;
        }
        Dialog dialog = basicDialog(screen);
        String entry = ((TextView) dialog.findViewById(R.id.textViewDialogCom)).getText().toString();
        // Pressing OK closes the dialog, so the next tap cannot find this one still open.
        dialog.findViewById(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper();
        return entry;
    }

    /** Opens the screen's dialog editor from a label, types a text and presses its OK. */
    private static void edit(StatisticActivity screen, int label, String typed) {
        // The tap on the label opens the "basic" editor, whose text field is then filled directly,
        // as typing would.
        click(screen, label);
        Dialog dialog = basicDialog(screen);
        ((TextView) dialog.findViewById(R.id.autoCompleteTextView)).setText(typed);
        dialog.findViewById(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMealsPictureOpensItsRecordWithTodayAndEatenDaysMarked() throws Exception {
        StatisticActivity record = openLunch(RECORD, null);
        assertEquals("Lunch 13:00 Description", text(record, R.id.textViewName) + " "
                + text(record, R.id.textViewTime) + " " + text(record, R.id.textViewDescription));
        // img_9 is the picture Lunch shows when nothing else is set.
        assertEquals(R.drawable.img_9, resource(((ImageView) record.findViewById(R.id.imageButton)).getDrawable()));
        // Today has its own mark, day_calendar2. Days with a record line get day_calendar1, and 6
        // January 2024, with no line, gets none.
        assertEquals(R.drawable.day_calendar2, mark(record, CalendarDay.today()));
        assertEquals(R.drawable.day_calendar1, mark(record, CalendarDay.from(2024, 0, 5)));
        assertEquals(R.drawable.day_calendar1, mark(record, CalendarDay.from(2023, 11, 28)));
        assertEquals(0, mark(record, CalendarDay.from(2024, 0, 6)));
    }

    @Test
    public void nameDescriptionPictureAndTimeEditsAreSaved() {
        // Starts from an empty record, so no calendar line is involved.
        StatisticActivity record = openLunch("", null);
        edit(record, R.id.textViewName, "Brunch");
        edit(record, R.id.textViewDescription, "Soup");
        click(record, R.id.imageButton);
        // Picking img7 stores 7 in the img column.
        basicDialog(record).findViewById(R.id.img7).performClick();
        ShadowLooper.idleMainLooper();
        // The new time is saved to mHour and mMinute, and Lunch's alarm is armed again for 14:30.
        pickTime(record, 14, 30);
        assertEquals("Brunch 14:30 Soup", text(record, R.id.textViewName) + " "
                + text(record, R.id.textViewTime) + " " + text(record, R.id.textViewDescription));
        assertEquals("Brunch Soup 7 14 30", column(3, "name") + " " + column(3, "other") + " "
                + column(3, "img") + " " + column(3, "mHour") + " " + column(3, "mMinute"));
        assertEquals("14:30", armed(app, 3));
    }

    @Test
    public void aMarkedDayShowsItsEntryAndTheMenuShowsTheWholeRecord() throws Exception {
        StatisticActivity record = openLunch(RECORD, null);
        // A day dialog shows that day's line alone, with no trailing newline, while the
        // whole-record menu shows the stored text with its final newline.
        assertEquals("5/01/2024 - 13:05", tap(record, CalendarDay.from(2024, 0, 5)));
        shadowOf(record).clickMenuItem(R.id.alllist);
        ShadowLooper.idleMainLooper();
        assertEquals(RECORD, ((TextView) basicDialog(record).findViewById(R.id.textViewDialogCom)).getText().toString());
    }

    @Test
    public void deleteAsksFirstAndYesDeletesTheMealAndItsAlarm() {
        StatisticActivity record = openLunch("", null);
        shadowOf(record).clickMenuItem(R.id.del);
        ShadowLooper.idleMainLooper();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this record?", shadowOf(ask).getMessage().toString());
        // No keeps the row and the 13:00 alarm, and the screen stays open because no activity is
        // started.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Lunch", column(3, "name"));
        assertEquals("13:00", armed(app, 3));
        assertNull(shadowOf(record).getNextStartedActivity());

        shadowOf(record).clickMenuItem(R.id.del);
        ShadowLooper.idleMainLooper();
        // Yes removes both the row and the alarm, then hands back to the main screen, which next
        // asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(column(3, "name"));
        assertNull(armed(app, 3));
        next(record, MainActivity.class);
    }

    @Test
    public void aDayMapsToItsRecordLineByItsOneBasedMonth() throws Exception {
        // the widget counts months from 0: December is 11, February 1
        StatisticActivity record = openLunch(RECORD, null);
        // CalendarDay month 11 plus one gives 12, which finds the line "28/12/2023 - 13:10".
        assertEquals("28/12/2023 - 13:10", tap(record, CalendarDay.from(2023, 11, 28)));
        // Month 1 is February, so the date is "5/02/2024" and has no line. Had the month been used
        // zero-based, this tap would have matched the "5/01/2024" line.
        assertNull(tap(record, CalendarDay.from(2024, 1, 5)));
    }

    @Test
    public void anEmptyDescriptionShowsThePlaceholderAndClearsTheSavedOne() {
        StatisticActivity record = openLunch("", "Porridge");
        // A saved description shows in place of the "Description" placeholder.
        assertEquals("Porridge", text(record, R.id.textViewDescription));
        edit(record, R.id.textViewDescription, "");
        assertEquals("Description", text(record, R.id.textViewDescription));
        assertEquals("", column(3, "other"));
    }

    @Test
    public void theNameAndDescriptionEditorsOutliveARotation() {
        MainActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.rv);
        list.getChildAt(2).findViewById(R.id.imageViewMeal).performClick();
        ShadowLooper.idleMainLooper();
        // The screen is built by hand from the intent the tap started, so that its controller can
        // recreate it.
        ActivityController<StatisticActivity> screen = Robolectric.buildActivity(StatisticActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        click(screen.get(), R.id.textViewName);
        // The screen is recreated while the name editor is open. The rebuilt screen must still
        // show a "basic" dialog filled with the current name.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        Dialog name = basicDialog(screen.get());
        assertEquals("Lunch", ((TextView) name.findViewById(R.id.autoCompleteTextView)).getText().toString());
        name.findViewById(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper();
        click(screen.get(), R.id.textViewDescription);
        screen.recreate();
        ShadowLooper.idleMainLooper();
        Dialog description = basicDialog(screen.get());
        ((TextView) description.findViewById(R.id.autoCompleteTextView)).setText("Soup");
        description.findViewById(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Lunch Soup", column(3, "name") + " " + column(3, "other"));
    }
}
