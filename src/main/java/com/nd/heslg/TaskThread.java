/*
 * Single background worker that runs download requests off the UI thread. Callers queue
 * TaskRequest objects through addRequest, and run takes them one at a time from a blocking queue.
 * Code 102 goes to AsyncDownload.init and 103 to AsyncDownload.start; any other code is ignored.
 */
package com.nd.heslg;

import com.nd.heslg.tools.AsyncDownload;

import java.util.concurrent.LinkedBlockingQueue;

public class TaskThread extends Thread {
    private static TaskThread instance;

    private LinkedBlockingQueue<TaskRequest> queue = new LinkedBlockingQueue<>();
    
    /**
     * The first call creates and starts the thread, so every later request goes to the same
     * running loop.
     */
    public static TaskThread getInstance() {
        if (instance == null) {
            instance = new TaskThread();
            instance.start();
        }

        return instance;
    }

    private void handleRequest(TaskRequest request) {
        // Requests run one at a time in queue order. An IOException (AsyncDownload rethrows it
        // unchecked) is only printed, so the loop keeps taking requests.
        switch (request.code) {
            case 102: {
                try {
                    AsyncDownload.init();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 103: {
                try {
                    AsyncDownload.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void addRequest(TaskRequest request) {
        queue.add(request);
    }

    @Override
    public void run() {
        while (true) {
            try {
                // take blocks while the queue is empty. An interrupt is rethrown unchecked, which
                // ends run and so stops the worker for good.
                TaskRequest request = queue.take();
                handleRequest(request);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
