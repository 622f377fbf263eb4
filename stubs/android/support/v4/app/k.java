/*
 * Stand-in for the shrunk support library: DialogFragment under its short name.
 */
package android.support.v4.app;

public class k extends DialogFragment {
}
