/*
 * Builds the screen for creating or viewing and editing a category record. The record has a name,
 * content text, a list of responsible people, a list of CC recipients and file attachments. In
 * create mode the user fills every part, and on confirm the attachments are uploaded to object
 * storage. A Handler message is sent only after that upload completes, and it posts the create
 * request. In edit mode the record is fetched from the server, and setUI fills the views and
 * decides from the current user's role which parts stay editable. On confirm only the name and the
 * two people lists are posted as an update. The lifecycle order matters: onCreate reads the
 * arguments, onViewCreated binds the views, and onActivityCreated creates the lists and adapters
 * before the fetch whose callback fills them. Picker and editor screens report back through
 * onActivityResult, which merges their results into the shared people and attachment lists.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.ess.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.activity.PlanTypeDetailsActivity;
import com.telverex.app.activity.SelectCCActivity;
import com.telverex.app.activity.SelectPartakerActivity;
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
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.PlanMoldBean;
import com.telverex.model.PlanMoldInfo;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedInfoVoListBean;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.ProjectBaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener for the buttons and selector rows, and as the touch listener for
 * the content field. It is also the delegate of the attachment grid and receives the bottom
 * sheet's item clicks, so the whole attachment flow runs through this one object.
 */
public class PlanTypeBasicInfoFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener {
    /**
     * Request code for the album picker started from the bottom sheet; onActivityResult routes it
     * to onPickedLocal.
     */
    private static final int FROM_PHOTO = 1;
    /**
     * Maximum number of attachments. The remaining room (limit minus attachments already held) is
     * passed to pickers as their selection cap.
     */
    private static final int ATTACHMENT_LIMIT = 50;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String EDITOR = "editor";
    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_ID = "projectId";
    public static final String MOLD_ID = "moldId";
    public static final String MAP_ROLES = "map";
    public static final String PLAN_TYPE_NAME = "mPlanTypeName";
    public static final String TYPE_ID = "type";
    public static final String VIEW_TYPE = "viewType";
    public static final String CLASS_TYPE = "classType";

    private String mClassType;
    private String mViewType;
    private Context mContext;
    private Handler mHandler;
    private InputMethodManager mInputMethodManager;
    private ProgressDialog mOssProgressDialog;
    private MyScrollView mScrollView;
    private LinearLayout mSelectTermLayout;
    private LinearLayout mPrincipalLayout;
    private LinearLayout mCcLayout;
    private ImageView mPrincipalIv;
    private ImageView mCcIv;
    private EditText mPlanTypeEt;
    private EditText mAddContentEt;
    /**
     * True when an existing record is shown. It selects the read-only view setup, the initial
     * fetch, and update instead of create on confirm.
     */
    private boolean isEdit = false;
    private String mProjectName;
    private String mProjectId;
    private String mMoldId;
    private String mPlanTypeName;
    private MapRoles mMapRoles;
    /**
     * Raw type argument. It is sent as the "type" parameter of the create request and also chooses
     * mCreateType.
     */
    private String type;
    /**
     * The next four fields are comma-joined strings built by submitAddData from the attachment
     * list: ids of files already on the server, and the path, size and name of each local file, in
     * matching order.
     */
    private String mRemoteIds = "";
    private String mLocalPaths = "";
    private String mLocalSizes = "";
    private String mLocalNames = "";
    /**
     * Comma-joined ids of the active responsible people and CC recipients, built just before a
     * create or update request.
     */
    private String mRelatedIds = "";
    private String mCcIds = "";
    /**
     * Follows the fragment's user-visible hint and decides whether the edit-mode fetch shows its
     * loading dialog.
     */
    private boolean showDialog=true;
    private QuickAdapter<RelatedInfo> mPlanPersonAdapter;
    private QuickAdapter<RelatedInfo> mCcAdapter;
    /**
     * Current responsible people and CC recipients, shown by the two adapters and sent on confirm.
     */
    private List<RelatedInfo> mPlanPerson;
    private List<RelatedInfo> mCcList;
    /**
     * People loaded from the server in edit mode. A delete of someone in these lists only marks
     * them deleted; anyone else is removed outright.
     */
    private List<RelatedInfo> mTempPlanPerson;
    private List<RelatedInfo> mTempCcList;
    /**
     * Derived from the type argument in onCreate and passed to the responsible-people picker.
     */
    private String mCreateType;
    /**
     * Ids of deleted attachments that had a server id. Each id is appended with a trailing comma.
     */
    private String mDelImgIds = "";
    /**
     * Attachments shown in the grid. Every add or remove here is followed by a grid update so the
     * two stay aligned.
     */
    private ArrayList<AttachmentBean> mAttachmentBeanList;
    private View mCreatePersonLine;
    private TextView mCreatePersonTv;
    private LinearLayout mCreatePersonLayout;
    private View mEditPersonLine;
    private TextView mEditPersonTv;
    private ListView mPrincipalLv;
    private ListView mCcLv;
    /**
     * Set in setUI. When true, the people selectors, the row buttons and the name field are
     * locked.
     */
    private boolean mIsNormalProject = true;
    private FileTypeGridView mSortableGridView;
    private TextView mPhotoNumTv;
    private TextView mCcTv;
    private TextView mPrincipalTv;
    /**
     * Set when the current user appears in the loaded people with the deleted flag "1". It locks
     * editing.
     */
    private boolean mHasBeDeleted = false;
    private boolean mPlanOrContractClass = true;
    /**
     * Role of the current user in the loaded record ("1", "2" or "3"). Once "1" is set, types "2"
     * and "3" do not overwrite it.
     */
    private String mType;
    /**
     * Status flag of the loaded record. The value "2" locks all editing in setUI and in the
     * adapters.
     */
    private String mStatusFlag;
    private boolean operatorUser;

