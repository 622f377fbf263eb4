/*
 * Stand-in for the shrunk support library's AlertDialog, on android.app.AlertDialog:
 * a(CharSequence) sets the message, a(int, CharSequence, listener) a button.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    /** setMessage */
    public void a(CharSequence message) {
        setMessage(message);
    }

    /** setButton */
    public void a(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(whichButton, text, listener);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** create */
        public AlertDialog b() {
            return create();
        }

        public AlertDialog create() {
            return new AlertDialog(context);
        }
    }
}
