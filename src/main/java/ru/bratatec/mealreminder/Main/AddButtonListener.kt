package ru.bratatec.mealreminder.Main

import android.content.Intent
import android.view.View
import ru.bratatec.mealreminder.Add.AddActivity

/**
 * The main screen's button opens the screen for adding a meal.
 */
class AddButtonListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(Intent(activity, AddActivity::class.java))
    }
}
