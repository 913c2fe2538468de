package com.nd.heslg.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import cn.trinea.android.view.autoscrollviewpager.CustomDurationScroller;

import java.lang.reflect.Field;

/**
 * Timer-driven scrolling on top of the looping pager. Item indices here are real pages, because
 * the parent shifts them by one.
 */
public class InfiniteAutoScollViewPager extends InfiniteScollViewPager {
	public InfiniteAutoScollViewPager(Context context) {
		super(context);
		
		initHandler();
	}

	public InfiniteAutoScollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initHandler();
	}
	
	private static final int SCROLL_WHAT = 0; // the what of scroll handler
	
	private long interval = 1500; // auto scroll time in milliseconds, default is 1500
	private int direction = 1; // auto scroll direction, 0 is left and anything else is right, default is right
	private boolean cycle = true; // whether automatic cycle when auto scroll reaching the last or first item, default is true
	private boolean stopScrollWhenTouch =true; // whether stop auto scroll when touching, default is true
	private int slideBorderMode = 0; // how to process when sliding at the last or first item: 0 none, 1 cycle, 2 to parent;
														// default is none
	private boolean borderAnimation = true; // whether animating when auto scroll at the last or first item, default is true

	/**
	 * scroll handler
	 * 
	 */
	@SuppressLint("HandlerLeak")
	private class AutoScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SCROLL_WHAT:
					scrollToNext();
					scheduleNext(interval);
					break;
				default:
					break;
			}
		}
	}
	
	private AutoScrollHandler handler; // scroll handler

	private boolean running = false; // true if the timer is running

	private boolean stoppedByTouch = false; // true if the slideshow is stopped by touching

	private float touchX = 0f;

	private float downX2 = 0f;

	/**
	 * schedule the next scroll after the given delay
	 * 
	 * @param interval
	 */
	private void scheduleNext(long interval) {
		// Removing first keeps at most one pending scroll, so repeated starts do not stack.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
	}

	/**
	 * init handler
	 */
	private void initHandler() {
		handler = new AutoScrollHandler();
		initScroller();
	}

	/**
	 * change default scroller by a custom scroller
	 */
	private CustomDurationScroller scroller = null;

	private void initScroller() {
		try {
			// Reflects on private ViewPager fields. setScrollDurationFactor depends on this
			// succeeding, because scroller stays null otherwise.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);

			// Reuses ViewPager's own interpolator, so only the duration changes.
			scroller = new CustomDurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * start auto scroll, first scroll happens after the interval
	 */
	public void startAutoScroll() {
		running = true;
		scheduleNext(interval);
	}

	/**
	 * whether touching scrolls the pager
	 */
	private boolean scrollEnabled = true;

	public boolean handleTouch(MotionEvent event) {
		if (stopScrollWhenTouch) {
			if ((event.getAction() == MotionEvent.ACTION_DOWN) && running) {
				stoppedByTouch = true;
				stopAutoScroll();
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (stoppedByTouch) {
					stoppedByTouch = false;
					startAutoScroll();
				}
			}
		}

		// 2: hand the touch to the parent at the border, 1: cycle to the other end
		if (slideBorderMode == 2 || slideBorderMode == 1) {
			touchX = event.getX();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX2 = touchX;
			}

			int currentItem = getCurrentItem();
			PagerAdapter adapter = getAdapter();
			int pageCount = adapter == null ? 0 : adapter.getCount();

			// Border case: dragging right on the first page, or left on the last.
			if ((currentItem == 0 && downX2 <= touchX) || (currentItem == pageCount - 1 && downX2 >= touchX)) {
				if (slideBorderMode == 2) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					if (pageCount > 1) {
						// Jumps to the mirrored index. With 5 pages, item 0 goes to 4 and item 4
						// goes to 0.
						setCurrentItem(pageCount - currentItem - 1, borderAnimation);
					}
					getParent().requestDisallowInterceptTouchEvent(true);
				}

				return super.onTouchEvent(event);
			}
		}
		
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When disabled, the pager never intercepts, so child views get every touch.
		return scrollEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scrollEnabled) {
			handleTouch(event);
		}
		// Always false. InfiniteScollViewPager.dispatchTouchEvent still reports the event as
		// consumed.
		return false;
	}
	
	/**
	 * stop auto scroll
	 */
	public void stopAutoScroll() {
		running = false;
		handler.removeMessages(SCROLL_WHAT);
	}

	/**
	 * scroll the image to next
	 */
	public void scrollToNext() {
		PagerAdapter adapter = getAdapter();
		if (adapter != null) {
			int count = adapter.getCount();
			// With fewer than two pages there is nothing to scroll.
			if (count > 1) {
				int nextItem = getCurrentItem();
				if (direction == 0) {
					nextItem--;
				} else {
					nextItem++;
				}
				// Going back from the first page jumps straight to the real last page, not to its
				// loop copy.
				if (nextItem < 0) {
					if (cycle) {
						setCurrentItem(count - 1, borderAnimation);
					}
				} else if (nextItem == count) {
					// moves onto the looping copy of the first item
					if (cycle) {
						setCurrentItem(nextItem, borderAnimation);
					}
				} else {
					setCurrentItem(nextItem, true);
				}
			}
		}
	}

	public int getDirection() {
		// Any non-zero direction reports as 1.
		return (direction == 0 ? 0 : 1);
	}

	/**
	 * get auto scroll time in milliseconds
	 * 
	 * @return the interval
	 */
	public long getInterval() {
		return interval;
	}

	/**
	 * get how to process when sliding at the last or first item
	 * 
	 * @return the slideBorderMode
	 */
	public int getSlideBorderMode() {
		return slideBorderMode;
	}

	/**
	 * set whether animating when auto scroll at the last or first item, default is true
	 * 
	 * @param borderAnimation
	 */
	public void setBorderAnimation(boolean borderAnimation) {
		this.borderAnimation = borderAnimation;
	}

	/**
	 * set whether automatic cycle when auto scroll reaching the last or first item, default is true
	 * 
	 * @param cycle
	 */
	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	/**
	 * set auto scroll direction
	 * 
	 * @param direction
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * set auto scroll time in milliseconds, default is 1500
	 * 
	 * @param interval the interval to set
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * set whether touching scrolls the pager, default is true
	 * 
	 * @param isScroll
	 */
	public void setIsScroll(boolean isScroll) {
		this.scrollEnabled = isScroll;
	}

	/**
	 * set the factor by which the duration of sliding will be modified
	 * 
	 * @param scrollFactor
	 */
	public void setScrollDurationFactor(double scrollFactor) {
		scroller.setScrollDurationFactor(scrollFactor);
	}

	/**
	 * set how to process when sliding at the last or first item
	 * 
	 * @param slideBorderMode
	 */
	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	/**
	 * set whether stop auto scroll when touching, default is true
	 * 
	 * @param stopScrollWhenTouch
	 *            the stopScrollWhenTouch to set
	 */
	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}
}
