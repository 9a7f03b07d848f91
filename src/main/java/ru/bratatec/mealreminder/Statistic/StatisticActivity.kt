/*
 * Shows one meal record, chosen by the "id" intent extra, with its name, time, image and
 * description, and draws a month calendar of that record's marked days. onCreate opens
 * MealDatabase and keeps it open until onDestroy. It loads every other record into names and
 * others, fills the views from the chosen record, and splits its "stat" text into lines that
 * markGreenDays parses into highlighted dates. Taps on the name, description, image, time and
 * calendar go to helper listener classes, which call back into this activity. The save callbacks
 * then write the edited field back through db. The banner ad's visibility comes from the
 * ads-removed flag and AppPreferences, both in onCreate and in onAdFormChoice.
 */
package ru.bratatec.mealreminder.Statistic

import android.app.TimePickerDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.util.Calendar
import java.util.GregorianCalendar
import org.jetbrains.anko.alert
import ru.bratatec.mealreminder.AboutApp.AboutAppActivity
import ru.bratatec.mealreminder.AboutApp.OtherApp
import ru.bratatec.mealreminder.AdFormHandler
import ru.bratatec.mealreminder.Add.ImageSelectorDialog
import ru.bratatec.mealreminder.Alarm.AlarmScheduler
import ru.bratatec.mealreminder.DisableAds.DisableAdsActivity
import ru.bratatec.mealreminder.MealDatabase
import ru.bratatec.mealreminder.R
import ru.bratatec.mealreminder.Save.AppPreferences
import ru.bratatec.mealreminder.Save.Settings
import ru.bratatec.mealreminder.Statistic.decorator.DateHighlightDecorator
import ru.bratatec.mealreminder.ads.AdRequestProvider
import ru.bratatec.mealreminder.base.AdActivity

