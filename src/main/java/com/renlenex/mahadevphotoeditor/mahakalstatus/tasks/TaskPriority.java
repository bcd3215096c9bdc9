package com.renlenex.mahadevphotoeditor.mahakalstatus.tasks;

import android.os.Process;

/**
 * The thread priority a BackgroundTask runs its work at.
 */
public enum TaskPriority {
    MEDIUM(Process.THREAD_PRIORITY_BACKGROUND);

    final int threadPriority;

    TaskPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
