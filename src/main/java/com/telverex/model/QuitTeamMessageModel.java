package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by MsgLoadFromLocalServer.
 */
public class QuitTeamMessageModel implements Serializable {
    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public static class PageBean implements Serializable {
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String fromId;
            private GroupChatBodyBean groupChatBody;
            private String msgId;
            private String sendMsTime;
            private String tid;
            private String type;

            public String getFromId() {
                return fromId;
            }

            public GroupChatBodyBean getGroupChatBody() {
                return groupChatBody;
            }

            public String getMsgId() {
                return msgId;
            }

            public String getSendMsTime() {
                return sendMsTime;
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

            public static class GroupChatBodyBean implements Serializable {
                private String dur;
                private String ext;
                private String h;
                private String md5;
                private String msg;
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

                public String getMd5() {
                    return md5;
                }

                public String getMsg() {
                    return msg;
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
    }
}
