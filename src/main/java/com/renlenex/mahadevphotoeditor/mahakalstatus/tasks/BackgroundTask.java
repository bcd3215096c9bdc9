package com.renlenex.mahadevphotoeditor.mahakalstatus.tasks;

/**
 * Work done off the main thread by TaskExecutor: onPreExecute and onPostExecute run on the main
 * thread, doInBackground on a pool thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    final TaskPriority priority;
    final TaskPolicy policy;

    public BackgroundTask() {
        this(TaskPriority.MEDIUM, TaskPolicy.MEDIUM);
    }

    public BackgroundTask(TaskPriority priority, TaskPolicy policy) {
        this.priority = priority;
        this.policy = policy;
    }

    protected void onPreExecute() {
    }

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }
}
