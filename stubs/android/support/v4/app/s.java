/*
 * Stand-in for the shrunk support library's FragmentPagerAdapter. Pages are fragments from a(int),
 * added once to the pager through the given manager, tagged with the pager's id and position, and
 * then shown one at a time: a page being left is hidden, not removed.
 */
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

public abstract class s {
    final p manager;
    final SparseArray<android.app.Fragment> pages = new SparseArray<>();
    ViewPager pager;

    public s(p manager) {
        this.manager = manager;
    }

    /** getItem */
    public abstract Fragment a(int position);

    /** getCount */
    public abstract int b();

    /** getPageTitle */
    public CharSequence b(int position) {
        return null;
    }

    /** notifyDataSetChanged: the pager shows the titles again */
    public void c() {
        if (pager != null) {
            pager.showTitles();
        }
    }

    /** restoreState: the pages are built anew, so no state is kept to restore */
    public void a(Parcelable state, ClassLoader loader) {
    }

    /** Called by ViewPager: hides page previous and shows page position, adding it the first time. */
    public void showPage(int containerId, int previous, int position) {
        FragmentTransaction transaction = manager.manager.beginTransaction();
        android.app.Fragment left = pages.get(previous);
        if (left != null && previous != position) {
            transaction.hide(left);
        }
        android.app.Fragment page = pages.get(position);
        if (page == null) {
            page = a(position);
            pages.put(position, page);
            transaction.add(containerId, page, "pager:" + containerId + ":" + position);
        } else {
            transaction.show(page);
        }
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Called by ViewPager when this adapter is set: the pages the pager holds, from this adapter
     * or from one set on an earlier view of the same fragment, are dropped and the first is built.
     */
    public void start(ViewPager pager, int containerId) {
        this.pager = pager;
        pages.clear();
        FragmentTransaction transaction = manager.manager.beginTransaction();
        for (int i = 0; i < b(); i++) {
            android.app.Fragment old = manager.manager.findFragmentByTag("pager:" + containerId + ":" + i);
            if (old != null) {
                transaction.remove(old);
            }
        }
        transaction.commitNowAllowingStateLoss();
        if (b() > 0) {
            showPage(containerId, -1, 0);
        }
    }
}
