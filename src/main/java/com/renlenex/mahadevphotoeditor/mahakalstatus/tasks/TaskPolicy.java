package com.renlenex.mahadevphotoeditor.mahakalstatus.tasks;

/**
 * How a BackgroundTask is queued: MEDIUM tasks share one pool and start in the order given.
 */
public enum TaskPolicy {
    MEDIUM
}
