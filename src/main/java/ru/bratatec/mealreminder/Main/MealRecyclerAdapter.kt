/*
 * Binds each meal row from the shared list. Holders are built once, with the picture sized and the
 * one click listener set on both the row and its picture. Each bind writes the meal's id into both
 * views' tags, so the listener can tell which meal was tapped.
 */
package ru.bratatec.mealreminder.Main

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ru.bratatec.mealreminder.R

/**
 * Shows the meals list as it is, so the activity refills that same list and calls
 * notifyDataSetChanged. Item ids are the meals' _id, which the list's context menu reports.
 */
class MealRecyclerAdapter(
    private val activity: Activity,
    private val meals: List<MainItem>,
    private val density: Float,
    private val listener: View.OnClickListener
) : RecyclerView.Adapter<MealRecyclerAdapter.MealViewHolder>() {

    /** Picture size, 52dp, in pixels. */
    private val imageSize = (52 * density).toInt()

    /**
     * Without stable ids RecyclerView.getChildItemId returns NO_ID, so the context menu would not
     * receive the meal's _id.
     */
    init {
        setHasStableIds(true)
    }

    class MealViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.imageViewMeal)
        val name: TextView = view.findViewById(R.id.textViewMealName)
        val time: TextView = view.findViewById(R.id.textViewMealTime)
        val status: TextView = view.findViewById(R.id.textViewMealStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MealViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_meal, parent, false)
        val holder = MealViewHolder(view)
        // imageSize truncates, so density 1.5 gives 78 px and 1.33 gives 69.
        holder.image.layoutParams.width = imageSize
        holder.image.layoutParams.height = imageSize
        view.setOnClickListener(listener)
        holder.image.setOnClickListener(listener)
        return holder
    }

    override fun onBindViewHolder(holder: MealViewHolder, position: Int) {
        val meal = meals[position]
        // Holders are reused for other rows, so the tags are rewritten on every bind; they hold
        // the Int id that the click listener casts back.
        holder.itemView.tag = meal.id
        holder.image.tag = meal.id
        holder.image.setImageResource(activity.resources.getIdentifier("img_" + meal.img, "drawable", activity.packageName))
        holder.name.text = meal.name
        holder.time.text = meal.time
        holder.status.text = meal.status
        // Only 0 and 1 have their own colors; 2, 3 and any other code show as next.
        val color = when (meal.statusCode) {
            0 -> R.color.status_missed
            1 -> R.color.status_eaten
            else -> R.color.status_next
        }
        holder.status.setTextColor(ContextCompat.getColor(activity, color))
    }

    override fun getItemCount(): Int = meals.size

    override fun getItemId(position: Int): Long = meals[position].id.toLong()
}
