package com.telverex.app.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.base.BaseFragment;

import java.io.File;

/**
 * 消息视频附件全屏播放：本地文件优先，否则播放网络地址
 */
public class VideoAttachmentShowFragment extends BaseFragment {

    private static final String IM_MESSAGE = "imMessage";

    private VideoView mVideoView;

    public static VideoAttachmentShowFragment newInstance(IMMessage message) {
        VideoAttachmentShowFragment fragment = new VideoAttachmentShowFragment();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(IM_MESSAGE, message);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_attachment_show, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVideoView = view.findViewById(R.id.attachment_video_view);
        IMMessage message = getArguments() == null ? null : (IMMessage) getArguments().getSerializable(IM_MESSAGE);
        if (message == null || !(message.getAttachment() instanceof VideoAttachment)) return;
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        String path = attachment.getPath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            mVideoView.setVideoPath(path);
        } else if (!TextUtils.isEmpty(attachment.getUrl())) {
            mVideoView.setVideoURI(Uri.parse(attachment.getUrl()));
        } else {
            return;
        }
        mVideoView.setMediaController(new MediaController(getContext()));
        mVideoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) mVideoView.pause();
    }
}
