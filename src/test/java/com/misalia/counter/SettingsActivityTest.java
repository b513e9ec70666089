/*
 * Checks SettingsActivity, opened from MainActivity's settings icon. The theme spinner, the custom
 * increment switch and field, the default name field and four on/off switches write "data"
 * preferences as they change. Stored values come back when the screen is opened again, and several
 * tests return to MainActivity to see them take effect there. The delete list empties the counters
 * down to one default.
 */
package com.misalia.counter;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsActivityTest extends Screens {

    /**
     * Controller of the open settings screen, replaced by each openSettings.
     */
    private ActivityController<SettingsActivity> settings;

    private SettingsActivity openSettings() {
        // MainActivity is started only when a test has not started it yet, so a test can choose a
        // counter first and still open settings from that same instance.
        if (main == null) {
            startMain();
        }
        settings = open(R.id.settings_image, SettingsActivity.class);
        return settings.get();
    }

    private static int background(android.app.Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.overall_linear).getBackground()).getColor();
    }

    /**
     * Only sets the text; the checks after it expect the value to be stored already, with no
     * settle.
     */
    private static void type(SettingsActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static String field(SettingsActivity activity, int field) {
        return ((EditText) activity.findViewById(field)).getText().toString();
    }

    private static boolean checked(SettingsActivity activity, int id) {
        return ((Switch) activity.findViewById(id)).isChecked();
    }

    /**
     * Position 1 stores "dark" and position 2 stores "system".
     */
    private static void chooseTheme(SettingsActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.mode_spinner)).setSelection(position);
        settle();
    }

    @Test
    public void theThemeSpinnerStoresAndRecolours() {
        SettingsActivity activity = openSettings();
        assertEquals(0xFFFFFFFF, background(activity));
        chooseTheme(activity, 1);
        assertEquals("dark", stored("theme"));
        assertEquals(0xFF263238, background(activity));
        // MainActivity picks up the dark background once the settings screen finishes.
        assertEquals(0xFF263238, background(returnTo(settings)));
    }

    @Test
    public void theSystemThemeFollowsNightMode() {
        SettingsActivity activity = openSettings();
        chooseTheme(activity, 2);
        assertEquals("system", stored("theme"));
        // System with no night qualifier still gives the white background.
        assertEquals(0xFFFFFFFF, background(activity));
        RuntimeEnvironment.setQualifiers("+night");
        // The settings screen built before the change is closed, and a fresh one, opened from
        // MainActivity, shows the dark background.
        returnTo(settings);
        assertEquals(0xFF263238, background(openSettings()));
    }

    @Test
    public void theCustomIncrementIsStoredAndUsed() {
        SettingsActivity activity = openSettings();
        // The increment field stays GONE until the switch turns increment on.
        assertEquals(View.GONE, activity.findViewById(R.id.custom_input).getVisibility());
        click(activity, R.id.custom_switch);
        assertEquals("on", stored("increment"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_input).getVisibility());
        type(activity, R.id.custom_input, "5");
        MainActivity counter = returnTo(settings);
        click(counter, R.id.add_button);
        // count1 goes from 0 up by 5. After the switch is turned off, the next plus adds 1, giving
        // 6.
        assertEquals("5", stored("count1"));
        activity = openSettings();
        click(activity, R.id.custom_switch);
        assertEquals("off", stored("increment"));
        assertEquals(View.GONE, activity.findViewById(R.id.custom_input).getVisibility());
        click(returnTo(settings), R.id.add_button);
        assertEquals("6", stored("count1"));
    }

    @Test
    public void aLoneMinusIsClearedAndAnEmptyFieldKeepsTheLastValue() {
        SettingsActivity activity = openSettings();
        type(activity, R.id.custom_input, "5");
        // A lone "-" is cleared from the field and incrementcount keeps "5"; an emptied name field
        // likewise keeps "Tally" stored.
        type(activity, R.id.custom_input, "-");
        assertEquals("", field(activity, R.id.custom_input));
        assertEquals("5", stored("incrementcount"));
        type(activity, R.id.default_name_input, "Tally");
        type(activity, R.id.default_name_input, "");
        assertEquals("Tally", stored("defaultname"));
    }

    @Test
    public void theSwitchesStoreOnAndOff() {
        SettingsActivity activity = openSettings();
        // The two arrays run in step: the switch at i stores the key at i.
        int[] switches = {R.id.tap_number_switch, R.id.vibration_switch, R.id.text_to_speech_switc, R.id.sound_switch};
        String[] keys = {"tap", "vibration", "tts", "sound"};
        for (int i = 0; i < switches.length; i++) {
            click(activity, switches[i]);
            assertEquals("on", stored(keys[i]));
        }
        // A second click turns sound off again.
        click(activity, R.id.sound_switch);
        assertEquals("off", stored("sound"));
        type(activity, R.id.default_name_input, "Tally");
        assertEquals("Tally", stored("defaultname"));
        MainActivity counter = returnTo(settings);
        // tts on shows the speaker, and tap on lets a click on the number count: 0 + 1 = 1.
        assertEquals(View.VISIBLE, counter.findViewById(R.id.tts_image).getVisibility());
        click(counter, R.id.count_disp);
        assertEquals("1", stored("count1"));
    }

    @Test
    public void storedSettingsAreShownAgain() {
        // Every setting is stored before the screen is built, so each control must read its value
        // when the screen starts.
        store("theme", "dark", "increment", "on", "incrementcount", "3", "tap", "on", "defaultname", "Tally", "vibration", "on", "tts", "off", "sound", "on");
        SettingsActivity activity = openSettings();
        // "dark" maps back to spinner position 1.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.mode_spinner)).getSelectedItemPosition());
        assertTrue(checked(activity, R.id.custom_switch));
        assertEquals("3", field(activity, R.id.custom_input));
        assertEquals("Tally", field(activity, R.id.default_name_input));
        assertEquals("true true false true", checked(activity, R.id.tap_number_switch) + " " + checked(activity, R.id.vibration_switch)
                + " " + checked(activity, R.id.text_to_speech_switc) + " " + checked(activity, R.id.sound_switch));
    }

    @Test
    public void deleteAllLeavesOneDefaultCounter() {
        store("index", "3", "name1", "Laps", "count1", "4", "name2", "Cups", "count2", "7", "name3", "Steps", "count3", "10",
                "defaultname", "Tally");
        startMain();
        // Choosing Steps at position 2 first shows that the delete resets selected as well.
        choose(main.get(), 2);
        SettingsActivity activity = openSettings();
        ListView list = activity.findViewById(R.id.delete_listview);
        // Item 0 of the delete list asks for confirmation. OK leaves one counter named after
        // defaultname, with count 0 and selected back at 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("1 Tally 0 0", stored("index") + " " + stored("name1") + " " + stored("count1") + " " + stored("selected"));
        assertNull(stored("name2"));
        assertEquals("Tally (0) 0", shown(returnTo(settings)));
    }

    @Test
    public void theVersionIsShownAndTheArrowCloses() throws Exception {
        SettingsActivity activity = openSettings();
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // The version name read from the package manager is checked and then compared with the
        // shown text.
        assertEquals("1.0", version);
        assertEquals(version, ((TextView) activity.findViewById(R.id.app_version_disp)).getText().toString());
        // The back arrow finishes the screen.
        click(activity, R.id.back_image);
        assertTrue(activity.isFinishing());
    }
}
