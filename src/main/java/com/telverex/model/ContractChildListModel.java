package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by ContractChildListAdapter.
 */
public class ContractChildListModel implements Serializable {
    public static class ContractPageBean implements Serializable {
        public static class ListBean implements Serializable {
            private String amount;
            private String chargeName;
            private String contractCompanyName;
            private String contractCompanyRelatedUserFlag;
            private ContractStatisticsVoBean contractStatisticsVo;
            private String createDate;
            private String id;
            private String number;
            private String operatorName;
            private String priceType;
            private String projectName;
            private String sortNum;
            private String statusFlag;
            private String title;
            private String type;
            private String typeDictName;

            public String getAmount() {
                return amount;
            }

            public String getChargeName() {
                return chargeName;
            }

            public String getContractCompanyName() {
                return contractCompanyName;
            }

            public String getContractCompanyRelatedUserFlag() {
                return contractCompanyRelatedUserFlag;
            }

            public ContractStatisticsVoBean getContractStatisticsVo() {
                return contractStatisticsVo;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getId() {
                return id;
            }

            public String getNumber() {
                return number;
            }

            public String getOperatorName() {
                return operatorName;
            }

            public String getPriceType() {
                return priceType;
            }

            public String getProjectName() {
                return projectName;
            }

            public String getSortNum() {
                return sortNum;
            }

            public String getStatusFlag() {
                return statusFlag;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getTypeDictName() {
                return typeDictName;
            }

            public static class ContractStatisticsVoBean implements Serializable {
                private String sumMoney;

                public String getSumMoney() {
                    return sumMoney;
                }
            }
        }
    }
}
