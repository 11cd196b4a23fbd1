/*
 * Starts the stub server and resolves an Activity intent, either from the activity property or
 * from the package's launch intent. It builds that Activity through setup and drains the main
 * looper. It then passes the decor view to dump for the text tree and draws the same view into a
 * PNG. The qualifiers fix a 360x640 dp portrait screen at xhdpi, 2 px per dp, so the printed root
 * size is 720x1280 px. The screenshot property can replace the default PNG path,
 * target/screenshots/<simple class name>.png.
 */
package com.evnonex.beautify;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: "starts the program". Launches the app's launcher Activity (from the manifest's MAIN/LAUNCHER
 * intent filter), or the Activity named by -Dactivity=<class>, under Robolectric, prints its view tree and writes
 * a PNG of what it shows. Surefire's default includes skip *IT classes, so it runs only when asked:
 * mvn -q test -Dtest=LaunchIT [-Dactivity=com.evnonex.beautify.activities.LaunchActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class LaunchIT {

    @Test
    public void launch() throws Exception {
        // Started before the Activity is built, so any requests it sends during setup reach the
        // stub.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String named = System.getProperty("activity");
        // An empty activity property counts as unset and falls back to the manifest's launcher.
        Intent intent = named != null && !named.isEmpty()
                ? new Intent().setClassName(app, named)
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage returns null when no activity carries the MAIN/LAUNCHER
        // filter.
        if (intent == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        // Class.forName throws for an unknown name, and asSubclass throws ClassCastException if
        // the named class is not an Activity.
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work posted during setup, so the tree and the picture show the screen after it
        // has settled.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        System.out.println("Launched " + cls.getName() + " (" + root.getWidth() + "x" + root.getHeight() + " px)");
        dump(root, 1);

        // Needs a laid-out decor view: Bitmap.createBitmap throws on a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/screenshots/" + cls.getSimpleName() + ".png"));
        // getAbsoluteFile is needed because a bare relative name such as "x.png" has a null
        // getParentFile; mkdirs then creates the folder if it is missing.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Prints one line per view, indented two spaces per depth, with the class, the id name,
     * TextView text, position and size and a visibility note, then recurses into children at depth
     * + 1.
     */
    private static void dump(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws a RuntimeException for ids that are not resource
                // entries, such as generated ids, so the id is printed in hex instead.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        // left and top are measured from the parent, not from the screen.
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) sb.append(" (not visible)");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
