/*
 * Loads one page of team chat history from the app's own server and writes it into the NIM SDK's
 * local message store. A caller passes the anchor, paging values, account and context to
 * setCallBackInterface, which stores them in fields and starts the POST request at once. On a
 * SUCCESS response with data, createIMMessage maps each record's type code to a message builder.
 * Each built message goes through saveMessage, which stamps a push payload with sendTime and
 * msgId, marks it read and sets its direction, then collects it in mImMessages. saveToLocal then
 * drops any message whose msgId already exists among local messages older than the anchor, saves
 * the rest with their server send times, and calls the callback. The fields are shared between the
 * request and its asynchronous callbacks, so a second call before the first finishes overwrites
 * them.
 */
package com.telverex.app.nim_demo.session;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.session.extension.NetFileAttachment;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.QuitTeamMessageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地消息库从服务器加载消息管理
 */
public class MsgLoadFromLocalServer {
    /**
     * Notified through createCustomSuccess only after the local query in saveToLocal returns. A
     * null response, an INVALID or failed status, or null data never reaches it.
     */
    private CallBackInterface mCallBackInterface;
    private String mProjectId;
    private String mEndTime;
    private String mAccount;
    /**
     * Read from Preferences once, when the instance is constructed. It is sent as operatorId and
     * compared with each record's fromId in saveMessage to decide the message direction.
     */
    private String mOperatorId=Preferences.getUserID();
    /**
     * Treated as 1-based: page 1 gives an offset of (1-1)*mPageSize = 0 in saveMessage, so no
     * message on the first page is dropped by the count check.
     */
    private int mPageNo;
    /**
     * Defaults to 20 but is always overwritten by setCallBackInterface. It is also the page size
     * sent to the server, and it sizes the local duplicate query in saveToLocal.
     */
    private int mPageSize=20;
    private Context mContext;
    /**
     * Starting point of the local query in saveToLocal. Messages older than it, and the anchor
     * itself, are searched for msgIds that already exist locally.
     */
    private IMMessage mAnchor;
    /**
     * Total record count reported by the server page. saveMessage compares it with the page offset
     * to decide whether to keep each message.
     */
    private int mCount;
    /**
     * Replaced with a new list on every successful response. saveMessage adds to it, and
     * saveToLocal prunes it and saves what remains.
     */
    private List<IMMessage> mImMessages;
    public MsgLoadFromLocalServer() {
    }

    /**
     * Every value must be supplied here because the request starts immediately after the fields
     * are set. The context must be an Activity if the server may answer INVALID, since the
     * response handler casts it.
     */
    public void setCallBackInterface(IMMessage anchor,String projectId,String endTime,String account,int pageNo,int pageSize,Context context,CallBackInterface callBackInterface) {
        mCallBackInterface = callBackInterface;
        mProjectId=projectId;
        mEndTime=endTime;
        mPageNo=pageNo;
        mContext=context;
        mAccount=account;
        mPageSize=pageSize;
        mAnchor=anchor;
        getMessageFromServer();
    }

