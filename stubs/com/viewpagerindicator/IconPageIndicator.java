/*
 * Selecting a page only marks its icon here; the library's IconPageIndicator also scrolls the row
 * to bring the selected icon into view, which this stub never does.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the ViewPagerIndicator library's modified IconPageIndicator (outside code, no jar
 * on Maven Central): a row of the adapter's icons under a ViewPager, the current page's icon
 * selected. setIsNotifyDataSetChanged(false) keeps the row as first built when the pages change;
 * setSyncScrollViewPager(false) stops a tap on an icon from moving the pager.
 */
public class IconPageIndicator extends HorizontalScrollView {

    private final LinearLayout iconsLayout;
    private ViewPager viewPager;
    private boolean notifyDataSetChanged = true;
    private boolean syncScrollViewPager = true;
    private int selectedIndex;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        iconsLayout = new LinearLayout(context);
        addView(iconsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setIsNotifyDataSetChanged(boolean notify) {
        notifyDataSetChanged = notify;
    }

    public void setSyncScrollViewPager(boolean sync) {
        syncScrollViewPager = sync;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentItem(position);
            }
        });
        // A pager with no adapter is accepted here and gets an empty row, while the library's
        // indicator throws IllegalStateException for it.
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    if (notifyDataSetChanged) {
                        buildIcons();
                    }
                }
            });
        }
        buildIcons();
    }

    private void buildIcons() {
        iconsLayout.removeAllViews();
        if (!(viewPager.getAdapter() instanceof IconPagerAdapter)) {
            return;
        }
        IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (syncScrollViewPager) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            iconsLayout.addView(icon);
        }
        setCurrentItem(viewPager.getCurrentItem());
    }

    private void setCurrentItem(int index) {
        selectedIndex = index;
        for (int i = 0; i < iconsLayout.getChildCount(); i++) {
            iconsLayout.getChildAt(i).setSelected(i == selectedIndex);
        }
    }
}
