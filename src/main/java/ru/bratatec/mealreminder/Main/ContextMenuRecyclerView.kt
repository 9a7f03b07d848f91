package ru.bratatec.mealreminder.Main

import android.content.Context
import android.util.AttributeSet
import android.view.ContextMenu
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView

/**
 * The meal list. A long press on a row opens the context menu registered for this list with an
 * AdapterContextMenuInfo whose id is the row's item id, as a ListView gives it.
 */
class ContextMenuRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var menuInfo: AdapterView.AdapterContextMenuInfo? = null

    override fun getContextMenuInfo(): ContextMenu.ContextMenuInfo? = menuInfo

    override fun showContextMenuForChild(originalView: View): Boolean {
        val position = getChildAdapterPosition(originalView)
        if (position == NO_POSITION) {
            return false
        }
        menuInfo = AdapterView.AdapterContextMenuInfo(originalView, position, getChildItemId(originalView))
        return super.showContextMenuForChild(originalView)
    }
}
