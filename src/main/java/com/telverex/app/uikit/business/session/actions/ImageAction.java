/*
 * Input-panel action that sends pictures into the current session. A locally picked file is sent
 * as a native image message. Items picked from the network file list become custom messages that
 * carry a NetFileAttachment. Image items first fetch their width and height over HTTP and are only
 * sent from the response callback. Because of that, within one pick they can go out after
 * non-image items, which are sent at once inside the loop.
 */
package com.telverex.app.uikit.business.session.actions;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.session.extension.NetFileAttachment;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.OssImageInfoBean;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片消息
 */
public class ImageAction extends PickImageAction {

    public ImageAction() {
        super(R.drawable.ic_photo_file, R.string.input_panel_local_photo, true);
    }

    public ImageAction(int iconResId, int titleId) {
        super(iconResId, titleId, true);
    }

    public ImageAction(int iconResId, int titleId, String projectName) {
        super(iconResId, titleId, projectName, true);
    }

    @Override
    protected void onPicked(File file) {
        // The file name doubles as the image's display name, and the push text comes from a string
        // resource rather than from the message body.
        IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
        message.setPushContent(BaseApplication.getContext().getResources().getString(R.string.nim_status_bar_image_message1));
        sendMessage(message);
    }

    @Override
    protected void onPickedFromNetFile(ArrayList<AttachmentBean> fileBeanArrayList) {
        for (int i = 0; i < fileBeanArrayList.size(); i++) {
            AttachmentBean attachmentBean = fileBeanArrayList.get(i);
            // The file suffix decides whether dimensions are fetched first, while the push label
            // below is chosen separately from the file path.
            if (ImageUtils.isImageSuf(attachmentBean.getFileSuffix())) {
                getImageInfo(attachmentBean);
            } else {
                NetFileAttachment attachment = new NetFileAttachment(attachmentBean);
                // Non-image items are sent at once with empty content and no dimensions in the
                // attachment.
                IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), "", attachment);
                message.setPushContent(ImageUtils.isImage(attachmentBean.getFilePath()) ? "[图片]" : "[文件]");
                sendMessage(message);
            }
        }
    }

    private void getImageInfo(final AttachmentBean attachmentBean) {
        // The request URL is derived from the file path by ImageUtils, and tagging the request
        // with this action lets OkGo cancel it by tag.
        OkGo.<String>get(ImageUtils.getImageInfo(attachmentBean.getFilePath()))
                .headers("Connection", "keep-alive")
                .tag(this)
                .execute(new JsonDialogCallBack<String>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The JSON body is parsed into an OssImageInfoBean, whose width and height
                        // wrappers supply the dimensions stored in the attachment.
                        if (response != null) {
                            Gson gson = new Gson();
                            OssImageInfoBean imageInfoBean = gson.fromJson(response.body().toString(), OssImageInfoBean.class);
                            NetFileAttachment attachment = new NetFileAttachment(attachmentBean, imageInfoBean.getImageWidth().getValue(), imageInfoBean.getImageHeight().getValue());
                            // Unlike the immediate path, this message carries a literal content
                            // text, and its push label uses the plain words without brackets.
                            IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), "测试推送内容?", attachment);
                            message.setPushContent(ImageUtils.isImage(attachmentBean.getFilePath()) ? "图片" : "文件");
                            sendMessage(message);
                        }
                    }
                });
    }

    @Override
    public void setProjectName(String projectName) {
        super.setProjectName(projectName);
    }
}