    /**
     * Packs every parameter into the argument bundle so the values survive fragment re-creation;
     * onCreate reads them back under the same keys.
     */
    public static PlanTypeBasicInfoFragment newInstance(String projectName, String projectId
            , String moldId, MapRoles map, String planTypeName, boolean isEdit, String type, String viewType, String classType) {
        Bundle args = new Bundle();
        args.putString(PROJECT_NAME, projectName);
        args.putString(PROJECT_ID, projectId);
        args.putString(MOLD_ID, moldId);
        args.putSerializable(MAP_ROLES, map);
        args.putBoolean(EDITOR, isEdit);
        args.putString(PLAN_TYPE_NAME, planTypeName);
        args.putString(TYPE_ID, type);
        args.putString(VIEW_TYPE, viewType);
        args.putString(CLASS_TYPE, classType);
        PlanTypeBasicInfoFragment fragment = new PlanTypeBasicInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, so the screen opens in create mode.
        if (getArguments() != null) {
            isEdit = getArguments().getBoolean(EDITOR, false);
            mProjectName = getArguments().getString(PROJECT_NAME);
            mProjectId = getArguments().getString(PROJECT_ID);
            mMoldId = getArguments().getString(MOLD_ID);
            mPlanTypeName = getArguments().getString(PLAN_TYPE_NAME);
            mMapRoles = (MapRoles) getArguments().getSerializable(MAP_ROLES);
            type = getArguments().getString(TYPE_ID);
            mViewType = getArguments().getString(VIEW_TYPE);
            mClassType = getArguments().getString(CLASS_TYPE);
            // Maps the type argument to the create-type string for the people picker. Any value
            // other than "1", "2" or "3" leaves mCreateType null.
            if ("1".equals(type)) {
                mCreateType = "planType";
            } else if ("2".equals(type)) {
                mCreateType = "contractType";
            } else if ("3".equals(type)) {
                mCreateType = "saleContractType";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_type_basic_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScrollView = view.findViewById(R.id.scroll_view);
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        Button confirmBtn = view.findViewById(R.id.confirm_btn);
        mPrincipalLayout = view.findViewById(R.id.principal_ll);
        mPrincipalTv = view.findViewById(R.id.principal_tv);
        mPrincipalIv = view.findViewById(R.id.principal_iv);
        mCcLayout = view.findViewById(R.id.cc_ll);
        mCcTv = view.findViewById(R.id.cc_tv);
        mCcIv = view.findViewById(R.id.cc_iv);
        mSelectTermLayout = view.findViewById(R.id.select_term_layout);
        mPlanTypeEt = view.findViewById(R.id.plan_type_et);
        mPrincipalLv = view.findViewById(R.id.person_lv);
        mCcLv = view.findViewById(R.id.cc_lv);
        mCreatePersonTv = view.findViewById(R.id.create_person_tv);
        mEditPersonTv = view.findViewById(R.id.edit_person_tv);
        mAddContentEt = view.findViewById(R.id.add_content_et);
        TextView contentHitTv = view.findViewById(R.id.content_hit_tv);
        ImageView contentHitIv = view.findViewById(R.id.content_hit_iv);
        mSortableGridView = view.findViewById(R.id.sortable_grid_view);
        // The grid takes project name, id and roles from the stored project info rather than from
        // the arguments; only the mold id comes from this fragment.
        ProjectBaseInfo projectInfo = UserData.getProjectInfo();
        mSortableGridView.setProjectInfo(projectInfo.projectName,projectInfo.projectId,projectInfo.mapRoles,mMoldId);
        mPhotoNumTv = view.findViewById(R.id.photo_num_tv);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        mPrincipalLayout.setOnClickListener(this);
        mCcLayout.setOnClickListener(this);
        // Kept so the delayed keyboard request in the content field's click handler can reach the
        // input method service.
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mAddContentEt.setOnTouchListener(this);

        // Create mode: the terms row and the grid's add button are active, and the content field
        // gains focus only when tapped.
        if (!isEdit) {
            mSelectTermLayout.setOnClickListener(this);
            mSortableGridView.setDelegate(this);
            mSortableGridView.setPlusEnable(true);
            mSortableGridView.setEditable(true);
            activity.hideFocusable(mAddContentEt);
            // A tap restores focus and then, after a delay, forces the soft keyboard and scrolls
            // the form.
            mAddContentEt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAddContentEt.setFocusable(true);
                    mAddContentEt.setFocusableInTouchMode(true);
                    mAddContentEt.requestFocus();
                    mAddContentEt.findFocus();

                    Handler handler = new Handler();
                    // The 200 ms delay lets the keyboard request take effect before the visible
                    // frame is measured.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mInputMethodManager.showSoftInput(mAddContentEt,
                                    InputMethodManager.SHOW_FORCED);
                            Rect rect = new Rect();
                            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                            int top = rect.top;
                            int[] location = new int[2];
                            mSelectTermLayout.getLocationInWindow(location);
                            // Scrolls so the terms row ends up near the top of the visible area.
                            // Example: row at window y 900, row height 120 and frame top 60 give a
                            // scroll of 720 px.
                            int scrollHeight = location[1] - mSelectTermLayout.getMeasuredHeight() - top;
                            mScrollView.smoothScrollBy(0, scrollHeight);
                        }
                    }, 200);
                }
            });

        } else {
            // Edit mode starts fully read-only. The hints and selector arrows are hidden, the grid
            // can neither add nor edit, and the null key listener stops typing in the content
            // field. setUI later re-enables parts according to the user's role.
            contentHitIv.setVisibility(View.INVISIBLE);
            contentHitTv.setVisibility(View.INVISIBLE);
            mPrincipalTv.setVisibility(View.INVISIBLE);
            mPrincipalIv.setVisibility(View.INVISIBLE);
            mCcTv.setVisibility(View.INVISIBLE);
            mCcIv.setVisibility(View.INVISIBLE);
            mSortableGridView.setDelegate(this);
            mSortableGridView.setPlusEnable(false);
            mSortableGridView.setEditable(false);
            mAddContentEt.setKeyListener(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lists must exist before setData builds the adapters over them, and before the fetch
        // callback fills them.
        mPlanPerson = new ArrayList<>();
        mCcList = new ArrayList<>();
        mTempPlanPerson = new ArrayList<>();
        mTempCcList = new ArrayList<>();
        mAttachmentBeanList = new ArrayList<>();

        setData();

        // Only an existing record is fetched. The request is tagged with this fragment so
        // onDestroy can cancel it.
        if (isEdit) {
            OkGo.<CommonResponse<PlanMoldInfo>>post(Urls.GET_MOLD_INFO).tag(this)
                    .params("operatorId", Preferences.getUserID())
                    .params("id", mMoldId)
                    .execute(new JsonDialogCallBack<CommonResponse<PlanMoldInfo>>(mContext, showDialog) {

                        @Override
                        public void onSuccess(Response<CommonResponse<PlanMoldInfo>> response) {
                            if (response != null) {
                                // A status of "INVALID" opens the invalid-session dialog,
                                // "SUCCESS" fills the screen, and any other status shows the
                                // server's message.
                                if ("INVALID".equals(response.body().status)) {
                                    new InvalidUtil(getActivity()).showDialog();
                                } else if ("SUCCESS".equals(response.body().status)) {
                                    PlanMoldInfo data = response.body().data;
                                    if (data != null) {
                                        // Marks each server file as image (1) or other (0) from
                                        // its path's extension, before the grid renders it.
                                        for (int i = 0; i < data.getAppFileList().size(); i++) {
                                            String extensionName =
                                                    FileUtil.getExtensionName(data.getAppFileList().get(i).getFilePath());
                                            if (ImageUtils.isImage(extensionName)) {
                                                data.getAppFileList().get(i).setCustomFileType(1);
                                            } else {
                                                data.getAppFileList().get(i).setCustomFileType(0);
                                            }

                                        }
                                        // The grid and mAttachmentBeanList receive the same beans,
                                        // so later grid positions and list indexes match.
                                        mSortableGridView.setNewData(data.getAppFileList());
                                        mAttachmentBeanList.addAll(data.getAppFileList());
                                        setUI(data);
                                    }

                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    });
        }

        // Created on the thread running onActivityCreated. A message with what == 1 is sent from
        // the upload's onComplete and runs submitAddData here.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    submitAddData();
                }
            }
        };

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, so no callback runs against a destroyed
        // view.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visibility change updates the flag that the fetch reads when it builds its dialog
        // callback.
        showDialog = isVisibleToUser;
    }

    /**
     * Fills the form from a loaded record and pushes name, cancel time, unread count, project name
     * and the creator check to the host, which must be a PlanTypeDetailsActivity. It then rebuilds
     * both people lists and the current user's role. Finally it derives which selectors and fields
     * stay editable.
     */
    private void setUI(PlanMoldInfo data) {
        PlanMoldBean mold = data.getMold();

        mPlanTypeEt.setText(mold.getName());

        // The host title takes the record's name only when no name came in through the arguments.
        if (TextUtils.isEmpty(mPlanTypeName)) {
            ((PlanTypeDetailsActivity) getActivity()).setPlanTypeName(mold.getName());
        }
        mAddContentEt.setText(mold.getContent());

        ((PlanTypeDetailsActivity) getActivity()).setCancelTime(data.getCancelTime());
        ((PlanTypeDetailsActivity) getActivity()).setNotificationUnread(mold.getAppUnreadCounts());
        mProjectName = data.getProjectName();
        ((PlanTypeDetailsActivity) getActivity()).setProjectName(data.getProjectName());
        // Local value: the current user counts as operator when their id equals the record's
        // operator id. It is passed to the host, and the field of the same name is not changed.
        boolean operatorUser = Preferences.getUserID().equals(mold.getOperatorId());
        ((PlanTypeDetailsActivity) getActivity()).setOperatorUser(operatorUser);
        String createName = mold.getOperatorName();
        String createTime = mold.getCreateDate();
        String editName = "";
        String editTime = "";

        // The creator line appears only when a creator name exists. Its time is reformatted from
        // the default time pattern to the hour pattern.
        if (!TextUtils.isEmpty(createName)) {
            mCreatePersonTv.setVisibility(View.VISIBLE);
            mCreatePersonTv.setText(String.format("%s%s%s", "创建：", createName, "  " + DateTimeUtil.dateToString(createTime, DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
        }

        if (!TextUtils.isEmpty(editTime)) {
            mEditPersonTv.setVisibility(View.VISIBLE);
            mEditPersonTv.setText(String.format("%s%s%s", "编辑：", editName, "  " + DateTimeUtil.dateToString(editTime, DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
        }

        // Each related entry becomes a RelatedInfo whose id and parId are both the user id, so the
        // delete and cross-list checks match it whichever field they compare.
        for (RelatedInfoVoListBean relatedInfo : mold.getRelatedInfoVoList()) {
            RelatedInfo info = new RelatedInfo();
            info.setId(relatedInfo.getUserId());
            info.setParId(relatedInfo.getUserId());
            info.setParName(relatedInfo.getParName());
            info.setUserName(relatedInfo.getUserName());
            info.setCompanyName(relatedInfo.getCompanyName());
            info.setDelFlag(relatedInfo.getIsDel());
            // Any entry for the current user with the deleted flag "1" locks editing for the whole
            // screen.
            if ("1".equals(relatedInfo.getIsDel()) && Preferences.getUserID().equals(relatedInfo.getUserId())) {
                mHasBeDeleted = true;
            }
            // A type "1" entry for the current user sets role "1". Later type "2" or "3" entries
            // cannot lower it. Example: entries of type 2 then type 1 for the same user end with
            // mType "1".
            if ("1".equals(relatedInfo.getType()) && (Preferences.getUserID().equals(relatedInfo.getUserId()))) {
                mType = "1";
            }

            // Type "2" entries are responsible people. The same object goes into both the current
            // and the loaded list, so delPersonList finds it by id and only marks it deleted.
            if ("2".equals(relatedInfo.getType())) {
                info.setIsDB(true);
                if ("1".equals(relatedInfo.getIsDel())) {
                    info.setAddFlag("1");
                } else {
                    info.setAddFlag("0");
                }
                if (Preferences.getUserID().equals(relatedInfo.getUserId()) && !"1".equals(mType)) {
                    mType = "2";
                }
                mPlanPerson.add(info);
                mTempPlanPerson.add(info);
            } else if ("3".equals(relatedInfo.getType())) {
                info.setIsDB(true);
                mCcList.add(info);
                mTempCcList.add(info);
                if (Preferences.getUserID().equals(relatedInfo.getUserId()) && !"1".equals(mType)) {
                    mType = "3";
                }
            }
        }

        // Both lists sit inside a scroll view, so each list view's height is recomputed from its
        // children after new data arrives.
        mPlanPersonAdapter.replaceAll(mPlanPerson);
        ListViewHeight.setBasedOnChildren(mPrincipalLv);
        mCcAdapter.replaceAll(mCcList);
        ListViewHeight.setBasedOnChildren(mCcLv);
        mStatusFlag = mold.getStatusFlag();
        // A manage flag of "1" makes the project count as normal, which locks editing. The class
        // type "plan" always clears that lock.
        if ("1".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            mIsNormalProject = true;
        } else {
            mIsNormalProject = false;
        }
        if ("plan".equals(mClassType)){
            mIsNormalProject = false;
        }
        // The responsible-people selector is live for roles "1" and "2". The CC selector and the
        // name field are live only for role "1". All three also need status other than "2", a
        // non-normal project and a user not marked deleted. Example: a CC recipient (role "3")
        // sees both selectors hidden and disabled.
        mPrincipalTv.setVisibility(("1".equals(mType) || "2".equals(mType)) && !"2".equals(mStatusFlag) && !mIsNormalProject && !mHasBeDeleted ? View.VISIBLE : View.INVISIBLE);
        mPrincipalIv.setVisibility(("1".equals(mType) || "2".equals(mType)) && !"2".equals(mStatusFlag) && !mIsNormalProject && !mHasBeDeleted ? View.VISIBLE : View.INVISIBLE);
        mPrincipalLayout.setEnabled(("1".equals(mType) || "2".equals(mType)) && !"2".equals(mStatusFlag) && !mIsNormalProject && !mHasBeDeleted);
        mCcTv.setVisibility("1".equals(mType) && !"2".equals(mStatusFlag) && !mIsNormalProject && !mHasBeDeleted ? View.VISIBLE : View.INVISIBLE);
        mCcIv.setVisibility("1".equals(mType) && !"2".equals(mStatusFlag) && !mIsNormalProject && !mHasBeDeleted ? View.VISIBLE : View.INVISIBLE);
        mCcLayout.setEnabled("1".equals(mType) && !"2".equals(mStatusFlag) && !mIsNormalProject && !mHasBeDeleted);
        mPlanTypeEt.setEnabled("1".equals(mType) && !"2".equals(mStatusFlag) && !mIsNormalProject && !mHasBeDeleted);

        // Recomputes the image/other flag from each bean's extension field, after the fetch
        // callback has already set it from the file path.
        for (AttachmentBean bean : data.getAppFileList()) {
            bean.setCustomFileType(ImageUtils.isImageSuf(bean.getExtension()) ? 1 : 0);
        }
    }

    /**
     * Sets the initial name and builds the two list adapters with their row delete and restore
     * actions; setUI and onActivityResult later refill them.
     */
    private void setData() {
        mPlanTypeEt.setText(mPlanTypeName);
        mPlanPersonAdapter = new QuickAdapter<RelatedInfo>(mContext, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                if (!"_".contains(item.getParName())) {
                    helper.setText(R.id.company_name_tv, item.getCompanyName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] sourceStrArray = item.getParName().split("_");
                    if (sourceStrArray.length > 0) {
                        if (sourceStrArray.length == 1) {
                            helper.setText(R.id.company_name_tv, sourceStrArray[0]);
                            helper.setText(R.id.user_name_tv, "");
                        } else {
                            helper.setText(R.id.user_name_tv, sourceStrArray[1]);
                        }
                    }
                }
                // Row buttons for responsible people use the same editability rule as their
                // selector in setUI.
                setEdit(helper, item, ("1".equals(mType) || "2".equals(mType)) && !"2".equals(mStatusFlag) && !mIsNormalProject && !mHasBeDeleted);

                // Removes or marks the person through delPersonList and redraws the rows.
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delPersonList(item);
                        notifyDataSetChanged();
                    }
                });

                // Restoring a responsible person also takes the same person out of the CC list,
                // matched by id or parId, so nobody is active in both lists.
                helper.setOnClickListener(R.id.add_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setDelFlag("0");
                        ListViewHeight.setBasedOnChildren(mPrincipalLv);
                        notifyDataSetChanged();
                        RelatedInfo info = null;
                        boolean isChecked = false;
                        for (RelatedInfo ccInfo : mCcList) {
                            if (ccInfo != null && (item.getParId().equals(ccInfo.getId()) || item.getParId()
                                    .equals(ccInfo.getParId()))) {
                                isChecked = true;
                                info = ccInfo;
                                break;
                            }
                        }
                        if (isChecked) {
                            delCcList(info);
                            mCcAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        };
        // In create mode the list is still empty here; it fills when the people picker returns.
        mPlanPersonAdapter.addAll(mPlanPerson);
        mPrincipalLv.setAdapter(mPlanPersonAdapter);

        mCcAdapter = new QuickAdapter<RelatedInfo>(mContext, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                if (!"_".contains(item.getParName())) {
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] sourceStrArray = item.getParName().split("_");
                    if (sourceStrArray.length > 0) {
                        if (sourceStrArray.length == 1) {
                            helper.setText(R.id.company_name_tv, sourceStrArray[0]);
                            helper.setText(R.id.user_name_tv, "");
                        } else {
                            helper.setText(R.id.user_name_tv, sourceStrArray[1]);
                        }
                    }
                }
                // CC rows are editable only for role "1", which is the same rule as the CC
                // selector.
                setEdit(helper, item, "1".equals(mType) && !"2".equals(mStatusFlag) && !mIsNormalProject && !mHasBeDeleted);

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delCcList(item);
                        notifyDataSetChanged();
                    }
                });

                // Restoring a CC recipient takes the matching person out of the responsible list;
                // this mirrors the restore action in the other adapter.
                helper.setOnClickListener(R.id.add_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setDelFlag("0");
                        ListViewHeight.setBasedOnChildren(mCcLv);
                        notifyDataSetChanged();
                        RelatedInfo info = null;
                        boolean isChecked = false;
                        for (RelatedInfo principalInfo : mPlanPerson) {
                            if (principalInfo != null && (item.getParId().equals(principalInfo.getId())
                                    || item.getParId().equals(principalInfo.getParId()))) {
                                isChecked = true;
                                info = principalInfo;
                                break;
                            }
                        }
                        if (isChecked) {
                            delPersonList(info);
                            mPlanPersonAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        mCcAdapter.addAll(mCcList);
        mCcLv.setAdapter(mCcAdapter);
    }

    /**
     * When editing is off, both row buttons are hidden. When it is on, a row flagged "1" shows
     * only the restore button and any other row shows only the delete button. The flag "1" also
     * switches both name texts to their deleted paint style, whether editing is on or off.
     */
    private void setEdit(BaseAdapterHelper helper, RelatedInfo item, boolean isEdit) {
        if (!isEdit) {
            helper.setVisible(R.id.iv_del, false);
            helper.setVisible(R.id.add_iv, false);
        } else {
            if ("1".equals(item.getDelFlag())) {
                helper.setVisible(R.id.iv_del, false);
                helper.setVisible(R.id.add_iv, true);
            } else {
                helper.setVisible(R.id.iv_del, true);
                helper.setVisible(R.id.add_iv, false);
            }
        }

        if ("1".equals(item.getDelFlag())) {
            helper.setTextPaintFlags(R.id.company_name_tv, true);
            helper.setTextPaintFlags(R.id.user_name_tv, true);
        } else {
            helper.setTextPaintFlags(R.id.company_name_tv, false);
            helper.setTextPaintFlags(R.id.user_name_tv, false);
        }
    }


    /**
     * 删除参与人
     */
    private void delPersonList(RelatedInfo relatedInfo) {

        // A person whose id is in the loaded list stays in place with the flag "1", so the row can
        // be restored. A person added in this session is removed from both the list and the
        // adapter. The height is recomputed either way.
        boolean isCompare = false;
        for (RelatedInfo info : mTempPlanPerson) {
            if (info.getId().equals(relatedInfo.getId())) {
                relatedInfo.setDelFlag("1");
                isCompare = true;
                break;
            }
        }

        if (!isCompare) {
            mPlanPerson.remove(relatedInfo);
            mPlanPersonAdapter.remove(relatedInfo);
        }
        ListViewHeight.setBasedOnChildren(mPrincipalLv);
    }


    /**
     * 删除抄送人
     */
    private void delCcList(RelatedInfo info) {

        // Same rule as delPersonList, applied to the CC list and its loaded copy.
        boolean isCompare = false;
        for (RelatedInfo relatedInfo : mTempCcList) {
            if (relatedInfo.getId().equals(info.getId())) {
                info.setDelFlag("1");
                isCompare = true;
                break;
            }
        }

        if (!isCompare) {
            mCcList.remove(info);
            mCcAdapter.remove(info);
        }
        ListViewHeight.setBasedOnChildren(mCcLv);

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. Cancel closes the host, and the two selectors open their pickers
        // with both current lists.
        switch (v.getId()) {
            case R.id.cancel_btn:
                getActivity().finish();
                break;
            case R.id.principal_ll:
                // Both lists go to the picker. Its result replaces mPlanPerson in onActivityResult
                // under SELECT_PARTAKER.
                SelectPartakerActivity.startActivity(this, mProjectId, mProjectName,
                        mCreateType, mPlanPerson, mCcList);
                break;
            case R.id.cc_ll:
                SelectCCActivity.startActivity(this, mProjectId, mProjectName, mPlanPerson, mCcList);
                break;
            case R.id.select_term_layout:
                Intent intent = new Intent(mContext, DocumentActivity.class);
                intent.putExtra("contentType", "2");  // 2:条款
                intent.putExtra("projectId", mProjectId);
                // BUSINESS_TERMS brings the chosen terms back into the content field.
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                break;
            // The mode fixed at creation decides whether confirm updates the existing record or
            // creates a new one.
            case R.id.confirm_btn:
                if (isEdit) {
                    submitUpdateData();
                } else {
                    submitData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a temporary-storage path whose file name is a random 32-character UUID with a .jpg
     * extension.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * Checks the name, collects the active people ids, and shows a progress dialog before starting
     * the attachment upload. The create request itself is sent later, from the Handler.
     */
    private void submitData() {
        String moldTypeName = mPlanTypeEt.getText().toString();
        StringBuilder engineeringBuilder = new StringBuilder();
        StringBuilder ccBuilder = new StringBuilder();

        if (TextUtils.isEmpty(moldTypeName)) {
            setToastText("请输入分类名称");
            return;
        }

        if (mPlanPerson.size() > 0) {
            for (RelatedInfo info : mPlanPerson) {
                // Only people whose flag is "0" are sent. Example: entries with parIds a and b
                // where b is flagged "1" yield "a,".
                if (info.getDelFlag().equals("0")) {
                    engineeringBuilder.append(info.getParId());
                    engineeringBuilder.append(",");
                }
            }
        }

        if (mCcList.size() > 0) {
            for (RelatedInfo info : mCcList) {
                if (info.getDelFlag().equals("0")) {
                    ccBuilder.append(info.getParId());
                    ccBuilder.append(",");
                }
            }

        }

        // Drops the trailing comma, for example "a,b," becomes "a,b". An empty builder stays
        // empty, so no substring runs on a zero length.
        if (!engineeringBuilder.toString().equals("")) {
            engineeringBuilder = new StringBuilder(engineeringBuilder.substring(0,
                    engineeringBuilder.length() - 1));
        }

        if (!ccBuilder.toString().equals("")) {
            ccBuilder = new StringBuilder(ccBuilder.substring(0,
                    ccBuilder.length() - 1));
        }
        mRelatedIds = engineeringBuilder.toString();
        mCcIds = ccBuilder.toString();

        // Indeterminate dialog shown while the upload starts; the listener callbacks close it.
        mOssProgressDialog = android.app.ProgressDialog.show(mContext, "", "数据提交中...", true);


        OssUtil ossUtil = new OssUtil(mContext);
        OssAllCompleteCallbackListener<List<AttachmentBean>> callbackListener =
                new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                    @Override
                    public void onFailure(List<AttachmentBean> data, String msg) {
                        // On failure both dialogs close and the message is shown as a toast.
                        cancelProgressDialog();
                        mOssProgressDialog.dismiss();
                        setToastText(msg);
                    }

                    @Override
                    public void onProgress(int currentIndex, int totalCount) {
                        // Each progress report replaces the indeterminate dialog with the
                        // base-class dialog, showing the current file index and the total.
                        mOssProgressDialog.dismiss();
                        showProgressDialog("数据上传中，第" + currentIndex + "张/总" + totalCount + "张");
                    }

                    // The create request is sent only from here, after the upload reports
                    // completion. The failure path closes the dialogs, shows the error and sends
                    // nothing.
                    @Override
                    public void onComplete() {
                        if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                            mOssProgressDialog.dismiss();
                        }
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                };
        ossUtil.ossUpload(mAttachmentBeanList, callbackListener);
        cancelProgressDialog();
    }


    /**
     * Splits the attachments into two groups. Beans with an empty local path count as already on
     * the server and add their id. Every other bean adds its file path, size and name, so the
     * three strings stay in the same order. Example: one remote bean with id 7 and two local beans
     * give remoteIds "7" and two-entry path, size and name strings.
     */
    private void submitAddData() {
        StringBuilder remoteIdsBuilder = new StringBuilder();
        StringBuilder localPathsBuilder = new StringBuilder();
        StringBuilder localSizesBuilder = new StringBuilder();
        StringBuilder localNamesBuilder = new StringBuilder();
        // With no attachments the four fields keep their previous values, which start as empty
        // strings.
        if (mAttachmentBeanList != null && !mAttachmentBeanList.isEmpty()) {
            for (AttachmentBean bean : mAttachmentBeanList) {
                if (TextUtils.isEmpty(bean.getLocalPath())) {
                    remoteIdsBuilder.append(bean.getId());
                    remoteIdsBuilder.append(",");
                } else {
                    localPathsBuilder.append(bean.getFilePath());
                    localPathsBuilder.append(",");
                    localSizesBuilder.append(bean.getFileSize());
                    localSizesBuilder.append(",");
                    localNamesBuilder.append(bean.getDisplayName());
                    localNamesBuilder.append(",");
                }
            }
            mRemoteIds = remoteIdsBuilder.toString();
            mLocalPaths = localPathsBuilder.toString();
            mLocalSizes = localSizesBuilder.toString();
            mLocalNames = localNamesBuilder.toString();
        }
        // Each non-empty joined string loses its trailing comma before it is sent.
        if (!TextUtils.isEmpty(mRemoteIds)) {
            mRemoteIds = mRemoteIds.substring(0, mRemoteIds.length() - 1);
        }
        if (!TextUtils.isEmpty(mLocalPaths)) {
            mLocalPaths = mLocalPaths.substring(0, mLocalPaths.length() - 1);
        }
        if (!TextUtils.isEmpty(mLocalSizes)) {
            mLocalSizes = mLocalSizes.substring(0, mLocalSizes.length() - 1);
        }
        if (!TextUtils.isEmpty(mLocalNames)) {
            mLocalNames = mLocalNames.substring(0, mLocalNames.length() - 1);
        }
        // Sends the create request with the form values, the people ids, the attachment strings
        // and the raw type. On success the host gets RESULT_OK and closes.
        OkGo.<CommonResponse<Void>>post(Urls.ADD_MOLD).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("name", mPlanTypeEt.getText().toString())
                .params("projectId", mProjectId)
                .params("relatedIds", mRelatedIds)
                .params("ccIds", mCcIds)
                .params("content", mAddContentEt.getText().toString())
                .params("remoteIds", mRemoteIds)
                .params("localSizes", mLocalSizes)
                .params("localPaths", mLocalPaths)
                .params("localNames", mLocalNames)
                .params("type", type)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                getActivity().setResult(Activity.RESULT_OK);
                                setToastText("创建成功");
                                getActivity().finish();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure and closes any progress dialog still open
                        // from the upload.
                        super.onFinish();
                        cancelProgressDialog();
                        if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                            mOssProgressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Edit-mode confirm. It joins the ids of active people the same way as submitData, but sends
     * only name, record id, project and the people ids: no content and no attachments.
     */
    private void submitUpdateData() {
        String moldTypeName = mPlanTypeEt.getText().toString();
        StringBuilder engineeringBuilder = new StringBuilder();
        StringBuilder ccBuilder = new StringBuilder();

        if (!XCheckUtils.isNotNull(moldTypeName)) {
            setToastText("请输入计划分类名称");
            return;
        }

        if (mPlanPerson.size() > 0) {
            for (RelatedInfo info : mPlanPerson) {
                if (info.getDelFlag().equals("0")) {
                    engineeringBuilder.append(info.getParId());
                    engineeringBuilder.append(",");
                }
            }
        }

        if (mCcList.size() > 0) {
            for (RelatedInfo info : mCcList) {
                if (info.getDelFlag().equals("0")) {
                    ccBuilder.append(info.getParId());
                    ccBuilder.append(",");
                }
            }

        }

        if (!engineeringBuilder.toString().equals("")) {
            engineeringBuilder = new StringBuilder(engineeringBuilder.substring(0,
                    engineeringBuilder.length() - 1));
        }

        if (!ccBuilder.toString().equals("")) {
            ccBuilder = new StringBuilder(ccBuilder.substring(0,
                    ccBuilder.length() - 1));
        }
        mRelatedIds = engineeringBuilder.toString();
        mCcIds = ccBuilder.toString();

        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_MOLD).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("name", moldTypeName)
                .params("id", mMoldId)
                .params("projectId", mProjectId)
                .params("relatedIds", mRelatedIds)
                .params("ccIds", mCcIds)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                getActivity().setResult(Activity.RESULT_OK);
                                setToastText("修改成功");
                                getActivity().finish();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is given to CaptureCenter first, before the result-code check, so the
        // capture flow sees its own results.
        super.onActivityResult(requestCode, resultCode, data);
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Local file picker result. Each file's absolute path is used as upload, local and
            // file path, and its size is read as a string. If reading the size throws, the size
            // stays unset and the file is still added.
            case RequestCode.REQUEST_CODE_CHOOSE:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<EssFile> resultLists = data.getParcelableArrayListExtra("extra_result_selection");

                    List<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    for (EssFile essFile : resultLists) {
                        String absolutePath = essFile.getAbsolutePath();
                        AttachmentBean attachmentBean = new AttachmentBean();
                        attachmentBean.setUploadFilePath(absolutePath);
                        attachmentBean.setLocalPath(absolutePath);
                        attachmentBean.setFilePath(absolutePath);
                        attachmentBean.setCustomFileType(ImageUtils.isImage(absolutePath) ? 1 : 0);

                        try {
                            attachmentBean.setFileSize(FileUtils.getFileSizeFromPath(absolutePath) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        attachmentBean.setDisplayName(ImageUtils.getFileName(absolutePath));
                        attachmentBean.setUserId(Preferences.getUserID());
                        attachmentBeanList.add(attachmentBean);

                    }
                    addAttachmentBeanList(attachmentBeanList);
                }
                break;
            // Album result. It is added through onPickedLocal, then the form scrolls to the bottom
            // where the grid sits.
            case FROM_PHOTO:// 选择从相册拍照上传
                onPickedLocal(data);
                mScrollView.fullScroll(View.FOCUS_DOWN);
                break;
            // The field is replaced by the list the picker returns. The loaded copy in
            // mTempPlanPerson is unchanged, so deletes still compare against the server-loaded
            // people.
            case RequestCode.SELECT_PARTAKER:
                if (data != null) {
                    mPlanPerson.clear();
                    mPlanPerson = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    mPlanPersonAdapter.replaceAll(mPlanPerson);
                    ListViewHeight.setBasedOnChildren(mPrincipalLv);
                    mPrincipalLv.requestFocus();
                }
                break;
            // Same replacement as above, for the CC list returned by the CC picker.
            case RequestCode.SELECT_CC:
                if (data != null) {
                    mCcList.clear();
                    mCcList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                    mCcAdapter.replaceAll(mCcList);
                    ListViewHeight.setBasedOnChildren(mCcLv);
                    mCcLv.requestFocus();
                }
                break;

            // Documents chosen in DocumentActivity are typed as image or other by file path, or by
            // local path when the file path is empty.
            case RequestCode.ATTACHMENT_DOCUMENT: //工程文件
                if (data != null) {
                    List<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data
                            .getSerializableExtra("checkedBos");
                    List<AttachmentBean> beans = new ArrayList<>();
                    for (AttachmentBean bean : checkedBos) {
                        bean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(bean.getFilePath()) ? bean.getFilePath() : bean.getLocalPath()) ? 1 : 0);
                        beans.add(bean);
                    }
                    addAttachmentBeanList(beans);
                }
                break;
            // The chosen terms are inserted into the content field and the cursor moves to its
            // end.
            case RequestCode.BUSINESS_TERMS: //条款
                if (data != null) {
                    insertText(mAddContentEt, data.getStringExtra("businessTerms"));
                    mAddContentEt.setSelection(mAddContentEt.getText().length());
                }
                break;
            // Camera result with address and coordinates. MakeBitmap produces an image file from
            // them, and when it returns a path the image opens in the drawing editor with paint
            // size 6.
            case RequestCode.FROM_CAMERA:
                if (data != null) {
                    String addressInfo = data.getStringExtra("addressInfo");
                    String simpleFilePath = data.getStringExtra("file_path");
                    double latitude = data.getDoubleExtra("latitude", 0.0);
                    double longitude = data.getDoubleExtra("longitude", 0.0);

                    String tempFile = MakeBitmap.bitmapPath(mContext, mProjectName, simpleFilePath, addressInfo,
                            latitude, longitude);

                    if (!TextUtils.isEmpty(tempFile)) {
                        AttachmentBean bean = new AttachmentBean();
                        bean.setLocalPath(tempFile);
                        bean.setDisplayName(ImageUtils.getFileName(tempFile));
                        bean.setUserId(Preferences.getUserID());
                        bean.setCustomFileType(1);
                        GraffitiParams params = new GraffitiParams();
                        params.mPaintSize = 6;
                        TestGraffitiActivity.startActivityForResult(getActivity(), params, bean, 0);
                    }

                }
                break;

            // Edited image result. A missing intent or an empty image path ends handling without
            // adding anything.
            case RequestCode.IMAGE_EDIT:
                if (data == null) {
                    return;
                }

                String imagePath1 = data.getStringExtra("key_image_path");

                if (TextUtils.isEmpty(imagePath1)) {
                    return;
                }

                AttachmentBean attachmentBean1 = new AttachmentBean();
                attachmentBean1.setLocalPath(imagePath1);
                attachmentBean1.setDisplayName(data.getStringExtra("displayName"));
                attachmentBean1.setUserId(Preferences.getUserID());
                attachmentBean1.setCustomFileType(1);
                addAttachmentBean(attachmentBean1);
                break;

            // Preview result. Each returned bean's path, name, size and type are copied onto the
            // bean at the same index, and the grid is refreshed.
            case RequestCode.PICTURE_PREVIEW://图片内部操作，删除，修改的回调
                if (data.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> attachmentBeanArrayList =
                            (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                    for (int i = 0; i < attachmentBeanArrayList.size(); i++) {
                        mAttachmentBeanList.get(i).setFilePath(attachmentBeanArrayList.get(i).getFilePath());
                        mAttachmentBeanList.get(i).setLocalPath(attachmentBeanArrayList.get(i).getLocalPath());
                        mAttachmentBeanList.get(i).setDisplayName(attachmentBeanArrayList.get(i).getDisplayName());
                        mAttachmentBeanList.get(i).setFileSize(attachmentBeanArrayList.get(i).getFileSize());
                        mAttachmentBeanList.get(i).setCustomFileType(attachmentBeanArrayList.get(i).getCustomFileType());
                        mSortableGridView.setNewData(mAttachmentBeanList);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * While the content field can scroll vertically, the parent is told not to intercept the
     * touch, so the text scrolls instead of the page; ACTION_UP releases the parent again.
     * Returning false lets the EditText handle the touch as usual.
     */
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

    /**
     * Shows the attachment count against the grid's maximum, for example "(3/9)"; a null list
     * shows 0.
     */
    private void setPhotoNum() {
        if (mAttachmentBeanList != null) {
            mPhotoNumTv.setText("(" + mAttachmentBeanList.size() + "/" + mSortableGridView.getMaxItemCount() + ")");
        } else {
            mPhotoNumTv.setText("(" + 0 + "/" + mSortableGridView.getMaxItemCount() + ")");
        }
    }

    /**
     * Opens the bottom sheet of attachment sources. The order of labels and icons must match the
     * position cases in onBottomDialogItemsClick.
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int position, List<AttachmentBean> models, String tag) {
        List<String> itemList = new ArrayList<>();
        itemList.add("相册");
        itemList.add("拍摄");
        itemList.add("工程图纸");


        // The view-type argument decides the fourth label when present; otherwise the company
        // manage flag decides it.
        String userFlag = mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType;
        if ("1".equals(userFlag)) {
            itemList.add(getResources().getString(R.string.project_document1));
        } else {
            itemList.add("全公司");
        }
        itemList.add(getResources().getString(R.string.company_document));
        itemList.add(getResources().getString(R.string.exclusive_document));
        itemList.add("本地文件");
        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();
        bottomDialogFragment.setTitle(itemList);
        int[] itemIcon = new int[]{R.drawable.ic_photo_transparent,
                R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent,
                R.drawable.ic_company_file_transparent,
                R.drawable.ic_exclusive_transparent,
                R.drawable.ic_upload_file
        };
        bottomDialogFragment.setItemIcon(itemIcon);
        bottomDialogFragment.show(getFragmentManager(), "dialog");
        bottomDialogFragment.setListener(this);

    }

    /**
     * A deleted attachment with a server id has that id recorded. The grid removes the item by
     * position and the list removes it by object.
     */
    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String tag) {
        if (!TextUtils.isEmpty(mAttachmentBeanList.get(position).getId())) {
            mDelImgIds = mDelImgIds + mAttachmentBeanList.get(position).getId() + ",";
        }
        mSortableGridView.removeItem(position);
        mAttachmentBeanList.remove(model);
    }

    /**
     * Opens the image viewer at the tapped position with editing off.
     */
    @Override
    public void onClickNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String tag) {
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        // The list goes out both as a sticky event and as an extra. Edits come back through
        // PICTURE_PREVIEW.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeanList));
        intent.putExtra("attachmentBeen", mAttachmentBeanList);
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    /**
     * Turns album photos into image attachments with local path, size, name and owner. Any
     * exception shows an error toast and closes the host activity.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> resultList = PickerContract.getPhotos(data);

            List<AttachmentBean> attachmentBeanList = new ArrayList<>();
            for (PhotoInfo photo : resultList) {
                String sourcePath = photo.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(sourcePath);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize(photo.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName(sourcePath));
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
     * The whole list goes back to the grid after each add so the grid shows mAttachmentBeanList as
     * it now stands.
     */
    public void addAttachmentBean(AttachmentBean attachmentBean) {
        mAttachmentBeanList.add(attachmentBean);
        mSortableGridView.setNewData(mAttachmentBeanList);
    }

    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList) {
        mAttachmentBeanList.addAll(attachmentBeanList);
        mSortableGridView.setNewData(mAttachmentBeanList);
    }

    @Override
    public void onBottomDialogItemsClick(int position) {
        // Remaining capacity. Example: with 12 attachments the pickers may return at most 38. An
        // empty list gives 50, the same as 50 minus 0.
        int maxCount = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
        int maxCountDoc = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
        switch (position) {
            case 0: //相册
                PickerAlbumActivity.start(this, true, false, maxCount, FROM_PHOTO, true);
                break;
            case 1: //拍摄
                // A successful capture is added directly as an image attachment; a failed one adds
                // nothing.
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (isSuccess, imagePath) -> {
                    if (!isSuccess) return;
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(imagePath);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(imagePath));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    addAttachmentBean(attachmentBean);
                });
                break;
            case 2: //工程图纸
                // The drawings option is refused when the roles map is present but holds neither
                // key. It is also refused when mMapRoles is null. Otherwise the document screen
                // opens with an empty type.
                if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                    setToastText("没有操作权限");
                } else {
                    if (mMapRoles == null) {
                        setToastText("没有操作权限");
                    } else {
                        DocumentActivity.start(this, "", mProjectId, false, maxCountDoc);
                    }
                }
                break;
            case 3: //项目文件
                // Each document source passes its own type string and the same remaining capacity
                // to DocumentActivity; the results return under ATTACHMENT_DOCUMENT.
                maxCountDoc = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                DocumentActivity.start(this, "11", mProjectId, false, maxCountDoc);
                break;
            case 4: //公司文件
                maxCountDoc = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                DocumentActivity.start(this, "1", mProjectId, false, maxCountDoc);
                break;
            case 5: //专属文件
                maxCountDoc = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                DocumentActivity.start(this, "22", mProjectId, false, maxCountDoc);
                break;
            case 6: //本地文件
                // Starts the local file picker, whose selection returns under REQUEST_CODE_CHOOSE.
                FilePickerUtil.startFilePicker(this);
                break;
            default:
                break;
        }
    }
}
