/*
 * Lists the images, videos and files of one team chat in a four-column grid. Pages come from the
 * chat-file endpoint through OkGo, and each ChatFileListModel becomes a NIM IMMessage with a
 * filled-in attachment. createIMMessage appends every page and then rebuilds the date header rows
 * across the whole list; these rows are custom messages that span the full width. mChatFileList
 * stays index-aligned with the displayed mLoadMessageList, while mAllMessageList holds only the
 * real messages in display order for AttachmentShowActivity. The adapter's selection callback
 * rebuilds mAttachmentBeans, which the send button returns to the caller in picker mode (fileFlag
 * other than "0") or passes to MyProjectInfoActivity as a comma-separated id list.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.adapter.AttachmentGridAdapter;
import com.telverex.app.adapter.SelectAttachmentAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.ChatFileListModel;
import com.telverex.model.ChatFileModel;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件展示
 */
public class AttachmentGridActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener, SelectAttachmentAdapter.OnChatSelectClickListener {
    /**
     * Intent extra keys that the starters write and onParseIntent reads back; both sides must use
     * the same key, or the value is silently lost.
     */
    private static final String INTENT_EXTRA_SESSION_ID = "INTENT_EXTRA_SESSION_ID";
    private static final String INTENT_EXTRA_FILE_FLAG = "INTENT_EXTRA_FILE_FLAG";
    private static final String INTENT_EXTRA_END_TIME = "INTENT_EXTRA_END_TIME";
    private static final String INTENT_EXTRA_IS_QUIT = "INTENT_EXTRA_IS_QUIT";
    private static final String INTENT_EXTRA_MAX_SELECT_SIZE = "INTENT_EXTRA_MAX_SELECT_SIZE";
    private static final String INTENT_EXTRA_MAP_ROLES = "map";
    private static final String INTENT_EXTRA_FROM_TEAM = "fromTeamMessageAty";

    private static final String INTENT_EXTRA_ID = "INTENT_EXTRA_ID";
    private static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";
    private static final String INTENT_EXTRA_PRIJECT = "INTENT_EXTRA_PRIJECT";
    private static final String INTENT_EXTRA_PROJECT_NAME = "INTENT_EXTRA_PROJECT_NAME";



    /**
     * Public static flag, set to true in onCreate and shared by every instance.
     */
    public static boolean VIS;
    private String mSessionId;
    /**
     * Set by the send button and consumed once in onResume to reset the selection UI. It is
     * static, so onCreate of any new instance also clears it.
     */
    public static boolean REFRESH_VIEW;

    private RecyclerView mRecyclerView;
    private AttachmentGridAdapter mAdapter;
    /**
     * Created empty in onCreate and set to null in onDestroy, so any reader must handle null.
     */
    public static ArrayList<Activity> mActivityArrayList;
    /**
     * Kept index-aligned with mLoadMessageList, date headers included: entry i here describes grid
     * row i. The header removal in createIMMessage indexes both lists with the same i and depends
     * on this.
     */
    private List<ChatFileListModel> mChatFileList;
    /**
     * Rows shown in the grid: real messages plus custom messages used as date headers.
     */
    private List<IMMessage> mLoadMessageList;
    /**
     * Only non-header messages, in grid order; the viewer gets this list, so its order must match
     * the grid with the headers taken out.
     */
    private List<IMMessage> mAllMessageList;
    /**
     * Messages of the page being appended. saveMessage adds to it only when isMoreLoad is true, so
     * it must exist before createIMMessage runs for a load-more page.
     */
    private List<IMMessage> mLoadMoreMessageList;
    private static final int PAGE_SIZE = 10;
    /**
     * Next page to request. It is static, so all instances share it; initNetData resets it to 1
     * before the first request.
     */
    private static int PAGE_NO = 1;
    private ProgressDialog mDialog = null;
    private boolean isQuit = false;
    /**
     * Cutoff time sent with every page request; it is set once per initNetData, so load-more pages
     * use the same cutoff as the first page.
     */
    private String mEndTime = "";
    /**
     * "0" means browse mode (an empty value is turned into "0" in intiData); any other value means
     * picker mode.
     */
    private String mFileFlag;
    private int mMaxSelectSize;
    private TextView mPickerSend;
    private TextView mPickerPreview;
    /**
     * Current selection in the form used by preview, result and send; it stays null until the
     * adapter first reports a selection.
     */
    private ArrayList<AttachmentBean> mAttachmentBeans;

