/*
 * Stand-in for the platform's thread pool. It runs each task at once on the calling thread, which
 * keeps the caller's request context and makes a run's order plain.
 */
package kd.bos.threads;

public class ThreadPool {

    public void execute(Runnable task) {
        task.run();
    }
}
