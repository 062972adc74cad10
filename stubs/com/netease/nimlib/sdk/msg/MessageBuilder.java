// Stand-in for the IM SDK's MessageBuilder: builds outgoing messages of this process's account.
package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.netease.nimlib.impl.MessageImpl;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        MessageImpl message = new MessageImpl(sessionId, sessionType, MsgTypeEnum.text);
        message.setContent(text);
        return message;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        ImageAttachment attachment = new ImageAttachment();
        fill(attachment, file, displayName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        attachment.setWidth(options.outWidth);
        attachment.setHeight(options.outHeight);
        return withAttachment(sessionId, sessionType, MsgTypeEnum.image, attachment);
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration,
                                               int width, int height, String displayName) {
        VideoAttachment attachment = new VideoAttachment();
        fill(attachment, file, displayName);
        attachment.setDuration(duration);
        attachment.setWidth(width);
        attachment.setHeight(height);
        return withAttachment(sessionId, sessionType, MsgTypeEnum.video, attachment);
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        FileAttachment attachment = new FileAttachment();
        fill(attachment, file, displayName);
        return withAttachment(sessionId, sessionType, MsgTypeEnum.file, attachment);
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        AudioAttachment attachment = new AudioAttachment();
        fill(attachment, file, file.getName());
        attachment.setDuration(duration);
        return withAttachment(sessionId, sessionType, MsgTypeEnum.audio, attachment);
    }

    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum sessionType, double latitude,
                                                  double longitude, String address) {
        return withAttachment(sessionId, sessionType, MsgTypeEnum.location,
                new LocationAttachment(latitude, longitude, address));
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return new MessageImpl(sessionId, sessionType, MsgTypeEnum.tip);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return createCustomMessage(sessionId, sessionType, null, attachment);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment) {
        IMMessage message = withAttachment(sessionId, sessionType, MsgTypeEnum.custom, attachment);
        message.setContent(content);
        return message;
    }

    /** A message that only marks a point in time, used as a query anchor (time 0 means now). */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return MessageImpl.anchor(sessionId, sessionType, time);
    }

    private static void fill(FileAttachment attachment, File file, String displayName) {
        attachment.setPath(file.getAbsolutePath());
        attachment.setSize(file.length());
        attachment.setDisplayName(displayName);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        attachment.setExtension(dot >= 0 ? name.substring(dot + 1) : "");
    }

    private static IMMessage withAttachment(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type,
                                            MsgAttachment attachment) {
        MessageImpl message = new MessageImpl(sessionId, sessionType, type);
        message.setAttachment(attachment);
        return message;
    }
}
