/*
 * Supplies the loading view shown while a DCloud uni mini-program starts. getSplashView inflates a
 * layout and starts its frame animation, and onCloseSplash removes that same view from the
 * container the SDK passes in. The inflated view is kept in a field between the two calls, so one
 * instance handles one splash at a time.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telverex.R;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

/**
 * 小程序启动过渡页面
 */
public class UniTransitionalPageActivity implements IDCUniMPAppSplashView {
    public static final String UNI_APP_ID = "__UNI__XXXXXXX";
    FrameLayout splashView = null;
    private View view;
    @Override
    public View getSplashView(Context context, String appid, String path, String mergeVersion) {
        /**
         * 使用加载动画作为过渡页面
         */
        splashView = new FrameLayout(context);
        splashView.setBackgroundColor(Color.WHITE);
        LayoutInflater newView = LayoutInflater.from(context);
        // Inflated without a parent, so the view gets its layout params from the container it is
        // later added to.
        view = newView.inflate(R.layout.activity_asset_transition_page,null);
        ImageView asset_loadingImageView = view.findViewById(R.id.loadingImageView);
        // The cast requires the loading image's background in the layout to be an
        // AnimationDrawable; starting it runs the loading animation.
        AnimationDrawable background =(AnimationDrawable) asset_loadingImageView.getBackground();
        background.start();
        return view;
    }

    /**
     * 关闭过渡页面时移除加载视图
     *
     * @param viewGroup
     */
    @Override
    public void onCloseSplash(ViewGroup viewGroup) {
        // A null container gets no removal; the view is removed only from the container the SDK
        // passes in.
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
    }
}
