/*
 * Shows one meal's alarm screen. onCreate loads the meal row named by the intent's id into the
 * views and starts the signal. Each of the three buttons writes an outcome or re-arms the alarm,
 * then stops the signal and closes the screen. The database opened in onCreate stays open for the
 * clicks and is closed in onDestroy. startSignal is protected so a subclass can replace it;
 * stopSignal only touches what startSignal created.
 */
package ru.bratatec.mealreminder.Complete;

import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.bratatec.mealreminder.Alarm.AlarmScheduler;
import ru.bratatec.mealreminder.MealDatabase;
import ru.bratatec.mealreminder.R;
import ru.bratatec.mealreminder.Save.AppPreferences;
import ru.bratatec.mealreminder.base.MealActivity;

/**
 * Opened when a meal's alarm fires (Long extra "id"). It rings and vibrates as set while shown,
 * and records the meal eaten, snoozes it 5 minutes or records it missed.
 */
public class CompletedActivity extends MealActivity implements View.OnClickListener {

    private MealDatabase database;
    private AppPreferences preferences;
    private long mealId;
    private String mealName;
    /**
     * The meal's stat column, its record lines, kept from onCreate so a click can rewrite today's
     * line in it.
     */
    private String textStat;

    /**
     * Both stay null unless startSignal created them, and stopSignal checks exactly that.
     */
    private Ringtone ringtone;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed);

        preferences = new AppPreferences(this);
        mealId = getIntent().getLongExtra("id", 0);

        database = new MealDatabase(this);
        database.open();
        Cursor cursor = database.getMeal(mealId);
        // When no row matches the id, the views keep their layout values and mealName and textStat
        // stay null.
        if (cursor.moveToFirst()) {
            mealName = cursor.getString(cursor.getColumnIndex("name"));
            textStat = cursor.getString(cursor.getColumnIndex("stat"));
            // img is a picture number resolved as a drawable by name, so 5 selects img_5.
            int img = cursor.getInt(cursor.getColumnIndex("img"));
            int hour = cursor.getInt(cursor.getColumnIndex("mHour"));
            int minute = cursor.getInt(cursor.getColumnIndex("mMinute"));

            ((TextView) findViewById(R.id.textViewName)).setText(mealName);
            ((TextView) findViewById(R.id.textViewTime)).setText(formatTime(hour, minute, preferences.isHour24h()));
            ((ImageView) findViewById(R.id.imageViewMeal)).setImageResource(
                    getResources().getIdentifier("img_" + img, "drawable", getPackageName()));
        }
        cursor.close();

        findViewById(R.id.buttonEaten).setOnClickListener(this);
        findViewById(R.id.buttonLater).setOnClickListener(this);
        findViewById(R.id.buttonSkip).setOnClickListener(this);

        startSignal();
    }

    /**
     * The alarm sound named in the settings ("default ringtone" is the default alarm sound) and
     * vibration, each if it is on.
     */
    protected void startSignal() {
        if (preferences.isRingtoneOn()) {
            String sound = preferences.getRingtoneAlarm();
            Uri uri = sound.equals("default ringtone")
                    ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : Uri.parse(sound);
            // getRingtone returns null when it can't resolve the uri, and the sound is then
            // skipped.
            ringtone = RingtoneManager.getRingtone(this, uri);
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (preferences.isVibrate()) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Pattern of no delay, 500 ms on and 1000 ms off; repeat index 0 loops it until cancel
            // is called.
            vibrator.vibrate(new long[]{0, 500, 1000}, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Today's line in the meal's record, as MainActivity.updateMealStatus writes it.
        String currentDate = new SimpleDateFormat("d/MM/yyyy").format(Calendar.getInstance().getTime());

        // Eaten stores color 1 with a line for today carrying the current time. Skip stores color
        // 0 and blanks today's line. Later leaves the row as it is and only re-arms the alarm.
        // Every branch then stops the signal and closes the screen.
        switch (v.getId()) {
            case R.id.buttonEaten:
                Calendar calendar = Calendar.getInstance();
                String dateAndTime = currentDate + " - " + formatTime(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), preferences.isHour24h());
                // An empty record becomes just the new line; otherwise replaceDateLine gets the
                // whole record, today's date and the new line.
                database.updateColorStat(mealId, 1, textStat.equals("") ? dateAndTime
                        : replaceDateLine(textStat, currentDate, dateAndTime), getString(R.string.meal_status_vin));
                break;
            case R.id.buttonLater:
                new AlarmScheduler(this).snoozeAlarm(mealId, mealName);
                break;
            case R.id.buttonSkip:
                database.updateColorStat(mealId, 0, textStat.equals("") ? "" : blankDateLine(textStat, currentDate),
                        getString(R.string.meal_status_missed));
                break;
        }
        stopSignal();
        finish();
    }

    private void stopSignal() {
        if (ringtone != null) {
            ringtone.stop();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Covers a screen destroyed without a click; after onClick it repeats the same stop calls.
        stopSignal();
        database.close();
        super.onDestroy();
    }
}
