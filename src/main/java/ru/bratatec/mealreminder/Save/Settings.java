/*
 * Shows the preference screen from R.xml.settings. When the screen is destroyed, it starts
 * MainActivity if the ONE_DAY value or the 24-hour flag changed while the screen was open.
 */
package ru.bratatec.mealreminder.Save;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import ru.bratatec.mealreminder.Main.MainActivity;
import ru.bratatec.mealreminder.R;

/**
 * Активити настроек
 */

public class Settings extends PreferenceActivity {
    int oneDayValue;
    boolean use24HourFormat;
    SharedPreferences preferences;


    public void returnToMain(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both values are captured before the screen inflates so onDestroy can compare them with
        // what the user left. ONE_DAY is stored as a string, and a non-numeric value makes
        // Integer.valueOf throw.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        oneDayValue = Integer.valueOf(preferences.getString("ONE_DAY", "1"));
        use24HourFormat = preferences.getBoolean("hour24h", true);
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }


    @Override
    protected void onDestroy() {

        int oneDayValueNow = Integer.valueOf(preferences.getString("ONE_DAY", "1"));
        boolean use24HourFormatNow = preferences.getBoolean("hour24h", true);

        if (oneDayValue != oneDayValueNow){returnToMain();}
        if (use24HourFormat != use24HourFormatNow){returnToMain();}

        super.onDestroy();
    }

}
