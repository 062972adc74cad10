/*
 * Builds attachment records and sends attachment-related requests for a project's directories.
 * generalLocalFile turns a local file into an AttachmentBean, and translateChildToAttachment
 * copies server child items into the same type. Each Async method fills a string map whose first
 * entry is the current user id as operatorId. It wraps the map in an IRequest with a fixed URL and
 * passes it to the inherited dao's httpPost together with the expected response class. Results
 * arrive through the BaseBo callbacks, not as return values. canPreviewOnline decides from the
 * path suffix and size whether a file can be previewed online.
 */
package com.telverex.rebuild.bo;

import android.text.TextUtils;

import com.frank.ffmpeg.util.FileUtil;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.AllResourcesData;
import com.telverex.model.AttachmentBean;
import com.telverex.model.AttachmentChildBean;
import com.telverex.model.AttachmentListBean;
import com.telverex.model.AttachmentListPageBean;
import com.telverex.model.FileVersionListBean;
import com.telverex.rebuild.dto.CopyAttachmentInfo;
import com.telverex.rebuild.network.IRequest;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseBo, so the start, success, error and finish events of every request here reach the
 * listener given at construction.
 */
public class AttachmentBo extends BaseBo {

    public AttachmentBo(BoCallBack boCallBack) {
        super(boCallBack);
    }

    public AttachmentBo() {
        // Passes a null BoCallBack, so BaseBo's weak reference holds null and request outcomes
        // reach no listener.
        this(null);
    }

    public AttachmentBean generalLocalFile(String path) {
        File file = new File(path);
        // Returns null when nothing exists at path, so every overload below must handle a null
        // result.
        if (!file.exists()) return null;
        AttachmentBean attachmentBean = new AttachmentBean();
        attachmentBean.setLocalPath(path);
        // The same path is used as the local, remote and upload path until an upload replaces it.
        attachmentBean.setFilePath(path);
        attachmentBean.setUploadFilePath(path);
        // customFileType is 1 for images and 0 for every other file. The size is stored as a
        // decimal string because the bean keeps it as text.
        attachmentBean.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
        attachmentBean.setFileSize("" + FileUtils.getFileSize(path));
        attachmentBean.setDisplayName(ImageUtils.getFileName(path));
        attachmentBean.setUserId(Preferences.getUserID());
        attachmentBean.setExtension(FileUtil.getFileSuffix(path));
        attachmentBean.setFileSuffix(FileUtil.getFileSuffix(path));
        // Only videos get a thumbnail, which is generated from the local file.
        if (FileUtil.isVideo(path)) {
            attachmentBean.setLocalVideoThumbnailPic(ToolUtils.getLocalVideoThumbnail(path));
        }
        return attachmentBean;
    }

    public AttachmentBean generalLocalFile(String path, String amount) {
        AttachmentBean attachmentBean = generalLocalFile(path);
        if (attachmentBean != null) {
            attachmentBean.setAmount(amount);
        }
        return attachmentBean;
    }

    public AttachmentBean generalLocalFile(String path, String newName, String amount) {
        AttachmentBean attachmentBean = generalLocalFile(path);
        if (attachmentBean != null) {
            attachmentBean.setAmount(amount);
            // When the file exists, newName must be non-null. The suffix is appended when it is
            // missing: "plan" with suffix "pdf" becomes "plan.pdf", while "plan.pdf" is kept. The
            // test uses contains, so "plan.pdf.bak" is also kept unchanged.
            if (!newName.contains("." + attachmentBean.getFileSuffix())) {
                newName = newName + "." + attachmentBean.getFileSuffix();
            }
            attachmentBean.setDisplayName(newName);
        }
        return attachmentBean;
    }

    /**
     * 标识从markCamera上传
     * dirId 分子id
     */
    public void uploadFileFromMarkCameraAsync(String projectId, String wfwPath, String dirId) {
        // The response is mapped to Void, so the callback only learns whether the request
        // succeeded or failed.
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("fileInfo", wfwPath);
        map.put("dirId", dirId);
        IRequest request = new IRequest();
        request.setUrl(Urls.UPLOAD_IMAGES_FOR_MARK);
        request.setParam(map);
        dao.httpPost(request, Void.class);
    }

    public AttachmentBean translateChildToAttachment(AttachmentChildBean originBean) {
        // originBean must be non-null. Only the fields listed below are copied; every other field
        // keeps AttachmentBean's default value.
        AttachmentBean currentItem = new AttachmentBean();
        currentItem.setId(originBean.getId());//填补id null报错
        currentItem.setChecked(originBean.isChecked());
        currentItem.setFilePath(originBean.getFilePath());
        currentItem.setLocalPath(originBean.getLocalPath());//填补LocalUrl null报错
        currentItem.setFileSize(originBean.getFileSize());
        currentItem.setDisplayName(originBean.getDisplayName());
        currentItem.setDirId(originBean.getDirId());
        currentItem.setFileVersionId(originBean.getFileVersionId());
        currentItem.setFileVersionName(originBean.getFileVersionName());
        currentItem.setAmount(originBean.getAmount());
        currentItem.setUserId(originBean.getUserId());
        currentItem.setUserName(originBean.getUserName());
        currentItem.setCanSelect(originBean.isCanSelect());
        return currentItem;
    }

