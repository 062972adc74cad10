package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by AddProjectActivity,
 * EditMyCompanyProjectActivity.
 */
public class DictInfoListBean implements Serializable {
    private List<ContractContentBean> contract_content;
    private List<ProjectStageBean> project_stage;
    private List<ProjectTypeBean> project_type;

    public List<ContractContentBean> getContract_content() {
        return contract_content;
    }

    public List<ProjectStageBean> getProject_stage() {
        return project_stage;
    }

    public List<ProjectTypeBean> getProject_type() {
        return project_type;
    }

    public static class ProjectTypeBean implements Serializable {
        private String label;

        public String getLabel() {
            return label;
        }
    }

    public static class ContractContentBean implements Serializable {
        private String label;

        public String getLabel() {
            return label;
        }
    }

    public static class ProjectStageBean implements Serializable {
        private String id;
        private String label;

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }
    }
}
