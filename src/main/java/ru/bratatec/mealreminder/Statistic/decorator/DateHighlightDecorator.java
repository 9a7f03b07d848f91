/*
 * Marks a fixed set of calendar days with a background drawable. shouldDecorate admits only days
 * in the given set, and decorate sets the background chosen by the style number. The set is kept
 * by reference, so later changes the caller makes to it change which days are decorated.
 */
package ru.bratatec.mealreminder.Statistic.decorator;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;

import ru.bratatec.mealreminder.R;

/**
 * Decorates the given days with a drawable picked by the highlight style.
 */
public final class DateHighlightDecorator implements DayViewDecorator {

    private  Context context;
    private  int highlightStyle;
    private  Drawable drawable;
    private final HashSet<CalendarDay> dates;

    public DateHighlightDecorator(Context context, int highlightStyle, HashSet<CalendarDay> dates) {
        this.context = context;
        this.highlightStyle = highlightStyle;
        this.dates = dates;
        // Preloads the style 1 drawable, so any style other than 1 or 2 still gets this
        // background.
        drawable = ContextCompat.getDrawable(this.context, R.drawable.day_calendar1);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
            // The drawable is fetched again on every decorate call; a null result leaves the day
            // undecorated.
            switch (highlightStyle) {
                case 1:
                    drawable = ContextCompat.getDrawable(context, R.drawable.day_calendar1);
                    break;
                case 2:
                    drawable = ContextCompat.getDrawable(context, R.drawable.day_calendar2);
                    break;

            }
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
            }
    }

}
