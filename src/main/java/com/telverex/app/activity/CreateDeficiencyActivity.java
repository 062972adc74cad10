/*
 * Backs the screen for composing an inspection record: a title, content text, unit and project
 * names, three participant lists (inspectors, principals and cc) and an attachment grid. For
 * infoType "8" or "4" it loads an existing record and its attachments by id. For any other value
 * it fetches the project's user info, prefills the names and title, and makes the current user the
 * only inspector. Participant pickers, attachment sources and the business-terms picker all report
 * back through onActivityResult, which updates the lists that the adapters and the grid show.
 * Publishing and saving a draft both join the lists into semicolon strings in shared fields and
 * upload the attachments through OssUtil. When the upload completes, the Handler gets message 1 or
 * 2 and posts the form to CREATE_TASK with infoType "4" or "8".
 */
package com.telverex.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.ess.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.ButtonClickUtils;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.MessagePushUtil.PushManager;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.utils.permissionUtils.PermissionUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AllResourcesData;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.ProjectUserInfo;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.TaskInfo;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One object plays four roles: touch listener for the content box, click listener for the header,
 * footer and participant rows, delegate for the attachment grid, and listener for the
 * attachment-source bottom dialog.
 */
public class CreateDeficiencyActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener {
    private TextView mTitle;
    private RelativeLayout mTopRight1, mTopRight2, mTopRight3;
    private LinearLayout mContentView;
    /**
     * Time of the last accepted tap on either save or publish. Both buttons read and write this
     * same value, so one debounce window covers the pair.
     */
    private long mLastClickTime = 0;
    private static final int MIN_CLICK_DELAY_TIME = 900;
    private TextView mPhotoNumTv;
    private InputMethodManager mInputMethodManager;
    private FileTypeGridView mSortableGridView;
    private EditText mTitleEt, mContentEt, mUnitNameEt, mEngineeringNameEt;
    private MyScrollView mScrollView;
    private View hold_place_view;
    private Button mSaveDraft, mConfirmPublish;
    private ImageView mTypeIv, sh_inspector_lv, sh_principal_lv, sh_cc_lv;
    private ListView mInspectorLv, mPrincipalLv, mCcLv;
    private QuickAdapter<RelatedInfo> mInspectorAdapter;//  检查人
    private QuickAdapter<RelatedInfo> mPrincipalAdapter;//  责任人
    private QuickAdapter<RelatedInfo> mCcAdapter;//  抄送人
    /**
     * Backing lists for the three adapters, read by both submit paths. Picker results assign new
     * list objects to these fields, so the adapters are refreshed with replaceAll rather than left
     * holding the old lists.
     */
    private List<RelatedInfo> mInspectors, mPrincipals, mCcList;
    /**
     * mDraftId is set only when infoType is "8" and goes out as draftId. mDelImgIds gathers the
     * ids of removed server-side attachments as "id," pieces, for example "a1,b2,".
     */
    private String mId = "", mDraftId = "", mInfoType, mDelImgIds="";// 任务id
    private MapRoles mMapRoles;
    private String mViewType;
    private ProjectUserInfo mProjectUserInfo;
    /**
     * Creation time at minute precision, set only on the new-record path and used in the default
     * title.
     */
    private String mTime;
    /**
     * Single attachment list shared with the grid: every change is followed by setNewData with
     * this same list. Grid positions are also used as indexes into it.
     */
    private ArrayList<AttachmentBean> mAttachmentBeans;
    /**
     * Local request codes for pickers launched from this screen. They are matched in
     * onActivityResult beside the shared RequestCode constants.
     */
    private static final int FROM_PHOTO = 1,  INSPECTOR = 2, CC = 3, PRINCIPALS = 4 ;
    private static final String PROJECT_ID = "projectId", PROJECT_NAME = "projectName", ROLES_MAP = "map", INFO_TYPE = "infoType", VIEW_TYPE = "viewType", ID = "id";
    /**
     * Cap on total attachments. Each picker receives ATTACHMENT_LIMIT minus the current count, so
     * with 12 attachments already added the picker allows 38.
     */
    private static final int ATTACHMENT_LIMIT = 50;
    private String mProjectId,  mProjectName;
    private ProgressDialog mOssProgressDialog;
    /**
     * Whether each participant list is expanded. The flag drives the arrow icon and is passed to
     * ListViewHeight.setBasedOnThreeChildren to size the list.
     */
    private boolean isShInspectorLv = false, isShPrincipalLv= false,isShCcLv = false;
    private String mSaveDraftId = "";
    /**
     * Set to true by the save button of the save-before-leaving dialog, just before it starts a
     * draft save.
     */
    private boolean needFinish = false;
    /**
     * Read from the "keyId" extra, which only the Activity overload of startActivity sets. When it
     * is non-empty, both submits send it as flowChartNodeId.
     */
    private String mKeyId;
    /**
     * Created in initData. Message 1 runs submitTask and message 2 runs submitDraft, so the HTTP
     * submit starts from this Handler after the attachment upload reports completion.
     */
    private Handler mHandler;

    //检查人姓名与ID
    private String mParId = "", mParName = "";
    //任务完成时限
    private String mEndTime = "";
    //责任人姓名与ID
    private String mPicId = "", mPicName = "";

    //抄送人姓名与ID
    private String mCcId = "", mCcName = "";

    //位置ID
    private String mPositionId = "";

    //标签ID
    private String mLabelId = "";

    /**
     * Principal flags joined in the same order as mPicId. For example, two principals with
     * isManage "1" and "0" give "1;0", so the server can match each flag to the id at the same
     * position.
     */
    private String mCcManages = "", mCcCharges = "";

