package com.telverex.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.telverex.app.utils.ColumnUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A template column that also acts as an ApprovalTemplateSubset. It must stay Serializable because
 * deepClone copies it through Java serialization. Every object reachable from its fields, such as
 * AttachmentBean, ColumnUtils.Bean and the nested option bean, must be serializable as well, or
 * the copy fails.
 */
public class RelatedColumnListBean implements Serializable, ApprovalTemplateSubset {

    /*** 天气 ***/
    public static final int WEATHER = 1001;
    /*** 版头 ***/
    public static final int COLUMN = 1002;
    /*** 标题 ***/
    public static final int SINGLE_TEXT = 1003;
    /*** 编号 ***/
    public static final int NUMBER = 1004;
    /*** 日期 ***/
    public static final int DATE = 1005;
    /*** 说明 ***/
    public static final int EXPLAIN = 1006;
    /*** 复选框、下拉选框、单选框 ***/
    public static final int MORE_TEXT = 1007;
    /*** 选择框 ***/
    public static final int SELECT_LIST = 1008;
    /*** 子模版子标题 ***/
    public static final int CHILD_TITLE = 1009;
    /*** 子模版附件 ***/
    public static final int CHILD_ATTACHMENT = 1010;

    /**
     * Built from CHILD_ATTACHMENT at class load, so it reads "1010" and follows that constant if
     * it changes.
     */
    public static final String CHILD_ATTACHMENT_STR = String.valueOf(CHILD_ATTACHMENT);
    /*** 补充 ***/
    public static final int SELECT_MORE_LIST = 1011;

    private String id;

    private String delFlag;

    private String relatedColumnId;

    private String title;

    private String content;

    private String remarks;

    private String createDate;

    private String labelId;

    private String labelName;

    private String labelType;

    private String basicInformationId;

    private String operatorId;

    private String operatorType;

    private String type;

    private String temId;

    private boolean isPreBottomColumn;

    private boolean isBottomColumn;

    private boolean isChildBottomColumn;

    private String preBasicInformationId;

    private String temName;

    boolean isNewRecord;

    private int position;

    private boolean isWeather;

    private String senderIds;

    private String receiverIds;

    // 0隐藏和1显示
    private String preShowFlag;
    private String preTaskTitle;

    private String sampleColumnId;

    private String defaultValue;

    private String placeholder;

    private String textareaType;

    private String preColumnId;

    private int childSize;

    private String childWorkTemId;

    private String childGroupId;

    private String combineIds;

    /**
     * Defaults to "normal". Gson calls the implicit no-arg constructor, so this default holds
     * whenever the JSON leaves the key out. The same applies to readonlyFlag "0", dictBasicValue
     * "0" and the visibility and editable flags that start true.
     */
    private String columnType = "normal";

    private List<CustomTemplateFieldOptionListBean> customTemplateFieldOptionList;
    private List<CustomTemplateFieldOptionListBean> showCustomTemplateFieldOptionList;

    /**
     * Both attachment lists start empty, but the setters store whatever they receive, null
     * included.
     */
    private List<AttachmentBean> childAttachmentList = new ArrayList<AttachmentBean>();

    private List<AttachmentBean> childReceiptAttachmentList = new ArrayList<AttachmentBean>();

    public void setChildTitlePosition(int childTitlePosition) {
        this.childTitlePosition = childTitlePosition;
    }

    /**
     * Starts at -1, so getChildTitlePosition returns "-1" until setChildTitlePosition runs.
     */
    private int childTitlePosition = -1;

    private boolean isReceiptColumnEditable = true;

    private ArrayList<ColumnUtils.Bean> receiptAmountList;

    public String getPreShowFlag() {
        return preShowFlag;
    }

    public void setPreShowFlag(String preShowFlag) {
        this.preShowFlag = preShowFlag;
    }

    public ArrayList<ColumnUtils.Bean> getReceiptAmountList() {
        return receiptAmountList;
    }

    public void setReceiptAmountList(ArrayList<ColumnUtils.Bean> receiptAmountList) {
        this.receiptAmountList = receiptAmountList;
    }

    public boolean isReceiptColumnEditable() {
        return isReceiptColumnEditable;
    }

    public void setReceiptColumnEditable(boolean receiptColumnEditable) {
        isReceiptColumnEditable = receiptColumnEditable;
    }

    public List<AttachmentBean> getChildReceiptAttachmentList() {
        return childReceiptAttachmentList;
    }

    public void setChildReceiptAttachmentList(List<AttachmentBean> childReceiptAttachmentList) {
        this.childReceiptAttachmentList = childReceiptAttachmentList;
    }

    public List<AttachmentBean> getChildAttachmentList() {
        return childAttachmentList;
    }

    public void setChildAttachmentList(List<AttachmentBean> childAttachmentList) {
        this.childAttachmentList = childAttachmentList;
    }

    public int getChildSize() {
        return childSize;
    }

    public void setChildSize(int childSize) {
        this.childSize = childSize;
    }

