/*
 * Blanks out the lines of a meal's multi-line status text whose first word equals a given date,
 * keeping the other lines.
 */
package ru.bratatec.mealreminder.Alarm.Worker;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.List;

public final class StatusFormatter {

    // blanks the lines whose first word is the given date and joins the lines again
    public final String formatStatus(String textStat, String date) {
        List<String> list = CollectionsKt.toMutableList(StringsKt.split(textStat, new String[]{"\n"}, false, 0));
        String res = "";

        for (int index = 0, size = list.size(); index < size; ++index) {
            String line = list.get(index);

            // substringBefore returns the whole line when it has no space, so a line holding just
            // the date also matches.
            if (StringsKt.substringBefore(line, " ", line).equals(date)) {
                list.set(index, "");
            }

            // The separator is skipped while the result is still empty, so blanked leading lines
            // vanish: "D x\nE y" with date D gives "E y", while a blanked later line leaves an
            // empty line.
            if (res.equals("")) {
                res = list.get(index);
            }else {
                res = res + "\n" + list.get(index);
            }
        }
        return res;
    }
}
