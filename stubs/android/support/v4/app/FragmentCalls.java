/*
 * Stand-in for the shrunk Android support library that this app was built with: the short
 * helper names that both Fragment and DialogFragment answer, each handed on to android.app.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

interface FragmentCalls {

    /** getString */
    default String a(int resId) {
        return ((android.app.Fragment) this).getString(resId);
    }

    /** setHasOptionsMenu */
    default void d(boolean hasMenu) {
        ((android.app.Fragment) this).setHasOptionsMenu(hasMenu);
    }

    /** setArguments */
    default void g(Bundle args) {
        ((android.app.Fragment) this).setArguments(args);
    }

    /** getArguments */
    default Bundle h() {
        return ((android.app.Fragment) this).getArguments();
    }

    /** the activity as a Context */
    default Context i() {
        return ((android.app.Fragment) this).getActivity();
    }

    /** the activity as a FragmentActivity */
    default FragmentActivity j() {
        return (FragmentActivity) ((android.app.Fragment) this).getActivity();
    }

    /** getResources */
    default Resources k() {
        return ((android.app.Fragment) this).getResources();
    }

    /** getFragmentManager */
    default p l() {
        return new p(((android.app.Fragment) this).getFragmentManager());
    }

    /** getChildFragmentManager */
    default p m() {
        return new p(((android.app.Fragment) this).getChildFragmentManager());
    }

    /** isAdded */
    default boolean n() {
        return ((android.app.Fragment) this).isAdded();
    }

    /** getView */
    default View q() {
        return ((android.app.Fragment) this).getView();
    }
}
