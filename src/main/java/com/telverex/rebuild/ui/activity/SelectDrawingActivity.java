/*
 * Shows the attachments of one folder as a paged list and lets the user preview, select, upload,
 * sort, copy, move, delete and merge them; receipt folders add OCR scanning, an amount total and a
 * search drawer. onCreate reads the intent and sticky events and builds the views. Only after the
 * storage permission is granted does initData create the adapter and selection lists and fetch
 * page 1. Server calls go through attachmentBo, and onSuccess dispatches each reply on its request
 * URL to replace, extend or reset the list. The selection lives in mSelectAttachment, the rows in
 * mAttachmentBeen and the active bottom-menu action in selectedBottomMenuTitle, and clickConfirm,
 * sendAttachment and showHistoryDialog all branch on that title. Picked files, photos, videos and
 * scans come back through onActivityResult and meet in upLoadImageWithReceipt, which uploads the
 * files and then registers them with the folder.
 */
package com.telverex.rebuild.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.ess.filepicker.model.EssFile;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telverex.R;
import com.telverex.app.activity.AttachmentGridActivity;
import com.telverex.app.activity.AttachmentGridForMergerActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.activity.MainActivity;
import com.telverex.app.activity.MyProjectInfoActivity;
import com.telverex.app.activity.RemarksEditActivity;
import com.telverex.app.adapter.SelectDrawingAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.scanRecipt.RecognizeService;
import com.telverex.app.scanRecipt.ScanReceiptFileUtil;
import com.telverex.app.uikit.business.session.helper.VideoMessageHelper;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.AttachmentUtils;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ResultCode;
import com.telverex.app.utils.SharedPreferencesUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.UltimateVideoCompressor;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.Utils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.permissionUtils.PermissionUtils;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.camera.HistoryActivity;
import com.telverex.greendao.bean.WaterMarkCameraBean;
import com.telverex.model.AttachmentBean;
import com.telverex.model.AttachmentChildBean;
import com.telverex.model.AttachmentListPageBean;
import com.telverex.model.FileVersionListBean;
import com.telverex.model.MarkAttachmentBean;
import com.telverex.model.SelectFolder;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.model.eventModels.EventMarkAttachmentListBean;
import com.telverex.model.scanReceipt.DingEBean;
import com.telverex.model.scanReceipt.PlaneBean;
import com.telverex.model.scanReceipt.TaxiBean;
import com.telverex.model.scanReceipt.TrainBean;
import com.telverex.model.scanReceipt.ZengZhiBean;
import com.telverex.rebuild.bo.AttachmentBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.CopyAttachmentInfo;
import com.telverex.rebuild.dto.ProjectBaseInfo;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.fragment.MessageCenterFragment;
import com.telverex.rebuild.ui.fragment.ReceiptSearchDrawerLayoutFragment;
import com.telverex.rebuild.ui.utils.AttachmentFileUtils;
import com.telverex.rebuild.ui.utils.TextWatcherAfterChanged;
import com.telverex.rebuild.ui.utils.UiUtils;
import com.telverex.rebuild.ui.view.BottomSheet;
import com.telverex.rebuild.ui.view.CenterSheet;
import com.telverex.rebuild.ui.view.DropDownPopup;
import com.telverex.rebuild.ui.view.HistoryDialog;
import com.telverex.rebuild.ui.view.RenameAttachmentDialog;
import com.telverex.rebuild.ui.view.TitleBar;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives adapter row clicks, child-view clicks, long presses and selection callbacks, the
 * receipt search drawer's search event, and SmartRefreshLayout refresh and load-more events. Each
 * of these callbacks reads or updates the shared row list, selection list and paging fields
 * declared below.
 */
