/*
 * Shows the user's meals as a list read from MealDatabase, grades each unfinished meal against the
 * clock, and lets a tap flip a meal between eaten and missed. onCreate sets up preferences, ad
 * consent, the drawer and the RecyclerView, and schedules meals only while the first-visit flag is
 * unset; it then fills the meals list through loadMeals. The MealRecyclerAdapter keeps a reference
 * to that same meals list, so onRestart and updateMealStatus clear and refill it in place and then
 * notify the adapter. The database is opened before each reload and closed after it, and onDestroy
 * closes it as well. The context menu deletes a meal row and cancels its broadcast alarm.
 */
package ru.bratatec.mealreminder.Main

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.ContextMenu
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import java.util.Calendar
import ru.bratatec.mealreminder.AboutApp.AboutAppActivity
import ru.bratatec.mealreminder.AboutApp.OtherApp
import ru.bratatec.mealreminder.Alarm.AlarmReceiver
import ru.bratatec.mealreminder.Alarm.AlarmScheduler
import ru.bratatec.mealreminder.DisableAds.DisableAdsActivity
import ru.bratatec.mealreminder.MealDatabase
import ru.bratatec.mealreminder.R
import ru.bratatec.mealreminder.Save.AppPreferences
import ru.bratatec.mealreminder.Save.Settings
import ru.bratatec.mealreminder.Startup
import ru.bratatec.mealreminder.Statistic.StatisticActivity
import ru.bratatec.mealreminder.base.AdActivity

/**
 * Registers itself with the NavigationView in onCreate, so drawer clicks arrive in
 * onNavigationItemSelected; initConsentOnly, getConsent and showAdIfAllowed come from AdActivity.
 */
