package com.telverex.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 离线时发送失败的云信消息，联网后重发
 */
@Entity
public class OfflineMessage {
    @Id
    private Long id;
    private String uuid;
    private String sessionId;
    private Long time;

    @Generated(hash = 1859356614)
    public OfflineMessage(Long id, String uuid, String sessionId, Long time) {
        this.id = id;
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.time = time;
    }

    @Generated(hash = 806748058)
    public OfflineMessage() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

}
