/*
 * Stand-in for the support library's ViewPager: a vertical layout that keeps its XML child, the
 * PagerTabStrip, on top and holds the adapter's pages below it, the current one shown.
 * Pages change through setCurrentItem or the tab strip's titles; there is no swiping.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ViewPager extends LinearLayout {

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    private FragmentPagerAdapter adapter;
    private OnPageChangeListener listener;
    private int current;
    private PagerTabStrip strip;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The tab strip keeps its place; a page, added by the fragment manager, fills the rest. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof PagerTabStrip) {
            strip = (PagerTabStrip) child;
        } else {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        }
        super.addView(child, index, params);
    }

    /** Drops the pages of the adapter set before and shows this adapter's pages from the first. */
    public void setAdapter(final FragmentPagerAdapter newAdapter) {
        adapter = newAdapter;
        current = 0;
        // Like the real pager, the first page is built once the pager is in a window, after the
        // fragment that set the adapter has made its view. The pager's own id holds the pages.
        post(new Runnable() {
            @Override
            public void run() {
                if (adapter == newAdapter) {
                    newAdapter.start(ViewPager.this, getId());
                    showTitles();
                }
            }
        });
        showTitles();
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == current) {
            return;
        }
        int previous = current;
        current = item;
        adapter.showPage(getId(), previous, item);
        showTitles();
        if (listener != null) {
            listener.onPageSelected(item);
        }
    }

    /** Shows the previous, current and next titles on the tab strip. */
    public void showTitles() {
        if (strip == null || adapter == null) {
            return;
        }
        strip.setTitles(title(current - 1), title(current), title(current + 1));
    }

    private CharSequence title(int position) {
        return position < 0 || position >= adapter.getCount() ? "" : adapter.getPageTitle(position);
    }
}
