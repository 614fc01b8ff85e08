/*
 * Wraps a PriorityBlockingQueue shared by a fixed number of Worker threads, which take tasks from
 * it in priority order. enqueue stamps each new task with an increasing counter so that tasks of
 * equal priority leave in arrival order. Tasks can be added before start(), but nothing runs them
 * until start() creates the workers.
 */
package com.yixia.base.tipqueue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskQueue {
    private BlockingQueue<Task> queue;
    private Worker[] workers;
    private AtomicInteger counter = new AtomicInteger(); // to order tasks

    public TaskQueue(int threadsSize) {

        queue = new PriorityBlockingQueue<>();
        // Only the array is sized here; the worker threads themselves are created in start().
        workers = new Worker[threadsSize];
    }

    public void start() {
        // Old workers are shut down first so a second start call does not leave extra threads
        // taking from the same queue.
        stopWorkers();
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new Worker(queue);
            workers[i].start();
        }
    }

    public void stopWorkers() {
        if(workers != null) {
            for (Worker w : workers) {
                if(w != null) {
                    w.shutdown();
                }
            }
        }
    }

    public <T extends Task> int enqueue(T task) {
        synchronized (queue) {
            // The duplicate check uses contains, so a task that is already queued keeps its first
            // order number and is not added twice.
            if (!queue.contains(task)) {
                task.setOrder(counter.incrementAndGet());
                queue.add(task);
            }
            // The returned size includes the task just added, for example 1 when the queue was
            // empty.
            return queue.size();
        }
    }

    /**
     * Locks the same monitor as enqueue so the contains check and the removal are not split by a
     * concurrent add.
     */
    public void remove(Task task) {
        synchronized (queue) {
            if (queue.contains(task)) {
                queue.remove(task);
            }
        }
    }


}
