package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by WorkTemLabelUserListActivity.
 */
public class WorkTemLabelUserListBean implements Serializable {
    private List<LaberUserModuleListBean> laberUserModuleList;

    public List<LaberUserModuleListBean> getLaberUserModuleList() {
        return laberUserModuleList;
    }

    public static class LaberUserModuleListBean implements Serializable {
        private String id;
        private String labelName;
        private List<LabelUserListBean> labelUserList;
        private String parentName;

        public String getId() {
            return id;
        }

        public String getLabelName() {
            return labelName;
        }

        public List<LabelUserListBean> getLabelUserList() {
            return labelUserList;
        }

        public String getParentName() {
            return parentName;
        }

        public static class LabelUserListBean implements Serializable {
            private List<ApprovalWorkTemplateListBean> approvalWorkTemplateList;
            private List<ChildWorkTemplateListBean> childWorkTemplateList;
            private String labelId;
            private List<RetrialWorkTemplateListBean> retrialWorkTemplateList;
            private String templateName;

            public List<ApprovalWorkTemplateListBean> getApprovalWorkTemplateList() {
                return approvalWorkTemplateList;
            }

            public List<ChildWorkTemplateListBean> getChildWorkTemplateList() {
                return childWorkTemplateList;
            }

            public String getLabelId() {
                return labelId;
            }

            public List<RetrialWorkTemplateListBean> getRetrialWorkTemplateList() {
                return retrialWorkTemplateList;
            }

            public String getTemplateName() {
                return templateName;
            }

            public static class ChildWorkTemplateListBean implements Serializable {
                private String id;
                private String relatedTemplateType;
                private String title;

                public String getId() {
                    return id;
                }

                public String getRelatedTemplateType() {
                    return relatedTemplateType;
                }

                public String getTitle() {
                    return title;
                }
            }

            public static class ApprovalWorkTemplateListBean implements Serializable {
                private String id;
                private String relatedTemplateType;
                private String title;

                public String getId() {
                    return id;
                }

                public String getRelatedTemplateType() {
                    return relatedTemplateType;
                }

                public String getTitle() {
                    return title;
                }
            }

            public static class RetrialWorkTemplateListBean implements Serializable {
                private String id;
                private String relatedTemplateType;
                private String title;

                public String getId() {
                    return id;
                }

                public String getRelatedTemplateType() {
                    return relatedTemplateType;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
