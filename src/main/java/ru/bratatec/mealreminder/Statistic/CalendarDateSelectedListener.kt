/*
 * Responds to a calendar tap by turning the chosen day into a day/month/year key, finding the
 * statistics line that starts with that key, and showing that line in a comment dialog when one
 * exists.
 */
package ru.bratatec.mealreminder.Statistic

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener

/**
 * Обработчик выбора даты в календаре:
 * показывает статистику за выбранный день
 */
internal class CalendarDateSelectedListener(private var activity: StatisticActivity) :
        OnDateSelectedListener {
    override fun onDateSelected(
            widget: MaterialCalendarView,
            date: CalendarDay,
            selected: Boolean) {
        // Берем часть строкового представления даты между '{' и '}' (год-месяц-день)
        var dateString: String = date.toString()
        var str: String = dateString.substring(dateString.indexOf('{') + 1, dateString.indexOf('}'))
        var dateArr = str.split("-") as MutableList<String>
        // The month from the string is raised by one and padded to two digits, so "8" becomes
        // "09".
        var month: Int = dateArr[1].toInt() + 1
        dateArr[1] = if(month < 10)"0" + month else month.toString()
        var dateAndStat = dateArr[2]+"/"+ dateArr[1]+"/"+dateArr[0]

        var statLines = activity.getStatText().split("\n")

        var statWithDate: String = ""
        for(i in 0..statLines.size-1){
            // A line's key is its text before the first space; a later match overwrites an earlier
            // one, so the last matching line wins.
            if(dateAndStat == statLines[i].substringBefore(" "))
                statWithDate = statLines[i]
        }
        if(statWithDate != ""){
            val dialog = CommentDialogFragment()
            dialog.setText(statWithDate)
            dialog.show(activity.supportFragmentManager, "basic")
        }
    }
}
