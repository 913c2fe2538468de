/*
 * Routes work onto the main thread through a lazily created Handler, or off it through a lazily
 * created cached thread pool. Each is built once with double-checked locking on the class, which
 * relies on the volatile fields.
 */
package com.nd.paysdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程操作工具类
 */
public class ThreadUtils {
    private static volatile Handler mainHandler = null;
    private static volatile ExecutorService executor = null;
    private static Thread mainThread = null;

    private static boolean isMainThread() {
        Thread thread = Thread.currentThread();
        if (mainThread == null) {
            mainThread = Looper.getMainLooper().getThread();
        }
        return thread == mainThread;
    }

    private static boolean isMainThreadOrWebThread() {
        Thread thread = Thread.currentThread();
        if (mainThread == null) {
        	mainThread = Looper.getMainLooper().getThread();
        }
        // A thread whose group name contains "main" also counts, so such threads hand work to the
        // pool instead of running it inline.
        return thread == mainThread || thread.getThreadGroup().getName().contains("main");
    }

    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            // On the main thread already, the runnable runs synchronously before this method
            // returns.
            runnable.run();
        } else {
            if (mainHandler == null) {
                synchronized (ThreadUtils.class) {
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                }
            }
            mainHandler.post(runnable);
        }
    }

    /**
     * Always posts, even from the main thread, so the runnable runs on the main looper after the
     * delay.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runOnSubThread(Runnable runnable) {
        if (isMainThreadOrWebThread()) {
            if (executor == null) {
                synchronized (ThreadUtils.class) {
                    if (executor == null) {
                        executor = Executors.newCachedThreadPool();
                    }
                }
            }
            executor.submit(runnable);
        } else {
            // Any other thread runs the work inline and blocks until it finishes.
            runnable.run();
        }
    }
}
