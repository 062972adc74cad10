/*
 * Serializable description of one attachment copy request: the source and target directory and
 * project, the chosen file ids, a copy flag, and in extra the attachments that can be picked.
 */
package com.telverex.rebuild.dto;

import com.telverex.model.AttachmentBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CopyAttachmentInfo implements Serializable {
    // 可选的附件列表
    public ArrayList<AttachmentBean> extra;
    public String sourceDir = "";
    public String targetDir = "";
    public String targetProject = "";
    public String sourceProject = "";
    // 选择的附件列表
    public String fileIds = "";
    // 是否复制
    public boolean copy = false;

    public CopyAttachmentInfo() {
    }

    /**
     * The parameters come as source dir, target dir, target project and then source project.
     * Neither constructor sets extra, so it stays null.
     */
    public CopyAttachmentInfo(String sourceDir,
                              String targetDir,
                              String targetProject,
                              String sourceProject,
                              String fileIds,
                              boolean copy) {
        this.sourceDir = sourceDir;
        this.targetDir = targetDir;
        this.targetProject = targetProject;
        this.fileIds = fileIds;
        this.copy = copy;
        this.sourceProject = sourceProject;
    }
}
