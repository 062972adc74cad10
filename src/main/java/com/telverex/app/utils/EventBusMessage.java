package com.telverex.app.utils;

/**
 * EventBus 传递的消息：类型加上可选的参数
 */
public class EventBusMessage {

    public enum MsgType {
        RECEIVE_ATTACHMENT,
        RECEIVE_PHOTO,
        RECEIVE_EDIT_PHOTO,
        SELECTED_DAY_OF_WEEK,
        SELECTED_PROJECT_INFO_REFRESH,
        SELECTED_PROJECT_INFO_REFRESH_ITEM,
        UNI_APP_REFRESH_TASK_LIST,
        UNI_APP_SWITCH_TASK_LIST
    }

    private final MsgType mMsgType;
    private boolean mConfirm;
    private String mArgument;
    private Object mExtra;

    public EventBusMessage(MsgType msgType) {
        mMsgType = msgType;
    }

    public MsgType getMsgType() {
        return mMsgType;
    }

    public boolean isConfirm() {
        return mConfirm;
    }

    public void setConfirm(boolean confirm) {
        mConfirm = confirm;
    }

    public String getArgument() {
        return mArgument;
    }

    public void setArgument(String argument) {
        mArgument = argument;
    }

    public Object getExtra() {
        return mExtra;
    }

    public void setExtra(Object extra) {
        mExtra = extra;
    }
}
