/*
 * Opens an IM attachment either as a swipeable pager over several messages or, for previewable
 * office files and PDFs, as an online web preview. A caller gives either a message list with a
 * start index, or one chat message. In the chat case, the session history is queried and filtered
 * to image, video, file and custom messages, and the pager starts on the message whose uuid
 * matches. onCreate checks the starting message first. If canPreviewOnline accepts it, the screen
 * opens the preview page built from getFileNameAndUrlFromMessage and finishes. Otherwise it
 * registers a receiver that closes the screen on a named broadcast.
 */
package com.telverex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.telverex.R;
import com.telverex.app.adapter.AttachmentShowAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.HackyViewPager;
import com.telverex.model.NetFileCustomMessageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttachmentShowActivity extends BaseActivity {

    /**
     * The values stored under COME_FROM select which branch intiData takes.
     */
    private static final int FROM_CHAT_ATTACHMENT = 0;

    private static final int FROM_ATTACHMENT_GRID = 1;

    private static final String COME_FROM = "COME_FROM";

    private static final String IM_MESSAGE = "imMessages";

    private static final String CURRENT_POSITION = "currentPosition";

    private static final String IM_MESSAGE_LIST = "imMessagesList";

    /**
     * Index of the page shown first. It is taken from the Intent, or found by uuid in
     * setDisplayIndex.
     */
    private int mCurrentPosition = 0;

    /**
     * Set only on the chat path. It is the message whose uuid setDisplayIndex looks for.
     */
    private IMMessage mImMessage;

    private HackyViewPager mViewPager;

    private List<IMMessage> mImMessageList;

    /**
     * Registered only when the screen stays open for the pager. When onCreate finishes early for a
     * web preview it stays null, so onDestroy skips unregistering.
     */
    private FinishBroadcast mFinishBroadcast;

    /**
     * Only one message is passed here. The other attachments of its session are fetched later by
     * queryMessages.
     */
    public static void startAttachmentShowActivity(Context context, IMMessage imMessage) {
        Intent intent = new Intent(context, AttachmentShowActivity.class);
        intent.putExtra(IM_MESSAGE, imMessage);
        intent.putExtra(COME_FROM, FROM_CHAT_ATTACHMENT);
        context.startActivity(intent);
    }

    /**
     * The cast throws ClassCastException unless the list implementation is Serializable.
     */
    public static void startAttachmentShowActivity(Context context, List<IMMessage> messageList, int currentPosition) {
        Intent intent = new Intent(context, AttachmentShowActivity.class);
        intent.putExtra(IM_MESSAGE_LIST, (Serializable) messageList);
        intent.putExtra(CURRENT_POSITION, currentPosition);
        intent.putExtra(COME_FROM, FROM_ATTACHMENT_GRID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_show);
        initView();
        intiData();
        // On the chat path the single passed message is checked. On the grid path the message at
        // the start index is checked.
        IMMessage imMessage = mImMessage;
        if (imMessage == null) {
            imMessage = mImMessageList.get(mCurrentPosition);
        }
        if (canPreviewOnline(imMessage)){
            String[] strings = getFileNameAndUrlFromMessage(imMessage);
            // The preview address is FILE_PREVIEW_WEBVIEW followed by filename, operatorId and
            // file query parameters. The name and URL are encoded through ToolUtils, and the user
            // id is appended as is.
            String url = Urls.FILE_PREVIEW_WEBVIEW + "filename=" + ToolUtils.encodeUrl(strings[0]) + "&" + "operatorId=" + Preferences.getUserID() + "&" + "file=" + ToolUtils.encodeUrl(strings[1]);
            CommonWebViewActivity.startActivity(this,url,strings[0],strings[1]);
            // Finishing and returning here skips the receiver registration, so the preview page
            // replaces this screen.
            finish();
            return;
        }
        mFinishBroadcast = new FinishBroadcast();
        // Any broadcast with the action "ImageAttachmentShowFragment" closes this screen through
        // FinishBroadcast.
        IntentFilter filter = new IntentFilter("ImageAttachmentShowFragment");
        registerReceiver(mFinishBroadcast,filter);
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
    }

    private void intiData() {
        mImMessageList = new ArrayList<>();
        // Defaults to -1 when the extra is absent. Neither branch matches then, so the list stays
        // empty.
        int comeFrom = getIntent().getIntExtra(COME_FROM, -1);
        if (comeFrom == FROM_ATTACHMENT_GRID) {
            // The list must arrive as the Serializable list passed by the second start method.
            mImMessageList = (List<IMMessage>) getIntent().getSerializableExtra(IM_MESSAGE_LIST);
            mCurrentPosition = getIntent().getIntExtra(CURRENT_POSITION, 0);
            setData();
        } else if (comeFrom == FROM_CHAT_ATTACHMENT) {
            mImMessage = (IMMessage) getIntent().getSerializableExtra(IM_MESSAGE);
            queryMessages(mImMessage);
        }
    }

    private void queryMessages(IMMessage imMessage) {
        // The session type is taken from the message, so the session id is looked up as that type.
        IMMessage anchor = MessageBuilder.createEmptyMessage(imMessage.getSessionId(), imMessage.getSessionType(), 0); // 构造anchor消息
        // The query runs asynchronously, so the pager is built in the callback, after onCreate has
        // already returned.
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, Integer.MAX_VALUE, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                // Each matching message is appended, then the index is recomputed and setData
                // rebuilds the pager. With three matching messages, three adapters are created in
                // turn, and the last one covers all three.
                for (IMMessage imMessage : result) {
                    if (imMessage.getMsgType() == MsgTypeEnum.image || imMessage.getMsgType() == MsgTypeEnum.video || imMessage.getMsgType() == MsgTypeEnum.file || imMessage.getMsgType() == MsgTypeEnum.custom) {
                        mImMessageList.add(imMessage);
                        setDisplayIndex();
                        setData();
                    }
                }
            }
        });
    }

    /**
     * Keeps the earlier index when no uuid matches. Before any match that index is 0.
     */
    private void setDisplayIndex() {
        for (int i = 0; i < mImMessageList.size(); i++) {
            IMMessage imMessage = mImMessageList.get(i);
            if (compareObjects(mImMessage, imMessage)) {
                mCurrentPosition = i;
                break;
            }
        }
    }

    /**
     * Two messages count as the same when their uuids are equal, even if they are different
     * objects.
     */
    protected boolean compareObjects(IMMessage actual, IMMessage expected) {
        return actual.getUuid().equals(expected.getUuid());
    }

    /**
     * A new adapter is made on every call. setCurrentItem comes after setAdapter so the index
     * applies to the new list.
     */
    private void setData() {
        AttachmentShowAdapter attachmentShowAdapter = new AttachmentShowAdapter(getSupportFragmentManager());
        attachmentShowAdapter.setMessageList(mImMessageList);
        mViewPager.setAdapter(attachmentShowAdapter);
        mViewPager.setCurrentItem(mCurrentPosition);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFinishBroadcast != null) {
            unregisterReceiver(mFinishBroadcast);
        }
    }

    /**
     * 可以在线预览的文件类型及大小限制
     */
    private boolean canPreviewOnline(IMMessage imMessage){
        if (imMessage == null){
            return false;
        }
        // Message types other than file and custom keep size 0 and an empty extension, so they
        // fall through to false.
        long sizeInFile = 0;
        String extension = "";
        MsgTypeEnum type = imMessage.getMsgType();
        switch (type) {
            case file:
                FileAttachment fileAttachment = (FileAttachment)imMessage.getAttachment();
                sizeInFile = fileAttachment.getSize();
                extension = fileAttachment.getExtension();
                // Only the file type is lowercased. The extension of a custom message is compared
                // exactly as stored.
                extension = extension.toLowerCase();
                break;
            case custom:
                Gson gson = new Gson();
                NetFileCustomMessageBean bean = gson.fromJson(imMessage.getAttachStr(), NetFileCustomMessageBean.class);
                // The custom JSON stores size as a string. Long.parseLong throws if it is not a
                // whole number.
                sizeInFile = Long.parseLong(bean.getSize());
                extension = bean.getExt();
                break;
        }
        // 超过5M 不展示
        if (sizeInFile > 5242880L){
            return false;
        }
        if("xls".equals(extension) || "xlsx".equals(extension)){
            // excel 5M
            if(sizeInFile / 1024 / 1024 < 5){
                return true;
            }
        }else if("doc".equals(extension) || "docx".equals(extension) || "ppt".equals(extension) || "pptx".equals(extension)) {
            // word 和 ppt 10M
            if(sizeInFile / 1024 / 1024 < 10){
                return true;
            }
        }else if("pdf".equals(extension)){
            return true;
        }
        return false;
    }

    /**
     * Returns {display name, URL}. For any other message type both stay empty strings.
     */
    private String[] getFileNameAndUrlFromMessage(IMMessage imMessage){
        String[] strings = {"", ""};
        MsgTypeEnum type = imMessage.getMsgType();
        switch (type) {
            case file:
                FileAttachment fileAttachment = (FileAttachment)imMessage.getAttachment();
                strings[0] = fileAttachment.getDisplayName();
                strings[1] = fileAttachment.getUrl();
                break;
            case custom:
                Gson gson = new Gson();
                NetFileCustomMessageBean bean = gson.fromJson(imMessage.getAttachStr(), NetFileCustomMessageBean.class);
                strings[0] = bean.getName();
                strings[1] = bean.getUrl();
                break;
        }
        return strings;
    }

    class FinishBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

}
