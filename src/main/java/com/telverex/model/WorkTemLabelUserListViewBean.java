package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by WorkTemLabelUserListActivity,
 * WorkTemLabelUserListAdapter.
 */
public class WorkTemLabelUserListViewBean implements Serializable {
    private List<ChildBean> childBeanList;
    private String groupType;
    private String id;
    private String name;
    private boolean groupChecked;

    public List<ChildBean> getChildBeanList() {
        return childBeanList;
    }

    public void setChildBeanList(List<ChildBean> childBeanList) {
        this.childBeanList = childBeanList;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGroupChecked() {
        return groupChecked;
    }

    public void setGroupChecked(boolean groupChecked) {
        this.groupChecked = groupChecked;
    }

    public static class ChildBean implements Serializable {
        private String childType;
        private String id;
        private String name;
        private int position;
        private boolean checked;
        private String groupId;

        public String getChildType() {
            return childType;
        }

        public void setChildType(String childType) {
            this.childType = childType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
