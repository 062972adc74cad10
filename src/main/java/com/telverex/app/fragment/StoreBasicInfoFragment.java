/*
 * Shows and edits the basic record of one store category: its name, related persons, CC persons,
 * content text and attachments. Arguments packed by newInstance are read back in onCreate.
 * onActivityCreated builds the two person adapters through setData and, in edit mode, fetches the
 * record; setUI then fills the lists, works out the current user's role into mType and turns the
 * add and remove controls on or off. Person removals only mark entries loaded from the server with
 * delete flag "1", and submitUpdateData sends just the entries whose flag is "0". Attachments
 * chosen through the bottom dialog come back through callbacks or onActivityResult and are
 * appended to mAttachmentBeanList, which the grid is reset from after each change.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ess.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.activity.SelectCCActivity;
import com.telverex.app.activity.SelectPartakerActivity;
import com.telverex.app.activity.StoreInStoreDetailActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.StoreInStoreInfo;
import com.telverex.model.StoreInUpdateStoreInfoBean;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.model.intentModel.IntentStoreInModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment is its own click, touch, grid delegate and bottom-dialog listener, so every user
 * action below runs on this one instance and shares its fields.
 */
public class StoreBasicInfoFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener {

    public static final String TYPE_ID = "type";
    private TextView mCreatePersonTv;
    private TextView mEditPersonTv;
    public static final String VIEW_TYPE = "viewType";
    public static final String CLASS_TYPE = "classType";

    private InputMethodManager mInputMethodManager;
    private Context mContext;
    /**
     * Request code for the album picker started from the bottom dialog; its result is handled
     * under this value in onActivityResult.
     */
    private static final int FROM_PHOTO = 1;

    private ListView mPrincipalLv;
    private ListView mCcLv;
    private LinearLayout mPrincipalLayout;
    private TextView mPrincipalTv;
    private TextView mCcTv;
    private ImageView mPrincipalIv;
    private ImageView mCcIv;
    private LinearLayout mCcLayout;
    private LinearLayout mSelectTermLayout;
    private EditText mAddContentEt;
    private FileTypeGridView mSortableGridView;
    private TextView mPhotoNumTv;

    private LinearLayout mCreatePersonLayout;
    private View mCreatePersonLine;
    public static final String MAP_ROLES="map";
    public static final String EDITOR = "editor";
    public static final String STORE_ID = "storeId";
    public static final String STORE_NAME = "storeName";
    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_ID = "projectId";
    /**
     * Cap on attachments: pickers are given the remaining room, so with 12 attachments already
     * present the album may return at most 50 - 12 = 38.
     */
    private static final int ATTACHMENT_LIMIT = 50;
    private String mProjectName ;
    private String mProjectId ;
    /**
     * Current user's role on this record, set in setUI: "1" takes precedence, otherwise "2" for a
     * related person or "3" for a CC person; it stays null when the user is not listed, which
     * leaves both person sections read-only.
     */
    private String mType ;
    /**
     * When non-null, this value replaces the company manage flag in choosing the fourth
     * bottom-dialog entry.
     */
    private String mViewType ;
    private View mEditPersonLine;
    /**
     * Live list of related persons; entries marked deleted stay in it with flag "1" until submit
     * filters them out.
     */
    private List<RelatedInfo> mPlanPerson;
    /**
     * Live list of CC persons, handled the same way as mPlanPerson.
     */
    private List<RelatedInfo> mCcList;
    private QuickAdapter<RelatedInfo> mPlanPersonAdapter;
    private QuickAdapter<RelatedInfo> mCcAdapter;
    /**
     * Snapshot of the CC entries loaded from the server; delCcList checks ids against it to decide
     * between marking and removing.
     */
    private List<RelatedInfo> mTempCcList;
    /**
     * Snapshot of the related persons loaded from the server; setUI adds the same objects here and
     * to mPlanPerson.
     */
    private List<RelatedInfo> mTempPlanPerson;
    private ProgressDialog mOssProgressDialog;
    /**
     * When false no record is fetched and the confirm button only closes the screen.
     */
    private boolean isEdit = false;
    private String mRemoteIds = "";
    private String mLocalPaths = "";
    private String mLocalSizes = "";
    private String mLocalNames = "";
    /**
     * Comma-joined par ids of active related persons, rebuilt on each submit.
     */
    private String mRelatedIds = "";
    /**
     * Comma-joined par ids of active CC persons, rebuilt on each submit.
     */
    private String mCcIds = "";
    private TextView mStoreNameEt;
    private String mStatusFlag;
    /**
     * Follows the user visibility hint and is passed to the fetch callback, so its dialog setting
     * is whatever the hint was when onActivityCreated ran.
     */
    private boolean showDialog = true;
    private String mStoreId;
    private String mStoreName;
    private MapRoles mMapRoles;
    /**
     * Each deleted attachment that has a server id is appended here followed by a comma.
     */
    private String mDelImgIds = "";
    /**
     * Set from the company manage flag in setUI; while true, every add and remove control for
     * persons stays off.
     */
    private boolean mIsNormalProject = true;
    private MyScrollView mScrollView;
    /**
     * True when the current user's own relation comes back with delete flag "1"; that also
     * disables person editing.
     */
    private boolean mHasBeDeleted = false;
    private RecyclerView mEditHistoryRl;
    private boolean mPlanOrContractClass = true;
    private StoreInStoreInfo mStoreInfo;
    /**
     * The one attachment list behind the grid: every add path appends to it and then passes the
     * whole list to setNewData, and preview results are written back into it by position.
     */
    private ArrayList<AttachmentBean> mAttachmentBeanList;
    /**
     * Deep copy of the "model" argument, or the argument itself when cloning fails.
     */
    private IntentStoreInModel mIntentStoreInModel;
    private boolean operatorUser;

