package com.telverex.app.nim_demo.main.reminder;

/**
 * 会话未读数ID
 */
public class ReminderId {
    /**
     * Negative, so it can never equal one of the real ids 0 to 2.
     */
    public static final int INVALID = -1;
    public static final int SESSION = 0;
    public static final int CONTACT = 1;
    public static final int SYSTEM = 2;
}
