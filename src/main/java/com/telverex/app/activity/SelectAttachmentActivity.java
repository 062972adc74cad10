/*
 * Shows a team chat's shared files in a four-column grid and returns the ones the user picks to
 * the caller. onCreate reads the intent extras and then calls intiData, which triggers onRefresh
 * for page 1. onLoadMoreRequested fetches the later pages from the same endpoint with the same
 * endTime cut-off. Each page of server records goes through createIMMessage and saveMessage, which
 * turn the records into NIM IMMessage objects for SelectAttachmentAdapter. The adapter reports the
 * current selection to onChatSelectClick, which rebuilds mAttachmentBeans; the preview and send
 * buttons then hand that list onward.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.adapter.SelectAttachmentAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.ChatFileListModel;
import com.telverex.model.ChatFileModel;
import com.telverex.model.CommonResponse;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the adapter's load-more, item-click and selection listener and as the
 * swipe-refresh and button click handler, so every user action on the list comes back into this
 * class.
 */
public class SelectAttachmentActivity extends TitleBaseFragmentActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener, SelectAttachmentAdapter.OnChatSelectClickListener {
    /**
     * Intent extra keys shared only by startActivity and onParseIntent, so the two must keep using
     * the same constants.
     */
    private static final String INTENT_EXTRA_SESSION_ID = "INTENT_EXTRA_SESSION_ID";
    private static final String INTENT_EXTRA_FILE_FLAG = "INTENT_EXTRA_FILE_FLAG";
    private static final String INTENT_EXTRA_MAX_SELECT_SIZE = "INTENT_EXTRA_MAX_SELECT_SIZE";

    private RecyclerView mRecyclerView;
    private SelectAttachmentAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private TextView mPickerPreview;
    private TextView mPickerSend;
    /**
     * Maximum number of files the adapter lets the user select; onParseIntent falls back to 9 when
     * the extra is absent.
     */
    private int mMaxSelectSize;
    private String mSessionId;
    /**
     * Millisecond timestamp string taken at each refresh and sent as endTime with that refresh and
     * every later load-more page, so all pages of one listing use the same cut-off value.
     */
    private String mEndTime = "";
    /**
     * Selection converted for the caller; it stays null until onChatSelectClick first runs, and
     * each callback replaces it with a new list.
     */
    private ArrayList<AttachmentBean> mAttachmentBeans;
    private ProgressDialog mDialog = null;
    /**
     * Static, so it is shared by every instance of this activity. onRefresh sets it to 1, a
     * non-empty first page sets it to 2, and each non-empty load-more page adds 1. Example:
     * refresh returns 10 records, so the value becomes 2; the next load-more returns records, so
     * it becomes 3.
     */
    private static int PAGE_NO = 1;
    /**
     * Sent as pageSize with every request.
     */
    private static final int PAGE_SIZE = 10;
    //存放接口数据ChatFilleModel里面的list集合
    private List<ChatFileListModel> mChatFileList;
    //存放生成的IMMessage
    private List<IMMessage> mLoadMessageList;
    //所有集合
    private List<IMMessage> mAllMessageList;
    /**
     * Passed unchanged to the server as fileFlag to choose which kind of files is listed.
     */
    private String mFileFlag;

