/*
 * Makes a ViewPager loop. setAdapter wraps the caller's adapter in LoopPagerAdapter, which adds a
 * copy of the last page before the first and a copy of the first after the last whenever there are
 * at least two pages. The public getters and setters shift positions by one so callers use real
 * indices. Once installed, LoopPageChangeListener jumps from a copy to its real page when
 * scrolling stops and reports real positions to the caller's listener. dispatchTouchEvent decides
 * for each event whether the parent may intercept the gesture.
 */
package com.nd.heslg.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class InfiniteScollViewPager extends ViewPager
{
    private static final String logTag = InfiniteScollViewPager.class.getSimpleName();
	
    private float moveX;
    private float moveY;
	private float downX;
	private float downY;

    public InfiniteScollViewPager(Context context) {
        super(context);
    }

    public InfiniteScollViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A move with any vertical travel and under 10 px of horizontal drift lets the parent
        // intercept; every other event keeps it from intercepting, and every event is still passed
        // on and claimed.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	downX = ev.getX();
        	downY =ev.getY();
        	break;
        case MotionEvent.ACTION_MOVE:
        	moveX = ev.getX();
        	moveY = ev.getY();
        	if ((moveY-downY)>0&&Math.abs(moveX-downX)<10) {
        		getParent().requestDisallowInterceptTouchEvent(false);
        		super.dispatchTouchEvent(ev);
        		return true;
			}else if((moveY-downY)<0&&Math.abs(moveX-downX)<10){
				getParent().requestDisallowInterceptTouchEvent(false);
				super.dispatchTouchEvent(ev);
        		return true;
			}
        	break;

        default:
        	break;
		}
        getParent().requestDisallowInterceptTouchEvent(true);
    	super.dispatchTouchEvent(ev);
        return true;
    }
    
	private PagerAdapter originalAdapter;

    @Override
    public PagerAdapter getAdapter()
    {
    		// Returns the caller's adapter, so counts read through it exclude the two copies.
    		return originalAdapter;
    }

    @Override
    public int getCurrentItem() 
    {
    		// With 0 or 1 page there are no loop copies, so no shift applies.
    		if (originalAdapter != null && originalAdapter.getCount() <= 1) {
    			return super.getCurrentItem();
    		}
    		// Wrapped index 1 is real page 0.
    		return super.getCurrentItem() - 1;
    }

    @Override
    public void setAdapter(PagerAdapter adapter)
    {
        // A null adapter is ignored and the previous one stays.
        if(adapter != null)
        {
        		originalAdapter = adapter;
        		
	        super.setAdapter(new LoopPagerAdapter(originalAdapter));
	        
	        // Starts on wrapped index 1, the first real page.
	        setCurrentItem(0);	
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item + 1);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item + 1, smoothScroll);
    }

    @Override
    public void setOnPageChangeListener (OnPageChangeListener listener)
    {
        // The loop jump happens only through this wrapper, so the pager does not wrap until a
        // listener, even null, has been set here.
        LoopPageChangeListener loopPageChangeListener = new LoopPageChangeListener();
        loopPageChangeListener.setDelegate(listener);
        loopPageChangeListener.lastPosition = super.getCurrentItem();
        super.setOnPageChangeListener(loopPageChangeListener);
    }

    class LoopPagerAdapter extends PagerAdapter {

        private PagerAdapter originalAdapter;

        public LoopPagerAdapter(PagerAdapter originalAdapter)
        {
            this.originalAdapter = originalAdapter;
            // Registers a PagerAdapterObserver built from this wrapper and the pager on the
            // caller's adapter.
            originalAdapter.registerDataSetObserver(new PagerAdapterObserver(this, InfiniteScollViewPager.this));
        }

        /**
         * With 3 real pages the wrapped indices run from 0 to 4: 0 maps to 2, 4 maps to 0, and any
         * other index i maps to i - 1.
         */
        private int toRealPosition(int position) {
            return (position == 0 ? originalAdapter.getCount() - 1 :
                        (position == originalAdapter.getCount() + 1 ? 0 : position - 1));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int realPosition = toRealPosition(position);
            Log.d(logTag, "destroyItem position:" + position +  " real position:" + realPosition);
            originalAdapter.destroyItem(container, realPosition, object);

        }

        @Override
        public int getCount() {
            // Zero or one page gets no copies.
            return (originalAdapter.getCount() <= 1 ? originalAdapter.getCount() : originalAdapter.getCount() + 2);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            int realPosition = toRealPosition(position);
            Log.d(logTag, "instantiateItem position:" + position +  " real position:" + realPosition);
            return originalAdapter.instantiateItem(container, realPosition);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return originalAdapter.isViewFromObject(view, object);
        }
    }

    private class LoopPageChangeListener implements OnPageChangeListener
    {

        private int lastPosition;

        private OnPageChangeListener delegate;

        public void setDelegate(OnPageChangeListener delegate)
        {
            this.delegate = delegate;
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            // getAdapter here returns the caller's adapter, so with 3 pages, resting on wrapped 0
            // calls setCurrentItem(2) and reaches wrapped 3, and resting on wrapped 4 returns to
            // wrapped 1, both without animation.
            if (state == ViewPager.SCROLL_STATE_IDLE){
                if (lastPosition == 0) {
                    int lastItemIndex = getAdapter().getCount() - 1;
                    InfiniteScollViewPager.this.setCurrentItem(lastItemIndex, false);
                }
                else if (lastPosition == getAdapter().getCount() + 2 - 1) {
                    InfiniteScollViewPager.this.setCurrentItem(0, false);
                }
            }
            if (delegate != null)
            {
                delegate.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if (delegate != null)
            {
                delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position)
        {

            if (delegate != null)
            {
                // Same mapping as toRealPosition, using the real count from getAdapter.
                int realPosition = position - 1;
                if (position == 0) {
                    realPosition = getAdapter().getCount() - 1;
                }
                else if (position == getAdapter().getCount() + 2 - 1) {
                    realPosition = 0;
                }

                delegate.onPageSelected(realPosition);
            }
            // Updated even without a delegate, because the idle jump depends on it.
            lastPosition = position;
        }

    }

}
