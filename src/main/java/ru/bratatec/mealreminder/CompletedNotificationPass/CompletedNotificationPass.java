package ru.bratatec.mealreminder.CompletedNotificationPass;

import ru.bratatec.mealreminder.Complete.CompletedActivity;

/**
 * Opened from the meal's notification (Long extra "id"): the same meal and choices as
 * CompletedActivity, without sound or vibration.
 */
public class CompletedNotificationPass extends CompletedActivity {

    @Override
    protected void startSignal() {
    }
}
