/*
 * Starts RecipeBackend on the port from the vesta.port system property (0 when unset) and
 * publishes its base URL through system properties. It then launches the package's launch intent
 * under Robolectric and keeps launching whichever activity the app starts next, until ten idle
 * rounds pass with none. The last screen reached is reported by printing its visible texts and
 * drawing its decor view into a PNG. The finally block stops the backend whether or not the launch
 * succeeds.
 */
package com.albevo.vesta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.RecipeBackend;

/**
 * The app's start command (README), not a test: starts the backend stand-in, points the app at it
 * and launches the manifest's launcher activity under Robolectric, following the screens it opens
 * until they settle. Prints the screen reached and its texts and saves target/start/<screen>.png.
 * The plain test run leaves it out (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        RecipeBackend backend = RecipeBackend.start(Integer.getInteger("vesta.port", 0));
        System.setProperty("vesta.baseUrl", backend.baseUrl());
        // The cloud URL is the backend's base address with /app/users appended, so both properties
        // point at the same server.
        System.setProperty("vesta.gizwitsCloudUrl", backend.baseUrl() + "/app/users");
        try {
            MyApplication app = MyApplication.getINSTANCE();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = null;
            // quiet counts 200 ms rounds since the last launch, and a launch resets it to 0. The
            // loop ends once rounds 0 through 9 pass without a new intent, which is 2000 ms of
            // main-looper time with no further activity start.
            for (int quiet = 0; quiet < 10; quiet++) {
                if (intent != null) {
                    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    // setup() runs create, start, resume and visible, so the screen is laid out
                    // before the looper is idled.
                    screen = Robolectric.buildActivity(cls, intent).setup().get();
                    quiet = 0;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                // getNextStartedActivity consumes the recorded start, so each intent is launched
                // once; null leaves screen at the last launched activity.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            System.out.println("Backend: " + backend.baseUrl());
            System.out.println("Screen: " + screen.getClass().getName());
            View decor = screen.getWindow().getDecorView();
            printTexts(decor);
            // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode lets draw
            // render real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/start/" + screen.getClass().getSimpleName() + ".png");
            // mkdirs creates target/start on the first run. Files are named by the activity's
            // simple class name, so a later run overwrites that screen's image.
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    /**
     * Walks the view tree depth-first and prints each non-empty TextView text, including buttons
     * and edit fields since they are TextView subclasses. A view that is not VISIBLE is skipped
     * together with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
