package com.telverex.app.nim_demo.common.infra;

/**
 * 由 TaskScheduler 调度的一项任务，结果通过 TaskObserver 通知
 */
public abstract class Task {
}
