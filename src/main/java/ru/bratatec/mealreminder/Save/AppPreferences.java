/*
 * Wraps the app's default SharedPreferences. The setters write flags through one shared editor,
 * and the getters read settings with fixed defaults. The should-show methods keep persistent
 * counters. Each counter method reads its key and writes the next value back before returning, so
 * its answer depends on how many times it was called before, even across app restarts.
 */
package ru.bratatec.mealreminder.Save;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Класс, хранящий в памяти приложения различные параметры, а также
 * отвечающий за показ рекламы
*/

public final class AppPreferences {

    private Context context;

    /**
     * Created once in the constructor and reused by every setter and counter method; each method
     * saves its own edits with its own apply or commit call.
     */
    private final SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.editor = prefs.edit();
    }

    public final void setHasVisited(boolean value) {
        this.editor.putBoolean("hasVisited", value);
        this.editor.apply();
    }

    public final boolean hasVisited() {
        return this.prefs.getBoolean("hasVisited", false);
    }

    public final void setConsentStatusUnknowns(boolean value) {
        this.editor.putBoolean("consentStatusUnknowns", value);
        // commit writes synchronously, unlike the apply calls elsewhere, so the value is stored
        // before this method returns.
        this.editor.commit();
    }

    public final boolean isRingtoneOn() {
        // These defaults are used only until a value is stored under the key; RINGTONE, hour24h
        // and VIBRATE all default to true.
        return this.prefs.getBoolean("RINGTONE", true);
    }

    public final String getRingtoneAlarm() {
        return this.prefs.getString("RINGTONE_ALARM", "default ringtone");
    }

    public final boolean isHour24h() {
        return this.prefs.getBoolean("hour24h", true);
    }

    public final boolean isVibrate() {
        return this.prefs.getBoolean("VIBRATE", true);
    }

    public final boolean isConsentStatusUnknowns() {
        return this.prefs.getBoolean("consentStatusUnknowns", false);
    }


    /**
     * Всяческие проверки для показа рекламы
     */

    public final boolean shouldShowMainAd() {
        // The counter starts at 1 and alternates: a stored 1 becomes 2 and returns false, and a
        // stored 2 is reset to 1 and returns true, so every second call returns true.
        int counterAd_perf_main = this.prefs.getInt("counterAd_perf_main", 1);
        if (counterAd_perf_main == 2){
            this.editor.putInt("counterAd_perf_main", 1);
            this.editor.apply();
            return true;
        }
        else {
            this.editor.putInt("counterAd_perf_main", counterAd_perf_main + 1);
            this.editor.apply();
            return false;
        }
    }

    public final boolean shouldShowBannerAd() {
        boolean result = true;
            // The counter is written only while it is below 2: calls that see 0 and 1 store 1 and
            // 2 and return false, and every later call returns true without changing the stored
            // value.
            int CountAdPerformanceBanner = this.prefs.getInt("CountAdPerformanceBanner", 0);
            if (CountAdPerformanceBanner < 2) {
                this.editor.putInt("CountAdPerformanceBanner", CountAdPerformanceBanner + 1);
                this.editor.apply();
                result = false;
            }



        return result;
    }

    public final boolean shouldShowInterstitialAd() {
        boolean result;
        // Cycles through 0, 1, 2: values below 2 are incremented and give false, and 2 is reset to
        // 0 and gives true, so every third call returns true.
        int countAdStatisticsInterstitial = this.prefs.getInt("CountAdStatisticsInterstitial", 0);
            if (countAdStatisticsInterstitial  < 2){
                this.editor.putInt("CountAdStatisticsInterstitial", countAdStatisticsInterstitial + 1);
                this.editor.apply();
                result = false;
            }
            else{
                this.editor.putInt("CountAdStatisticsInterstitial", 0);
                this.editor.apply();
                result = true;}
            return result;
    }

    public final boolean shouldShowOneInTwo(){
        // Same alternation as shouldShowMainAd under its own key, so the two counters advance
        // independently of each other.
        int CountOneInTwo = this.prefs.getInt("CountOneInTwo", 1);
        if (CountOneInTwo == 2){
            this.editor.putInt("CountOneInTwo", 1);
            this.editor.apply();
            return true;
        }
        else {
            this.editor.putInt("CountOneInTwo", CountOneInTwo + 1);
            this.editor.apply();
            return false;
        }
    }
}
