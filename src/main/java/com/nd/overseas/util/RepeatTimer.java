/*
 * Runs a repeating countdown. schedule starts a Timer that fires after delay and then every
 * period. Each tick posts to the UI thread, which calls onTick with the count until it reaches
 * times, then calls onFinish and cancels the task. Calling schedule again, or calling stopTimer,
 * first cancels the previous Timer.
 */
package com.nd.overseas.util;

import com.nd.paysdk.utils.ThreadUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RepeatTimer {
    private Timer timer;
    private int count = 0;

    /**
     * @param delay    首次执行定时任务的时间
     * @param period   间隔一段时间之后执行之后的定时任务
     * @param times    执行的次数
     * @param listener
     */
    public void schedule(long delay, long period, final int times, final TimerListener listener) {
        stopTimer();
        // A null listener still stops any running timer but starts nothing new.
        if (listener != null) {
            timer = new Timer();
            count = 0;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ++count;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With times = 3, ticks 1 and 2 call onTick and tick 3 calls onFinish,
                            // so onTick runs times - 1 times.
                            if (count < times) {
                                listener.onTick(count);
                            } else {
                                listener.onFinish();
                                // This cancels the enclosing TimerTask, stopping further ticks;
                                // the Timer object is only released by stopTimer.
                                cancel();
                            }
                        }
                    });
                }
            }, delay, period);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public interface TimerListener {
        void onFinish();

        void onTick(int counter);
    }
}
