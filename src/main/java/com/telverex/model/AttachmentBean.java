/*
 * Holds one attachment row: server file metadata, local picker and media data, version children,
 * statistics-row data and the row's display and selection state, all kept as plain fields behind
 * getters and setters. As a MultiItemEntity it reports customFileType as its item type, so a
 * multi-type list adapter from that library picks the row layout from that int. The only logic
 * sits in two places: getFileSize turns a null size into "0", and writeObject blanks the Bitmap
 * and Intent around Java serialization and then puts them back. Nothing here keeps the related
 * flags and counts in step; callers set each one.
 */
package com.telverex.model;

import android.content.Intent;
import android.graphics.Bitmap;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class AttachmentBean implements Serializable,MultiItemEntity {

    /**
     * These name the ints 0, 1 and 2 that customFileType can hold and that getItemType hands to
     * the adapter.
     */
    public static final int FILE = 0;
    public static final int IMAGE = 1;
    public static final int STATISTICS = 2;

    /**
     * The String fields with no initializer return null from their getters until a setter or a
     * parser fills them; getFileSize is the only getter that replaces null.
     */
    private String id;
    private String displayName;
    private String infoId;
    private String extension;
    private String filePath;
    private String createDate;
    private String delFlag;
    private String enclosureGroupId;
    private String dirId;
    private String operatorId;
    /**
     * Kept as text. getFileSize returns "0" while this is null, but an empty or non-numeric string
     * passes through unchanged, so callers that parse it must handle that.
     */
    private String fileSize;
    private String isNewRecord;
    private String fileType;
    private String attachmentId;
    private String uploadDate;

    private String sort;

    /**
     * checked, copySelect and canSelect are independent booleans; setting one does not touch the
     * others, so a row can be checked while canSelect is false unless a caller prevents it.
     */
    private boolean checked = false;//默认是未选中的
    private boolean isChatFile=false;//是否是会话文件夹的文件，
    private boolean isFile;//是否是文件

    private String userName;

    private String fileSuffix;

    private String fileName;
    private String uploadFilePath;

    private String parentId;
    private String relatedId;
    private String userId;
    /**
     * Read by getItemType and defaults to 0, so a row built without setCustomFileType reports type
     * 0, the same as FILE.
     */
    private int customFileType;

    private String  infoName;
    private String isShow;


    /**
     * Starts at 0 and changes only through setChildSelectNum; it is not recomputed from childList,
     * so whoever toggles a child must update it together with selectStatus and isChildAllSelect.
     */
    private int childSelectNum=0;

    /**
     * A Bitmap cannot go through Java serialization, so writeObject sends null in its place; the
     * bitmap, and its pixel memory, stays referenced for as long as this bean lives.
     */
    private Bitmap localVideoThumbnailPic;



    private String fileVersionId;
    private String fileVersionName;

    /**
     * May be null. setChildList stores the given list itself, so later edits to that list show
     * here, and isHaveChildList is not derived from it.
     */
    private List<AttachmentChildBean> childList;//多版本的子类

    private boolean isHaveChildList=false;//true表示有多版本的子类

    private boolean isChildAllSelect=false;//true是前台自己判断使用子类全选

    /**
     * setSelectStatus takes any int without checking the 0 to 2 range.
     */
    private int selectStatus=0;//0代表什么都不选中，1代表只选中了一部分子元素，2代表全选了


    /**
     * localPath, filePath and uploadFilePath are three separate strings; no getter falls back from
     * one to another.
     */
    private String localPath;
    private String sortNum;


    private boolean isOriginal;


    /**
     * Both are stored as passed in; nothing here keeps photoInfo and photoInfoList consistent with
     * each other or with the path fields.
     */
    private PhotoInfo photoInfo;
    private List<PhotoInfo>  photoInfoList;

    //是否是本地的图片或视频
    private boolean formLocal;

    /**
     * A copy read back from Java serialization has null here, because writeObject writes this
     * field as null.
     */
    private Intent intent;//生成会话消息之后，绑定一个intent

    /**
     * Held as text, as are sameVerAmount and sameVerAmountSize; this class does no arithmetic on
     * them.
     */
    private String amount;//当前文件所属企件的金额

    /**
     * isImage and isFile are separate booleans, not derived from customFileType, so a row typed
     * IMAGE and its isImage flag can disagree unless the caller sets both.
     */
    private boolean isImage;
    private String workTemplateEnclosureGroupId;//附件原企件日志模板附件组ID


    private boolean dismissDownLine = false;//默认是false,此值设置为true之后就不显示底部分隔线

    private boolean dismissVerText = false;//默认是false,此值设置为true之后就不显示同文件版本文字

    private String sameVerAmount;//版本文件同级金额

    /**
     * Defaults to an empty string rather than null, so callers can compare it without a null
     * check; the same holds for the other fields below initialised to "".
     */
    private String sourceFileId="";//第一版文件Id

    /**
     * Starts at 1, not 0; setSameVerPosition stores any int without a range check.
     */
    private int sameVerPosition=1;//选中了第几个版本

    private String sameVerAmountSize;


    /**
     * These four ints start at 0 and are only stored and returned; this class does no measuring.
     */
    private int receiptNameW;
    private int receiptRemarkW;
    private int receiptAmountW;
    private int receiptSameVerAmountW;

    private String childWorkTemplateId="";
    private String relatedColumnGroupId="";
    private String relatedCounts="";//被先后引用的数量

    /**
     * Starts as the text "0" rather than null, but setBillFlag can still store null, after which
     * getBillFlag returns null.
     */
    private String billFlag="0";//审批流程中的票据
    private String dirName="";

    private boolean copySelect=false;

    private String intentFileType="";

    /**
     * These statistics fields are plain values; statisticsChildrenSize is set by hand and not tied
     * to any list in this class.
     */
    private boolean isStatisticsTitle = false;//是否是统计头部
    private int statisticsChildrenSize = 0;
    private String statisticsInfoName;
    private String statisticsInfoId;
    private String statisticsFakerName;
    private boolean isStatisticsFaker;//是否是统计假数据
    private String copyInfoId="";//拷贝的原文件id

    private String remoteId="";//远程引用的

    private String relatedInfoId="";

    /**
     * The flag and saveInfoId are set separately; saveInfoId stays null until setSaveInfoId is
     * called, even when the flag is true.
     */
    private boolean isSaveBaseInfo = false;

    private String saveInfoId;

    /**
     * Starts true, so every row counts as selectable until setCanSelect(false) is called.
     */
    private boolean canSelect=true;

    public String getSaveInfoId() {
        return saveInfoId;
    }

    public void setSaveInfoId(String saveInfoId) {
        this.saveInfoId = saveInfoId;
    }

    public boolean isSaveBaseInfo() {
        return isSaveBaseInfo;
    }

    public void setSaveBaseInfo(boolean saveBaseInfo) {
        isSaveBaseInfo = saveBaseInfo;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getRelatedInfoId() {
        return relatedInfoId;
    }

    public void setRelatedInfoId(String relatedInfoId) {
        this.relatedInfoId = relatedInfoId;
    }

    public int getStatisticsChildrenSize() {
        return statisticsChildrenSize;
    }

    public void setStatisticsChildrenSize(int statisticsChildrenSize) {
        this.statisticsChildrenSize = statisticsChildrenSize;
    }

    public boolean isStatisticsTitle() {
        return isStatisticsTitle;
    }

    public void setStatisticsTitle(boolean statisticsTitle) {
        isStatisticsTitle = statisticsTitle;
    }

    public String  getStatisticsInfoName() {
        return statisticsInfoName;
    }

    public void setStatisticsInfoName(String statisticsInfoName) {
        this.statisticsInfoName = statisticsInfoName;
    }

    public String getStatisticsInfoId() {
        return statisticsInfoId;
    }

    public void setStatisticsInfoId(String statisticsInfoId) {
        this.statisticsInfoId = statisticsInfoId;
    }

    public String getStatisticsFakerName() {
        return statisticsFakerName;
    }

    public void setStatisticsFakerName(String statisticsFakerName) {
        this.statisticsFakerName = statisticsFakerName;
    }

    public boolean isStatisticsFaker() {
        return isStatisticsFaker;
    }

    public void setStatisticsFaker(boolean statisticsFaker) {
        isStatisticsFaker = statisticsFaker;
    }

    public String getCopyInfoId() {
        return copyInfoId;
    }

    public void setCopyInfoId(String copyInfoId) {
        this.copyInfoId = copyInfoId;
    }

    public String getIntentFileType() {
        return intentFileType;
    }

    public void setIntentFileType(String intentFileType) {
        this.intentFileType = intentFileType;
    }

    public boolean isCopySelect() {
        return copySelect;
    }

    public void setCopySelect(boolean copySelect) {
        this.copySelect = copySelect;
    }

    public String getRelatedCounts() {
        return relatedCounts;
    }

    public void setRelatedCounts(String relatedCounts) {
        this.relatedCounts = relatedCounts;
    }

    public int getSameVerPosition() {
        return sameVerPosition;
    }

    public void setSameVerPosition(int sameVerPosition) {
        this.sameVerPosition = sameVerPosition;
    }

    public String getSameVerAmountSize() {
        return sameVerAmountSize;
    }

    public void setSameVerAmountSize(String sameVerAmountSize) {
        this.sameVerAmountSize = sameVerAmountSize;
    }

    public String getSourceFileId() {
        return sourceFileId;
    }

    public void setSourceFileId(String sourceFileId) {
        this.sourceFileId = sourceFileId;
    }

    public boolean isDismissDownLine() {
        return dismissDownLine;
    }

    public void setDismissDownLine(boolean dismissDownLine) {
        this.dismissDownLine = dismissDownLine;
    }

    public boolean isDismissVerText() {
        return dismissVerText;
    }

    public void setDismissVerText(boolean dismissVerText) {
        this.dismissVerText = dismissVerText;
    }

    public String getSameVerAmount() {
        return sameVerAmount;
    }

    public void setSameVerAmount(String sameVerAmount) {
        this.sameVerAmount = sameVerAmount;
    }

    public int getReceiptNameW() {
        return receiptNameW;
    }

    public void setReceiptNameW(int receiptNameW) {
        this.receiptNameW = receiptNameW;
    }

    public int getReceiptRemarkW() {
        return receiptRemarkW;
    }

    public void setReceiptRemarkW(int receiptRemarkW) {
        this.receiptRemarkW = receiptRemarkW;
    }

    public int getReceiptAmountW() {
        return receiptAmountW;
    }

    public void setReceiptAmountW(int receiptAmountW) {
        this.receiptAmountW = receiptAmountW;
    }

    public int getReceiptSameVerAmountW() {
        return receiptSameVerAmountW;
    }

    public void setReceiptSameVerAmountW(int receiptSameVerAmountW) {
        this.receiptSameVerAmountW = receiptSameVerAmountW;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getRelatedColumnGroupId() {
        return relatedColumnGroupId;
    }

    public void setRelatedColumnGroupId(String relatedColumnGroupId) {
        this.relatedColumnGroupId = relatedColumnGroupId;
    }

    public String getChildWorkTemplateId() {
        return childWorkTemplateId;
    }

    public void setChildWorkTemplateId(String childWorkTemplateId) {
        this.childWorkTemplateId = childWorkTemplateId;
    }

    public String getBillFlag() {
        return billFlag;
    }

    public void setBillFlag(String billFlag) {
        this.billFlag = billFlag;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getWorkTemplateEnclosureGroupId() {
        return workTemplateEnclosureGroupId;
    }

    public void setWorkTemplateEnclosureGroupId(String workTemplateEnclosureGroupId) {
        this.workTemplateEnclosureGroupId = workTemplateEnclosureGroupId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public boolean isFormLocal() {
        return formLocal;
    }

    public void setFormLocal(boolean formLocal) {
        this.formLocal = formLocal;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }

    public List<PhotoInfo> getPhotoInfoList() {
        return photoInfoList;
    }

    public void setPhotoInfoList(List<PhotoInfo> photoInfoList) {
        this.photoInfoList = photoInfoList;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public boolean isImage() {
        return isImage;

    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }


    public Bitmap getLocalVideoThumbnailPic() {
        return localVideoThumbnailPic;
    }

    public void setLocalVideoThumbnailPic(Bitmap localVideoThumbnailPic) {
        this.localVideoThumbnailPic = localVideoThumbnailPic;
    }
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }


    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }


    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }


    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }


    public boolean isFile() {
        return isFile;
    }

    public void setFile(boolean file) {
        isFile = file;
    }

    public boolean isChatFile() {
        return isChatFile;
    }

    public void setChatFile(boolean chatFile) {
        isChatFile = chatFile;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsNewRecord() {
        return isNewRecord;
    }

    public void setIsNewRecord(String isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }


    public int getCustomFileType() {
        return customFileType;
    }

    public void setCustomFileType(int customFileType) {
        this.customFileType = customFileType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        // Null maps to "0": a bean whose size was never set returns "0", while one set to "2048"
        // returns "2048" unchanged.
        if(fileSize==null){
            return "0";
        }else{
            return fileSize;
        }

    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }


    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String  getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }


    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }


    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getFileVersionId() {
        return fileVersionId;
    }

    public void setFileVersionId(String fileVersionId) {
        this.fileVersionId = fileVersionId;
    }

    public String getFileVersionName() {
        return fileVersionName;
    }

    public void setFileVersionName(String fileVersionName) {
        this.fileVersionName = fileVersionName;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }


    public List<AttachmentChildBean> getChildList() {
        return childList;
    }

    public void setChildList(List<AttachmentChildBean> childList) {
        this.childList = childList;
    }

    public int getChildSelectNum() {
        return childSelectNum;
    }

    public void setChildSelectNum(int childSelectNum) {
        this.childSelectNum = childSelectNum;
    }

    public boolean isHaveChildList() {
        return isHaveChildList;
    }

    /**
     * Sets only the flag; it is not checked against childList.
     */
    public void setHaveChildList(boolean haveChildList) {
        isHaveChildList = haveChildList;
    }

    public boolean isChildAllSelect() {
        return isChildAllSelect;
    }

    public void setChildAllSelect(boolean childAllSelect) {
        isChildAllSelect = childAllSelect;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }


    @Override
    public int getItemType() {
        // Returns customFileType as is, so whatever int was set there, including one outside 0 to
        // 2, becomes the adapter's item type.
        return this.customFileType;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    /**
     * Bitmap and Intent are not serializable, so the thumbnail and the bound intent are written as
     * null and stay with this instance. Not transient, so the JSON sent keeps these fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Keep the current references so they can be put back once the stream write ends.
        Bitmap pic = localVideoThumbnailPic;
        Intent bound = intent;
        // Clear both before defaultWriteObject, which would otherwise throw
        // NotSerializableException on reaching a Bitmap or Intent field.
        localVideoThumbnailPic = null;
        intent = null;
        try {
            out.defaultWriteObject();
        } finally {
            // Restoring inside finally gives the bean its thumbnail and intent back even when the
            // write throws an IOException.
            localVideoThumbnailPic = pic;
            intent = bound;
        }
    }
}
