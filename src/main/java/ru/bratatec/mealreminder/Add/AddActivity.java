/*
 * Lets the user add a meal from four inputs: a typed name, a picture from ImageSelectorDialog, a
 * time from a TimePickerDialog and a description from EditDescriptionFragment. Callbacks and the
 * package listener classes write these into this activity's fields. onCreate opens the database,
 * prefills the time with the last stored meal's hour and minute, and wires up the views. saveMeal
 * then reads the fields, inserts a row, schedules an alarm and returns to MainActivity, so the
 * database opened in onCreate has to be open when it runs. The drawer and options menu start other
 * screens.
 */
package ru.bratatec.mealreminder.Add;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.Calendar;

import ru.bratatec.mealreminder.AboutApp.AboutAppActivity;
import ru.bratatec.mealreminder.AboutApp.OtherApp;
import ru.bratatec.mealreminder.Alarm.AlarmScheduler;
import ru.bratatec.mealreminder.base.AdActivity;
import ru.bratatec.mealreminder.DisableAds.DisableAdsActivity;
import ru.bratatec.mealreminder.MealDatabase;
import ru.bratatec.mealreminder.Main.MainActivity;
import ru.bratatec.mealreminder.R;
import ru.bratatec.mealreminder.Save.AppPreferences;
import ru.bratatec.mealreminder.Save.Settings;
import ru.bratatec.mealreminder.Statistic.EditDescriptionFragment;

/**
 * ImageSelectorDialog's onAttach casts its host to OnImageSelectedListener, so removing that
 * interface makes the dialog throw as soon as it is attached.
 */
