/*
 * Checks ManageActivity, reached from MainActivity's manage icon. Seeded counters appear as list
 * rows showing a name and "Count: n". Each row's edit, reset and delete icons, and the floating
 * add button, change the stored counters. Several tests then return to MainActivity to check that
 * its spinner and selection follow the changes.
 */
package com.misalia.counter;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageActivityTest extends Screens {

    /**
     * Controller of the open ManageActivity; it is reassigned whenever a test opens the screen
     * again.
     */
    private ActivityController<ManageActivity> manage;

    /**
     * Takes name and count pairs, so the length must be even. Three pairs store index "3" and
     * name1/count1 to name3/count3 before MainActivity starts.
     */
    private ManageActivity openManage(String... counters) {
        store("index", String.valueOf(counters.length / 2));
        for (int i = 0; i < counters.length; i += 2) {
            store("name" + (i / 2 + 1), counters[i], "count" + (i / 2 + 1), counters[i + 1]);
        }
        startMain();
        manage = open(R.id.manage_image, ManageActivity.class);
        return manage.get();
    }

    private ManageActivity openManage() {
        return openManage("Laps", "4", "Cups", "7", "Steps", "10");
    }

    private String row(int position) {
        // getChildAt counts the rows currently laid out, which matches the list position only
        // while every row is on screen.
        LinearLayout row = (LinearLayout) ((ListView) manage.get().findViewById(R.id.listview1)).getChildAt(position);
        return ((TextView) row.findViewById(R.id.name_text)).getText() + " " + ((TextView) row.findViewById(R.id.count_text)).getText();
    }

    private void clickRow(int position, int icon) {
        click(((ListView) manage.get().findViewById(R.id.listview1)).getChildAt(position).findViewById(icon));
    }

    @Test
    public void everyCounterIsListedThemed() {
        store("theme", "dark");
        openManage();
        assertEquals(3, ((ListView) manage.get().findViewById(R.id.listview1)).getChildCount());
        assertEquals("Laps Count: 4", row(0));
        assertEquals("Steps Count: 10", row(2));
        LinearLayout first = (LinearLayout) ((ListView) manage.get().findViewById(R.id.listview1)).getChildAt(0);
        // The dark theme turns the row names and the title white.
        assertEquals(0xFFFFFFFF, ((TextView) first.findViewById(R.id.name_text)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) manage.get().findViewById(R.id.title_text)).getCurrentTextColor());
    }

    @Test
    public void theFloatingButtonAddsACounter() {
        openManage();
        click(manage.get(), R.id._fab);
        fill("Pages", "");
        // The new counter is the fourth row, position 3 counting from 0; a lone "-" as the count
        // is also stored as 0.
        assertEquals("Pages Count: 0", row(3));
        assertEquals("4", stored("index"));
        assertEquals("0", stored("count4"));
        click(manage.get(), R.id._fab);
        fill("Minus", "-");
        assertEquals("0", stored("count5"));
        MainActivity activity = returnTo(manage);
        Spinner spinner = activity.findViewById(R.id.counters_spinner);
        assertEquals("Pages (0)", spinner.getItemAtPosition(3));
    }

    @Test
    public void thePencilEditsACounterInPlace() {
        openManage();
        clickRow(1, R.id.edit_image);
        // Editing keeps the number of counters at 3 and replaces the name and count in place; "-"
        // gives 0.
        fill("Mugs", "9");
        assertEquals("Mugs Count: 9", row(1));
        clickRow(0, R.id.edit_image);
        fill("Laps", "-");
        assertEquals("Laps Count: 0", row(0));
        assertEquals("3", stored("index"));
        MainActivity activity = returnTo(manage);
        Spinner spinner = activity.findViewById(R.id.counters_spinner);
        spinner.setSelection(1);
        settle();
        assertEquals("Mugs (9) 9", shown(activity));
    }

    @Test
    public void theRefreshIconResetsACounterAfterAsking() {
        openManage();
        clickRow(2, R.id.reset_image);
        assertEquals("Reset the count of Steps to zero?", shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Steps Count: 0", row(2));
        assertEquals("0", stored("count3"));
        assertEquals("4", stored("count1"));
    }

    @Test
    public void theBinDeletesAndPacksTheRest() {
        // Deleting Cups at position 1 moves Steps and Pages down one slot each, lowers index to 3
        // and removes name4.
        openManage("Laps", "4", "Cups", "7", "Steps", "10", "Pages", "1");
        clickRow(1, R.id.delete_image);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3", stored("index"));
        assertEquals("Laps Steps Pages", stored("name1") + " " + stored("name2") + " " + stored("name3"));
        assertEquals("4 10 1", stored("count1") + " " + stored("count2") + " " + stored("count3"));
        assertEquals(null, stored("name4"));
        assertEquals("Steps Count: 10", row(1));
        // MainActivity then shows the first counter, Laps.
        assertEquals("Laps (4) 4", shown(returnTo(manage)));
    }

    @Test
    public void theSelectionFollowsADelete() {
        openManage();
        returnTo(manage);
        // Steps at position 2 is chosen. Deleting Laps before it lowers selected to 1, still
        // Steps, and deleting Steps itself then leaves 0, which is Cups.
        choose(main.get(), 2);
        manage = open(R.id.manage_image, ManageActivity.class);
        clickRow(0, R.id.delete_image);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", stored("selected"));
        clickRow(1, R.id.delete_image);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", stored("selected"));
        assertEquals("Cups (7) 7", shown(returnTo(manage)));
    }

    @Test
    public void theLastCounterCannotBeDeleted() {
        openManage("Laps", "4");
        clickRow(0, R.id.delete_image);
        // With one counter left, the delete icon shows a refusal, and OK leaves index and name1 as
        // they were.
        assertEquals("You cannot delete all counters", shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", stored("index"));
        assertEquals("Laps", stored("name1"));
    }

    @Test
    public void theArrowAndTheBackKeyClose() {
        openManage();
        click(manage.get(), R.id.back_image);
        assertTrue(manage.get().isFinishing());
        // open clicks on MainActivity, so it must be back in front before the screen is opened
        // again.
        returnTo(manage);
        manage = open(R.id.manage_image, ManageActivity.class);
        back(manage.get());
        assertTrue(manage.get().isFinishing());
    }
}
