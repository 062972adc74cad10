package com.telverex.app.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.telverex.R;
import com.telverex.app.nim_demo.main.helper.GlideApp;

import java.io.File;

/**
 * 消息缩略图：按给定尺寸裁剪显示本地图片或网络图片，底图为气泡遮罩
 */
public class MsgThumbImageView extends AppCompatImageView {

    public MsgThumbImageView(Context context) {
        super(context);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param path 本地路径或 http 地址
     * @param ext  扩展名（gif 按动图加载由 Glide 自行识别，这里只用来区分是否为图片以外的文件）
     */
    public void loadAsPath(String path, int width, int height, int maskId, String ext) {
        if (maskId != 0) {
            setBackgroundResource(maskId);
        }
        Object model = path == null || path.startsWith("http") ? path : new File(path);
        GlideApp.with(getContext())
                .load(model)
                .override(Math.max(width, 1), Math.max(height, 1))
                .centerCrop()
                .placeholder(R.drawable.nim_image_default)
                .error(R.drawable.nim_image_download_failed)
                .into(this);
    }

    public void loadAsResource(int resId, int width, int height, int maskId) {
        if (maskId != 0) {
            setBackgroundResource(maskId);
        }
        setImageResource(resId);
    }
}
