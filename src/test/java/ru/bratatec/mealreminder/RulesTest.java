/*
 * Pins the pure rules behind the screens: time shown in twelve- or twenty-four-hour form, today's
 * line added, replaced or blanked in a stat record, and the notification's matching way of
 * dropping that line. Two further tests grade meals against AppTest's 12:20 clock, one through the
 * main list and one by calling scheduleMeals with a fixed time. MealActivity is made with new and
 * never launched, so only its helper methods are called.
 */
package ru.bratatec.mealreminder;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ru.bratatec.mealreminder.Alarm.AlarmScheduler;
import ru.bratatec.mealreminder.Alarm.Worker.StatusFormatter;
import ru.bratatec.mealreminder.Main.MainActivity;
import ru.bratatec.mealreminder.base.MealActivity;

public class RulesTest extends AppTest {

    /**
     * A plain instance with no lifecycle run; the tests call only methods that take everything
     * they need as arguments.
     */
    private final MealActivity meals = new MealActivity();

    @Test
    public void timesShowInTwelveOrTwentyFourHourForm() {
        // The twenty-four-hour form has no leading zero on the hour. The twelve-hour form shows
        // hour 0 as 12 AM, 12 as 12 PM and 13 as 1 PM.
        assertEquals("7:05", meals.formatTime(7, 5, true));
        assertEquals("0:00", meals.formatTime(0, 0, true));
        assertEquals("12:05 AM", meals.formatTime(0, 5, false));
        assertEquals("11:59 AM", meals.formatTime(11, 59, false));
        assertEquals("12:00 PM", meals.formatTime(12, 0, false));
        assertEquals("1:30 PM", meals.formatTime(13, 30, false));
    }

    @Test
    public void todaysLineIsAddedReplacedOrBlanked() {
        String today = "5/03/2024";
        // An empty record becomes the line alone. A record without today's date gets the new line
        // put in front of it.
        assertEquals("5/03/2024 - 8:00", meals.replaceDateLine("", today, "5/03/2024 - 8:00"));
        assertEquals("5/03/2024 - 8:00\n4/03/2024 - 7:00",
                meals.replaceDateLine("4/03/2024 - 7:00", today, "5/03/2024 - 8:00"));
        // Today's line is replaced where it stands. "15/03/2024" is left alone even though it ends
        // in "5/03/2024", so the date must match the whole start of a line.
        assertEquals("4/03/2024 - 7:00\n5/03/2024 - 9:00\n15/03/2024 - 8:00",
                meals.replaceDateLine("4/03/2024 - 7:00\n5/03/2024 - 8:00\n15/03/2024 - 8:00", today, "5/03/2024 - 9:00"));

        // A lone line blanks to "". A middle line leaves an empty line, "\n\n". A first line goes
        // together with its newline.
        assertEquals("", meals.blankDateLine("5/03/2024 - 8:00", today));
        assertEquals("4/03/2024 - 7:00\n\n15/03/2024 - 8:00",
                meals.blankDateLine("4/03/2024 - 7:00\n5/03/2024 - 8:00\n15/03/2024 - 8:00", today));
        assertEquals("4/03/2024 - 7:00", meals.blankDateLine("5/03/2024 - 8:00\n4/03/2024 - 7:00", today));
    }

    @Test
    public void theNotificationDropsTodaysLineTheSameWay() {
        StatusFormatter formatter = new StatusFormatter();
        // Gives the same results as blankDateLine on these cases, and keeps "15/03/2024" for the
        // same reason.
        assertEquals("a\n\nb", formatter.formatStatus("a\n5/03/2024 - 8:00\nb", "5/03/2024"));
        assertEquals("a", formatter.formatStatus("5/03/2024 - 8:00\na", "5/03/2024"));
        assertEquals("15/03/2024 - 8:00", formatter.formatStatus("15/03/2024 - 8:00", "5/03/2024"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void theListGradesEachMealAgainstTheClockAndKeepsEatenOnes() {
        startApp();
        MealDatabase database = new MealDatabase(app);
        database.open();
        // Noon, stored as next with color 2, and Late noon, stored as missed with color 0, get the
        // new ids 6 and 7. Their stored grades are the opposite of what the clock says.
        database.insertMeal("Noon", 2, 2, 12, 0, "12:00", "Next", 1, 1, 1, "");
        database.insertMeal("Late noon", 3, 0, 12, 59, "12:59", "Missed", 1, 1, 1, "");
        // Dinner, id 5, is marked eaten although its 19:00 is still ahead.
        database.updateColor(5, 1, "Eaten");
        database.close();

        MainActivity main = open(new Intent(app, MainActivity.class), MainActivity.class);
        RecyclerView list = main.findViewById(R.id.rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.textViewMealName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textViewMealStatus)).getText());
        }
        // At 12:20, Noon at 12:00 becomes missed, Late noon at 12:59 becomes next, and eaten
        // Dinner keeps its grade; the rows stay in time order.
        assertEquals(List.of("Breakfast Missed", "Second breakfast Missed", "Noon Missed", "Late noon Next",
                "Lunch Next", "Afternoon snack Next", "Dinner Eaten"), rows);
        // The regraded colors are stored as well: 0 for Noon and 2 for Late noon.
        assertEquals("0", column(6, "color"));
        assertEquals("2", column(7, "color"));
    }

    @Test
    public void aDefaultMealAtTheCurrentMinuteCountsAsMissed() {
        MealDatabase database = new MealDatabase(app);
        database.open();
        // The time passed in is 11:00, so Second breakfast, id 2 at 11:00, falls on the current
        // minute.
        meals.scheduleMeals(app, new AlarmScheduler(app), database, Calendar.getInstance(), 11, 0);
        database.close();
        assertEquals("0", column(2, "color"));
        assertEquals("Missed", column(2, "status"));
        assertEquals("2", column(3, "color"));
        assertEquals("Next", column(3, "status"));
        // Only the meals strictly ahead of 11:00 are armed. No 0 appears, because this call sets
        // no midnight reset.
        assertEquals(List.of(3, 4, 5), armedCodes());
    }
}
