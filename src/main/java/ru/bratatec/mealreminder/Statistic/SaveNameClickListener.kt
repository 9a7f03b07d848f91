/*
 * Handles the Ok button of the name dialog: reads the typed text, writes it to the activity's
 * textViewName label, reports it with the entry id to the listener, then closes the dialog.
 */
package ru.bratatec.mealreminder.Statistic

import android.view.View
import android.widget.TextView
import ru.bratatec.mealreminder.R

/** Ответ на нажатие кнопи Готово
 * @param owner На чем происходит событие
 * */
internal class SaveNameClickListener( val owner: EditNameFragment): View.OnClickListener {
    override fun onClick(v: View?) {

        owner.inputText =  owner.autoCompleteTextView.text.toString()
        // Empty input puts the stored name back on the label and skips the listener.
        if (owner.inputText == "") {
            val nameTextView = owner.activity?.findViewById<View>(
                    R.id.textViewName) as TextView
            nameTextView.text = owner.nameText
        }else{
            val nameTextView = owner.activity?.findViewById<View>(
                    R.id.textViewName) as TextView
            nameTextView.text = owner.inputText
            owner.listener.onNameSaved(owner.entryId,
                    owner.autoCompleteTextView.text.toString())
        }

        owner.dismiss()
    }
}
