/*
 * Runs each Task's runInBackground on a process-wide cached thread pool, so calls return at once.
 */
package com.network.background;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a shared pool of worker threads.
 */
public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    /**
     * A cached pool reuses idle threads and starts new ones without a limit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void execute(final Task task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.runInBackground();
            }
        });
    }
}
