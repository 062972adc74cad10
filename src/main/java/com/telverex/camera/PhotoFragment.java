/*
 * Shows one captured photo full-size and lets the caller swap between its watermarked and original
 * files. newInstance packs the bean and a label into the arguments. onViewCreated reads them back
 * and loads the watermarked image when the bean has one, else the original. clickTurn flips the
 * view, using isOriginImage to know which file is showing.
 */
package com.telverex.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.telverex.R;
import com.telverex.greendao.bean.WaterMarkCameraBean;

import java.io.File;

public class PhotoFragment extends Fragment {
    WaterMarkCameraBean waterMarkCameraBean;
    /**
     * True while the original file is displayed; set in onViewCreated and flipped by clickTurn.
     */
    boolean isOriginImage = false;
    private PhotoView photo;
    private TextView tvNum;


    public static PhotoFragment newInstance(WaterMarkCameraBean bean, String num) {
        PhotoFragment photoFragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bean);
        bundle.putString("text", num);
        photoFragment.setArguments(bundle);
        return photoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Relies on the arguments set by newInstance; the bean read here is used by clickTurn
        // later.
        waterMarkCameraBean = (WaterMarkCameraBean) bundle.getSerializable("data");

        File file;
        // 默认显示策略-优先显示水印图片，如果没有水印图片显示原图
        if (waterMarkCameraBean.hasWaterMarkPath()) {
            isOriginImage = false;
            file = new File(waterMarkCameraBean.getWaterMarkPath());
        } else {
            isOriginImage = true;
            file = new File(waterMarkCameraBean.getOriginPath());
        }

        photo = view.findViewById(R.id.photo);
        photo.setOnClickListener(v -> clickPhoto());
        Glide.with(this).load(file).into(photo);

        tvNum = view.findViewById(R.id.tvNum);
        // Shows the label passed to newInstance, or nothing if it is missing.
        tvNum.setText(bundle.getString("text", ""));
    }

    /**
     * 切换显示 水印图片或者原图
     */
    public void clickTurn() {
        // Switching back to the watermark happens only if the bean has a watermark path, so a
        // photo without one stays on the original; switching to the original always happens.
        if (isOriginImage) {
            if (waterMarkCameraBean.hasWaterMarkPath()) {
                File file = new File(waterMarkCameraBean.getWaterMarkPath());
                Glide.with(this).load(file).into(photo);
                isOriginImage = false;
            }
        } else {
            File file = new File(waterMarkCameraBean.getOriginPath());
            Glide.with(this).load(file).into(photo);
            isOriginImage = true;
        }
    }

    private void clickPhoto() {

    }
}
