package com.telverex.event;

/**
 * 计划进度的时间筛选，由 PlanAnalysisQuantityFragment 粘性发送给数据列表和图表页
 */
public class PlanFeedbackEvent {
    private String startTime;
    private String endTime;
    private boolean clear; // 清除筛选

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isClear() {
        return clear;
    }

    public void setClear(boolean clear) {
        this.clear = clear;
    }
}
