package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by FlowChartMessageNodeFragment,
 * FlowNodeRecordAdapter.
 */
public class FlowRecordListBean implements Serializable {
    private List<AfterWarningListBean> afterWarningList;
    private List<CcStatusListBean> ccStatus;
    private List<List<FlowRecordListBean.CcStatusListBean>> ccStatusList;
    private List<ChargeStatusListBean> chargeStatus;
    private List<List<FlowRecordListBean.ChargeStatusListBean>> chargeStatusList;
    private List<DurationListBean> durationList;
    private List<ExeStatusListBean> exeStatus;
    private List<List<FlowRecordListBean.ExeStatusListBean>> exeStatusList;
    private List<FinishWarningListBean> finishWarningList;
    private List<GenreStatusListBean> genreStatusList;
    private List<InfoStatusListBean> infoStatusList;
    private List<PositionStatusListBean> positionStatusList;
    private List<PreWarningListBean> preWarningList;

    public List<AfterWarningListBean> getAfterWarningList() {
        return afterWarningList;
    }

    public List<CcStatusListBean> getCcStatus() {
        return ccStatus;
    }

    public void setCcStatus(List<CcStatusListBean> ccStatus) {
        this.ccStatus = ccStatus;
    }

    public List<List<FlowRecordListBean.CcStatusListBean>> getCcStatusList() {
        return ccStatusList;
    }

    public List<ChargeStatusListBean> getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(List<ChargeStatusListBean> chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public List<List<FlowRecordListBean.ChargeStatusListBean>> getChargeStatusList() {
        return chargeStatusList;
    }

    public List<DurationListBean> getDurationList() {
        return durationList;
    }

    public List<ExeStatusListBean> getExeStatus() {
        return exeStatus;
    }

    public void setExeStatus(List<ExeStatusListBean> exeStatus) {
        this.exeStatus = exeStatus;
    }

    public List<List<FlowRecordListBean.ExeStatusListBean>> getExeStatusList() {
        return exeStatusList;
    }

    public List<FinishWarningListBean> getFinishWarningList() {
        return finishWarningList;
    }

    public List<GenreStatusListBean> getGenreStatusList() {
        return genreStatusList;
    }

    public List<InfoStatusListBean> getInfoStatusList() {
        return infoStatusList;
    }

    public List<PositionStatusListBean> getPositionStatusList() {
        return positionStatusList;
    }

    public List<PreWarningListBean> getPreWarningList() {
        return preWarningList;
    }

    public static class CcStatusListBean implements Serializable {
        private String companyName;
        private String createDate;
        private String operatorName;
        private String status;
        private String userId;
        private String userName;

        public String getCompanyName() {
            return companyName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getStatus() {
            return status;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }

    public static class FinishWarningListBean implements Serializable {
        private String createDate;
        private String finishWarningDuration;
        private String finishWarningRate;
        private String finishWarningUnit;
        private String operatorName;

        public String getCreateDate() {
            return createDate;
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

        public String getOperatorName() {
            return operatorName;
        }
    }

    public static class AfterWarningListBean implements Serializable {
        private String afterWarningDuration;
        private String afterWarningRate;
        private String afterWarningUnit;
        private String createDate;
        private String operatorName;

        public String getAfterWarningDuration() {
            return afterWarningDuration;
        }

        public String getAfterWarningRate() {
            return afterWarningRate;
        }

        public String getAfterWarningUnit() {
            return afterWarningUnit;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getOperatorName() {
            return operatorName;
        }
    }

    public static class ExeStatusListBean implements Serializable {
        private String companyName;
        private String createDate;
        private String infoEndTime;
        private String operatorName;
        private String status;
        private String userId;
        private String userName;

        public String getCompanyName() {
            return companyName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getInfoEndTime() {
            return infoEndTime;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getStatus() {
            return status;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }

    public static class DurationListBean implements Serializable {
        private String createDate;
        private String duration;
        private String operatorName;

        public String getCreateDate() {
            return createDate;
        }

        public String getDuration() {
            return duration;
        }

        public String getOperatorName() {
            return operatorName;
        }
    }

    public static class PreWarningListBean implements Serializable {
        private String createDate;
        private String operatorName;
        private String preWarningDuration;
        private String preWarningRate;
        private String preWarningUnit;

        public String getCreateDate() {
            return createDate;
        }

        public String getOperatorName() {
            return operatorName;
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

    public static class PositionStatusListBean implements Serializable {
        private String createDate;
        private String labelNames;

        public String getCreateDate() {
            return createDate;
        }

        public String getLabelNames() {
            return labelNames;
        }
    }

    public static class GenreStatusListBean implements Serializable {
        private String createDate;
        private String labelNames;

        public String getCreateDate() {
            return createDate;
        }

        public String getLabelNames() {
            return labelNames;
        }
    }

    public static class ChargeStatusListBean implements Serializable {
        private String companyName;
        private String createDate;
        private String operatorName;
        private String userId;
        private String userName;
        private String status;

        public String getCompanyName() {
            return companyName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getStatus() {
            return status;
        }
    }

    public static class InfoStatusListBean implements Serializable {
        private String createDate;
        private String operatorName;
        private String status;

        public String getCreateDate() {
            return createDate;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getStatus() {
            return status;
        }
    }
}
