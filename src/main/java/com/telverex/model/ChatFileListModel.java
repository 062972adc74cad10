package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by AttachmentGridActivity,
 * AttachmentGridAdapter, SelectAttachmentActivity and others.
 */
public class ChatFileListModel implements Serializable {
    private String fromId;
    private GroupChatBodyBean groupChatBody;
    private String id;
    private String msgId;
    private String sendMsTime;
    private long sendTime;
    private String tid;
    private String type;
    private boolean select;

    public String getFromId() {
        return fromId;
    }

    public GroupChatBodyBean getGroupChatBody() {
        return groupChatBody;
    }

    public String getId() {
        return id;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSendMsTime() {
        return sendMsTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getTid() {
        return tid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public static class GroupChatBodyBean implements Serializable {
        private String dur;
        private String ext;
        private String h;
        private String id;
        private String localUrl;
        private String md5;
        private String name;
        private String size;
        private String url;
        private String w;

        public String getDur() {
            return dur;
        }

        public String getExt() {
            return ext;
        }

        public String getH() {
            return h;
        }

        public String getId() {
            return id;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public String getW() {
            return w;
        }
    }
}
