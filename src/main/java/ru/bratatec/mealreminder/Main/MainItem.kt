package ru.bratatec.mealreminder.Main

/**
 * One row of the meal list: statusCode is the meal's color column (0 missed, 1 eaten, 2 and 3
 * next) and timeInMinutes its time as minutes since midnight.
 */
class MainItem(
    val name: String,
    val status: String,
    val time: String,
    val img: Int,
    val statusCode: Int,
    val id: Int,
    val timeInMinutes: Int
)
