// Stand-in for the IM SDK's SessionTypeEnum (in-process IM stand-in).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, P2P, Team, ChatRoom
}
