package ru.bratatec.mealreminder;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

/**
 * Initialises WorkManager when the app starts, since the alarms and screens call
 * WorkManager.getInstance() with no context and this manifest has no startup provider for it.
 */
public class MealReminderApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        WorkManager.initialize(this, new Configuration.Builder().build());
    }
}
