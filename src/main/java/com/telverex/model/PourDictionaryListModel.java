package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by PourDictionaryListActivity,
 * PourDictionaryListAdapter.
 */
public class PourDictionaryListModel implements Serializable {
    public BasicInformationBean basicInformation;
    public List<PourChildWorkTemplateListModel> childWorkTemplateList;
    public WorkTemplateBean workTemplate;

    public static class PourChildWorkTemplateListModel implements Serializable {
        private String relatedWorkTemplateName;
        private boolean selected;
        private String preWorkTemplateId;

        public String getRelatedWorkTemplateName() {
            return relatedWorkTemplateName;
        }

        public void setRelatedWorkTemplateName(String relatedWorkTemplateName) {
            this.relatedWorkTemplateName = relatedWorkTemplateName;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getPreWorkTemplateId() {
            return preWorkTemplateId;
        }

        public void setPreWorkTemplateId(String preWorkTemplateId) {
            this.preWorkTemplateId = preWorkTemplateId;
        }
    }

    public static class BasicInformationBean implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    public static class WorkTemplateBean implements Serializable {
        private String customTemplateId;
        private String id;

        public String getCustomTemplateId() {
            return customTemplateId;
        }

        public String getId() {
            return id;
        }
    }
}
