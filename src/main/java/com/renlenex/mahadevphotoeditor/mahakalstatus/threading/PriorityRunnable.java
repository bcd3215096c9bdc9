/*
 * Wraps a task so the thread running it first sets Android's default thread priority, then runs
 * the task.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.threading;

final class PriorityRunnable implements Runnable {

    private final Runnable delegate;

    public PriorityRunnable(Runnable delegate, int priority) {
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        delegate.run();
    }
}