    public StoreBasicInfoFragment() {
    }

    /**
     * Puts every value into the argument bundle under the key constants, so onCreate can read them
     * back after the fragment is recreated.
     */
    public static StoreBasicInfoFragment newInstance(String projectName , String projectId ,String nodeId, MapRoles roles , String nodeName , boolean edit ,String type,String viewType,String classType) {
        Bundle args = new Bundle();
        args.putString(PROJECT_NAME,projectName);
        args.putString(PROJECT_ID,projectId);
        args.putString(STORE_ID,nodeId);
        args.putSerializable(MAP_ROLES, roles);
        args.putBoolean(EDITOR, edit);
        args.putString(STORE_NAME, nodeName);
        args.putString(TYPE_ID, type);
        args.putString(VIEW_TYPE,viewType);
        args.putString(CLASS_TYPE,classType);
        StoreBasicInfoFragment fragment = new StoreBasicInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This variant adds an IntentStoreInModel under "model" and carries no view type, so mViewType
     * stays null and the bottom dialog falls back to the manage flag.
     */
    public static StoreBasicInfoFragment newInstance(IntentStoreInModel intentStoreInModel, String projectName , String projectId , MapRoles roles , String nodeName , String mStoreId , boolean edit ) {
        Bundle args = new Bundle();
        args.putString(PROJECT_NAME,projectName);
        args.putString(PROJECT_ID,projectId);
        args.putString(STORE_ID,mStoreId);
        args.putSerializable(MAP_ROLES, roles);
        args.putBoolean(EDITOR, edit);
        args.putString(STORE_NAME, nodeName);
        args.putSerializable("model", intentStoreInModel);
        StoreBasicInfoFragment fragment = new StoreBasicInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showDialog = isVisibleToUser;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            IntentStoreInModel intentStoreInModel = (IntentStoreInModel) getArguments().getSerializable("model");
            if (intentStoreInModel != null) {
                try {
                    // A deep copy keeps changes made here from reaching the object the caller
                    // serialized; both catch blocks fall back to sharing the original.
                    mIntentStoreInModel = (IntentStoreInModel) intentStoreInModel.deepClone();
                } catch (IOException e) {
                    e.printStackTrace();
                    mIntentStoreInModel = intentStoreInModel;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    mIntentStoreInModel = intentStoreInModel;
                }
            }
            // EDITOR defaults to false, so a bundle without it opens the screen read-only and
            // without a fetch.
            isEdit = getArguments().getBoolean(EDITOR, false);
            mProjectName = getArguments().getString(PROJECT_NAME);
            mProjectId = getArguments().getString(PROJECT_ID);
            mStoreId = getArguments().getString(STORE_ID);
            mStoreName = getArguments().getString(STORE_NAME);
            mMapRoles=(MapRoles) getArguments().getSerializable(MAP_ROLES);
            mViewType = getArguments().getString(VIEW_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_store_in_type_basic_info, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScrollView = view.findViewById(R.id.scroll_view);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button confirmBtn = (Button) view.findViewById(R.id.confirm_btn);

        mStoreNameEt = (TextView) view.findViewById(R.id.store_name_et);
        mStoreNameEt.setText(mStoreName);

        mPrincipalLayout = (LinearLayout) view.findViewById(R.id.principal_ll);
        mPrincipalTv = (TextView) view.findViewById(R.id.principal_tv);
        mPrincipalIv = (ImageView) view.findViewById(R.id.principal_iv);
        mCcLayout = (LinearLayout) view.findViewById(R.id.cc_ll);
        mCcTv = (TextView) view.findViewById(R.id.cc_tv);
        mCcIv = (ImageView) view.findViewById(R.id.cc_iv);
        mSelectTermLayout = (LinearLayout) view.findViewById(R.id.select_term_layout);
        mPrincipalLv = (ListView) view.findViewById(R.id.person_lv);
        mCcLv = (ListView) view.findViewById(R.id.cc_lv);

        mCreatePersonTv = (TextView) view.findViewById(R.id.create_person_tv);
        mEditPersonTv = (TextView) view.findViewById(R.id.edit_person_tv);
        mAddContentEt = (EditText) view.findViewById(R.id.add_content_et);
        TextView contentHitTv = (TextView) view.findViewById(R.id.content_hit_tv);
        ImageView contentHitIv = (ImageView) view.findViewById(R.id.content_hit_iv);
        mSortableGridView = (FileTypeGridView) view.findViewById(R.id.sortable_grid_view);
        mPhotoNumTv = (TextView) view.findViewById(R.id.photo_num_tv);
        mEditHistoryRl = view.findViewById(R.id.edit_history_rl);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        mPrincipalLayout.setOnClickListener(this);
        mCcLayout.setOnClickListener(this);

        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mAddContentEt.setOnTouchListener(this);
        // Both hint views are hidden but keep their space, since they are INVISIBLE rather than
        // GONE.
        contentHitIv.setVisibility(View.INVISIBLE);
        contentHitTv.setVisibility(View.INVISIBLE);

        mSortableGridView.setDelegate(this);
        mSortableGridView.setPlusEnable(false);
        mSortableGridView.setEditable(false);
        // Removing the key listener stops keyboard input into the content field. Text still
        // arrives through insertText for BUSINESS_TERMS.
        mAddContentEt.setKeyListener(null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPlanPerson = new ArrayList<>();
        mCcList = new ArrayList<>();
        mTempPlanPerson = new ArrayList<>();
        mTempCcList = new ArrayList<>();
        mAttachmentBeanList = new ArrayList<>();
        setData();
        if (isEdit) {
            // The request is tagged with this fragment so onDestroy can cancel it if the screen
            // closes first.
            OkGo.<CommonResponse<StoreInStoreInfo>>post(Urls.GET_STORE_IN_STORE_INFO)
                    .tag(this)
                    .params("operatorId", Preferences.getUserID(), new boolean[0])
                    .params("id", mStoreId, new boolean[0])
                    .execute(new JsonDialogCallBack<CommonResponse<StoreInStoreInfo>>(mContext, showDialog) {
                        @Override
                        public void onSuccess(Response<CommonResponse<StoreInStoreInfo>> response) {
                            if (response != null) {
                                // INVALID shows the InvalidUtil dialog, SUCCESS fills the screen,
                                // and any other status shows the server message as a toast.
                                if ("INVALID".equals(response.body().status)) {
                                    new InvalidUtil(getActivity()).showDialog();
                                } else if ("SUCCESS".equals(response.body().status)) {

                                    mStoreInfo = response.body().data;
                                    if (mStoreInfo != null) {
                                        ((StoreInStoreDetailActivity)getActivity()).setData(mStoreInfo);
                                        // A null file list is replaced by an empty one so the
                                        // typing loop, the grid and the loop in setUI all have a
                                        // list to work on.
                                        if (mStoreInfo.getAppFileList() == null) {
                                            mStoreInfo.setAppFileList(new ArrayList<>());
                                        }
                                        // Each file is typed 1 when the extension of its path is
                                        // an image type and 0 otherwise; setUI later types the
                                        // same beans again from getExtension.
                                        for (int i = 0; i < mStoreInfo.getAppFileList().size(); i++) {
                                            if (ImageUtils.isImage(FileUtil.getExtensionName(mStoreInfo.getAppFileList().get(i).getFilePath()))) {
                                                mStoreInfo.getAppFileList().get(i).setCustomFileType(1);
                                            } else {
                                                mStoreInfo.getAppFileList().get(i).setCustomFileType(0);
                                            }
                                        }
                                        mSortableGridView.setNewData(mStoreInfo.getAppFileList());
                                        // Server files are copied into mAttachmentBeanList as
                                        // well, so counts, remaining room and preview positions
                                        // match what the grid shows.
                                        mAttachmentBeanList.addAll(mStoreInfo.getAppFileList());
                                        setUI(mStoreInfo);
                                    }
                                }else {
                                    setToastText(response.body().message);
                                }
                            }
                        }

                    });
        }
    }

    /**
     * Fills the screen from a fetched record: content text, creator line, both person lists, the
     * current user's role, which controls are enabled, and the edit history list.
     */
    private void setUI(StoreInStoreInfo data) {
        StoreInStoreInfo.WarehouseBean warehouse = data.getWarehouse();
        mAddContentEt.setText(warehouse.getContent());
        ((StoreInStoreDetailActivity) getActivity()).setNotificationUnread(warehouse.getAppUnreadCounts());

        Preferences.getUserID().equals(warehouse.getOperatorId());

        String mCreatePersonName = warehouse.getOperatorName();
        String mCreatePersonDate =  warehouse.getCreateDate();

        // The creator line appears only when a name is present; its date is converted from the
        // default time pattern to the hour pattern.
        if (!TextUtils.isEmpty(mCreatePersonName)) {
            mCreatePersonTv.setVisibility(View.VISIBLE);
            mCreatePersonTv.setText(String.format("%s%s%s", "创建：", mCreatePersonName, "  " + DateTimeUtil.dateToString(mCreatePersonDate, DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
        }
        String mEditPersonDate =  "";
        String mEditPersonName = "";
        if (!TextUtils.isEmpty(mEditPersonDate)) {
            mEditPersonTv.setVisibility(View.VISIBLE);
            mEditPersonTv.setText(String.format("%s%s%s", "编辑：", mEditPersonName, "  " + DateTimeUtil.dateToString(mEditPersonDate, DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
        }

        // Each relation is copied into a new RelatedInfo whose id and par id are both the user id,
        // so later matching by getId or getParId finds it; type "2" goes to the related list, type
        // "3" to the CC list, and any other type is dropped.
        for (RelatedInfo relatedInfo : warehouse.getRelatedInfoVoList()) {
            RelatedInfo relatedInfo1 = new RelatedInfo();
            relatedInfo1.setId(relatedInfo.getUserId());
            relatedInfo1.setParId(relatedInfo.getUserId());
            relatedInfo1.setParName(relatedInfo.getParName());
            relatedInfo1.setUserName(relatedInfo.getUserName());
            relatedInfo1.setCompanyName(relatedInfo.getCompanyName());

            // The delete flag is copied as is; entries with "1" are drawn struck through and offer
            // the restore button.
            relatedInfo1.setDelFlag(relatedInfo.getIsDel());
            if("1".equals(relatedInfo.getIsDel()) && Preferences.getUserID().equals(relatedInfo.getUserId())){
                mHasBeDeleted = true;
            }
            // Role "1" is set without a guard, so it wins whatever the order: relations of type 3
            // and then type 1 for the same user give "1", and the guards below stop a later 2 or 3
            // from replacing it.
            if ("1".equals(relatedInfo.getType()) && Preferences.getUserID().equals(relatedInfo.getUserId())) {
                mType = "1";
            }
            if ("2".equals(relatedInfo.getType())) {
                relatedInfo1.setIsDB( true);
                // Add flag mirrors the delete flag: "1" for a deleted related person, "0" for any
                // other.
                if ("1".equals(relatedInfo.getIsDel())) {
                    relatedInfo1.setAddFlag("1");
                } else {
                    relatedInfo1.setAddFlag("0");
                }
                if (Preferences.getUserID().equals(relatedInfo.getUserId()) && !"1".equals(mType)) {
                    mType = "2";
                }
                mPlanPerson.add(relatedInfo1);
                mTempPlanPerson.add(relatedInfo1);
            } else if ("3".equals(relatedInfo.getType())) {
                relatedInfo1.setIsDB( true);
                mCcList.add(relatedInfo1);
                mTempCcList.add(relatedInfo1);
                if (Preferences.getUserID().equals(relatedInfo.getUserId()) && !"1".equals(mType)) {
                    mType = "3";
                }
            }

        }

        // After each content change the list height is recomputed from its rows through
        // ListViewHeight.
        mPlanPersonAdapter.replaceAll(mPlanPerson);
        ListViewHeight.setBasedOnChildren(mPrincipalLv);
        mCcAdapter.replaceAll(mCcList);
        ListViewHeight.setBasedOnChildren(mCcLv);
        // Manage flag "1" marks a normal project, which turns person editing off.
        if("1".equals(ManageCompanyUtils.getSingleton().getManageFlag())){
            mIsNormalProject = true;
        }else{
            mIsNormalProject = false;
        }

        // Related-person controls need role 1 or 2, CC controls need role 1; for example a user of
        // role "2" can change related persons but not CC persons.
        mPrincipalTv.setVisibility(("1".equals(mType) || "2".equals(mType)) && !"2".equals(mStatusFlag)&&!mIsNormalProject && !mHasBeDeleted ? View.VISIBLE : View.INVISIBLE);
        mPrincipalIv.setVisibility(("1".equals(mType) || "2".equals(mType)) && !"2".equals(mStatusFlag)&&!mIsNormalProject && !mHasBeDeleted ? View.VISIBLE : View.INVISIBLE);
        mPrincipalLayout.setEnabled(("1".equals(mType) || "2".equals(mType)) && !"2".equals(mStatusFlag)&&!mIsNormalProject && !mHasBeDeleted);
        mCcTv.setVisibility("1".equals(mType) && !"2".equals(mStatusFlag)&&!mIsNormalProject && !mHasBeDeleted ? View.VISIBLE : View.INVISIBLE);
        mCcIv.setVisibility("1".equals(mType) && !"2".equals(mStatusFlag)&&!mIsNormalProject && !mHasBeDeleted ? View.VISIBLE : View.INVISIBLE);
        mCcLayout.setEnabled("1".equals(mType) && !"2".equals(mStatusFlag)&&!mIsNormalProject && !mHasBeDeleted);

        // Types are computed again from each file's extension suffix, 1 for image and 0 otherwise.
        for (AttachmentBean attachmentBean : data.getAppFileList()) {
            attachmentBean.setCustomFileType(ImageUtils.isImageSuf(attachmentBean.getExtension()) ? 1 : 0);
        }

        // Each edit-history row shows the operator name and the change date in the hour pattern.
        BaseQuickAdapter<StoreInStoreInfo.WarehouseUpdateChangesBean, BaseViewHolder> editHistoryAdapter = new BaseQuickAdapter<StoreInStoreInfo.WarehouseUpdateChangesBean, BaseViewHolder>(R.layout.item_store_edit_history_layout, data.getWarehouseUpdateChanges()) {
            @Override
            protected void convert(BaseViewHolder helper, StoreInStoreInfo.WarehouseUpdateChangesBean item) {
                helper.setText(R.id.edit_history_tv, String.format("%s%s%s", "编辑：", item.getOperatorName(), "  " + DateTimeUtil.dateToString(item.getCreateDate(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mEditHistoryRl.setLayoutManager(layoutManager);
        mEditHistoryRl.setAdapter(editHistoryAdapter);
    }

    /**
     * Creates both person adapters once; their convert methods read mType and the other flags when
     * a row is bound, so role changes made later in setUI show on the next refresh.
     */
    private void setData() {
        mPlanPersonAdapter = new QuickAdapter<RelatedInfo>(mContext, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                if (!"_".contains(item.getParName())) {
                    helper.setText(R.id.company_name_tv, item.getCompanyName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] strings = item.getParName().split("_");
                    if (strings.length > 0) {
                        if (strings.length == 1) {
                            helper.setText(R.id.company_name_tv, strings[0]);
                            helper.setText(R.id.user_name_tv, "");
                        } else {
                            helper.setText(R.id.user_name_tv, strings[1]);
                        }
                    }
                }
                // Related-person rows are editable under the same rule as the related-person
                // header controls in setUI.
                setEdit(helper, item, ("1".equals(mType) || "2".equals(mType)) && !"2".equals(mStatusFlag) && !mIsNormalProject && !mHasBeDeleted);
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // delPersonList either marks the entry or removes it; the refresh redraws
                        // its row in the new state.
                        delPersonList(item);
                        notifyDataSetChanged();
                    }
                });
                // Restoring a related person sets its flag back to "0" and, if the same person is
                // found in the CC list by id or par id, deletes that CC entry, so one person is
                // never active in both lists.
                helper.setOnClickListener(R.id.add_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setDelFlag("0");
                        ListViewHeight.setBasedOnChildren(mPrincipalLv);
                        notifyDataSetChanged();

                        boolean isSelf = false;
                        RelatedInfo self = null;
                        for (RelatedInfo relatedInfo : mCcList) {
                            if(relatedInfo!=null&&(item.getParId().equals(relatedInfo.getId()) || item.getParId().equals(relatedInfo.getParId()))){
                                isSelf = true;
                                self = relatedInfo;
                                break;
                            }
                        }
                        if (isSelf) {
                            delCcList(self);
                            mCcAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        // mPlanPerson is still empty when this runs, so the adapter starts with no rows.
        mPlanPersonAdapter.addAll(mPlanPerson);
        mPrincipalLv.setAdapter(mPlanPersonAdapter);

        mCcAdapter = new QuickAdapter<RelatedInfo>(mContext, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                if (!"_".contains(item.getParName())) {
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] strings = item.getParName().split("_");
                    if (strings.length > 0) {
                        if (strings.length == 1) {
                            helper.setText(R.id.company_name_tv, strings[0]);
                            helper.setText(R.id.user_name_tv, "");
                        } else {
                            helper.setText(R.id.user_name_tv, strings[1]);
                        }
                    }
                }
                // CC rows are editable only for role "1", matching the CC header controls.
                setEdit(helper, item, "1".equals(mType) && !"2".equals(mStatusFlag) && !mIsNormalProject && !mHasBeDeleted);
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delCcList(item);
                        notifyDataSetChanged();
                    }
                });
                // Restoring a CC entry mirrors the related-person case: any matching related
                // person is deleted from the other list.
                helper.setOnClickListener(R.id.add_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setDelFlag("0");
                        ListViewHeight.setBasedOnChildren(mCcLv);
                        notifyDataSetChanged();

                        boolean isSelf = false;
                        RelatedInfo self = null;
                        for (RelatedInfo relatedInfo : mPlanPerson) {
                            if(relatedInfo!=null&&(item.getParId().equals(relatedInfo.getId()) || item.getParId().equals(relatedInfo.getParId()))){
                                isSelf = true;
                                self = relatedInfo;
                                break;
                            }
                        }
                        if (isSelf) {
                            delPersonList(self);
                            mPlanPersonAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        // mCcList is still empty at this point as well.
        mCcAdapter.addAll(mCcList);
        mCcLv.setAdapter(mCcAdapter);
    }

    /**
     * With editing on, a row shows the delete button while active and the restore button while
     * marked deleted; with editing off it shows neither, and the strike-through always follows the
     * delete flag.
     */
    private void setEdit(BaseAdapterHelper helper, RelatedInfo item, boolean editable) {
        if (!editable) {
            helper.setVisible(R.id.iv_del, false);
            helper.setVisible(R.id.add_iv, false);
        }else{
            if("1".equals(item.getDelFlag())){
                helper.setVisible(R.id.iv_del, false);
                helper.setVisible(R.id.add_iv, true);
            }else{
                helper.setVisible(R.id.iv_del, true);
                helper.setVisible(R.id.add_iv, false);
            }
        }

        if("1".equals(item.getDelFlag())){
            helper.setTextPaintFlags(R.id.company_name_tv,true);
            helper.setTextPaintFlags(R.id.user_name_tv, true);
        }else{
            helper.setTextPaintFlags(R.id.company_name_tv, false);
            helper.setTextPaintFlags(R.id.user_name_tv, false);
        }
    }

    /**
     * An entry whose id is in the server snapshot is only flagged, so it stays visible and can be
     * restored; an entry added in this session is removed from both the list and the adapter.
     */
    private void delPersonList(RelatedInfo item) {
        // 标记删除 初始 已有的相关人
        boolean isDb = false;
        for (RelatedInfo relatedInfo : mTempPlanPerson) {
            if (relatedInfo.getId().equals(item.getId())) {
                isDb = true;
                item.setDelFlag("1");
                break;
            }
        }

        // 正常执行删除
        if(!isDb){
            mPlanPerson.remove(item);
            mPlanPersonAdapter.remove(item);
        }

        ListViewHeight.setBasedOnChildren(mPrincipalLv);
    }

    /**
     * Same rule as delPersonList, checked against the CC snapshot.
     */
    private void delCcList(RelatedInfo item){

        boolean isDb = false;
        for (RelatedInfo relatedInfo : mTempCcList) {
            if (relatedInfo.getId().equals(item.getId())) {
                isDb = true;
                item.setDelFlag("1");
                break;
            }
        }

        if(!isDb) {
            mCcList.remove(item);
            mCcAdapter.remove(item);
        }

        ListViewHeight.setBasedOnChildren(mCcLv);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.confirm_btn:
                if (isEdit) {
                    submitUpdateData();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.cancel_btn:
                getActivity().finish();
                break;
            case R.id.principal_ll:
                SelectPartakerActivity.startActivity(StoreBasicInfoFragment.this, mProjectId , mProjectName,"relevantPersonnel", mPlanPerson, mCcList);
                break;
            case R.id.cc_ll:
                SelectCCActivity.startActivity(StoreBasicInfoFragment.this, mProjectId, mProjectName, mPlanPerson, mCcList);
                break;
            case R.id.select_term_layout:
                intent = new Intent(mContext, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", mProjectId);
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a path in temp storage named by a 32-character id with a .jpg suffix.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * Stops with a toast when the name is empty; otherwise builds the id lists and posts the
     * update, and on SUCCESS sets RESULT_OK and closes the host activity.
     */
    private void submitUpdateData(){
        if (TextUtils.isEmpty(mStoreNameEt.getText().toString())) {
            ToastUtils.showToast(mContext, "请输入分类名称！");
            return;
        }

        StringBuilder sbr = new StringBuilder();
        StringBuilder sbbs = new StringBuilder();
        // Only entries flagged "0" are joined: par ids a (flag 0), b (flag 1), c (flag 0) give
        // "a,c," before trimming.
        if (mPlanPerson.size() > 0) {
            for (RelatedInfo relatedInfo : mPlanPerson) {
                if (relatedInfo.getDelFlag().equals("0")) {
                    sbr.append(relatedInfo.getParId());
                    sbr.append(",");
                }
            }
        }

        if (mCcList.size() > 0) {
            for (RelatedInfo relatedInfo : mCcList) {
                if (relatedInfo.getDelFlag().equals("0")) {
                    sbbs.append(relatedInfo.getParId());
                    sbbs.append(",");
                }
            }
        }

        // The trailing comma is cut off; a builder with nothing appended stays empty, so an empty
        // string is sent.
        if (!sbr.toString().equals("")) {
            sbr = new StringBuilder(sbr.substring(0, sbr.length() - 1));
        }

        if (!sbbs.toString().equals("")) {
            sbbs = new StringBuilder(sbbs.substring(0, sbbs.length() - 1));
        }

        mRelatedIds = sbr.toString();
        mCcIds = sbbs.toString();

        OkGo.<CommonResponse<StoreInUpdateStoreInfoBean>>post(Urls.GET_STORE_IN_STORE_UPDATE_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID(), new boolean[0])
                .params("name", mStoreNameEt.getText().toString(), new boolean[0])
                .params("id", mStoreId, new boolean[0])
                .params("projectId", mProjectId, new boolean[0])
                .params("relatedIds", mRelatedIds, new boolean[0])
                .params("copyIds", mCcIds, new boolean[0])
                .execute(new JsonDialogCallBack<CommonResponse<StoreInUpdateStoreInfoBean>>(mContext) {

                    @Override
                    public void onSuccess(Response<CommonResponse<StoreInUpdateStoreInfoBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                getActivity().setResult(Activity.RESULT_OK);
                                setToastText("修改成功");
                                getActivity().finish();
                            }else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        // Every case below runs only for RESULT_OK, so the resultCode test under
        // REQUEST_CODE_CHOOSE always passes.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case FROM_PHOTO:
                onPickedLocal(data);
                // The view scrolls to the bottom so the newly added photos are in sight.
                mScrollView.fullScroll(View.FOCUS_DOWN);
                break;
            case RequestCode.BUSINESS_TERMS:
                if(data!=null) {
                    // Text from the terms screen is inserted and the cursor moved to its end.
                    insertText(mAddContentEt, data.getStringExtra("businessTerms"));
                    mAddContentEt.setSelection(mAddContentEt.getText().length());
                }
                break;
            case RequestCode.IMAGE_EDIT:
                // The edited image is added as a picture attachment only when the editor returns a
                // non-empty path.
                if (data == null) {
                    return;
                }
                String mPlanPath = data.getStringExtra("key_image_path");
                if (TextUtils.isEmpty(mPlanPath)) {
                    return;
                }
                AttachmentBean attachmentBean1 = new AttachmentBean();
                attachmentBean1.setLocalPath(mPlanPath);
                attachmentBean1.setDisplayName(data.getStringExtra("displayName"));
                attachmentBean1.setUserId(Preferences.getUserID());
                attachmentBean1.setCustomFileType(1);
                addAttachmentBean(attachmentBean1);
                break;
            case RequestCode.FROM_CAMERA:
                if(data!=null){
                    String addressInfo = data.getStringExtra("addressInfo");
                    String filePath = data.getStringExtra("file_path");
                    // Missing coordinates default to 0, and MakeBitmap builds the path from the
                    // project name, address and coordinates; an empty path drops the photo.
                    double latitude = data.getDoubleExtra("latitude", 0D);
                    double longitude = data.getDoubleExtra("longitude", 0D);
                    String path = MakeBitmap.bitmapPath(mContext,mProjectName ,filePath, addressInfo, latitude, longitude);
                    if(!TextUtils.isEmpty(path)){
                        AttachmentBean attachmentBean = new AttachmentBean();
                        attachmentBean.setLocalPath(path);
                        attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                        attachmentBean.setUserId(Preferences.getUserID());
                        attachmentBean.setCustomFileType(1);
                        // The photo is handed to the graffiti editor with paint size 6 instead of
                        // being added here.
                        GraffitiParams params = new GraffitiParams();
                        params.mPaintSize = 6;
                        TestGraffitiActivity.startActivityForResult(getActivity(), params , attachmentBean, 0);
                    }
                }
                break;
            // Java matches switch cases by value, so the cases after default are still reached for
            // their codes.
            default:
                break;
            case RequestCode.SELECT_PARTAKER:
                if(data!=null){
                    mPlanPerson.clear();
                    // The selector's list replaces the current one whole; the adapter is refilled
                    // and the height recomputed.
                    mPlanPerson = (ArrayList<RelatedInfo>)data.getSerializableExtra("List");
                    mPlanPersonAdapter.replaceAll(mPlanPerson);
                    ListViewHeight.setBasedOnChildren(mPrincipalLv);
                    mPrincipalLv.requestFocus();
                }
                break;
            case RequestCode.SELECT_CC:
                if(data!=null){
                    mCcList.clear();
                    mCcList = (ArrayList<RelatedInfo>)data.getSerializableExtra("ccList");
                    mCcAdapter.replaceAll(mCcList);
                    ListViewHeight.setBasedOnChildren(mCcLv);
                    mCcLv.requestFocus();
                }
                break;
            case RequestCode.ATTACHMENT_DOCUMENT:
                if (data != null) {
                    // Each document is typed as image or not by its file path, or by its local
                    // path when the file path is empty.
                    List<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                    List<AttachmentBean> attachmentBeans = new ArrayList<>();
                    for (AttachmentBean attachmentBean : checkedBos) {
                        attachmentBean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(attachmentBean.getFilePath()) ? attachmentBean.getFilePath() : attachmentBean.getLocalPath()) ? 1 : 0);
                        attachmentBeans.add(attachmentBean);
                    }
                    addAttachmentBeanList(attachmentBeans);
                }
                break;
            case RequestCode.PICTURE_PREVIEW:
                // Returned beans are copied back by position, so a list of 3 overwrites path,
                // name, size and type of entries 0 to 2.
                if (data.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> attachmentBeen = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                    for (int i = 0; i < attachmentBeen.size(); i++) {
                        mAttachmentBeanList.get(i).setFilePath(attachmentBeen.get(i).getFilePath());
                        mAttachmentBeanList.get(i).setLocalPath(attachmentBeen.get(i).getLocalPath());
                        mAttachmentBeanList.get(i).setDisplayName(attachmentBeen.get(i).getDisplayName());
                        mAttachmentBeanList.get(i).setFileSize(attachmentBeen.get(i).getFileSize());
                        mAttachmentBeanList.get(i).setCustomFileType(attachmentBeen.get(i).getCustomFileType());
                        mSortableGridView.setNewData(mAttachmentBeanList);
                    }
                }
                break;
            case RequestCode.REQUEST_CODE_CHOOSE:
                List<AttachmentBean> attachmentBeanList = new ArrayList<>();
                if (resultCode == Activity.RESULT_OK) {
                    // Each chosen file's absolute path serves as upload, local and file path; if
                    // reading the size throws, the bean is kept without a size.
                    List<EssFile> filePaths  = data.getParcelableArrayListExtra("extra_result_selection");
                    for (EssFile filePath : filePaths ) {
                        String fileName = filePath.getAbsolutePath();
                        AttachmentBean attachmentBean = new AttachmentBean();
                        attachmentBean.setUploadFilePath(fileName);
                        attachmentBean.setLocalPath(fileName);
                        attachmentBean.setFilePath(fileName);
                        attachmentBean.setCustomFileType(ImageUtils.isImage(fileName) ? 1 : 0);
                        try {
                            attachmentBean.setFileSize(FileUtils.getFileSizeFromPath(fileName) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        attachmentBean.setDisplayName(ImageUtils.getFileName(fileName));
                        attachmentBean.setUserId(Preferences.getUserID());
                        attachmentBeanList.add(attachmentBean);
                    }
                    addAttachmentBeanList(attachmentBeanList);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.add_content_et:
                if (canVerticalScroll(mAddContentEt)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, so their callbacks do not run against a
        // closed screen.
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Shows the count as "(n/max)", for example "(3/9)" with three attachments and a grid maximum
     * of nine, or "(0/max)" before the list exists.
     */
    private void setPhotoNum() {
        if (mAttachmentBeanList != null) {
            mPhotoNumTv.setText("(" + mAttachmentBeanList.size() + "/" + mSortableGridView.getMaxItemCount() + ")");
        } else {
            mPhotoNumTv.setText("(0/" + mSortableGridView.getMaxItemCount() + ")");
        }
    }
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, List<AttachmentBean> attachmentBean, String string) {
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍摄");
        list.add("工程图纸");
        if ("1".equals(mViewType==null?ManageCompanyUtils.getSingleton().getManageFlag():mViewType)) {
            list.add(getResources().getString(R.string.project_document1));
        }else{
            list.add("全公司");
        }
        list.add(getResources().getString(R.string.company_document));
        list.add(getResources().getString(R.string.exclusive_document));
        list.add("本地文件");
        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();
        bottomDialogFragment.setTitle(list);
        bottomDialogFragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent , R.drawable.ic_camera_transparent  , R.drawable.ic_drawing_transparent ,
                R.drawable.ic_project_transparent , R.drawable.ic_company_file_transparent , R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file});
        bottomDialogFragment.show(getFragmentManager(), "dialog");
        bottomDialogFragment.setListener(this);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean attachmentBean, List<AttachmentBean> attachmentBeanList, String string) {
        if (!TextUtils.isEmpty(mAttachmentBeanList.get(position).getId())) {
            mDelImgIds = mDelImgIds + mAttachmentBeanList.get(position).getId() + ",";
        }
        mSortableGridView.removeItem(position);
    }

    /**
     * The viewer gets the full attachment list through a sticky EventBus event rather than the
     * intent, plus the tapped position. Its result comes back under PICTURE_PREVIEW.
     */
    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean attachmentBean, List<AttachmentBean> attachmentBeanList, String string) {
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeanList));
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }



    /**
     * Each picked photo becomes an image attachment with its size and file name; any exception
     * shows an error toast and closes the host activity.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> photoInfolist = PickerContract.getPhotos(data);
            List<AttachmentBean> attachmentBeanList = new ArrayList<>();
            for (PhotoInfo photoInfo : photoInfolist) {
                String path = photoInfo.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(path);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize(photoInfo.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBeanList.add(attachmentBean);
            }
            addAttachmentBeanList(attachmentBeanList);
        } catch (Exception e) {
            Toast.makeText(mContext, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }

    /**
     * Appends one attachment and resets the grid from the whole list.
     */
    public void addAttachmentBean(AttachmentBean attachmentBean) {
        mAttachmentBeanList.add(attachmentBean);
        mSortableGridView.setNewData(mAttachmentBeanList);
    }

    /**
     * Appends a batch and resets the grid once from the whole list.
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeans) {
        mAttachmentBeanList.addAll(attachmentBeans);
        mSortableGridView.setNewData(mAttachmentBeanList);
    }

    @Override
    public void onBottomDialogItemsClick(int position) {
        switch (position) {
            case 0:
                PickerAlbumActivity.start(this, true, false, mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size(), FROM_PHOTO, true);
                break;
            case 1:
                // The capture callback adds the photo directly as an image attachment when it
                // succeeds, and does nothing when it fails.
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (success, path) -> {
                    if (!success) {
                        return;
                    }
                    AttachmentBean attachmentBean1 = new AttachmentBean();
                    attachmentBean1.setLocalPath(path);
                    attachmentBean1.setDisplayName(ImageUtils.getFileName(path));
                    attachmentBean1.setUserId(Preferences.getUserID());
                    attachmentBean1.setCustomFileType(1);
                    addAttachmentBean(attachmentBean1);
                });
                break;
            case 2:
                int attachmentSize2 = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                // Drawings open when roles exist and either have no map or contain one of the two
                // keys; in every other case the user gets a no-permission toast.
                if (mMapRoles!=null && (mMapRoles.getMap() == null || mMapRoles.getMap().containsKey("dygctz")|| mMapRoles.getMap().containsKey("scgctz"))){
                    DocumentActivity.start(this, "", mProjectId, false, attachmentSize2);
                }else if(mMapRoles ==null){
                    setToastText("没有操作权限");
                }else{
                    setToastText("没有操作权限");
                }
                break;
            case 3:
                int attachmentSize5 = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                DocumentActivity.start(this, "11", mProjectId, false, attachmentSize5);
                break;
            case 4:
                int attachmentSize1 = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                DocumentActivity.start(this, "1", mProjectId, false, attachmentSize1);
                break;
            case 5:
                int attachmentSize4 = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                DocumentActivity.start(this, "22", mProjectId, false, attachmentSize4);
                break;
            case 6:
                FilePickerUtil.startFilePicker(this);
                break;
        }
    }
}
