/*
 * Shows one deficiency record and lets the user edit who takes part in it: its content text, unit
 * and project names, a read-only attachment grid, and three participant lists (inspectors,
 * principals, CC recipients). onCreate reads the arguments written by newInstance.
 * onActivityCreated creates the collections, starts two requests (setData loads the record and its
 * participants, setInfoType loads the attachments) and builds one adapter per list. Lists change
 * through picker activities, whose results arrive in onActivityResult, or through per-row delete
 * and restore buttons; submitData joins the active rows into semicolon-separated strings and posts
 * them. Editing is offered only when mStatusFlag is "0" and the sticky TaskInfoEvent has set
 * isCancel0 to a non-zero value.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.telverex.R;
import com.telverex.app.activity.DeficiencyDetailsActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.activity.MainActivity;
import com.telverex.app.activity.SelectCCActivity;
import com.telverex.app.activity.SelectPartakerActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.MessagePushUtil.PushManager;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.event.TaskInfoEvent;
import com.telverex.model.AllResourcesData;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectTagInfo;
import com.telverex.model.UpdateInfoModel;
import com.telverex.model.XGR;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for the three header rows and three collapse arrows, and as the
 * delegate of the attachment grid, which only ever opens a preview from here.
 */
public class DeficiencyBasicInfoFragment extends BaseFragment implements View.OnClickListener, FileTypeGridView.Delegate {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back; the literal "title" and "fromWhere" keys must match in the same way.
     */
    private static final String PROJECT_NAME = "projectName";
    private static final String PROJECT_ID = "projectId";
    private static final String ID = "id";
    private static final String CURR_TYPE = "currType";
    private static final String STATUS_FLAG = "statusFlag";
    private static final String VIEW_TYPE = "viewType";
    private String mProjectName;
    private String mProjectId;
    private String mId;
    private String mCurrType;
    private String mStatusFlag;
    private TextView mSelectInspectorTv;
    private ImageView mInspectorMoreIv;
    private TextView mSelectPrincipalTv;
    private ImageView mPrincipalMoreIv;
    private TextView mSelectCcTv;
    private ImageView mCcMoreIv;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private TextView mContentTv;
    private TextView mPhotoNumTv;

    /**
     * Each list view is paired with a QuickAdapter and a backing list, and each has a divider view
     * that setLineVisible hides while its adapter is empty.
     */
    private ListView mInspectorLv; // 检查人
    private ListView mPrincipalLv; // 负责人LIst View
    private ListView mCcLv; // 抄送人


    private LinearLayout mInspectorLl;
    private LinearLayout mPrincipalLl;
    private LinearLayout mCcLl;
    private View mInspectorLvLine;
    private View mPrincipalLvLine;
    private EditText mEngineeringNameEt;
    private EditText mUnitNameEt; // 施工单位
    private ImageView sh_inspector_lv;
    private ImageView sh_principal_lv;
    private ImageView sh_cc_lv;
    /**
     * Adapters are created in onActivityCreated; setData, the delete helpers and onActivityResult
     * all push list changes into them through addAll, replaceAll or remove.
     */
    private QuickAdapter<RelatedInfo> mInspectorAdapter;
    private QuickAdapter<RelatedInfo> mPrincipalAdapter;
    /**
     * Each working list holds the rows currently shown, while its Temp twin collects the rows that
     * came from the server in setData. The delete helpers look a row's id up in the Temp list: a
     * server row is only marked delFlag "1" and stays visible struck through, while a row added in
     * this session is removed outright.
     */
    private List<RelatedInfo> mInspectors;
    private List<RelatedInfo> mTempInspectors;
    private List<RelatedInfo> mPrincipals;
    private List<RelatedInfo> mTempPrincipals;
    private List<RelatedInfo> mCcList;
    private List<RelatedInfo> mTempCcList;
    private View mCcLvLine;
    private QuickAdapter<RelatedInfo> mCcAdapter;
    /**
     * The grid is filled from mAttachmentBeen, which starts empty in initData and is replaced by
     * the setInfoType response.
     */
    private FileTypeGridView mSortableGridView;
    private ArrayList<AttachmentBean> mAttachmentBeen;
    /**
     * Read from the arguments in onCreate, so it becomes null if newInstance was given null.
     */
    private String mViewType = "";
    /**
     * Read by finishThisView to decide between closing only the host activity and closing the
     * tracked contact activities.
     */
    private String mFromWhere; // 判断来源

    /**
     * Counted in setData: one is added for each participant row that belongs to the current user
     * and is either of parType "2" or not deleted. It is only ever incremented here, so every
     * successful reload adds to the previous total.
     */
    public int isCancel = 0;

    /**
     * Static maps keyed by tag id; each value holds "id", "name" and, for a tag whose id equals
     * its pid, "isHaveSon" = "false". setData fills them, submitData turns them into positionId
     * and labelId, and initData replaces them with new maps. They are cleared on cancel, on a
     * successful submit and in onDestroy, and being static they are shared by every instance of
     * this fragment.
     */
    public static Map<String, Map<String, String>> mTempId;
    public static Map<String, Map<String, String>> mLabelTempId;
    /**
     * Request codes for the three pickers. They must stay distinct from each other and from
     * RequestCode.PICTURE_PREVIEW, which the attachment viewer uses.
     */
    private static final int CC = 3;
    /**
     * onActivityResult switches on these same values to tell which picker returned.
     */
    private static final int INSPECTOR = 2;
    private static final int PRINCIPALS = 4;
    /**
     * Sent as infoType when loading attachments; submitData builds task end times only when this
     * equals "1", so with "4" it sends task_endTime as an empty string.
     */
    private String mInfoType = "4";
    /**
     * Last record loaded by setData; only its content, names, tags and participant rows are copied
     * out.
     */
    private AllResourcesData mAllResourcesData;
    /**
     * Output strings of submitData; each is reset to empty at the start of every submit, so a
     * retry does not append to the previous attempt.
     */
    private String mParId = "", mParName = "", mEndTime = "", mCcId = "", mCcName = "", mPicId = "", mPicName = "", mPositionId = "", mLabelId = "";
    private String mCcManages = "", mCcCharges = "";
    /**
     * Passed along with every follow or unfollow push message sent by updateStatusTrack.
     */
    private String mTitle;
    private boolean isPerson1 = false;
    private boolean isPerson2 = false;
    private boolean isDelete1 = false;
    private boolean isDelete2 = false;

    /**
     * Expanded state of each list; fed to ListViewHeight.setBasedOnThreeChildren whenever a list
     * is resized, and mirrored by the up or down arrow icon.
     */
    private boolean isShInspectorLv = false;
    private boolean isShPrincipalLv = false;
    private boolean isShCcLv = false;

    public static final int MIN_CLICK_DELAY_TIME = 9000;
    /**
     * Stored in onAttach and used to start the image viewer and to send push messages, where a
     * context is needed.
     */
    private Context mContext;
    /**
     * Kept in fields because unregistering with observe...(observer, false) needs the same
     * instances that were registered in onCreateView.
     */
    private Observer<Team> teamRemoveObserver;
    private Observer<List<Team>> teamUpdateObserver;


