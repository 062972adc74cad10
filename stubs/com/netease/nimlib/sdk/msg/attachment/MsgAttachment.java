// Stand-in for the IM SDK's MsgAttachment (in-process IM stand-in).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
