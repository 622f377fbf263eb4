/*
 * Stand-in for the support library's AppCompatActivity: the framework's own action bar, reached
 * as f().
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /** getSupportActionBar */
    public ActionBar f() {
        return new ActionBar(this);
    }
}
