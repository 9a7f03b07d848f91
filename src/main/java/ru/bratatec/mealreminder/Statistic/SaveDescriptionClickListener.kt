package ru.bratatec.mealreminder.Statistic

import android.view.View
import android.widget.TextView
import ru.bratatec.mealreminder.R

/** Ответ на нажатие кнопи Готово
 * @param owner На чем происходит событие
 * */
internal class SaveDescriptionClickListener( val owner:EditDescriptionFragment): View.OnClickListener {
    override fun onClick(v: View?) {

        owner.inputText =  owner.autoCompleteTextView.text.toString()
        // Empty input puts the placeholder text back on the screen label, and the empty text is
        // stored.
        if (owner.inputText == "") {
            val descriptionTextView = owner.activity?.findViewById<View>(
                    R.id.textViewDescription) as TextView
            descriptionTextView.text = owner.getString(R.string.description)
            owner.listener.onDescriptionSaved(owner.entryId, owner.inputText)
        }else{
            val descriptionTextView = owner.activity?.findViewById<View>(
                    R.id.textViewDescription) as TextView
            descriptionTextView.text = owner.inputText
            // The text reaches the listener together with the id given to the setter (0 if none
            // was set).
            owner.listener.onDescriptionSaved(owner.entryId,
                    owner.autoCompleteTextView.text.toString())
        }

        // Runs on both branches.
        owner.dismiss()
    }
}
