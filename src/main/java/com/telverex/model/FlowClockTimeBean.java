package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by FlowChartBaseInfoFragment.
 */
public class FlowClockTimeBean implements Serializable {
    private RemindBean remind;

    public RemindBean getRemind() {
        return remind;
    }

    public static class RemindBean implements Serializable {
        private String afterWarningDuration;
        private String afterWarningRate;
        private String afterWarningUnit;
        private String finishWarningDuration;
        private String finishWarningRate;
        private String finishWarningUnit;
        private String preWarningDuration;
        private String preWarningRate;
        private String preWarningUnit;

        public String getAfterWarningDuration() {
            return afterWarningDuration;
        }

        public String getAfterWarningRate() {
            return afterWarningRate;
        }

        public String getAfterWarningUnit() {
            return afterWarningUnit;
        }

        public String getFinishWarningDuration() {
            return finishWarningDuration;
        }

        public String getFinishWarningRate() {
            return finishWarningRate;
        }

        public String getFinishWarningUnit() {
            return finishWarningUnit;
        }

        public String getPreWarningDuration() {
            return preWarningDuration;
        }

        public String getPreWarningRate() {
            return preWarningRate;
        }

        public String getPreWarningUnit() {
            return preWarningUnit;
        }
    }
}
