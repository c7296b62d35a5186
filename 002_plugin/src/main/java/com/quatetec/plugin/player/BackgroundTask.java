/*
 * Base for one-shot jobs: execute hands doInBackground to a shared cached pool of daemon
 * plugin-task threads, which cannot keep the JVM alive, and discards its result.
 */
package com.quatetec.plugin.player;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Work run once on the plug-in's worker threads. */
public abstract class BackgroundTask {
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "plugin-task");
        thread.setDaemon(true);
        return thread;
    });

    protected abstract Object doInBackground();

    public void execute() {
        executor.execute(this::doInBackground);
    }
}
