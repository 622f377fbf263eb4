/*
 * Stand-in for the support library's FragmentActivity: its fragment manager as e().
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /** getSupportFragmentManager */
    public p e() {
        return new p(getFragmentManager());
    }
}
