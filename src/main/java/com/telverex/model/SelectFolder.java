/*
 * Holds one folder node from a folder listing as a Serializable bean: identity and parent link,
 * owner and operator, content counts, unread flags, and two view-state booleans for the address
 * bar and search results. Counts and flags are kept as unparsed strings, so callers convert them.
 * The type string drives three checks: isReceipt is true only for "11", isExclusive for "11" or
 * "2", and isCad for a null or empty type through android.text.TextUtils, which ties that check to
 * the Android runtime or a test stub.
 */
package com.telverex.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class SelectFolder implements Serializable {
    private String createDate; //创建时间
    private String projectId;
    private String type; //类型
    private String displayName;//名称
    /**
     * Like templateCounts, folderCounts and childCounts, kept as a String; a caller that needs a
     * number must parse it and handle null or non-numeric text itself.
     */
    private String companyCounts; //关联公司表单数量
    /**
     * A String here, whereas RelatedInfo keeps its new-record flag as a boolean; it holds whatever
     * text was set and is null by default.
     */
    private String isNewRecord;
    private String id;// 当前节点Id
    private String admin; //文件夹的拥有者，是否是自己创建的
    private String operatorId; //操作人ID
    private String templateCounts;// 文件夹内关联的工作模板（表单）数量
    private String folderCounts;// 子文件夹数量
    /**
     * Starts false; only its setter changes it, and nothing here ties it to parentId.
     */
    private boolean parentAddressVis = false;// 父节点地址栏是否显示
    /**
     * Stored by reference, not copied, and null until set.
     */
    private List<String> titleList;
    /**
     * Starts false, so folders built from normal listings are not marked as search results until
     * setSearchFolder(true) is called.
     */
    private boolean isSearchFolder = false;//是否是搜索结果文件夹目录

    public boolean isSearchFolder() {
        return isSearchFolder;
    }

    public void setSearchFolder(boolean searchFolder) {
        isSearchFolder = searchFolder;
    }

    public List<String> getTitleList() {
        return titleList;
    }

    public void setTitleList(List<String> titleList) {
        this.titleList = titleList;
    }

    public boolean isParentAddressVis() {
        return parentAddressVis;
    }

    public void setParentAddressVis(boolean parentAddressVis) {
        this.parentAddressVis = parentAddressVis;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getTemplateCounts() {
        return templateCounts;
    }

    public void setTemplateCounts(String templateCounts) {
        this.templateCounts = templateCounts;
    }

    public String getFolderCounts() {
        return folderCounts;
    }

    public void setFolderCounts(String folderCounts) {
        this.folderCounts = folderCounts;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    private String companyId; //公司Id

    public String getUnreadFlag() {
        return unreadFlag;
    }

    public void setUnreadFlag(String unreadFlag) {
        this.unreadFlag = unreadFlag;
    }

    public String getChildUnreadFlag() {
        return childUnreadFlag;
    }

    public void setChildUnreadFlag(String childUnreadFlag) {
        this.childUnreadFlag = childUnreadFlag;
    }

    /**
     * unreadFlag and childUnreadFlag are independent strings; nothing here derives the child flag
     * from child folders.
     */
    private String unreadFlag;
    private String childUnreadFlag;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getChildCounts() {
        return childCounts;
    }

    public void setChildCounts(String childCounts) {
        this.childCounts = childCounts;
    }

    private String parentId;//父节点Id
    private String childCounts; //子节点数量

    /**
     * 获取操作人名字
     * @return
     */
    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    private String operatorName; //操作人

    /**
     * 获取id
     * @return
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取是否是新纪录
     * @return
     */
    public String getIsNewRecord() {
        return isNewRecord;
    }

    public void setIsNewRecord(String isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    /**
     * 获取创建时间
     * @return
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * 获取项目组Id
     * @return
     */
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * 获取类型
     * @return
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取显示名字
     * @return
     */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * 是否是回执单
     * @return
     */
    public boolean isReceipt() {
        // Calling equals on the constant makes a null type return false instead of throwing; type
        // "11" returns true, and "2" returns false.
        return "11".equals(type);
    }

    /**
     * 是否是CAD文件夹
     * @return
     */
    public boolean isCad(){return TextUtils.isEmpty(type);}

    /**
     * 是否是独占文件夹
     * @return
     */
    public boolean isExclusive() {
        // True for "11" and "2", so every receipt folder is also exclusive, while type "2" is
        // exclusive without being a receipt; a null or empty type, which isCad treats as CAD, is
        // neither.
        return "11".equals(type) || "2".equals(type);
    }

    public String getCompanyCounts() {
        return companyCounts;
    }

    public void setCompanyCounts(String companyCounts) {
        this.companyCounts = companyCounts;
    }
}
