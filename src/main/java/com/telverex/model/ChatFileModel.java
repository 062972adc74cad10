package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by AttachmentGridActivity,
 * SelectAttachmentActivity.
 */
public class ChatFileModel implements Serializable {
    private List<ChatFileListModel> list;

    public List<ChatFileListModel> getList() {
        return list;
    }
}
