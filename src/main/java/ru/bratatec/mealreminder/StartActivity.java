/*
 * Splash screen that loads a background image with Glide. When the STARTAPP preference is true or
 * absent, it posts a StartDelayTask after 3000 ms; otherwise it starts MainActivity at once.
 */
package ru.bratatec.mealreminder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import ru.bratatec.mealreminder.Main.MainActivity;

public class StartActivity extends AppCompatActivity {

    SharedPreferences prefs;
    boolean showSplash;

    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TOP, followed by finish, keeps this screen off the back stack, so
        // Back from MainActivity does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        prefs  = PreferenceManager.getDefaultSharedPreferences(this);
        showSplash = prefs.getBoolean("STARTAPP", true);

        final ImageView splashImageView = findViewById(R.id.imageView2);
        Glide.with(this).load(R.drawable.blackground_startapp).into(splashImageView);

        if(showSplash) {
            // onCreate runs on the main thread, so this Handler uses the main Looper and the task
            // runs on the UI thread.
            new Handler().postDelayed(new StartDelayTask(this), 3000);
        }
        else
        {
            startMainActivity();
        }
    }

    @Override
    protected void onDestroy() {
        this.finish();
        super.onDestroy();
    }
}
