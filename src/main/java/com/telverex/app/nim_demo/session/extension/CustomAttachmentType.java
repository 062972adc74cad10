/*
 * Type codes read from the envelope's type field to choose an attachment subclass.
 */
package com.telverex.app.nim_demo.session.extension;

/**
 * 类说明：消息类型
 */

public interface CustomAttachmentType {
    int Guess = 1;
    int SnapChat = 2;
    int Sticker = 3;
    int RTS = 4;

    int NET_FILE = 5;
}