public class AddActivity extends AdActivity
        implements
        NavigationView.OnNavigationItemSelectedListener,
        ImageSelectorDialog.OnImageSelectedListener,
        EditDescriptionFragment.DescriptionListener {

    /**
     * Opened in onCreate before any query. saveMeal and onDestroy each call close.
     */
    private MealDatabase mealDb;
    private AlarmScheduler alarmHelper;

    private AppPreferences settingsStore;
    private SharedPreferences preferences;
    private boolean hasSettings;

    private String bannerAdUnit;

    private String name;
    /**
     * Package-private so OpenDescriptionEditorListener can read it. After onCreate it holds the
     * last row's _id; saveMeal sets it to the _id it uses for the alarm.
     */
    long mealId;
    private String description;
    /**
     * Picture number stored with the meal. If the user never picks one it stays 12, which
     * ImageSelectorDialog shows as drawable img_12. onImageSelected replaces it.
     */
    private int imageId = 12;

    private int mealStatus;

    private String monthText;
    private String minuteText;
    private String dateText;
    /**
     * Time text stored with the meal: the hour is not padded, the minute is padded to two digits.
     * It is written in onCreate and by TimeSetListener.
     */
    String timeText;
    private String statusText;

    private String summaryText;

    private int currentHour;
    private int currentMinute;

    /**
     * Meal time in 24-hour form, read by saveMeal and by the picker. These are package-private
     * because TimeSetListener writes them.
     */
    int minute;
    int hour;

    /**
     * The default true is replaced in onCreate from AppPreferences. The value chooses the picker
     * mode and the time label format.
     */
    boolean use24Hour = true;

    /**
     * Hour and minute of the last row in the onCreate scan; both stay 0 when the table is empty.
     */
    private int alarmHour;
    private int alarmMinute;

    // Layout
    private ImageView imageButton;
    private EditText nameEdit;
    TextView timeView;
    TextView descriptionView;

    // Saves the meal, schedules its alarm and returns to the main screen
    public void saveMeal() {

        name = nameEdit.getText().toString();

        // A meal already past is 0 and missed, as on the main screen; a later one keeps 2 and next.
        // At 14:30, a meal at 14:45 gives 2 and next, and 14:10 or 9:00 gives 0 and missed.
        mealStatus = 2;

        if (hour == currentHour && currentMinute < minute) {
            mealStatus = 2;
            statusText = getString(R.string.meal_status_next);
        } else if (hour == currentHour && currentMinute >= minute) {
            mealStatus = 0;
            statusText = getString(R.string.meal_status_missed);
        } else if (hour >= currentHour) {
            if (hour > currentHour) {
                mealStatus = 2;
                statusText = getString(R.string.meal_status_next);
            }
        } else {
            mealStatus = 0;
            statusText = getString(R.string.meal_status_missed);
        }

        // The 1 and the empty string are the same for every new meal. description is the default
        // text unless onDescriptionSaved has replaced it.
        mealDb.insertMealWithOther(name, imageId, mealStatus, hour, minute, timeText, statusText, 1, "", description);

        // Get Meal ID from Cursor in order to schedule Alarm

        Cursor cursor = mealDb.getMeals();

        // Each pass overwrites mealId, so after the loop it holds the _id of the last row the
        // cursor returns, and the alarm is keyed to that row.
        if (cursor.moveToFirst()) {

            int id = cursor.getColumnIndex("_id");

            do {
                mealId = cursor.getInt(id);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The alarm gets the chosen hour and minute, the scanned ID and the typed name;
        // rescheduleIfNeeded runs after it.
        alarmHelper.setAlarm(hour, minute, mealId, name);
        alarmHelper.rescheduleIfNeeded();
        mealDb.close();

        Intent intent = new Intent(AddActivity.this, MainActivity.class);
        // If a MainActivity is already in the task, CLEAR_TOP brings it forward and finishes the
        // activities above it, instead of stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // Shows the time picker for the meal time
    public void showTimePicker() {

        // The picker opens at hour and minute, which hold the last meal's time or the time picked
        // earlier, in the mode given by use24Hour.
        TimePickerDialog dialog = new TimePickerDialog(this, new TimeSetListener(this), hour, minute, use24Hour);
        // Passing the dialog as its own button handler keeps TimePickerDialog's built-in handling:
        // OK reports the time to TimeSetListener, and Cancel closes without touching the fields.
        dialog.setButton(TimePickerDialog.BUTTON_POSITIVE, getString(R.string.ok), dialog);
        dialog.setButton(TimePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), dialog);
        dialog.show();

    }

    // Set meal picture

    @Override
    public void onImageSelected(int imageNumber) {
        imageId = imageNumber;
    }

    // get description from Fragment
    @Override
    public void onDescriptionSaved(Long mealId, String descriptionText) {
        // The meal ID argument is ignored; only the text is kept, for saveMeal to store.
        description = descriptionText;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        final int id = item.getItemId();

         // An item that matches nothing still closes the drawer and returns true. Each matched
         // item starts its screen with the same flags saveMeal uses.
         if (id == R.id.nav_settings) {
            Intent intent = new Intent(getApplicationContext(), Settings.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.aboutApp) {
             Intent intent = new Intent(getApplicationContext(), AboutAppActivity.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
             startActivity(intent);
        } else if (id == R.id.disableAds) {
             Intent intent = new Intent(getApplicationContext(), DisableAdsActivity.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
             startActivity(intent);
        } else if (id == R.id.otherApp) {
             Intent intent = new Intent(getApplicationContext(), OtherApp.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
             startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Settings and preferences

        settingsStore = new AppPreferences(this);
        hasSettings = isAdsDisabled();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        use24Hour = settingsStore.isHour24h();

        // Open database

        mealDb = new MealDatabase(this);
        mealDb.open();

        // Alarm scheduling

        alarmHelper = new AlarmScheduler(this);

        // Read the last meal's ID and time

        Cursor cursor = mealDb.getMeals();

        // This is the same scan as in saveMeal. The fields end with the last row's ID, hour and
        // minute; with no rows they stay 0, so the default time is 0:00.
        if (cursor.moveToFirst()) {

            int id = cursor.getColumnIndex("_id");
            int hourColumn = cursor.getColumnIndex("mHour");
            int minuteColumn = cursor.getColumnIndex("mMinute");

            do {
                mealId = cursor.getInt(id);
                alarmHour = cursor.getInt(hourColumn);
                alarmMinute = cursor.getInt(minuteColumn);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Set current time

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // because January is zero
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Month and minute values with the correct display

        if (month < 10) {
            monthText = "0" + month;
        } else {
            monthText = String.valueOf(month);
        }

        // The clock's hour and minute feed summaryText and dateText first; the two assignments
        // after them overwrite hour and minute with the last meal's time.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        if (minute < 10) {
            minuteText = "0" + minute;
        }else {
            minuteText = String.valueOf(minute);
        }

        // Date values
        summaryText = (day + "/" + monthText + "/" + year) + " - " + (hour + ":" + minuteText) + "\n";
        dateText = day + "/" + monthText + "/" + year;

        hour = alarmHour;
        minute = alarmMinute;

        // These are fixed when the screen is created. saveMeal compares against them, not against
        // the time of saving.
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);

        // Padding is redone for the last meal's minute, because minuteText still holds the clock's
        // minute.
        if (minute < 10) {
            minuteText = "0" + minute;
        }else {
            minuteText = String.valueOf(minute);
        }

        // Layout

        imageButton =  findViewById(R.id.imageButton);
        timeView =  findViewById(R.id.textViewTime);
        nameEdit = findViewById(R.id.editTextName);
        descriptionView = findViewById(R.id.textViewDescription);

        // The default description text is shown on the label and is also the value saveMeal stores
        // if the editor is never used.
        description = getString(R.string.description);
        descriptionView.setText(description);

        // Default time

        timeView.setText(formatTime(hour, minute, use24Hour));

        // A last meal at 8:05 gives "8:05"; the hour is not padded. TimeSetListener replaces it with
        // the time picked.
        timeText = hour + ":" + minuteText;

        // Each listener keeps a reference to this activity and calls its methods or writes to its
        // package fields.
        imageButton.setOnClickListener(new OpenImageDialogListener(this));
        timeView.setOnClickListener(new OpenTimePickerListener(this));
        descriptionView.setOnClickListener(new OpenDescriptionEditorListener(this));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new SaveMealListener(this));

        // Set Navigation drawer

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(drawerToggle);
        // syncState sets the toolbar icon to match whether the drawer is currently open or closed.
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Ads

        bannerAdUnit = getString(R.string.banner_ad_add);
        initConsentOnly(bannerAdUnit);
    }

    @Override
    public void onDestroy() {
        mealDb.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // After Settings starts, the item still goes to the superclass, which supplies the return
        // value.
        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(this, Settings.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    // Hide the EEA ads menu item

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            menu.findItem(R.id.ads_in_eea).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }
}