    /**
     * All three hide helpers reset only the expanded flag and the arrow icon. Callers must then
     * call ListViewHeight.setBasedOnThreeChildren themselves to shrink the list.
     */
    private void hideInspectorView() {
        this.isShInspectorLv = false;
        this.sh_inspector_lv.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    private void hidePrincipalView() {
        this.isShPrincipalLv = false;
        this.sh_principal_lv.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    private void hideCcView() {
        this.isShCcLv = false;
        this.sh_cc_lv.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Opens a new record: infoType and id are passed as empty strings, which match neither "8" nor
     * "4", so initData takes the new-record branch.
     */
    public static void startActivity(Fragment fragment, String projectId, String projectName, MapRoles map, String viewType) {
        startActivity(fragment, projectId, projectName, "", "", map, viewType);
    }

    /**
     * Only this overload passes keyId, which submit sends as flowChartNodeId. Both overloads use
     * RequestCode.CREATE_DEFICIENCY.
     */
    public static void startActivity(Activity activity, String projectId, String projectName, MapRoles map, String viewType, String keyId) {
        // INFO_TYPE and ID are not put here, so getStringExtra returns null for them. initData
        // then treats the screen as a new record, while keyId links the record to a flow node.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(PROJECT_ID, projectId);
        bundle.putString(PROJECT_NAME, projectName);
        bundle.putSerializable(ROLES_MAP, map);
        bundle.putString(VIEW_TYPE, viewType);
        bundle.putString("keyId", keyId);
        intent.putExtras(bundle);
        intent.setClass(activity, CreateDeficiencyActivity.class);
        activity.startActivityForResult(intent, RequestCode.CREATE_DEFICIENCY);
    }

    /**
     * Lets a fragment open either a new record or an existing one. Passing infoType "8" with a
     * draft id reopens that draft, and passing "4" loads a published record. The result comes back
     * to the fragment under RequestCode.CREATE_DEFICIENCY.
     */
    public static void startActivity(Fragment fragment, String projectId, String projectName, String infoType, String id, MapRoles map, String viewType) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(PROJECT_ID, projectId);
        bundle.putString(PROJECT_NAME, projectName);
        bundle.putString(INFO_TYPE, infoType);
        bundle.putString(ID, id);
        bundle.putSerializable(ROLES_MAP, map);
        bundle.putString(VIEW_TYPE, viewType);
        intent.putExtras(bundle);
        intent.setClass(fragment.getActivity(), CreateDeficiencyActivity.class);
        fragment.startActivityForResult(intent, RequestCode.CREATE_DEFICIENCY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_deficiency);
        // Asks for location and phone-state permissions when the screen opens, before any form
        // data is loaded.
        PermissionUtils.requestPermission(this, true, null, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // getExtras() is dereferenced without a check. Every startActivity overload and saveWork
        // put a bundle, so the screen must be opened through one of them.
        mMapRoles = (MapRoles) this.getIntent().getExtras().get(ROLES_MAP);
        mProjectId = this.getIntent().getExtras().getString(PROJECT_ID);
        mProjectName = this.getIntent().getExtras().getString(PROJECT_NAME);
        mInfoType = this.getIntent().getStringExtra(INFO_TYPE);
        mViewType = this.getIntent().getStringExtra(VIEW_TYPE);
        mId = this.getIntent().getStringExtra(ID);
        mKeyId = getIntent().getStringExtra("keyId");
        // initView must run first: initData wires listeners and adapters onto the views it finds,
        // and its network branches need mId and mInfoType, which were read just above.
        initView();
        initData();
        // Assigned after initData. That works because the keyboard calls that use it run only in
        // click handlers or delayed runnables, which fire after onCreate returns.
        mInputMethodManager = (InputMethodManager) CreateDeficiencyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initView() {
        ConstraintLayout llInspector = findViewById(R.id.inspector_ll);
        ConstraintLayout llPrincipal = findViewById(R.id.principal_ll);

        hold_place_view = findViewById(R.id.hold_place_view);
        ConstraintLayout llCc = findViewById(R.id.cc_ll);
        ImageView mTopLeftButton = findViewById(R.id.topLeftButton);
        mSaveDraft = findViewById(R.id.save_draft);
        mConfirmPublish = findViewById(R.id.confirm_publish);

        mTopRight1 = findViewById(R.id.topRight1);
        mTopRight2 = findViewById(R.id.topRight2);
        mTopRight3 = findViewById(R.id.topRight3);
        mTitle = findViewById(R.id.topTv);
        mTypeIv = findViewById(R.id.toptypeimg);
        mTitleEt = findViewById(R.id.title_et);
        mContentEt = findViewById(R.id.content_et);
        mUnitNameEt = findViewById(R.id.unit_name_et);
        mEngineeringNameEt = findViewById(R.id.engineering_name_et);

        mScrollView = findViewById(R.id.sv);
        mContentView = findViewById(R.id.select_term_ll);

        mSortableGridView = findViewById(R.id.sortable_grid_view);
        // Routes add, delete and tap events from the attachment grid to the onClick*NinePhotoItem
        // callbacks of this activity.
        mSortableGridView.setDelegate(this);

        mPhotoNumTv = findViewById(R.id.photo_num_tv);

        sh_inspector_lv = findViewById(R.id.sh_inspector_lv);
        sh_inspector_lv.setOnClickListener(this);
        sh_principal_lv = findViewById(R.id.sh_principal_lv);
        sh_principal_lv.setOnClickListener(this);
        sh_cc_lv = findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);

        llInspector.setOnClickListener(this);
        mSaveDraft.setOnClickListener(this);
        llPrincipal.setOnClickListener(this);
        llCc.setOnClickListener(this);
        mTopLeftButton.setOnClickListener(this);
        mConfirmPublish.setOnClickListener(this);
        mTopRight1.setOnClickListener(this);
        // Only the first header slot is shown, and it opens the help page. initData later hides
        // slots two and three.
        mTopRight1.setVisibility(View.VISIBLE);
        // Lets onTouch stop the outer scroll view from taking drags while the content box can
        // scroll by itself.
        mContentEt.setOnTouchListener(this);
        mTopRight2.setOnClickListener(this);
        mContentView.setOnClickListener(this);
    }

    private void initData() {

        // The no-argument Handler binds to the looper of the thread running initData, which is the
        // main thread in onCreate. So whatever thread the upload callback comes on, submitTask and
        // submitDraft run on the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        submitTask();
                        break;

                    case 2:
                        submitDraft();
                        break;
                }
            }
        };
        mAttachmentBeans = new ArrayList<>();
        mInspectors = new ArrayList<>();
        mPrincipals = new ArrayList<>();
        mCcList = new ArrayList<>();

        // "8" is a draft: its id becomes mDraftId, so a later save or publish sends it as draftId.
        // "4" loads an existing record but leaves mDraftId empty. The responses arrive after
        // initData returns, by which time the adapters created below already exist.
        if ("8".equals(mInfoType)) {
            mDraftId = mId;
            setData();
            setInfoType();
        } else if("4".equals(mInfoType)){
            setData();
            setInfoType();
        }else {
            Date date = new Date();
            // Captures the time once, with pattern yyyy-MM-dd HH:mm. getProjectUserInfo then
            // builds the default title from it.
            mTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(date);
            getProjectUserInfo();
        }

        // Focus
        mContentEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes the content box focusable on tap and waits 200 ms before forcing the
                // keyboard open. The wait lets the focus change settle first.
                mContentEt.setFocusable(true);
                mContentEt.setFocusableInTouchMode(true);
                mContentEt.requestFocus();
                mContentEt.findFocus();
                new Handler()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //唤起键盘
                                mInputMethodManager.showSoftInput(mContentEt, InputMethodManager.SHOW_FORCED);

                                // Scrolls by the terms row's top within the window, minus its
                                // height, minus the status-bar offset. For example, 900 - 120 - 60
                                // gives 720 px. This keeps the row visible above the keyboard.
                                Rect r = new Rect();
                                CreateDeficiencyActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                                int top = r.top;

                                int[] location = new int[2];
                                CreateDeficiencyActivity.this.mContentView.getLocationInWindow(location);
                                int positon = location[1] - CreateDeficiencyActivity.this.mContentView.getMeasuredHeight() - top;
                                CreateDeficiencyActivity.this.mScrollView.smoothScrollBy(0, positon);
                            }
                        }, 200);
            }
        });
        // The placeholder view is shown only while the content box holds focus and is removed
        // again when focus leaves.
        mContentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hold_place_view.setVisibility(View.VISIBLE);
                } else {
                    hold_place_view.setVisibility(View.GONE);
                }
            }
        });
        // The title text, header icon and hidden header slots are fixed for this screen, whichever
        // branch loaded the data.
        mTitle.setText("创建检查");
        mTypeIv.setImageResource(R.drawable.ic_examine_gray);
        mTopRight2.setVisibility(View.GONE);
        mTopRight3.setVisibility(View.GONE);
        mInspectorLv = findViewById(R.id.business_roles_lv);
        View mInspectorLvLine = findViewById(R.id.business_roles_lv_line);

        // Inspector rows. The layout is shared with the cc list, and the row delete button is
        // R.id.iv_del.
        mInspectorAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                // Refreshed on every row bind, so the divider under the list tracks the adapter
                // count.
                setLineVisible(mInspectorLvLine, mInspectorAdapter.getCount());

                // The submit code writes parName as "company_user", so a name that contains "_" is
                // split into its company and user parts. For example, "unitA_u1" shows "unitA" and
                // "u1". A name without "_" uses parName and userName as they are.
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] panType = item.getParName().split("_");
                    helper.setText(R.id.company_name_tv, panType[0]);
                    helper.setText(R.id.user_name_tv, panType[1]);
                }

                // Deleting a row removes it from the backing list that submit reads and from the
                // adapter rows. The expand arrow stays only while more than 9 entries remain. At 9
                // or fewer the list is also collapsed.
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInspectors.remove(item);
                        mInspectorAdapter.remove(item);
                        if(mInspectors.size() > 9){
                            sh_inspector_lv.setVisibility(View.VISIBLE);
                        }else {
                            sh_inspector_lv.setVisibility(View.GONE);
                            hideInspectorView();
                        }

                        // Resizes the list after the delete so its height follows the new row
                        // count and the current expanded flag.
                        ListViewHeight.setBasedOnThreeChildren(mInspectorLv, isShInspectorLv);
                        setLineVisible(mInspectorLvLine, mInspectorAdapter.getCount());
                    }
                });
                // The last row hides its bottom divider view7. view8 is hidden on every row.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        // Both lists are still empty at this point. Rows arrive later from the network callbacks
        // or picker results.
        mInspectorAdapter.addAll(mInspectors);
        mInspectorLv.setAdapter(mInspectorAdapter);

        mPrincipalLv = findViewById(R.id.manager_roles_lv);
        View mPrincipalLvLine = findViewById(R.id.manager_roles_lv_line);
        // Principal rows add two checkboxes, written back to the item as isManage and isCharge.
        // Submit joins these flags into ccManage and ccCharge.
        mPrincipalAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.item_deficiency_principal) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(mPrincipalLvLine, mPrincipalAdapter.getCount());
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] panType = item.getParName().split("_");
                    helper.setText(R.id.company_name_tv, panType[0]);
                    helper.setText(R.id.user_name_tv, panType[1]);
                }
                final CheckBox managerCb = (CheckBox) helper.getView(R.id.manager_cb);
                final CheckBox chargerCb = (CheckBox) helper.getView(R.id.charger_cb);
                // Listeners are cleared before setChecked. Otherwise, on a recycled row,
                // setChecked would fire the previous item's listener and overwrite that item's
                // flag.
                managerCb.setOnCheckedChangeListener(null);
                chargerCb.setOnCheckedChangeListener(null);
                // Only the value "1" shows as checked. "0", null or any other value leaves the box
                // unchecked.
                managerCb.setChecked("1".equals(item.getIsManage()));
                chargerCb.setChecked("1".equals(item.getIsCharge()));
                managerCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Stores "1" or "0" on the item itself, so the flag survives rebinding and
                        // is read by both submit paths.
                        item.setIsManage(managerCb.isChecked() ? "1" : "0");
                    }
                });
                chargerCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.setIsCharge(chargerCb.isChecked() ? "1" : "0");
                    }
                });
                helper.setOnClickListener(R.id.del_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPrincipals.remove(item);
                        mPrincipalAdapter.remove(item);
                        if(mPrincipals.size() > 9){
                            sh_principal_lv.setVisibility(View.VISIBLE);
                        }else {
                            sh_principal_lv.setVisibility(View.GONE);
                            hidePrincipalView();
                        }
                        ListViewHeight.setBasedOnThreeChildren(mPrincipalLv, isShPrincipalLv);
                        setLineVisible(mPrincipalLvLine, mPrincipalAdapter.getCount());
                    }
                });
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mPrincipalAdapter.addAll(mPrincipals);
        mPrincipalLv.setAdapter(mPrincipalAdapter);

        mCcLv = findViewById(R.id.listView3);
        View mCcLvLine = findViewById(R.id.listView3_line);

        // Cc rows use the same layout and delete behaviour as inspectors, backed by mCcList.
        mCcAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(mCcLvLine, mCcAdapter.getCount());
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] panType = item.getParName().split("_");
                    helper.setText(R.id.company_name_tv, panType[0]);
                    helper.setText(R.id.user_name_tv, panType[1]);
                }

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCcList.remove(item);
                        mCcAdapter.remove(item);
                        if(mCcList.size() > 9){
                            sh_cc_lv.setVisibility(View.VISIBLE);
                        }else {
                            sh_cc_lv.setVisibility(View.GONE);
                            hideCcView();
                        }
                        ListViewHeight.setBasedOnThreeChildren(mCcLv, isShCcLv);
                        setLineVisible(mCcLvLine, mCcAdapter.getCount());
                    }
                });
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mCcAdapter.addAll(mCcList);
        mCcLv.setAdapter(mCcAdapter);
    }

    /**
     * 获取各项目信息
     */
    private void getProjectUserInfo() {

        // Fetches the project's user info for the new-record path. Every request in this class is
        // tagged with the activity, so onDestroy can cancel them all together.
        PostRequest<CommonResponse<ProjectUserInfo>> request = OkGo.<CommonResponse<ProjectUserInfo>>post(Urls.GET_PROJECT_USER_INFO).tag(this);
        request.params("projectId", mProjectId, new boolean[0]);
        request.params("operatorId", Preferences.getUserID(), new boolean[0]);

        request.execute(new JsonDialogCallBack<CommonResponse<ProjectUserInfo>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<ProjectUserInfo>> response) {
                if (response != null) {
                    // "INVALID" opens the InvalidUtil dialog, "SUCCESS" fills the form, and any
                    // other status shows the server message. response.body() is used without a
                    // null check.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateDeficiencyActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mProjectUserInfo = response.body().data;
                            mEngineeringNameEt.setText(mProjectUserInfo.getProjectName());
                            mUnitNameEt.setText(mProjectUserInfo.getProjectCompanyName());
                            // The default title is "检查", the user name and the creation time,
                            // joined with two spaces on each side.
                            String title = "检查  " + Preferences.getUserName() + "  " + mTime;
                            mTitleEt.setText(title);
                            //默认当前用户为检查人
                            RelatedInfo relatedInfo = new RelatedInfo();
                            relatedInfo.setParId(mProjectUserInfo.getCurrUser().getId());
                            // delFlag "0" is required: both submit paths join only participants
                            // whose delFlag is "0".
                            relatedInfo.setDelFlag("0");
                            relatedInfo.setParName(mProjectUserInfo.getCompanyName());
                            relatedInfo.setUserName(mProjectUserInfo.getCurrUser().getName());
                            // Clearing first makes the current user the only inspector, even if
                            // the list already held entries.
                            mInspectors.clear();
                            mInspectors.add(relatedInfo);
                            mInspectorAdapter.replaceAll(mInspectors);
                            hideInspectorView();
                            ListViewHeight.setBasedOnThreeChildren(mInspectorLv, false);
                            mInspectorLv.requestFocus();
                        }
                    } else {
                        CreateDeficiencyActivity.this.setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 修改时获取数据
     */
    public void setData() {

        // Loads an existing record by mId. Participants come back in a single relatedInfo list and
        // are sorted below by type.
        PostRequest<CommonResponse<AllResourcesData>> request = OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID).tag(this);
        request.params("projectId", mPositionId, new boolean[0]);
        request.params("id", mId, new boolean[0]);
        request.params("operatorId", Preferences.getUserID(), new boolean[0]);
        request.execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateDeficiencyActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            AllResourcesData data = response.body().data;
                            List<RelatedInfo> relatedInfoList = data.getRelatedInfo();
                            // parType "0" goes to inspectors, "1" to cc and "3" to principals, and
                            // only entries with delFlag "0" are kept. Any other parType, or any
                            // other delFlag, is dropped.
                            for (RelatedInfo relatedInfo : relatedInfoList) {
                                if ("0".equals(relatedInfo.getParType()) && "0".equals(relatedInfo.getDelFlag())) {//检查人
                                    mInspectors.add(relatedInfo);
                                }
                                if ("1".equals(relatedInfo.getParType()) && "0".equals(relatedInfo.getDelFlag())) {//抄送人
                                    mCcList.add(relatedInfo);
                                }
                                if ("3".equals(relatedInfo.getParType()) && "0".equals(relatedInfo.getDelFlag())) {//责任人
                                    mPrincipals.add(relatedInfo);
                                }
                            }

                            mContentEt.setText(data.getContent());
                            mTitleEt.setText(data.getTitle());
                            mUnitNameEt.setText(data.getUnitName());
                            mEngineeringNameEt.setText(data.getProjectName());
                            // addAll appends to the adapters, which are empty at this point on the
                            // edit path.
                            mInspectorAdapter.addAll(mInspectors);
                            mPrincipalAdapter.addAll(mPrincipals);
                            mCcAdapter.addAll(mCcList);
                            // Each list shows its expand arrow only above 9 entries and always
                            // starts collapsed.
                            if(mInspectors.size() > 9){
                                sh_inspector_lv.setVisibility(View.VISIBLE);
                            }else {
                                sh_inspector_lv.setVisibility(View.GONE);
                            }
                            hideInspectorView();
                            ListViewHeight.setBasedOnThreeChildren(mInspectorLv, false);

                            if(mPrincipals.size() > 9){
                                sh_principal_lv.setVisibility(View.VISIBLE);
                            }else {
                                sh_principal_lv.setVisibility(View.GONE);
                            }
                            hidePrincipalView();
                            ListViewHeight.setBasedOnThreeChildren(mPrincipalLv, false);
                            if(mCcList.size() > 9){
                                sh_cc_lv.setVisibility(View.VISIBLE);
                            }else {
                                sh_cc_lv.setVisibility(View.GONE);
                            }
                            hideCcView();
                            ListViewHeight.setBasedOnThreeChildren(mCcLv, false);
                        }
                    } else {
                        CreateDeficiencyActivity.this.setToastText(response.body().message);
                    }
                }
            }
        });
    }

    public void setInfoType() {

        // Loads the saved attachments for mId and mInfoType. Only the edit path calls this, next
        // to setData.
        PostRequest<CommonResponse<ArrayList<AttachmentBean>>> request = OkGo.<CommonResponse<ArrayList<AttachmentBean>>>post(Urls.GET_ATTACHMENT).tag(this);
        request.params("id", mId, new boolean[0]);
        request.params("infoType", mInfoType, new boolean[0]);
        request.params("operatorId", Preferences.getUserID(), new boolean[0]);
        request.execute(new JsonDialogCallBack<CommonResponse<ArrayList<AttachmentBean>>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<AttachmentBean>>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateDeficiencyActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            // The loop below changes the same bean objects that were just added,
                            // so the type marks also apply to the entries in mAttachmentBeans.
                            mAttachmentBeans.addAll(response.body().data);
                            for (int i = 0; i < response.body().data.size(); i++) {
                                // customFileType is 1 when the file extension counts as an image
                                // and 0 otherwise. The grid receives the marked list.
                                if(ImageUtils.isImage(FileUtil.getExtensionName(response.body().data.get(i).getFilePath()))){
                                    response.body().data.get(i).setCustomFileType(1);
                                }else {
                                    response.body().data.get(i).setCustomFileType(0);
                                }
                            }
                            mSortableGridView.setNewData(mAttachmentBeans);
                        }
                    } else {
                        CreateDeficiencyActivity.this.setToastText(response.body().message);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the inspector picker. "List" carries the current inspectors and "ccList"
            // carries the cc entries and principals combined. The result is read back from "List"
            // under INSPECTOR.
            case R.id.inspector_ll:
                ArrayList<RelatedInfo> parLists6 = new ArrayList<>();
                parLists6.addAll(mCcList);
                parLists6.addAll(mPrincipals);
                Intent intent12 = new Intent(CreateDeficiencyActivity.this, SelectPartakerActivity.class);
                Bundle bundle12 = new Bundle();
                bundle12.putString("projectId", mProjectId);
                bundle12.putString("projectName", mProjectName);
                bundle12.putString("createType", "deficiency");
                intent12.putExtras(bundle12);
                intent12.putExtra("List", (Serializable) mInspectors);
                intent12.putExtra("ccList", parLists6);
                startActivityForResult(intent12, INSPECTOR);
                break;
            // Opens the principal picker with selectType "principals". Here "List" holds the
            // inspectors and cc entries, "ccList" the current principals, and the result is read
            // from "ccList".
            case R.id.principal_ll:
                ArrayList<RelatedInfo> parLists5 = new ArrayList<>();
                parLists5.addAll(mInspectors);
                parLists5.addAll(mCcList);
                Intent intent5 = new Intent(CreateDeficiencyActivity.this, SelectCCActivity.class);
                Bundle bundle5 = new Bundle();
                bundle5.putString("projectId", mProjectId);
                bundle5.putString("projectName", mProjectName);
                bundle5.putString("createType", "deficiency");
                bundle5.putString("selectType", "principals");
                intent5.putExtras(bundle5);
                intent5.putExtra("List", parLists5);
                intent5.putExtra("ccList", (Serializable) mPrincipals);
                startActivityForResult(intent5, PRINCIPALS);
                break;
            // Each arrow flips its list between expanded and collapsed, then resizes the list to
            // match the new flag.
            case R.id.sh_inspector_lv:
                if(!isShInspectorLv){
                    isShInspectorLv = true;
                    sh_inspector_lv.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_arrow_up));
                }else {
                    hideInspectorView();
                }
                ListViewHeight.setBasedOnThreeChildren(mInspectorLv,isShInspectorLv);
                break;
            case R.id.sh_principal_lv:
                if(!isShPrincipalLv){
                    isShPrincipalLv= true;
                    sh_principal_lv.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_arrow_up));
                }else {
                    hidePrincipalView();
                }
                ListViewHeight.setBasedOnThreeChildren(mPrincipalLv,isShPrincipalLv);
                break;
            case R.id.sh_cc_lv:
                if(!isShCcLv){
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_arrow_up));
                }else {
                    hideCcView();
                }
                ListViewHeight.setBasedOnThreeChildren(mCcLv,isShCcLv);
                break;
            // Opens the cc picker with selectType "cc". The other two lists go in "List" and the
            // current cc list in "ccList", and the result is read from "ccList" under CC.
            case R.id.cc_ll:
                ArrayList<RelatedInfo> parLists4 = new ArrayList<>();
                parLists4.addAll(mInspectors);
                parLists4.addAll(mPrincipals);
                Intent intent11 = new Intent(CreateDeficiencyActivity.this, SelectCCActivity.class);
                Bundle bundle11 = new Bundle();
                bundle11.putString("projectId", mProjectId);
                bundle11.putString("projectName", mProjectName);
                bundle11.putString("createType", "deficiency");
                bundle11.putString("selectType", "cc");
                intent11.putExtras(bundle11);
                intent11.putExtra("List", parLists4);
                intent11.putExtra("ccList", (Serializable) mCcList);
                startActivityForResult(intent11, CC);
                break;
            // Proceeds only if ButtonClickUtils.isFastDoubleClick returns true for the
            // confirm_publish key and more than 900 ms have passed since mLastClickTime. For
            // example, after a tap accepted at 1000 ms, a tap at 1800 ms is dropped and one at
            // 1901 ms passes.
            case R.id.save_draft:
                if (ButtonClickUtils.isFastDoubleClick(R.id.confirm_publish)) {
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    if (nowTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
                        mLastClickTime = nowTime;
                        SubmitCGData();
                    }
                }
                break;
            case R.id.confirm_publish:
                // Uses the same key and the same timestamp as the draft button, so a publish right
                // after a draft save falls inside the same window.
                if (ButtonClickUtils.isFastDoubleClick(R.id.confirm_publish)) {
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    if (nowTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
                        mLastClickTime = nowTime;
                        SubmitData();
                    }
                }
                break;
            case R.id.topLeftButton:
                this.finish();
                break;
            case R.id.topRight1:
                CommonWebViewActivity.startActivity(this, Urls.HELP_DEFIC, "帮助");
                break;

            // Opens the terms document picker with contentType "2". The chosen text comes back
            // under RequestCode.BUSINESS_TERMS and is inserted into the content box.
            case R.id.select_term_ll:
                Intent intent6 = new Intent(CreateDeficiencyActivity.this, DocumentActivity.class);
                intent6.putExtra("contentType", "2");
                intent6.putExtra("projectId", mProjectId);
                startActivityForResult(intent6, RequestCode.BUSINESS_TERMS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // CaptureCenter receives every result before the cancel check, so its own capture flow
        // also sees cancelled results.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);

        // A cancelled result leaves here. Neither the chain nor the switch below runs for it.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // Request codes in this chain (FROM_PHOTO, FROM_CAMERA, BUSINESS_TERMS, IMAGE_EDIT,
        // ATTACHMENT_DOCUMENT, PICTURE_PREVIEW) differ from INSPECTOR, CC, PRINCIPALS and
        // REQUEST_CODE_CHOOSE in the switch below, so a result is handled by at most one of the
        // two blocks even though both always run.
        if (requestCode == RequestCode.IMAGE_EDIT) {
            // The edited image path arrives as "key_image_path". A missing intent or an empty path
            // adds nothing.
            if (data == null) {
                return;
            }
            String imagePath = data.getStringExtra("key_image_path");
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            AttachmentBean attachmentBean = new AttachmentBean();
            attachmentBean.setLocalPath(imagePath);
            attachmentBean.setDisplayName(data.getStringExtra("displayName"));
            attachmentBean.setUserId(Preferences.getUserID());
            attachmentBean.setCustomFileType(1);
            addAttachmentBean(attachmentBean);
            mScrollView.fullScroll(View.FOCUS_DOWN);
        } else if( requestCode == RequestCode.FROM_CAMERA){
            // The camera result carries a file path, address text and coordinates, and a missing
            // coordinate defaults to 0. MakeBitmap.bitmapPath turns them, together with the
            // project name, into a new image path.
            String addressInfo = data.getStringExtra("addressInfo");
            String file_path = data.getStringExtra("file_path");
            double latitude = data.getDoubleExtra("latitude",0);
            double longitude = data.getDoubleExtra("longitude",0);

            // The bean built here goes to the graffiti editor with paint size 6 and is not added
            // to the list. The list grows only when a later IMAGE_EDIT result arrives. An empty
            // path opens nothing.
            final String bitmapPath = MakeBitmap.bitmapPath(this, mProjectName, file_path, addressInfo,latitude,longitude);
            if(!TextUtils.isEmpty(bitmapPath)){
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(bitmapPath);
                attachmentBean.setDisplayName(ImageUtils.getFileName(bitmapPath));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);
                GraffitiParams params = new GraffitiParams();
                params.mPaintSize = 6.0f;
                TestGraffitiActivity.startActivityForResult(this, params, attachmentBean, 0.0f);
            }
        } else if( requestCode == RequestCode.ATTACHMENT_DOCUMENT && resultCode == RESULT_OK ){
            if (data != null) {
                // Documents picked elsewhere arrive in "checkedBos". A missing extra would make
                // the loop below throw.
                List<AttachmentBean> attachmentBeens = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                List<AttachmentBean> checkAttachmentBeens = new ArrayList<>();
                for(AttachmentBean attachmentBean:attachmentBeens){
                    // Tests filePath when it is set and falls back to localPath. A bean with
                    // filePath "" and localPath "x.png" is therefore checked against "x.png".
                    if(ImageUtils.isImage(!TextUtils.isEmpty(attachmentBean.getFilePath()) ? attachmentBean.getFilePath() : attachmentBean.getLocalPath())){
                        attachmentBean.setCustomFileType(1);
                    }else {
                        attachmentBean.setCustomFileType(0);
                    }
                    checkAttachmentBeens.add(attachmentBean);
                }
                addAttachmentBeanList(checkAttachmentBeens);
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }else if(requestCode == RequestCode.PICTURE_PREVIEW && resultCode == RESULT_OK){
            // Copies the viewer's edits back by index. This relies on the returned list being in
            // the same order as mAttachmentBeans and no longer than it, because index i of one
            // updates index i of the other.
            if(data.getSerializableExtra("attachmentBeen") != null){
                ArrayList<AttachmentBean> attachmentBeans = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                for(int i = 0; i < attachmentBeans.size();i++){
                    mAttachmentBeans.get(i).setFilePath(attachmentBeans.get(i).getFilePath());
                    mAttachmentBeans.get(i).setLocalPath(attachmentBeans.get(i).getLocalPath());
                    mAttachmentBeans.get(i).setDisplayName(attachmentBeans.get(i).getDisplayName());
                    mAttachmentBeans.get(i).setFileSize(attachmentBeans.get(i).getFileSize());
                    mAttachmentBeans.get(i).setCustomFileType(attachmentBeans.get(i).getCustomFileType());
                }
                mSortableGridView.setNewData(mAttachmentBeans);
            }
        } else if (requestCode == FROM_PHOTO && resultCode == RESULT_OK && data != null) {
            // Album picks are turned into image beans by onPickedLocal, and the page then scrolls
            // down to the grid.
            onPickedLocal(data);
            mScrollView.fullScroll(View.FOCUS_DOWN);
        }  else if (requestCode == RequestCode.BUSINESS_TERMS && resultCode == RESULT_OK && data != null) {
            // Inserts the chosen term, reopens the keyboard and moves the cursor to the end of the
            // content box.
            insertText(mContentEt, data.getStringExtra("businessTerms"));
            showInput(mContentEt);
            mContentEt.setSelection(mContentEt.getText().length());
        }

        // This switch runs after the chain above for every result that is not cancelled. Its codes
        // do not overlap with the chain's codes.
        switch (requestCode) {
            case INSPECTOR:
                if (data != null) {
                    // The old list is cleared, then the field is pointed at the list the picker
                    // returned, and the adapter is refilled from that new list.
                    mInspectors.clear();
                    mInspectors = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    mInspectorAdapter.replaceAll(mInspectors);
                    if(mInspectors.size() > 9){
                        sh_inspector_lv.setVisibility(View.VISIBLE);
                    }else {
                        sh_inspector_lv.setVisibility(View.GONE);
                    }
                    hideInspectorView();
                    ListViewHeight.setBasedOnThreeChildren(mInspectorLv, false);
                    mInspectorLv.requestFocus();
                }
                break;
            case PRINCIPALS:
                if (data != null) {
                    mPrincipals.clear();
                    mPrincipals = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                    mPrincipalAdapter.replaceAll(mPrincipals);
                    if(mPrincipals.size() > 9){
                        sh_principal_lv.setVisibility(View.VISIBLE);
                    }else {
                        sh_principal_lv.setVisibility(View.GONE);
                        hidePrincipalView();
                    }
                    ListViewHeight.setBasedOnThreeChildren(mPrincipalLv, false);
                    mPrincipalLv.requestFocus();
                }
                break;
            case CC:
                if (data != null) {
                    mCcList.clear();
                    mCcList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                    mCcAdapter.replaceAll(mCcList);
                    if(mCcList.size() > 9){
                        sh_cc_lv.setVisibility(View.VISIBLE);
                    }else {
                        sh_cc_lv.setVisibility(View.GONE);
                    }
                    hideCcView();
                    ListViewHeight.setBasedOnThreeChildren(mCcLv, false);
                    mCcLv.requestFocus();
                }
                break;

            // The file picker's result list is "extra_result_selection". Each path becomes the
            // upload, local and file path of a new bean, typed as an image or another file by
            // path.
            case RequestCode.REQUEST_CODE_CHOOSE:
                if (resultCode == RESULT_OK) {
                    ArrayList<EssFile> picResults = data.getParcelableArrayListExtra("extra_result_selection");
                    List<AttachmentBean> attachmentBeans = new ArrayList<>();
                    for(EssFile essFile:picResults){
                        String essFilePath = essFile.getAbsolutePath();
                        AttachmentBean attachmentBean = new AttachmentBean();
                        attachmentBean.setUploadFilePath(essFilePath);
                        attachmentBean.setLocalPath(essFilePath);
                        attachmentBean.setFilePath(essFilePath);
                        attachmentBean.setCustomFileType(ImageUtils.isImage(essFilePath) ? 1 : 0);
                        // If reading the file size fails, the bean keeps no size but is still
                        // added.
                        try {
                            attachmentBean.setFileSize("" + FileUtils.getFileSizeFromPath(essFilePath));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        attachmentBean.setDisplayName(ImageUtils.getFileName(essFilePath));
                        attachmentBean.setUserId(Preferences.getUserID());
                        attachmentBeans.add(attachmentBean);
                    }
                    addAttachmentBeanList(attachmentBeans);
                }
                break;
        }
    }

    /**
     * Builds a temp-storage path for a new .jpg, named by a random 32-character UUID.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    //信息正式提交
    public void SubmitData() {

        // The joined fields build up with +=, so they are reset first. Without this, a second
        // attempt after a failed validation or upload would append to the strings from the first
        // attempt.
        mParId = "";
        mParName = "";
        mCcId = "";
        mCcName = "";
        mPicId = "";
        mPicName = "";
        mPositionId = "";
        mLabelId = "";
        mCcManages = "";
        mCcCharges = "";

        // Publishing needs a title that passes XCheckUtils.isNotNull and does not start with an
        // HTML-like head. Each failure shows a toast and stops before any upload.
        if (!XCheckUtils.isNotNull(mTitleEt.getText().toString())) {
            setToastText("标题不能为空!");
            return;
        } else {
            if (XCheckUtils.isHtmlHead(mTitleEt.getText().toString())) {
                setToastText("标题不能含有非法字符");
                return;
            }
        }


        // At least one inspector must be in the list to publish. Principals and cc entries are
        // optional.
        if (mInspectors.size() > 0) {
            for (RelatedInfo relatedInfo : mInspectors) {
                if ("0".equals(relatedInfo.getDelFlag())) {
                    // For ids "11" and "12" this builds "11;12;" and the names
                    // "unitA_u1;unitB_u2;". The trailing ";" is removed below.
                    mParId += relatedInfo.getParId() + ";";
                    mParName += relatedInfo.getParName() + "_" + relatedInfo.getUserName() + ";";
                }
            }
//                    处理掉最后一位分号
            if (!TextUtils.isEmpty(mParId)) {
                // Trimmed only when something was joined, so a list in which no entry has delFlag
                // "0" leaves empty strings rather than cutting a character from "".
                mParId = mParId.substring(0, mParId.length() - 1);
                mParName = mParName.substring(0, mParName.length() - 1);
            }
        }else {
            setToastText("请选择检查人!");
            return;
        }
        if (mPrincipals.size() > 0) {
            for (RelatedInfo relatedInfo : mPrincipals) {
                if ("0".equals(relatedInfo.getDelFlag())) {
                    mPicId += relatedInfo.getParId() + ";";
                    mPicName += relatedInfo.getParName() + "_" + relatedInfo.getUserName() + ";";
                    // The manage and charge flags are joined in the same loop as the ids, which
                    // keeps the three strings aligned by position.
                    mCcManages += relatedInfo.getIsManage() + ";";
                    mCcCharges += relatedInfo.getIsCharge() + ";";
                }
            }

//                    处理掉最后一位分号
            if (!TextUtils.isEmpty(mPicId)) {
                mPicId = mPicId.substring(0, mPicId.length() - 1);
                mPicName = mPicName.substring(0, mPicName.length() - 1);
                mCcManages = mCcManages.substring(0, mCcManages.length() - 1);
                mCcCharges = mCcCharges.substring(0, mCcCharges.length() - 1);
            }
        }
        if (mCcList.size() > 0) {
            for (RelatedInfo relatedInfo : mCcList) {
                if ("0".equals(relatedInfo.getDelFlag())) {
                    mCcId += relatedInfo.getParId() + ";";
                    mCcName += relatedInfo.getParName() + "_" + relatedInfo.getUserName() + ";";
                }
            }

//                    处理掉最后一位分号
            if (!TextUtils.isEmpty(mCcId)) {
                mCcId = mCcId.substring(0, mCcId.length() - 1);
                mCcName = mCcName.substring(0, mCcName.length() - 1);
            }
        }
        // A modal, indeterminate dialog shown while the attachments upload.
        mOssProgressDialog = ProgressDialog.show(this, "", "数据提交中...", true);
        // Uploads every bean in mAttachmentBeans. onComplete sends message 1 so submitTask runs on
        // the Handler's thread, and onFailure shows the error text and submits nothing.
        new OssUtil(this).ossUpload(mAttachmentBeans, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {
                // Dismissed only if it is still showing, because onProgress may already have
                // swapped it for the base-class progress dialog.
                if(null != mOssProgressDialog && mOssProgressDialog.isShowing()){
                    mOssProgressDialog.dismiss();
                }
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(List<AttachmentBean> failures, String error) {
                cancelProgressDialog();
                mOssProgressDialog.dismiss();
                setToastText(error);
            }

            @Override
            public void onProgress(int position, int total) {
                // Each progress update replaces the OSS dialog with the base-class one, showing "第
                // position 张/总 total 张".
                mOssProgressDialog.dismiss();
                showProgressDialog("数据上传中，第" + position + "张/总" + total + "张");
            }
        });
        cancelProgressDialog();
    }

    private void submitTask() {

        HttpParams httpParams = new HttpParams();
        // mDraftId is non-empty only for a draft that was opened for editing. This lets the server
        // tie the published record to that draft.
        httpParams.put("draftId", mDraftId, new boolean[0]);
        httpParams.put("projectId", mProjectId, new boolean[0]);
        httpParams.put("title", mTitleEt.getText().toString(), new boolean[0]);
        httpParams.put("parId", mParId, new boolean[0]);
        httpParams.put("parName", mParName, new boolean[0]);
        httpParams.put("task_endTime", mEndTime, new boolean[0]);
        httpParams.put("ccId", mCcId, new boolean[0]);
        httpParams.put("ccName", mCcName, new boolean[0]);
        httpParams.put("picId", mPicId, new boolean[0]);
        httpParams.put("picName", mPicName, new boolean[0]);
        // Publishing always sends infoType "4", whatever infoType opened the screen. The origin,
        // creation and file fields are sent as fixed constants.
        httpParams.put("infoType", "4", new boolean[0]);
        httpParams.put("originFlag", "0", new boolean[0]);
        httpParams.put("originId", "", new boolean[0]);
        httpParams.put("originName", "", new boolean[0]);
        httpParams.put("content", mContentEt.getText().toString(), new boolean[0]);
        httpParams.put("positionId", mPositionId, new boolean[0]);
        httpParams.put("labelId", mLabelId, new boolean[0]);
        httpParams.put("createFlag", "0", new boolean[0]);
        httpParams.put("operatorId", Preferences.getUserID(), new boolean[0]);
        httpParams.put("isFile", "0", new boolean[0]);
        // The attachment list is serialized to a JSON array with fastjson after the upload, so it
        // carries each bean's fields as they are at that point.
        httpParams.put("attachmentBos", JSONArray.toJSONString(mAttachmentBeans), new boolean[0]);
        httpParams.put("ccManage", mCcManages, new boolean[0]);
        httpParams.put("ccCharge", mCcCharges, new boolean[0]);
        httpParams.put("unitName", mUnitNameEt.getText().toString(), new boolean[0]);
        httpParams.put("projectName", mEngineeringNameEt.getText().toString(), new boolean[0]);
        // flowChartNodeId is sent only when the screen was opened with a keyId.
        if (!TextUtils.isEmpty(mKeyId)) {
            httpParams.put("flowChartNodeId", mKeyId, new boolean[0]);
        }

        PostRequest<CommonResponse<TaskInfo>> request = OkGo.<CommonResponse<TaskInfo>>post(Urls.CREATE_TASK).tag(this);
        request.params(httpParams);
        request.execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this, true) {
            @Override
            public void onSuccess(final Response<CommonResponse<TaskInfo>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateDeficiencyActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // If the status is SUCCESS but data is null, nothing further happens: the
                        // screen stays open and no result is set.
                        if (response.body().data != null) {
                            // After 200 ms, sends a "发布检查" push message to the returned yunxinId,
                            // returns RESULT_OK, shows a toast and closes the screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PushManager.getInstance().sendTextMessage(CreateDeficiencyActivity.this, "发布检查", response.body().data.getYunxinId(), "2", mProjectId, mProjectName, mTitleEt.getText().toString(), "",true);
                                    CreateDeficiencyActivity.this.setResult(RESULT_OK);
                                    cancelProgressDialog();
                                    CreateDeficiencyActivity.this.setToastText("创建成功");
                                    CreateDeficiencyActivity.this.finish();
                                }
                            }, 200);

                        }
                    } else {
                        CreateDeficiencyActivity.this.setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onFinish() {
                // onFinish closes both the base progress dialog and the OSS dialog on every
                // outcome, success or failure.
                super.onFinish();
                cancelProgressDialog();
                if(null != mOssProgressDialog && mOssProgressDialog.isShowing()){
                    mOssProgressDialog.dismiss();
                }
            }
        });
    }

    //信息暂存
    public void SubmitCGData() {

        // Reset for the same reason as in SubmitData, because the fields below also build up with
        // +=.
        mParId = "";
        mParName = "";
        mCcId = "";
        mCcName = "";
        mPicId = "";
        mPicName = "";
        mPositionId = "";
        mLabelId = "";
        mCcManages = "";
        mCcCharges = "";
        // A draft needs only a title that is neither empty nor a single space. It skips the HTML
        // check and may be saved with no inspectors.
        if (" ".equals(mTitleEt.getText().toString()) || mTitleEt.getText().length() <= 0) {
            setToastText("标题不能为空!");
        } else if (mTitleEt.getText().length() > 0 && mTitleEt.getText().length() > 0) {
            // The join steps match SubmitData, except that getDelFlag() is dereferenced directly.
            if (mInspectors.size() > 0) {
                for (RelatedInfo relatedInfo : mInspectors) {
                    if (relatedInfo.getDelFlag().equals("0")) {
                        mParId += relatedInfo.getParId() + ";";
                        mParName += relatedInfo.getParName() + "_" + relatedInfo.getUserName() + ";";
                    }
                }
//                    处理掉最后一位分号
                if (!TextUtils.isEmpty(mParId)) {
                    mParId = mParId.substring(0, mParId.length() - 1);
                    mParName = mParName.substring(0, mParName.length() - 1);
                }
            }
            if (mPrincipals.size() > 0) {
                for (RelatedInfo relatedInfo : mPrincipals) {
                    if (relatedInfo.getDelFlag().equals("0")) {
                        mPicId += relatedInfo.getParId() + ";";
                        mPicName += relatedInfo.getParName() + "_" + relatedInfo.getUserName() + ";";
                        mCcManages += relatedInfo.getIsManage() + ";";
                        mCcCharges += relatedInfo.getIsCharge() + ";";
                    }
                }

//                    处理掉最后一位分号
                if (!mPicId.equals("")) {
                    mPicId = mPicId.substring(0, mPicId.length() - 1);
                    mPicName = mPicName.substring(0, mPicName.length() - 1);
                    mCcManages = mCcManages.substring(0, mCcManages.length() - 1);
                    mCcCharges = mCcCharges.substring(0, mCcCharges.length() - 1);
                }
            }
            if (mCcList.size() > 0) {
                for (RelatedInfo relatedInfo : mCcList) {
                    if (relatedInfo.getDelFlag().equals("0")) {
                        mCcId += relatedInfo.getParId() + ";";
                        mCcName += relatedInfo.getParName() + "_" + relatedInfo.getUserName() + ";";
                    }
                }

//                    处理掉最后一位分号
                if (!mCcId.equals("")) {
                    mCcId = mCcId.substring(0, mCcId.length() - 1);
                    mCcName = mCcName.substring(0, mCcName.length() - 1);
                }
            }

            // Uses the same upload and dialog handling as publishing, but onComplete sends message
            // 2, so submitDraft runs instead.
            mOssProgressDialog = ProgressDialog.show(this, "", "数据提交中...", true);
            new OssUtil(this).ossUpload(mAttachmentBeans, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                @Override
                public void onComplete() {
                    if(null != mOssProgressDialog && mOssProgressDialog.isShowing()){
                        mOssProgressDialog.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(List<AttachmentBean> failures, String error) {
                    cancelProgressDialog();
                    mOssProgressDialog.dismiss();
                    setToastText(error);
                }

                @Override
                public void onProgress(int position, int total) {
                    mOssProgressDialog.dismiss();
                    showProgressDialog("数据上传中，第" + position + "张/总" + total + "张");
                }
            });
            cancelProgressDialog();
        } else {
            setToastText("标题不能为空!");
        }
    }

    private void submitDraft() {

        HttpParams httpParams = new HttpParams();
        // Identical to the publish request except infoType "8" and the response type. A draft
        // opened for editing is sent back with the same draftId.
        httpParams.put("draftId", mDraftId, new boolean[0]);
        httpParams.put("projectId", mProjectId, new boolean[0]);
        httpParams.put("title", mTitleEt.getText().toString(), new boolean[0]);
        httpParams.put("parId", mParId, new boolean[0]);
        httpParams.put("parName", mParName, new boolean[0]);
        httpParams.put("task_endTime", mEndTime, new boolean[0]);
        httpParams.put("ccId", mCcId, new boolean[0]);
        httpParams.put("ccName", mCcName, new boolean[0]);
        httpParams.put("picId", mPicId, new boolean[0]);
        httpParams.put("picName", mPicName, new boolean[0]);
        httpParams.put("infoType", "8", new boolean[0]);
        httpParams.put("originFlag", "0", new boolean[0]);
        httpParams.put("originId", "", new boolean[0]);
        httpParams.put("originName", "", new boolean[0]);
        httpParams.put("content", mContentEt.getText().toString(), new boolean[0]);
        httpParams.put("positionId", mPositionId, new boolean[0]);
        httpParams.put("labelId", mLabelId, new boolean[0]);
        httpParams.put("createFlag", "0", new boolean[0]);
        httpParams.put("operatorId", Preferences.getUserID(), new boolean[0]);
        httpParams.put("isFile", "0", new boolean[0]);
        httpParams.put("attachmentBos", JSONArray.toJSONString(mAttachmentBeans), new boolean[0]);
        httpParams.put("ccManage", mCcManages, new boolean[0]);
        httpParams.put("ccCharge", mCcCharges, new boolean[0]);
        httpParams.put("unitName", mUnitNameEt.getText().toString(), new boolean[0]);
        httpParams.put("projectName", mEngineeringNameEt.getText().toString(), new boolean[0]);
        if (!TextUtils.isEmpty(mKeyId)) {
            httpParams.put("flowChartNodeId", mKeyId, new boolean[0]);
        }

        PostRequest<CommonResponse<SourBasicInfo>> request = OkGo.<CommonResponse<SourBasicInfo>>post(Urls.CREATE_TASK).tag(this);
        request.params(httpParams);
        request.execute(new JsonDialogCallBack<CommonResponse<SourBasicInfo>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<SourBasicInfo>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateDeficiencyActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // The base progress dialog is cancelled as soon as a SUCCESS status
                        // arrives, before the branch below runs.
                        SourBasicInfo data = response.body().data;
                        cancelProgressDialog();
                        // When editing a record ("8" or "4"), a save with data stores the new id,
                        // shows a toast and reopens the screen as a draft through saveWork. This
                        // screen then closes 300 ms later.
                        if ("8".equals(mInfoType) || "4".equals(mInfoType)) {
                            if(data != null){
                                mId = data.getId();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CreateDeficiencyActivity.this.finish();
                                    }
                                }, 300);
                                setToastText("保存成功");
                                saveWork();
                            }
                        } else {
                            // A new record always returns RESULT_OK and closes. Only when there is
                            // no keyId does it also reopen as a draft through saveWork, so a
                            // record saved from a flow node just closes.
                            CreateDeficiencyActivity.this.setResult(RESULT_OK);
                            if(data != null){
                                mId = data.getId();
                            }
                            if (TextUtils.isEmpty(mKeyId)) {
                                Preferences.getSaveDraftFrequencyByMobile(Preferences.getUserMobile());
                                saveWork();
                                setToastText("保存成功");
                            }

                            CreateDeficiencyActivity.this.finish();
                        }
                    } else {
                        CreateDeficiencyActivity.this.setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                cancelProgressDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback touches views after the
        // screen is destroyed.
        OkGo.getInstance().cancelTag(this);
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 内容框可滚动时，阻止外层滚动拦截触摸事件
        if (v.getId() == R.id.content_et && canVerticalScroll(mContentEt)) {
            // While the content box can scroll, the parent must not take the drag. ACTION_UP
            // releases that hold so the outer scroll view works again.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returns false so the EditText still handles the event itself for cursor placement and
        // scrolling.
        return false;
    }

    private void setPhotoNum() {
        if (mAttachmentBeans != null ) {
            // Shows "(count/max)", with max taken from the grid. For example, 3 attachments in a
            // grid of 9 show "(3/9)", and a null list shows "(0/max)".
            mPhotoNumTv.setText("(" + mAttachmentBeans.size() + "/" + mSortableGridView.getMaxItemCount() + ")");
        } else {
            mPhotoNumTv.setText("(0/" + mSortableGridView.getMaxItemCount() + ")");
        }
    }


    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView filetypegridview, View itemView, int position, List<AttachmentBean> datas, String type) {
        // The 7 labels, the 7 icons below and cases 0 to 6 of onBottomDialogItemsClick must stay
        // in the same order.
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍摄");
        list.add("工程图纸");
        // Uses mViewType when it is set and the company manage flag when it is null. "1" labels
        // slot 3 as the project document string and anything else as "全公司". Slot 3 opens
        // DocumentActivity with "11" either way.
        if ("1".equals(mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType)) {
            list.add(this.getResources().getString(R.string.project_document1));
        } else {
            list.add("全公司");
        }
        list.add(this.getResources().getString(R.string.company_document));
        list.add(this.getResources().getString(R.string.exclusive_document));
        list.add("本地文件");

        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();

        int[] fileTypeIcons = {R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent,
                R.drawable.ic_upload_file};
        bottomDialogFragment.setTitle(list);
        bottomDialogFragment.setItemIcon(fileTypeIcons);
        bottomDialogFragment.show(getSupportFragmentManager(), "dialog");
        bottomDialogFragment.setListener(this);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView filetypegridview, View itemView, int position, AttachmentBean model, List<AttachmentBean> datas, String type) {
        // Only beans with a server id are recorded, as "id,". Local-only beans have no id, so they
        // are removed without a record. The grid position is used as an index into
        // mAttachmentBeans.
        if(!TextUtils.isEmpty(mAttachmentBeans.get(position).getId())){
            mDelImgIds += mAttachmentBeans.get(position).getId() + ",";
        }
        mSortableGridView.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView filetypegridview, View itemView, int position, AttachmentBean model, List<AttachmentBean> datas, String type) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        // The attachment list goes to the viewer as a sticky EventBus event, not as an extra.
        // Edits come back through RequestCode.PICTURE_PREVIEW.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeans));
        // The tapped index, so the viewer opens on that attachment.
        intent.putExtra("position", position);
        intent.putExtra("edit",true);
        startActivityForResult(intent,RequestCode.PICTURE_PREVIEW);
    }

    private void onPickedLocal(Intent data) {
        // Each picked photo becomes an image bean that keeps the picker's size. Any exception
        // shows an error toast and closes the whole screen, discarding the unsaved form.
        try {
            List<PhotoInfo> photoList = PickerContract.getPhotos(data);
            List<AttachmentBean> mAttachmentList = new ArrayList<>();
            for (PhotoInfo photo : photoList) {
                String imagePath = photo.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(imagePath);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize("" + photo.getSize());
                attachmentBean.setDisplayName(ImageUtils.getFileName(imagePath));
                attachmentBean.setUserId(Preferences.getUserID());
                mAttachmentList.add(attachmentBean);
            }
            addAttachmentBeanList(mAttachmentList);
        } catch (Exception e) {
            Toast.makeText(CreateDeficiencyActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    public void addAttachmentBean(AttachmentBean attachmentBean) {
        // Appends to the shared list and hands the same list to the grid again to refresh it.
        mAttachmentBeans.add(attachmentBean);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeans) {
        mAttachmentBeans.addAll(attachmentBeans);
        // AttachmentMarkUtils.removeCancelSelectAttachment runs over the whole list, not just the
        // new items, before the grid is refreshed.
        AttachmentMarkUtils.removeCancelSelectAttachment(mAttachmentBeans);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    @Override
    public void onBottomDialogItemsClick(int position) {
        switch (position) {
            case 0:
                //  相册
                int attachCountLimit = ATTACHMENT_LIMIT;
                // An empty list leaves the full limit of 50. Otherwise the album may add only as
                // many images as remain under the cap.
                if (!mAttachmentBeans.isEmpty()) {
                    attachCountLimit = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }

                PickerAlbumActivity.start(this, true, false, attachCountLimit, FROM_PHOTO, true);
                break;
            case 1:
                //  拍摄
                CaptureCenter.getInstance().startCapture(CreateDeficiencyActivity.this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (success, imgPath) -> {
                    // Photos taken through CaptureCenter are added directly as image beans,
                    // without the graffiti editor. A failed capture adds nothing.
                    if(!success){
                        return;
                    }
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(imgPath);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(imgPath));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    addAttachmentBean(attachmentBean);
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                });

                break;
            case 2:
                //工程图纸
                attachCountLimit = ATTACHMENT_LIMIT;
                // The same remaining-capacity calculation is repeated for each document source.
                if (!mAttachmentBeans.isEmpty()) {
                    attachCountLimit = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }
                // Drawings need a non-null mMapRoles. When its map exists, it must contain
                // "dygctz" or "scgctz". A null map with a non-null mMapRoles is allowed, while a
                // null mMapRoles is denied.
                if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                } else if (mMapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                } else {
                    // Clears the mark list and posts the current attachments to
                    // AttachmentMarkUtils before each DocumentActivity launch in this switch. Each
                    // source passes its own type code.
                    AttachmentMarkUtils.removeMarkBeanList();
                    AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                    DocumentActivity.start(this, "", mProjectId, false, attachCountLimit);
                }
                break;
            case 3:
                //项目文件
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                attachCountLimit = ATTACHMENT_LIMIT;
                if (!mAttachmentBeans.isEmpty()) {
                    attachCountLimit = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }
                DocumentActivity.start(this, "11", mProjectId, false, attachCountLimit);
                break;
            case 4:
                //企业文档
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                attachCountLimit = ATTACHMENT_LIMIT;
                if (!mAttachmentBeans.isEmpty()) {
                    attachCountLimit = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }
                DocumentActivity.start(this, "1", mProjectId, false, attachCountLimit);
                break;
            case 5:
                //独享
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                attachCountLimit = ATTACHMENT_LIMIT;
                if (!mAttachmentBeans.isEmpty()) {
                    attachCountLimit = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }
                DocumentActivity.start(this, "22", mProjectId, false, attachCountLimit);

                break;
            // Local files open through FilePickerUtil, with no remaining-capacity limit passed.
            case 6:
                //本地文件
                FilePickerUtil.startFilePicker(this);
                break;
        }
    }

    public void showInput(final View v) {
        // Focus moves to the terms row, not to v, while the keyboard is opened for v. The 200 ms
        // scroll then uses the same distance calculation as the content box click handler.
        mScrollView.setAddStatesFromChildren(false);
        mContentView.setFocusable(true);
        mContentView.setFocusableInTouchMode(true);
        mContentView.requestFocus();
        mContentView.findFocus();
        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //唤起键盘
                        mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                        Rect r = new Rect();
                        CreateDeficiencyActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int top = r.top;

                        int[] location = new int[2];
                        CreateDeficiencyActivity.this.mContentView.getLocationInWindow(location);
                        int positon = location[1] - CreateDeficiencyActivity.this.mContentView.getMeasuredHeight() - top;
                        CreateDeficiencyActivity.this.mScrollView.smoothScrollBy(0, positon);
                    }
                }, 200);
    }

    private void setLineVisible(View line, int count){
        // With no rows the divider is removed from the layout (GONE). Any positive count shows it.
        if(count == 0){
            line.setVisibility(View.GONE);
        }else {
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Kept as a field so the dialog's own button listeners can dismiss it. It is assigned at
     * builder.create(), before show().
     */
    CustomDialog mSaveAndFinishDialog;

    //是否保存当前修改
    private void finishAndSave() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示").setMessage("是否保存当前修改？").setNegativeButton("取        消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves without saving, but still returns RESULT_OK with isDraft
                        // true. finish() does not stop this method, so the draft-list refresh
                        // broadcast is still sent.
                        mSaveAndFinishDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("isDraft", true);
                        CreateDeficiencyActivity.this.setResult(RESULT_OK, intent);
                        CreateDeficiencyActivity.this.finish();
                        Intent intent2 = new Intent("com.telverex.RefreshDraftListBroadcastReceiver");
                        CreateDeficiencyActivity.this.context.sendBroadcast(intent2);
                    }
                }).setPositiveButton("保        存",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Save sets needFinish and runs the draft save, including its title check.
                        mSaveAndFinishDialog.dismiss();
                        needFinish = true;
                        CreateDeficiencyActivity.this.SubmitCGData();
                    }
                });
        mSaveAndFinishDialog = builder.create();
        mSaveAndFinishDialog.show();
    }

    /**
     * Reopens this screen with infoType "8" and the saved id, so initData treats it as a draft and
     * later saves send it as draftId. keyId is not passed on, so the reopened draft sends no
     * flowChartNodeId.
     */
    private void saveWork() {
        // Only the keys that onCreate reads are put here. mId now holds the id returned by the
        // save.
        Bundle bundle = new Bundle();
        Intent intentSave = new Intent(CreateDeficiencyActivity.this, CreateDeficiencyActivity.class);
        bundle.putString(VIEW_TYPE, mViewType);
        bundle.putString(PROJECT_ID, mProjectId);
        bundle.putString(ID, mId);
        bundle.putSerializable(ROLES_MAP, mMapRoles);
        bundle.putString(INFO_TYPE, "8");
        bundle.putString(PROJECT_NAME, mProjectName);
        intentSave.putExtras(bundle);
        // Request code 28 has no branch in onActivityResult, so its result reaches only super and
        // CaptureCenter.
        startActivityForResult(intentSave, 28);
    }
}
