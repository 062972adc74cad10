package com.telverex.app.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.uikit.business.session.helper.VideoMessageHelper;

import java.io.File;

/**
 * 发送本地视频
 */
public class VideoAction extends BaseAction {

    private static final int REQUEST_LOCAL_VIDEO = 1;

    private transient VideoMessageHelper videoMessageHelper;

    public VideoAction() {
        super(R.drawable.nim_message_plus_video, R.string.input_panel_video);
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onChose(int index) {
        videoHelper().chooseVideoFromLocal(makeRequestCode(REQUEST_LOCAL_VIDEO));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOCAL_VIDEO && resultCode == Activity.RESULT_OK) {
            videoHelper().onGetLocalVideoResult(data);
        }
    }

    private VideoMessageHelper videoHelper() {
        if (videoMessageHelper == null) {
            videoMessageHelper = new VideoMessageHelper(getActivity(), new VideoMessageHelper.VideoMessageHelperListener() {
                @Override
                public void onVideoPicked(File file, String displayName, String md5) {
                    sendVideo(file, displayName);
                }
            });
        }
        return videoMessageHelper;
    }

    private void sendVideo(File file, String displayName) {
        long duration = 0;
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            // 读不到信息时按 0 发送
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        IMMessage message = MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file, duration,
                width, height, displayName);
        message.setPushContent("[视频]");
        sendMessage(message);
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