    //从服务器获取群聊消息
    private void getMessageFromServer() {

        // Tagged with this instance so OkGo requests can be cancelled by tag. pageSize is sent as
        // a string and pageNo as an int parameter.
        OkGo.<CommonResponse<QuitTeamMessageModel>>post(Urls.GET_LOCAL_MSG)
                .tag(this)
                .params("projectId",mProjectId)
                .params("operatorId",mOperatorId)
                .params("pageSize",String.valueOf(mPageSize))//分页查询参数,每页大小
                .params("endTime",mEndTime)
                .params("pageNo",mPageNo)
                .params("yunxinId",mAccount) //云信ID
                .execute(new JsonDialogCallBack<CommonResponse<QuitTeamMessageModel>>(mContext,false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<QuitTeamMessageModel>> response) {
                        // A null response ends silently, and the callback is not invoked.
                        if(response==null){
                            return;
                        }
                        // INVALID opens the InvalidUtil dialog on the context cast to Activity.
                        // Nothing is saved in that case.
                        if ("INVALID".equals(response.body().status))
                            new InvalidUtil((Activity) mContext).showDialog();
                        else if ("SUCCESS".equals(response.body().status)){
                            // SUCCESS with null data saves nothing and never reaches the callback.
                            // With data, mCount must be set before createIMMessage, because
                            // saveMessage reads it.
                            if(response.body().data!=null) {
                                mCount=response.body().data.getPage().getCount();
                                createIMMessage(response.body().data,mAccount);
                            }
                        } else {
                            // Any other status shows the server's message as a short toast.
                            Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }




    /**
     * 创建消息列表
     * @param model
     * @param account
     */
    private void createIMMessage(QuitTeamMessageModel model,String account){
        mImMessages = new ArrayList<>();
        int size=model.getPage().getList().size();
        for(int i=0;i<size;i++) {
            String type=model.getPage().getList().get(i).getType();
            // Each record's type code selects a builder. Codes not listed fall to default and are
            // skipped, so they are neither saved nor checked against the count.
            switch (type) {
                case "0"://文本
                    // The isSpecial payload set by createTextMessage is replaced in saveMessage,
                    // which installs a new payload map with isSpecial "0".
                    saveMessage(createTextMessage(account,model.getPage().getList().get(i).getGroupChatBody().getMsg(),"0"),model.getPage().getList().get(i).getFromId()
                            ,model.getPage().getList().get(i).getSendMsTime(),model.getPage().getList().get(i).getMsgId());
                    break;
                case "10"://系统提醒
                    saveMessage(createTipMessage(account,model.getPage().getList().get(i).getGroupChatBody().getMsg()),model.getPage().getList().get(i).getFromId()
                            ,model.getPage().getList().get(i).getSendMsTime(),model.getPage().getList().get(i).getMsgId());
                    break;
                case "1"://图片
                    savePicMessage(model,account,i,type);break;
                case "2"://语音
                    // Audio builds an SDK attachment from the record body. Size and duration stay
                    // 0 when their strings are missing or not numeric.
                    AudioAttachment audioAttachment = new AudioAttachment();
                    audioAttachment.setUrl(model.getPage().getList().get(i).getGroupChatBody().getUrl());
                    audioAttachment.setMd5(model.getPage().getList().get(i).getGroupChatBody().getMd5());
                    audioAttachment.setExtension(model.getPage().getList().get(i).getGroupChatBody().getExt());
                    long dura=0;
                    long size1=0;
                    try{
                        size1=Long.parseLong(model.getPage().getList().get(i).getGroupChatBody().getSize());
                    }catch (Exception e){
                    }
                    audioAttachment.setSize(size1);
                    try{
                        dura=Long.parseLong(model.getPage().getList().get(i).getGroupChatBody().getDur());
                    }catch (Exception e){
                    }
                    audioAttachment.setDuration(dura);
                    audioAttachment.setDisplayName(model.getPage().getList().get(i).getGroupChatBody().getName());
                    // The message is built with an empty File and then given the attachment that
                    // carries the remote URL, MD5 and size.
                    IMMessage audioMessage = createAudioMessage(account,new File(""),dura);
                    audioMessage.setAttachment(audioAttachment);
                    saveMessage(audioMessage,model.getPage().getList().get(i).getFromId(),model.getPage().getList().get(i).getSendMsTime(),model.getPage().getList().get(i).getMsgId());
                    break;
                case "3"://视频
                    saveVideoMessage(model,account,i,type);break;
                case "6"://文件
                    saveFileMessage(model,account,i,type);break;
                // Type "100" is classified by the body's extension: an image suffix goes to the
                // picture path, a video suffix to the video path, and anything else to the file
                // path. Each of them receives type "100", so each builds a custom
                // NetFileAttachment message.
                case "100"://自定义消息,文件或者图片
                    QuitTeamMessageModel.PageBean.ListBean listBean=model.getPage().getList().get(i);
                    if(ImageUtils.isImageSuf(listBean.getGroupChatBody().getExt())){
                        listBean.setType("1");
                        savePicMessage(model,account,i,type);
                    }else if(ImageUtils.isVideoSuf(listBean.getGroupChatBody().getExt())){
                        saveVideoMessage(model,account,i,type);
                    }else {
                        saveFileMessage(model,account,i,type);
                    }
                    break;
                    default:
                        break;
            }
        }
        // Runs after the loop even when no message was collected. The local query and the callback
        // therefore still happen for an empty page.
        saveToLocal();
    }

    /**
     * 保存文件聊天
     * @param model
     * @param account
     * @param i
     */
    private void saveFileMessage(QuitTeamMessageModel model,String account,int i,String type){
        // The SDK FileAttachment is used only in the non-custom branch. A size that cannot be
        // parsed becomes 0 in both branches.
        FileAttachment fileAttachment = new FileAttachment();
        long size=0;
        try{
            size=Long.parseLong(model.getPage().getList().get(i).getGroupChatBody().getSize());
        }catch (Exception e){
        }
        IMMessage fileMessage;
        // Custom files keep the URL in the attachment bean's file path and the size as a string.
        // For example, a size of "2048" is parsed to 2048 and stored back as "2048", while "abc"
        // is stored as "0".
        if("100".equals(type)){
            AttachmentBean attachmentBean=new AttachmentBean();
            attachmentBean.setFileSuffix(model.getPage().getList().get(i).getGroupChatBody().getExt());
            attachmentBean.setDisplayName(model.getPage().getList().get(i).getGroupChatBody().getName());
            attachmentBean.setFileSize(String.valueOf(size));
            attachmentBean.setFilePath(model.getPage().getList().get(i).getGroupChatBody().getUrl());
            fileMessage = createCustomMessage(account, new NetFileAttachment(attachmentBean));
            // The push text is chosen by checking the URL with ImageUtils.isImage: "[图片]" when it
            // is an image, "[文件]" otherwise.
            fileMessage.setPushContent(ImageUtils.isImage(attachmentBean.getFilePath()) ? "[图片]" : "[文件]");
        }else{
            fileAttachment.setUrl(model.getPage().getList().get(i).getGroupChatBody().getUrl());
            fileAttachment.setMd5(model.getPage().getList().get(i).getGroupChatBody().getMd5());
            fileAttachment.setExtension(model.getPage().getList().get(i).getGroupChatBody().getExt());
            fileAttachment.setSize(size);
            fileAttachment.setDisplayName(model.getPage().getList().get(i).getGroupChatBody().getName());
            // An empty placeholder File is used and then replaced by the attachment built above.
            fileMessage = createFileMessage(account, new File(""), model.getPage().getList().get(i).getGroupChatBody().getName());
            fileMessage.setAttachment(fileAttachment);
        }
        saveMessage(fileMessage,model.getPage().getList().get(i).getFromId(),model.getPage().getList().get(i).getSendMsTime(),model.getPage().getList().get(i).getMsgId());
    }

    /**
     * 保存视频聊天
     * @param model
     * @param account
     * @param i
     */
    private void saveVideoMessage(QuitTeamMessageModel model,String account,int i,String type){
        VideoAttachment videoAttachment = new VideoAttachment();
        // Width and height fall back to 200 each when the body's strings cannot be parsed. For
        // example, w "640" with h missing gives 640x200.
        int height=200;
        try {
            height=Integer.parseInt(model.getPage().getList().get(i).getGroupChatBody().getH());
        }catch (Exception e){
        }
        int width=200;
        try {
            width=Integer.parseInt(model.getPage().getList().get(i).getGroupChatBody().getW());
        }catch (Exception e){
        }
        long dura=0;
        long size=0;
        try{
            size=Long.parseLong(model.getPage().getList().get(i).getGroupChatBody().getSize());
        }catch (Exception e){
        }
        IMMessage videoMessage;
        if("100".equals(type)){
            AttachmentBean attachmentBean=new AttachmentBean();
            attachmentBean.setFileSuffix(model.getPage().getList().get(i).getGroupChatBody().getExt());
            attachmentBean.setDisplayName(model.getPage().getList().get(i).getGroupChatBody().getName());
            attachmentBean.setFileSize(String.valueOf(size));
            attachmentBean.setFilePath(model.getPage().getList().get(i).getGroupChatBody().getUrl());
            // The custom variant also carries width and height as strings, so the attachment
            // receives the parsed values or the 200 defaults.
            videoMessage = createCustomMessage(account, new NetFileAttachment(attachmentBean,String.valueOf(width),String.valueOf(height)));
            videoMessage.setPushContent(ImageUtils.isImage(attachmentBean.getFilePath()) ? "[图片]" : "[文件]");
        }else{
            // Duration is parsed only for the SDK video branch. The custom branch carries no
            // duration.
            try{
                dura=Long.parseLong(model.getPage().getList().get(i).getGroupChatBody().getDur());
            }catch (Exception e){
            }
            videoAttachment.setHeight(height);
            videoAttachment.setWidth(width);
            videoAttachment.setUrl(model.getPage().getList().get(i).getGroupChatBody().getUrl());
            videoAttachment.setMd5(model.getPage().getList().get(i).getGroupChatBody().getMd5());
            videoAttachment.setExtension(model.getPage().getList().get(i).getGroupChatBody().getExt());
            videoAttachment.setSize(size);
            videoAttachment.setDuration(dura);
            videoAttachment.setDisplayName(model.getPage().getList().get(i).getGroupChatBody().getName());
            // This message is built for the record's tid as its session id, while the other
            // builders in this class use account.
            videoMessage = createVideoMessage(model.getPage().getList().get(i).getTid(), new File(""), dura, width, height, model.getPage().getList().get(i).getGroupChatBody().getName());
            videoMessage.setAttachment(videoAttachment);
        }
        saveMessage(videoMessage,model.getPage().getList().get(i).getFromId(),model.getPage().getList().get(i).getSendMsTime(),model.getPage().getList().get(i).getMsgId());
    }

    /**
     * 保存图片聊天
     * @param model
     * @param account
     * @param i
     */
    private void savePicMessage(QuitTeamMessageModel model,String account,int i,String type){
        // Same 200x200 default and 0-size fallback as the video path.
        ImageAttachment imageAttachment = new ImageAttachment();
        int width=200;
        int height=200;
        try {
            height=Integer.parseInt(model.getPage().getList().get(i).getGroupChatBody().getH());
        }catch (Exception e){
        }
        try {
            width=Integer.parseInt(model.getPage().getList().get(i).getGroupChatBody().getW());
        }catch (Exception e){
        }
        long size=0;
        try{
            size=Long.parseLong(model.getPage().getList().get(i).getGroupChatBody().getSize());
        }catch (Exception e){
        }
        IMMessage picMessage;
        if("100".equals(type)){
            AttachmentBean attachmentBean=new AttachmentBean();
            attachmentBean.setFileSuffix(model.getPage().getList().get(i).getGroupChatBody().getExt());
            attachmentBean.setDisplayName(model.getPage().getList().get(i).getGroupChatBody().getName());
            attachmentBean.setFileSize(String.valueOf(size));
            attachmentBean.setFilePath(model.getPage().getList().get(i).getGroupChatBody().getUrl());
            picMessage = createCustomMessage(account, new NetFileAttachment(attachmentBean,String.valueOf(width),String.valueOf(height)));
            picMessage.setPushContent(ImageUtils.isImage(attachmentBean.getFilePath()) ? "[图片]" : "[文件]");
        }else{
            imageAttachment.setHeight(height);
            imageAttachment.setWidth(width);
            imageAttachment.setUrl(model.getPage().getList().get(i).getGroupChatBody().getUrl());
            imageAttachment.setMd5(model.getPage().getList().get(i).getGroupChatBody().getMd5());
            imageAttachment.setExtension(model.getPage().getList().get(i).getGroupChatBody().getExt());
            imageAttachment.setSize(size);
            // The File is built from the URL string only to satisfy the builder. The attachment
            // set next supplies the real URL, size and dimensions.
            picMessage = createImageMessage(account, new File(model.getPage().getList().get(i).getGroupChatBody().getUrl()), model.getPage().getList().get(i).getGroupChatBody().getName());
            picMessage.setAttachment(imageAttachment);
        }
        saveMessage(picMessage,model.getPage().getList().get(i).getFromId(),model.getPage().getList().get(i).getSendMsTime(),model.getPage().getList().get(i).getMsgId());
    }

    /**
     * A null message is ignored. Otherwise it is prepared and either appended to mImMessages or
     * dropped by the count check.
     */
    private void saveMessage(IMMessage iMMessage,String fromId,String sendMsTime,String msgId){
        if(iMMessage!=null) {
            // Replaces any payload set by a builder. sendTime is kept as a string and parsed later
            // by saveToLocal, and msgId is the key used there to find duplicates.
            Map<String, Object> content2 = new HashMap<>(1);
            content2.put("isSpecial", "0");//不是特别关注
            content2.put("sendTime", sendMsTime);
            content2.put("msgId", msgId);
            iMMessage.setPushPayload(content2);
            //设置消息为已读
            iMMessage.setStatus(MsgStatusEnum.read);
            // A record sent by the operator becomes outgoing and keeps the builder's sender. Any
            // other record becomes incoming with fromId as its sender.
            if (mOperatorId.equals(fromId)) {//发送方是自己则:
                iMMessage.setDirect(MsgDirectionEnum.Out);
            } else {//发送方不是自己则:
                iMMessage.setFromAccount(fromId);
                iMMessage.setDirect(MsgDirectionEnum.In);
            }
            // Marked as transferred, so the remote attachment counts as already handled in its
            // stored state.
            iMMessage.setAttachStatus(AttachStatusEnum.transferred);
            // The step per page follows mPageSize. With pageNo 3 and a page size of 20 the
            // threshold is 40, so a total count of 40 or less drops every message of this page.
            // The payload, status and direction are set before this check, but a dropped message
            // is never saved.
            if(mCount<=(mPageNo-1)*mPageSize){//总条数不超过之前各页时不加入列表
                return;
            }
            // Kept when the total exceeds the offset. For example, pageNo 2, page size 20 and
            // count 30 give 30 > 20, so the message is kept.
            mImMessages.add(iMMessage);
        }
    }

    /**
     * 保存到本地
     */
    private void saveToLocal(){
        // Queries mPageSize+2 local messages going older from the anchor, anchor included. For
        // example, a page size of 20 checks 22 local messages.
        NIMClient.getService(MsgService.class)
                . queryMessageListEx(mAnchor, QueryDirectionEnum.QUERY_OLD, mPageSize+2, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>()
                {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception)
                    {
                        // 去掉本地已存在的消息
                        if (result!=null&&!result.isEmpty()){
                            // For each local message with a payload, the first collected message
                            // with the same msgId is removed. The break is required because
                            // removing inside the for-each loop would make the next iteration
                            // throw ConcurrentModificationException. Collected messages always
                            // have a payload because saveMessage sets one.
                            for(IMMessage iMMessage:result){
                                for(IMMessage imMessage:mImMessages){
                                    if(iMMessage.getPushPayload()!=null&&imMessage.getPushPayload().
                                            get("msgId").equals(iMMessage.getPushPayload().get("msgId"))){
                                        mImMessages.remove(imMessage);
                                        break;
                                    }
                                }
                            }
                        }
                        // Each remaining message is saved without notification, with its time
                        // taken from the payload's sendTime. A non-numeric sendTime throws
                        // NumberFormatException here, before the callback runs.
                        for(int i=0;i<mImMessages.size();i++) {
                            NIMClient.getService(MsgService.class).saveMessageToLocalEx(mImMessages.get(i), false, Long.parseLong(mImMessages.get(i).getPushPayload().get("sendTime").toString()));
                        }
                        // Called regardless of the query's result code once the save calls have
                        // been issued.
                        mCallBackInterface.createCustomSuccess();
                    }
                });
    }

    /**
     * 文本消息
     *
     * @param account 对方聊天ID
     * @param text    文本内容
     * @param isSpecial    是否特别关注1是0否
     */
    private IMMessage createTextMessage(String account, String text, String isSpecial) {
        // The payload holds only isSpecial; the message is built for a team session.
        Map<String, Object> content2 = new HashMap<>(1);
        content2.put("isSpecial",isSpecial);
        IMMessage textMessage = MessageBuilder.createTextMessage(account, SessionTypeEnum.Team, text);
        textMessage.setPushPayload(content2);
        return textMessage;
    }

    /**
     * 位置消息
     *
     * @param account   对方聊天ID
     * @param text      位置地址描述
     * @param lgt       经度
     * @param lat       纬度
     */
    private IMMessage createLocationMessage(String account,double lgt, double lat, String text) {
        // Builds a team-session location message from longitude, latitude and an address text.
        return MessageBuilder.createLocationMessage(account, SessionTypeEnum.Team, lgt, lat, text);
    }

    /**
     * 图片消息
     *
     * @param account      对方聊天ID
     * @param imgFile       图片文件对象
     * @param displayName   文件显示名字
     */
    private IMMessage createImageMessage(String account,File imgFile, String displayName) {
        // Builds a team-session image message from the given file and display name.
        return MessageBuilder.createImageMessage(account, SessionTypeEnum.Team, imgFile, displayName);
    }

    /**
     * 语音消息
     *
     * @param account     对方聊天ID
     * @param audioFile   语音文件对象
     * @param duration    语音持续时间
     */
    private IMMessage createAudioMessage(String account,File audioFile, long duration) {
        // Builds a team-session audio message with the given file and duration.
        return MessageBuilder.createAudioMessage(account, SessionTypeEnum.Team, audioFile, duration);
    }

    /**
     * 视频消息
     *
     * @param account      对方聊天ID
     * @param videoFile     视频文件对象
     * @param duration      视频持续时间
     * @param width         视频画面宽度
     * @param height        视频画面高度
     * @param displayName   文件显示名字
     */
    private IMMessage createVideoMessage(String account,File videoFile,
                                          long duration, int width, int height, String displayName) {
        // Builds a team-session video message with duration, size in pixels and display name.
        return MessageBuilder.createVideoMessage(account, SessionTypeEnum.Team, videoFile, duration, width, height, displayName);
    }

    /**
     * 提示消息
     *
     * @param account      对方聊天ID
     * @param contentStr    自定义提醒文本
     */
    private IMMessage createTipMessage(String account, String contentStr) {
        // A tip message carries no text of its own until setContent assigns the reminder text.
        IMMessage msg = MessageBuilder.createTipMessage(account, SessionTypeEnum.Team);
        msg.setContent(contentStr);
        return msg;
    }

    /**
     * 文件消息
     *
     * @param account      对方聊天ID
     * @param file    文件对象
     * @param fileName    文件显示名字
     */
    private IMMessage createFileMessage(String account, File file,String fileName) {
        // Builds a team-session file message with the given display name.
        IMMessage fileMessage = MessageBuilder.createFileMessage(account, SessionTypeEnum.Team, file, fileName);
        return fileMessage;
    }


    /**
     * 自定义消息
     *
     * @param account      对方聊天ID
     * @param attachment    自定义消息附件
     */
    private IMMessage createCustomMessage(String account, MsgAttachment attachment) {
        // Every custom message here wraps a NetFileAttachment and is built for a team session.
        return MessageBuilder.createCustomMessage(account, SessionTypeEnum.Team, attachment);
    }


    /**
     * Implemented by the caller to learn when a loaded page has been written to the local store.
     */
    public interface CallBackInterface {
        void createCustomSuccess();

    }

}
