/*
 * Stand-in for the support library's PagerTabStrip: a child of the ViewPager with three titles,
 * previous, current and next; tapping previous or next moves the pager.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the support library's PagerTabStrip, which extends PagerTitleStrip and draws an indicator
 * under the current title, this stub is a plain horizontal LinearLayout of three TextViews with no
 * indicator.
 */
public class PagerTabStrip extends LinearLayout {
    private final TextView previous, current, next;

    public PagerTabStrip(Context context) {
        this(context, null);
    }

    public PagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        previous = addTitle(context, Gravity.START, -1);
        current = addTitle(context, Gravity.CENTER, 0);
        next = addTitle(context, Gravity.END, 1);
    }

    private TextView addTitle(Context context, int gravity, final int step) {
        TextView title = new TextView(context);
        title.setGravity(gravity);
        title.setPadding(16, 16, 16, 16);
        if (step != 0) {
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewPager pager = (ViewPager) getParent();
                    pager.setCurrentItem(pager.getCurrentItem() + step);
                }
            });
        }
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return title;
    }

    void setTitles(CharSequence previousTitle, CharSequence currentTitle, CharSequence nextTitle) {
        previous.setText(previousTitle);
        current.setText(currentTitle);
        next.setText(nextTitle);
    }
}
