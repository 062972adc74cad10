/*
 * Holds the menu state of the drawing screen: whether the first and second menus are open, whether
 * a pen or text option is selected, which SECOND_MENU code the second menu shows, the last chosen
 * shape view, and the pen colour. It has no logic beyond getters and setters, so keeping these
 * values consistent with each other is up to the callers. The two annotation types serve only as
 * groups of int constants with SOURCE retention.
 */
package com.telverex.imageedit;

import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 绘图界面的menu控件的初始化状态
 */
public class GraffitiMenuModel {
    /**
     * These int constants are the values meant for selectColor, and RED is the default.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface COLOR {
        int RED = -2937041;
        int ORANGE = -26611;
        int GREEN = -13070788;
        int BLUE = -15108398;
        int CYAN = -16728876;
        int PURPLE = -2080517;
    }

    private View lastPenView;
    private boolean fistMenuIsOpen = false;
    private boolean secondMenuIsOpen = false;
    private boolean isPenSelected = false; //菜单中有钢笔选项被选择
    private boolean isFontSelected = false;//菜单中有文字选选项被选择
    private View lastShapeView;
    /**
     * Starts at SECOND_MENU.NULL (0), meaning the second menu has no content.
     */
    private int secondMenuContent = SECOND_MENU.NULL;//second菜单的内容
    private int selectColor = COLOR.RED;//默认钢笔的颜色
    //second菜单的内容的标识

    @Retention(RetentionPolicy.SOURCE)
    public @interface SECOND_MENU {
        int NULL = 0;
        int PEN = 1;
        int TEXT = 2;
        int BRUSH = 3;
        int COLORS = 4;
    }

    public boolean isFistMenuIsOpen() {
        return fistMenuIsOpen;
    }

    public void setFistMenuIsOpen(boolean fistMenuIsOpen) {
        this.fistMenuIsOpen = fistMenuIsOpen;
    }

    public boolean isSecondMenuIsOpen() {
        return secondMenuIsOpen;
    }

    public void setSecondMenuIsOpen(boolean secondMenuIsOpen) {
        this.secondMenuIsOpen = secondMenuIsOpen;
    }

    public boolean isPenSelected() {
        return isPenSelected;
    }

    public void setPenSelected(boolean penSelected) {
        isPenSelected = penSelected;
    }

    public boolean isFontSelected() {
        return isFontSelected;
    }

    public void setFontSelected(boolean fontSelected) {
        isFontSelected = fontSelected;
    }

    public View getLastShapeView() {
        return lastShapeView;
    }

    /**
     * The model keeps this view reference until it is replaced, so the view stays reachable for as
     * long as the model does.
     */
    public void setLastShapeView(View lastShapeView) {
        this.lastShapeView = lastShapeView;
    }


    public int getSecondMenuContent() {
        return secondMenuContent;
    }

    /**
     * No check is made that the value is one of the SECOND_MENU codes.
     */
    public void setSecondMenuContent(int secondMenuContent) {
        this.secondMenuContent = secondMenuContent;
    }

    public int getSelectColor() {
        return selectColor;
    }

    /**
     * Any int is accepted, not only the COLOR constants.
     */
    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }
}