    /**
     * Opens the picker for a result with RequestCode.FROM_CHAT_FILE, so the caller's
     * onActivityResult must match it. The chosen files come back under the extra key
     * "attachmentBeen".
     */
    public static void startActivity(Activity from, String sessionId, String fileFlag, int maxSelectSize) {
        Intent intent = new Intent();
        intent.setClass(from, SelectAttachmentActivity.class);
        intent.putExtra(INTENT_EXTRA_SESSION_ID, sessionId);
        intent.putExtra(INTENT_EXTRA_FILE_FLAG, fileFlag);
        intent.putExtra(INTENT_EXTRA_MAX_SELECT_SIZE, maxSelectSize);
        // The result arrives in the caller's onActivityResult only if it was started through this
        // method, because that is what supplies the request code.
        from.startActivityForResult(intent, RequestCode.FROM_CHAT_FILE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_attachment);
        initActionBar(getWindow().getDecorView(), "文件浏览", R.drawable.ic_go_back, -1, -1);
        mRecyclerView = (RecyclerView) findViewById(R.id.message_annex);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mPickerPreview = findViewById(R.id.preview_tv);
        mPickerPreview.setOnClickListener(this);
        // Preview starts disabled and is enabled only by onChatSelectClick once at least one file
        // is selected.
        mPickerPreview.setEnabled(false);
        mPickerSend = findViewById(R.id.send_tv);
        mPickerSend.setOnClickListener(this);
        // Must run before intiData, because intiData calls onRefresh, which sends mSessionId and
        // mFileFlag in its request.
        onParseIntent();
        intiData();
    }

    protected void onParseIntent() {
        mSessionId = getIntent().getStringExtra(INTENT_EXTRA_SESSION_ID);
        mFileFlag = getIntent().getStringExtra(INTENT_EXTRA_FILE_FLAG);
        mMaxSelectSize = getIntent().getIntExtra(INTENT_EXTRA_MAX_SELECT_SIZE, 9);
    }

