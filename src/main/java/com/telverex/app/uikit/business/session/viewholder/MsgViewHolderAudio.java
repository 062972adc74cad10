package com.telverex.app.uikit.business.session.viewholder;

import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.telverex.R;
import com.telverex.app.uikit.common.util.file.AttachmentStore;
import com.telverex.app.uikit.common.util.sys.TimeUtil;

import java.io.IOException;

/**
 * 语音消息：显示时长，点击播放
 */
public class MsgViewHolderAudio extends MsgViewHolderBase {

    private static MediaPlayer sPlayer;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        TextView body = (TextView) findViewById(R.id.nim_message_item_text_body);
        body.setText("[语音] " + TimeUtil.getSecondsByMilliseconds(attachment.getDuration()) + "\"");
    }

    @Override
    protected void onItemClick() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        String path = AttachmentStore.isFileExist(attachment.getPath()) ? attachment.getPath() : attachment.getUrl();
        if (path == null) {
            Toast.makeText(context, "语音文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sPlayer != null) {
            sPlayer.release();
        }
        sPlayer = new MediaPlayer();
        try {
            sPlayer.setDataSource(path);
            sPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            sPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(context, "无法播放", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
            sPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(context, "无法播放", Toast.LENGTH_SHORT).show();
        }
    }
}
