package com.telverex.app.activity;

import android.os.Bundle;

import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * 播放指导视频：从 GuideVideoListActivity 打开，extra "url" 为视频地址，"name" 为标题。
 */
public class GuideVideoActivity extends TitleBaseFragmentActivity {
    private JzvdStd mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_video);
        String name = getIntent().getStringExtra("name");
        initActionBar(getWindow().getDecorView(), name == null ? getString(R.string.guide_video) : name, R.drawable.ic_go_back, -1, -1);
        mVideoView = (JzvdStd) findViewById(R.id.video_view);
        mVideoView.setUp(getIntent().getStringExtra("url"), name);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }
}
