// Stand-in for the IM SDK's AttachStatusEnum (in-process IM stand-in).
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