class MainActivity : AdActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Screen density, read once in onCreate and handed to MealRecyclerAdapter.
     */
    private var density = 0f

    lateinit var alarmHelper: AlarmScheduler
    lateinit var savingSettings: AppPreferences
    private lateinit var bannerAdId: String

    /**
     * Read from preferences only in onCreate, and every formatTime call here uses it, so a changed
     * setting shows only after the activity is created again.
     */
    private var is24HourFormat = false

    lateinit var mealRecyclerAdapter: MealRecyclerAdapter
    lateinit var database: MealDatabase

    /**
     * Scratch buffer: rows are collected here unsorted, copied into meals in sorted order, then
     * cleared for the next load.
     */
    private val pendingMeals = ArrayList<MainItem>()
    /**
     * The adapter holds this exact list, so it must be cleared and refilled, never reassigned.
     */
    private val meals = ArrayList<MainItem>()

    /**
     * Item id of the single context-menu entry, added in onCreateContextMenu and matched in
     * onContextItemSelected.
     */
    private val deleteMenuId = Menu.FIRST

    /**
     * Starts true and is set from consent in onCreate; when false, onPrepareOptionsMenu hides the
     * ads_in_eea item.
     */
    private var showAdsInEeaOption = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        density = resources.displayMetrics.density

        alarmHelper = AlarmScheduler(this)
        savingSettings = AppPreferences(this)
        is24HourFormat = savingSettings.isHour24h()

        bannerAdId = getString(R.string.banner_ad_mainactivity)
        initConsentOnly(bannerAdId)

        database = MealDatabase(this)
        // Left open through loadMeals below, which writes each graded status back with
        // updateColor.
        database.open()

        setContentView(R.layout.activity_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        showAdsInEeaOption = getConsent().isInEea()

        Startup(this).start()

        val fab = findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener(AddButtonListener(this))

        // Runs only while hasVisited is false: meals are scheduled with the hour and minute read
        // when the activity was constructed, the channel is created, and the flag is set so later
        // launches skip this block.
        if (!savingSettings.hasVisited()) {
            scheduleMeals(
                this,
                alarmHelper,
                database,
                calendar,
                currentHour,
                currentMinute
            )

            AlarmScheduler.createNotificationChannel(applicationContext)

            savingSettings.setHasVisited(true)
        }

        // Unlike the block above, this runs on every onCreate.
        AlarmScheduler.enqueuePeriodicWork()

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)

        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer.setDrawerListener(toggle)
        // Brings the toolbar's drawer indicator in line with the drawer's current open or closed
        // state.
        toggle.syncState()

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        val recyclerLayoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.rv).layoutManager = recyclerLayoutManager

        val cursor = database.getMeals()

        // loadMeals copies everything it needs into MainItem objects, so the cursor can be closed
        // right after.
        loadMeals(cursor)
        cursor.close()

        mealRecyclerAdapter = MealRecyclerAdapter(
            this,
            meals,
            density,
            ItemActionListener(this)
        )

        findViewById<RecyclerView>(R.id.rv).adapter = mealRecyclerAdapter
        findViewById<RecyclerView>(R.id.rv).itemAnimator = DefaultItemAnimator()
        // Long presses on the list open the menu built in onCreateContextMenu.
        registerForContextMenu(findViewById(R.id.rv))

    }

    /**
     * Called when the activity comes back after being stopped: the clock is read again so
     * loadMeals grades every meal against the new time, and the same adapter is reattached and
     * notified.
     */
    override fun onRestart() {
        super.onRestart()
        meals.clear()

        database.open()

        val now = Calendar.getInstance()
        currentHour = now[Calendar.HOUR_OF_DAY]
        currentMinute = now[Calendar.MINUTE]

        val cursor = database.getMeals()

        loadMeals(cursor)
        cursor.close()

        findViewById<RecyclerView>(R.id.rv).adapter = mealRecyclerAdapter
        (findViewById<RecyclerView>(R.id.rv).adapter as MealRecyclerAdapter).notifyDataSetChanged()

        database.close()
    }

    /**
     * Column indexes are cached in fields; loadMeals and updateMealStatus both overwrite them, so
     * they are valid only for the cursor read most recently.
     */
    private var idColumn = 0
    private var nameColumn = 0
    private var alarmInfoColumn = 0
    private var timeColumn = 0
    private var statColumn = 0
    private var statusColumn = 0
    private var imgColumn = 0
    private var colorColumn = 0
    private var hourColumn = 0
    private var minuteColumn = 0

    private val calendar = Calendar.getInstance()
    /**
     * These are read when the activity is constructed, so they are already set when onCreate
     * passes them to scheduleMeals. onRestart reads the clock again before it grades the meals.
     */
    private var currentHour: Int = calendar[Calendar.HOUR_OF_DAY]
    private var currentMinute: Int = calendar[Calendar.MINUTE]
    /**
     * Per-row scratch values, overwritten for every row in loadMeals and in the reload in
     * updateMealStatus.
     */
    private var hour = 0
    private var minute = 0
    private var mealStatusCode = 0
    lateinit var mealStatus: String
    private var timeInMinutes = 0

    /**
     * Appends graded rows to meals without clearing it first; callers clear it beforehand. An
     * empty cursor adds nothing. Every row's computed color and status is written back to the
     * database before it is listed.
     */
    fun loadMeals(cursor: Cursor) {
        if (cursor.moveToFirst()) {
            with(cursor) {
                idColumn = getColumnIndex("_id")
                nameColumn = getColumnIndex("name")
                alarmInfoColumn = getColumnIndex("alarmInfo")
                timeColumn = getColumnIndex("time")
                statColumn = getColumnIndex("stat")
                statusColumn = getColumnIndex("status")
                imgColumn = getColumnIndex("img")
                colorColumn = getColumnIndex("color")
                hourColumn = getColumnIndex("mHour")
                minuteColumn = getColumnIndex("mMinute")
            }

            do {
                mealStatus = cursor.getString(statusColumn)
                mealStatusCode = cursor.getInt(colorColumn)

                hour = cursor.getInt(hourColumn)
                minute = cursor.getInt(minuteColumn)

                // Eaten meals keep their state; otherwise compare the meal time with the current time
                if (cursor.getInt(colorColumn) == 1) {
                    mealStatusCode = 1
                    mealStatus = getString(R.string.meal_status_vin)
                } else if (hour == currentHour && currentMinute < minute) {
                    mealStatusCode = 2
                    mealStatus = getString(R.string.meal_status_next)
                } else if ((hour == currentHour && currentMinute >= minute) || (hour < currentHour)) {
                    mealStatusCode = 0
                    mealStatus = getString(R.string.meal_status_missed)
                } else if (hour > currentHour) {
                    mealStatusCode = 2
                    mealStatus = getString(R.string.meal_status_next)
                }

                // Minutes since midnight, so 08:30 gives 510.
                timeInMinutes = toMinutes(
                    cursor.getInt(hourColumn),
                    cursor.getInt(minuteColumn)
                )
                // Stores the freshly graded code and text, so the database holds the status as of
                // this load.
                database.updateColor(
                    cursor.getLong(idColumn),
                    mealStatusCode,
                    mealStatus
                )

                pendingMeals.add(
                    MainItem(
                        cursor.getString(nameColumn),
                        mealStatus,
                        formatTime(cursor.getInt(hourColumn), cursor.getInt(minuteColumn), is24HourFormat),
                        cursor.getInt(imgColumn),
                        mealStatusCode,
                        cursor.getInt(idColumn),
                        timeInMinutes
                    )
                )
            } while (cursor.moveToNext())
        }

        // Sorted with ItemSortComparator here; the reload after a toggle uses ItemGroupComparator
        // instead.
        meals.addAll(pendingMeals.sortedWith(ItemSortComparator()))
        pendingMeals.clear()
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Back closes an open drawer first and only leaves the activity when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The null check on menu is needed because the parameter is nullable.
        if (!showAdsInEeaOption && null != menu) {
            val item: MenuItem = menu.findItem(R.id.ads_in_eea)
            item.isVisible = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        database.close()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                val intentSett = Intent(this, Settings::class.java)
                intentSett.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intentSett)
            }
            R.id.ads_in_eea -> getConsent().loadForm()
            R.id.privacy_policy -> {
                val inBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://app-vendor.example/privacy-policy/"))
                startActivity(inBrowser)
            }
        }
        // Returns whatever the superclass decides, even for the items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        if (id == R.id.otherApp) {
            val intentOtherApp = Intent(applicationContext, OtherApp::class.java)
            intentOtherApp.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intentOtherApp)

        } else if (id == R.id.nav_settings) {
            val intentSett = Intent(applicationContext, Settings::class.java)
            intentSett.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intentSett)

        } else if (id == R.id.aboutApp) {
            val intentAboutApp = Intent(applicationContext, AboutAppActivity::class.java)
            intentAboutApp.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intentAboutApp)

        } else if (id == R.id.disableAds) {
            val intentDisableAds = Intent(applicationContext, DisableAdsActivity::class.java)
            intentDisableAds.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intentDisableAds)
        }

        // Runs for every drawer item, including ids matched by none of the branches, and the click
        // always counts as handled.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        return true
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo)

        menu.add(0, deleteMenuId, 0, R.string.delete_record)
    }


    /**
     * Minutes since midnight: toMinutes(7, 5) gives 425.
     */
    fun toMinutes(hour: Int, minutes: Int): Int {
        return hour * 60  + minutes
    }

    /**
     * State read from the clicked row in updateMealStatus. These fields keep their values between
     * calls, and a row can overwrite them.
     */
    private var mealState = 0
    lateinit var statusMeal: String
    lateinit var textStat: String
    lateinit var statLabel: String
    lateinit var dateAndTime: String
    lateinit var fullTextStat: String


    /**
     * Flips the clicked meal between eaten (1) and missed (0) and updates its stat text. A meal
     * with code 2 matches neither branch, so its row is left as it is, but the list is still
     * reloaded. The reload takes the stored color and status without grading them again.
     */
    fun updateMealStatus(clickedId: Int) {
        database.open()

        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        // Calendar.MONTH counts from zero, so one is added.
        val monthOfYear = calendar[Calendar.MONTH] + 1
        val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]

        var newMonth: String

        // Only the month is zero-padded: day 5 with month index 2 gives "5/03/" followed by the
        // year.
        if (monthOfYear < 10) {
            newMonth = "0"+ monthOfYear.toString()
        } else {
            newMonth = monthOfYear.toString()
        }


        val idL = clickedId.toLong()

        val mealCursor = database.getMeal(idL)
        val currentTime = formatTime(
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            is24HourFormat
        )
        val currentDate = dayOfMonth.toString() + "/" + newMonth + "/" +  year.toString()

        with(mealCursor) {
            if (moveToFirst()) {
                idColumn = getColumnIndex("_id")
                colorColumn = getColumnIndex("color")
                timeColumn = getColumnIndex("time")
                statColumn = getColumnIndex("stat")
                statusColumn = getColumnIndex("status")


                do {
                    // The color column is read as a string and then parsed to an Int.
                    mealState = getString(colorColumn).toInt()
                    statusMeal = getString(statusColumn)
                    statLabel = getString(statColumn)


                    // textStat and statLabel are both taken from the stat column.
                    textStat = getString(statColumn)

                } while (moveToNext())
            }
            close()
        }

        // Toggle the meal between eaten and missed, adding or blanking today's entry in its statistics
        if (mealState == 0) {
            mealState = 1
            // Today's entry is built from currentDate, a dash, and the formatTime output, which
            // follows is24HourFormat.
            dateAndTime = "$currentDate - $currentTime"
            // If the stat text is empty, the new entry becomes the whole text; otherwise the
            // existing text goes to replaceDateLine with today's date.
            fullTextStat = if (textStat == "") {
                dateAndTime
            } else {
                replaceDateLine(textStat, currentDate, dateAndTime)
            }
            statusMeal = getString(R.string.meal_status_vin)
            database.updateColorStat(idL, mealState, fullTextStat, statusMeal)

        } else if (mealState == 1) {
            mealState = 0
            fullTextStat = if (textStat == "") {
                ""
            } else {
                blankDateLine(textStat, currentDate)
            }
            statusMeal = getString(R.string.meal_status_missed)
            database.updateColorStat(idL, mealState, fullTextStat, statusMeal)
        }

        meals.clear()

        // Unlike loadMeals, this loop trusts the stored color and status and does not call
        // updateColor.
        val cursor = database.getMeals()

        if (cursor.moveToFirst()) {
            idColumn = cursor.getColumnIndex("_id")
            nameColumn = cursor.getColumnIndex("name")
            alarmInfoColumn = cursor.getColumnIndex("alarmInfo")
            timeColumn = cursor.getColumnIndex("time")
            statColumn = cursor.getColumnIndex("stat")
            statusColumn = cursor.getColumnIndex("status")
            imgColumn = cursor.getColumnIndex("img")
            colorColumn = cursor.getColumnIndex("color")
            hourColumn = cursor.getColumnIndex("mHour")
            minuteColumn = cursor.getColumnIndex("mMinute")

            do {

                timeInMinutes = toMinutes(
                    cursor.getInt(hourColumn),
                    cursor.getInt(minuteColumn)
                )

                pendingMeals.add(
                    MainItem(
                        cursor.getString(nameColumn),
                        cursor.getString(statusColumn),
                        formatTime(cursor.getInt(hourColumn), cursor.getInt(minuteColumn), is24HourFormat),
                        cursor.getInt(imgColumn),
                        cursor.getInt(colorColumn),
                        cursor.getInt(idColumn),
                        timeInMinutes
                    )
                )
            } while (cursor.moveToNext())
        }
        cursor.close()

        meals.addAll(pendingMeals.sortedWith(ItemGroupComparator()))
        pendingMeals.clear()


        // The adapter still holds meals, so this redraws the list that was just refilled.
        findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()

        // The preference value decides whether AdActivity may show an ad after a toggle.
        showAdIfAllowed(
            savingSettings.shouldShowMainAd()
        )

        database.close()
    }

    fun openStatistic(id: Int, view: View) {
        val intent = Intent(applicationContext, StatisticActivity::class.java)
        // The id is passed as a Long under the key "id".
        intent.putExtra("id", id.toLong())
        startActivity(intent)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        Toast.makeText(applicationContext, R.string.entry_del, Toast.LENGTH_LONG).show()
        if (item.itemId == deleteMenuId) {
            // This one id is used both as the row id for deleteMeal and as the request code of the
            // PendingIntent below.
            val contextMenuInfo = item.menuInfo as AdapterView.AdapterContextMenuInfo
            // A toggle or onRestart closes the database after its reload.
            database.open()
            database.deleteMeal(contextMenuInfo.id)
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val myIntent = Intent(applicationContext, AlarmReceiver::class.java)
            // AlarmManager.cancel removes only alarms whose PendingIntent matches this one,
            // meaning the same request code and an equal intent.
            val pendingIntent = PendingIntent.getBroadcast(
                applicationContext,
                contextMenuInfo.id.toInt(),
                myIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            alarmManager.cancel(pendingIntent)
            return true
        }
        return super.onContextItemSelected(item)
    }

}
