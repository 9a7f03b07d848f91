/*
 * Optional second receiver of the same ad request provider choice.
 */
package ru.bratatec.mealreminder;

import ru.bratatec.mealreminder.ads.AdRequestProvider;

public interface AdFormHandler
{
    void onAdFormChoice(AdRequestProvider choice);
}
