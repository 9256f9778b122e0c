/*
 * Starts each home screen of the app under Robolectric with native graphics, to be looked at
 * rather than asserted. The free edition is found through the launcher intent, and the Pro edition
 * is named by class. show() builds the activity, runs the main looper for a while so background
 * work can post its results, prints the visible texts as an indented tree, and renders a 480×800
 * PNG under target/.
 */
package com.belravel.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's starts (not part of the test run): Android's part under Robolectric. The
 * application (MyApp) is made from the manifest, then the home screen is started; what it shows
 * is printed, and a picture of it written under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The free edition, through the manifest's launcher. */
    @Test
    public void free() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent's component names the activity that the manifest marks as launcher.
        show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "free-home.png");
    }

    /** The Pro edition: its home, declared in the manifest without a launcher of its own. */
    @Test
    public void pro() throws Exception {
        show(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.belravel.englishgrammarpro.ListTypesActivity"), "pro-home.png");
    }

    private void show(Intent intent, String picture) throws Exception {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Thirty rounds of 100 ms of looper time and 100 ms of real sleep let work on other
        // threads finish and post back to the main thread.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("== " + screen.getName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");

        View decor = activity.getWindow().getDecorView();
        // Exact 480×800 specs, followed by layout, give the view tree a size before it is drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist there.
        File file = new File("target", picture);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file.getAbsolutePath());
    }

    private void print(View view, String indent) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Button texts are printed in brackets, and empty texts are left out.
            System.out.println(indent + (view instanceof Button ? "[" + ((TextView) view).getText() + "]"
                    : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children of a clickable view are indented two more spaces, so the texts of a
                // clickable row appear nested under it.
                print(((ViewGroup) view).getChildAt(i), view.isClickable() ? indent + "  " : indent);
            }
        }
    }
}
