// Stand-in for the vendor SDK's thread pool: runs tasks in the order given on one background thread.
package com.gensee.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ThreadPool ins = new ThreadPool();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ThreadPool");
        t.setDaemon(true);
        return t;
    });

    public static ThreadPool getInstance() {
        return ins;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
