package com.renlenex.mahadevphotoeditor.mahakalstatus.tasks;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs BackgroundTasks: onPreExecute at once, the work on a pool thread, the result back on the
 * main thread.
 */
public class TaskExecutor {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

    /** The call site makes params an array of the task's own Params type, as doInBackground casts it. */
    @SafeVarargs
    public static <P, Q, R> void execute(BackgroundTask<P, Q, R> task, P... params) {
        task.onPreExecute();
        POOL.execute(() -> {
            Process.setThreadPriority(task.priority.threadPriority);
            R result = task.doInBackground(params);
            new Handler(Looper.getMainLooper()).post(() -> task.onPostExecute(result));
        });
    }
}