class StatisticActivity : AdActivity(), NavigationView.OnNavigationItemSelectedListener,
    ImageSelectorDialog.OnImageSelectedListener, EditDescriptionFragment.DescriptionListener, EditNameFragment.NameListener, AdFormHandler {
    lateinit var db: MealDatabase
    var recordId: Long = 0
        /**
         * Only this activity sets the value, once from the intent in onCreate. Other classes can
         * read it to know which row to change.
         */
        private set
    lateinit var name: String

    /**
     * Read once in onCreate and used only to format the time shown in textViewTime. showTimePicker
     * reads the setting again each time it opens.
     */
    private var is24Hour = false
    private var hour = 0
    private var minute = 0
    /**
     * Starts at 14, so a code outside 1..18 passed to setImageButton leaves 14, or the last valid
     * code, in place.
     */
    private var selectedImage = 14
    private var currentHour = 0
    private var currentMinute = 0
    lateinit var textStat: String
    private var currentYear = 0
    private var currentMonth = 0
    private var currentDay = 0
    lateinit var monthString: String
    lateinit var expDate: String

    private var idIndex = 0
    private var nameIndex = 0
    private var hourIndex = 0
    private var minuteIndex = 0
    private var imageIndex = 0
    private var otherIndex = 0
    private var timeIndex = 0
    private var statIndex = 0
    private var idExpDate = 0

    var names = ArrayList<String>()
    /**
     * Holds descriptions only for the other records that have a non-null one. Its positions
     * therefore need not match those in names.
     */
    val others = ArrayList<String>()

    lateinit var timeString: String
    lateinit var mins_c_str: String
    private var description: String? = ""
    private var imageId = 0
    private var gregorianCalendar = GregorianCalendar.getInstance() as GregorianCalendar
    /**
     * Lines of textStat. A blank trailing line is kept here, but markGreenDays skips it.
     */
    lateinit var massivGreensDay: List<String>
    lateinit var alarm: AlarmScheduler


    lateinit var c: Calendar
    lateinit var savingSettings: AppPreferences
    private lateinit var INTERSTITIAL_AD_ID: String


    fun confirmDelete() {
        // Показываем диалог подтверждения удаления
        alert("${getString(R.string.delete_record)}?") {
            // DeleteAlertBuilder receives the Anko builder and sets up its content and buttons
            // before show() displays it.
            DeleteAlertBuilder(this@StatisticActivity).buildAlert(this)
        }.show()

    }

    fun showTimePicker() {
        val is24HourView = savingSettings.isHour24h()// Проверяем активность параметра "Часы" в настройках пользователя
        // The dialog opens at the record's stored hour and minute, which onCreate loads and
        // setHour/setMinute update.
        val timeDialog = TimePickerDialog(this, TimeSetListener(this), hour, minute, is24HourView) // Устанавливаем значения по умолчанию
        // The dialog itself is the click listener for both buttons, so the picker's own handling
        // sends the chosen time to TimeSetListener.
        timeDialog.setButton(BUTTON_POSITIVE, getString(R.string.ok), timeDialog)
        timeDialog.setButton(BUTTON_NEGATIVE, getString(R.string.cancel), timeDialog) // Готовый диалог
        timeDialog.show()
    }

    fun showGreenDays(massivGreensDay: List<String>) {
        // Existing decorators are removed first, so repeated calls do not stack highlights on the
        // calendar.
        refreshCalendar()
        markCurrentDay() // Обводка текущего дня
        markGreenDays(massivGreensDay) // Отметка зелёных дней
    }

    fun getStatText(): String {
        return textStat
    }

    fun refreshCalendar(): Unit {
        val materialCalendarView = findViewById<MaterialCalendarView>(R.id.calendarView)
        materialCalendarView.removeDecorators() // Убираем изменения
    }

    fun markCurrentDay(): Unit {
        val calCurrent = Calendar.getInstance() // Текущая дата
        var dates: HashSet<CalendarDay> = HashSet()
        val currentDay = CalendarDay.from(calCurrent)
        dates.add(currentDay)

        val materialCalendarView = findViewById<MaterialCalendarView>(R.id.calendarView)
        // Today is passed with mode value 2 and marked days with 1, so DateHighlightDecorator can
        // style them differently.
        materialCalendarView.addDecorators(DateHighlightDecorator(
            this,
            2,
            dates))
    }

    fun markGreenDays(massivGreensDay: List<String>) {
        // Устанавливаем новые даты
        // Добавляем в коллекцию зелёных дней все отмеченные заметки
        var greenDays: HashSet<CalendarDay> = HashSet()
        for (index in massivGreensDay.indices) {
            // Only the text before the first space is used as the date; any comment after it is
            // ignored.
            val gDay = (massivGreensDay.get(index).substringBefore(" "))
            if (gDay != "") {
                // Разбиваем на день, месяц и год
                val gDayArray = gDay.split("/")
                // A token split on "/" is day/month/year with a one-based month. For example, a
                // token with day 7 and month 3 gives dayCal 7 and greenMonth 3, and the call below
                // sets Calendar month 2. A token with fewer than three parts, or with parts that
                // are not numbers, throws here.
                val yearCal = gDayArray[2].toInt()
                val greenMonth = gDayArray[1].toInt()
                val dayCal = gDayArray[0].toInt()
                val cal = Calendar.getInstance() // Текущая дата
                cal.set(yearCal, greenMonth - 1, dayCal)
                val greenDay = CalendarDay.from(cal)
                // The set drops duplicate dates, so a day that appears in several lines is
                // decorated once.
                greenDays.add(greenDay)
            }
        }

        val materialCalendarView = findViewById<MaterialCalendarView>(R.id.calendarView)
        materialCalendarView.addDecorators(DateHighlightDecorator(
            this,
            1,
            greenDays))
    }

    override fun onImageSelected(imageResId: Int) {
        // Обрабатываем выбранное изображение
        db.open()
        // The record is updated by recordId, not by the id of any dialog.
        db.updateImage(recordId, imageResId)
        db.close() // Закрываем подключение к БД
    }

    override fun onDescriptionSaved(id: Long?, description: String?) {
        db.open()
        // The id is unwrapped with !!, so a null id throws before anything is written.
        db.updateOther(id!!, description)
        db.close()
    }

    override fun onNameSaved(id: Long?, name: String?) {
        db.open()
        db.updateName(id!!, name)
        db.close()
        // After the rename, the current consent choice goes to onAdFormChoice, which reloads the
        // banner and sets its visibility again.
        updateAdVisibility()
    }

    fun updateAdVisibility() {
        onAdFormChoice(getConsent().getChoice())
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Обрабатываем нажатие на пункт меню
        if (item.getItemId() == R.id.otherApp) {
            val openApp = Intent(applicationContext, OtherApp::class.java)
            // Every drawer destination starts with NEW_TASK and CLEAR_TOP, so an existing instance
            // of that screen is brought forward rather than stacked.
            openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(openApp)
        } else if (item.getItemId() == R.id.nav_settings) {
            val openOther = Intent(applicationContext, Settings::class.java)
            openOther.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(openOther)
        } else if (item.getItemId() == R.id.aboutApp) {
            val openAbout = Intent(applicationContext, AboutAppActivity::class.java)
            openAbout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(openAbout)
        } else if (item.itemId == R.id.disableAds) {
            val openOther = Intent(applicationContext, DisableAdsActivity::class.java)
            openOther.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(openOther)
        }

        // The drawer closes after any item, including ones not matched above, and the item is
        // always reported as handled.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    fun setHour(s: Int) {
        hour = s
    }

    fun setMinute(s: Int) {
        minute = s
    }

    fun setImageButton(imgCode: Int) {
        // Each code from 1 to 18 shows the drawable with the same number and stores that code. Any
        // other code leaves both the image and selectedImage unchanged.
        var res = selectedImage
        when (imgCode) {
            1 -> {
                res = 1
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_1)
            }
            2 -> {
                res = 2
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_2)
            }
            3 -> {
                res = 3
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_3)
            }
            4 -> {
                res = 4
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_4)
            }
            5 -> {
                res = 5
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_5)
            }
            6 -> {
                res = 6
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_6)
            }
            7 -> {
                res = 7
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_7)
            }
            8 -> {
                res = 8
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_8)
            }
            9 -> {
                res = 9
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_9)
            }
            10 -> {
                res = 10
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_10)
            }
            11 -> {
                res = 11
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_11)
            }
            12 -> {
                res = 12
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_12)
            }
            13 -> {
                res = 13
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_13)
            }
            14 -> {
                res = 14
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_14)
            }
            15 -> {
                res = 15
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_15)
            }
            16 -> {
                res = 16
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_16)
            }
            17 -> {
                res = 17
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_17)
            }
            18 -> {
                res = 18
                findViewById<ImageView>(R.id.imageButton).setImageResource(R.drawable.img_18)
            }
        }
        selectedImage = res
    }


    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savingSettings = AppPreferences(this)
        is24Hour = savingSettings.isHour24h()


        // The ads-removed flag is set before the layout is inflated, because the banner check
        // below depends on it.
        setAdsRemoved(isAdsDisabled())
        alarm = AlarmScheduler(this)
        setContentView(R.layout.activity_statistic)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        INTERSTITIAL_AD_ID = getString(R.string.banner_ad_edit)
        initAds(INTERSTITIAL_AD_ID, this)


        // The banner stays visible only when ads are not removed and the preferences allow a
        // banner. In every other case it is hidden.
        if(!isAdsRemoved()){
            if (!savingSettings.shouldShowBannerAd()) {
                findViewById<AdView>(R.id.adViewBanner).visibility = View.GONE
            }
        }else{
            findViewById<AdView>(R.id.adViewBanner).visibility = View.GONE
        }


        // Without the extra, recordId is 0, and the queries below use that value.
        recordId = intent.getLongExtra("id", 0)
        db =  MealDatabase(this) // Подключаемся к БД
        db.open()


        c = Calendar.getInstance() // Дата

        currentYear = c.get(Calendar.YEAR)
        currentMonth = c.get(Calendar.MONTH)
        currentMonth += 1
        currentDay = c.get(Calendar.DAY_OF_MONTH)


        // Gives a two-digit month, for example 3 becomes "03" and 11 stays "11".
        if (currentMonth < 10)
            monthString = "0" + currentMonth.toString()
        else
            monthString = currentMonth.toString()

        val materialCalendarView = findViewById<MaterialCalendarView>(R.id.calendarView)
        materialCalendarView.setDateTextAppearance(1)

        // Читаем из БД имена всех заметок
        val cursorStat = db.meals
        if (cursorStat.moveToFirst()) {
            idIndex = cursorStat.getColumnIndex("_id")
            nameIndex = cursorStat.getColumnIndex("name")
            otherIndex = cursorStat.getColumnIndex("other")
            do {
                // Если текущая строка не редактируемая
                if (cursorStat.getLong(idIndex) != recordId) {
                    // Добавляем название заметки в ArrayList
                    names.add(cursorStat.getString(nameIndex))
                    // Добавляем описание заметки в ArrayList, если оно есть
                    if (cursorStat.getString(otherIndex) != null) {
                        others.add(cursorStat.getString(otherIndex))
                    }
                }
            } while (cursorStat.moveToNext())
        }
        cursorStat.close()

        // Инициализируем переменные для вывода
        // Читам из БД данные редактируемой заметки
        val cursor = db.getMeal(recordId)
        if (cursor.moveToFirst()) {
            // Запоминаем индексы столбцов
            idIndex = cursor.getColumnIndex("_id")
            nameIndex = cursor.getColumnIndex("name")
            timeIndex = cursor.getColumnIndex("time")
            statIndex = cursor.getColumnIndex("stat")
            imageIndex = cursor.getColumnIndex("img")
            hourIndex = cursor.getColumnIndex("mHour")
            minuteIndex = cursor.getColumnIndex("mMinute")
            otherIndex = cursor.getColumnIndex("other")
            do {
                // Название
                findViewById<TextView>(R.id.textViewName).setText(cursor.getString(nameIndex))
                // Дата окончания действия
                expDate = cursor.getString(idExpDate)
                // Имя
                name = cursor.getString(nameIndex)
                // Изображение
                imageId = cursor.getInt(imageIndex)
                // Часы
                hour = cursor.getInt(hourIndex)
                // Минуты
                minute = cursor.getInt(minuteIndex)
                // Zero-pads the minute for timeString, for example 5 becomes "05".
                mins_c_str = if (minute < 10) "0" + minute.toString() else minute.toString()
                // Время
                findViewById<TextView>(R.id.textViewTime).setText(formatTime(hour, minute, is24Hour))

                // Описание
                description = cursor.getString(otherIndex)
                var displayedDescription = description
                // Shows the placeholder string when the description is null or empty. The
                // description field itself keeps the raw value.
                if(description==null || description==""){
                    displayedDescription = getString(R.string.description)
                }
                findViewById<TextView>(R.id.textViewDescription).text = displayedDescription

                // Устанавливаем значение времени
                timeString = hour.toString() + ":" + mins_c_str // Суммируем значение для отображения
                setImageButton(imageId)
            } while (cursor.moveToNext())
        }

        // Takes the name back from the view. If no row was found, this is the layout's text.
        name = findViewById<TextView>(R.id.textViewName).text.toString()

        // Текущее время
        currentHour = gregorianCalendar.get(Calendar.HOUR_OF_DAY)
        currentMinute = gregorianCalendar.get(Calendar.MINUTE)

        // Текущая дата
        currentYear = gregorianCalendar.get(Calendar.YEAR)
        currentMonth = gregorianCalendar.get(Calendar.MONTH)
        currentDay = gregorianCalendar.get(Calendar.DAY_OF_MONTH)


        // Moves the shared calendar to day 1 of the current month while keeping the time of day.
        gregorianCalendar.set(currentYear, currentMonth, 1) // Первый день текущего месяца

        // Обрабатываем нажатие на название
        findViewById<TextView>(R.id.textViewName).setOnClickListener(OpenNameEditorListener(this))
        // Обрабатываем нажатие на описание
        findViewById<TextView>(R.id.textViewDescription).setOnClickListener(OpenDescriptionEditorListener(this))
        // Обрабатываем нажатие на изображение
        findViewById<ImageView>(R.id.imageButton).setOnClickListener(OpenImageDialogListener(this))
        // Обрабатываем нажатие на время
        findViewById<TextView>(R.id.textViewTime).setOnClickListener(OpenTimePickerListener(this))

        // Устанавливаем обработчик выбора дат
        findViewById<MaterialCalendarView>(R.id.calendarView).setOnDateChangedListener(CalendarDateSelectedListener(this))

        // Обрабатываем результаты календаря
        if (cursor.moveToFirst()) {
            // The cursor is read again from its first row. If several rows match, textStat keeps
            // the last row's stat.
            statIndex = cursor.getColumnIndex("stat")
            do {
                textStat = cursor.getString(statIndex)
            } while (cursor.moveToNext()) // Продолжаем пока есть элементы
        }
        cursor.close()


        // Подготавливаем массив с зелёными днями (дата + "\n")
        massivGreensDay = textStat.split("\n")
        // Отображаем их как зелёные
        showGreenDays(massivGreensDay)

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle =
            ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )

        // The toggle links the toolbar's menu button to the drawer. syncState makes its icon match
        // the drawer's current open or closed state.
        drawer.setDrawerListener(toggle)
        toggle.syncState()

        val navigationView =
            findViewById<NavigationView>(R.id.nav_view)

        navigationView.setNavigationItemSelectedListener(this)

        // Called on the AlarmScheduler type itself, separate from the alarm instance created in
        // onCreate.
        AlarmScheduler.enqueuePeriodicWork()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.add_stat, menu)
        return true
    }

    override fun onDestroy() {
        // The banner is destroyed before db is closed and before the superclass teardown, matching
        // the pause and resume forwarding below.
        findViewById<AdView>(R.id.adViewBanner).destroy()
        db.close()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        when (id){
            R.id.action_settings -> {
                var openOther = Intent(this, Settings::class.java)
                openOther.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(openOther)
                return true // Действие выполнено
            }
            R.id.del -> {

                    // Delete and list items fall through to the superclass call after their
                    // action, so no early true is returned for them.
                    confirmDelete()

            }
            R.id.alllist -> {
                val dialog = CommentDialogFragment()
                var count = 0
                // The loop counts every line, so count equals massivGreensDay.size, and a trailing
                // blank line is counted too.
                for (item in massivGreensDay){
                    count ++
                }
                dialog.setDataAndCount(textStat, count)
                dialog.show(supportFragmentManager, "basic")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        findViewById<AdView>(R.id.adViewBanner).pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<AdView>(R.id.adViewBanner).resume()
    }

    override fun onAdFormChoice(adRequest: AdRequestProvider) {
        // An ad is loaded before visibility is checked, so the request is made even when the
        // banner ends up hidden.
        findViewById<AdView>(R.id.adViewBanner).loadAd(adRequest.buildAdRequest())

        // The early return leaves the banner visible only when ads are not removed and the
        // preferences allow a banner. Otherwise it falls through and the banner is hidden.
        if(!isAdsRemoved()) {
            if (savingSettings.shouldShowBannerAd()) {
                return
            }
        }
        findViewById<AdView>(R.id.adViewBanner).visibility = View.GONE

    }


}
