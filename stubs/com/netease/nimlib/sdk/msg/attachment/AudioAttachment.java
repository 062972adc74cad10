// Stand-in for the IM SDK's AudioAttachment (in-process IM stand-in).
package com.netease.nimlib.sdk.msg.attachment;

public class AudioAttachment extends FileAttachment {
    protected long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
