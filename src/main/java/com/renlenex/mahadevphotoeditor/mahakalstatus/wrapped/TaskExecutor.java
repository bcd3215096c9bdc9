/*
 * Runs a Task, which supplies a value through get(), and returns a result of the task's type.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.wrapped;

public interface TaskExecutor {

    <T> T execute(Task<T> task);

    interface Task<T> {
        T get();
    }
}