    private void intiData() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // Starts with no data; the first page replaces it through setNewData in onRefresh.
        mAdapter = new SelectAttachmentAdapter(null);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // Passing false means the scale-in animation is not limited to the first time an item is
        // shown.
        mAdapter.isFirstOnly(false);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefresh.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN);
        mSwipeRefresh.setOnRefreshListener(this);
        // Binding to mRecyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnChatSelectClickListener(this);
        // Setting the spinner does not call the refresh listener, so onRefresh is called directly
        // to load page 1.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // New cut-off for this listing, reused unchanged by every following load-more request.
        mEndTime = String.valueOf(System.currentTimeMillis());
        //初始化Fille话列表
        mChatFileList = new ArrayList<>();
        //文件列表
        mLoadMessageList = new ArrayList<>();
        mAllMessageList = new ArrayList<>();
        // Every cached list is replaced above and the page counter is reset, so a pull-to-refresh
        // discards all earlier pages.
        PAGE_NO = 1;
        // Requests page 1 for the team chat mSessionId on behalf of the current user.
        OkGo.<CommonResponse<ChatFileModel>>post(Urls.GET_CHAT_FILE_LIST).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("tid", mSessionId)
                .params("pageSize", PAGE_SIZE)
                .params("pageNo", PAGE_NO)
                .params("fileFlag", mFileFlag)
                .params("endTime", mEndTime)
                .execute(new JsonDialogCallBack<CommonResponse<ChatFileModel>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ChatFileModel>> response) {
                        if (response != null) {
                            // An "INVALID" status shows the InvalidUtil dialog and leaves the list
                            // untouched.
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(SelectAttachmentActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    //创建IMMessage集合
                                    createIMMessage(response.body().data.getList());
                                    // Replaces whatever the adapter held with this page's
                                    // messages.
                                    mAdapter.setNewData(mLoadMessageList);
                                    //添加IMMessage
                                    mAllMessageList.addAll(mLoadMessageList);
                                    mChatFileList.addAll(response.body().data.getList());
                                    // The adapter gets the raw records for the page as well as the
                                    // messages built from them.
                                    mAdapter.setNewChatFileList(mChatFileList);
                                    mAdapter.setMaxSelectSize(mMaxSelectSize);
                                    // An empty first page tells the adapter there is nothing more
                                    // to load; otherwise the next load-more asks for page 2. When
                                    // data is null, neither call is made.
                                    if (null == mChatFileList || mChatFileList.size() <= 0) {
                                        mAdapter.loadMoreEnd();
                                    } else {
                                        mAdapter.loadMoreComplete();
                                        PAGE_NO = 2;
                                    }
                                }
                            } else {
                                // Any other status shows the server's message as a toast.
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after either success or error, so the refresh spinner is always
                        // cleared.
                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Response<CommonResponse<ChatFileModel>> response) {
                        super.onError(response);
                        // Puts the adapter's load-more footer into its failed state.
                        mAdapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Same request as onRefresh, but it sends the current PAGE_NO and reuses the endTime
        // stored by the last refresh.
        OkGo.<CommonResponse<ChatFileModel>>post(Urls.GET_CHAT_FILE_LIST).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("tid", mSessionId)
                .params("pageSize", PAGE_SIZE)
                .params("pageNo", PAGE_NO)
                .params("fileFlag", mFileFlag)
                .params("endTime", mEndTime)
                .execute(new JsonDialogCallBack<CommonResponse<ChatFileModel>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ChatFileModel>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(SelectAttachmentActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // A null data object or an empty list ends paging through
                                // loadMoreEnd; PAGE_NO is left unchanged in that case.
                                if (response.body().data != null && response.body().data.getList().size() > 0) {
                                    //文件列表
                                    mLoadMessageList = new ArrayList<>();
                                    //初始化Fille话列表
                                    mChatFileList = new ArrayList<>();
                                    //创建IMMessage集合
                                    createIMMessage(response.body().data.getList());
                                    mAdapter.addData(mLoadMessageList);
                                    //添加IMMessage
                                    mAllMessageList.addAll(mLoadMessageList);
                                    mChatFileList.addAll(response.body().data.getList());
                                    mAdapter.addAllChatFileList(mChatFileList);
                                    mAdapter.loadMoreComplete();
                                    // Advances only after a non-empty page, so a failed or empty
                                    // request asks for the same page again next time.
                                    PAGE_NO++;
                                } else {
                                    mAdapter.loadMoreEnd();
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Also clears a spinner left by a pull that started while this request was
                        // running.
                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Response<CommonResponse<ChatFileModel>> response) {
                        super.onError(response);
                        mAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Posts the change to the layout's queue, so a call made during onCreate takes effect once the
     * view is attached.
     */
    public void setRefreshing(final boolean refreshing) {
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Intentionally empty; selection reaches this activity through onChatSelectClick instead.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onLeftButtonClick() {
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_tv:
                Intent intentPreview = new Intent();
                intentPreview.setClass(SelectAttachmentActivity.this, ImageViewGlideActivity.class);
                // The selection reaches ImageViewGlideActivity as a sticky EventBus event rather
                // than an intent extra, so that screen must read the sticky event. The viewer
                // opens at position 0 in non-edit, non-select mode.
                EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeans));
                intentPreview.putExtra("position", 0);
                intentPreview.putExtra("edit", false);
                intentPreview.putExtra("isSelect", false);
                startActivity(intentPreview);  //调用Activity
                // Passing 0 for both animations opens the viewer with no transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.send_tv:
                Intent intentSend = new Intent();
                intentSend.putExtra("attachmentBeen", mAttachmentBeans);
                // Returns the current selection with RESULT_OK under the extra key documented on
                // startActivity.
                setResult(RESULT_OK, intentSend);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onChatSelectClick(List<ChatFileListModel> chatFileList) {
        if (chatFileList.size() > 0) {
            mPickerPreview.setEnabled(true);
            mPickerPreview.setTextColor(getResources().getColor(R.color.black));
            mPickerSend.setEnabled(true);
            mPickerSend.setText(String.format(getResources().getString(R.string.picker_image_send_select), chatFileList.size()));
        } else {
            mPickerPreview.setEnabled(false);
            mPickerPreview.setTextColor(getResources().getColor(R.color.dim_foreground_disabled_material_dark));
            mPickerSend.setEnabled(false);
            mPickerSend.setText(R.string.picker_image_send);
        }
        mAttachmentBeans = new ArrayList<>();
        for (int i = 0; i < chatFileList.size(); i++) {
            ChatFileListModel chatFileListModel = chatFileList.get(i);
            AttachmentBean attachmentBean = new AttachmentBean();
            attachmentBean.setFilePath(chatFileListModel.getGroupChatBody().getLocalUrl());
            attachmentBean.setDisplayName(chatFileListModel.getGroupChatBody().getName());
            // Type 1 marks a local path whose extension ImageUtils.isImage accepts; anything else,
            // including video, gets 0.
            if (ImageUtils.isImage(FileUtil.getExtensionName(chatFileListModel.getGroupChatBody().getLocalUrl()))) {
                attachmentBean.setCustomFileType(1);
            } else {
                attachmentBean.setCustomFileType(0);
            }
            attachmentBean.setFileSize(chatFileListModel.getGroupChatBody().getSize());
            attachmentBean.setChatFile(true);
            mAttachmentBeans.add(attachmentBean);
        }
    }

    /**
     * 生成IMMessage集合
     */
    private void createIMMessage(List<ChatFileListModel> chatFileList) {
        ImageAttachment imageAttachment;
        VideoAttachment videoAttachment;
        FileAttachment fileAttachment;
        int size = chatFileList.size();
        for (int i = 0; i < size; i++) {
            ChatFileListModel chatFileListModel = chatFileList.get(i);
            if ("100".equals(chatFileListModel.getType())) {
                if (ImageUtils.isImageSuf(chatFileListModel.getGroupChatBody().getExt())) {
                    chatFileListModel.setType("1");
                } else if (ImageUtils.isVideoSuf(chatFileListModel.getGroupChatBody().getExt())) {
                    chatFileListModel.setType("3");
                } else {
                    chatFileListModel.setType("6");
                }
            }
        }
        for (int i = 0; i < size; i++) {
            switch (chatFileList.get(i).getType()) {
                //图片
                case "1":
                    imageAttachment = new ImageAttachment();
                    //图片高宽
                    try {
                        imageAttachment.setHeight(Integer.parseInt(chatFileList.get(i).getGroupChatBody().getH()));
                    } catch (Exception e) {
                        imageAttachment.setHeight(200);
                    }
                    try {
                        imageAttachment.setWidth(Integer.parseInt(chatFileList.get(i).getGroupChatBody().getW()));
                    } catch (Exception e) {
                        imageAttachment.setWidth(200);
                    }
                    imageAttachment.setUrl(chatFileList.get(i).getGroupChatBody().getUrl());
                    imageAttachment.setMd5(chatFileList.get(i).getGroupChatBody().getMd5());
                    imageAttachment.setExtension(chatFileList.get(i).getGroupChatBody().getExt());
                    // A size that cannot be parsed is stored as 0.
                    long imageSize = 0;
                    try {
                        imageSize = Long.parseLong(chatFileList.get(i).getGroupChatBody().getSize());
                    } catch (Exception e) {
                    }
                    imageAttachment.setSize(imageSize);
                    // Built from the record's remote URL and display name; the attachment set next
                    // replaces the one the builder made.
                    IMMessage imMessage = createImageMessage(chatFileList.get(i).getTid(), new File(chatFileList.get(i).getGroupChatBody().getUrl()), chatFileList.get(i).getGroupChatBody().getName());
                    imMessage.setAttachment(imageAttachment);
                    saveMessage(imMessage, chatFileList.get(i).getFromId(), chatFileList.get(i).getSendMsTime(), chatFileList.get(i).getMsgId());
                    break;
                //视频
                case "3":
                    videoAttachment = new VideoAttachment();
                    //视频高宽
                    int h = 200;
                    try {
                        h = Integer.parseInt(chatFileList.get(i).getGroupChatBody().getH());
                    } catch (Exception e) {
                    }
                    videoAttachment.setHeight(h);
                    int w = 200;
                    try {
                        w = Integer.parseInt(chatFileList.get(i).getGroupChatBody().getW());
                    } catch (Exception e) {
                    }
                    videoAttachment.setWidth(w);
                    videoAttachment.setUrl(chatFileList.get(i).getGroupChatBody().getUrl());
                    videoAttachment.setMd5(chatFileList.get(i).getGroupChatBody().getMd5());
                    videoAttachment.setExtension(chatFileList.get(i).getGroupChatBody().getExt());
                    long videoSize = 0;
                    try {
                        videoSize = Long.parseLong(chatFileList.get(i).getGroupChatBody().getSize());
                    } catch (Exception e) {
                    }
                    videoAttachment.setSize(videoSize);
                    long duration = 0;
                    try {
                        // A missing or unparsable duration becomes 0, and that value is used for
                        // both the attachment and the message.
                        duration = Long.parseLong(chatFileList.get(i).getGroupChatBody().getDur());
                    } catch (Exception e) {
                    }
                    videoAttachment.setDuration(duration);
                    videoAttachment.setDisplayName(chatFileList.get(i).getGroupChatBody().getName());
                    // Created with an empty path; the following setAttachment supplies the URL,
                    // size, duration and name.
                    IMMessage videoMessage = createVideoMessage(chatFileList.get(i).getTid(), new File(""), duration, w, h, chatFileList.get(i).getGroupChatBody().getName());
                    videoMessage.setAttachment(videoAttachment);
                    saveMessage(videoMessage, chatFileList.get(i).getFromId(), chatFileList.get(i).getSendMsTime(), chatFileList.get(i).getMsgId());
                    break;
                //文件
                case "6":
                    fileAttachment = new FileAttachment();
                    // File attachments take the local URL, while the image and video cases use the
                    // remote URL.
                    fileAttachment.setUrl(chatFileList.get(i).getGroupChatBody().getLocalUrl());
                    fileAttachment.setMd5(chatFileList.get(i).getGroupChatBody().getMd5());
                    fileAttachment.setExtension(chatFileList.get(i).getGroupChatBody().getExt());
                    long fileSize = 0;
                    try {
                        fileSize = Long.parseLong(chatFileList.get(i).getGroupChatBody().getSize());
                    } catch (Exception e) {
                    }
                    fileAttachment.setSize(fileSize);
                    LogUtils.d("SelectAttachmentActivit", "赋值的时候-------" + chatFileList.get(i).getGroupChatBody().getName());
                    fileAttachment.setDisplayName(chatFileList.get(i).getGroupChatBody().getName());
                    // Like the video case, built with an empty path; the attachment set next
                    // carries the file's details.
                    IMMessage fileMessage = createFileMessage(chatFileList.get(i).getTid(), new File(""), chatFileList.get(i).getGroupChatBody().getName());
                    fileMessage.setAttachment(fileAttachment);
                    saveMessage(fileMessage, chatFileList.get(i).getFromId(), chatFileList.get(i).getSendMsTime(), chatFileList.get(i).getMsgId());
                    break;
            }
        }
    }

    /**
     * 构造pushPayload，填充集合
     */
    private void saveMessage(IMMessage message, String whoSendByMsgTo, String sendTime, String msgId) {
        if (message != null) {
            Map<String, Object> pushPayload = new HashMap<>(1);
            pushPayload.put("isSpecial", "0");
            pushPayload.put("sendTime", sendTime);
            pushPayload.put("msgId", msgId);
            pushPayload.put("isSelect", false);
            message.setPushPayload(pushPayload);
            message.setStatus(MsgStatusEnum.read);
            mLoadMessageList.add(message);
        }
    }

    /**
     * All three builders create team-session messages, with the record's tid used as the account.
     */
    private IMMessage createImageMessage(String account, File file, String name) {
        return MessageBuilder.createImageMessage(account, SessionTypeEnum.Team, file, name);
    }

    private IMMessage createVideoMessage(String account, File file, long duration, int width, int height, String name) {
        return MessageBuilder.createVideoMessage(account, SessionTypeEnum.Team, file, duration, width, height, name);
    }

    private IMMessage createFileMessage(String account, File file, String name) {
        return MessageBuilder.createFileMessage(account, SessionTypeEnum.Team, file, name);
    }
}
