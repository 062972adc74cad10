/*
 * Integer constants for activity request and result codes, grouped by thousands. The names place
 * the 1000s with message screens, the 4000s with self and department screens, the 5000s with
 * camera and picture flows, and the 6000s with contacts and menu. All values in the class are
 * distinct, and a new code should keep them that way.
 */
package com.telverex.app.utils;

public class ActivityRequestCode {

     public static final int SELF_RESPONSE = 4000;
    public static final int SELF_DEPT_LIST_REQUEST =4001;
    public static final int SELF_ADD_DEPT_REQUEST =4002;
    public static final int SELF_DEIT_INFO_REQUEST =4004;
    /**
     * 4003 is declared after 4004, so pick new values by scanning the numbers, not by their order
     * in the file.
     */
    public static final int ADD_DEPT_CONTACTS_REQUEST =4003;
    public static final int SELF_OA_APPROVAL_REQUEST =4005;
    public static final int SELF_OA_APPLY_EDIT = 4006;

    public static final int CONTACTS_RESPONCE = 6002;
    public static final int MESSAGE_RESPONSE = 1000;
    public static final int DISCUSSION_CHAT_REQUEST = 1002;
    public static final int ADD_MESSAGE_NOTICE_REQUEST = 1001;
    public static final int DISCUSSION_EDIT_NAME = 1003;

    /**相机**/
    public static final int REQUEST_CODE_FROM_CAMERA = 5001;
    public static final int REQUEST_CODE_FROM_ALBUM = 5002;
    public static final int RESULT_CODE_FROM_EDIT_PICTURE = 5004;
    public static final int RESULT_CODE_FROM_VIEW_PICTURE = 5005;
    public static final int RESULT_CODE_FROM_DRAW_LIST = 5006;
    public static final int REQUEST_CODE_FROM_DOCUMENT = 5007;
    public static final int REQUEST_CODE_FROM_DRAWING_MARK = 5008;
    public static final int RESULT_CODE_FROM_DRAWING_MARK_TEXT = 5009;
    /**
     * This value sits in the camera group but numerically next to CONTACTS_RESPONCE at 6002.
     */
    public static final int REQUEST_CODE_FROM_MENU = 6001;
}
