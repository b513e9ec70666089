/*
 * Finds the launcher activity through the package manager's launch intent instead of naming a
 * class, and runs it to resume. It lets queued main-thread work finish, prints the counter
 * spinner's rows and the shown number from the live views, then renders the whole window into a
 * bitmap written as PNG.
 */
package com.misalia.counter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, through the manifest's launcher intent, prints what the main
 * screen shows and saves it as target/main-screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException when the launcher class is not an Activity, so a
        // wrong manifest entry fails here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The pause gives timer threads time to post their work before idle runs what is queued on
        // the main looper.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = activity.findViewById(R.id.counters_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The selected row gets a star, e.g. "* Counter (0)" on a first start.
            System.out.println((i == spinner.getSelectedItemPosition() ? "* " : "  ") + spinner.getItemAtPosition(i));
        }
        System.out.println("count: " + ((TextView) activity.findViewById(R.id.count_disp)).getText());
        View screen = activity.getWindow().getDecorView();
        // The size comes from the layout done by setup; createBitmap throws when either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a missing target directory makes the
        // stream throw.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
