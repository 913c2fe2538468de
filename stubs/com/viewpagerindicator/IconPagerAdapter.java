package com.viewpagerindicator;

/**
 * Stand-in for the ViewPagerIndicator library (outside code, no jar on Maven Central): a pager
 * adapter that has an icon for each page.
 */
public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
