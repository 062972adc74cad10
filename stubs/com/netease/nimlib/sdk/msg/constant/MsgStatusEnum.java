// Stand-in for the IM SDK's MsgStatusEnum (in-process IM stand-in).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending, success, fail, read, unread
}
