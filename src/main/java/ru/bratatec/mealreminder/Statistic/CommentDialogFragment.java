package ru.bratatec.mealreminder.Statistic;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.bratatec.mealreminder.R;

/**
 * Диалог, показывающий текст записи с прокруткой
 */

public class CommentDialogFragment extends b.k.a.d_2{
    String text;
    TextView textView;
    Button okButton;
    /**
     * Default 1 keeps the short layout when only setText was used.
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
    public Dialog n(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        androidx.appcompat.app.n.a_2 builder =
                new androidx.appcompat.app.n.a_2(l());
        // More than 10 items switch to the fragment_datatime_alllist layout. Both layouts must
        // contain textViewDialogCom and buttonOk, or findViewById returns null.
        if (itemCount > 10){

            View view = l().getLayoutInflater().inflate(R.layout.fragment_datatime_alllist, null);
            builder.b(view);
            textView = (TextView) view.findViewById(R.id.textViewDialogCom);
            okButton = (Button) view.findViewById(R.id.buttonOk);
            // Scrolling movement lets long text scroll inside the TextView instead of being cut
            // off.
            textView.setMovementMethod(new ScrollingMovementMethod());
            textView.setText(text);
            okButton.setOnClickListener(new CommentDialogOkListener(this));
            return builder.a();

        }
        else {
            View view = l().getLayoutInflater().inflate(R.layout.fragment_datatime, null);

            builder.b(view);
            textView = (TextView) view.findViewById(R.id.textViewDialogCom);
            okButton = (Button) view.findViewById(R.id.buttonOk);
            textView.setMovementMethod(new ScrollingMovementMethod());
            textView.setText(text);
            okButton.setOnClickListener(new CommentDialogOkListener(this));
            return builder.a();
        }
    }
}
