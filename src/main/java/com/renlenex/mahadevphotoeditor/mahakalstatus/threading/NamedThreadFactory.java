/*
 * Makes threads from the platform default factory. Each gets the same fixed name and runs its task
 * wrapped in PriorityRunnable.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.threading;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String threadName;

    public NamedThreadFactory(@RecentlyNonNull String threadName) {
        Preconditions.checkNotNull(threadName, "Name must not be null");
        this.threadName = threadName;
    }

    @Override
    @RecentlyNonNull
    public final Thread newThread(@RecentlyNonNull Runnable r) {
        // Wrapping makes each new thread set Android's default thread priority before running the
        // task.
        Thread thread = defaultFactory.newThread(new PriorityRunnable(r, 0));
        thread.setName(threadName);
        return thread;
    }
}
