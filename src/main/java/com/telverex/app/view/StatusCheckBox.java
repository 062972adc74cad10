/*
 * Image view used as a checkbox with four states, each drawn by its own image resource read from
 * the StatusCheckBox styled attributes. Every constructor chains to the three-argument one, which
 * reads the initial state and images and draws them. setSelectStatus stores a state and redraws; a
 * value outside 0 to 3 is stored but leaves the image unchanged.
 */
package com.telverex.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.telverex.R;

/**
 * 复选框除了表示True 和 false 之外新增局部选择等状态
 */
public class StatusCheckBox extends AppCompatImageView {

    public final static int SELECT_NORMAL = 0;
    public final static int SELECT_PART   = 1;
    public final static int SELECT_ALL    = 2;
    public final static int SELECT_SHOW_ALL = 3;

    private int mSelectStatus;
    private int mSelectNormalId;
    private int mSelectPartId;
    private int mSelectAllId;
    private int mSelectShowAllId;

    public StatusCheckBox(Context context) {
        this(context, null);
    }

    public StatusCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StatusCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, context);
    }

    /**
     * 初始化默认的状态以及展示图片
     */
    private void init(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusCheckBox);
        // Read by index into the styleable: 0 is the initial status, default 0 (normal); 2, 3, 1
        // and 4 are the normal, part, all and show-all images, each defaulting to 0 when absent.
        mSelectStatus = typedArray.getInteger(0, 0);
        mSelectNormalId = typedArray.getResourceId(2, 0);
        mSelectPartId = typedArray.getResourceId(3, 0);
        mSelectAllId = typedArray.getResourceId(1, 0);
        mSelectShowAllId = typedArray.getResourceId(4, 0);
        setStatus();
        // Recycled after setStatus, which uses only the copied fields, not the array.
        typedArray.recycle();
    }

    /**
     * 根据不同的状态设置不同的结果
     */
    private void setStatus() {
        // No branch matches an unknown status, so the previous image stays.
        if (mSelectStatus == SELECT_NORMAL) {
            this.setImageResource(mSelectNormalId);
        } else if (mSelectStatus == SELECT_PART) {
            this.setImageResource(mSelectPartId);
        } else if (mSelectStatus == SELECT_ALL) {
            this.setImageResource(mSelectAllId);
        } else if (mSelectStatus == SELECT_SHOW_ALL) {
            this.setImageResource(mSelectShowAllId);
        }
    }

    /**
     * 配置不同的选择状态
     */
    public void setSelectStatus(int status) {
        this.mSelectStatus = status;
        setStatus();
    }

    /**
     * 获取当前的选择状态
     */
    public int getSelectStatus() {
        // May be any int given to setSelectStatus, not only the four constants.
        return mSelectStatus;
    }
}
