/*
 * Stand-in for the support library's FragmentPagerAdapter. Pages are fragments from getItem,
 * added once to the pager through the given manager, tagged with the pager's id and position, and
 * then shown one at a time: a page being left is hidden, not removed.
 */
package android.support.v4.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

public abstract class FragmentPagerAdapter {
    final FragmentManager manager;
    final SparseArray<Fragment> pages = new SparseArray<>();
    ViewPager pager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** The pager shows the titles again. */
    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.showTitles();
        }
    }

    /** The pages are built anew, so no state is kept to restore. */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /** Called by ViewPager: hides page previous and shows page position, adding it the first time. */
    public void showPage(int containerId, int previous, int position) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment left = pages.get(previous);
        if (left != null && previous != position) {
            transaction.hide(left);
        }
        Fragment page = pages.get(position);
        if (page == null) {
            page = getItem(position);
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
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            Fragment old = manager.findFragmentByTag("pager:" + containerId + ":" + i);
            if (old != null) {
                transaction.remove(old);
            }
        }
        transaction.commitNowAllowingStateLoss();
        if (getCount() > 0) {
            showPage(containerId, -1, 0);
        }
    }
}
