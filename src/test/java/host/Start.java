/*
 * Follows the app's screens one after another, starting from the launcher or the activity named by
 * -Dactivity. Each activity is set up and the main looper is run until the activity finishes or
 * the wait runs out, and each service it starts is created and given a start command. The screen
 * is then drawn to a PNG, its visible text is written next to it, and the next started activity
 * becomes the next screen.
 */
package host;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start: runs the stub server, builds the launcher activity (or the one named
 * by -Dactivity=...), runs the main looper so that the activities and services it starts follow, and writes each
 * screen it reaches to target/screens/ as a PNG and its visible text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Default entry point when -Dactivity is not set.
     */
    private static final String LAUNCHER = "com.selnevo.app114.activity.QuitActivity";

    @Test
    public void start() throws Exception {
        StubServer.start();
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                System.getProperty("activity", LAUNCHER));
        // Stops when a screen starts no activity, or after ten screens.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Up to 50 rounds of 100 ms real sleep plus 100 ms of looper time, about 5 s per
            // screen; a finishing activity ends the wait early.
            for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                // Each queued service is drained every round: created, then given startCommand
                // with flags 0 and start id 1.
                for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
                            service).create().startCommand(0, 1);
                }
            }
            // File names carry the screen number and class, for example 1-QuitActivity.png and
            // 1-QuitActivity.txt.
            write(activity, new File(dir, screen + "-" + type.getSimpleName()));
            // Only the most recently started activity is followed; getNextStartedActivity returns
            // that one first.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static void write(Activity activity, File name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact 480 by 800 specs force a layout of that size, so the bitmap and the drawn views
        // match.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(name + ".png")) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter text = new PrintWriter(name + ".txt", "UTF-8")) {
            texts(root, text);
        }
    }

    private static void texts(View view, PrintWriter out) {
        // An invisible or gone view is skipped along with all its children, so only what the
        // screen shows is written.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their text is written as well, one entry
        // per line in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
