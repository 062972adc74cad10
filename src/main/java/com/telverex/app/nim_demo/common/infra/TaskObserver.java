/*
 * Receives a task's final result and its progress updates, each with data.
 */
package com.telverex.app.nim_demo.common.infra;

public interface TaskObserver {
    void onTaskResult(Task task, Object[] data);

    void onTaskProgress(Task task, Object[] data);
}
