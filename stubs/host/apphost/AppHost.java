/*
 * The start command's host (README): starts the server stand-in on loopback, starts the app under Robolectric from its
 * launcher intent, follows the activities it starts, waits past the splash and prints the activity showing and its
 * visible texts. Where Robolectric's native graphics runs on this machine, it also saves the window to
 * target/app-start.png. Not named *Test, so the normal test run skips it:
 *   mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package apphost;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppHost.Runner.class)
public class AppHost {

    /** Picks native graphics where Robolectric ships its native runtime for this machine. */
    public static class Runner extends RobolectricTestRunner {
        static {
            if (nativeGraphics()) System.setProperty("robolectric.graphicsMode", "NATIVE");
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    static boolean nativeGraphics() {
        String os = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch").replace("amd64", "x86_64");
        String dir = os.contains("mac") ? "mac" : os.contains("win") ? "windows" : "linux";
        return AppHost.class.getClassLoader().getResource("native/" + dir + "/" + arch + "/") != null;
    }

    private final List<Activity> started = new ArrayList<>();

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        System.out.println("Server stand-in: " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launcher);
        // Past the splash's 1200 ms, letting background work and the activities it starts come in.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) launch(next);
            Thread.sleep(50);
        }
        Activity top = null;
        for (Activity activity : started) if (!activity.isFinishing()) top = activity;
        if (top == null) {
            System.out.println("No activity is showing");
            return;
        }
        System.out.println("Showing: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        printTexts(root);
        if (nativeGraphics()) savePng(root, new File("target/app-start.png"));
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Started: " + type.getName());
        started.add(Robolectric.buildActivity(type, intent).setup().get());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    private static void savePng(View root, File file) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }
}