    /**
     * Resets only the flag and the arrow icon; callers must still call
     * ListViewHeight.setBasedOnThreeChildren for the list to shrink.
     */
    private void hideInspectorView() {
        isShInspectorLv = false;
        sh_inspector_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    private void hidePrincipalView() {
        isShPrincipalLv = false;
        sh_principal_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    private void hideCcView() {
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Both stay 0 until a TaskInfoEvent arrives, and an isCancel0 of 0 hides every edit, delete
     * and restore control in all three lists.
     */
    private int isCancel0 = 0;
    private int isCancel1 = 0;

    /**
     * Being sticky, a TaskInfoEvent posted before register(this) in onCreate is still delivered
     * during registration, so isCancel0 can be set before onActivityCreated reads it if such an
     * event was posted earlier.
     */
    @Subscribe(sticky = true)
    public void taskInfoEvent(TaskInfoEvent taskInfoEvent) {
        isCancel0 = taskInfoEvent.getIsCancel0();
        isCancel1 = taskInfoEvent.getIsCancel1();
    }


    /**
     * @param projectId   项目Id
     * @param id          缺陷id
     * @param cuttype     缺陷返回的Type
     * @param statusFlag  状态
     * @param projectName 项目名称
     * @param typeView    视图类型
     * @param obj         未使用
     * @param title       标题
     * @param param2      未使用
     * @param fromWhere   来源
     * @return A new instance of fragment DeficiencyBasicInfoFragment.
     */
    public static DeficiencyBasicInfoFragment newInstance(String projectId, String id, String cuttype, String statusFlag,
                                                          String projectName, String typeView, Object obj, String title, Object param2, String fromWhere) {
        // Only the string arguments go into the Bundle, so they are kept when the system recreates
        // the fragment; obj and param2 are never stored.
        DeficiencyBasicInfoFragment fragment = new DeficiencyBasicInfoFragment();
        Bundle args = new Bundle();
        args.putString(PROJECT_ID, projectId);
        args.putString(PROJECT_NAME, projectName);
        args.putString(ID, id);
        args.putString(CURR_TYPE, cuttype);
        args.putString(STATUS_FLAG, statusFlag);
        args.putString(VIEW_TYPE, typeView);
        args.putString("title", title);
        args.putString("fromWhere", fromWhere);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any team removal or update reported by the NIM SDK triggers a full reload of the record
        // through setData.
        teamRemoveObserver = new Observer<Team>() {
            @Override
            public void onEvent(Team team) {
                setData();
            }
        };
        teamUpdateObserver = new Observer<List<Team>>() {
            @Override
            public void onEvent(List<Team> teams) {
                setData();
            }
        };
        // Registered here with true and unregistered with false in onDestroy; submitData also
        // unregisters them while its request is running.
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_deficiency_basic_info, container, false);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null except mViewType, which keeps its "" default.
        if (getArguments() != null) {
            mProjectId = getArguments().getString(PROJECT_ID);
            mProjectName = getArguments().getString(PROJECT_NAME);
            mId = getArguments().getString(ID);
            mCurrType = getArguments().getString(CURR_TYPE);
            mStatusFlag = getArguments().getString(STATUS_FLAG);
            mViewType = getArguments().getString(VIEW_TYPE);
            mTitle = getArguments().getString("title");
            mFromWhere = getArguments().getString("fromWhere");
        }
        // Must be paired with the unregister call in onDestroy; the sticky TaskInfoEvent is
        // delivered on this call.
        EventBus.getDefault().register(this);//注册EventBus
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mInspectorLl = (LinearLayout) view.findViewById(R.id.inspector_ll);
        mPrincipalLl = (LinearLayout) view.findViewById(R.id.principal_ll);
        mCcLl = (LinearLayout) view.findViewById(R.id.cc_ll);
        mContentTv = (TextView) view.findViewById(R.id.content_tv);
        mSortableGridView = (FileTypeGridView) view.findViewById(R.id.sortable_grid_view);
        mPhotoNumTv = (TextView) view.findViewById(R.id.photo_num_tv);
        // The grid is read-only: editing and the plus tile are turned off, so from this screen the
        // delegate gets taps that open the preview.
        mSortableGridView.setDelegate(this);
        mSortableGridView.setEditable(false);
        mSortableGridView.setPlusEnable(false);
        mSortableGridView.setProjectInfo(mProjectName, mProjectId, null, mId);
        mSelectInspectorTv = (TextView) view.findViewById(R.id.select_inspector_tv);
        mSelectPrincipalTv = (TextView) view.findViewById(R.id.select_principal_tv);
        mSelectCcTv = (TextView) view.findViewById(R.id.select_cc_tv);
        mInspectorMoreIv = (ImageView) view.findViewById(R.id.inspector_more_iv);
        mPrincipalMoreIv = (ImageView) view.findViewById(R.id.principal_more_iv);
        mCcMoreIv = (ImageView) view.findViewById(R.id.cc_more_iv);
        mCancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        mConfirmBtn = (Button) view.findViewById(R.id.confirm_btn);

        mInspectorLv = (ListView) view.findViewById(R.id.inspector_list_view);
        mInspectorLvLine = view.findViewById(R.id.inspector_list_view_line);
        mPrincipalLv = (ListView) view.findViewById(R.id.principal_list_view);
        mPrincipalLvLine = view.findViewById(R.id.principal_list_view_line);
        mCcLv = (ListView) view.findViewById(R.id.cc_list_view);
        mCcLvLine = view.findViewById(R.id.cc_list_view_line);
        mEngineeringNameEt = (EditText) view.findViewById(R.id.engineering_name_et);
        mUnitNameEt = (EditText) view.findViewById(R.id.unit_name_et);
        // Both fields are disabled, unfocusable and given no key listener; the later
        // setEnabled(true) for an editable record restores neither focusability nor the key
        // listener.
        mUnitNameEt.setEnabled(false);
        mUnitNameEt.setFocusable(false);
        mUnitNameEt.setKeyListener(null);
        mEngineeringNameEt.setEnabled(false);
        mEngineeringNameEt.setFocusable(false);
        mEngineeringNameEt.setKeyListener(null);

        // Tapping a header row opens the matching picker in onClick; onActivityCreated enables
        // these rows only when the record is editable.
        mInspectorLl.setOnClickListener(this);
        mPrincipalLl.setOnClickListener(this);
        mCcLl.setOnClickListener(this);

        //3个ImageView，分别控制3个列表的展开收缩
        sh_inspector_lv = (ImageView) view.findViewById(R.id.sh_inspector_lv);
        // Each arrow toggles whether its list shows all rows; delete helpers, setData and
        // onActivityResult show an arrow only when its list holds more than 9 rows.
        sh_inspector_lv.setOnClickListener(this);
        sh_principal_lv = (ImageView) view.findViewById(R.id.sh_principal_lv);
        sh_principal_lv.setOnClickListener(this);
        sh_cc_lv = (ImageView) view.findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first, because setData's callback and the adapters below use the
        // collections it creates; setData and setInfoType only start requests, and their callbacks
        // use the adapters created further down this method.
        initData();
        setData();
        setInfoType();
        // At this point mAttachmentBeen is still the empty list from initData, so this loop does
        // nothing and the grid stays empty until setInfoType's callback replaces the data.
        for (int i = 0; i < mAttachmentBeen.size(); i++) {
            if (ImageUtils.isImage(FileUtil.getExtensionName(mAttachmentBeen.get(i).getFilePath()))) {
                mAttachmentBeen.get(i).setCustomFileType(1);
            } else {
                mAttachmentBeen.get(i).setCustomFileType(0);
            }
        }
        mSortableGridView.setNewData(mAttachmentBeen);
        // Returning false lets the TextView go on handling the touch itself; only the parent's
        // interception is switched off while the text can scroll, and switched back on at
        // ACTION_UP.
        mContentTv.setOnTouchListener(new View.OnTouchListener() {//解决ScrollView嵌套TextView滑动冲突
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canVerticalScroll(mContentTv)) {
                    mContentTv.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mContentTv.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        // A TextView scrolls its own text only with a scrolling movement method attached; the
        // touch listener above just keeps the parent from taking the gesture.
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Edit gate: with mStatusFlag "0" and isCancel0 1 the three pickers are shown and
        // clickable; with mStatusFlag "1", "2" or isCancel0 0 they are made INVISIBLE, which keeps
        // their layout space, and their rows are disabled.
        if ("0".equals(mStatusFlag) && isCancel0 != 0) {
            mInspectorMoreIv.setVisibility(View.VISIBLE);
            mSelectInspectorTv.setVisibility(View.VISIBLE);
            mInspectorLl.setEnabled(true);
            mPrincipalMoreIv.setVisibility(View.VISIBLE);
            mSelectPrincipalTv.setVisibility(View.VISIBLE);
            mPrincipalLl.setEnabled(true);
            mCcMoreIv.setVisibility(View.VISIBLE);
            mSelectCcTv.setVisibility(View.VISIBLE);
            mCcLl.setEnabled(true);
        } else {
            mInspectorMoreIv.setVisibility(View.INVISIBLE);
            mSelectInspectorTv.setVisibility(View.INVISIBLE);
            mInspectorLl.setEnabled(false);
            mPrincipalMoreIv.setVisibility(View.INVISIBLE);
            mSelectPrincipalTv.setVisibility(View.INVISIBLE);
            mPrincipalLl.setEnabled(false);
            mCcMoreIv.setVisibility(View.INVISIBLE);
            mSelectCcTv.setVisibility(View.INVISIBLE);
            mCcLl.setEnabled(false);

        }

        // Same gate as above for the two name fields, which submitData sends as unitName and
        // projectName.
        if ("0".equals(mStatusFlag) && isCancel0 != 0) {
            mEngineeringNameEt.setEnabled(true);
            mUnitNameEt.setEnabled(true);
        } else {
            mEngineeringNameEt.setEnabled(false);
            mUnitNameEt.setEnabled(false);

        }

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static tag maps are cleared before leaving so a later instance does not
                // start with this record's tags.
                mTempId.clear();
                mLabelTempId.clear();
                finishThisView();
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            // Held by the anonymous listener so the dialog's own buttons can dismiss the dialog
            // they belong to.
            CustomDialog mDialog;

            @Override
            public void onClick(View v) {
                // When the activity reports a change, at least one principal must be in the shared
                // mRelatedInfoList, which this fragment fills from mPrincipals, and the user must
                // confirm; submitData then sends publishFlag "1". Without a change it submits at
                // once with an empty publishFlag.
                if (DeficiencyDetailsActivity.mHasChanged) {
                    if (DeficiencyDetailsActivity.mRelatedInfoList == null || DeficiencyDetailsActivity.mRelatedInfoList.size() == 0) {
                        setToastText("至少包含一个整改人!");
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                        builder.setTitle("提  示")
                                .setMessage("下发后，该项工作所有信息将不能被修改，确认执行此操作？")
                                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDialog.dismiss();
                                        submitData();
                                    }
                                });
                        mDialog = builder.create();
                        mDialog.show();
                    }
                } else {
                    submitData();
                }
            }
        });

