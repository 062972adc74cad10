package com.telverex.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * 水印明细对象
 */
@Entity
public class WaterMarkItemBean implements Serializable {
    /**
     * 水印数据类型
     */
    public static final String TYPE_PROJECT = "project";
    static final long serialVersionUID = 10000001L;
    /**
     * ID
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * 水印名称
     */
    private String itemName;
    /**
     * 水印内容
     */
    private String itemContent;
    /**
     * 开关
     */
    private Boolean itemSwitch;
    /**
     * 水印类型
     */
    private Integer itemType;
    /**
     * 排序
     */
    private Integer sort;
    /**
     * 组
     */
    private String group;
    private Integer contentLength;//文字长度

    @Generated(hash = 904684177)
    public WaterMarkItemBean(Long id, String itemName, String itemContent, Boolean itemSwitch,
                             Integer itemType, Integer sort, String group, Integer contentLength) {
        this.id = id;
        this.itemName = itemName;
        this.itemContent = itemContent;
        this.itemSwitch = itemSwitch;
        this.itemType = itemType;
        this.sort = sort;
        this.group = group;
        this.contentLength = contentLength;
    }

    @Generated(hash = 1888376162)
    public WaterMarkItemBean() {
    }

    @Generated(hash = 498008838)
    public WaterMarkItemBean(String itemName, String itemContent, Boolean itemSwitch,
                             Integer itemType, Integer sort, String group, Integer contentLength) {
        this.itemName = itemName;
        this.itemContent = itemContent;
        this.itemSwitch = itemSwitch;
        this.itemType = itemType;
        this.sort = sort;
        this.group = group;
        this.contentLength = contentLength;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String name) {
        itemName = name;
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String content) {
        itemContent = content;
    }

    public int getItemType() {
        return itemType == null ? 0 : itemType;
    }

    public void setItemType(int type) {
        itemType = type;
    }

    public boolean isItemSwitch() {
        return itemSwitch != null && itemSwitch;
    }

    public void setItemSwitch(boolean itemSwitch) {
        this.itemSwitch = itemSwitch;
    }

    public int getSort() {
        return sort == null ? 0 : sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getContentLength() {
        return contentLength == null ? 0 : contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Boolean getItemSwitch() {
        return this.itemSwitch;
    }

    public void setItemSwitch(Boolean itemSwitch) {
        this.itemSwitch = itemSwitch;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setContentLength(Integer contentLength) {
        this.contentLength = contentLength;
    }

}
