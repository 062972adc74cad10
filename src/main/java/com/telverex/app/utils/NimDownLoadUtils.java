/*
 * Builds a save path from an SDK FileAttachment by appending "." plus its extension. With path
 * /x/abc and extension pdf it gives /x/abc.pdf; a path already containing the extension anywhere
 * is left unchanged.
 */
package com.telverex.app.utils;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class NimDownLoadUtils {

    /**
     * 格式化文件的下载路径
     *
     * @param attachment
     * @return
     */
    public static String formatPathForFileType(FileAttachment attachment){
        String pathForSave = attachment.getPathForSave();
        String extensionNew = attachment.getExtension();
        if (extensionNew != null && !pathForSave.contains(attachment.getExtension())) {
            pathForSave = pathForSave + "." + extensionNew;
        }
        return pathForSave;
    }
}
