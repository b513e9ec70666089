/*
 * Checks MainActivity through the shared Screens helpers. Each test seeds the "data" preferences,
 * starts the screen and drives it with clicks, spinner choices, dialogs and life-cycle steps. It
 * then compares the spinner label and number on screen with what is stored under the index, nameN,
 * countN and selected keys. Counters are numbered from 1 in storage, while spinner positions start
 * at 0.
 */
package com.misalia.counter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends Screens {

    /**
     * Seeds three counters: index holds how many there are, and counter N lives under nameN and
     * countN.
     */
    private static void threeCounters() {
        store("index", "3", "name1", "Laps", "count1", "4", "name2", "Cups", "count2", "7", "name3", "Steps", "count3", "10");
    }

    private static Spinner spinner(MainActivity activity) {
        return activity.findViewById(R.id.counters_spinner);
    }

    @Test
    public void firstStartStoresAndShowsTheDefaultCounter() {
        MainActivity activity = startMain();
        // shown joins the spinner label "Counter (0)" with the number "0".
        assertEquals("Counter (0) 0", shown(activity));
        assertEquals(1, spinner(activity).getCount());
        assertEquals("1", stored("index"));
        assertEquals("Counter", stored("name1"));
        assertEquals("0", stored("count1"));
    }

    @Test
    public void plusAndMinusCountAndSaveTheLabel() {
        MainActivity activity = startMain();
        click(activity, R.id.add_button);
        click(activity, R.id.remove_button);
        click(activity, R.id.remove_button);
        // 0 + 1 - 1 - 1 gives -1, and the spinner label follows the number.
        assertEquals("Counter (-1) -1", shown(activity));
        assertEquals("-1", stored("count1"));
    }

    @Test
    public void theIncrementComesFromIncrementcountOnlyWhenIncrementIsOn() {
        // With increment on, a plus adds incrementcount: 0 + 5 = 5. After it is turned off and the
        // screen passes through restart and resume, the step is 1 again: 5 + 1 = 6.
        store("increment", "on", "incrementcount", "5");
        MainActivity activity = startMain();
        click(activity, R.id.add_button);
        assertEquals("5", stored("count1"));
        store("increment", "off");
        leaveAndReturn();
        click(activity, R.id.add_button);
        assertEquals("6", stored("count1"));
    }

    @Test
    public void tappingTheNumberCountsOnlyWhenTapIsOn() {
        MainActivity activity = startMain();
        // Tap is off by default, so a click on the number leaves count1 at "0".
        click(activity, R.id.count_disp);
        assertEquals("0", stored("count1"));
        store("tap", "on");
        click(activity, R.id.count_disp);
        assertEquals("Counter (1) 1", shown(activity));
    }

    @Test
    public void newCounterIsStoredAsTheNextAndSelected() {
        threeCounters();
        MainActivity activity = startMain();
        // The add icon opens a dialog titled "New Counter". An empty count gives 0, and the new
        // counter becomes name4 with index raised to 4. It is also selected, so the next plus goes
        // to count4 while count1 keeps 4. A count of "-" alone is stored as 0 too.
        click(activity, R.id.add_image);
        assertEquals("New Counter", shadowOf(dialog()).getTitle().toString());
        fill("Pages", "");
        assertEquals("Pages (0) 0", shown(activity));
        assertEquals("4", stored("index"));
        assertEquals("Pages", stored("name4"));
        click(activity, R.id.add_button);
        assertEquals("1", stored("count4"));
        assertEquals("4", stored("count1"));
        click(activity, R.id.add_image);
        fill("Minus", "-");
        assertEquals("Minus (0) 0", shown(activity));
        assertEquals("0", stored("count5"));
    }

    @Test
    public void countingSavesToTheChosenCounterAndNotCounterOne() {
        threeCounters();
        MainActivity activity = startMain();
        // Spinner position 2 is the third counter, Steps, and selected stores that zero-based
        // position.
        choose(activity, 2);
        assertEquals("Steps (10) 10", shown(activity));
        click(activity, R.id.add_button);
        assertEquals("Steps (11) 11", shown(activity));
        assertEquals("11", stored("count3"));
        assertEquals("4", stored("count1"));
        assertEquals("2", stored("selected"));
    }

    @Test
    public void theSpeakerSpeaksNameAndCountAndIsHiddenUnlessTtsIsOn() {
        threeCounters();
        MainActivity activity = startMain();
        // The speaker stays GONE while tts is not on.
        assertEquals(View.GONE, activity.findViewById(R.id.tts_image).getVisibility());
        store("tts", "on");
        leaveAndReturn();
        choose(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tts_image).getVisibility());
        click(activity, R.id.tts_image);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The spoken text is the name, a full stop and the count.
        assertEquals("Cups. 7", speech.getLastSpokenText());
    }

    @Test
    public void vibrationAndSoundFollowTheirSettings() {
        MainActivity activity = startMain();
        // The pool is read by its field name, so renaming soundpool in MainActivity breaks this
        // test.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundpool"));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        click(activity, R.id.add_button);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(sounds.wasResourcePlayed(R.raw.multimedia_button_click_001));
        store("vibration", "on", "sound", "on");
        click(activity, R.id.add_button);
        // With both settings on, one plus vibrates for 25 ms and plays the click sound.
        assertEquals(25, shadowOf(vibrator).getMilliseconds());
        assertTrue(sounds.wasResourcePlayed(R.raw.multimedia_button_click_001));
    }

    @Test
    public void theNumberShrinksWithItsLength() {
        // Six digits draw at 60. One plus gives 1000000, seven digits, at 40, and a minus brings
        // back six digits and 60.
        store("index", "1", "name1", "Big", "count1", "999999");
        MainActivity activity = startMain();
        TextView number = activity.findViewById(R.id.count_disp);
        assertEquals(60, number.getTextSize(), 0.01);
        click(activity, R.id.add_button);
        assertEquals(40, number.getTextSize(), 0.01);
        click(activity, R.id.remove_button);
        assertEquals(60, number.getTextSize(), 0.01);
    }

    @Test
    public void themesRecolourTheScreenAndSystemFollowsNightMode() {
        store("theme", "dark");
        assertDark(startMain(), true);
        store("theme", "system");
        // Destroying the old activity first makes the next startMain build a new one that reads
        // the theme afresh.
        main.pause().stop().destroy();
        assertDark(startMain(), false);
        // The night qualifier changes the configuration, so the system theme now resolves to dark.
        RuntimeEnvironment.setQualifiers("+night");
        main.pause().stop().destroy();
        assertDark(startMain(), true);
    }

    /**
     * Dark means a 0xFF263238 background with white number and spinner text; light means a white
     * background with black text.
     */
    private static void assertDark(MainActivity activity, boolean dark) {
        int background = ((ColorDrawable) activity.findViewById(R.id.overall_linear).getBackground()).getColor();
        assertEquals(dark ? 0xFF263238 : Color.WHITE, background);
        assertEquals(dark ? Color.WHITE : Color.BLACK, ((TextView) activity.findViewById(R.id.count_disp)).getCurrentTextColor());
        assertEquals(dark ? Color.WHITE : Color.BLACK, ((TextView) spinner(activity).getSelectedView()).getCurrentTextColor());
    }

    @Test
    public void backTwiceWithinTwoAndAHalfSecondsExits() throws InterruptedException {
        MainActivity activity = startMain();
        back(activity);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 2600 ms is past the 2.5 second window, so this press only warns again, and the next one,
        // inside the new window, finishes.
        Thread.sleep(2600);
        settle();
        back(activity);
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theChosenCounterIsKeptWhenTheScreenIsLeft() {
        threeCounters();
        MainActivity activity = startMain();
        choose(activity, 1);
        // The chosen position survives pause, stop and restart, and the minus lands on count2: 7 -
        // 1 = 6.
        leaveAndReturn();
        assertEquals("Cups (7) 7", shown(activity));
        click(activity, R.id.remove_button);
        assertEquals("6", stored("count2"));
    }

    @Test
    public void theAdBannerFollowsTheScreen() {
        MainActivity activity = startMain();
        TextView banner = activity.findViewById(R.id.adview2);
        assertEquals("Ad", banner.getText().toString());
        // The banner hides on pause, shows on resume and loses its text on destroy.
        main.pause();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        main.resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        main.pause().stop().destroy();
        assertEquals("", banner.getText().toString());
    }

    @Test
    public void theIconsOpenManageAndSettings() {
        startMain();
        // open fails unless the icon starts exactly the named screen, and returnTo brings
        // MainActivity back before the next icon is clicked.
        returnTo(open(R.id.manage_image, ManageActivity.class));
        returnTo(open(R.id.settings_image, SettingsActivity.class));
    }
}
