/*
 * Runs the app end to end under Robolectric. It starts a BlogServer on stubs/data, launches the
 * package's launcher activity, and plays the system's sync role until that activity finishes. It
 * then launches the activity it started and runs that one for three seconds with frames drawn.
 * Each screen is saved as a numbered PNG and its visible texts are printed, and the finally block
 * stops the server even when a step throws.
 */
package com.dalradex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import blog.BlogServer;

/**
 * The start: `mvn -q test -Dtest=StartApp`. Runs the stand-in servers, lets Robolectric create the
 * app from its manifest, launches the launcher activity and follows it to the screen it opens,
 * saving a PNG of each screen under target/screens and printing its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BlogServer server = Host.startServer(Paths.get("stubs/data"));
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = launchActivity(launch);
            show(splash, 1);
            // The host runs the sync that the splash asks for, until the splash opens its next screen.
            long end = System.currentTimeMillis() + 60000;
            // At most one sync is run per 200 ms pass, and it uses the extras of the latest
            // request. If several requests arrive between checks, they are worked off on later
            // passes.
            int syncsRun = 0;
            // After 60 seconds the loop gives up. nextStartedActivity then throws an
            // AssertionError once its one-second wait passes if the splash started nothing.
            while (!splash.isFinishing() && System.currentTimeMillis() < end) {
                if (Host.syncRequests() > syncsRun) {
                    syncsRun++;
                    Host.runRequestedSync();
                }
                Host.run(200);
            }
            Activity next = launchActivity(Host.nextStartedActivity(splash, 1000));
            // Passing the decor view makes the wait draw frames, so animations and delayed work
            // advance before the screenshot.
            Host.run(next.getWindow().getDecorView(), 3000);
            show(next, 2);
        } finally {
            server.stop();
        }
    }

    private static Activity launchActivity(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static void show(Activity activity, int number) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out again at its current size, so the drawing
        // reflects any change made since the last layout pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The name joins the screen number and the activity's simple class name: screen 2 of an
        // activity class X becomes 2-X.png.
        File file = new File(dir, number + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        Host.visibleTexts(root, texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + " (" + file + "): " + texts);
    }
}
