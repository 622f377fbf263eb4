/*
 * Stand-in for the shrunk support library's DialogFragment, on android.app.DialogFragment: the
 * lifecycle names the dialogs override under short names, getDialog as a() and show on a p.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogFragment extends android.app.DialogFragment implements FragmentCalls {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return c(savedInstanceState);
    }

    public Dialog c(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        d();
    }

    public void d() {
        super.onStart();
    }

    /** getDialog */
    public Dialog a() {
        return getDialog();
    }

    public void a(p manager, String tag) {
        show(manager, tag);
    }

    public void show(p manager, String tag) {
        show(manager.manager, tag);
    }
}
