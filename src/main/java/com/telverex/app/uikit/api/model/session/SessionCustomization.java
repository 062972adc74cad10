package com.telverex.app.uikit.api.model.session;

import com.telverex.app.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 聊天界面定制：背景与附加的输入面板按钮
 */
public class SessionCustomization implements Serializable {

    /** 聊天背景图片 uri，为空时用背景色 */
    public String backgroundUri;

    /** 聊天背景色，0 表示不设置 */
    public int backgroundColor;

    /** 附加在内置按钮之后的按钮 */
    public ArrayList<BaseAction> actions;
}
