package ru.bratatec.mealreminder;

/**
 * Posted by StartActivity for the splash; when the delay has passed it opens the main screen.
 */
class StartDelayTask implements Runnable {

    final StartActivity activity;

    StartDelayTask(StartActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.startMainActivity();
    }
}
