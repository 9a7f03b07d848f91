package ru.bratatec.mealreminder;

import android.app.Activity;

import ru.bratatec.mealreminder.Alarm.AlarmScheduler;

/**
 * Run on each creation of the main screen: arms the midnight alarm that resets the meals for the
 * new day.
 */
public class Startup {

    final Activity activity;

    public Startup(Activity activity){
        this.activity=activity;
    }

    public void start() {
        AlarmScheduler.scheduleMidnightAlarm(activity);
    }
}