public class SelectDrawingActivity extends BaseActivity implements
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, SelectDrawingAdapter.OnSelectClickListener, BaseQuickAdapter.OnItemLongClickListener, ReceiptSearchDrawerLayoutFragment.OnSearchClickListener, OnRefreshListener, OnLoadMoreListener {

    public static final String INTENT_KEY_FOLDER_INFO = "folderInfo";
    public static final String INTENT_KEY_COPY_INFO = "copyInfo";
    public static final String INTENT_KEY_ATTACHMENT_MODE = "attachmentMode";
    /**
     * Values for INTENT_KEY_ATTACHMENT_MODE. Any mode other than MODE_NORMAL hides the more
     * button, the long-press edit menu and the history restore option. MODE_SELECT_FILE and
     * MODE_SELECT_MPP open straight into select mode, and MODE_SELECT_MPP also keeps only rows
     * whose file path has the mpp suffix.
     */
    public static final int MODE_NORMAL = 170;
    public static final int MODE_SELECT_FILE = 171;
    public static final int MODE_SELECT_MPP = 172;
    public static final int MODE_COPY_FILE = 173;
    /**
     * Optional extra holding the selection limit. Without it maxSelectSize stays 999; the value is
     * handed to the adapter and checked when history children are selected.
     */
    public static final String INTENT_KEY_SELECT_SIZE = "selectSize";
    /**
     * onActivityResult also handles the RequestCode codes 1, 2, 53, 71, 80, 83-86 and 95, so a new
     * request code must avoid all of them.
     */
    private final int REQUEST_CODE_SELECT_FROM_MARK_CAMERA = 170;
    /**
     * Request code given to PickerAlbumActivity.start; its result is turned into local attachment
     * beans and routed through upLoadImageWithReceipt.
     */
    private final int REQUEST_CODE_SELECT_FROM_PHOTO = 171;
    private final List<AttachmentBean> cameraList = new ArrayList<>();
    /**
     * Created in initVideoMessageHelper; a chosen or recorded video comes back through its
     * callback and is uploaded like any other local file.
     */
    protected VideoMessageHelper videoHelper;
    private int attachmentMode = MODE_NORMAL;
    private int maxSelectSize = 999;
    private TitleBar titleBar;
    private RecyclerView mRecyclerView;
    private TextView btnCancel;
    private TextView btnConfirm;
    private View mSelectFoot;
    private SelectDrawingAdapter mMainAdapter;
    private CopyAttachmentInfo copyInfo;
    private SelectFolder folderInfo;
    private ProjectBaseInfo projectInfo;
    /**
     * Row index whose history dialog was last opened, set in onItemChildClick. setHistoryData and
     * the history branch of EditDrawingBroadcast index mAttachmentBeen with it, so they are only
     * valid after a history dialog has been shown; the initial -2 is not a valid index.
     */
    private int mDrawingPos = -2;
    /**
     * Receipt search filters, all sent with every page request in getData and reset to empty by
     * clickCleanSearch. mSearchReceiptDisplayName is also filled by the text search bar of
     * non-receipt folders.
     */
    private String mSearchReceiptStartTimeStr = "";
    private String mSearchReceiptEndTimeStr = "";
    private String mSearchReceiptDisplayName = "";
    private String mSearchReceiptVersionName = "";
    private String mSearchReceiptVersionId = "";
    /**
     * Rows shown by the adapter. A refresh clears and refills it, a load-more appends to it, and
     * the position-based lookups in this class (previews, history, single select, sorting, bulk
     * select) index into it.
     */
    private final ArrayList<AttachmentBean> mAttachmentBeen = new ArrayList<>();
    /**
     * Collects the shots taken during one startCapture session; it is cleared when a new session
     * starts and uploaded when the capture callback reports status false.
     */
    private final List<AttachmentBean> cameraCache = new ArrayList<>();
    /**
     * Snapshot of the row order taken when drag sorting starts, so clickBottomCancel can put the
     * rows back in their earlier order.
     */
    private final List<AttachmentBean> originListForSort = new ArrayList<>();
    private android.view.View mMoreIv;
    private DrawerLayout mSelectReceiptSearchDl;
    private LinearLayout mSelectReceiptSearchMenuLL;
    private TextView mTicketAmountTv;
    private ImageView mTicketCleanSearchIv;
    /**
     * Copy-info id remembered when incoming files have the "enclosure" type; upLoadFileWithRemark
     * sends it to the server with the upload.
     */
    private String mCopyFileInfoId = "";
    private String mFromWhere;
    /**
     * Output path of the last video compression; showVideoUploadConfirm deletes this file when the
     * user declines to send it.
     */
    private String compressedFilePath;
    /**
     * Position chosen in the sort popup, as a string from "0" to "4", passed with every list
     * request.
     */
    private String mSortFlag = "0";
    private SmartRefreshLayout mRefreshLayout;
    private CheckBox cbSelect;
    /**
     * Page number for the next request. setRefreshFlag and onRefresh reset it to 1, onLoadMore
     * increments it, and pages hold mPageSize (10) rows.
     */
    private int mPageNo = 1;
    private final int mPageSize = 10;
    /**
     * Tells onSuccess whether the page just received replaces the list (true) or is appended to it
     * (false).
     */
    private boolean isRefresh = true;
    /**
     * The active bottom-menu action: "select", "copy", "move", "delete", "sorting" or "paste", or
     * "file", "photo" and "video" for uploads, and empty when none is active. sendAttachment,
     * clickConfirm and showHistoryDialog all branch on this value, so it must be set before they
     * run.
     */
    private String selectedBottomMenuTitle = "";
    /**
     * While false (during copy, move, delete and sorting), long presses on rows and history items
     * open no edit menu.
     */
    private boolean showMenuOnLongClick = true;
    /**
     * Set once the OCR access token has been obtained. Until then the scan menu item first runs
     * initOcr(false), which opens the scan choices when it succeeds.
     */
    private boolean ocrInitResult = false;
    /**
     * Set after an upload or copy succeeds. onBackPressed uses it to return to the
     * watermark-camera history or the statistics copy screen instead of only closing.
     */
    private boolean uploadSuccess = false;
    /**
     * Issues the server calls; onSuccess handles their replies by matching the request URL.
     */
    private final AttachmentBo attachmentBo = new AttachmentBo(this);
    private EditDrawingBroadcast mEditBroadcast;
    /**
     * Row of the current single selection, or -1. getData resets it, and setView points it at a
     * row whose id matches a selected bean.
     */
    private int mSelectPos = -1;
    /**
     * Checked beans that sendAttachment collects for delete, copy, move and paste; clickConfirm
     * joins their ids into the comma list it sends on.
     */
    private final List<AttachmentBean> mBeanList = new ArrayList<>();
    /**
     * The current selection of rows and history children. It is created in initData, so it stays
     * null until the storage permission has been granted.
     */
    private ArrayList<AttachmentBean> mSelectAttachment;
    private ArrayList<AttachmentChildBean> mSelectAttachmentChild;
    /**
     * Files handed in for upload, taken from a sticky EventAttachmentListBean or the
     * "attachmentBeans" extra. It is null when neither is present, and paste replaces it with
     * copyInfo.extra.
     */
    private ArrayList<AttachmentBean> mAttachmentBeans = new ArrayList<>();
    //用于附件历史版本的下拉列表
    private HistoryDialog historyDialog;
    /**
     * Position of the row whose long-press menu is open. After a delete, onSuccess removes just
     * that row when this is not -1 and reloads the whole list otherwise; history long presses and
     * bulk deletes set it to -1.
     */
    private int deleteIndex = -1;
    private RenameAttachmentDialog renameAttachmentDialog;
    /**
     * Beans that callbackAttachment places ahead of the uploaded ones in its result.
     */
    private List<AttachmentBean> selectedHistory = new ArrayList<>();
    /**
     * Base text of the confirm button, set by enterSelectMode. updateSelectBtnStatus appends the
     * count to it, and setView only refreshes the button once it has been set.
     */
    private String mUnderConfirmBtnText;
    private EditText etSearch;
    private RelativeLayout rlSearch;
    private ImageView btnClear;
    /**
     * Marked attachments shared with AttachmentMarkUtils. onParseIntent takes them from a sticky
     * EventMarkAttachmentListBean or starts with an empty list, and setView uses the checked
     * entries to restore selections.
     */
    private List<MarkAttachmentBean> mMarkAttachmentBeanList;
    /**
     * Child list of the row whose history dialog is open; setHistoryData, sortAttachment("2") and
     * EditDrawingBroadcast read it.
     */
    private List<AttachmentChildBean> mAttachmentChild;

    /**
     * Starts this screen for a folder in the given mode. Callers must pass the folder, because
     * onCreate finishes at once when that extra is absent.
     */
    public static void startActivity(Activity context, SelectFolder folderInfo, @AttachmentMode int mode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectDrawingActivity.class);
        intent.putExtra(SelectDrawingActivity.INTENT_KEY_FOLDER_INFO, folderInfo);
        intent.putExtra(SelectDrawingActivity.INTENT_KEY_ATTACHMENT_MODE, mode);
        // Callers receive this screen's results under RequestCode.DRAWING_LIST.
        context.startActivityForResult(intent, RequestCode.DRAWING_LIST);
    }

    /**
     * Same as the other startActivity plus copy info. When copy info is present, initView shows
     * the confirm and cancel footer in the "paste" state.
     */
    public static void startActivity(Activity context, SelectFolder folderInfo, @AttachmentMode int mode, CopyAttachmentInfo copyInfo) {
        Intent intent = new Intent();
        intent.setClass(context, SelectDrawingActivity.class);
        intent.putExtra(SelectDrawingActivity.INTENT_KEY_FOLDER_INFO, folderInfo);
        intent.putExtra(SelectDrawingActivity.INTENT_KEY_ATTACHMENT_MODE, mode);

        intent.putExtra(INTENT_KEY_COPY_INFO, copyInfo);
        context.startActivityForResult(intent, RequestCode.DRAWING_LIST);
    }

    /**
     * Order matters here. onParseIntent fills folderInfo, copyInfo and the mode that initView
     * reads. requestWritePermission runs initData, which creates the adapter and selection lists
     * and loads page 1, so those stay null until the permission is granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_drawing);
        // 如果这个页面没有文件夹信息 就不进行操作
        if (!getIntent().hasExtra(INTENT_KEY_FOLDER_INFO)) {
            finish();
            return;
        }
        // Read before initView, which checks the user's project roles to decide whether the more
        // button is shown.
        projectInfo = UserData.getProjectInfo();
        onParseIntent();
        initView();
        requestWritePermission();
        initVideoMessageHelper();

        // Listens for "edit_image" broadcasts that carry an edited image, so the matching selected
        // bean can point at the new local file; the receiver is unregistered in onDestroy.
        mEditBroadcast = new EditDrawingBroadcast();
        IntentFilter intentFilter = new IntentFilter("edit_image");
        // From API level 33 the receiver is registered as not exported. On older levels only
        // senders holding the app's DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION can deliver to it.
        if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(mEditBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(mEditBroadcast, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);

        // Asks for this folder's unread chat senders; the GET_UNREAD_MSG_FOR_EXCLUSIVE branch of
        // onSuccess clears their counts.
        attachmentBo.getUnreadMessageAsync(folderInfo.getId());
    }

    /**
     * Copies the intent extras and sticky events into fields; it runs before any view is built.
     */
    private void onParseIntent() {
        Intent intent = getIntent();
        folderInfo = (SelectFolder) intent.getSerializableExtra(INTENT_KEY_FOLDER_INFO);
        attachmentMode = intent.getIntExtra(INTENT_KEY_ATTACHMENT_MODE, MODE_NORMAL);
        if (intent.hasExtra(INTENT_KEY_COPY_INFO)) {
            copyInfo = (CopyAttachmentInfo) intent.getSerializableExtra(INTENT_KEY_COPY_INFO);
        }
        if (intent.hasExtra(INTENT_KEY_SELECT_SIZE)) {
            maxSelectSize = intent.getIntExtra(INTENT_KEY_SELECT_SIZE, 999);
        }

        // A sticky attachment-list event takes precedence over the "attachmentBeans" extra. It is
        // removed once read, so it is consumed only once; an empty list inside it leaves
        // mAttachmentBeans as an empty list.
        EventAttachmentListBean eventAttachmentListBean = EventBus.getDefault().getStickyEvent(EventAttachmentListBean.class);
        if (eventAttachmentListBean != null) {
            ArrayList<AttachmentBean> recipt = eventAttachmentListBean.getAttachmentBeen();
            if (recipt != null && recipt.size() != 0) {
                mAttachmentBeans.clear();
                mAttachmentBeans.addAll(recipt);
            }

            EventBus.getDefault().removeStickyEvent(eventAttachmentListBean);
        } else {
            mAttachmentBeans = (ArrayList<AttachmentBean>) getIntent().getSerializableExtra("attachmentBeans");
        }

        // The mark-list event is read but not removed here. Without it the list starts empty, so
        // the later loops over it do nothing.
        EventMarkAttachmentListBean markAttachmentList = EventBus.getDefault().getStickyEvent(EventMarkAttachmentListBean.class);
        if (markAttachmentList != null) {
            mMarkAttachmentBeanList = markAttachmentList.getAttachmentBeanList();
        } else {
            mMarkAttachmentBeanList = new ArrayList<>();
        }
        // The value "chat" makes sendAttachment return the checked beans with result code 1
        // instead of posting mark results.
        mFromWhere = intent.getStringExtra("fromWhere");
    }

    /**
     * Capture starts only when the camera permission is held or granted; a refusal does nothing.
     */
    private void requestCameraPermission() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            startCapture();
        } else {
            PermissionUtils.requestPermission(this, true, granted -> {
                if (granted) {
                    startCapture();
                }
            }, Manifest.permission.CAMERA);
        }
    }

    /**
     * The list is only ever loaded through this gate. If write permission is refused, initData
     * never runs and the adapter and selection lists stay null.
     */
    private void requestWritePermission() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initData();
        } else {
            PermissionUtils.requestPermission(this, true, granted -> {
                if (granted) {
                    initData();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Builds the title bar buttons, the receipt drawer, the footer, the refresh layout and the
     * search bar. The visibility it gives the more button is read later by showEditMenu and
     * showHistoryDialog.
     */
    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(folderInfo.getDisplayName());
        titleBar.addLeftBack().setOnClickListener(view -> onBackPressed());

        // Receipt folders search through the drawer instead, so they get no search button.
        if (!folderInfo.isReceipt()) {
            //发票附件的搜索在抽屉里 并不是来这里
            titleBar.addRightButton(R.drawable.ic_search).setOnClickListener(view -> clickSearch());
        }
        // The "sort" tag lets clickSort anchor its popup under this button through
        // getRightView("sort").
        titleBar.addRightButton(R.drawable.select_sort_flag, "sort").setOnClickListener(view -> clickSort());
        mMoreIv = titleBar.addRightButton(R.drawable.ic_more_blue);
        mMoreIv.setOnClickListener(view -> clickMore());
        // The select-all box stays hidden until copy, move or delete turns it on.
        cbSelect = titleBar.addLeftCheckBox();
        cbSelect.setVisibility(View.GONE);
        cbSelect.setOnClickListener(view -> clickMainAllSelect(cbSelect.isChecked()));

        mSelectReceiptSearchDl = findViewById(R.id.select_receipt_search_dl);
        mSelectReceiptSearchMenuLL = findViewById(R.id.search_receipt_menu_ll);
        mSelectReceiptSearchDl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//禁止右侧抽屉滑出
        View ticketLayout = findViewById(R.id.ticket_layout);
        mTicketAmountTv = findViewById(R.id.amount_tv);
        findViewById(R.id.search_iv).setOnClickListener(v -> clickReceiptSearch());
        mTicketCleanSearchIv = findViewById(R.id.clear_time_iv);
        mTicketCleanSearchIv.setOnClickListener(v -> clickCleanSearch());
        mRecyclerView = findViewById(R.id.recycler_view);
        btnCancel = findViewById(R.id.preview_tv);
        mSelectFoot = findViewById(R.id.select_foot);
        btnCancel.setOnClickListener(view -> clickBottomCancel());
        btnCancel.setEnabled(false);
        btnConfirm = findViewById(R.id.send_tv);
        btnConfirm.setOnClickListener(view -> clickConfirm());

        mRefreshLayout = findViewById(R.id.select_drawing_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // Pull-to-refresh is off; paging happens only through load-more.
        mRefreshLayout.setEnableRefresh(false);

        // Visibility of the more button. It is hidden outside MODE_NORMAL. In MODE_NORMAL a CAD
        // folder without the "scgctz" role hides it. Otherwise a folder that is not exclusive
        // hides it unless the user has "yqgsgly" or "yqgsfzr" and getIsSecondUser() is true. All
        // remaining cases show it.
        if (attachmentMode != MODE_NORMAL) {
            mMoreIv.setVisibility(View.GONE);
        }
        else {
            //更多按钮只对有相应项目角色的用户显示
            if (folderInfo.isCad() && !projectInfo.hasRoles("scgctz")) {
                mMoreIv.setVisibility(View.GONE);
            } else if (!folderInfo.isExclusive() && !((projectInfo.hasRoles("yqgsgly") || projectInfo.hasRoles("yqgsfzr")) && MessageCenterFragment.getIsSecondUser())) {
                mMoreIv.setVisibility(View.GONE);
            } else {
                mMoreIv.setVisibility(View.VISIBLE);
            }
        }
        // Called after every button has been added or hidden, so the title width reflects the
        // final button set.
        titleBar.refreshTitleWidth();
        //发票附件显示票据栏并允许打开搜索抽屉
        if (folderInfo.isReceipt()) {
            ticketLayout.setVisibility(View.VISIBLE);
            mSelectReceiptSearchDl.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            // First OCR setup with isFirst true, so success only records readiness and does not
            // open the scan menu.
            initOcr(true);
        }
        //复制图纸打开此页面屏蔽掉文件更多按钮
        if (copyInfo != null) {
            mSelectFoot.setVisibility(View.VISIBLE);
            btnCancel.setEnabled(true);
            btnConfirm.setEnabled(true);
            btnCancel.setText("取消");
            btnConfirm.setText("确认");
            mMoreIv.setVisibility(View.GONE);
            // Puts clickConfirm into its paste branch, which uploads copyInfo.extra into this
            // folder.
            selectedBottomMenuTitle = "paste";
        }

        // A local view that shadows the btnCancel field: this one closes the search bar, while the
        // field is the footer cancel button.
        TextView btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(view -> clickCancel());
        btnClear = findViewById(R.id.btnClear);
        btnClear.setOnClickListener(view -> {
            etSearch.setText("");
            Utils.requestFocusAndShowSoftInput(this, etSearch);
        });
        rlSearch = findViewById(R.id.rlSearch);
        etSearch = findViewById(R.id.etSearch);
        // The clear button shows only while the search text is non-empty.
        etSearch.addTextChangedListener(new TextWatcherAfterChanged(editable -> {
            if (TextUtils.isEmpty(editable.toString())) {
                btnClear.setVisibility(View.GONE);
            } else {
                btnClear.setVisibility(View.VISIBLE);
            }
        }));
        // Enter in the search box runs the search through clickSoftSearch.
        etSearch.setOnKeyListener((v, keyCode, event) -> clickSoftSearch(keyCode, event));
    }

    /**
     * Creates the selection lists and the adapter, wires the adapter's listeners, enters select
     * mode for the selecting modes and requests page 1.
     */
    private void initData() {
        mSelectAttachment = new ArrayList<>();
        mSelectAttachmentChild = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Receipt folders pass "4" to the adapter, the same value clickConfirm sends as fromType
        // for receipt sources.
        mMainAdapter = new SelectDrawingAdapter(null, mRecyclerView, folderInfo.isReceipt() ? "4" : "");
        // Cancel controls appear only in MODE_NORMAL, and check boxes only in the two selecting
        // modes.
        mMainAdapter.setCancel(attachmentMode == MODE_NORMAL);
        mMainAdapter.setSelect(attachmentMode == MODE_SELECT_FILE || attachmentMode == MODE_SELECT_MPP);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mMainAdapter.setIsReceiptView(folderInfo.isReceipt());
        mMainAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mMainAdapter);
        mMainAdapter.setMaxSelectSize(maxSelectSize);
        mMainAdapter.setOnItemClickListener(this);
        mMainAdapter.setOnItemChildClickListener(this);
        mMainAdapter.setOnItemLongClickListener(this);
        mMainAdapter.setSelectClickListener(this);

        // The selecting modes use "select" as the active action, so clickConfirm and
        // sendAttachment return the selection to the caller.
        if (attachmentMode == MODE_SELECT_FILE || attachmentMode == MODE_SELECT_MPP) {
            //默认进入选择图纸模式
            selectedBottomMenuTitle = "select";
            enterSelectMode("确认");
        }
        getData();
    }

    /**
     * Leaves any select or sort state, hides the footer and the select-all box, turns load-more
     * back on and reloads from page 1. It does not clear mSelectAttachment; callers that need that
     * clear it themselves.
     */
    private void resetViewAndReload() {
        mRefreshLayout.setEnableLoadMore(true);
        selectedBottomMenuTitle = "";
        showMenuOnLongClick = true;
        mSelectFoot.setVisibility(View.GONE);
        mMainAdapter.setSelect(false);
        mMainAdapter.setShowMobile(false);
        cbSelect.setVisibility(View.GONE);
        setRefreshFlag();
        getData();
    }

    /**
     * Hands the checked beans back to the caller or, for bulk actions, stores them for
     * clickConfirm. Only beans whose isChecked is true are used.
     */
    private void sendAttachment(ArrayList<AttachmentBean> data) {
        // For "chat" the checked beans go back as "checkedBos" with result code 1 and the screen
        // closes, skipping the bill-flag and mark handling below.
        if ("chat".equals(mFromWhere)) {//从聊天中选择
            ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
            for (AttachmentBean attachmentBean : data) {
                if (attachmentBean.isChecked()) {
                    attachmentBeen.add(attachmentBean);
                }
            }
            Intent intent = getIntent();
            intent.putExtra("checkedBos", attachmentBeen);
            setResult(1, intent);
            finish();
            return;
        }
        Intent intent = getIntent();
        ArrayList<AttachmentBean> fileBeans = new ArrayList<>();
        for (AttachmentBean attachmentBean : data) {
            if (attachmentBean.isChecked()) {
                // setFile is true when the path is not an image. The path is filePath, or
                // localPath when filePath is empty.
                attachmentBean.setFile(!ImageUtils.isImage(!TextUtils.isEmpty(attachmentBean.getFilePath()) ? attachmentBean.getFilePath() : attachmentBean.getLocalPath()));
                if (folderInfo.isReceipt()) {
                    attachmentBean.setBillFlag("1");
                } else {
                    attachmentBean.setBillFlag("0");
                }
                // A bean without a source file id uses its own id, so every bean returned here
                // carries one.
                if (TextUtils.isEmpty(attachmentBean.getSourceFileId())) {
                    attachmentBean.setSourceFileId(attachmentBean.getId());
                }
                fileBeans.add(attachmentBean);
            }
        }
        // For delete, copy, move and paste the beans are only stored in mBeanList and the screen
        // stays open. For "sorting" nothing is sent. Any other value, including "" and "select",
        // reports the result and finishes.
        switch (selectedBottomMenuTitle) {
            case "delete":
            case "copy":
            case "move":
            case "paste":
                mBeanList.clear();
                mBeanList.addAll(fileBeans);
                break;
            case "sorting":
                LogUtils.d(this.getClass().getSimpleName(), "编辑成功");
                break;
            default:
                if (mMarkAttachmentBeanList != null) {
                    // Walks backwards so remove(i) cannot shift beans not yet visited. A bean
                    // whose id is contained in a mark entry's id checks that entry and is dropped
                    // here, so it is reported through the mark list instead of "checkedBos". For
                    // example, beans A, B and C with a mark entry containing B's id return A and
                    // C.
                    for (int i = fileBeans.size() - 1; i > -1; i--) {
                        for (int j = 0; j < mMarkAttachmentBeanList.size(); j++) {
                            MarkAttachmentBean markAttachmentBean = mMarkAttachmentBeanList.get(j);
                            if (markAttachmentBean.getId().contains(fileBeans.get(i).getId())) {
                                markAttachmentBean.setChecked(true);
                                fileBeans.remove(i);
                                break;
                            }
                        }
                    }
                }
                // Clears the stored marks and then posts the updated mark list, so receivers see
                // only this result.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkSelectResult(mMarkAttachmentBeanList, folderInfo.isReceipt());
                intent.putExtra("checkedBos", fileBeans);
                setResult(ResultCode.MULTI_SELECT_FROM_DRAW_LIST, intent);
                finish();
                break;
        }
    }

    /**
     * With changeExisting true the rename goes to the server for that bean's id. With false the
     * dialog values are written into the bean and it is uploaded as a new file, which is how a
     * single receipt gets its name and amount before upload.
     */
    private void showRenameDialog(AttachmentBean fileBean, boolean changeExisting) {
        renameAttachmentDialog = new RenameAttachmentDialog(this);
        renameAttachmentDialog.setDialogType(folderInfo.isReceipt() ? RenameAttachmentDialog.RENAME_TYPE_AMOUNT : RenameAttachmentDialog.RENAME_TYPE_NORMAL);
        renameAttachmentDialog.setRemark(fileBean.getFileVersionName(), fileBean.getFileVersionId());
        renameAttachmentDialog.setFileName(fileBean.getDisplayName());
        // An empty amount shows as 0. Any other amount string is parsed with Float.parseFloat,
        // which throws on text that is not a number.
        renameAttachmentDialog.setAmount(TextUtils.isEmpty(fileBean.getAmount()) ? 0 : Float.parseFloat(fileBean.getAmount()));
        // Tapping the remark fetches the version list; onSuccess shows it in a picker and writes
        // the chosen version back with setRemark.
        renameAttachmentDialog.setOnRemarkClickListener(item -> attachmentBo.getFileVersionAsync(folderInfo.getId()));
        // A false status returns without any change.
        renameAttachmentDialog.setOnConfirmClickListener((status, displayName, amount, versionName, versionId) -> {
            if (!status) {
                return;
            }
            if (TextUtils.isEmpty(displayName)) {
                setToastText("文件名不可为空 ");
                return;
            }

            if (changeExisting) {
                attachmentBo.renameAttachmentAsync(projectInfo.projectId, versionId, displayName, fileBean.getId(), amount);
            } else {
                fileBean.setDisplayName(displayName);
                fileBean.setFileVersionName(versionName);
                fileBean.setFileVersionId(versionId);
                fileBean.setAmount(amount);
                // Wraps the single bean into a one-element list for uploadToAli.
                uploadToAli(Observable.just(fileBean).toList().blockingGet(), "");
            }
        });
        renameAttachmentDialog.show();
    }

    /**
     * Adds each checked child to the selection as an attachment, except the child whose id equals
     * the parent's id and, in receipt folders, children that cannot be selected.
     */
    private void addChildToSelectAttachment(List<AttachmentChildBean> childBeans, String id) {
        for (int i = 0; i < childBeans.size(); i++) {
            AttachmentChildBean attachmentChildBean = childBeans.get(i);
            if (attachmentChildBean.isChecked() && !id.equals(attachmentChildBean.getId())) {
                if (folderInfo.isReceipt() && !attachmentChildBean.isCanSelect()) {
                    continue;
                }
                mSelectAttachment.add(attachmentBo.translateChildToAttachment(attachmentChildBean));
            }
        }
    }

    /**
     * Applies one page of results. It clears unread chat counts, marks which rows may be selected,
     * restores earlier selections, replaces or appends rows, applies marks and, for receipts,
     * shows the total amount.
     */
    private void setView(AttachmentListPageBean bean) {
        // The filter skips a null fromIdList; each listed id has its P2P unread count cleared in
        // the messaging service.
        Observable.just(bean).filter(b -> b.getFromIdList() != null)
                .flatMap(b -> Observable.fromIterable(b.getFromIdList()))
                .doOnNext(s -> NIMClient.getService(MsgService.class).clearUnreadCount(s, SessionTypeEnum.P2P))
                .subscribe();

        List<AttachmentBean> data = bean.getAttList().getList();
        if (data != null) {
            // A row or child is selectable when relatedCounts is empty or "0" and, in CAD folders,
            // it was uploaded by the current user; relatedCounts "2", for example, makes it
            // unselectable in any folder. Parents are set inside flatMap and children in doOnNext.
            Observable.fromIterable(data)
                    .flatMap(b -> {
                        b.setCanSelect((TextUtils.isEmpty(b.getRelatedCounts()) || "0".equals(b.getRelatedCounts())) && (!folderInfo.isCad() || b.getUserId().equals(Preferences.getUserID())));
                        return b.getChildList() != null ? Observable.fromIterable(b.getChildList()) : Observable.empty();
                    })
                    .doOnNext(b -> b.setCanSelect((TextUtils.isEmpty(b.getRelatedCounts()) || "0".equals(b.getRelatedCounts())) && (!folderInfo.isCad() || b.getUserId().equals(Preferences.getUserID()))))
                    .subscribe();

            // Re-marks beans already in mSelectAttachment. A match on the row id checks the row,
            // sets childSelectNum to 1 and checks its first child, and break then leaves the row
            // loop. A match on a child id checks that child and the row and adds one to
            // childSelectNum, but only leaves the child loop.
            if (mSelectAttachment != null && !mSelectAttachment.isEmpty()) {
                for (AttachmentBean selectBean : mSelectAttachment) {
                    for (int i = 0; i < data.size(); i++) {
                        List<AttachmentChildBean> childBeans = data.get(i).getChildList();
                        if (selectBean.getId().equals(data.get(i).getId())) {
                            data.get(i).setChecked(true);
                            data.get(i).setSelectStatus(selectBean.getSelectStatus());
                            data.get(i).setChildSelectNum(1);
                            mSelectPos = i;
                            if (!TextUtils.isEmpty(selectBean.getLocalPath())) {
                                data.get(i).setLocalPath(selectBean.getLocalPath());
                            }
                            if (childBeans != null && !childBeans.isEmpty()) {
                                childBeans.get(0).setChecked(true);
                                childBeans.get(0).setLocalPath(selectBean.getLocalPath());
                            }
                            break;
                        } else {
                            if (childBeans != null && !childBeans.isEmpty()) {
                                for (int j = 0; j < childBeans.size(); j++) {
                                    if (selectBean.getId().equals(childBeans.get(j).getId())) {
                                        childBeans.get(j).setChecked(true);
                                        data.get(i).setChecked(true);
                                        data.get(i).setChildSelectNum(data.get(i).getChildSelectNum() + 1);
                                        if (!TextUtils.isEmpty(selectBean.getLocalPath())) {
                                            childBeans.get(j).setLocalPath(selectBean.getLocalPath());
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A refresh rebuilds mAttachmentBeen from this page; a load-more appends to it in the
            // else branch.
            if (isRefresh) {
                mAttachmentBeen.clear();
                for (AttachmentBean attachmentBean : data) {
                    attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
                    // In MODE_SELECT_MPP only rows whose file suffix is "mpp" are kept. In every
                    // other mode the whole page is added after the loop.
                    if (attachmentMode == MODE_SELECT_MPP && "mpp".equals(ToolUtils.getFileSuffix(attachmentBean.getFilePath()))) {
                        this.mAttachmentBeen.add(attachmentBean);
                    }

                    // selectStatus is SELECT_NORMAL with no children, one child, or none selected;
                    // SELECT_PART when some children are selected; SELECT_ALL when all are. With 3
                    // children and childSelectNum 2 the result is SELECT_PART; with childSelectNum
                    // 3 it is SELECT_ALL. A single-child item always gets SELECT_NORMAL here.
                    attachmentBean.setSelectStatus(attachmentBean.getChildList() != null && attachmentBean.getChildList().size() > 1 && attachmentBean.getChildSelectNum() > 0 ? (attachmentBean.getChildSelectNum() < attachmentBean.getChildList().size() ? StatusCheckBox.SELECT_PART : StatusCheckBox.SELECT_ALL) : StatusCheckBox.SELECT_NORMAL);
                    // Row check flags are cleared on refresh; the mark loop below sets them again
                    // for marked rows.
                    attachmentBean.setChecked(false);
                }
                if (attachmentMode != MODE_SELECT_MPP) {
                    this.mAttachmentBeen.addAll(data);
                }
                // setNewData receives mAttachmentBeen itself.
                mMainAdapter.setNewData(mAttachmentBeen);
            } else {
                // Applies the same suffix filter and status rule as the refresh branch to a
                // temporary list, which is then appended. Check flags are left as they are.
                List<AttachmentBean> selectAttachmentBeen = new ArrayList<>();
                for (AttachmentBean attachmentBean : data) {
                    attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
                    if (attachmentMode == MODE_SELECT_MPP && "mpp".equals(ToolUtils.getFileSuffix(attachmentBean.getFilePath()))) {
                        selectAttachmentBeen.add(attachmentBean);
                    }
                    attachmentBean.setSelectStatus(attachmentBean.getChildList() != null && attachmentBean.getChildList().size() > 1 && attachmentBean.getChildSelectNum() > 0 ? (attachmentBean.getChildSelectNum() < attachmentBean.getChildList().size() ? StatusCheckBox.SELECT_PART : StatusCheckBox.SELECT_ALL) : StatusCheckBox.SELECT_NORMAL);
                }
                if (attachmentMode != MODE_SELECT_MPP) {
                    selectAttachmentBeen.addAll(data);
                }
                mAttachmentBeen.addAll(selectAttachmentBeen);
                mMainAdapter.notifyDataSetChanged();
            }

            //根据标记列表恢复已选择的附件状态
            for (int i = 0; i < mMainAdapter.getData().size(); i++) {
                AttachmentBean fileBean = mMainAdapter.getData().get(i);
                // Rows with more than one child are matched child by child against the mark list;
                // other rows are matched on their own id. Matching here uses equals, while
                // sendAttachment uses contains.
                if (fileBean.getChildList() != null && fileBean.getChildList().size() > 1) {
                    for (int j = 0; j < fileBean.getChildList().size(); j++) {
                        AttachmentChildBean childBean = fileBean.getChildList().get(j);
                        boolean mark = false;
                        for (int k = 0; k < mMarkAttachmentBeanList.size(); k++) {
                            MarkAttachmentBean markAttachmentBean = mMarkAttachmentBeanList.get(k);
                            if (markAttachmentBean.getId().equals(childBean.getId())) {
                                if (markAttachmentBean.isChecked()) {
                                    mark = true;
                                }
                            }
                        }

                        if (mark) {
                            // formatSelectStatus recomputes the row's status from the marks; then
                            // the row and the child are checked and the child is added to the
                            // selection.
                            AttachmentMarkUtils.formatSelectStatus(fileBean, mMarkAttachmentBeanList);
                            fileBean.setChecked(true);
                            childBean.setChecked(true);
                            mSelectAttachment.add(attachmentBo.translateChildToAttachment(childBean));
                        }
                    }
                } else {
                    boolean mark = false;
                    for (int j = 0; j < mMarkAttachmentBeanList.size(); j++) {
                        MarkAttachmentBean markAttachmentBean = mMarkAttachmentBeanList.get(j);
                        if (markAttachmentBean.getId().equals(fileBean.getId())) {
                            if (markAttachmentBean.isChecked()) {
                                mark = true;
                            }
                        }
                    }

                    // A marked single row becomes fully selected with childSelectNum 1 and is
                    // added to the selection.
                    if (mark) {
                        fileBean.setChecked(true);
                        fileBean.setChildSelectNum(1);
                        fileBean.setSelectStatus(StatusCheckBox.SELECT_ALL);
                        mSelectAttachment.add(fileBean);
                    }
                }
            }

            mMainAdapter.notifyDataSetChanged();
            // Runs only after enterSelectMode has set the button text, so the button is not
            // changed outside select mode.
            if (!TextUtils.isEmpty(mUnderConfirmBtnText)) {
                updateSelectBtnStatus();
            }
        }

        //发票附件显示总金额
        if (folderInfo.isReceipt()) {
            String money = "";
            try {
                // The sum is rounded to two decimals by NumberFormatUtils.roundString and followed
                // by "元". An empty or unparsable sum leaves only "∑" on the label.
                if (!TextUtils.isEmpty(bean.getSumAmount()))
                    money = NumberFormatUtils.roundString(Double.parseDouble(bean.getSumAmount()), 2) + "元";
            } catch (Exception e) {
            }
            mTicketAmountTv.setText("∑" + money);
        }
    }

    /**
     * Finishes a first-page request. No more data is reported when the page has fewer than
     * mPageSize rows or when the total count equals the rows returned. With countX "10" and 10
     * rows there is nothing more to load; with "25" and 10 rows load-more stays on. If reading
     * countX throws, the count stays "0".
     */
    private void setRefreshView(AttachmentListPageBean bean) {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setNoMoreData(false);
        String count = "0";
        try {
            count = bean.getAttList().getCountX();
        } catch (Exception ignore) {
        }
        if (bean.getAttList().getList().size() < mPageSize ||
                (int) Double.parseDouble(count) == bean.getAttList().getList().size()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }
        setView(bean);
    }

    /**
     * Finishes a load-more request. The total is compared with the rows already in the adapter
     * plus this page, counted before setView appends them. For example, 20 shown plus 5 new
     * against a total of 25 ends paging.
     */
    private void setLoadMoreView(AttachmentListPageBean bean) {
        int count = 0;
        try {
            count = (int) Float.parseFloat(bean.getAttList().getCountX());
        } catch (Exception ignore) {
        }
        if (bean.getAttList().getList().size() < mPageSize ||
                count == (mMainAdapter.getItemCount() + bean.getAttList().getList().size())) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }
        setView(bean);
    }

    /**
     * 以当前文件夹和搜索条件重新创建发票搜索页
     */
    private void openSearchFragment() {
        ReceiptSearchDrawerLayoutFragment searchDrawerLayoutFragment = new ReceiptSearchDrawerLayoutFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fileDirId", folderInfo.getId());
        bundle.putBoolean("isFirstOpen", true);
        bundle.putString("name", mSearchReceiptDisplayName);
        bundle.putString("remarks", mSearchReceiptVersionName);
        bundle.putString("remarksId", mSearchReceiptVersionId);
        // Dates are passed only as a pair; if either one is empty, neither is sent.
        if (!TextUtils.isEmpty(mSearchReceiptStartTimeStr) && !TextUtils.isEmpty(mSearchReceiptEndTimeStr)) {
            bundle.putString("startDate", mSearchReceiptStartTimeStr);
            bundle.putString("endDate", mSearchReceiptEndTimeStr);
        }
        searchDrawerLayoutFragment.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.search_receipt_menu_ll, searchDrawerLayoutFragment)
                .addToBackStack(null)
                .commit();
        // setListener on this instance routes OnSearchClick back to this activity.
        searchDrawerLayoutFragment.setListener(this);
    }

    /**
     * Asks before sending a compressed video. The size is shown in MB above 1 MB and in KB
     * otherwise, using whole kilobytes. 3,145,728 bytes is 3072 KB, or 3.0 MB, and uses the MB
     * string; 512,000 bytes is 500 KB and uses the KB string. A missing file gives an empty
     * message. Confirm passes the path to videoHelper; cancel deletes the compressed file.
     */
    private void showVideoUploadConfirm(String path) {
        File file = new File(path);
        String message = "";
        if (file.exists()) {
            int size = (int) file.length() / 1024;// Byte转换为KB
            float sizeInMb = size / 1024f;
            message += (sizeInMb > 1 ? getString(R.string.capture_video_size_in_mb, sizeInMb) : getString(R.string.capture_video_size_in_kb, size));
            message += getString(R.string.is_send_video);
        }

        showTipsDialog(message, () -> videoHelper.onGetLocalVideoResultStr(path), () -> {
            if (compressedFilePath != null) {
                File compressedFile = new File(compressedFilePath);
                if (compressedFile.exists()) {
                    compressedFile.delete();
                }
            }
        });
    }

    /**
     * Works only in MODE_NORMAL and, in receipt folders, only for selectable rows. Rename, merge
     * and delete appear only while the more button is visible and the file is not CAD or belongs
     * to the current user; share, download and open-with are always offered. Delete, when present,
     * is last and highlighted: six items highlight index 5, and three items highlight none (-1).
     */
    private void showEditMenu(AttachmentBean bean) {
        if (attachmentMode != MODE_NORMAL) {
            return;
        }
        // 选择发票来源并且当前的发票数据不可选于是直接跳出
        if (folderInfo.isReceipt() && !bean.isCanSelect()) {
            return;
        }
        // 更多按钮可见时可以对非cad文件或自己创建的cad文件进行重命名等操作
        boolean enabled = mMoreIv.getVisibility() == View.VISIBLE && (!folderInfo.isCad() || bean.getUserId().equals(Preferences.getUserID()));
        List<String> menus = new ArrayList<>();
        if (enabled) {
            menus.add("重命名");
            menus.add("归并");
        }
        menus.add("分享");
        menus.add("下载");
        menus.add("其他应用打开");
        if (enabled) {
            menus.add("删除");
        }
        new CenterSheet(this).setTitle("操作")
                .setItem(menus)
                .setHighlight(menus.contains("删除") ? menus.size() - 1 : -1)
                .setItemHighlightTextColor(getResources().getColor(R.color.task_default_red))
                .setOnItemClickListener((position, bean1) -> {
                    switch (bean1.getTitle()) {
                        case "重命名":
                            showRenameDialog(bean, true);
                            break;
                        case "归并":
                            // Opens the merge screen with this bean, the mode flag, and the
                            // folder's type and id.
                            AttachmentGridForMergerActivity.start(this, bean, attachmentMode == MODE_NORMAL, folderInfo.getType(), folderInfo.getId(), folderInfo.isReceipt() ? "26" : "");
                            break;
                        case "分享":
                            AttachmentFileUtils.shareAttachment(this, bean);
                            break;
                        case "下载":
                            // A successful download toasts the bean's local path.
                            AttachmentFileUtils.downLoadAttachment(this, bean, result -> setToastText("文件下载成功!保存路径为: " + bean.getLocalPath()));
                            break;
                        case "其他应用打开":
                            AttachmentFileUtils.openAttachment(this, bean);
                            break;
                        case "删除":
                            // deleteIndex was set by the long press, so a successful delete
                            // removes just that row. When the menu comes from the history dialog
                            // it is -1 and the list reloads.
                            requestDelete(bean.getId());
                            break;
                    }
                }).show();
    }

    /**
     * Chooses the upload route for files handed in from elsewhere. With none, copyInfo is sent to
     * moveAttachmentAsync. Otherwise the first bean's intentFileType decides for the whole list.
     * "enclosure" remembers its copy-info id and uploads as "enclosure", and "saveBaseInfo" copies
     * basic info on the server. The rest upload as "fromCommunication" when uploadFilePath is
     * empty, or as "" when it is set.
     */
    private void upLoadNormalFileAfterRename() {
        if (mAttachmentBeans == null || mAttachmentBeans.size() == 0) {
            attachmentBo.moveAttachmentAsync(copyInfo);
            return;
        }

        if ("enclosure".equals(mAttachmentBeans.get(0).getIntentFileType())) {
            mCopyFileInfoId = mAttachmentBeans.get(0).getCopyInfoId();
            uploadToAli(mAttachmentBeans, "enclosure");
        } else if ("saveBaseInfo".equals(mAttachmentBeans.get(0).getIntentFileType())) {
            attachmentBo.copyBasicInfoToFolderAsync(projectInfo.projectId, mAttachmentBeans.get(0).getSaveInfoId(), folderInfo.getId());
        } else if (TextUtils.isEmpty(mAttachmentBeans.get(0).getUploadFilePath())) {
            uploadToAli(mAttachmentBeans, "fromCommunication");
        } else if (!TextUtils.isEmpty(mAttachmentBeans.get(0).getUploadFilePath())) {
            uploadToAli(mAttachmentBeans, "");
        }
    }

    /**
     * With 3 of 12 rows selected and base text "复制到", the button reads "复制到(3/12)" and is enabled;
     * with none selected it shows the bare text and is disabled. Cancel is always enabled.
     */
    private void updateSelectBtnStatus() {
        int size = mSelectAttachment.size();
        if (size > 0) {
            btnConfirm.setEnabled(true);
            btnConfirm.setText(mUnderConfirmBtnText + "(" + size + "/" + mMainAdapter.getAllAttachmentCount() + ")");
        } else {
            btnConfirm.setEnabled(false);
            btnConfirm.setText(mUnderConfirmBtnText);
        }
        btnCancel.setEnabled(true);
        btnCancel.setText("取消");
    }

    /**
     * The list goes to the preview as a sticky EventAttachmentListBean rather than as an extra.
     * Tag "1" marks a list preview and "2" a history preview, and EditDrawingBroadcast reads the
     * tag back to choose which list to update.
     */
    private void showImagePreview(ArrayList<AttachmentBean> data, int pos, String tag) {
        Intent intent = new Intent();
        intent.setClass(SelectDrawingActivity.this, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(data));
        intent.putExtra("position", pos);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        intent.putExtra("isSingle", false);
        intent.putExtra("previewTag", tag);
        intent.putExtra("isReceipt", folderInfo.isReceipt());
        startActivity(intent);
    }

    /**
     * Uploads the files first, and nothing is registered if that fails. Receipt folders and the
     * "enclosure" and "saveBaseInfo" types continue in upLoadFileWithRemark; everything else is
     * registered with uploadImageAsync. An empty or null list returns at once.
     */
    private void uploadToAli(List<AttachmentBean> attachmentBeans, String fromType) {
        if (attachmentBeans == null || attachmentBeans.size() == 0) {
            return;
        }
        AttachmentFileUtils.uploadAttachment(this, attachmentBeans, true, success -> {
            if (success) {
                boolean receiptView = folderInfo.isReceipt();
                if (receiptView || "enclosure".equals(fromType) || "saveBaseInfo".equals(fromType)) {
                    upLoadFileWithRemark(attachmentBeans, fromType);
                } else {
                    // Joins the beans' paths, sizes and names into three comma lists. Beans (p1,
                    // s1, n1) and (p2, s2, n2) give {"p1,p2", "s1,s2", "n1,n2"}. scan reuses the
                    // first array, and the default applies only to an empty stream.
                    String[] params = Observable.fromIterable(attachmentBeans)
                            .map(s -> new String[]{s.getFilePath(), s.getFileSize(), s.getDisplayName()})
                            .scan((s0, s1) -> {
                                s0[0] = s0[0] + "," + s1[0];
                                s0[1] = s0[1] + "," + s1[1];
                                s0[2] = s0[2] + "," + s1[2];
                                return s0;
                            }).lastElement().blockingGet(new String[]{"", "", ""});
                    attachmentBo.uploadImageAsync(projectInfo.projectId, folderInfo.getId(), params);
                }
            } else {
                setToastText("上传失败");
            }
        });
    }

    /**
     * Sends uploaded files together with their remark data. If the first bean is a statistics
     * placeholder, it is removed from the caller's list,
     * AttachmentUtils.removeStatisticsFormatThings runs on the rest, and mCopyFileInfoId is sent
     * as the copy id. If it is a saved basic-info bean, only the server copy runs.
     */
    private void upLoadFileWithRemark(List<AttachmentBean> attachmentBeans, String fromType) {
        String copyId = "";
        if (attachmentBeans != null && attachmentBeans.size() > 0) {
            AttachmentBean attachmentBean = attachmentBeans.get(0);
            if (attachmentBean.isStatisticsFaker()) {
                copyId = mCopyFileInfoId;
                attachmentBeans.remove(0);
                AttachmentUtils.removeStatisticsFormatThings(attachmentBeans);
            } else if (attachmentBean.isSaveBaseInfo()) {
                attachmentBo.copyBasicInfoToFolderAsync(projectInfo.projectId, "", folderInfo.getId());
                return;
            }
        }
        attachmentBo.uploadAttachmentAsync(projectInfo.projectId, mCopyFileInfoId, folderInfo.getId(), fromType,
                AttachmentUtils.formatUploadFiles(attachmentBeans != null ? attachmentBeans : new ArrayList<>()), copyId);
    }

    /**
     * 根据历史版本弹窗中的勾选结果更新已选列表和当前项的选择状态
     */
    private void setHistoryData() {
        // For each history child, any selection entry with its id is removed first and added back
        // only if the child is checked, so each confirm rebuilds this row's entries from the
        // dialog. Child 0 is represented by the row bean itself and the others by translated child
        // beans.
        int selectCount = 0;
        for (int i = 0; i < mAttachmentChild.size(); i++) {
            AttachmentChildBean historyBean = mAttachmentChild.get(i);
            AttachmentBean fileBean = attachmentBo.translateChildToAttachment(historyBean);
            Iterator<AttachmentBean> iterator = mSelectAttachment.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId().equals(historyBean.getId())) {
                    iterator.remove();
                }
            }
            if (historyBean.isChecked()) {
                if (i == 0) {
                    mSelectAttachment.add(mAttachmentBeen.get(mDrawingPos));
                } else {
                    mSelectAttachment.add(fileBean);
                }
                selectCount += 1;
            }
        }
        // The row state follows how many children are checked. For 4 children with 2 checked,
        // selectStatus becomes SELECT_PART and childSelectNum 2; with 0 checked the row is
        // unchecked.
        if (selectCount == 0) {
            mAttachmentBeen.get(mDrawingPos).setChecked(false);
            mAttachmentBeen.get(mDrawingPos).setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        } else if (selectCount == mAttachmentChild.size()) {
            mAttachmentBeen.get(mDrawingPos).setChecked(true);
            mAttachmentBeen.get(mDrawingPos).setSelectStatus(StatusCheckBox.SELECT_ALL);
        } else {
            mAttachmentBeen.get(mDrawingPos).setChecked(true);
            mAttachmentBeen.get(mDrawingPos).setSelectStatus(StatusCheckBox.SELECT_PART);
        }
        mAttachmentBeen.get(mDrawingPos).setChildSelectNum(selectCount);
        mMainAdapter.notifyItemChanged(mDrawingPos);
        updateSelectBtnStatus();
    }

    /**
     * Marks the next reply as a first page that replaces the list.
     */
    private void setRefreshFlag() {
        isRefresh = true;
        mPageNo = 1;
    }

    /**
     * The id may be a single id or a comma list from clickConfirm. The request is sent only after
     * the user confirms.
     */
    private void requestDelete(String id) {
        showTipsDialog("此文件被删除后将无法恢复，确认执行此操作？", new OnDialogCallback() {
            @Override
            public void onConfirm() {
                attachmentBo.deleteAttachmentAsync(projectInfo.projectId, id, folderInfo.getId());
            }
        });
    }

    /**
     * Type "1" sends the ids of all rows in their current, possibly dragged, order; any other type
     * sends the children of the open history row. Ids are comma-joined, for example "a,b,c", and
     * an empty list sends "".
     */
    private void sortAttachment(String type) {
        String ids = "1".equals(type) ? Observable.fromIterable(mAttachmentBeen).map(AttachmentBean::getId).scan((s0, s1) -> s0 + "," + s1).lastElement().blockingGet("") :
                Observable.fromIterable(mAttachmentChild).map(AttachmentChildBean::getId).scan((s0, s1) -> s0 + "," + s1).lastElement().blockingGet("");
        attachmentBo.sortAttachmentAsync(type, ids, folderInfo.getId());
    }

    private void showHistoryDialog(AttachmentBean fileBean) {
        int action = HistoryDialog.ACTION_NONE;
        // The dialog action follows the active bottom menu; ACTION_NONE is used when none matches.
        if ("sorting".equals(selectedBottomMenuTitle)) {//对子项 进行排序
            action = HistoryDialog.ACTION_SORT;
        } else if ("move".equals(selectedBottomMenuTitle)) {
            action = 171;
        } else if ("copy".equals(selectedBottomMenuTitle)) {
            action = 173;
        } else if ("delete".equals(selectedBottomMenuTitle)) {
            action = HistoryDialog.ACTION_DELETE;
        } else if ("select".equals(selectedBottomMenuTitle)) {//标准的选项历史操作
            action = HistoryDialog.ACTION_SELECT;
        }
        historyDialog = new HistoryDialog(this);
        historyDialog.setIsReceipt(folderInfo.isReceipt());
        // Kept in a field because setHistoryData, sortAttachment("2") and the edit broadcast read
        // the open row's children later.
        mAttachmentChild = fileBean.getChildList();
        historyDialog.setData(mAttachmentChild);
        historyDialog.setDialogAction(action);
        historyDialog.setOnConfirmListener((status, action1, data) -> {
            if (!status) {
                return;
            }
            // ACTION_SORT and ACTION_SELECT are the actions set above; ACTION_RESTORE is only
            // reported back by the dialog.
            if (action1 == HistoryDialog.ACTION_SORT) {
                sortAttachment("2");
            } else if (action1 == HistoryDialog.ACTION_RESTORE) {
                String ids = Observable.fromIterable(data).filter(AttachmentChildBean::isChecked)
                        .map(AttachmentChildBean::getId)
                        .scan((s0, s1) -> s0 + "," + s1).lastElement().blockingGet("");
                attachmentBo.cancelMergeAsync(ids, folderInfo.getId());
            } else if (action1 == HistoryDialog.ACTION_SELECT) {
                // Counts the checked children and rejects the confirm if they would push the
                // selection past maxSelectSize. With a limit of 9, 7 already selected and 3
                // checked, 10 exceeds 9, so the toast shows and nothing changes.
                int size = Observable.fromIterable(data).filter(AttachmentChildBean::isChecked).toList().blockingGet().size();
                if (maxSelectSize < (mSelectAttachment.size() + size)) {
                    setToastText("最多选择" + maxSelectSize + "张!");
                } else {
                    setHistoryData();
                }
            } else {
                // Delete, move, copy and no action all update the selection the same way, and then
                // the select-all box is refreshed.
                setHistoryData();
                refreshAllSelectCheckBox();
            }
        });
        // Tapping a child previews all of the row's children with tag "2".
        historyDialog.setOnItemClickListener((item, position) -> {
            List<AttachmentBean> attachmentBeans = attachmentBo.translateChildToAttachment(fileBean.getChildList());
            showImagePreview(new ArrayList<>(attachmentBeans), position, "2");
        });
        historyDialog.setOnItemLongClickListener((item, position) -> {
            if (!showMenuOnLongClick) {
                return;
            }
            if (attachmentMode != MODE_NORMAL) {
                return;
            }
            // -1 makes a delete from this menu reload the whole list instead of removing one row.
            deleteIndex = -1;
            showEditMenu(attachmentBo.translateChildToAttachment(item));
        });
        // Restore is offered only in MODE_NORMAL with the more button visible.
        if (attachmentMode != MODE_NORMAL || mMoreIv.getVisibility() == View.GONE) {
            historyDialog.setRestoreVisible(false);
        }
        historyDialog.show();
    }

    /**
     * Requests page mPageNo with the current sort flag and filters. mSelectPos is reset because
     * setView recomputes it from the new rows.
     */
    private void getData() {
        mSelectPos = -1;
        String IsShowRelated = attachmentMode == MODE_NORMAL ? "1" : "";
        String type = "11".equals(folderInfo.getType()) ? "2" : folderInfo.getType();
        attachmentBo.getAttachmentAsync(
                type,
                mSortFlag,
                folderInfo.getId(),
                IsShowRelated,
                mSearchReceiptStartTimeStr,
                mSearchReceiptEndTimeStr,
                mSearchReceiptDisplayName,
                mSearchReceiptVersionId,
                mPageNo,
                mPageSize);
    }

    /**
     * Shows the footer with check boxes and starts from an empty selection. Earlier row and child
     * checks are cleared, and the confirm button stays disabled until updateSelectBtnStatus sees a
     * selection.
     */
    private void enterSelectMode(String btnTxt) {
        mSelectFoot.setVisibility(View.VISIBLE);
        mMainAdapter.setShowMobile(false);
        mMainAdapter.setSelect(true);
        mMainAdapter.setIsCADDrawing(folderInfo.isCad());
        // 避免从上一步操作带过来的已选择的文件
        if (mSelectAttachment.size() > 0) {
            cleanSelectedList();
        }
        if (mSelectAttachmentChild.size() > 0) {
            for (AttachmentChildBean bean : mSelectAttachmentChild) {
                if (bean.isChecked()) {
                    bean.setChecked(false);
                }
            }
        }
        mMainAdapter.notifyDataSetChanged();
        mSelectAttachmentChild.clear();
        mSelectAttachment.clear();
        btnCancel.setEnabled(true);
        btnCancel.setText("取消");
        btnConfirm.setEnabled(false);
        btnConfirm.setText(btnTxt);
        mUnderConfirmBtnText = btnTxt;
    }

    /**
     * Turns load-more off while rows are dragged and saves the current order in originListForSort.
     * Dragging uses the adapter's R.id.select_mobile_iv handle; confirming sends
     * sortAttachment("1"), and cancelling restores the saved order.
     */
    private void startDragForSorting() {
        mRefreshLayout.setEnableLoadMore(false);
        originListForSort.clear();
        originListForSort.addAll(mAttachmentBeen);
        selectedBottomMenuTitle = "sorting";
        showMenuOnLongClick = false;
        mSelectFoot.setVisibility(View.VISIBLE);
        mMainAdapter.setShowMobile(true);
        mMainAdapter.setSelect(false);
        cbSelect.setVisibility(View.GONE);
        btnCancel.setEnabled(true);
        btnCancel.setText("取消");
        btnConfirm.setEnabled(true);
        btnConfirm.setText("确认");
        if (mSelectAttachment.size() > 0) {
            cleanSelectedList();
        }
        mMainAdapter.notifyDataSetChanged();

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemDragAndSwipeCallback(mMainAdapter));
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        mMainAdapter.enableDragItem(itemTouchHelper, R.id.select_mobile_iv, false);
    }

    /**
     * Routes newly picked local files. In receipt folders several files upload directly and a
     * single file goes through the rename dialog. Otherwise "upload" goes to
     * upLoadNormalFileAfterRename, and a non-empty list uploads directly. With an empty list
     * mAttachmentBeans decides: one item opens the rename dialog, none does nothing, and more than
     * one, or null, goes to upLoadNormalFileAfterRename.
     */
    private void upLoadImageWithReceipt(List<AttachmentBean> attachmentBeans, String type) {
        if (folderInfo.isReceipt() && attachmentBeans != null && attachmentBeans.size() > 0) {
            //单张发票先填写名称和金额再上传
            if (attachmentBeans.size() > 1) {
                uploadToAli(attachmentBeans, "");
            } else {
                showRenameDialog(attachmentBeans.get(0), false);
            }
        } else if ("upload".equals(type)) {
            upLoadNormalFileAfterRename();
        } else if (attachmentBeans != null && attachmentBeans.size() > 0) {
            uploadToAli(attachmentBeans, "");
        } else if (mAttachmentBeans != null && mAttachmentBeans.size() <= 1) {
            if (mAttachmentBeans.size() == 1) {
                showRenameDialog(mAttachmentBeans.get(0), false);
            }
        } else {
            upLoadNormalFileAfterRename();
        }
    }

    /**
     * After the rows are reset, mSelectAttachment is cleared as well so the list and the selection
     * agree.
     */
    private void cleanSelectedList() {
        // Only rows with a selectStatus other than SELECT_NORMAL are reset, together with their
        // children.
        Observable.fromIterable(mAttachmentBeen).filter(b -> b.getSelectStatus() != StatusCheckBox.SELECT_NORMAL).doOnNext(b -> {
            b.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
            b.setChildSelectNum(0);
            b.setChecked(false);
            Observable.just(b).filter(AttachmentBean::isHaveChildList)
                    .flatMap(s -> Observable.fromIterable(s.getChildList()))
                    .doOnNext(child -> child.setChecked(false)).subscribe();
        }).subscribe();
        mMainAdapter.notifyDataSetChanged();
        mSelectAttachment.clear();
    }

    /**
     * Dispatches each reply on its request URL. When UiUtils.noticeAboutRequest returns false, the
     * reply is not handled at all.
     */
    @Override
    public void onSuccess(IRequest request, IResponse<?> response) {
        if (!UiUtils.noticeAboutRequest(this, response)) {
            return;
        }

        String url = request.getUrl();
        if (Urls.UPLOAD_IMAGES_FOR_MARK.equals(url)) {
            setToastText("上传成功");
            uploadSuccess = true;
            resetViewAndReload();
        } else if (Urls.COPY_BASIC_INFO_TO_FOLDER.equals(url)) {
            // The incoming-files sticky event, if any, is removed here.
            EventAttachmentListBean recipt = EventBus.getDefault().getStickyEvent(EventAttachmentListBean.class);
            if (recipt != null) {
                EventBus.getDefault().removeStickyEvent(recipt);
            }
            // Requires MyProjectInfoActivity.instance to be non-null.
            MyProjectInfoActivity.instance.finish();
            setToastText("存档成功");

            resetViewAndReload();
        } else if (Urls.CANCEL_MERGE.equals(url)) {
            setToastText("还原成功!");
            resetViewAndReload();
        } else if (Urls.SELECT_DRAWINGS_PAGE.equals(url)) {
            AttachmentListPageBean attachmentListPageBean = (AttachmentListPageBean) response.data;
            // isRefresh, set when the request was made, picks replace or append.
            if (isRefresh) {
                setRefreshView(attachmentListPageBean);
            } else {
                setLoadMoreView(attachmentListPageBean);
            }
            mMainAdapter.notifyDataSetChanged();
            // After the rows change, children whose ids are selected are checked again and the
            // select-all box is updated.
            reloadSelectedList();
            refreshAllSelectCheckBox();
        } else if (Urls.DELETE_ATTACHMENT.equals(url)) {
            setToastText("删除成功");
            // A single delete from the long-press menu removes its row in place; a bulk or history
            // delete reloads the list and clears the selection.
            if (deleteIndex != -1) {
                mMainAdapter.updateData(deleteIndex);
                deleteIndex = -1;
            } else {
                resetViewAndReload();
                mSelectAttachment.clear();
            }
        } else if (Urls.RESORT_ATTACHMENT.equals(url)) {
            resetViewAndReload();
        } else if (Urls.UPLOAD_IMAGES.equals(url)) {
            // When the first incoming bean has no uploadFilePath, VIS is set false and every
            // activity in AttachmentGridActivity.mActivityArrayList is finished. Otherwise the
            // activities in MainActivity.uploadFileActivities are finished and the "MainActivity"
            // preference is emptied.
            if (mAttachmentBeans != null && mAttachmentBeans.size() > 0) {
                if (TextUtils.isEmpty(mAttachmentBeans.get(0).getUploadFilePath())) {
                    AttachmentGridActivity.VIS = false;
                    if (AttachmentGridActivity.mActivityArrayList != null) {
                        for (Activity activity : AttachmentGridActivity.mActivityArrayList) {
                            activity.finish();
                        }
                    }
                } else {
                    if (MainActivity.uploadFileActivities != null) {
                        for (Activity activity : MainActivity.uploadFileActivities) {
                            activity.finish();
                        }
                    }
                    SharedPreferencesUtils.getInstance().putString("MainActivity", "");
                }
            }
            setToastText("上传成功");
            resetViewAndReload();
        } else if (Urls.UPLOAD_ATTACHMENT.equals(url)) {
            if (mAttachmentBeen != null && mAttachmentBeen.size() > 0) {
                if (mAttachmentBeen.get(0).isStatisticsFaker()) {
                    EventAttachmentListBean recipt = EventBus.getDefault().getStickyEvent(EventAttachmentListBean.class);
                    if (recipt != null) {
                        EventBus.getDefault().removeStickyEvent(recipt);
                    }
                }
            }
            sendBroadcast(new Intent("com.telverex.CopyBaseInfoFileFinishBroadcastReceiver"));
            uploadSuccess = true;
            // copyInfo.sourceDir 为 -999 时是统计文件复制过来的
            if (copyInfo != null && "-999".equals(copyInfo.sourceDir)) {
                setToastText("复制成功");
            } else {
                setToastText("上传成功");
            }
            resetViewAndReload();
        } else if (Urls.MOVE_ATTACHMENT.equals(url)) {
            // Requires copyInfo; copy or move only decides the toast. Writing "2" to "fragmentID"
            // makes the next onResume clear the selection and reload once more.
            if (copyInfo.copy) {
                setToastText("复制成功");
            } else {
                setToastText("移动成功");
            }
            mBeanList.clear();
            SharedPreferencesUtils.getInstance().putString("fragmentID", "2");
            resetViewAndReload();
        } else if (Urls.GET_UNREAD_MSG_FOR_EXCLUSIVE.equals(url)) {
            // The reply is a JSON string; every id in its fromIdList has its P2P unread count
            // cleared.
            JSONObject data = JSONObject.parseObject((String) response.data);
            JSONArray fromIdList = data.getJSONArray("fromIdList");
            for (int i = 0; i < fromIdList.size(); i++) {
                NIMClient.getService(MsgService.class).clearUnreadCount(fromIdList.get(i).toString(), SessionTypeEnum.P2P);
            }
        } else if (Urls.ATTACHMENT_RENAME.equals(url)) {
            setToastText("修改成功");
            resetViewAndReload();
            if (historyDialog != null && historyDialog.isShowing()) {
                historyDialog.dismiss();
            }
        } else if (Urls.SHOW_FILE_VERSION_LIST.equals(url)) {
            FileVersionListBean bean = (FileVersionListBean) response.data;
            List<FileVersionListBean.VersionListBean> versionListBeans = bean.getVersionList();
            if (versionListBeans == null) {
                return;
            }
            List<String> names = Observable.fromIterable(versionListBeans).map(FileVersionListBean.VersionListBean::getName).toList().blockingGet();
            // An empty version list still gives the picker one blank entry; the pick callback then
            // skips setRemark because versionListBeans is empty.
            if (names.size() == 0) {
                names.add("");
            }

            // The top button opens the remark editor for this folder and project. It is attached
            // only when the folder has no parent id.
            OptionsPickerView.OnClickTopBtnListener topBtnListener = tag -> {
                if ("right1".equals(tag)) {
                    Intent intent = new Intent(SelectDrawingActivity.this, RemarksEditActivity.class);
                    intent.putExtra("dirId", folderInfo.getId());
                    intent.putExtra("projectId", projectInfo.projectId);
                    startActivity(intent);
                }
            };

            // The name and id of the picked version go into the open rename dialog.
            OptionsPickerView pickerView = new OptionsPickerView.Builder(this, (options1, options2, options3, view) -> {
                if (renameAttachmentDialog != null && versionListBeans.size() != 0) {
                    renameAttachmentDialog.setRemark(versionListBeans.get(options1).getName(), versionListBeans.get(options1).getId());
                }
            }).setOnTopClickListener(!TextUtils.isEmpty(folderInfo.getParentId()) ? null : topBtnListener).isDialog(true).setDialogGravity(Gravity.BOTTOM).build();
            pickerView.setPicker(names);
            pickerView.showDialog();
        }
    }

    /**
     * Ends the load-more state after every request, whatever its outcome. mRefreshLayout is null
     * only when onCreate finished before initView.
     */
    @Override
    public void onFinish(IRequest request) {
        super.onFinish(request);
        if (mRefreshLayout != null) {
            mRefreshLayout.finishLoadMore(false);
        }
    }

    /**
     * Version-list requests skip the base onStart, so the base class's start-of-request handling
     * does not run for them.
     */
    @Override
    public void onStart(IRequest request) {
        if (Urls.SHOW_FILE_VERSION_LIST.equals(request.getUrl())) {
            return;
        }
        super.onStart(request);
    }

    /**
     * Pull refresh, when enabled, reloads page 1.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        isRefresh = true;
        mPageNo = 1;
        getData();
    }

    /**
     * Loads the next page, which onSuccess appends because isRefresh is false.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        isRefresh = false;
        mPageNo += 1;
        getData();
    }

    /**
     * Multi-select callback from the adapter, branching on fileBean.isChecked(). Checking adds the
     * row and checks its first child. Unchecking removes the row, unchecks its mark entry and
     * removes every checked child from the selection. Requires a non-null child list, with at
     * least one child when checking.
     */
    @Override
    public void OnMultiSelectListener(AttachmentBean fileBean, int position, List<AttachmentBean> data) {
        if (fileBean.isChecked()) {
            mSelectAttachment.add(fileBean);
            fileBean.getChildList().get(0).setChecked(true);
        } else {
            mSelectAttachment.remove(fileBean);
            for (int j = 0; j < mMarkAttachmentBeanList.size(); j++) {
                if (mMarkAttachmentBeanList.get(j).getId().equals(fileBean.getId())) {
                    mMarkAttachmentBeanList.get(j).setChecked(false);
                }
            }
            for (AttachmentChildBean childBean : fileBean.getChildList()) {
                if (childBean.isChecked()) {
                    childBean.setChecked(false);
                    Iterator<AttachmentBean> iterator = mSelectAttachment.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getId().equals(childBean.getId())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
        updateSelectBtnStatus();
        refreshAllSelectCheckBox();
    }

    @Override
    public void OnChildSelectSizeChangeListener(int selectSize) {
    }

    /**
     * Single select keeps at most one entry: the list is cleared first. A new choice unchecks the
     * children of the previously chosen row and resets its count before checking the new row's
     * first child. Requires the row to have a non-empty child list.
     */
    @Override
    public void OnSingleSelectListener(AttachmentBean fileBean, int pos) {
        mSelectAttachment.clear();
        if (fileBean.isChecked()) {
            mSelectAttachment.add(fileBean);
            if (mSelectPos != -1) {//主要用于图纸选择时，单项选择的时候
                if (mAttachmentBeen.get(mSelectPos).getChildList().size() > 1) {
                    for (AttachmentChildBean childBean : mAttachmentBeen.get(mSelectPos).getChildList()) {
                        childBean.setChecked(false);
                    }
                }
                mAttachmentBeen.get(mSelectPos).setChildSelectNum(0);
                mMainAdapter.notifyItemChanged(mSelectPos);
            }
            mAttachmentBeen.get(pos).getChildList().get(0).setChecked(true);
            mSelectPos = pos;
        } else {
            if (mAttachmentBeen.get(pos).getChildList().size() > 1) {
                for (AttachmentChildBean childBean : mAttachmentBeen.get(pos).getChildList()) {
                    childBean.setChecked(false);
                }
            }
            mSelectPos = -1;
        }
        updateSelectBtnStatus();
    }

    /**
     * Stores the drawer's filters, shows the clear icon, reloads from page 1 and closes the
     * drawer.
     */
    @Override
    public void OnSearchClick(String name, String fileVersionName, String fileVersionId, String startDate, String endDate) {
        mSearchReceiptStartTimeStr = startDate;
        mSearchReceiptEndTimeStr = endDate;
        mSearchReceiptDisplayName = name;
        mSearchReceiptVersionName = fileVersionName;
        mSearchReceiptVersionId = fileVersionId;
        mTicketCleanSearchIv.setVisibility(View.VISIBLE);
        setRefreshFlag();
        getData();
        if (mSelectReceiptSearchDl.isDrawerOpen(mSelectReceiptSearchMenuLL)) {
            mSelectReceiptSearchDl.closeDrawer(mSelectReceiptSearchMenuLL);
        }
    }

    /**
     * Consumes the "fragmentID" value "2", which is written after a paste cancel or a finished
     * move or copy. The value is set back to "1", the selection is cleared, the list reloads and
     * the saved project info is restored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPreferencesUtils.getInstance().getString("fragmentID", "").equals("2")) {
            SharedPreferencesUtils.getInstance().putString("fragmentID", "1");
            mSelectAttachment.clear();
            resetViewAndReload();
            UserData.restoreProjectInfo();
        }
    }

    /**
     * The receiver is null when onCreate finished early for lack of folder info, and then nothing
     * is unregistered. Project info saved for copy or move is restored here as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEditBroadcast != null) {
            unregisterReceiver(mEditBroadcast);
        }
        UserData.restoreProjectInfo();
    }

    @Override
    public void onBackPressed() {
        // 由水印相机历史页进入并且已上传成功时回到历史页
        if (HistoryActivity.SEND_IMAGE && uploadSuccess) {
            HistoryActivity.SEND_IMAGE = false;
            startActivity(new Intent(this, HistoryActivity.class));
        } else if (copyInfo != null && "-999".equals(copyInfo.sourceDir) && uploadSuccess) {
            // After a successful upload from a copy whose sourceDir is "-999", back opens
            // AttachmentGridForStatisticsCopyActivity.
            startActivity(new Intent(this, AttachmentGridForStatisticsCopyActivity.class));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK or PREVIEW_HISTORY_SINGLE goes to CaptureCenter.
        if (resultCode != android.app.Activity.RESULT_OK && resultCode != ResultCode.PREVIEW_HISTORY_SINGLE) {
            CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            // The recorded video is compressed into "/storage/emulated/0/yushiset" and the output
            // is handed to videoHelper. A failure is only logged, so nothing is uploaded then.
            // Requires non-null data.
            case RequestCode.CAPTURE_VIDEO:
                String path = data.getStringExtra("compressPath");
                new UltimateVideoCompressor().compress(this, path, "/storage/emulated/0/yushiset", UltimateVideoCompressor.Quality.HIGH, new UltimateVideoCompressor.CompressionCallback() {
                    @Override
                    public void onSuccess(String outputPath) {
                        // 处理压缩后的视频路径
                        compressedFilePath = outputPath;
                        videoHelper.onCaptureVideoResultLocalPath(outputPath);
                    }

                    @Override
                    public void onFailure(String error) {
                        // 处理压缩失败
                        Log.e("压缩失败", error);
                    }

                    @Override
                    public void onProgress(int progress) {
                        // 处理进度更新
                        Log.d("Compress", "当前进度: " + progress + "%");
                    }
                });
                break;

            // Picked videos over 190 seconds are refused: 185 s passes and 200 s shows the toast.
            // If MediaPlayer.create returns null, the duration stays 0 and the video passes. A
            // passing video is compressed and then confirmed in showVideoUploadConfirm.
            case RequestCode.GET_LOCAL_VIDEO://视频上传返回
                if (data == null) {
                    return;
                }
                int duration = 0;
                MediaPlayer mp = MediaPlayer.create(this, Uri.fromFile(new File(videoHelper.filePathFromIntent(data))));
                if (mp != null) {
                    duration = mp.getDuration();
                }
                if (duration > 190 * 1000) {
                    setToastText("视频文件超时,系统限制为3分钟内!");
                    return;
                }

                new UltimateVideoCompressor().compress(this, videoHelper.filePathFromIntent(data), "/storage/emulated/0/yushiset", UltimateVideoCompressor.Quality.HIGH, new UltimateVideoCompressor.CompressionCallback() {
                    @Override
                    public void onSuccess(String outputPath) {
                        // 处理压缩后的视频路径
                        compressedFilePath = outputPath;
                        showVideoUploadConfirm(outputPath);
                    }

                    @Override
                    public void onFailure(String error) {
                        // 处理压缩失败
                        Log.e("压缩失败", error);
                    }

                    @Override
                    public void onProgress(int progress) {
                        // 处理进度更新
                        Log.d("Compress", "当前进度: " + progress + "%");
                    }
                });
                break;

            case RequestCode.PICTURE_PREVIEW:
                // RESULT_OK sends the current selection. PREVIEW_HISTORY_SINGLE replaces it with
                // the single bean returned in "attachmentBeen".
                if (resultCode == Activity.RESULT_OK) {
                    sendAttachment(this.mSelectAttachment);
                }
                if (resultCode == ResultCode.PREVIEW_HISTORY_SINGLE) {
                    AttachmentBean attachmentBean = (AttachmentBean) data.getSerializableExtra("attachmentBeen");
                    if (attachmentBean == null) {
                        return;
                    }
                    attachmentBean.setChecked(true);
                    mSelectAttachment.clear();
                    mSelectAttachment.add(attachmentBean);
                    sendAttachment(this.mSelectAttachment);
                }
                break;

            // Each file chosen in the file picker becomes a local attachment bean and goes through
            // the normal upload routing.
            case RequestCode.REQUEST_CODE_CHOOSE:
                ArrayList<EssFile> files = data.getParcelableArrayListExtra("extra_result_selection");
                if (files == null) {
                    return;
                }
                List<AttachmentBean> fileBeans = Observable.fromIterable(files)
                        .map(file -> attachmentBo.generalLocalFile(file.getAbsolutePath())).toList().blockingGet();
                upLoadImageWithReceipt(fileBeans, "");
                break;

            // Recognition reads the image saved by intentToScan. The remark is the invoice date,
            // the number and the concatenated commodity names, separated by spaces, and the amount
            // is the recognized figure. Any parse failure shows "票据识别失败".
            case RequestCode.SCAN_ZENGZHI:
                showCircleDialog(this);
                RecognizeService.recVatInvoice(this, ScanReceiptFileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(), result -> {
                    dismissCircleDialog();
                    Gson gson = new Gson();
                    try {
                        ZengZhiBean zengZhiBean = gson.fromJson(result, ZengZhiBean.class);
                        ZengZhiBean.WordsResultBean wordsResultBean = zengZhiBean.getWords_result();
                        String commodityName = Observable.fromIterable(wordsResultBean.getCommodityName()).map(ZengZhiBean.WordsResultBean.CommodityNameBean::getWord).scan((s0, s1) -> s0 + s1).lastElement().blockingGet("");
                        uploadScanReceiptFile(wordsResultBean.getInvoiceDate() + " " + wordsResultBean.getInvoiceNum() + " " + commodityName, wordsResultBean.getAmountInFiguers());
                    } catch (Exception e) {
                        setToastText("票据识别失败");
                    }
                });
                break;

            // Both autoRefresh and getData start a reload of the list.
            case RequestCode.MERGER_FILES_SUCCESS:
                mRefreshLayout.autoRefresh();
                getData();
                break;

            // Each watermark-camera entry becomes a group holding its original image, plus the
            // watermarked image when there is one. uploadMarkImage uploads the groups and then
            // commits them.
            case REQUEST_CODE_SELECT_FROM_MARK_CAMERA:
                ArrayList<WaterMarkCameraBean> history = (ArrayList<WaterMarkCameraBean>) data.getSerializableExtra("data");
                if (history == null) {
                    return;
                }
                List<List<AttachmentBean>> attachmentBeans = Observable.fromIterable(history).map((his) -> {
                    List<AttachmentBean> markBeans = new ArrayList<>();
                    markBeans.add(attachmentBo.generalLocalFile(his.getOriginPath()));
                    if (his.hasWaterMarkPath()) {
                        markBeans.add(attachmentBo.generalLocalFile(his.getWaterMarkPath()));
                    }
                    return markBeans;
                }).toList().blockingGet();
                uploadMarkImage(attachmentBeans);
                break;

            // Photos from the album picker become local beans and go through the normal upload
            // routing.
            case REQUEST_CODE_SELECT_FROM_PHOTO:
                List<AttachmentBean> photos = Observable.just(data).flatMap((d) -> {
                    return Observable.fromIterable(PickerContract.getPhotos(d));
                }).map(PhotoInfo::getAbsolutePath).map(p -> attachmentBo.generalLocalFile(p)).toList().blockingGet();
                upLoadImageWithReceipt(photos, "");
                break;

            case RequestCode.SCAN_DINGE:
                showCircleDialog(this);
                RecognizeService.dingEFapiao(this, ScanReceiptFileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(), result -> {
                    dismissCircleDialog();
                    Gson gson = new Gson();
                    try {
                        DingEBean dingEBean = gson.fromJson(result, DingEBean.class);
                        DingEBean.WordsResultBean wordsResultBean = dingEBean.getWords_result();
                        // The invoice number becomes the remark, and the rate text is converted
                        // with NumberFormatUtils.ChineseToNumber.
                        uploadScanReceiptFile(wordsResultBean.getInvoice_number(), NumberFormatUtils.ChineseToNumber(wordsResultBean.getInvoice_rate()));
                    } catch (Exception e) {
                        setToastText("票据识别失败");
                    }
                });
                break;
            case RequestCode.SCAN_TRAIN:
                showCircleDialog(this);
                RecognizeService.trainFapiao(this, ScanReceiptFileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(), result -> {
                    dismissCircleDialog();
                    Gson gson = new Gson();
                    try {
                        TrainBean trainBean = gson.fromJson(result, TrainBean.class);
                        TrainBean.WordsResultBean wordsResultBean = trainBean.getWords_result();
                        // Keeps only the characters of ticket_rates that pass
                        // NumberFormatUtils.isNumeric00 or are "."; an empty field gives an empty
                        // amount.
                        StringBuilder rates = new StringBuilder();
                        if (!TextUtils.isEmpty(wordsResultBean.getTicket_rates())) {
                            for (int i = 0; i < wordsResultBean.getTicket_rates().length(); i++) {
                                if (NumberFormatUtils.isNumeric00(String.valueOf(wordsResultBean.getTicket_rates().charAt(i))) || ".".equals(String.valueOf(wordsResultBean.getTicket_rates().charAt(i)))) {
                                    rates.append(wordsResultBean.getTicket_rates().charAt(i));
                                }
                            }
                        }

                        // The remark is the date, train number, the two stations joined by "-",
                        // and the name, separated by spaces.
                        uploadScanReceiptFile(wordsResultBean.getDate() + " " + wordsResultBean.getTrain_num() + " " + wordsResultBean.getStarting_station() + "-" + wordsResultBean.getDestination_station() + " " + wordsResultBean.getName(), rates.toString());
                    } catch (Exception e) {
                        setToastText("票据识别失败");
                    }
                });
                break;
            case RequestCode.SCAN_PLANE:
                showCircleDialog(this);
                RecognizeService.planeFapiao(this, ScanReceiptFileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(), result -> {
                    dismissCircleDialog();
                    Gson gson = new Gson();
                    try {
                        PlaneBean planeBean = gson.fromJson(result, PlaneBean.class);
                        PlaneBean.WordsResultBean wordsResultBean = planeBean.getWords_result();
                        // Uses the same remark layout as the train ticket with the flight number,
                        // and takes ticket_rates unchanged as the amount.
                        uploadScanReceiptFile(wordsResultBean.getDate() + " " + wordsResultBean.getFlight() + " " + wordsResultBean.getStarting_station() + "-" + wordsResultBean.getDestination_station() + " " + wordsResultBean.getName(), wordsResultBean.getTicket_rates());
                    } catch (Exception e) {
                        setToastText("票据识别失败");
                    }
                });
                break;
            case RequestCode.SCAN_TAXI:
                showCircleDialog(this);
                RecognizeService.TaxiFapiao(this, ScanReceiptFileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(), result -> {
                    dismissCircleDialog();
                    Gson gson = new Gson();
                    try {
                        TaxiBean taxiBean = gson.fromJson(result, TaxiBean.class);
                        TaxiBean.WordsResultBean wordsResultBean = taxiBean.getWords_result();
                        // The fare is stripped of "¥", "￥", "元" and spaces, so "￥ 23.00元" becomes
                        // "23.00". The date alone is the remark.
                        uploadScanReceiptFile(wordsResultBean.getDate(), wordsResultBean.getFare().replace("¥", "").replace("￥", "").replace("元", "").replace(" ", ""));
                    } catch (Exception e) {
                        setToastText("票据识别失败");
                    }
                });
                break;

            // Any other request code is passed on to CaptureCenter.
            default:
                CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The menu position becomes mSortFlag (the third item gives "2"), and the list reloads from
     * page 1.
     */
    private void clickSort() {
        String[] items = {"默认排序", "名称正序", "名称倒序", "上传时间正序", "上传时间倒序"};
        new DropDownPopup(this).setMenu(items)
                .setOnMenuClickListener((position, bean) -> {
                    mSortFlag = position + "";
                    setRefreshFlag();
                    getData();
                }).show(titleBar.getRightView(("sort")));
    }

    /**
     * Builds the more menu. "扫描" is kept only for receipt folders, so other folders get ten items.
     * "删除" is last and highlighted. Cancelling the sheet drops any select or sort state and clears
     * the selection.
     */
    private void clickMore() {
        List<String> menus = Observable.fromArray("上传文件", "上传照片", "拍照", "从水印相机选择", "扫描", "上传视频", "拍摄视频", "排序", "复制", "移动", "删除")
                .filter(name -> folderInfo.isReceipt() || !name.equals("扫描"))
                .toList().blockingGet();
        BottomSheet bottomSheet = new BottomSheet(this);
        bottomSheet.setTitle("操作").setItem(menus)
                .setHighlight(menus.size() - 1)
                .setItemHighlightTextColor(getResources().getColor(R.color.task_default_red))
                .setMaxItemCount(20)
                .setItemTextColor(getResources().getColor(R.color.theme_blue))
                .setTitleTextColor(Color.BLACK)
                .setOnItemClickListener((pos, bean) -> clickMoreMenu(bean))
                .setOnCancelListener(() -> {
                    mSelectFoot.setVisibility(View.GONE);
                    mMainAdapter.setShowMobile(false);
                    mMainAdapter.setSelect(false);
                    selectedBottomMenuTitle = "";
                    mBeanList.clear();
                    showMenuOnLongClick = true;
                    cleanSelectedList();
                    mMainAdapter.notifyDataSetChanged();
                    mSelectAttachment.clear();
                    cbSelect.setVisibility(View.GONE);
                }).show();
    }

    /**
     * Opens the search bar with an empty field and the keyboard shown.
     */
    private void clickSearch() {
        etSearch.setText("");
        rlSearch.setVisibility(View.VISIBLE);
        Utils.requestFocusAndShowSoftInput(this, etSearch);
    }

    /**
     * Closing the search bar clears only the name filter, and reloads only if that filter was set.
     */
    private void clickCancel() {
        rlSearch.setVisibility(View.GONE);
        Utils.hideSoftInput(this, etSearch);

        if (!TextUtils.isEmpty(mSearchReceiptDisplayName)) {
            mSearchReceiptDisplayName = "";
            setRefreshFlag();
            getData();
        }
    }

    /**
     * Clears every receipt filter, hides the clear icon and reloads from page 1.
     */
    private void clickCleanSearch() {
        mSearchReceiptStartTimeStr = "";
        mSearchReceiptEndTimeStr = "";
        mSearchReceiptDisplayName = "";
        mSearchReceiptVersionName = "";
        mSearchReceiptVersionId = "";
        mTicketCleanSearchIv.setVisibility(View.GONE);
        setRefreshFlag();
        getData();
    }

    /**
     * Cancel in the footer. "paste" closes this screen and MyProjectInfoActivity and sets
     * "fragmentID" to "2". "sorting" restores the order saved when dragging began. Any other
     * action clears the selection.
     */
    private void clickBottomCancel() {
        mRefreshLayout.setEnableLoadMore(true);
        String lastMenuTitle = selectedBottomMenuTitle;
        selectedBottomMenuTitle = "";
        if ("paste".equals(lastMenuTitle)) {
            MyProjectInfoActivity.instance.finish();
            finish();
            SharedPreferencesUtils.getInstance().putString("fragmentID", "2");
        } else {
            mMainAdapter.setSelect(false);
            mMainAdapter.setShowMobile(false);
            showMenuOnLongClick = true;
            if ("sorting".equals(lastMenuTitle)) {
                mAttachmentBeen.clear();
                mAttachmentBeen.addAll(originListForSort);
                mMainAdapter.setNewData(mAttachmentBeen);
            } else {
                cleanSelectedList();
            }
            mSelectFoot.setVisibility(View.GONE);
            mBeanList.clear();
            mMainAdapter.notifyDataSetChanged();
            cbSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Confirm in the footer. For non-chat callers sendAttachment runs first. For delete, copy,
     * move and paste it fills mBeanList, from which relatedIdArr is built below, so that order is
     * needed. For other titles it returns the selection and finishes.
     */
    private void clickConfirm() {
        mRefreshLayout.setEnableLoadMore(true);
        if (selectedBottomMenuTitle == null) {//默认图纸
            sendAttachment(mSelectAttachment);
        } else {//属于copy/move/delete等
            showMenuOnLongClick = true;
            if (!"chat".equals(mFromWhere)) {
                sendAttachment(mSelectAttachment);
            }
            String relatedIdArr = Observable.fromIterable(mBeanList).map(AttachmentBean::getId).scan((s0, s1) -> s0 + "," + s1).lastElement().blockingGet("");
            if ("sorting".equals(selectedBottomMenuTitle)) {//排序
                sortAttachment("1");
                selectedBottomMenuTitle = "";
            } else if ("delete".equals(selectedBottomMenuTitle)) {//删除
                deleteIndex = -1;
                requestDelete(relatedIdArr);
                selectedBottomMenuTitle = "";
            } else if ("copy".equals(selectedBottomMenuTitle) || "move".equals(selectedBottomMenuTitle)) {//移动、复制
                // Opens MyProjectInfoActivity with the folder, the selected ids in relatedIdArr,
                // and actionType "2" for copy or "1" for move.
                Intent intent = new Intent(this, MyProjectInfoActivity.class);
                intent.putExtra("projectId", projectInfo.projectId);
                intent.putExtra("map", projectInfo.mapRoles);
                intent.putExtra("viewType", projectInfo.projectType);
                intent.putExtra("fragmentID", "1");
                intent.putExtra("id", folderInfo.getId());
                intent.putExtra("title", folderInfo.getDisplayName());
                intent.putExtra("type", folderInfo.getType());
                intent.putExtra("priject", projectInfo.projectId);
                intent.putExtra("projectName", projectInfo.projectName);
                intent.putExtra("isToView", true);
                intent.putExtra("relatedIdArr", relatedIdArr);
                intent.putExtra("fromType", folderInfo.isReceipt() ? "4" : "");//fromType表示复制（或移动）文件时，源文件是否是发票来源，发票来源就是“4”
                intent.putExtra("currentProjectId", projectInfo.projectId);
                intent.putExtra("sourceDirId", folderInfo.getId());
                intent.putExtra("actionType", "copy".equals(selectedBottomMenuTitle) ? "2" : "1");
                startActivity(intent);
                // The saved project info is restored by onResume, once the "fragmentID" flag is
                // consumed, and by onDestroy.
                UserData.saveProjectInfo();
            } else if ("paste".equals(selectedBottomMenuTitle)) {//粘贴
                if (HistoryActivity.SEND_IMAGE) {
                    // Cuts copyInfo.extra into groups of two, as commitMarkImage reads them. Four
                    // beans give [[b0, b1], [b2, b3]], and an odd count leaves a last group of
                    // one.
                    uploadMarkImage(Observable.fromIterable(copyInfo.extra).buffer(2).toList().blockingGet());
                } else {
                    // Other pastes upload copyInfo.extra through the "upload" route of
                    // upLoadImageWithReceipt.
                    mAttachmentBeans = copyInfo.extra;
                    upLoadImageWithReceipt(mAttachmentBeans, "upload");
                    selectedBottomMenuTitle = "";
                }
            } else if ("select".equals(selectedBottomMenuTitle)) {//子项的标准选择历史进入后确认
                sendAttachment(mSelectAttachment);
            } else {
                mSelectFoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enter is consumed on key-up even when the text is empty, but only non-empty text starts a
     * search. The typed text becomes the name filter and the list reloads from page 1. Other keys,
     * and Enter on key-down, are not consumed.
     */
    private boolean clickSoftSearch(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                setRefreshFlag();
                mSearchReceiptDisplayName = etSearch.getText().toString();
                getData();
            }
            return true;
        }

        return false;
    }

    /**
     * 全选时只选中可选择的附件及其可选择的子项，全不选时清除所有附件和子项的选择状态
     *
     * @param isChecked cbSelect是否被选中
     */
    private void clickMainAllSelect(boolean isChecked) {
        if (isChecked) {
            cbSelect.setChecked(true);
            mSelectAttachment.clear();
            for (int i = 0; i < mAttachmentBeen.size(); i++) {
                AttachmentBean fileBean = mAttachmentBeen.get(i);
                //只选中可选择的附件
                if (fileBean.isCanSelect()) {
                    mSelectAttachment.add(fileBean);
                    fileBean.setSelectStatus(StatusCheckBox.SELECT_ALL);
                }
                // A row is checked only if it is selectable. A selectable row is marked
                // SELECT_ALL, while an unselectable row keeps its earlier status.
                fileBean.setChecked(fileBean.isCanSelect());
                // Rows with several children count their selectable ones, so 3 children with 2
                // selectable give childSelectNum 2. The checked children whose id differs from the
                // row's id are added to the selection. Other rows get childSelectNum 1, even when
                // they are unselectable.
                if (fileBean.getChildList() != null && fileBean.getChildList().size() > 1) {
                    int childCount = 0;
                    for (int j = 0; j < fileBean.getChildList().size(); j++) {
                        AttachmentChildBean childBean = fileBean.getChildList().get(j);
                        if (childBean.isCanSelect()) {
                            childCount += 1;
                        }
                        childBean.setChecked(childBean.isCanSelect());
                    }
                    //子项选择成功的数量
                    fileBean.setChildSelectNum(childCount);
                    addChildToSelectAttachment(fileBean.getChildList(), fileBean.getId());
                } else {
                    fileBean.setChildSelectNum(1);
                }
            }
        } else {
            cbSelect.setChecked(false);
            mSelectAttachment.clear();
            for (int i = 0; i < mAttachmentBeen.size(); i++) {
                AttachmentBean fileBean = mAttachmentBeen.get(i);
                mAttachmentBeen.get(i).setChecked(false);
                mAttachmentBeen.get(i).setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                mAttachmentBeen.get(i).setChildSelectNum(0);
                if (fileBean.getChildList() == null || fileBean.getChildList().size() <= 0) {
                    fileBean.setChildSelectNum(0);
                } else {
                    fileBean.setChildSelectNum(0);
                    for (int j = 0; j < fileBean.getChildList().size(); j++) {
                        fileBean.getChildList().get(j).setChecked(false);
                    }
                }
            }
        }
        mMainAdapter.notifyDataSetChanged();
        updateSelectBtnStatus();
    }

    /**
     * 打开或关闭发票搜索抽屉，打开时重新创建搜索页
     */
    public void clickReceiptSearch() {
        if (mSelectReceiptSearchDl.isDrawerOpen(mSelectReceiptSearchMenuLL)) {
            mSelectReceiptSearchDl.closeDrawer(mSelectReceiptSearchMenuLL);
        } else {
            openSearchFragment();
            mSelectReceiptSearchDl.openDrawer(mSelectReceiptSearchMenuLL);
        }
    }

    /**
     * Runs the chosen more-menu item. Copy, move and delete enter select mode with the select-all
     * box shown and long-press menus turned off.
     */
    private void clickMoreMenu(BottomSheet.ItemBean bean) {
        Intent intent;
        switch (bean.getTitle()) {
            case "上传文件":
                selectedBottomMenuTitle = "file";
                FilePickerUtil.startFilePicker(this);
                break;
            case "上传照片":
                selectedBottomMenuTitle = "photo";
                // Opens the album picker with a limit of 9 photos.
                PickerAlbumActivity.start(this, true, false, 9, REQUEST_CODE_SELECT_FROM_PHOTO, true);
                break;
            case "拍照":
                requestCameraPermission();
                break;

            case "从水印相机选择":
                intent = new Intent(this, HistoryActivity.class);
                intent.putExtra(HistoryActivity.INTENT_KEY_SELECT_MODE, true);
                startActivityForResult(intent, REQUEST_CODE_SELECT_FROM_MARK_CAMERA);
                break;
            case "上传视频":
                selectedBottomMenuTitle = "video";
                // GET_LOCAL_VIDEO and CAPTURE_VIDEO are the onActivityResult cases for a picked and
                // a recorded video.
                videoHelper.chooseVideoFromLocal(RequestCode.GET_LOCAL_VIDEO);
                break;
            case "拍摄视频":
                selectedBottomMenuTitle = "video";
                videoHelper.chooseVideoFromCamera(RequestCode.CAPTURE_VIDEO);
                break;
            case "扫描":
                // Scanning needs an OCR token. When it is ready the scan choices open at once;
                // otherwise initOcr(false) opens them after it succeeds.
                if (ocrInitResult) {
                    showScanItem();
                } else {
                    initOcr(false);
                }
                break;
            case "排序":
                startDragForSorting();
                break;
            case "复制":
                // "1" is the "fragmentID" value that a finished move or copy later replaces with
                // "2".
                selectedBottomMenuTitle = "copy";
                enterSelectMode("复制到");
                SharedPreferencesUtils.getInstance().putString("fragmentID", "1");
                showMenuOnLongClick = false;
                mBeanList.clear();
                cbSelect.setVisibility(View.VISIBLE);
                refreshAllSelectCheckBox();
                break;
            case "移动":
                selectedBottomMenuTitle = "move";
                showMenuOnLongClick = false;
                mBeanList.clear();
                SharedPreferencesUtils.getInstance().putString("fragmentID", "1");
                enterSelectMode("移动到");
                cbSelect.setVisibility(View.VISIBLE);
                refreshAllSelectCheckBox();
                break;
            case "删除":
                selectedBottomMenuTitle = "delete";
                mBeanList.clear();
                showMenuOnLongClick = false;
                enterSelectMode("确认");
                cbSelect.setVisibility(View.VISIBLE);
                refreshAllSelectCheckBox();
                break;
        }
    }

    /**
     * Opens the list preview at the tapped row with tag "1".
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        showImagePreview(mAttachmentBeen, position, "1");
    }

    /**
     * Only the history icon reacts; its row index is kept in mDrawingPos for the dialog handlers.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.drawing_history_iv) {
            mDrawingPos = position;
            showHistoryDialog(mAttachmentBeen.get(position));
        }
    }

    /**
     * Returns false in every case, so the long press is never reported as consumed.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!showMenuOnLongClick) {
            return false;
        }
        deleteIndex = position;
        showEditMenu(mAttachmentBeen.get(position));
        return false;
    }

    /**
     * Positions 0 to 4 map in order to SCAN_ZENGZHI, SCAN_DINGE, SCAN_TRAIN, SCAN_PLANE and
     * SCAN_TAXI.
     */
    private void showScanItem() {
        String[] items = {"增值税发票", "定额发票", "火车票", "飞机行程单", "出租车票"};
        new CenterSheet(this).setTitle("操作")
                .setItem(items)
                .setOnItemClickListener((position, item) -> {
                    if (position == 0) {
                        intentToScan(RequestCode.SCAN_ZENGZHI);
                    } else if (position == 1) {
                        intentToScan(RequestCode.SCAN_DINGE);
                    } else if (position == 2) {
                        intentToScan(RequestCode.SCAN_TRAIN);
                    } else if (position == 3) {
                        intentToScan(RequestCode.SCAN_PLANE);
                    } else if (position == 4) {
                        intentToScan(RequestCode.SCAN_TAXI);
                    }
                }).show();
    }

    /**
     * The camera writes to ScanReceiptFileUtil's save file, the same path onActivityResult hands
     * to recognition. SCAN_DINGE and SCAN_TRAIN also pass "remind" and ask for a portrait shot.
     */
    private void intentToScan(int requestCode) {
        Intent intent = new Intent(SelectDrawingActivity.this, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, ScanReceiptFileUtil.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, "general");
        if (requestCode == RequestCode.SCAN_DINGE || requestCode == RequestCode.SCAN_TRAIN) {
            intent.putExtra("remind", requestCode);
            ToastUtils.showToast(this, "请纵向拍摄票据");
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Wraps the scanned image with its recognized remark and price into one bean. In a receipt
     * folder that single bean opens the rename dialog before upload.
     */
    private void uploadScanReceiptFile(String remark, String price) {
        List<AttachmentBean> receiptBeen = new ArrayList<>();
        String pathDir = ScanReceiptFileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
        AttachmentBean receiptBean = attachmentBo.generalLocalFile(pathDir, remark, price);
        receiptBeen.add(receiptBean);
        upLoadImageWithReceipt(receiptBeen, "");
    }

    /**
     * Fetches the OCR access token and posts its results to the UI thread with runOnUiThread. With
     * isFirst false, success opens the scan choices. An error always shows a toast, even for the
     * silent first attempt.
     */
    private void initOcr(boolean isFirst) {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                ocrInitResult = true;
                if (!isFirst) {
                    runOnUiThread(SelectDrawingActivity.this::showScanItem);
                }
            }

            @Override
            public void onError(OCRError error) {
                runOnUiThread(() -> setToastText("扫描功能初始化失败，请稍后重试。"));
            }
        }, getApplicationContext());
    }

    /**
     * Starts a capture session. Each callback with status true adds the shot, and a callback with
     * status false uploads the collected shots if there are any.
     */
    private void startCapture() {
        cameraCache.clear();
        CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, projectInfo.projectName, (status, path) -> {
            if (status) {
                cameraCache.add(attachmentBo.generalLocalFile(path));
            } else if (cameraCache.size() > 0) {
                upLoadImageWithReceipt(cameraCache, "");
            }
        });
    }

    /**
     * Uploads the files and, on success, returns them through callbackAttachment. On failure the
     * screen closes without a result.
     */
    private void uploadAttachment(List<AttachmentBean> attachmentBeans) {
        AttachmentFileUtils.uploadAttachment(this, attachmentBeans, true, success -> {
            if (success) {
                callbackAttachment(attachmentBeans);
            } else {
                finish();
            }
        });
    }

    /**
     * The result lists selectedHistory first, then the uploaded beans, with type
     * ATTACHMENT_TYPE_ARCHIVE.
     */
    private void callbackAttachment(List<AttachmentBean> list) {
        List<AttachmentBean> temp = Observable.fromIterable(list).startWithIterable(selectedHistory).toList().blockingGet();
        setResult(RESULT_OK, new Intent().putExtra("data", new ArrayList<>(temp)).putExtra("type", ChooseAttachmentActivity.ATTACHMENT_TYPE_ARCHIVE));
        finish();
    }

    /**
     * Each video path from the helper becomes one local bean routed through
     * upLoadImageWithReceipt.
     */
    private void initVideoMessageHelper() {
        videoHelper = new VideoMessageHelper(this, (path, displayName, md5) -> {
            List<AttachmentBean> uploadBeen = new ArrayList<>();
            AttachmentBean bean = attachmentBo.generalLocalFile(path.getAbsolutePath());
            uploadBeen.add(bean);
            upLoadImageWithReceipt(uploadBeen, "");
        });
    }

    /**
     * Re-applies the selection to fresh rows by id: matching children are checked and matching
     * rows get a partial or full status. Returns early when nothing is selected.
     */
    private void reloadSelectedList() {
        if (mSelectAttachment == null || mSelectAttachment.size() == 0) {
            return;
        }

        List<String> selectedIds = Observable.fromIterable(mSelectAttachment).map(AttachmentBean::getId).toList().blockingGet();

        Observable.fromIterable(mAttachmentBeen).filter(b -> b.getChildList() != null)
                .flatMap(s -> Observable.fromIterable(s.getChildList()))
                .filter(t -> selectedIds.contains(t.getId())).subscribe(t -> t.setChecked(true));

        Observable.fromIterable(mAttachmentBeen).map(b -> {
                    if (selectedIds.contains(b.getId())) {
                        // A selected row without children counts as fully selected (SELECT_ALL),
                        // one with children as partly selected (SELECT_PART).
                        b.setSelectStatus(b.getChildList() == null ? StatusCheckBox.SELECT_ALL : StatusCheckBox.SELECT_PART);
                    }
                    return b;
                })
                .subscribe(b -> {
                    // A row whose children are all checked is raised to SELECT_ALL.
                    if (b.getChildList() != null && Observable.fromIterable(b.getChildList()).filter(AttachmentChildBean::isChecked).toList().blockingGet().size() == b.getChildList().size()) {
                        b.setSelectStatus(StatusCheckBox.SELECT_ALL);
                    }
                });
    }

    /**
     * The box is checked only when the adapter's selected count equals its attachment count and
     * that count is not zero.
     */
    private void refreshAllSelectCheckBox() {
        if (mMainAdapter.getAllAttachmentCount() == 0) {
            cbSelect.setChecked(false);
        } else {
            cbSelect.setChecked(mMainAdapter.getAllSelectedCount() == mMainAdapter.getAllAttachmentCount());
        }
    }

    /**
     * Builds one JSON entry per group, joining the path, size and name of the first two beans with
     * commas. A group [a.jpg, a_w.jpg] gives filePath "a.jpg,a_w.jpg", and further beans in a
     * group are ignored. Each group must hold at least one bean.
     */
    private void commitMarkImage(List<List<AttachmentBean>> data) {
        JSONArray fileArr = new JSONArray();
        for (List<AttachmentBean> beans : data) {
            String filePath = beans.get(0).getFilePath();
            String fileSize = beans.get(0).getFileSize();
            String fileName = beans.get(0).getDisplayName();
            if (beans.size() > 1) {
                filePath += ("," + beans.get(1).getFilePath());
                fileSize += ("," + beans.get(1).getFileSize());
                fileName += ("," + beans.get(1).getDisplayName());
            }
            JSONObject fileObj = new JSONObject();
            fileObj.put("filePath", filePath);
            fileObj.put("fileSize", fileSize);
            fileObj.put("fileName", fileName);
            fileArr.add(fileObj);
        }
        attachmentBo.uploadFileFromMarkCameraAsync(projectInfo.projectId, fileArr.toString(), folderInfo.getId());
    }

    /**
     * Uploads every file of every group first and commits the groups only if that succeeds; a
     * failure shows the toast "上传失败".
     */
    private void uploadMarkImage(List<List<AttachmentBean>> data) {
        List<AttachmentBean> flat = Observable.fromIterable(data).flatMap(Observable::fromIterable).toList().blockingGet();
        AttachmentFileUtils.uploadAttachment(this, flat, true, success -> {
            if (success) {
                commitMarkImage(data);
            } else {
                setToastText("上传失败");
            }
        });
    }

    /**
     * Limits the mode argument of startActivity to the four mode constants at compile time.
     */
    @IntDef({MODE_NORMAL, MODE_SELECT_FILE, MODE_SELECT_MPP, MODE_COPY_FILE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AttachmentMode {
    }

    /**
     * Receives "edit_image" broadcasts, where the position and preview tag choose the bean to
     * update. Tag "1" indexes mSelectAttachment and any other tag indexes mSelectAttachmentChild,
     * and out-of-range positions are ignored. The edited local path and name replace the old ones,
     * and filePath is cleared.
     */
    class EditDrawingBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                AttachmentBean fileBean = (AttachmentBean) intent.getSerializableExtra("attachmentBeen");
                if (fileBean == null) {
                    return;
                }
                int pos = intent.getIntExtra("position", -1);
                String tag = intent.getStringExtra("previewTag");
                if (pos == -1) {
                    return;
                }
                if ("1".equals(tag)) {//列表预览编辑后返回
                    if (mSelectAttachment == null || pos < 0 || pos >= mSelectAttachment.size()) {
                        return;
                    }
                    mSelectAttachment.get(pos).setFilePath("");
                    mSelectAttachment.get(pos).setLocalPath(fileBean.getLocalPath());
                    mSelectAttachment.get(pos).setDisplayName(fileBean.getDisplayName());
                    if (mSelectAttachment.get(pos).getChildList() != null) {
                        mSelectAttachment.get(pos).getChildList().get(0).setLocalPath(fileBean.getLocalPath());
                        mSelectAttachment.get(pos).getChildList().get(0).setDisplayName(fileBean.getDisplayName());
                    }
                    mMainAdapter.notifyDataSetChanged();

                } else {//历史版本预览编辑后返回
                    if (mSelectAttachmentChild == null || pos < 0 || pos >= mSelectAttachmentChild.size()) {
                        return;
                    }
                    mSelectAttachmentChild.get(pos).setFilePath("");
                    mSelectAttachmentChild.get(pos).setLocalPath(fileBean.getLocalPath());
                    mSelectAttachmentChild.get(pos).setDisplayName(fileBean.getDisplayName());
                    // The copy of a checked history child in the selection is updated too, found
                    // by id.
                    if (mSelectAttachmentChild.get(pos).isChecked()) {
                        for (AttachmentBean bean : mSelectAttachment) {
                            if (bean.getId().equals(mSelectAttachmentChild.get(pos).getId())) {
                                bean.setFilePath("");
                                bean.setLocalPath(fileBean.getLocalPath());
                                bean.setDisplayName(fileBean.getDisplayName());
                                break;
                            }
                        }
                    }

                    // When the edited child is the first child of the open history row, the row is
                    // updated as well, matching how setHistoryData uses the row bean for child 0.
                    // This needs mAttachmentChild and mDrawingPos from a history dialog that has
                    // been shown.
                    if (mAttachmentChild.get(0).getId().equals(mSelectAttachmentChild.get(pos).getId())) {
                        mAttachmentBeen.get(mDrawingPos).setFilePath("");
                        mAttachmentBeen.get(mDrawingPos).setLocalPath(fileBean.getLocalPath());
                        mAttachmentBeen.get(mDrawingPos).setDisplayName(fileBean.getDisplayName());
                        mMainAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
