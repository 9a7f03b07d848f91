/*
 * Shows the about screen. onCreate sets the toolbar title and makes the toolbar the action bar,
 * then fills four text views from string resources, one string for each view, in order. All the
 * texts come from resources, so changing them needs no code change.
 */
package ru.bratatec.mealreminder.AboutApp;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ru.bratatec.mealreminder.R;

public class AboutAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.aboutApp);
        setSupportActionBar(toolbar);

        // set the TextViews with the correct Text dynamically

        TextView textView1 = findViewById(R.id.textViewAbout1);
        TextView textView2 = findViewById(R.id.textViewAbout2);
        TextView textView3 = findViewById(R.id.textViewAbout3);
        TextView textView4 = findViewById(R.id.textViewAbout4);

        // Each getString call reads the text for the device's current locale.
        String s1 = getString(R.string.large_text);
        String s2 = getString(R.string.linkApp21dey);
        String s3 = getString(R.string.about_app_text);
        String s4 = getString(R.string.linkAppMealReminder);

        textView1.setText(s1);
        textView2.setText(s2);
        textView3.setText(s3);
        textView4.setText(s4);

    }

}
