package ru.bratatec.mealreminder.Main

import android.view.View
import ru.bratatec.mealreminder.R

/**
 * A tap on a meal's row toggles it eaten or missed; a tap on its picture opens its record. The
 * adapter puts the meal's id in the tag of both views.
 */
class ItemActionListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val id = v.tag as Int
        if (v.id == R.id.imageViewMeal) {
            activity.openStatistic(id, v)
        } else {
            activity.updateMealStatus(id)
        }
    }
}
