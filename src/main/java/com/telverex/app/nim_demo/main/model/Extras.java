package com.telverex.app.nim_demo.main.model;

/**
 * Extras KEY协议
 */
public interface Extras {
    /**
     * 标识拓展字段数据的key，EXTRA_DATA存放的数据是一个字符串。
     */
    String EXTRA_DATA = "data";

    /**
     * 标识出处的key
     */
    String EXTRA_FROM_NOTIFICATION = "from_notification";
    /**
     * A separate key from EXTRA_FROM_NOTIFICATION, so the two extras never overwrite each other.
     */
    String EXTRA_FROM = "from";
    /**
     * 标识点击通知栏跳转到P2P的key，EXTRA_ACCOUNT为点击过去的对方帐号，EXTRA_JUMP_P2P为跳转标识。
     */
    String EXTRA_ACCOUNT = "account",
            EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";
}
