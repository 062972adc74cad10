/*
 * Fans out task callbacks: each result or progress call is passed unchanged to every registered
 * observer, in the order getObservers yields them.
 */
package com.telverex.app.nim_demo.common.infra;

public class TaskObservable extends Observable<TaskObserver> implements TaskObserver {
    @Override
    public void onTaskResult(Task task, Object[] data) {
        for (TaskObserver observer : getObservers()) {
            observer.onTaskResult(task, data);
        }
    }

    @Override
    public void onTaskProgress(Task task, Object[] data) {
        for (TaskObserver observer : getObservers()) {
            observer.onTaskProgress(task, data);
        }
    }
}
