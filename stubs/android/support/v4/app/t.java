/*
 * Stand-in for the shrunk support library's FragmentTransaction, handing on to android.app's.
 */
package android.support.v4.app;

import android.app.FragmentTransaction;

public class t {
    final FragmentTransaction transaction;

    t(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add */
    public t a(int containerViewId, android.app.Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    /** replace */
    public t b(int containerViewId, android.app.Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** addToBackStack */
    public t a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** hide */
    public t b(android.app.Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** commit */
    public int b() {
        return transaction.commit();
    }
}
