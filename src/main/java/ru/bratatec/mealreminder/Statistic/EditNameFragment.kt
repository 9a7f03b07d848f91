package ru.bratatec.mealreminder.Statistic

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.app.Dialog
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.bratatec.mealreminder.R

/** Фрагмент для диалогового окна названия приема пищи
 * Имеющееся в БД название передается через setNameIdAndSuggestions.
 */
class EditNameFragment : DialogFragment() {
    /** Идентификатор записи в БД */
    var entryId:Long = 0
        /**
         * Stays 0 until setNameIdAndSuggestions runs, or a recreated fragment restores it.
         */
        private set
    /** Название, имеющееся в БД */
    lateinit var nameText: String
    /** Список предыдущих введенных названий приема пищи */
    private var suggestions : ArrayList<String>  = ArrayList()
    /** Введенный текст */
    lateinit var inputText : String
    lateinit var autoCompleteTextView: AutoCompleteTextView
    /** Обратный вызов (callback) для передачи данных в Activity*/
    interface NameListener {
        /** Функция обратного вызова
         * @param id Идентификатор в БД
         * @param text Название
         */
        fun onNameSaved(id:Long?, text: String?)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    /** Указывает на обработчик обратного вызова */
    lateinit var listener: NameListener

    /** Происходит при подключении фрагмента к Activity*/
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A context that does not implement NameListener fails this cast, and it is rethrown
            // with the context's text in the message.
            listener = context as NameListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.toString() + " must implement NameListener")
        }
    }
    /** Передача имени, идентификатора и списка предыдущих записей
     * @param stringTextViewName Текст
     * @param entryId Идентификатор
     * @param mListName Список названий прошлых приемов пищи
     */
    fun setNameIdAndSuggestions(stringTextViewName: String,
                                       entryId:Long, mListName: ArrayList<String>) {
        // nameText is lateinit and is read both in onCreateDialog() and when Ok is pressed. This setter must
        // run before the dialog is first built; a recreated fragment takes it from its saved state.
        this.nameText = stringTextViewName
        this.entryId = entryId
        // The list is kept by reference, not copied, and the adapter in onCreateDialog is built over this
        // same list.
        this.suggestions = mListName
    }
    /** Создание окна ввода */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A fragment the system recreates gets back what the setter gave it.
        if (savedInstanceState != null) {
            nameText = savedInstanceState.getString("nameText")!!
            entryId = savedInstanceState.getLong("entryId")
            suggestions = savedInstanceState.getStringArrayList("suggestions")!!
        }
        // Получаем построитель диалога
        val builder : AlertDialog.Builder? = activity?.let { AlertDialog.Builder(it) }
        // Заполняем view
        val inflater = activity?.layoutInflater
        val view = inflater?.inflate(R.layout.fragment_edittextname, null)
        // Используем builder для view
        builder?.setView(view)
        // создаем адаптер  и передаем в него вариант
        val adapter = ArrayAdapter<String>(requireContext(),
                        android.R.layout.simple_list_item_1,suggestions)
        if (view != null) {
            // The generic findViewById takes AutoCompleteTextView from the field's type, so no
            // cast is written.
            autoCompleteTextView = view.findViewById(R.id.autoCompleteTextView)
        }
        if (view != null) {
            buttonOk = view.findViewById(R.id.buttonOk)
        }
        if (view != null) {
            buttonCancel = view.findViewById(R.id.buttonCancel)
        }
        autoCompleteTextView.setOnClickListener(GroupAdapterClickListener(this, adapter))
        // Unlike the description dialog, the existing name goes into the field as is, with no
        // placeholder check.
        autoCompleteTextView.setText(nameText)
        buttonOk.setOnClickListener ( SaveNameClickListener(this))
        buttonCancel.setOnClickListener ( DialogCloseListener(this))
        return builder!!.create()
    }
    lateinit var buttonOk: Button
    lateinit var buttonCancel: Button

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("nameText", nameText)
        outState.putLong("entryId", entryId)
        outState.putStringArrayList("suggestions", suggestions)
    }


}
