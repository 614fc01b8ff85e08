/*
 * A thread that repeatedly takes the next task from the shared blocking queue and runs it on this
 * thread, until shutdown() clears its running flag.
 */
package com.yixia.base.tipqueue;

import java.util.concurrent.BlockingQueue;

public class Worker extends Thread {

    private boolean running = true;
    private BlockingQueue<Task> queue;

    public Worker(BlockingQueue<Task> queue) {
        this.queue = queue;
    }

    public void shutdown() {
        running = false;
        // The interrupt is needed because a worker blocked in take() would otherwise never see the
        // cleared flag.
        interrupt();
    }

    public void run() {
        while(running) {
            Task task = null;
            try {
                // blocking i/o
                task = queue.take();
            } catch (InterruptedException e) {
                // An interrupt while still running is ignored and the loop takes again. After
                // shutdown, the interrupt flag is restored and the loop exits.
                if(!running) {
                    interrupt();
                    break;
                }
                continue;
            }

            task.run();
        }
    }
}
