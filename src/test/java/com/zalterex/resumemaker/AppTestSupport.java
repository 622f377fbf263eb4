/*
 * Static helpers shared by the Robolectric tests. They start MainActivity and drain the main
 * looper, grant the storage permission, and create the internal Resume folder and the external
 * picture folder. They also write profile JSON files into the Resume folder and search a view tree
 * for visible TextViews by their text. start() and click() both end with idle(), so work posted to
 * the UI has run before a test asserts.
 */
package com.zalterex.resumemaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: start the app, make profiles, find views. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static MainActivity start() {
        // setup() takes the activity through create, start and resume before the looper is
        // drained.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs the tasks queued on the main looper, so posted UI work has run before a test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static File resumeDir() {
        // mkdirs creates the folder when it is absent; writeProfile and the tests' file readers
        // use it, as <name>.js files.
        File dir = new File(app().getFilesDir(), "Resume");
        dir.mkdirs();
        return dir;
    }

    /** The folder of pictures and exports, <external>/<app_name>. */
    public static File pictureDir() {
        File dir = new File(Environment.getExternalStorageDirectory(),
                app().getString(com.svisticate4.resumebuilder.R.string.app_name));
        dir.mkdirs();
        return dir;
    }

    public static File writeProfile(String name, String json) throws IOException {
        File file = new File(resumeDir(), name + ".js");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        return file;
    }

    public static String contact(String name, String email, String phone) {
        // Builds a profile holding only contactInfo. The values are pasted in without JSON
        // escaping, so they must not contain quotes or backslashes.
        return "{\"contactInfo\":{\"Name\":\"" + name + "\",\"EmailId\":\"" + email
                + "\",\"ContactNo\":\"" + phone + "\"}}";
    }

    /** Visible TextViews under root whose text equals text. */
    public static List<TextView> findText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        // A hidden or gone view prunes its whole subtree, so matching text inside an invisible
        // parent is never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }
}
