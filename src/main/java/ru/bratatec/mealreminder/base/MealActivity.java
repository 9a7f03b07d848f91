/*
 * Shared helpers for meal screens. They format times, edit newline-separated statistic text keyed
 * by the first word of each line, and set up the five default meals with their alarms.
 */
package ru.bratatec.mealreminder.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.Calendar;
import java.util.List;

import ru.bratatec.mealreminder.Alarm.AlarmScheduler;
import ru.bratatec.mealreminder.MealDatabase;
import ru.bratatec.mealreminder.R;

public class MealActivity extends AppCompatActivity {



    /**
     * Minutes are padded to two digits but hours are not, so 9,5 gives "9:05" in 24-hour mode.
     */
    public final String formatTime(int hour, int minute, boolean _24hour){

        String min;
        String hst;

        if(_24hour) {
            if (minute < 10) min = "0" + String.valueOf(minute);
            else min = String.valueOf(minute);
            hst = String.valueOf(hour)+":"+ min;
        }
        else{
            String m;
            int h;
            // 12-hour mode maps 0 to 12 AM, 12 to 12 PM and 13-23 to 1-11 PM, so 15,7 gives "3:07
            // PM".
            if (hour >= 12){
                if (hour != 12) h = hour - 12;
                else h = hour;
                m = " PM";
            }
            else{
                if (hour != 0) h = hour;
                else h = 12;
                m = " AM";
            }
            if (minute < 10) min = "0" + String.valueOf(minute);
            else min = String.valueOf(minute);
            hst = String.valueOf(h)+":"+ min;
            hst += m;
        }
        return hst;
    }
    /**
     * Blanks each line whose text before its first space (the whole line if it has no space)
     * equals date, then joins the lines again.
     */
    public final String blankDateLine(String textStat, String date){
        List<String> list = CollectionsKt.toMutableList(StringsKt.split(textStat, new String[]{"\n"}, false, 0));
        int len = list.size();
        String str = "";
        for(int i = 0; i< len;i++){
            if(StringsKt.substringBefore(list.get(i), " ", list.get(i)).equals(date)){
                list.set(i, "");
            }
            // Empty lines before any text are dropped, while later ones stay. With date X, "X
            // 1\na" gives "a", "a\nX 1\nb" gives "a\n\nb", and "a\nX 1" gives "a\n".
            if(!str.equals("")) str+="\n";
            if(str.equals("")) str = list.get(i);
            else str += list.get(i);

        }
        return str;
    }



    /**
     * Replaces each line keyed by date with dateTime, or puts dateTime before the untouched text
     * if no line matches. "A 1\nB 2" with date B and dateTime "B 3" gives "A 1\nB 3"; with date C
     * and "C 4" it gives "C 4\nA 1\nB 2".
     */
    public final String replaceDateLine(String textStat, String date, String dateTime){
        List<String> list = CollectionsKt.toMutableList(StringsKt.split(textStat, new String[]{"\n"}, false, 0));
        int len = list.size();

        String str = "";
        boolean replace = false;
        for(int i = 0; i < len; ++i) {
            if(StringsKt.substringBefore(list.get(i), " ", list.get(i)).equals(date)){
                list.set(i, dateTime);
                replace = true;
            }
            // Leading empty lines are skipped, because the join starts only once str holds text.
            if(!str.equals("")) {

                str = str + "\n" + list.get(i);
            }
            if(str.equals("")) str = list.get(i);

        }
        // No line for this date yet: put the new one in front
        if(!replace){
            str = dateTime+ "\n" + textStat;
        }


        // Empty input returns dateTime alone instead of dateTime followed by a newline.
        if(textStat.equals(""))
            return dateTime;
        else return str;
    }