    private RelativeLayout mBottomRl;
    private TextView mBottomSend;

    private ImageView mSelectIvelectIv;

    private MapRoles mMapRoles;
    private String mId;
    private String mTitle;
    private String mPriject;
    private String mProjectName;


    /**
     * Browse mode without a cutoff: isQuit false makes initNetData use the current time as
     * endTime.
     */
    public static void startActivity(Context context, String sessionId) {
        startActivity(context, sessionId, "", false);
    }

    /**
     * Passes isQuit true, so initNetData keeps the given endTime instead of replacing it with the
     * current time.
     */
    public static void startActivity(Context context, String sessionId, String endTime) {
        startActivity(context, sessionId, endTime, true);
    }

    private static void startActivity(Context context, String sessionId, String endTime, boolean isQuit) {
        Intent intent = new Intent();
        intent.setClass(context, AttachmentGridActivity.class);
        intent.putExtra(INTENT_EXTRA_SESSION_ID, sessionId);
        intent.putExtra(INTENT_EXTRA_END_TIME, endTime);
        intent.putExtra(INTENT_EXTRA_IS_QUIT, isQuit);
        context.startActivity(intent);
    }

    /**
     * Picker mode: a fileFlag other than "0" turns on selection. The chosen attachments come back
     * to the caller's onActivityResult with RequestCode.FROM_CHAT_FILE under "attachmentBeen", and
     * size becomes the adapter's maximum selection.
     */
    public static void startActivity(Activity activity, String sessionId, String fileFlag, int size) {
        Intent intent = new Intent();
        intent.setClass(activity, AttachmentGridActivity.class);
        intent.putExtra(INTENT_EXTRA_SESSION_ID, sessionId);
        intent.putExtra(INTENT_EXTRA_FILE_FLAG, fileFlag);
        intent.putExtra(INTENT_EXTRA_MAX_SELECT_SIZE, size);
        // No endTime or isQuit extra is set here, so isQuit reads as false and the first request
        // uses the current time as its cutoff.
        activity.startActivityForResult(intent, RequestCode.FROM_CHAT_FILE);
    }

