package ru.bratatec.mealreminder.Statistic

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.app.Dialog
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.bratatec.mealreminder.R

/** Фрагмент для окна ввода описания
 * Имеющееся в БД описание передается через setDescriptionAndId или setDescriptionIdAndSuggestions.
 */
class EditDescriptionFragment : DialogFragment() {
    /** Идентификатор записи в БД */
    var entryId:Long = 0
        /**
         * Stays 0 until one of the setters runs, or a recreated fragment restores it.
         */
        private set
    /** Описание имеющееся в БД */
    private lateinit var description: String
    /** Список предыдущих введенных описаний */
    private var suggestions : ArrayList<String>  = ArrayList()
    /** Введенный текст */
    lateinit var inputText : String
    lateinit var autoCompleteTextView: AutoCompleteTextView
    /** Обратный вызов (callback) для передачи данных в Activity*/
    interface DescriptionListener {
        /** Функция обратного вызова
         * @param id Идентификатор в БД
         * @param text Описание
         */
        fun onDescriptionSaved(id:Long?, text: String?)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    /** Указывает на обработчик обратного вызова */
    lateinit var listener: DescriptionListener

    /** Происходит при подключении фрагмента к Activity*/
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A context that does not implement DescriptionListener fails this cast, and it is
            // rethrown with the context's text in the message.
            listener = context as DescriptionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.toString() + " must implement DescriptionListener")
        }
    }

    /** Передача описания и идентификатора в БД
     * @param stringTextViewDescription Описание имеющееся в БД
     * @param entryId Идентификатор элемента в БД */
    fun setDescriptionAndId(stringTextViewDescription:String, entryId:Long) {
        // description is lateinit, so one of the two setters must run before the dialog is first
        // built. A recreated fragment takes it from its saved state.
        this.description = stringTextViewDescription
        this.entryId = entryId
    }
    /** Передача описания, идентификатора и списка предыдущих записей
     * @param stringTextViewDescription Текст
     * @param entryId Идентификатор
     * @param mListDescription Список описаний прошлых приемов пищи
     */
    fun setDescriptionIdAndSuggestions(stringTextViewDescription:String,
                                       entryId:Long, mListDescription: ArrayList<String>) {
        this.description = stringTextViewDescription
        this.entryId = entryId
        // The list is kept by reference, not copied, and the adapter in onCreateDialog is built over this
        // same list.
        this.suggestions = mListDescription
    }
    /** Создание окна ввода */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A fragment the system recreates gets back what the setter gave it.
        if (savedInstanceState != null) {
            description = savedInstanceState.getString("description")!!
            entryId = savedInstanceState.getLong("entryId")
            suggestions = savedInstanceState.getStringArrayList("suggestions")!!
        }
        // Получаем построитель диалога
        val builder: AlertDialog.Builder? = activity?.let { AlertDialog.Builder(it) }
        // Заполняем view
        val inflater = activity?.layoutInflater
        val view = inflater?.inflate(R.layout.fragment_edittext_description, null)
        // Используем builder для view
        builder?.setView(view)
        // создаем адаптер  и передаем в него вариант
        val adapter = ArrayAdapter<String>(requireContext(),
                android.R.layout.simple_list_item_1,suggestions)
        if (view != null) {
            autoCompleteTextView = view.findViewById(R.id.autoCompleteTextView)
        }
        if (view != null) {
            textViewDateTime = view.findViewById(R.id.textViewDataTime)
        }
        if (view != null) {
            buttonOk = view.findViewById(R.id.buttonOk)
        }
        if (view != null) {
            buttonCancel = view.findViewById(R.id.buttonCancel)
        }
        autoCompleteTextView.setOnClickListener(ListAdapterClickListener(this, adapter))
        // The R.string.description text stands for "no description yet". In that case the field
        // starts empty instead of showing that text as if it were typed.
        if(this.description == getString(R.string.description)) {
            autoCompleteTextView.setText("")
        }else autoCompleteTextView.setText(description)
        buttonOk.setOnClickListener ( SaveDescriptionClickListener(this))
        buttonCancel.setOnClickListener ( ListCloseListener(this))
        // When activity was null, builder is null too, and this throws NullPointerException.
        return builder!!.create()
    }
    lateinit var textViewDateTime: TextView
    lateinit var buttonOk: Button
    lateinit var buttonCancel: Button

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("description", description)
        outState.putLong("entryId", entryId)
        outState.putStringArrayList("suggestions", suggestions)
    }


}
