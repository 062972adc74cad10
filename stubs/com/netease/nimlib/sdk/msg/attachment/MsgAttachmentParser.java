// Stand-in for the IM SDK's MsgAttachmentParser (in-process IM stand-in).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
