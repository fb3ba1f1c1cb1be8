/*
 * Wraps a task so that after each run the owning OperationQueue hears of it through
 * onTaskFinished.
 */
package com.galvizo.net.http;

final class QueueTask implements Runnable {

    private Runnable task;
    private OperationQueue owner;

    public QueueTask (Runnable task, OperationQueue o) {
        this.task = task;
        this.owner = o;
    }

    public final void run() {
        this.task.run();
        this.owner.onTaskFinished(this.task);
    }

}
