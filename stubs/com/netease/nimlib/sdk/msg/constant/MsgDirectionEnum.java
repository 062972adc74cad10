// Stand-in for the IM SDK's MsgDirectionEnum (in-process IM stand-in).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
