/*
 * Maps an incoming IM message to the view holder class that renders it. Text and tip messages are
 * chosen directly. Custom messages are chosen by parsing their JSON attachment string, with a
 * different bean for P2P and team sessions. Any other message is looked up by its attachment class
 * in a static registry, walking up the class's MsgAttachment supertypes until a registered entry
 * is found. Unmatched cases resolve to MsgViewHolderUnknown.
 */
package com.telverex.app.uikit.business.session.viewholder;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.app.nim_demo.session.viewholder.MsgViewHolderFile;
import com.telverex.app.nim_demo.session.viewholder.MsgViewHolderNetFile;
import com.telverex.model.NetFileCustomMessageBean;
import com.telverex.model.SystemNotificationCustomMessageBean;

import java.util.HashMap;

/**
 * 消息viewholder构建辅助类<br>
 * 通过 register 将 MsgAttachment 子类与对应的 MsgViewHolderBase 子类关联。<br>
 */
public class MsgViewHolderFactory {

    /**
     * Keys are exact attachment classes, so a subclass only matches through the supertype walk in
     * getViewHolderByType.
     */
    private static HashMap<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    static {
        // 内置Attachment parser
        register(ImageAttachment.class, MsgViewHolderPicture.class);
        register(AudioAttachment.class, MsgViewHolderAudio.class);
        register(VideoAttachment.class, MsgViewHolderVideo.class);
        register(LocationAttachment.class, MsgViewHolderLocation.class);
        register(NotificationAttachment.class, MsgViewHolderNotification.class);
        register(FileAttachment.class, MsgViewHolderFile.class);
    }

    /**
     * Registering the same attachment class again replaces its earlier view holder, because
     * HashMap.put overwrites.
     */
    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    /**
     * Stays null until registerTipMsgViewHolder is called, and tip messages fall back to
     * MsgViewHolderUnknown meanwhile.
     */
    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder;


    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> messageViewHolderClass ) {

        tipMsgViewHolder = messageViewHolderClass;

    }

    /**
     * 按消息类型选择viewholder，包括非attachment类型的消息和自定义消息。
     */
    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage msg) {
        // Text and tip checks run before the custom and attachment branches, so these types never
        // reach the registry lookup.
        if (msg.getMsgType() == MsgTypeEnum.text) {
            return MsgViewHolderText.class;
        }

        if (msg.getMsgType() == MsgTypeEnum.tip) {
            return tipMsgViewHolder == null ? MsgViewHolderUnknown.class : tipMsgViewHolder;
        }

        /**
         * 自定义消息渲染界面，使用customType字段进行区分
         */
        if (msg.getMsgType() == MsgTypeEnum.custom) {
            String attachStr = msg.getAttachStr();
            // P2P custom payloads are parsed as a system notification bean, and only the
            // customType "SALARY" gets a dedicated holder.
            if (msg.getSessionType() == SessionTypeEnum.P2P) {
                if (!TextUtils.isEmpty(attachStr)) {
                    SystemNotificationCustomMessageBean customMessageBean = new Gson().fromJson(attachStr, SystemNotificationCustomMessageBean.class);
                    // Putting the literal first keeps a null customType from throwing and sends it
                    // to the unknown holder.
                    if ("SALARY".equals(customMessageBean.getCustomType())) {
                        return MsgViewHolderSystemMsgText.class;
                    } else {
                        return MsgViewHolderUnknown.class;
                    }
                } else {
                    return MsgViewHolderUnknown.class;
                }
            } else if (msg.getSessionType() == SessionTypeEnum.Team) {
                if (TextUtils.isEmpty(attachStr)) {
                    return MsgViewHolderUnknown.class;
                } else {
                    // Team custom payloads carry a numeric customType that is compared against the
                    // MsgTypeEnum values for file and image.
                    NetFileCustomMessageBean customMessageBean = new Gson().fromJson(attachStr, NetFileCustomMessageBean.class);
                    if (customMessageBean != null) {
                        if (customMessageBean.getCustomType() == MsgTypeEnum.file.getValue()) {
                            return MsgViewHolderNetFile.class;
                        } else if (customMessageBean.getCustomType() == MsgTypeEnum.image.getValue()) {
                            return MsgViewHolderNetPicture.class;
                        } else {
                            return MsgViewHolderUnknown.class;
                        }
                    } else {
                        return MsgViewHolderUnknown.class;
                    }
                }
            } else {
                // Custom messages from any session type other than P2P or Team are not parsed.
                return MsgViewHolderUnknown.class;
            }
        }
        /**
         * attachment为空或未注册的消息按未知类型处理
         */
        Class<? extends MsgViewHolderBase> viewHolderClass = null;
        if (msg.getAttachment() != null) {
            Class<? extends MsgAttachment> attachClass = msg.getAttachment().getClass();
            // Example: an unregistered subclass of ImageAttachment misses on the first get,
            // getSuperClass yields ImageAttachment, and the second get returns
            // MsgViewHolderPicture. The loop stops on a hit or when no MsgAttachment supertype
            // remains.
            while (viewHolderClass == null && attachClass != null) {
                viewHolderClass = viewHolders.get(attachClass);
                if (viewHolderClass == null) {
                    attachClass = getSuperClass(attachClass);
                }
            }
        }

        return viewHolderClass == null ? MsgViewHolderUnknown.class : viewHolderClass;
    }

    public static int getViewTypeCount() {
        return viewHolders.size() + 2;
    }

    /**
     * Prefers a MsgAttachment superclass, then the first directly implemented interface that is a
     * MsgAttachment. It returns null when neither exists, which ends the lookup walk.
     */
    public static Class<? extends MsgAttachment> getSuperClass(Class<? extends MsgAttachment> clazz) {
        Class<?> superClass = clazz.getSuperclass();
        if (superClass != null && MsgAttachment.class.isAssignableFrom(superClass)) {
            return (Class<? extends MsgAttachment>) superClass;
        }

        Class<?>[] interfaces = clazz.getInterfaces();
        for (Class<?> item : interfaces) {
            if (MsgAttachment.class.isAssignableFrom(item)) {
                return (Class<? extends MsgAttachment>) item;
            }
        }

        return null;
    }
}