    /**
     * Same as the Activity overload, but the result goes to the fragment's onActivityResult.
     */
    public static void startActivity(Fragment fragment, String sessionId, String fileFlag, int size) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), AttachmentGridActivity.class);
        intent.putExtra(INTENT_EXTRA_SESSION_ID, sessionId);
        intent.putExtra(INTENT_EXTRA_FILE_FLAG, fileFlag);
        intent.putExtra(INTENT_EXTRA_MAX_SELECT_SIZE, size);
        fragment.startActivityForResult(intent, RequestCode.FROM_CHAT_FILE);
    }

    public static void startActivity(Context context, String sessionId, String endTime, MapRoles map, String id, String title, String priject, String projectName, boolean isQuit, boolean fromTeamMessageAty) {
        Intent intent = new Intent();
        intent.setClass(context, AttachmentGridActivity.class);
        intent.putExtra(INTENT_EXTRA_SESSION_ID, sessionId);
        intent.putExtra(INTENT_EXTRA_MAP_ROLES, map);

        intent.putExtra(INTENT_EXTRA_END_TIME, endTime);
        intent.putExtra(INTENT_EXTRA_IS_QUIT, false);
        intent.putExtra(INTENT_EXTRA_ID, id);
        intent.putExtra(INTENT_EXTRA_PRIJECT, priject);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        intent.putExtra(INTENT_EXTRA_PROJECT_NAME, projectName);
        intent.putExtra(INTENT_EXTRA_FROM_TEAM, fromTeamMessageAty);

        // This overwrites the false stored earlier under the same key, so onParseIntent reads the
        // isQuit argument.
        intent.putExtra(INTENT_EXTRA_IS_QUIT, isQuit);
        context.startActivity(intent);
    }

    /**
     * Same extras as the overload above, with an empty endTime and isQuit false, so the cutoff
     * becomes the current time.
     */
    public static void startActivity(Context context, String sessionId, MapRoles map, String id, String title, String priject, String projectName, boolean fromTeamMessageAty) {

        Intent intent = new Intent();
        intent.setClass(context, AttachmentGridActivity.class);
        intent.putExtra(INTENT_EXTRA_SESSION_ID, sessionId);
        intent.putExtra(INTENT_EXTRA_MAP_ROLES, map);

        intent.putExtra(INTENT_EXTRA_END_TIME, "");
        intent.putExtra(INTENT_EXTRA_IS_QUIT, false);
        intent.putExtra(INTENT_EXTRA_ID, id);
        intent.putExtra(INTENT_EXTRA_PRIJECT, priject);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        intent.putExtra(INTENT_EXTRA_PROJECT_NAME, projectName);
        intent.putExtra(INTENT_EXTRA_FROM_TEAM, fromTeamMessageAty);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_grid);
        VIS = true;
        REFRESH_VIEW = false;
        mActivityArrayList = new ArrayList<Activity>();
        mRecyclerView = findViewById(R.id.message_annex);
        TextView messageText = findViewById(R.id.base_title_tv);
        mSelectIvelectIv = findViewById(R.id.base_image_2);
        ImageView messageBack = findViewById(R.id.base_back_iv);
        mBottomRl = findViewById(R.id.bottom_rl);
        mBottomSend = findViewById(R.id.send_tv);
        messageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSelectIvelectIv.setImageResource(R.drawable.ic_copy_uncheck);
        mSelectIvelectIv.setVisibility(View.VISIBLE);
        mSelectIvelectIv.setOnClickListener(this);
        messageText.setText("文件浏览");
        mPickerPreview = findViewById(R.id.preview_tv);
        mPickerPreview.setOnClickListener(this);
        // Preview stays disabled until onChatSelectClick reports at least one selected file.
        mPickerPreview.setEnabled(false);
        // This is the same send_tv view as mBottomSend.
        mPickerSend = findViewById(R.id.send_tv);
        mPickerSend.setOnClickListener(this);
        // onParseIntent must run after the views are found, because it may hide mSelectIvelectIv.
        // It must also run before intiData, which reads mFileFlag and mMaxSelectSize and starts
        // the first request.
        onParseIntent();
        intiData();

    }

    /**
     * Whether browse mode is showing the selection circles. The top-right icon toggles it, and
     * onResume flips it back after a send.
     */
    boolean isSelectStates = false;

    @Override
    protected void onResume() {
        super.onResume();
        // REFRESH_VIEW is set when send is tapped. On return this clears the adapter selection,
        // labels send with a count of 0, unchecks the icon, hides the circles and the bottom bar,
        // and clears the flag so the reset runs only once.
        if (REFRESH_VIEW) {
            isSelectStates = !isSelectStates;
            mPickerSend.setText(String.format(getResources().getString(R.string.picker_image_copy_select), 0));
            mSelectIvelectIv.setImageResource(R.drawable.ic_copy_uncheck);
            mAdapter.cleanSelectChatFileList();
            mAdapter.setChoseCircleVis(false);
            mBottomRl.setVisibility(View.GONE);
            REFRESH_VIEW = false;
        }
    }

    protected void onParseIntent() {
        mFileFlag = getIntent().getStringExtra(INTENT_EXTRA_FILE_FLAG);
        mSessionId = getIntent().getStringExtra(INTENT_EXTRA_SESSION_ID);
        mEndTime = getIntent().getStringExtra(INTENT_EXTRA_END_TIME);
        isQuit = getIntent().getBooleanExtra(INTENT_EXTRA_IS_QUIT, false);
        // 999 applies when no picker starter supplied a maximum.
        mMaxSelectSize = getIntent().getIntExtra(INTENT_EXTRA_MAX_SELECT_SIZE, 999);
        mMapRoles = (MapRoles) getIntent().getSerializableExtra(INTENT_EXTRA_MAP_ROLES);
        mId = getIntent().getStringExtra(INTENT_EXTRA_ID);
        mTitle = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
        mPriject = getIntent().getStringExtra(INTENT_EXTRA_PRIJECT);
        mProjectName = getIntent().getStringExtra(INTENT_EXTRA_PROJECT_NAME);
        // The select toggle is offered only when the caller passed fromTeamMessageAty true; picker
        // mode hides it again in intiData.
        if (!getIntent().getBooleanExtra(INTENT_EXTRA_FROM_TEAM, false)){
            mSelectIvelectIv.setVisibility(View.GONE);
        }

    }

    private void intiData() {
        // Four columns; date headers take all four through the span lookup below.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mAdapter = new AttachmentGridAdapter(null);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Custom messages (date headers) fill a whole row. Regular items take one column,
                // and so do positions past the end of mLoadMessageList.
                if (mLoadMessageList == null
                        || mLoadMessageList.size() <= i
                        || mLoadMessageList.get(i).getMsgType() != MsgTypeEnum.custom) {
                    return 1;
                }
                return 4;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mAdapter.isFirstOnly(false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnChatSelectClickListener(this);
        // After normalising, later checks only compare against "0". Picker mode shows the bottom
        // bar, turns on the selection circles from the start and labels send as done.
        mFileFlag = (TextUtils.isEmpty(mFileFlag) ? "0" : mFileFlag);
        if (!"0".equals( mFileFlag)){
            mBottomRl.setVisibility(View.VISIBLE);
            mSelectIvelectIv.setVisibility(View.GONE);
            mAdapter.setChoseCircleVis(true);
            mPickerSend.setText(getResources().getString(R.string.done));
        }

        initNetData();
    }

    private void initNetData() {
        // When no cutoff was passed in, the current time becomes endTime, and load-more requests
        // reuse that value.
        if (!isQuit) mEndTime = String.valueOf(System.currentTimeMillis());
        // All lists are replaced here, so this call always starts from an empty grid.
        mChatFileList = new ArrayList<>();
        mLoadMessageList = new ArrayList<>();
        mAllMessageList = new ArrayList<>();
        PAGE_NO = 1;
        // fileFlag is always sent as "0", whatever mFileFlag holds; pageNo and endTime come from
        // the fields.
        OkGo.<CommonResponse<ChatFileModel>>post(Urls.GET_CHAT_FILE_LIST).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("tid", mSessionId)
                .params("pageSize", PAGE_SIZE)
                .params("pageNo", PAGE_NO)
                .params("fileFlag", "0")
                .params("endTime", mEndTime)
                .execute(new JsonDialogCallBack<CommonResponse<ChatFileModel>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ChatFileModel>> response) {
                        if (response == null) return;
                        // Status "INVALID" shows InvalidUtil's dialog; any other status that is
                        // not "SUCCESS" shows the server message as a toast.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(AttachmentGridActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                // mChatFileList becomes the server's list object itself, so
                                // createIMMessage inserts header models into that same list in
                                // place.
                                mChatFileList = response.body().data.getList();
                                createIMMessage(response.body().data.getList(), false);
                                mAdapter.setNewDatas(mLoadMessageList);
                                mAdapter.setNewChatFileList(mChatFileList);
                                mAdapter.setMaxSelectSize(mMaxSelectSize);
                                // Collects the non-header rows in grid order; this is the list the
                                // viewer indexes into.
                                if (mLoadMessageList != null) {
                                    for (int i = 0; i < mLoadMessageList.size(); i++) {
                                        if (mLoadMessageList.get(i).getMsgType() != MsgTypeEnum.custom) {
                                            mAllMessageList.add(mLoadMessageList.get(i));
                                        }
                                    }
                                }
                                mAdapter.setNewData(mLoadMessageList);
                                // A non-empty first page makes the next request ask for page 2; an
                                // empty page ends loading.
                                if (mChatFileList != null && mChatFileList.size() > 0){
                                    mAdapter.loadMoreComplete();
                                    PAGE_NO = 2;
                                }else {
                                    mAdapter.loadMoreEnd();
                                }
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<CommonResponse<ChatFileModel>> response) {
                        super.onError(response);
                        // A failed request puts the adapter's load-more state into failure.
                        mAdapter.loadMoreFail();
                    }
                });
    }

    @Deprecated
    private void queryMessages() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityArrayList = null;
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests page PAGE_NO with the same session, page size and endTime as the first load.
        OkGo.<CommonResponse<ChatFileModel>>post(Urls.GET_CHAT_FILE_LIST).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("tid", mSessionId)
                .params("pageSize", PAGE_SIZE)
                .params("pageNo", PAGE_NO)
                .params("fileFlag", "0")
                .params("endTime", mEndTime)
                .execute(new JsonDialogCallBack<CommonResponse<ChatFileModel>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ChatFileModel>> response) {
                        if (response == null) return;
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(AttachmentGridActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // A missing or empty page ends paging. Otherwise the new models are
                            // appended to mChatFileList before createIMMessage appends their
                            // messages, which keeps both lists aligned at the tail.
                            if (response.body().data != null && response.body().data.getList().size() > 0) {
                                // This must exist before createIMMessage, which adds each new
                                // message here when isMoreLoad is true.
                                mLoadMoreMessageList = new ArrayList<>();
                                mChatFileList.addAll(response.body().data.getList());
                                createIMMessage(response.body().data.getList(), true);
                                if (mLoadMoreMessageList != null) {
                                    // Only this page's messages are appended, so mAllMessageList
                                    // stays in grid order without scanning the earlier rows again.
                                    for (int i = 0; i < mLoadMoreMessageList.size(); i++) {
                                        if (mLoadMoreMessageList.get(i).getMsgType() != MsgTypeEnum.custom) {
                                            mAllMessageList.add(mLoadMoreMessageList.get(i));
                                        }
                                    }
                                }
                                mAdapter.refreshAllChatFileList(mChatFileList);

                                mAdapter.loadMoreComplete();
                                // PAGE_NO advances only after a non-empty page; after a failure it
                                // is unchanged, so the next request asks for the same page.
                                PAGE_NO++;
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<CommonResponse<ChatFileModel>> response) {
                        super.onError(response);
                        mAdapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        intentToAttachmentShowActivity(position);
    }

    public void intentToAttachmentShowActivity(int position) {
        // Header rows do nothing when tapped.
        if (mLoadMessageList.get(position).getMsgType() == MsgTypeEnum.custom) return;
        // 统计该位置及之前的日期标题数量，换算成不含标题的下标
        int headerCount = 0;
        for (int i = 0; i < position + 1; i++) {
            if (mLoadMessageList.get(i).getMsgType() == MsgTypeEnum.custom) {
                headerCount++;
            }
        }
        // Example: rows [header A, a1, a2, header B, b1]. Tapping position 4 counts 2 headers,
        // which gives index 2 in mAllMessageList, that is b1.
        AttachmentShowActivity.startAttachmentShowActivity(this, mAllMessageList, (position - headerCount));
    }


    /**
     * Converts one page of models into messages appended to mLoadMessageList, then removes and
     * reinserts every date header in the whole list. Rebuilding all headers handles a page whose
     * first items continue the date of the previous page's last group. Precondition: the page's
     * models must already sit at the tail of mChatFileList, either as the same list on the first
     * load or appended just before on load more.
     */
    private void createIMMessage(List<ChatFileListModel> list, boolean isMoreLoad) {
        //判断类型
        for (int i = 0, len = list.size(); i < len; i++) {
            // Type "100" is resolved from the file extension to "1" (image), "3" (video) or "6"
            // (file). The model itself is changed, so later reads of its type see the resolved
            // value.
            ChatFileListModel tag = list.get(i);
            if ("100".equals(tag.getType())) {
                if (ImageUtils.isImageSuf(tag.getGroupChatBody().getExt())) {
                    tag.setType("1");
                } else if (ImageUtils.isVideoSuf(tag.getGroupChatBody().getExt())) {
                    tag.setType("3");
                } else {
                    tag.setType("6");
                }
            }
        }
        //按类型生成消息
        for (int i = 0; i < list.size(); i++) {
            String type = list.get(i).getType();
            // Types other than "1", "3" and "6" produce no message.
            switch (type) {
                case "1":
                    ImageAttachment attachment = new ImageAttachment();
                    // Height and width are used when isNumeric00 accepts the server value;
                    // otherwise each falls back to 200.
                    if (NumberFormatUtils.isNumeric00(list.get(i).getGroupChatBody().getH())) {
                        attachment.setHeight(Integer.parseInt(list.get(i).getGroupChatBody().getH()));
                    } else {
                        attachment.setHeight(200);
                    }
                    if (NumberFormatUtils.isNumeric00(list.get(i).getGroupChatBody().getW())) {
                        attachment.setWidth(Integer.parseInt(list.get(i).getGroupChatBody().getW()));
                    } else {
                        attachment.setWidth(200);
                    }
                    attachment.setUrl(list.get(i).getGroupChatBody().getUrl());
                    attachment.setMd5(list.get(i).getGroupChatBody().getMd5());
                    attachment.setExtension(list.get(i).getGroupChatBody().getExt());
                    // A missing or unparseable size becomes 0.
                    long siz = 0;
                    try {
                        siz = Long.parseLong(list.get(i).getGroupChatBody().getSize());
                    } catch (Exception e) {

                    }
                    attachment.setSize(siz);
                    // The builder gets a File made from the remote URL; the attachment filled from
                    // server data then replaces the one the builder made.
                    IMMessage imMessage = createImageMessage(list.get(i).getTid(), new File(list.get(i).getGroupChatBody().getUrl()), list.get(i).getGroupChatBody().getName());
                    imMessage.setAttachment(attachment);
                    saveMessage(imMessage, list.get(i).getFromId(), list.get(i).getSendMsTime(), list.get(i).getMsgId(), isMoreLoad);
                    break;
                case "3":
                    VideoAttachment videoAttachment = new VideoAttachment();
                    // Height and width fall back to 200 when the value is missing or not an
                    // integer; the same w and h are also passed to createVideoMessage.
                    int h = 200;
                    try {
                        h = Integer.parseInt(list.get(i).getGroupChatBody().getH());
                    } catch (Exception e) {

                    }
                    videoAttachment.setHeight(h);
                    int w = 200;
                    try {
                        w = Integer.parseInt(list.get(i).getGroupChatBody().getW());
                    } catch (Exception e) {

                    }
                    videoAttachment.setWidth(w);
                    videoAttachment.setUrl(list.get(i).getGroupChatBody().getUrl());
                    videoAttachment.setMd5(list.get(i).getGroupChatBody().getMd5());
                    videoAttachment.setExtension(list.get(i).getGroupChatBody().getExt());
                    long size = 0;
                    try {
                        size = Long.parseLong(list.get(i).getGroupChatBody().getSize());
                    } catch (Exception e) {

                    }
                    videoAttachment.setSize(size);
                    long dur = 0;
                    try {
                        dur = Long.parseLong(list.get(i).getGroupChatBody().getDur());
                    } catch (Exception e) {

                    }
                    videoAttachment.setDuration(dur);
                    videoAttachment.setDisplayName(list.get(i).getGroupChatBody().getName());
                    // Built with an empty File path; the videoAttachment set afterwards supplies
                    // the URL, size, duration and name.
                    IMMessage imMessage1 = createVideoMessage(list.get(i).getTid(), new File(""), dur, w, h, list.get(i).getGroupChatBody().getName());
                    imMessage1.setAttachment(videoAttachment);
                    saveMessage(imMessage1, list.get(i).getFromId(), list.get(i).getSendMsTime(), list.get(i).getMsgId(), isMoreLoad);
                    break;
                case "6":
                    FileAttachment fileAttachment = new FileAttachment();
                    // The file attachment takes its URL from the model's local URL field, while
                    // images and videos use the url field.
                    fileAttachment.setUrl(list.get(i).getGroupChatBody().getLocalUrl());
                    fileAttachment.setMd5(list.get(i).getGroupChatBody().getMd5());
                    fileAttachment.setExtension(list.get(i).getGroupChatBody().getExt());
                    long fileSize = 0;
                    try {
                        fileSize = Long.parseLong(list.get(i).getGroupChatBody().getSize());
                    } catch (Exception e) {

                    }
                    fileAttachment.setSize(fileSize);
                    fileAttachment.setDisplayName(list.get(i).getGroupChatBody().getName());
                    IMMessage messageFile = createFileMessage(list.get(i).getTid(), new File(""), list.get(i).getGroupChatBody().getName());
                    messageFile.setAttachment(fileAttachment);
                    saveMessage(messageFile, list.get(i).getFromId(), list.get(i).getSendMsTime(), list.get(i).getMsgId(), isMoreLoad);
                    break;
            }
        }
        //移除旧的日期标题，记住已选中的日期
        List<String> lastSelectTimes = new ArrayList<>();
        // Runs backwards, so removing index i leaves the lower indices valid. Each header is
        // removed at the same index from both lists, and the dates of headers marked selected are
        // remembered so the rebuilt headers keep their selection.
        for (int i = mLoadMessageList.size() - 1; i >= 0; i--) {
            if (mLoadMessageList.get(i).getMsgType() == MsgTypeEnum.custom) {
                if (mChatFileList.get(i).isSelect()) {
                    lastSelectTimes.add(DateTimeUtil.getDateToString(mChatFileList.get(i).getSendTime(), DateTimeUtil.DEFAULT_DATE_PATTERN));
                }
                mChatFileList.remove(i);
                mLoadMessageList.remove(i);
            }
        }
        // The loop below runs backwards and compares each message's date with the date of the
        // message after it (last). Inserting at i + 1 only shifts rows above i, so the loop index
        // stays valid. Example: dates [A, A, B] become [header A, A, A, header B, B]. At i=1 the
        // change from B inserts header B at index 2, and at i=0 header A goes to the front.
        String last = "";

        //按日期重新插入标题
        for (int i = mLoadMessageList.size() - 1; i >= 0; i--) {
            // The date comes from the sendTime that saveMessage stored in the push payload; a
            // value that is not a plain long throws NumberFormatException.
            String sendTime = DateTimeUtil.getDateToString(Long.parseLong("" + (mLoadMessageList.get(i).getPushPayload().get("sendTime"))), DateTimeUtil.DEFAULT_DATE_PATTERN);
            if (!TextUtils.isEmpty(last) && !TextUtils.isEmpty(sendTime) && (!last.equals(sendTime))) {
                ChatFileListModel tag = new ChatFileListModel();
                if (lastSelectTimes.contains(last)) {
                    tag.setSelect(true);
                }else {
                    tag.setSelect(false);
                }
                // The header model stores the time parsed back from the date string, so its
                // sendTime carries only the date.
                long stringWithDate = DateTimeUtil.getStringWithDate(last, DateTimeUtil.DEFAULT_DATE_PATTERN);
                tag.setSendTime(stringWithDate);
                mChatFileList.add(i + 1, tag);
                // createEmptyMessage receives the date string as its sessionId argument.
                mLoadMessageList.add(i + 1, createEmptyMessage(last));
            }
            // Row 0 always gets a header for its own date, so a non-empty list always starts with
            // a header.
            if (i == 0) {
                ChatFileListModel tag = new ChatFileListModel();
                if (lastSelectTimes.contains(sendTime)) {
                    tag.setSelect(true);
                }else {
                    tag.setSelect(false);
                }
                long stringWithDate = DateTimeUtil.getStringWithDate(sendTime, DateTimeUtil.DEFAULT_DATE_PATTERN);
                tag.setSendTime(stringWithDate);
                mChatFileList.add(i, tag);
                mLoadMessageList.add(i, createEmptyMessage(sendTime));
            }
            last = sendTime;
        }
    }

    /**
     * Stores the model's sendTime and msgId in the push payload so createIMMessage can read the
     * date back when grouping, and marks the message read. Every message goes to mLoadMessageList,
     * and also to mLoadMoreMessageList during load more.
     */
    private void saveMessage(IMMessage im, String fromId, String sendTime, String msgId, boolean isMoreLoad) {
        if (im != null) {
            Map<String,Object> map = new HashMap<>(1);
            map.put("isSpecial","0");
            map.put("sendTime",sendTime);
            map.put("msgId",msgId);
            im.setPushPayload(map);
            im.setStatus(MsgStatusEnum.read);
            mLoadMessageList.add(im);
            if (isMoreLoad) mLoadMoreMessageList.add(im);
        }
    }

    public void showPop(View view) {
    }

    private IMMessage createImageMessage(String sessionId, File file, String displayName) {
        return MessageBuilder.createImageMessage(sessionId, SessionTypeEnum.Team, file, displayName);
    }

    private IMMessage createVideoMessage(String sessionId, File file, long duration, int width, int height,
                                         String displayName) {
        return MessageBuilder.createVideoMessage(sessionId, SessionTypeEnum.Team, file, duration, width, height,
                displayName);
    }

    private IMMessage createFileMessage(String sessionId, File file, String displayName) {
        return MessageBuilder.createFileMessage(sessionId, SessionTypeEnum.Team, file, displayName);
    }

    /**
     * Header row: a team custom message with no attachment; callers pass the date string as
     * sessionId.
     */
    private IMMessage createEmptyMessage(String sessionId) {
        return MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.Team, null);
    }

    /**
     * Click事件监听
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_tv:
                Intent intent = new Intent();
                intent.setClass(this, ImageViewGlideActivity.class);
                // A sticky post lets ImageViewGlideActivity receive the selection after it starts
                // and registers; the list itself is not put in the intent.
                EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeans));
                intent.putExtra("position", 0);
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
                intent.putExtra("previewTag", "3");
                startActivity(intent);
                // Zero animation resources turn off the transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.base_image_2:
                // Browse-mode toggle: the icon, the bottom bar and the adapter's selection circles
                // change together.
                isSelectStates = !isSelectStates;
                if (isSelectStates) {
                    mSelectIvelectIv.setImageResource(R.drawable.ic_copy_checked);
                    mBottomRl.setVisibility(View.VISIBLE);
                    mAdapter.setChoseCircleVis(true);
                } else {
                    mSelectIvelectIv.setImageResource(R.drawable.ic_copy_uncheck);
                    mBottomRl.setVisibility(View.GONE);
                    mAdapter.setChoseCircleVis(false);
                }
                break;
            case R.id.select_copy_tv:
                mBottomRl.setVisibility(View.VISIBLE);
                mAdapter.setChoseCircleVis(true);
                break;
            case R.id.send_tv:
                // Set before leaving, so onResume on this screen resets the selection when the
                // user comes back.
                REFRESH_VIEW = true;
                Intent intentSend = new Intent();
                // Picker mode returns the selection to the caller under "attachmentBeen" and stops
                // here; the extra is null if nothing was ever selected.
                if (!"0".equals(mFileFlag)) {
                    intentSend.putExtra("attachmentBeen", mAttachmentBeans);
                    setResult(RESULT_OK, intentSend);
                    finish();
                    return;
                }
                StringBuilder builder = new StringBuilder();
                // ids is read before anything is appended, so it stays empty when there is no
                // selection.
                String ids = builder.toString();
                if (mAttachmentBeans != null) {
                    for (AttachmentBean attachmentBean : mAttachmentBeans) {
                        builder.append(attachmentBean.getId());
                        builder.append(",");
                    }
                }
                // Drops the trailing comma: ids 5 and 9 build "5,9," and become "5,9".
                if (!TextUtils.isEmpty(builder)) {
                    ids = builder.substring(0, (builder.length() - 1));
                }
                // Browse mode forwards the project context read from the intent, the selected
                // beans and their id list to MyProjectInfoActivity.
                intentSend.putExtra("projectId", mPriject);
                intentSend.putExtra("map", mMapRoles);
                intentSend.putExtra("viewType", "1");
                intentSend.putExtra("fragmentID", "1");
                intentSend.putExtra("id", mId);
                intentSend.putExtra("title", mTitle);
                intentSend.putExtra("type", "1");
                intentSend.putExtra("fromType", "2");
                intentSend.putExtra("priject", mPriject);
                intentSend.putExtra("projectName", mProjectName);
                intentSend.putExtra("isToView", true);
                intentSend.putExtra("relatedIdArr", ids);
                intentSend.putExtra("actionType", "2");
                intentSend.putExtra("currentProjectId", mPriject);
                intentSend.putExtra("attachmentBeans", mAttachmentBeans);
                intentSend.putExtra("sourceDirId", "-999");
                intentSend.setClass(AttachmentGridActivity.this, MyProjectInfoActivity.class);
                startActivity(intentSend);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter calls this with its full current selection. Preview and send are enabled only
     * when the selection is non-empty, and send is labelled with the count, using the copy string
     * in browse mode and the send string in picker mode.
     */
    @Override
    public void onChatSelectClick(List<ChatFileListModel> list) {
        if (list.size() > 0) {
            mPickerPreview.setEnabled(true);
            mPickerPreview.setTextColor(getResources().getColor(R.color.black));
            mPickerSend.setEnabled(true);
            if ("0".equals(mFileFlag)){
                mPickerSend.setText(String.format(getResources().getString(R.string.picker_image_copy_select), list.size()));
            }else {
                mPickerSend.setText(String.format(getResources().getString(R.string.picker_image_send_select), list.size()));
            }
        } else {
            mPickerPreview.setEnabled(false);
            mPickerPreview.setTextColor(getResources().getColor(R.color.dim_foreground_disabled_material_dark));
            mPickerSend.setEnabled(false);
            // With nothing selected, browse mode shows the plain send label and picker mode shows
            // done.
            if ("0".equals(mFileFlag)){
                mPickerSend.setText(R.string.picker_image_send);
            }else {
                mPickerSend.setText(R.string.done);
            }
        }
        // Rebuilt from scratch on every call, so it mirrors the latest selection list.
        mAttachmentBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ChatFileListModel temp = list.get(i);
            AttachmentBean bean = new AttachmentBean();
            bean.setFilePath(temp.getGroupChatBody().getLocalUrl());
            bean.setDisplayName(temp.getGroupChatBody().getName());
            // customFileType is 1 when ImageUtils.isImage accepts the local URL and 0 for anything
            // else.
            if (ImageUtils.isImage(temp.getGroupChatBody().getLocalUrl())) {
                bean.setCustomFileType(1);
            } else {
                bean.setCustomFileType(0);
            }
            bean.setFileSize(temp.getGroupChatBody().getSize());
            bean.setChatFile(true);
            bean.setId(temp.getGroupChatBody().getId());
            mAttachmentBeans.add(bean);
        }
    }
}
