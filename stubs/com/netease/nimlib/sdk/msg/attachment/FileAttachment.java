// Stand-in for the IM SDK's FileAttachment: a local file; the save path is under the app's files dir.
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.impl.NimStore;

public class FileAttachment implements MsgAttachment {

    protected String path;
    protected String md5;
    protected String url;
    protected long size;
    protected String displayName;
    protected String extension;

    public FileAttachment() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getFileName() {
        return md5 != null ? md5 : String.valueOf(Math.abs((url != null ? url : String.valueOf(path)).hashCode()));
    }

    /** Where a download of this file is kept. */
    public String getPathForSave() {
        return NimStore.get().storageDir("file") + "/" + getFileName();
    }

    public String getThumbPath() {
        return path;
    }

    public String getThumbPathForSave() {
        return NimStore.get().storageDir("thumb") + "/" + getFileName();
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        if (!send && path != null) {
            json.put("path", path);
        }
        json.put("md5", md5);
        json.put("url", url);
        json.put("size", size);
        json.put("name", displayName);
        json.put("ext", extension);
        return json.toJSONString();
    }
}
