/*
 * Runs Runnables, usually HttpRequests, on a shared scheduled thread pool. enqueue adds a task to
 * the pending list. While fewer than poolSize tasks are running, dispatchNext moves the oldest
 * pending task to the running list and submits it wrapped in a QueueTask. Each wrapped run calls
 * onTaskFinished, which drops the task from the running list and dispatches the next pending one,
 * so the pending list drains as running tasks finish. A task with retries above zero repeats at a
 * fixed rate; any other task runs once.
 */
package com.galvizo.net.http;

import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.AppLog;

import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class OperationQueue {

    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static OperationQueue instance = null;
    /**
     * Sets the thread count of each pool made here and the number of running tasks at which
     * enqueue stops dispatching.
     */
    private int poolSize = 200;
    private LinkedList runningTasks = new LinkedList();
    /**
     * Kept in FIFO order: dispatchNext always takes index 0, and enqueue appends.
     */
    private LinkedList pendingTasks = new LinkedList();


    private ScheduledExecutorService executor =
        Executors.newScheduledThreadPool(poolSize);

    public static OperationQueue getInstance() {
        if(instance == null) {
            instance = new OperationQueue();
        }
        return instance;
    }

    /**
     * Only called from synchronized methods, so the caller already holds the queue's lock. Does
     * nothing when no task is pending. A pool closed by cancelAll is replaced first, so submitting
     * does not fail. Example: retries 5 runs the task 100 ms from now and then every 5000 ms,
     * until its pool is shut down.
     */
    private synchronized void dispatchNext() {
        if (!this.pendingTasks.isEmpty()) {
            Runnable task = (Runnable)this.pendingTasks.get(0);
            this.pendingTasks.remove(0);
            this.runningTasks.add(task);

            // Schedule task
            long retries = 0;
            if(task instanceof HttpRequest) {
                HttpRequest req = (HttpRequest)task;
                retries = req.getRetries();
            }
            if(executor.isShutdown()) {
                executor = Executors.newScheduledThreadPool(poolSize);
            }
            if(retries > 0) {
                if(!executor.isShutdown()) {
                    executor.scheduleAtFixedRate(
                        new QueueTask(task, this),
                        100,
                        retries * 1000,
                        TimeUnit.MILLISECONDS
                    );
                }
            } else {
                if(!executor.isShutdown()) {
                    executor.execute(
                        new QueueTask(task, this)
                    );
                }
            }
        }
    }

    /**
     * With poolSize or more tasks running, the new task waits until an onTaskFinished call frees a
     * slot.
     */
    public final synchronized void enqueue(Runnable task) {
        this.pendingTasks.add(task);
        if (this.runningTasks.size() < poolSize) {
            this.dispatchNext();
        }
    }

    /**
     * Forgets every queued and tracked task and interrupts the running pool; the next dispatchNext
     * builds a new pool.
     */
    public final synchronized void cancelAll() {
        if(this.pendingTasks != null) {
            this.pendingTasks.clear();
        }
        if(this.runningTasks != null) {
            this.runningTasks.clear();
        }
        if (executor != null) {
        	if (!executor.isShutdown()) {
        		AppLog.log("OperationQueue", "pool shutdonwNow...");
        		executor.shutdownNow();
        	}
        }
    }

    /**
     * Runs after every task run. A repeating HttpRequest whose retries differ from
     * AppConfig.refreshTime takes that value and is rescheduled on a fresh pool at the new period.
     * Otherwise the pool is shut down and replaced; tasks already on it still run to the end.
     */
    public final synchronized void onTaskFinished(Runnable task) {
        long retries = 0;
        HttpRequest req = null;

        if(task instanceof HttpRequest) {
            req = (HttpRequest)task;
            retries = req.getRetries();
        }
        if(retries > 0){
            // Example: retries 30 with refreshTime 60 sets retries to 60 and schedules the task
            // every 60000 ms on a new pool. The old pool is stopped with shutdownNow, which ends
            // the previous periodic schedule.
            if(retries != AppConfig.refreshTime){
            	req.setRetries(AppConfig.refreshTime);
            	retries = req.getRetries();
            	
            	AppLog.log("[RequestQueue]", "RequestQueue change refreshtime : " + retries);
            	if (executor != null) {
            		executor.shutdownNow();
            	}
            	executor = Executors.newScheduledThreadPool(poolSize);
            	executor.scheduleAtFixedRate(
            			new QueueTask(task, this),
            			100,
            			retries * 1000,
            			TimeUnit.MILLISECONDS
            	);
            }
        } else {
            if (executor != null) {
            	AppLog.log("OperationQueue",
            		"pool shutdown... "+(req == null ? "" : req.toString()));
            	executor.shutdown();
            	executor = Executors.newScheduledThreadPool(poolSize);
            }
        }
        // Clearing the slot before dispatching lets the next pending task start, and keeps the
        // running count in line with the poolSize check in enqueue.
        this.runningTasks.remove(task);
        notify();
        this.dispatchNext();
    }
}
