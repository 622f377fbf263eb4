/*
 * Stand-in for the support library's ActionBar: a(CharSequence) sets the activity's title,
 * which the framework action bar shows.
 */
package android.support.v7.app;

import android.app.Activity;

public class ActionBar {
    private final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    /** setTitle */
    public void a(CharSequence title) {
        activity.setTitle(title);
    }
}
