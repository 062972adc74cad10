package com.telverex.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.io.Serializable;
import java.util.Date;

/**
 * 水印相机拍下的照片（原图与水印图）
 */
@Entity
public class WaterMarkCameraBean implements Serializable {
    static final long serialVersionUID = 10000002L;
    @Id
    private Long id;
    private String originPath;
    private String waterMarkPath;
    private Date captureDate = new Date();

    @Generated(hash = 1255977261)
    public WaterMarkCameraBean(Long id, String originPath, String waterMarkPath, Date captureDate) {
        this.id = id;
        this.originPath = originPath;
        this.waterMarkPath = waterMarkPath;
        this.captureDate = captureDate;
    }

    @Generated(hash = 1167667550)
    public WaterMarkCameraBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOriginPath() {
        return this.originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getWaterMarkPath() {
        return this.waterMarkPath;
    }

    public void setWaterMarkPath(String waterMarkPath) {
        this.waterMarkPath = waterMarkPath;
    }

    public Date getCaptureDate() {
        return this.captureDate;
    }

    public void setCaptureDate(Date captureDate) {
        this.captureDate = captureDate;
    }

    /**
     * 列表中的勾选状态，不入库
     */
    @Transient
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean hasWaterMarkPath() {
        return waterMarkPath != null && !waterMarkPath.isEmpty();
    }

    /**
     * 展示用的文件：有水印图时为水印图，否则为原图
     */
    public String getPrefsFile() {
        return hasWaterMarkPath() ? waterMarkPath : originPath;
    }

}
