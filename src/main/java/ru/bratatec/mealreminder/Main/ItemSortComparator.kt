package ru.bratatec.mealreminder.Main

/**
 * Orders the meal list by time of day.
 */
class ItemSortComparator : Comparator<MainItem> {
    override fun compare(first: MainItem, second: MainItem): Int {
        return first.timeInMinutes.compareTo(second.timeInMinutes)
    }
}
