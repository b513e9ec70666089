/*
 * Gives each test a MainActivity controller, plus helpers that read and write the app's "data"
 * preferences and act on views. Every action ends with settle, so each assertion sees the state
 * after timers and posted work have run. open and returnTo step both controllers through the
 * life-cycle order Android uses when one screen starts another and later finishes.
 */
package com.misalia.counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a person does: MainActivity started, then clicks, dialogs and going back. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    /**
     * Set by startMain; open, returnTo and leaveAndReturn need it set first.
     */
    protected ActivityController<MainActivity> main;

    protected static SharedPreferences data() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", Activity.MODE_PRIVATE);
    }

    protected static void store(String... pairs) {
        // Arguments alternate key and value, so an odd count throws on pairs[i + 1]. commit writes
        // each pair before the app reads it.
        for (int i = 0; i < pairs.length; i += 2) {
            data().edit().putString(pairs[i], pairs[i + 1]).commit();
        }
    }

    protected static String stored(String key) {
        // Gives null for a key never stored, which tests use to check a removal.
        return data().getString(key, null);
    }

    /** Lets the app's timers fire, then runs what they handed to the main thread. */
    protected static void settle() {
        try {
            Thread.sleep(80);
        } catch (InterruptedException e) {
            // Wrapped so that callers need no throws clause.
            throw new AssertionError(e);
        }
        // Runs the tasks queued on the main looper, including those posted during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainActivity startMain() {
        // setup takes the activity through create, start and resume before the first settle.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main.get();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    protected static void back(Activity activity) {
        // Sends both halves of one key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    protected static void choose(MainActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.counters_spinner)).setSelection(position);
        settle();
    }

    /** Leaves MainActivity for another app and comes back to it. */
    protected void leaveAndReturn() {
        // Takes the restart path, so the same activity instance and its fields stay, unlike a new
        // startMain.
        main.pause().stop().restart().start().resume();
        settle();
    }

    protected static AlertDialog dialog() {
        // Casts the latest dialog shown; the helpers below act on it.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(int button) {
        click(dialog().getButton(button));
    }

    /** Types a name and a count into the open counter dialog and presses OK. */
    protected static void fill(String name, String count) {
        // The dialog's view holds the name field as child 0 and the count field as child 1.
        LinearLayout fields = (LinearLayout) shadowOf(dialog()).getView();
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(count);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String shown(MainActivity activity) {
        Spinner spinner = activity.findViewById(R.id.counters_spinner);
        // E.g. "Laps (4) 4": the spinner label, a space, then the number.
        return spinner.getSelectedItem() + " " + text(activity, R.id.count_disp);
    }

    /** Follows the intent that MainActivity started, as Android orders the two life cycles. */
    protected <T extends Activity> ActivityController<T> open(int icon, Class<T> screen) {
        click(main.get(), icon);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Fails when the icon starts a screen other than the one asked for.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Main pauses before the new screen is set up and stops only after that screen has
        // resumed.
        main.pause();
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        main.stop();
        settle();
        return opened;
    }

    /** Back on MainActivity once the other screen has finished. */
    protected MainActivity returnTo(ActivityController<?> screen) {
        // The finishing screen pauses, MainActivity comes back through restart to resume, and only
        // then is the other screen stopped and destroyed.
        screen.pause();
        main.restart().start().resume();
        screen.stop().destroy();
        settle();
        return main.get();
    }
}