    /**
     * Schedules an alarm for each default meal later than mHour:mMinute and inserts all five meals
     * into the database with their status.
     */
    public final void scheduleMeals(Context context, AlarmScheduler alarm, MealDatabase db, Calendar calendar, int mHour, int mMinute) {
        // Each row holds twelve values in this order: name, image, color, hour, minute, time,
        // status, alarm info, vibration, sound, stat and ID. The code below reads them by index.
        String[][] startString = new String[][]{{context.getString(R.string.meal1_name), context.getString(R.string.meal1_img), context.getString(R.string.meal1_color), context.getString(R.string.meal1_hour), context.getString(R.string.meal1_minut), context.getString(R.string.meal1_time),
                context.getString(R.string.meal1_status), context.getString(R.string.meal1_alarmInfo), context.getString(R.string.meal1_vibro), context.getString(R.string.meal1_sound), context.getString(R.string.meal1_stat),context.getString(R.string.meal_id1)},
                {context.getString(R.string.meal2_name), context.getString(R.string.meal2_img), context.getString(R.string.meal2_color), context.getString(R.string.meal2_hour), context.getString(R.string.meal2_minut), context.getString(R.string.meal2_time)
                        , context.getString(R.string.meal2_status), context.getString(R.string.meal2_alarmInfo), context.getString(R.string.meal2_vibro), context.getString(R.string.meal2_sound), context.getString(R.string.meal2_stat),context.getString(R.string.meal_id2)},
                {context.getString(R.string.meal3_name), context.getString(R.string.meal3_img), context.getString(R.string.meal3_color), context.getString(R.string.meal3_hour), context.getString(R.string.meal3_minut), context.getString(R.string.meal3_time),
                        context.getString(R.string.meal3_status), context.getString(R.string.meal3_alarmInfo), context.getString(R.string.meal3_vibro), context.getString(R.string.meal3_sound), context.getString(R.string.meal3_stat),context.getString(R.string.meal_id3)},
                {context.getString(R.string.meal4_name), context.getString(R.string.meal4_img), context.getString(R.string.meal4_color), context.getString(R.string.meal4_hour), context.getString(R.string.meal4_minut), context.getString(R.string.meal4_time),
                        context.getString(R.string.meal4_status), context.getString(R.string.meal4_alarmInfo), context.getString(R.string.meal4_vibro), context.getString(R.string.meal4_sound), context.getString(R.string.meal4_stat),context.getString(R.string.meal_id4)},
                {context.getString(R.string.meal5_name), context.getString(R.string.meal5_img), context.getString(R.string.meal5_color), context.getString(R.string.meal5_hour), context.getString(R.string.meal5_minut), context.getString(R.string.meal5_time),
                        context.getString(R.string.meal5_status), context.getString(R.string.meal5_alarmInfo), context.getString(R.string.meal5_vibro), context.getString(R.string.meal5_sound), context.getString(R.string.meal5_stat),context.getString(R.string.meal_id5)}
        };

        int nextMeal = 0;
        long mealId;
        int hour;
        int minute;
        String name;
        String stat = "";
        for(int i = 0; i < 5; ++i) { //Meal items
            // A non-numeric resource throws NumberFormatException and stops the loop, leaving
            // earlier meals already inserted.
            mealId = Long.parseLong(startString[i][11]);
            hour = Integer.valueOf(startString[i][3]);
            minute = Integer.valueOf(startString[i][4]);
            name = startString[i][0];
            // A meal counts as upcoming only if it is strictly later than the given time. At
            // 13:30, a meal at 13:45 gets an alarm and nextMeal 2, while one at 13:30 gets
            // nextMeal 0 and the missed status.
            if (hour == mHour && mMinute < minute || hour > mHour) {
                alarm.setAlarm(hour, minute, mealId, name);
                alarm.scheduleAlarm();
                nextMeal = 2;
                stat = context.getString(R.string.meal_status_next);
            } else if (hour == mHour && mMinute >= minute || hour < mHour) {
                nextMeal = 0;
                stat = context.getString(R.string.meal_status_missed);
            }

            // The image, alarm info, vibration and sound strings are parsed as integers, and the
            // last column is stored empty.
            db.insertMeal(startString[i][0], Integer.valueOf(startString[i][1]), nextMeal, Integer.valueOf(startString[i][3]), Integer.valueOf(startString[i][4]), startString[i][5], stat, Integer.valueOf(startString[i][7]).intValue(), Integer.valueOf(startString[i][8]), Integer.valueOf(startString[i][9]), "");
        }

    }
}
