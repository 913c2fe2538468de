/*
 * Data set observer that relays both change and invalidation events to the looping adapter's
 * notifyDataSetChanged, so the pager refreshes when the wrapped data changes.
 */
package com.nd.heslg.widget;

import android.database.DataSetObserver;

/**
 * Forwards data set changes to the looping pager adapter.
 */
class PagerAdapterObserver extends DataSetObserver {

    final InfiniteScollViewPager.LoopPagerAdapter adapter;

    final InfiniteScollViewPager pager;

    PagerAdapterObserver(InfiniteScollViewPager.LoopPagerAdapter pagerAdapter,
            InfiniteScollViewPager infiniteScrollViewPager) {
        adapter = pagerAdapter;
        pager = infiniteScrollViewPager;
    }

    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        // Invalidation is handled the same as a change: the adapter is simply told to refresh.
        adapter.notifyDataSetChanged();
    }

}
