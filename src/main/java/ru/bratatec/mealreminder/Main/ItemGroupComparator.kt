package ru.bratatec.mealreminder.Main

/**
 * Keeps the meals of one status code together, each group in time order.
 */
class ItemGroupComparator : Comparator<MainItem> {
    override fun compare(first: MainItem, second: MainItem): Int {
        if (first.statusCode != second.statusCode) {
            return first.statusCode.compareTo(second.statusCode)
        }
        return ItemSortComparator().compare(first, second)
    }
}
