package ru.bratatec.mealreminder.Statistic;

import android.view.View;

final class BackClickListener implements View.OnClickListener {


    final StatisticActivity activity;

    BackClickListener(StatisticActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The back button only calls createInterstitialAd on the activity.
        this.activity.createInterstitialAd();
    }
}
