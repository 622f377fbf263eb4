/*
 * Stand-in for the shrunk support library: its AlertDialog under the short name e, built by
 * new e.a(context).b().
 */
package android.support.v7.a;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class e extends AlertDialog {

    e(Context context) {
        super(context);
    }

    /** Builder */
    public static class a {
        private final Context context;

        public a(Context context) {
            this.context = context;
        }

        /** create */
        public e b() {
            return new e(context);
        }
    }
}
