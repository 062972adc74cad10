// Stand-in for the IM SDK's ImageAttachment (in-process IM stand-in).
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends FileAttachment {
    protected int width;
    protected int height;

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
