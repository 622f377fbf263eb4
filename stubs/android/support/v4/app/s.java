/*
 * Stand-in for the shrunk support library's FragmentPagerAdapter. Pages are fragments from a(int),
 * added once to the pager's page frame through the given manager and then shown one at a time:
 * a page being left is hidden, not removed.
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
    public void showPage(ViewPager pager, int frameId, int previous, int position) {
        this.pager = pager;
        FragmentTransaction transaction = manager.manager.beginTransaction();
        android.app.Fragment left = pages.get(previous);
        if (left != null && previous != position) {
            transaction.hide(left);
        }
        android.app.Fragment page = pages.get(position);
        if (page == null) {
            page = a(position);
            pages.put(position, page);
            transaction.add(frameId, page);
        } else {
            transaction.show(page);
        }
        transaction.commitNowAllowingStateLoss();
    }

    /** Called by ViewPager when this adapter is set (again): the pages built so far are dropped. */
    public void dropPages() {
        FragmentTransaction transaction = manager.manager.beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            transaction.remove(pages.valueAt(i));
        }
        pages.clear();
        transaction.commitNowAllowingStateLoss();
    }
}
