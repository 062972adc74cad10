// Stand-in for the IM SDK's VideoAttachment (in-process IM stand-in).
package com.netease.nimlib.sdk.msg.attachment;

public class VideoAttachment extends FileAttachment {
    protected long duration;
    protected int width;
    protected int height;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
