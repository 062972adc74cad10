// Stand-in for the IM SDK's VideoAttachment (in-process IM stand-in).
package com.netease.nimlib.sdk.msg.attachment;

public class VideoAttachment extends ImageAttachment {
    protected long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
