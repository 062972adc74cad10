package com.telverex.app.nim_demo.common.infra;

/**
 * 后台任务调度器
 */
public interface TaskScheduler {

    /**
     * 安排一个任务.
     */
    Task schedule(boolean unique, String tag, Task task, Object... observer);

    /**
     * 重新安排一个任务.
     */
    void reschedule(Task task);


    /**
     * 取消任务.
     */
    void unschedule(Task task);


    /**
     * 取消全部任务.
     */
    void cancelAll();

    /**
     * 任务数量
     */
    int count();

    /**
     * 返回带有指定标签的任务
     */
    Task scheduled(String tag);
}
