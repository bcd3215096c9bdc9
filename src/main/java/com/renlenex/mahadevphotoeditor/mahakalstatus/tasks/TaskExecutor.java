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

    public static <P, Q, R> void execute(BackgroundTask<P, Q, R> task) {
        task.onPreExecute();
        POOL.execute(() -> {
            Process.setThreadPriority(task.priority.threadPriority);
            // No arguments: an empty varargs array here would be an Object[], which a subclass's
            // doInBackground(Void...) cannot take.
            @SuppressWarnings("unchecked")
            R result = task.doInBackground((P[]) null);
            new Handler(Looper.getMainLooper()).post(() -> task.onPostExecute(result));
        });
    }
}
