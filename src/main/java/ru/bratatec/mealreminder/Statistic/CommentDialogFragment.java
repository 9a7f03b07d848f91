/*
 * Dialog that shows a record's text in a scrollable TextView, with an OK button that closes it.
 * The caller stores the text, and optionally an item count, through setDataAndCount or setText
 * before the dialog is created. The count only chooses which layout is inflated.
 */
package ru.bratatec.mealreminder.Statistic;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.bratatec.mealreminder.R;

/**
 * Диалог, показывающий текст записи с прокруткой
 */

public class CommentDialogFragment extends DialogFragment{
    String text;
    TextView textView;
    Button okButton;
    /**
     * Defaults to 1, so a caller that uses only setText gets the regular layout.
     */
    int itemCount = 1;

    public void setDataAndCount(String text, int count) {
        this.text = text;
        this.itemCount = count;
    }

    public void setText(String str){
        this.text = str;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        // More than ten items selects the all-list layout: a count of 11 uses it and a count of 10
        // uses the regular one. Both branches then wire the same view ids, text, scrolling and OK
        // listener.
        if (itemCount > 10){

            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_datatime_alllist, null);
            builder.setView(view);
            textView = view.findViewById(R.id.textViewDialogCom);
            okButton = view.findViewById(R.id.buttonOk);
            textView.setMovementMethod(new ScrollingMovementMethod());
            textView.setText(text);
            okButton.setOnClickListener(new CommentDialogOkListener(this));
            return builder.create();

        }
        else {
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_datatime, null);

            builder.setView(view);
            textView = view.findViewById(R.id.textViewDialogCom);
            okButton = view.findViewById(R.id.buttonOk);
            textView.setMovementMethod(new ScrollingMovementMethod());
            textView.setText(text);
            okButton.setOnClickListener(new CommentDialogOkListener(this));
            return builder.create();
        }
    }
}
