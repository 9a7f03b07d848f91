/*
 * Shows the other-apps screen. onCreate inflates its layout, titles the toolbar from a string
 * resource and sets it as the action bar; no other behavior is coded here.
 */
package ru.bratatec.mealreminder.AboutApp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ru.bratatec.mealreminder.R;

public class OtherApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_app);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.other_app);
        setSupportActionBar(toolbar);
    }


}