    public List<AttachmentBean> translateChildToAttachment(List<AttachmentChildBean> children) {
        // A null list yields a new empty list rather than null.
        if (children == null) return new ArrayList<>();
        // Without a scheduler the mapping runs synchronously on the calling thread, and toList
        // keeps the input order.
        return Observable.fromIterable(children)
                .map(this::translateChildToAttachment)
                .toList()
                .blockingGet();
    }

    /**
     * 上传照片
     * projectId 项目id
     * dirId 分子id
     * path...path,size...size,name...name
     */
    public void uploadImageAsync(String projectId, String dirId, String[] pathSizeName) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("dirId", dirId);
        // pathSizeName must hold at least three entries in the order path, size, name. A shorter
        // array throws ArrayIndexOutOfBoundsException before any request is sent.
        map.put("filePath", pathSizeName[0]);
        map.put("fileSize", pathSizeName[1]);
        map.put("fileName", pathSizeName[2]);
        IRequest request = new IRequest();
        request.setUrl(Urls.UPLOAD_IMAGES);
        request.setParam(map);
        dao.httpPost(request, Void.class);
    }

    /**
     * 复制基础信息至图纸目录
     */
    public void copyBasicInfoToFolderAsync(String projectId, String infoId, String dirId) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("infoId", infoId);
        map.put("dirId", dirId);
        IRequest request = new IRequest();
        request.setUrl(Urls.COPY_BASIC_INFO_TO_FOLDER);
        request.setParam(map);
        // Expects an AllResourcesData body, unlike the upload calls, which expect none.
        dao.httpPost(request, AllResourcesData.class);
    }

    /**
     * 合并取消
     * dirId 主管理员亮见目录传图纸目录id ， 合并取消
     * 合并取消时图纸目录的id  两个id 二选一
     */
    public void cancelMergeAsync(String ids, String dirId) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("ids", ids);
        // Both keys are always put into the map, whichever of the two ids the caller fills.
        map.put("dirId", dirId);
        IRequest request = new IRequest();
        request.setUrl(Urls.CANCEL_MERGE);
        request.setParam(map);
        dao.httpPost(request, AllResourcesData.class);
    }

    /**
     * 上传附件
     * relatedInfoId
     */
    public void uploadAttachmentAsync(String projectId, String infoId, String dirId, String dirList,
                                      String bigType, String smallType) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("infoId", infoId);
        map.put("dirId", dirId);
        // Keys follow position, not parameter names: dirList is sent as sourceFileFlag, bigType as
        // attachmentList and smallType as relatedInfoId. Callers must therefore pass values in
        // that order.
        map.put("sourceFileFlag", dirList);
        map.put("attachmentList", bigType);
        map.put("relatedInfoId", smallType);
        IRequest request = new IRequest();
        request.setUrl(Urls.UPLOAD_ATTACHMENT);
        request.setParam(map);
        dao.httpPost(request, Void.class);
    }

    public boolean canPreviewOnline(AttachmentBean attachmentBean) {
        // A null bean or an empty filePath is never previewable.
        if (attachmentBean == null) {
            return false;
        }
        String filePath = attachmentBean.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Suffix checks are case-sensitive, so "A.PDF" does not match. PDF files pass at any size.
        if (filePath.endsWith(".pdf")) {
            return true;
        }
        if (filePath.endsWith(".xls") || filePath.endsWith(".xlsx")) {
            // Integer division gives whole mebibytes. An Excel file of 5,242,879 bytes gives 4 and
            // passes, while 5,242,880 bytes gives 5 and fails. A non-numeric or null fileSize
            // throws NumberFormatException.
            long l = Long.parseLong(attachmentBean.getFileSize()) / 1024 / 1024;
            return l < 5;
        }
        if (filePath.endsWith(".doc") || filePath.endsWith(".docx")
                || filePath.endsWith(".ppt") || filePath.endsWith(".pptx")) {
            // Word and PowerPoint files use the same calculation with a limit of 10, so 10,485,759
            // bytes passes.
            long l = Long.parseLong(attachmentBean.getFileSize()) / 1024 / 1024;
            return l < 10;
        }
        // Any other suffix, such as an image or a text file, is not previewed.
        return false;
    }

    /**
     * 获取附件
     *
     * @param sortType 排序类型
     * folderId  ；+ floderId
     * isNorm  是否规范 1是规范 0 全部
     */
    public void getAttachmentAsync(String isNorm, String sortType, String folderId,
                                   String hasRead, String dateRangeStart, String dateRangeEnd,
                                   String formsName, String fileVersionId, int pageNum, int count) {
        String sortFlag = "";
        String uploadDateSortFlag = "";
        // sortType "1" or "2" goes to sortFlag, and "3" or "4" goes to uploadDateSortFlag. The
        // other key is sent as an empty string, and any other value leaves both empty. For
        // example, "3" sends sortFlag "" and uploadDateSortFlag "3".
        if ("1".equals(sortType) || "2".equals(sortType)) {
            sortFlag = sortType;
        } else if ("3".equals(sortType) || "4".equals(sortType)) {
            uploadDateSortFlag = sortType;
        }

        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        // The folder id gets the prefix "floder;", so "42" is sent as "floder;42".
        map.put("dirId", "floder;" + folderId);
        map.put("isNorm", isNorm);
        map.put("uploadDateSortFlag", uploadDateSortFlag);
        map.put("sortFlag", sortFlag);
        map.put("readFlag", hasRead);//无筛选工作流图纸为""，未读是0，已读是1
        map.put("startTimeStr", dateRangeStart);
        map.put("endTimeStr", dateRangeEnd);
        map.put("displayName", formsName);
        map.put("fileVersionId", fileVersionId);
        // Page number and page size are turned into decimal strings because the map only holds
        // Strings.
        map.put("pageNo", pageNum + "");
        map.put("pageSize", count + "");
        IRequest request = new IRequest();
        request.setUrl(Urls.SELECT_DRAWINGS_PAGE);
        request.setParam(map);
        dao.httpPost(request, AttachmentListPageBean.class);
    }

    /**
     * Unpaged variant with the same folder prefix and isNorm but a different URL and an
     * AttachmentListBean response.
     */
    public void getAttachmentAsync(String isNorm, String floderId) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("dirId", "floder;" + floderId);
        map.put("isNorm", isNorm);
        IRequest request = new IRequest();
        request.setUrl(Urls.SELECT_DRAWINGS);
        request.setParam(map);
        dao.httpPost(request, AttachmentListBean.class);
    }

    /**
     * 删除附件
     * dirId
     */
    public void deleteAttachmentAsync(String projectId, String attachmentId, String dirId) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("dirId", dirId);
        // The attachment id is sent under the key drawingsDel.
        map.put("drawingsDel", attachmentId);
        IRequest request = new IRequest();
        request.setUrl(Urls.DELETE_ATTACHMENT);
        request.setParam(map);
        dao.httpPost(request, Void.class);
    }

    /**
     * 附件排序
     * dirId
     *
     * @param sortType 排序类型
     */
    public void sortAttachmentAsync(String sortType, String attachmentId, String dirId) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("dirId", dirId);
        // attachmentId is sent under the key ids together with the requested sortType.
        map.put("ids", attachmentId);
        map.put("sortType", sortType);
        IRequest request = new IRequest();
        request.setUrl(Urls.RESORT_ATTACHMENT);
        request.setParam(map);
        dao.httpPost(request, Void.class);
    }

    /**
     * 移动附件
     * //action类型；移动：1，复制：2
     * actionType
     * //被移动/复制的文件id，多个用，分隔
     * relatedIdArr
     * //目标工程id
     * aimProjectId
     * //目标分子id
     * aimDirId
     * //源工程id
     * projectId
     * //源分子id
     * sourceDirId
     */
    public void moveAttachmentAsync(CopyAttachmentInfo info) {
        Map<String, String> map = new HashMap<>();
        // info must be non-null; its fields are read directly.
        map.put("operatorId", Preferences.getUserID());
        // info.copy chooses the action code: true sends "2" and false sends "1".
        map.put("actionType", info.copy ? "2" : "1");
        map.put("aimDirId", info.targetDir);
        map.put("relatedIdArr", info.fileIds);
        map.put("aimProjectId", info.targetProject);
        map.put("projectId", info.sourceProject);
        map.put("sourceDirId", info.sourceDir);
        IRequest request = new IRequest();
        request.setUrl(Urls.MOVE_ATTACHMENT);
        request.setParam(map);
        dao.httpPost(request, Void.class);
    }

    /**
     * Dir 分子id
     */
    public void getUnreadMessageAsync(String dirId) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("dirId", dirId);
        IRequest request = new IRequest();
        request.setUrl(Urls.GET_UNREAD_MSG_FOR_EXCLUSIVE);
        request.setParam(map);
        // The response body is requested as a plain String.
        dao.httpPost(request, String.class);
    }

    /**
     * 重命名
     */
    public void renameAttachmentAsync(String projectId, String fileVersionId, String
            name, String id, String amount) {
        // id, name and amount are sent as given; they are not checked here.
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("fileVersionId", fileVersionId);// 0还是版本id
        map.put("id", id);//图纸id
        map.put("amount", amount);
        map.put("name", name);//名字
        IRequest request = new IRequest();
        request.setUrl(Urls.ATTACHMENT_RENAME);
        request.setParam(map);
        dao.httpPost(request, Void.class);
    }

    /**
     * 获取文件版本列表
     * dirId  floder;分子Id
     */
    public void getFileVersionAsync(String dirId) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        // dirId is sent unchanged, so the caller must add the "floder;" prefix that
        // getAttachmentAsync adds by itself.
        map.put("dirId", dirId);
        IRequest request = new IRequest();
        request.setUrl(Urls.SHOW_FILE_VERSION_LIST);
        request.setParam(map);
        dao.httpPost(request, FileVersionListBean.class);
    }


}