    public String getChildWorkTemId() {
        return childWorkTemId;
    }

    public void setChildWorkTemId(String childWorkTemId) {
        this.childWorkTemId = childWorkTemId;
    }

    public void setChildGroupId(String childGroupId) {
        this.childGroupId = childGroupId;
    }

    public String getChildGroupId() {
        return childGroupId;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getCombineIds() {
        return combineIds;
    }

    public void setCombineIds(String combineIds) {
        this.combineIds = combineIds;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getPreTaskTitle() {
        return preTaskTitle;
    }

    public void setPreTaskTitle(String preTaskTitle) {
        this.preTaskTitle = preTaskTitle;
    }

    public String getSenderIds() {
        return senderIds;
    }

    public void setSenderIds(String senderIds) {
        this.senderIds = senderIds;
    }

    public String getReceiverIds() {
        return receiverIds;
    }

    public void setReceiverIds(String receiverIds) {
        this.receiverIds = receiverIds;
    }

    public String getPreColumnId() {
        return preColumnId;
    }

    public void setPreColumnId(String preColumnId) {
        this.preColumnId = preColumnId;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getPreBasicInformationId() {
        // Returns "" in place of null, so callers can compare or split the result without a null
        // check; most other String getters here return null as stored.
        String preIds = preBasicInformationId;
        return preIds == null ? "" : preIds;
    }

    public void setPreBasicInformationId(String preBasicInformationId) {
        this.preBasicInformationId = preBasicInformationId;
    }

    public String getRelatedColumnId() {
        return relatedColumnId;
    }

    public void setRelatedColumnId(String relatedColumnId) {
        this.relatedColumnId = relatedColumnId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getBasicInformationId() {
        return basicInformationId;
    }

    public void setBasicInformationId(String basicInformationId) {
        this.basicInformationId = basicInformationId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTemId() {
        return temId;
    }

    public void setTemId(String temId) {
        this.temId = temId;
    }

    public boolean isPreBottomColumn() {
        return isPreBottomColumn;
    }

    public void setPreBottomColumn(boolean preBottomColumn) {
        isPreBottomColumn = preBottomColumn;
    }

    public boolean isBottomColumn() {
        return isBottomColumn;
    }

    public void setBottomColumn(boolean bottomColumn) {
        isBottomColumn = bottomColumn;
    }

    public boolean isChildBottomColumn() {
        return isChildBottomColumn;
    }

    public void setChildBottomColumn(boolean childBottomColumn) {
        isChildBottomColumn = childBottomColumn;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getTextareaType() {
        return textareaType;
    }

    public void setTextareaType(String textareaType) {
        this.textareaType = textareaType;
    }

    public String getTemName() {
        return temName;
    }

    public void setTemName(String temName) {
        this.temName = temName;
    }

    public boolean isNewRecord() {
        return isNewRecord;
    }

    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }

    /**
     * The getter is getPositionInt while the setter is setPosition; the value is a plain int
     * starting at 0.
     */
    public int getPositionInt() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSampleColumnId() {
        return sampleColumnId;
    }

    public void setSampleColumnId(String sampleColumnId) {
        this.sampleColumnId = sampleColumnId;
    }

    public boolean isWeather() {
        return isWeather;
    }

    public void setWeather(boolean weather) {
        isWeather = weather;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        // Same null-to-"" rule as getPreBasicInformationId; getContentDetail does not do this.
        String c = content;
        return c == null ? "" : c;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * True only when labelType is "4" and textareaType is "2". The literal comes first in equals,
     * so null fields give false, but a null argument throws NullPointerException.
     */
    public static boolean isExplainColumn(RelatedColumnListBean relatedColumnListBean) {
        return "4".equals(relatedColumnListBean.getLabelType()) && "2".equals(relatedColumnListBean.getTextareaType());
    }

    /**
     * A column counts as custom when either labelName or labelId is non-empty, and
     * TextUtils.isEmpty treats null and "" alike. For example, labelName null with labelId "7"
     * gives true. Keep this in step with getSubSetType.
     */
    public static boolean isCustomColumn(RelatedColumnListBean relatedColumnListBean) {
        return (!TextUtils.isEmpty(relatedColumnListBean.getLabelName())) || (!TextUtils.isEmpty(relatedColumnListBean.getLabelId()));
    }

    public List<CustomTemplateFieldOptionListBean> getCustomTemplateFieldOptionList() {
        return customTemplateFieldOptionList;
    }

    public void setCustomTemplateFieldOptionList(List<CustomTemplateFieldOptionListBean> customTemplateFieldOptionList) {
        this.customTemplateFieldOptionList = customTemplateFieldOptionList;
    }

    public List<CustomTemplateFieldOptionListBean> getShowCustomTemplateFieldOptionList() {
        return showCustomTemplateFieldOptionList;
    }

    public void setShowCustomTemplateFieldOptionList(List<CustomTemplateFieldOptionListBean> showCustomTemplateFieldOptionList) {
        this.showCustomTemplateFieldOptionList = showCustomTemplateFieldOptionList;
    }

    /**
     * Returns the position as text, for example 3 gives "3", while the setter takes an int.
     */
    public String getChildTitlePosition() {
        return String.valueOf(childTitlePosition);
    }

    private String readonlyFlag = "0";

    private boolean expand = false;

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isExpand() {
        return expand;
    }

    public String getReadonlyFlag() {
        return readonlyFlag;
    }

    public void setReadonlyFlag(String readonlyFlag) {
        this.readonlyFlag = readonlyFlag;
    }

    private boolean columnVisible = true;

    public boolean isColumnVisible() {
        return columnVisible;
    }

    public void setColumnVisible(boolean columnVisible) {
        this.columnVisible = columnVisible;
    }

    private String batchNumber;

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    private String decimalPoint;

    private String percentageFlag;

    private String sumIds;

    private String sumSelfFlag;

    private String currentUserFlag;

    public String getDecimalPoint() {
        return decimalPoint;
    }

    public void setDecimalPoint(String decimalPoint) {
        this.decimalPoint = decimalPoint;
    }

    public String getPercentageFlag() {
        return percentageFlag;
    }

    public void setPercentageFlag(String percentageFlag) {
        this.percentageFlag = percentageFlag;
    }

    public String getSumSelfFlag() {
        return sumSelfFlag;
    }

    public void setSumSelfFlag(String sumSelfFlag) {
        this.sumSelfFlag = sumSelfFlag;
    }

    public String getSumIds() {
        return sumIds;
    }

    public void setSumIds(String sumIds) {
        this.sumIds = sumIds;
    }

    private String selectPersonFlag;

    public String getCurrentUserFlag() {
        return currentUserFlag;
    }

    public void setCurrentUserFlag(String currentUserFlag) {
        this.currentUserFlag = currentUserFlag;
    }

    public String getSelectPersonFlag() {
        return selectPersonFlag;
    }

    public void setSelectPersonFlag(String selectPersonFlag) {
        this.selectPersonFlag = selectPersonFlag;
    }


    public String getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    private String contentDetail;

    private String dictBasicValue = "0";

    public String getDictBasicValue() {
        return dictBasicValue;
    }

    public void setDictBasicValue(String dictBasicValue) {
        this.dictBasicValue = dictBasicValue;
    }

    public static class CustomTemplateFieldOptionListBean implements Serializable {

        @SerializedName("id")
        private String idX;
        @SerializedName("isNewRecord")
        private boolean isNewRecordX;
        @SerializedName("createDate")
        private String createDateX;
        @SerializedName("delFlag")
        private String delFlagX;
        private String templateId;
        private String workTemplateId;
        @SerializedName("labelId")
        private String labelIdX;
        private String optionName;
        private String groupName;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getIdX() {
            return idX;
        }

        public void setIdX(String idX) {
            this.idX = idX;
        }

        public boolean isIsNewRecordX() {
            return isNewRecordX;
        }

        public void setIsNewRecordX(boolean isNewRecordX) {
            this.isNewRecordX = isNewRecordX;
        }

        public String getCreateDateX() {
            return createDateX;
        }

        public void setCreateDateX(String createDateX) {
            this.createDateX = createDateX;
        }

        public String getDelFlagX() {
            return delFlagX;
        }

        public void setDelFlagX(String delFlagX) {
            this.delFlagX = delFlagX;
        }

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public String getWorkTemplateId() {
            return workTemplateId;
        }

        public void setWorkTemplateId(String workTemplateId) {
            this.workTemplateId = workTemplateId;
        }

        public String getLabelIdX() {
            return labelIdX;
        }

        public void setLabelIdX(String labelIdX) {
            this.labelIdX = labelIdX;
        }

        public String getOptionName() {
            return optionName;
        }

        public void setOptionName(String optionName) {
            this.optionName = optionName;
        }

        public String getOperatorIdX() {
            return operatorIdX;
        }

        public void setOperatorIdX(String operatorIdX) {
            this.operatorIdX = operatorIdX;
        }


        /**
         * Declared last but still mapped to the "operatorId" key, because field order does not
         * affect Gson mapping.
         */
        @SerializedName("operatorId")
        private String operatorIdX;
    }

    /**
     * Returns 5 when labelName or labelId is non-empty and 0 when both are null or empty. This is
     * the same test as isCustomColumn, and changing one without the other lets the two disagree.
     */
    @Override
    public int getSubSetType() {
        return (TextUtils.isEmpty(labelName) && TextUtils.isEmpty(labelId)) ? 0 : 5;
    }

    /**
     * Makes a deep copy by writing this object to an in-memory stream and reading it back, so
     * lists and nested beans in the copy are new objects. Each call serializes the whole graph,
     * and any non-serializable object in it makes writeObject throw.
     */
    public Object deepClone() throws IOException, OptionalDataException, ClassNotFoundException {
        //将对象写到流里
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(this);
        //从流里读出来
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);
        // Returns Object, so callers cast it to RelatedColumnListBean.
        return (oi.readObject());
    }
}
