/*
 * Generic PagerAdapter over a list that subclasses fill; the page count is the list size.
 */
package com.nd.heslg.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BasePagerAdapter<T> extends PagerAdapter{
    protected List<T> items = new ArrayList<T>();
    protected int currentIndex = 0;

    public T getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        // The identity test works because VersionUpdateAdapter returns the inflated View itself
        // from instantiateItem.
        return view == object;
    }
}