        // convert runs each time a row is bound, so the row's click listeners and visibility are
        // rebuilt on every bind, including for recycled rows.
        mInspectorAdapter = new QuickAdapter<RelatedInfo>(getActivity(), R.layout.item_deficiency_inspector) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(mInspectorLvLine, mInspectorAdapter.getCount());
                // A parName containing "_" holds company and user together: "Acme_Ann" shows
                // "Acme" as the company and "Ann" as the user, while a name without "_" takes the
                // user from getUserName.
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] pn = item.getParName().split("_");
                    helper.setText(R.id.company_name_tv, pn[0]);
                    helper.setText(R.id.user_name_tv, pn[1]);
                }
                // The unread marker is shown for any readFlag other than "1", including null.
                if (!"1".equals(item.getReadFlag())) {
                    helper.setVisible(R.id.read_flag, true);
                } else {
                    helper.setVisible(R.id.read_flag, false);
                }
                // delInspectors either soft-deletes or removes the row; the divider is rechecked
                // because removal can empty the list.
                helper.setOnClickListener(R.id.del_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delInspectors(item);
                        setLineVisible(mInspectorLvLine, mInspectorAdapter.getCount());
                        notifyDataSetChanged();
                    }
                });
                // Restoring a person here also deletes the same person from the principal and CC
                // lists, matching on parId against either the other row's id or its parId, so a
                // restored person holds one active role.
                helper.setOnClickListener(R.id.add_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setDelFlag("0");
                        notifyDataSetChanged();
                        RelatedInfo principal = null;
                        for (RelatedInfo r : mPrincipals) {
                            if (r != null && (item.getParId().equals(r.getId()) || item.getParId().equals(r.getParId()))) {
                                principal = r;
                                break;
                            }
                        }
                        if (principal != null) {
                            delPrincipalsList(principal);
                            mPrincipalAdapter.notifyDataSetChanged();
                        }

                        RelatedInfo cc = null;
                        for (RelatedInfo rr : mCcList) {
                            if (rr != null && (item.getParId().equals(rr.getId()) || item.getParId().equals(rr.getParId()))) {
                                cc = rr;
                                break;
                            }
                        }
                        if (cc != null) {
                            delCcList(cc);
                            mCcAdapter.notifyDataSetChanged();
                        }

                    }
                });
                // Deleted row: struck through, unread marker hidden, and the restore button
                // offered only when mCurrType is "1" or "2". The next check overrides that: with
                // mStatusFlag "1" or "2", or isCancel0 0, both buttons are hidden. For example
                // mCurrType "1", mStatusFlag "0" and isCancel0 1 shows restore, while mStatusFlag
                // "2" hides it.
                if (item.getDelFlag().equals("1")) {
                    helper.setTextPaintFlags(R.id.company_name_tv, true);
                    helper.setTextPaintFlags(R.id.user_name_tv, true);
                    helper.setVisible(R.id.read_flag, false);
                    if ("1".equals(mCurrType) || "2".equals(mCurrType)) {
                        helper.setVisible(R.id.del_iv, false);
                        helper.setVisible(R.id.add_iv, true);
                    } else {
                        helper.setInVisible(R.id.del_iv, false);
                        helper.setVisible(R.id.add_iv, false);
                    }
                    if ("1".equals(mStatusFlag) || "2".equals(mStatusFlag) || isCancel0 == 0) {
                        helper.setInVisible(R.id.del_iv, false);
                        helper.setVisible(R.id.add_iv, false);
                    }
                } else if (item.getDelFlag().equals("0")) {
                    helper.setTextPaintFlags(R.id.company_name_tv, false);
                    helper.setTextPaintFlags(R.id.user_name_tv, false);
                    if ("1".equals(mCurrType) || "2".equals(mCurrType)) {
                        helper.setVisible(R.id.del_iv, true);
                        helper.setVisible(R.id.add_iv, false);
                    } else {
                        helper.setInVisible(R.id.del_iv, false);
                        helper.setVisible(R.id.add_iv, false);
                    }
                    if ("1".equals(mStatusFlag) || "2".equals(mStatusFlag) || isCancel0 == 0) {
                        helper.setInVisible(R.id.del_iv, false);
                        helper.setVisible(R.id.add_iv, false);
                    }
                }

                // The last row hides its divider view7; view8 is hidden in both cases.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mInspectorAdapter.addAll(mInspectors);
        mInspectorLv.setAdapter(mInspectorAdapter);

        // Principal rows add two checkboxes, manager and charge, whose states submitData sends as
        // ccManage and ccCharge.
        mPrincipalAdapter = new QuickAdapter<RelatedInfo>(getActivity(), R.layout.item_deficiency_principal) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(mPrincipalLvLine, mPrincipalAdapter.getCount());
                helper.setVisible(R.id.managers_ll, false);
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] pn = item.getParName().split("_");
                    helper.setText(R.id.company_name_tv, pn[0]);
                    helper.setText(R.id.user_name_tv, pn[1]);
                }
                if (!"1".equals(item.getReadFlag())) {
                    helper.setVisible(R.id.read_flag, true);
                } else {
                    helper.setVisible(R.id.read_flag, false);
                }
                ((CompoundButton) helper.getView(R.id.manager_cb)).setOnCheckedChangeListener(null);
                ((CompoundButton) helper.getView(R.id.charger_cb)).setOnCheckedChangeListener(null);
                helper.setChecked(R.id.manager_cb, "1".equals(item.getIsManage()));
                helper.setChecked(R.id.charger_cb, "1".equals(item.getIsCharge()));
                helper.setText(R.id.manager_tv, "经理");
                helper.setText(R.id.charger_tv, "负责人");
                helper.setOnClickListener(R.id.del_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delPrincipalsList(item);
                        setLineVisible(mPrincipalLvLine, mPrincipalAdapter.getCount());
                        notifyDataSetChanged();
                    }
                });
                // Restore mirrors the inspector case: the same person is deleted from the
                // inspector and CC lists.
                helper.setOnClickListener(R.id.add_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setDelFlag("0");
                        notifyDataSetChanged();
                        RelatedInfo inspector = null;
                        for (RelatedInfo r : mInspectors) {
                            if (r != null && (item.getParId().equals(r.getId()) || item.getParId().equals(r.getParId()))) {
                                inspector = r;
                                break;
                            }
                        }
                        if (inspector != null) {
                            delInspectors(inspector);
                            mInspectorAdapter.notifyDataSetChanged();
                        }

                        RelatedInfo cc = null;
                        for (RelatedInfo rr : mCcList) {
                            if (rr != null && (item.getParId().equals(rr.getId()) || item.getParId().equals(rr.getParId()))) {
                                cc = rr;
                                break;
                            }
                        }
                        if (cc != null) {
                            delCcList(cc);
                            mCcAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // Each checkbox writes "1" or "0" back into the item and redraws, so the checkbox
                // background drawables below follow the new value.
                final CheckBox manager = (CheckBox) helper.getView(R.id.manager_cb);
                final CheckBox charger = (CheckBox) helper.getView(R.id.charger_cb);
                manager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.setIsManage(manager.isChecked() ? "1" : "0");
                        notifyDataSetChanged();
                    }
                });
                charger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.setIsCharge(charger.isChecked() ? "1" : "0");
                        notifyDataSetChanged();
                    }
                });
                // Deleted principal: grey "not" checkbox backgrounds, checkboxes disabled, and the
                // restore button offered only under the edit gate; unlike the inspector list,
                // mCurrType plays no part here.
                if ("1".equals(item.getDelFlag())) {
                    helper.setTextPaintFlags(R.id.company_name_tv, true);
                    helper.setTextPaintFlags(R.id.user_name_tv, true);
                    helper.setVisible(R.id.read_flag, false);
                    helper.setBackgroundRes(R.id.manager_cb, "1".equals(item.getIsManage()) ? R.drawable.checkbox_select_not : R.drawable.checkbox_normal_not);
                    helper.setBackgroundRes(R.id.charger_cb, !"1".equals(item.getIsCharge()) ? R.drawable.checkbox_normal_not : R.drawable.checkbox_select_not);
                    helper.setTextPaintFlags(R.id.manager_tv, true);
                    helper.setTextPaintFlags(R.id.charger_tv, true);
                    manager.setEnabled(false);
                    charger.setEnabled(false);
                    if ("0".equals(mStatusFlag) && isCancel0 != 0) {
                        helper.setVisible(R.id.del_iv, false);
                        helper.setVisible(R.id.add_iv, true);
                    } else {
                        helper.setInVisible(R.id.del_iv, false);
                        helper.setVisible(R.id.add_iv, false);
                    }
                } else if ("0".equals(item.getDelFlag())) {
                    helper.setTextPaintFlags(R.id.company_name_tv, false);
                    helper.setTextPaintFlags(R.id.user_name_tv, false);
                    helper.setBackgroundRes(R.id.manager_cb, "1".equals(item.getIsManage()) ? R.drawable.checkbox_select : R.drawable.checkbox_normal);
                    helper.setBackgroundRes(R.id.charger_cb, !"1".equals(item.getIsCharge()) ? R.drawable.checkbox_normal : R.drawable.checkbox_select);
                    helper.setTextPaintFlags(R.id.manager_tv, false);
                    helper.setTextPaintFlags(R.id.charger_tv, false);
                    if ("0".equals(mStatusFlag) && isCancel0 != 0) {
                        helper.setVisible(R.id.del_iv, true);
                        helper.setVisible(R.id.add_iv, false);
                        manager.setEnabled(true);
                        charger.setEnabled(true);
                    } else {
                        helper.setInVisible(R.id.del_iv, false);
                        helper.setVisible(R.id.add_iv, false);
                        manager.setEnabled(false);
                        charger.setEnabled(false);
                    }
                }

                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        // mRelatedInfoList is the activity's shared principal list that the confirm button checks;
        // this fragment adds principals to it here, in setData and in onActivityResult, and
        // removes locally added ones in delPrincipalsList.
        mPrincipalAdapter.addAll(mPrincipals);

        DeficiencyDetailsActivity.mRelatedInfoList.addAll(mPrincipals);
        mPrincipalLv.setAdapter(mPrincipalAdapter);
        // CC rows also show follow state, and a follow or unfollow button for the current user's
        // own row.
        mCcAdapter = new QuickAdapter<RelatedInfo>(getActivity(), R.layout.jbxx_child_list_item2) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(mCcLvLine, mCcAdapter.getCount());
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.tv_company, item.getParName());
                    helper.setText(R.id.parName2, item.getUserName());
                } else {
                    String[] pn = item.getParName().split("_");
                    helper.setText(R.id.tv_company, pn[0]);
                    helper.setText(R.id.parName2, pn[1]);
                }
                if (!"1".equals(item.getReadFlag())) {
                    helper.setVisible(R.id.read_flag, true);
                } else {
                    helper.setVisible(R.id.read_flag, false);
                }
                // Follow state is drawn only for rows loaded from the server. For the current
                // user's row with parType "1": parStatus "2" on an unfinished record shows the
                // follow label and unfollow button, "3" shows the follow button, anything else
                // shows neither. Other users' rows show only the label, when parStatus is "2".
                if (item.getIsDB()) {
                    if (item.getParType() != null || item.getParStatus() != null) {
                        if (Preferences.getUserID().equals(item.getParId())) {
                            if ("1".equals(item.getParType())) {
                                if ("2".equals(item.getParStatus()) && !"2".equals(DeficiencyDetailsActivity.mStatusFlag)) {//已发布并且为关注人
                                    helper.setText(R.id.tv_receive, "关注");
                                    helper.setInVisible(R.id.track, false);
                                    helper.setInVisible(R.id.no_track, true);
                                } else if ("3".equals(item.getParStatus()) && !"2".equals(DeficiencyDetailsActivity.mStatusFlag)) {
                                    //已发布并且是取消关注的人
                                    helper.setText(R.id.tv_receive, "");
                                    helper.setInVisible(R.id.track, true);
                                    helper.setInVisible(R.id.no_track, false);
                                } else {
                                    helper.setText(R.id.tv_receive, "");
                                    helper.setInVisible(R.id.track, false);
                                    helper.setInVisible(R.id.no_track, false);
                                }
                            }
                        } else {
                            if ("2".equals(item.getParStatus())) {
                                helper.setText(R.id.tv_receive, "关注");
                                helper.setInVisible(R.id.track, false);
                                helper.setInVisible(R.id.no_track, false);
                            } else if ("3".equals(item.getParStatus())) {
                                helper.setText(R.id.tv_receive, "");
                                helper.setInVisible(R.id.track, false);
                                helper.setInVisible(R.id.no_track, false);
                            }
                        }
                    } else {
                        helper.setText(R.id.tv_receive, "");
                        helper.setInVisible(R.id.track, false);
                        helper.setInVisible(R.id.no_track, false);
                    }
                } else {
                    helper.setText(R.id.tv_receive, "");
                    helper.setInVisible(R.id.track, false);
                    helper.setInVisible(R.id.no_track, false);
                }
                // Same delete and restore pattern as the other lists; restoring a CC person
                // deletes that person from the inspector and principal lists.
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delCcList(item);
                        setLineVisible(mCcLvLine, mCcAdapter.getCount());
                        notifyDataSetChanged();
                    }
                });
                helper.setOnClickListener(R.id.add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setDelFlag("0");
                        notifyDataSetChanged();
                        RelatedInfo inspector = null;
                        for (RelatedInfo r : mInspectors) {
                            if (r != null && (item.getParId().equals(r.getId()) || item.getParId().equals(r.getParId()))) {
                                inspector = r;
                                break;
                            }
                        }
                        if (inspector != null) {
                            delInspectors(inspector);
                            mInspectorAdapter.notifyDataSetChanged();
                        }

                        RelatedInfo principal = null;
                        for (RelatedInfo rr : mPrincipals) {
                            if (rr != null && (item.getParId().equals(rr.getId()) || item.getParId().equals(rr.getParId()))) {
                                principal = rr;
                                break;
                            }
                        }
                        if (principal != null) {
                            delPrincipalsList(principal);
                            mPrincipalAdapter.notifyDataSetChanged();
                        }

                    }
                });
                // After confirmation, a finished record (mStatusFlag "2") only shows a toast;
                // otherwise updateStatusTrack is sent "notrack" with this row's helper so the row
                // can be redrawn on success.
                helper.setOnClickListener(R.id.no_track, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                        builder.setTitle("提  示")
                                .setMessage("确认执行此操作？")
                                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if ("2".equals(mStatusFlag)) {
                                            setToastText("本检查已经结束");
                                            return;
                                        }
                                        updateStatusTrack(helper, item.getParId(), "notrack");
                                    }
                                });

                        builder.create().show();
                    }
                });
                // Same confirmation flow as the unfollow button, sending "track" instead.
                helper.setOnClickListener(R.id.track, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                        builder.setTitle("提  示")
                                .setMessage("确认执行此操作？")
                                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if ("2".equals(mStatusFlag)) {
                                            setToastText("本检查已经结束");
                                            return;
                                        }
                                        updateStatusTrack(helper, item.getParId(), "track");
                                    }
                                });

                        builder.create().show();
                    }
                });

                // Deleted CC row: follow controls and unread marker are hidden; a forbiddenFlag of
                // "1" hides both row buttons, otherwise the edit gate decides whether restore is
                // offered.
                if ("1".equals(item.getDelFlag())) {
                    helper.setTextPaintFlags(R.id.tv_company, true);
                    helper.setTextPaintFlags(R.id.parName2, true);
                    helper.setTextPaintFlags(R.id.tv_receive, true, R.color.theme_green, R.color.default_grey_color);
                    helper.setInVisible(R.id.track, false);
                    helper.setInVisible(R.id.no_track, false);
                    helper.setVisible(R.id.read_flag, false);
                    if ("1".equals(item.getForbiddenFlag())) { //0显示删除按钮 1不显示删除方便
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, false);
                    } else {
                        if ("0".equals(mStatusFlag) && isCancel0 != 0) {
                            helper.setVisible(R.id.del, false);
                            helper.setVisible(R.id.add, true);
                        } else {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                    }
                } else if ("0".equals(item.getDelFlag())) {
                    helper.setTextPaintFlags(R.id.tv_company, false);
                    helper.setTextPaintFlags(R.id.parName2, false);
                    helper.setTextPaintFlags(R.id.tv_receive, false, R.color.theme_green, R.color.default_grey_color);
                    if ("1".equals(item.getForbiddenFlag())) {
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, false);
                    } else {
                        if ("0".equals(mStatusFlag) && isCancel0 != 0) {
                            helper.setVisible(R.id.del, true);
                            helper.setVisible(R.id.add, false);
                        } else {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                    }
                }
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

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle mBundle;
        ArrayList<RelatedInfo> ccList;
        switch (v.getId()) {
            case R.id.inspector_ll:
                ccList = new ArrayList<>();
                ccList.addAll(mCcList);
                ccList.addAll(mPrincipals);
                intent = new Intent(getActivity(), SelectPartakerActivity.class);
                mBundle = new Bundle();
                mBundle.putString("createType", "deficiency");
                mBundle.putString("projectId", mProjectId);
                mBundle.putString("projectName", mProjectName);
                intent.putExtras(mBundle);
                // The cast works because mInspectors is always an ArrayList at runtime, whether
                // created in initData or read back from a picker result.
                intent.putExtra("List", (Serializable) mInspectors);
                intent.putExtra("ccList", ccList);
                startActivityForResult(intent, INSPECTOR);
                break;
            case R.id.principal_ll:
                ccList = new ArrayList<>();
                ccList.addAll(mInspectors);
                ccList.addAll(mCcList);
                intent = new Intent(getActivity(), SelectCCActivity.class);
                mBundle = new Bundle();
                mBundle.putString("projectId", mProjectId);
                mBundle.putString("projectName", mProjectName);
                mBundle.putString("createType", "deficiency");
                mBundle.putString("selectType", "principals");
                intent.putExtras(mBundle);
                intent.putExtra("List", ccList);
                intent.putExtra("ccList", (Serializable) mPrincipals);
                startActivityForResult(intent, PRINCIPALS);
                break;
            case R.id.cc_ll:
                ccList = new ArrayList<>();
                ccList.addAll(mInspectors);
                ccList.addAll(mPrincipals);
                intent = new Intent(getActivity(), SelectCCActivity.class);
                mBundle = new Bundle();
                mBundle.putString("projectId", mProjectId);
                mBundle.putString("projectName", mProjectName);
                mBundle.putString("createType", "deficiency");
                mBundle.putString("selectType", "cc");
                intent.putExtras(mBundle);
                intent.putExtra("List", ccList);
                intent.putExtra("ccList", (Serializable) mCcList);
                // Only the CC picker is given the record id and an empty work template id.
                intent.putExtra("mBaicInfoId", mId);
                intent.putExtra("mWorkTemplateId", "");
                startActivityForResult(intent, CC);
                break;

            // Toggling flips the flag and icon, then resizes the list from the new flag.
            case R.id.sh_inspector_lv:
                if (!isShInspectorLv) {
                    isShInspectorLv = true;
                    sh_inspector_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideInspectorView();
                }
                ListViewHeight.setBasedOnThreeChildren(mInspectorLv, isShInspectorLv);
                break;
            case R.id.sh_principal_lv:
                if (!isShPrincipalLv) {
                    isShPrincipalLv = true;
                    sh_principal_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hidePrincipalView();
                }
                ListViewHeight.setBasedOnThreeChildren(mPrincipalLv, isShPrincipalLv);
                break;
            case R.id.sh_cc_lv:
                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideCcView();
                }
                ListViewHeight.setBasedOnThreeChildren(mCcLv, isShCcLv);
                break;
        }
    }

    /**
     * Must run before setData's callback and onActivityResult, which use these collections without
     * null checks; it also replaces the static tag maps that other instances share.
     */
    private void initData() {
        mAttachmentBeen = new ArrayList<>();
        mInspectors = new ArrayList<>();
        mTempInspectors = new ArrayList<>();
        mPrincipals = new ArrayList<>();
        mTempPrincipals = new ArrayList<>();
        mCcList = new ArrayList<>();
        mTempCcList = new ArrayList<>();
        mTempId = new HashMap<>();
        mLabelTempId = new HashMap<>();
    }

    /**
     * 删除检查人
     */
    private void delInspectors(RelatedInfo info) {
        // Example: a row whose id is in mTempInspectors is marked delFlag "1" and stays in the
        // list; a row picked in this session has no match and is removed from both the list and
        // the adapter. Ids are compared with equals, so a null id on a Temp row would throw.
        boolean isPerson = false;
        for (RelatedInfo r : mTempInspectors) {
            if (r.getId().equals(info.getId())) {
                info.setDelFlag("1");
                isPerson = true;
                break;
            }
        }

        if (!isPerson) {
            mInspectors.remove(info);
            mInspectorAdapter.remove(info);
        }
        // The count includes soft-deleted rows: 10 rows shows the arrow, while 9 hides it and
        // collapses the list.
        if (mInspectors.size() > 9) {
            sh_inspector_lv.setVisibility(View.VISIBLE);
        } else {
            sh_inspector_lv.setVisibility(View.GONE);
            hideInspectorView();
        }
        ListViewHeight.setBasedOnThreeChildren(mInspectorLv, isShInspectorLv);
    }

    /**
     * Same rule as delInspectors, except that a removed local row is also taken out of the shared
     * mRelatedInfoList; a soft-deleted server row stays in that shared list.
     */
    private void delPrincipalsList(RelatedInfo info) {
        boolean isPerson = false;
        for (RelatedInfo r : mTempPrincipals) {
            if (r.getId().equals(info.getId())) {
                info.setDelFlag("1");
                isPerson = true;
                break;
            }
        }

        if (!isPerson) {
            mPrincipals.remove(info);
            mPrincipalAdapter.remove(info);
            DeficiencyDetailsActivity.mRelatedInfoList.remove(info);
        }
        if (mPrincipals.size() > 9) {
            sh_principal_lv.setVisibility(View.VISIBLE);
        } else {
            sh_principal_lv.setVisibility(View.GONE);
            hidePrincipalView();
        }
        ListViewHeight.setBasedOnThreeChildren(mPrincipalLv, isShPrincipalLv);
    }

    /**
     * Same rule again for CC rows; the list height is always recomputed as collapsed here,
     * whatever isShCcLv holds.
     */
    private void delCcList(RelatedInfo info) {
        boolean isPerson = false;
        for (RelatedInfo r : mTempCcList) {
            if (r.getId().equals(info.getId())) {
                info.setDelFlag("1");
                isPerson = true;
                break;
            }
        }

        if (!isPerson) {
            mCcList.remove(info);
            mCcAdapter.remove(info);
        }
        if (mCcList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
            hideCcView();
        }
        ListViewHeight.setBasedOnThreeChildren(mCcLv, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads the attachments for this record. On "SUCCESS" with data, each entry gets its suffix
     * and a custom type (1 for image extensions, 0 otherwise) and replaces the grid's data;
     * "INVALID" opens the InvalidUtil dialog; any other status shows the server message. A success
     * with null data leaves the grid as it was.
     */
    public void setInfoType() {
        OkGo.<CommonResponse<ArrayList<AttachmentBean>>>post(Urls.GET_ATTACHMENT)
                .tag(this)
                .params("id", mId)
                .params("infoType", mInfoType)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<AttachmentBean>>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<AttachmentBean>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    ArrayList<AttachmentBean> datas = response.body().data;
                                    for (AttachmentBean i : datas) {
                                        i.setFileSuffix(ToolUtils.getFileSuffix(i.getFilePath()));
                                    }
                                    mAttachmentBeen = datas;
                                    for (int i = 0; i < mAttachmentBeen.size(); i++) {
                                        if (ImageUtils.isImage(FileUtil.getExtensionName(mAttachmentBeen.get(i).getFilePath()))) {
                                            mAttachmentBeen.get(i).setCustomFileType(1);
                                        } else {
                                            mAttachmentBeen.get(i).setCustomFileType(0);
                                        }
                                    }
                                    mSortableGridView.setNewData(mAttachmentBeen);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static maps are cleared before in-flight requests are cancelled by tag, so no
        // pending callback runs against this destroyed fragment; both observers and EventBus are
        // released with the same instances that were registered.
        mTempId.clear();
        mLabelTempId.clear();
        OkGo.getInstance().cancelTag(this);
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);
        EventBus.getDefault().unregister(this);//反注册EventBus
    }

    /**
     * Builds every participant and tag parameter from the current lists and posts them. Only rows
     * with delFlag "0" are sent; each string gets a ";" after every entry and the last one is cut
     * off. For example, active inspectors u1 and u2 give parId "u1;u2" and parName
     * "Acme_Ann;Acme_Bob". With no active inspector it shows a toast and returns without sending
     * anything.
     */
    public void submitData() {
        mParId = "";
        mParName = "";
        mEndTime = "";
        mPicId = "";
        mPicName = "";
        mCcManages = "";
        mCcCharges = "";
        mCcId = "";
        mCcName = "";
        mPositionId = "";
        mLabelId = "";
        // With the "yyyy-MM-dd HH:mm" pattern, the text from the last ":" is the colon plus
        // minutes, e.g. a time of 09:05 yields ":05". It is appended to each inspector's task end
        // only when mInfoType is "1".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String formatDate = df.format(new Date());
        String substring = formatDate.substring(formatDate.lastIndexOf(":"));


        ArrayList<RelatedInfo> list = new ArrayList<>();
        for (RelatedInfo i : mInspectors) {
            if (i.getDelFlag().equals("0")) {
                list.add(i);
            }
        }
        if (list.size() > 0) {
            for (RelatedInfo i : list) {
                mParId += i.getParId() + ";";
                mParName += i.getParName() + "_" + i.getUserName() + ";";
                if (mInfoType.equals("1")) {
                    mEndTime += i.getTaskEnd() + substring + ";";
                }
            }
            mParId = mParId.substring(0, mParId.length() - 1);
            mParName = mParName.substring(0, mParName.length() - 1);
            if (mInfoType.equals("1")) {
                mEndTime = mEndTime.substring(0, mEndTime.length() - 1);
            }
        } else {
            setToastText("请选择检查人!");
            return;
        }

        // isManage and isCharge are appended in the same loop as the ids, so the nth entry of
        // ccManage and ccCharge belongs to the nth picId. When every principal is deleted, mPicId
        // stays empty and the trimming is skipped.
        if (mPrincipals.size() > 0) {
            for (RelatedInfo r : mPrincipals) {
                if (r.getDelFlag().equals("0")) {
                    mPicId += r.getParId() + ";";
                    mPicName += r.getParName() + "_" + r.getUserName() + ";";
                    mCcManages += r.getIsManage() + ";";
                    mCcCharges += r.getIsCharge() + ";";
                }
            }
            if (!mPicId.equals("")) {
                mPicId = mPicId.substring(0, mPicId.length() - 1);
                mPicName = mPicName.substring(0, mPicName.length() - 1);
                mCcManages = mCcManages.substring(0, mCcManages.length() - 1);
                mCcCharges = mCcCharges.substring(0, mCcCharges.length() - 1);
            }

        }

        // CC ids and names are joined the same way; an all-deleted CC list sends empty strings.
        if (mCcList.size() > 0) {
            for (RelatedInfo r : mCcList) {
                if (r.getDelFlag().equals("0")) {
                    mCcId += r.getParId() + ";";
                    mCcName += r.getParName() + "_" + r.getUserName() + ";";
                }
            }
            if (!mCcId.equals("")) {
                mCcId = mCcId.substring(0, mCcId.length() - 1);
                mCcName = mCcName.substring(0, mCcName.length() - 1);
            }
        }

        // Entries are kept when isHaveSon is missing or "false"; the entries setData creates have
        // one of these two forms, so every loaded position tag is sent.
        if (mTempId.size() > 0) {
            for (Map.Entry<String, Map<String, String>> entry : mTempId.entrySet()) {
                Map<String, String> e = entry.getValue();
                if (e.get("isHaveSon") == null || e.get("isHaveSon").equals("false")) {
                    mPositionId = mPositionId + e.get("id") + ";";
                }
            }
            mPositionId = mPositionId.substring(0, mPositionId.length() - 1);
        }

        // Label tags follow the same rule as position tags and are sent as labelId.
        if (mLabelTempId.size() > 0) {
            for (Map.Entry<String, Map<String, String>> entry : mLabelTempId.entrySet()) {
                Map<String, String> e = entry.getValue();
                if (e.get("isHaveSon") == null || e.get("isHaveSon").equals("false")) {
                    mLabelId = mLabelId + e.get("id") + ";";
                }
            }
            mLabelId = mLabelId.substring(0, mLabelId.length() - 1);
        }
        // Observers are paused so a team event during the request does not reload the record and
        // overwrite the lists being submitted; they are registered again when the server reports a
        // failure.
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);
        OkGo.<CommonResponse<UpdateInfoModel>>post(Urls.UPDATE_INFO_NEW)
                .tag(this)
                .params("projectId", mProjectId)
                .params("id", mId)
                .params("parId", mParId)
                .params("parName", mParName)
                .params("task_endTime", mEndTime)
                .params("ccId", mCcId)
                .params("ccName", mCcName)
                .params("picId", mPicId)
                .params("picName", mPicName)
                .params("positionId", mPositionId)
                .params("labelId", mLabelId)
                .params("operatorId", Preferences.getUserID())
                .params("ccManage", mCcManages)
                .params("ccCharge", mCcCharges)
                .params("unitName", mUnitNameEt.getText().toString())
                .params("projectName", mEngineeringNameEt.getText().toString())
                .params("publishFlag", DeficiencyDetailsActivity.mHasChanged ? "1" : "")
                .execute(new JsonDialogCallBack<CommonResponse<UpdateInfoModel>>(getActivity(), "提交数据中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<UpdateInfoModel>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                                mTempId.clear();
                                mLabelTempId.clear();
                                getActivity().setResult(Activity.RESULT_OK);
                                finishThisView();
                            } else {
                                NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
                                NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }


    /**
     * Reloads the whole record: clears the three working lists and refills them, the Temp lists
     * and the static tag maps from the response, then refreshes the adapters and list sizes. The
     * Temp lists are appended to, not cleared, so they hold every server row loaded so far.
     */
    public void setData() {
        OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID)
                .tag(this)
                .params("projectId", mProjectId)
                .params("id", mId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mInspectors.clear();
                                    mPrincipals.clear();
                                    mCcList.clear();
                                    mAllResourcesData = response.body().data;

                                    ((DeficiencyDetailsActivity) getContext()).setCancelTime(mAllResourcesData.getCancelTime());

                                    // Each position tag becomes an entry in mTempId keyed by its
                                    // id. Example: id "5" with pid "5" stores id, name and
                                    // isHaveSon "false"; id "6" with pid "5" stores only id and
                                    // name. Label tags below fill mLabelTempId the same way.
                                    for (SelectTagInfo i : mAllResourcesData.getPositionTags()) {
                                        XGR m = new XGR();
                                        m.setId(i.getId());
                                        m.setPcId(i.getPid());
                                        m.setFlag("0");
                                        m.setItemCompanyName(i.getName());
                                        if (!i.getId().equals(i.getPid())) {
                                            Map<String, String> l = new HashMap<>();
                                            l.put("id", i.getId());
                                            l.put("name", i.getName());
                                            mTempId.put(i.getId(), l);
                                        } else {
                                            Map<String, String> l = new HashMap<>();
                                            l.put("id", i.getId());
                                            l.put("name", i.getName());
                                            l.put("isHaveSon", "false");
                                            mTempId.put(i.getId(), l);

                                        }
                                    }
                                    for (SelectTagInfo i : mAllResourcesData.getLabelTags()) {
                                        XGR m = new XGR();
                                        m.setId(i.getId());
                                        m.setPcId(i.getPid());
                                        m.setFlag("0");
                                        m.setItemCompanyName(i.getName());
                                        if (!i.getId().equals(i.getPid())) {
                                            Map<String, String> l = new HashMap<>();
                                            l.put("id", i.getId());
                                            l.put("name", i.getName());
                                            mLabelTempId.put(i.getId(), l);
                                        } else {
                                            Map<String, String> l = new HashMap<>();
                                            l.put("id", i.getId());
                                            l.put("name", i.getName());
                                            l.put("isHaveSon", "false");
                                            mLabelTempId.put(i.getId(), l);
                                        }
                                    }

                                    // Example: the user's own row of parType "2" counts whatever
                                    // its delFlag; the user's row of parType "0" counts only with
                                    // delFlag "0".
                                    for (RelatedInfo r : mAllResourcesData.getRelatedInfo()) {
                                        if (Preferences.getUserID().equals(r.getParId())) {
                                            if ("2".equals(r.getParType())) {
                                                isCancel++;
                                            } else {
                                                if (r.getDelFlag().equals("0")) {
                                                    isCancel++;
                                                }
                                            }
                                        }

                                    }

                                    // Rows are split by parType: "0" goes to inspectors, "1" to CC
                                    // and "3" to principals, and each is marked as loaded from the
                                    // server; other types, such as "2", are not listed. Inspector
                                    // rows also get addFlag equal to their delFlag.
                                    for (RelatedInfo r : mAllResourcesData.getRelatedInfo()) {
                                        if ("0".equals(r.getParType())) {
                                            r.setIsDB(true);
                                            if ("1".equals(r.getDelFlag())) {
                                                r.setAddFlag("1");
                                            } else {
                                                r.setAddFlag("0");
                                            }
                                            mInspectors.add(r);
                                            mTempInspectors.add(r);
                                        }
                                        if ("1".equals(r.getParType())) {
                                            r.setIsDB(true);
                                            mCcList.add(r);
                                            mTempCcList.add(r);
                                        }
                                        if ("3".equals(r.getParType())) {
                                            r.setIsDB(true);
                                            mPrincipals.add(r);
                                            mTempPrincipals.add(r);
                                        }
                                    }

                                    mContentTv.setText(mAllResourcesData.getContent());  //内容
                                    mUnitNameEt.setText(mAllResourcesData.getUnitName());    //施工单位
                                    mEngineeringNameEt.setText(mAllResourcesData.getProjectName());  //所属工程名称
                                    mInspectorAdapter.replaceAll(mInspectors);
                                    mPrincipalAdapter.replaceAll(mPrincipals);
                                    // Principals are appended without first removing those added
                                    // by an earlier load.
                                    if (DeficiencyDetailsActivity.mRelatedInfoList != null) {
                                        DeficiencyDetailsActivity.mRelatedInfoList.addAll(mPrincipals);
                                    }
                                    mCcAdapter.replaceAll(mCcList);
                                    // 检查人 >9 sh_inspector_lv 显示
                                    if (mInspectors.size() > 9) {
                                        sh_inspector_lv.setVisibility(View.VISIBLE);
                                    } else {
                                        sh_inspector_lv.setVisibility(View.GONE);
                                    }
                                    DeficiencyBasicInfoFragment.this.hideInspectorView();
                                    ListViewHeight.setBasedOnThreeChildren(mInspectorLv, false);
                                    // 负责人 >9 sh_prncipal_lv 显示
                                    if (mPrincipals.size() > 9) {
                                        sh_principal_lv.setVisibility(View.VISIBLE);
                                    } else {
                                        sh_principal_lv.setVisibility(View.GONE);
                                    }
                                    DeficiencyBasicInfoFragment.this.hidePrincipalView();
                                    ListViewHeight.setBasedOnThreeChildren(mPrincipalLv, false);

                                    // 抄送人 >9 sh_cc_lv 显示
                                    if (mCcList.size() > 9) {
                                        sh_cc_lv.setVisibility(View.VISIBLE);
                                    } else {
                                        sh_cc_lv.setVisibility(View.GONE);
                                        DeficiencyBasicInfoFragment.this.hideCcView();
                                    }
                                    ListViewHeight.setBasedOnThreeChildren(mCcLv, false);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }


    /**
     * Sends a follow ("track") or unfollow change for a CC participant (parType "1"). On success
     * it pushes a text message to the record's team through PushManager and redraws the given row:
     * "track" shows the label and unfollow button, anything else clears the label and shows the
     * follow button.
     */
    public void updateStatusTrack(final BaseAdapterHelper helper, String id, final String flag) {
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_STATUS)
                .tag(this)
                .params("id", mId)
                .params("parId", id)
                .params("parType", "1")
                .params("btnName", flag)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if ("track".equals(flag)) {
                                    PushManager.getInstance().sendTextMessage(mContext, "确认关注", DeficiencyDetailsActivity.mTid, DeficiencyDetailsActivity.infoType, mProjectId,
                                            mProjectName, mTitle, null,true);
                                    helper.setText(R.id.tv_receive, "关注");
                                    helper.setInVisible(R.id.track, false);
                                    helper.setInVisible(R.id.no_track, true);
                                } else {
                                    PushManager.getInstance().sendTextMessage(mContext, "取消关注", DeficiencyDetailsActivity.mTid, DeficiencyDetailsActivity.infoType, mProjectId,
                                            mProjectName, mTitle, null,true);
                                    helper.setText(R.id.tv_receive, "");
                                    helper.setInVisible(R.id.track, true);
                                    helper.setInVisible(R.id.no_track, false);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of a picker, leaves the lists
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {//响应结果不是返回状态则返回
            return;
        }
        ArrayList<RelatedInfo> list;
        switch (requestCode) {
            case INSPECTOR:  //检查人
                if (data != null) {
                    mInspectors.clear();
                    // The returned list replaces mInspectors as a new object; the Temp list is
                    // kept, so a returned row whose id matches a server row is still only
                    // soft-deleted by delInspectors.
                    mInspectors = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    list = (ArrayList<RelatedInfo>) mInspectors;
                    mInspectorAdapter.replaceAll(list);
                    if (mInspectors.size() > 9) {
                        sh_inspector_lv.setVisibility(View.VISIBLE);
                    } else sh_inspector_lv.setVisibility(View.GONE);
                    hideInspectorView();
                    ListViewHeight.setBasedOnThreeChildren(mInspectorLv, false);
                    mInspectorLv.requestFocus();
                }
                break;
            case PRINCIPALS:
                if (data != null) {
                    // Old principals are removed from the shared list before the field is
                    // replaced, and the new ones are added after, so the shared list follows this
                    // role.
                    DeficiencyDetailsActivity.mRelatedInfoList.removeAll(mPrincipals);
                    mPrincipals.clear();
                    mPrincipals = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                    list = (ArrayList<RelatedInfo>) mPrincipals;
                    mPrincipalAdapter.replaceAll(list);
                    DeficiencyDetailsActivity.mRelatedInfoList.addAll(mPrincipals);
                    if (mPrincipals.size() > 9) {
                        sh_principal_lv.setVisibility(View.VISIBLE);
                    } else sh_principal_lv.setVisibility(View.GONE);
                    hidePrincipalView();
                    ListViewHeight.setBasedOnThreeChildren(mPrincipalLv, false);
                    mPrincipalLv.requestFocus();
                }
                break;
            case CC:
                if (data != null) {
                    mCcList.clear();
                    // The CC result arrives under "ccList", the key this role's own list was sent
                    // under.
                    mCcList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                    list = (ArrayList<RelatedInfo>) mCcList;
                    mCcAdapter.replaceAll(list);
                    if (mCcList.size() > 9) {
                        sh_cc_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_cc_lv.setVisibility(View.GONE);
                        hideCcView();
                    }
                    ListViewHeight.setBasedOnThreeChildren(mCcLv, false);
                    mCcLv.requestFocus();
                }
                break;
        }
    }

    /**
     * Builds the "(count/max)" label, e.g. 3 attachments in a grid whose maximum is m shows
     * "(3/m)"; with no list it shows 0.
     */
    private void setPhotoNum() {
        if (mAttachmentBeen != null) {
            mPhotoNumTv.setText("(" + mAttachmentBeen.size() + "/" + mSortableGridView.getMaxItemCount() + ")");
        } else {
            mPhotoNumTv.setText("(0/" + mSortableGridView.getMaxItemCount() + ")");
        }
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView ninePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String flag) {
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        // The attachment list reaches the viewer as a sticky EventBus event, not as an intent
        // extra; the viewer is opened read-only and without selection.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        //该字段用来判断是否进行选择照片操作
        intent.putExtra("isSelect", false);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String flag) {

    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, List<AttachmentBean> models, String flag) {

    }

    //是一个通用的设置分割条显示隐藏的方法
    private void setLineVisible(View v, int adapterCount) {
        // Called from convert and after deletions, so the divider follows the adapter count, e.g.
        // 0 hides it and 1 shows it.
        if (adapterCount == 0) {
            v.setVisibility(View.GONE);
        } else v.setVisibility(View.VISIBLE);
    }

    public void finishThisView() {
        // When opened from recent contacts or a notification, every activity in
        // MainActivity.contactToBaseInfoActivities is finished; any other source, null included,
        // finishes only the host activity.
        if ("recentContact".equals(mFromWhere) || "notification".equals(mFromWhere)) {
            for (int i = 0; i < MainActivity.contactToBaseInfoActivities.size(); i++) {
                MainActivity.contactToBaseInfoActivities.get(i).finish();
            }
        } else {
            getActivity().finish();
        }
    }
}
