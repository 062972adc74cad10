/*
 * Shows and edits the base information of one stock-in record. It loads the record from the server
 * and fills the text fields, the related-person, copy-to, contract and cost-plan lists and the
 * attachment grid, then posts the edited record back. Arguments arrive either as a serialized
 * IntentStoreInModel or as a record id plus view type; onCreate reads them, and onViewCreated
 * binds the views, builds the four adapters and calls getData. The getData response drives setUI,
 * which decides mCanEdit and so which pickers and row icons stay active, while picker screens feed
 * the shared lists through onActivityResult. The confirm button validates the form, uploads
 * attachments through OssUtil, and on completion posts a Handler message that runs updateInfo to
 * send the update.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ess.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.activity.SelectCCActivity;
import com.telverex.app.activity.SelectPartakerActivity;
import com.telverex.app.activity.StoreInRecordDetailActivity;
import com.telverex.app.activity.StoreInSelectContractListActivity;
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
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.ImageTextView;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.StoreInBaseInfoBean;
import com.telverex.model.StoreInGetPlanBean;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.model.intentModel.IntentStoreInModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own grid delegate (add, delete and tap on attachments), bottom-dialog listener
 * (choosing an attachment source) and click listener (pickers, cancel and confirm), so all user
 * actions route back into the fields below.
 */
public class StoreInRecordBaseInfoFragment extends BaseFragment implements FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, View.OnClickListener {
    /**
     * Argument key for the record id, written by the id-based start and read back in initIntent
     * when no model argument is present.
     */
    private static String ID = "id";
    private TextView mProjectNameTv;
    private StoreInBaseInfoBean mStoreInBaseInfoBean;
    private EditText mStoreInNameEt, mStoreInBumberEt;
    private ListView mCcLv, mPlanLv, mContractLv, mPrincipalLv;
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private QuickAdapter<StoreInGetPlanBean> mPlanAdapter;
    private QuickAdapter<StoreInBaseInfoBean.InstoreContractRelatedBean> mContractAdapter;
    private QuickAdapter<RelatedInfo> mPersonAdapter;
    /**
     * mPlanPersonList and mCcList back the two visible person lists and are what updateInfo sends.
     * mTempPlanPerson and mTempCcList keep only the entries loaded from the server, so delete can
     * tell a saved entry (flagged with delFlag "1", shown struck through and restorable) from a
     * newly picked one (removed outright).
     */
    private List<RelatedInfo> mPlanPersonList, mCcList, mTempPlanPerson, mTempCcList;
    private FileTypeGridView mSortableNinePhotoLayout;
    private ArrayList<StoreInBaseInfoBean.InstoreContractRelatedBean> mContractList;
    private ArrayList<StoreInGetPlanBean> mPlanList;
    /**
     * Mirrors the attachment grid item for item; delete, preview results and the picker limits all
     * rely on its positions and size matching what the grid shows.
     */
    private ArrayList<AttachmentBean> mAttachmentBeanList;
    private ImageTextView mSelectPersonItv, mSelectCcItv, mSelectContractTv, mSelectContentItv;
    private TextView mPhotoNumTv;
    /**
     * Request code for the album picker, matched in onActivityResult to route picked photos into
     * onPickedLocal.
     */
    private static final int FROM_PHOTO = 1;
    private EditText mAddContentEt;
    private Button mCancelBtn, mSureBtn;
    private ProgressDialog mOssProgressDialog;
    /**
     * Created in initData on the thread that builds the view, so messages posted from upload
     * callbacks are handled on that thread.
     */
    private Handler mHandler;
    private TextView mCreatePersonTv;
    private View mPersonListViewLine, mCcListViewLine, mPlanLvLine, mContractLvLine, mPlanBottomLine;
    private LinearLayout mButtonsLl, mPlanLl;
    private MyScrollView mMyScrollView;
    private IntentStoreInModel mIntentStoreInModel;
    private String mViewType, mStoreRecordId;
    /**
     * Comma-joined attachment strings filled by updateInfo; they start as null and are only
     * reassigned when the attachment list is non-empty.
     */
    private String remoteIds = null, localPaths = null, localSizes = null, localNames = null;
    /**
     * Collects the ids of deleted attachments that already had a server id, each followed by a
     * comma, e.g. deleting saved items 7 then 9 gives "7,9,".
     */
    private String mDelImgIds = "";
    private String mProjectId = "";
    private String mProjectName;
    /**
     * True only when the signed-in user id equals the record's operator id; set in setUI, so it
     * reads false until the record has loaded.
     */
    private boolean mIsOperatorUser = false;
    private String mAttachmentIds;
    private String mAppFileIds;
    private MapRoles mMapRoles;
    /**
     * Read by every adapter bind and by setEdit; it stays false until setUI runs, so rows bound
     * before data arrives show no delete or restore icons.
     */
    private boolean mCanEdit;
    /**
     * Caps how many attachments pickers may add: each picker receives 50 minus the current count,
     * e.g. 12 attached leaves 38; with 50 attached the computed value is 0.
     */
    private static final int ATTACHMENT_LIMIT = 50;

    /**
     * Puts the record id under ID and the view type under "viewType"; initIntent reads these only
     * when no "model" argument exists.
     */
    public static StoreInRecordBaseInfoFragment start(String recordId, String viewType, String planType) {
        Bundle arg = new Bundle();
        arg.putString(ID, recordId);
        arg.putString("viewType", viewType);
        StoreInRecordBaseInfoFragment fragment = new StoreInRecordBaseInfoFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Passes the whole model under "model"; initIntent then takes record id, view type, project id
     * and roles from it.
     */
    public static StoreInRecordBaseInfoFragment start(IntentStoreInModel model) {
        Bundle arg = new Bundle();
        arg.putSerializable("model", model);
        StoreInRecordBaseInfoFragment fragment = new StoreInRecordBaseInfoFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading arguments here, before any view exists, guarantees mStoreRecordId and mViewType
        // are set by the time getData sends them.
        initIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_store_in_baseinfo, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because setViewBeforeData, called from initData, attaches
        // adapters to the list views that initView looks up.
        initView(view);
        initData();
    }

    private void initIntent() {
        // Without a model only the id and view type are known, so mProjectId stays "" and
        // mMapRoles stays null; the null roles later block the engineering-drawing picker.
        IntentStoreInModel intentStoreInModel = (IntentStoreInModel) getArguments().getSerializable("model");
        if (intentStoreInModel == null) {
            mStoreRecordId = getArguments().getString(ID);
            mViewType = getArguments().getString("viewType");
            return;
        }
        try {
            // If deepClone throws either exception, the argument object itself is used instead, so
            // setInstoreContractRelatedList calls then act on that object.
            mIntentStoreInModel = (IntentStoreInModel) intentStoreInModel.deepClone();
        } catch (IOException e) {
            e.printStackTrace();
            mIntentStoreInModel = intentStoreInModel;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            mIntentStoreInModel = intentStoreInModel;
        }
        // All four fields come from the model, so a model lacking a project id sends an empty or
        // null projectId in every later request.
        mStoreRecordId = mIntentStoreInModel.getStoreInRecordId();
        mViewType = mIntentStoreInModel.getViewType();
        mProjectId = mIntentStoreInModel.getProjectId();
        mMapRoles = mIntentStoreInModel.getMapRoles();
    }

    /**
     * Looks up every view the fragment touches; the Chinese trailing notes name each field's role
     * on screen.
     */
    private void initView(View view) {
        mProjectNameTv = view.findViewById(R.id.et_store_in_project_name);//项目名称
        mMyScrollView = view.findViewById(R.id.sv);
        mStoreInBumberEt = view.findViewById(R.id.et_store_in_number);//编号
        mStoreInNameEt = view.findViewById(R.id.et_store_in_name);//名称
        mPlanLv = view.findViewById(R.id.plan_lv);//成本计划listview
        mPlanLvLine = view.findViewById(R.id.plan_lv_line);
        mPlanLl = view.findViewById(R.id.rl_ct_zx);
        mPlanBottomLine = view.findViewById(R.id.plan_bottom_line);
        mContractLv = view.findViewById(R.id.contract_lv);//添加供应商listview
        mContractLvLine = view.findViewById(R.id.contact_lv_line);
        mSelectContractTv = view.findViewById(R.id.select_contact_itv);//选择合同的imagetext
        mPersonListViewLine = view.findViewById(R.id.manager_roles_lv_line);
        mCcListViewLine = view.findViewById(R.id.store_in_copy_persions_lv_line);
        mPrincipalLv = view.findViewById(R.id.persons_lv);//相关人listview
        mCcLv = view.findViewById(R.id.store_in_copy_persions_lv);//抄送listview
        mSelectPersonItv = view.findViewById(R.id.select_person_itv);//选择相关人
        mSelectCcItv = view.findViewById(R.id.select_cc_person_itv);//选择抄送
        mSelectContentItv = view.findViewById(R.id.select_content_itv);//选择常用条款
        mSortableNinePhotoLayout = view.findViewById(R.id.sortable_grid_view);
        mAddContentEt = view.findViewById(R.id.ev_ct_nr_c);//入库备忘录
        TextView contentHitTv = view.findViewById(R.id.content_hit_tv);
        ImageView contentHitIv = view.findViewById(R.id.content_hit_iv);
        mPhotoNumTv = view.findViewById(R.id.photo_num_tv);
        mCancelBtn = view.findViewById(R.id.btn_cancel);
        mSureBtn = view.findViewById(R.id.btn_create_task_confirm_publish);
        mCreatePersonTv = view.findViewById(R.id.create_person_tv);//创建者
        mButtonsLl = view.findViewById(R.id.button);

        // All six are wired here unconditionally; setUI removes the four picker listeners again
        // when the record turns out not to be editable.
        mCancelBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        mSelectContractTv.setOnClickListener(this);
        mSelectPersonItv.setOnClickListener(this);
        mSelectCcItv.setOnClickListener(this);
        mSelectContentItv.setOnClickListener(this);

        // The grid calls back into this fragment for add, delete and tap; plus and edit start
        // enabled and setUI switches both off for read-only records.
        mSortableNinePhotoLayout.setDelegate(this);
        mSortableNinePhotoLayout.setPlusEnable(true);

        mSortableNinePhotoLayout.setEditable(true);
    }

    private void initData() {
        // Message what 1 is the only case handled and runs updateInfo, which the upload completion
        // callback posts so the update request is built on this handler's thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        updateInfo();
                        break;
                }
            }
        };
        // The lists are created before setViewBeforeData so each adapter can addAll or replaceAll
        // them without null checks.
        mPlanList = new ArrayList<>();
        mContractList = new ArrayList<>();
        mPlanPersonList = new ArrayList<>();
        mCcList = new ArrayList<>();
        mTempPlanPerson = new ArrayList<>();
        mTempCcList = new ArrayList<>();
        mAttachmentBeanList = new ArrayList<>();
        setViewBeforeData();

        getData();
    }

    /**
     * Posts the record id and the current user id; tag(this) ties the request to this fragment so
     * onDestroy can cancel it.
     */
    public void getData() {
        PostRequest<CommonResponse<StoreInBaseInfoBean>> postRequest = OkGo.<CommonResponse<StoreInBaseInfoBean>>post(Urls.SHOW_INSTORE_INFO)
                .tag(this)
                .params("instoreId", mStoreRecordId)
                .params("operatorId", Preferences.getUserID())
                ;
        postRequest.execute(new JsonDialogCallBack<CommonResponse<StoreInBaseInfoBean>>(mBaseContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<StoreInBaseInfoBean>> response) {
                // An "INVALID" status shows the InvalidUtil dialog; "SUCCESS" with data fills the
                // grid and lists; "SUCCESS" with null data shows the response message; any other
                // status is ignored here.
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        mStoreInBaseInfoBean = response.body().data;
                        if (mStoreInBaseInfoBean != null) {

                            // Marks each server attachment as image (1) or other (0) from the
                            // extension FileUtil.getExtensionName takes out of its file path,
                            // which decides how the grid renders it.
                            for (int i = 0; i < mStoreInBaseInfoBean.getAppFileList().size(); i++) {
                                String fileSuffix = FileUtil.getExtensionName(mStoreInBaseInfoBean.getAppFileList().get(i).getFilePath());
                                if (ImageUtils.isImage(fileSuffix)) {
                                    mStoreInBaseInfoBean.getAppFileList().get(i).setCustomFileType(1);
                                } else {
                                    mStoreInBaseInfoBean.getAppFileList().get(i).setCustomFileType(0);
                                }
                            }
                            mSortableNinePhotoLayout.setNewData(mStoreInBaseInfoBean.getAppFileList());
                            // Appending the same server list keeps mAttachmentBeanList aligned
                            // with the grid positions just set.
                            mAttachmentBeanList.addAll(mStoreInBaseInfoBean.getAppFileList());

                            // Handing the loaded contracts to the model lets the contract picker
                            // open with the record's current contracts.
                            if (mIntentStoreInModel != null) {
                                mIntentStoreInModel.setInstoreContractRelatedList(mStoreInBaseInfoBean.getInstoreContractRelated());
                            }
                            setUI(mStoreInBaseInfoBean);

                            //刷新顶部基本信息
                            StoreInRecordDetailActivity activity = (StoreInRecordDetailActivity) getActivity();
                            // The cast requires the host activity to be
                            // StoreInRecordDetailActivity; it receives the same data to refresh
                            // its header.
                            activity.setInfo(response.body().data);
                        } else {
                            setToastText(response.message());
                        }
                    }
                }
            }
        });

    }

    /**
     * Returns null until a successful getData has stored the loaded record.
     */
    public StoreInBaseInfoBean getBaseInfoData() {
        return this.mStoreInBaseInfoBean;
    }

    /**
     * Builds the four list adapters over the still-empty lists; setUI and the picker results later
     * replace their contents and remeasure the list heights.
     */
    private void setViewBeforeData() {
        // Plan rows are read-only, so the delete icon is always hidden, and each bind also shows
        // or hides the whole plan section from mPlanList's size.
        mPlanAdapter = new QuickAdapter<StoreInGetPlanBean>(mBaseContext, R.layout.item_one_line_text_del) {
            @Override
            protected void convert(BaseAdapterHelper helper, StoreInGetPlanBean item) {
                helper.setText(R.id.text_tv, item.getTitle());
                helper.setVisible(R.id.iv_del, false);

                if (mPlanList != null && mPlanList.size() > 0) {
                    mPlanLvLine.setVisibility(View.VISIBLE);
                    mPlanLl.setVisibility(View.VISIBLE);
                    mPlanBottomLine.setVisibility(View.VISIBLE);
                } else {
                    mPlanLvLine.setVisibility(View.GONE);
                    mPlanLl.setVisibility(View.GONE);
                    mPlanBottomLine.setVisibility(View.GONE);
                }
                // Only the last row hides the view7 divider, and view8 is hidden on every row; the
                // other adapters repeat this rule.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }

            }
        };
        mPlanAdapter.addAll(mPlanList);
        mPlanLv.setAdapter(mPlanAdapter);

        // Contract rows show the supplier company name and get a working delete icon only while
        // mCanEdit is true; otherwise the icon is hidden.
        mContractAdapter = new QuickAdapter<StoreInBaseInfoBean.InstoreContractRelatedBean>(mBaseContext, R.layout.item_one_line_text_del) {
            @Override
            protected void convert(BaseAdapterHelper helper, StoreInBaseInfoBean.InstoreContractRelatedBean item) {

                helper.setText(R.id.text_tv, item.getCompanyName());

                if (mContractList != null && mContractList.size() > 0) {
                    mContractLvLine.setVisibility(View.VISIBLE);
                } else {
                    mContractLvLine.setVisibility(View.GONE);
                }

                if (!mCanEdit) {
                    helper.setVisible(R.id.iv_del, false);
                } else {
                    helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // removeContract drops the contract and refetches the plans for the
                            // remaining contracts; the list is then rebound and its height
                            // recomputed so the scroll view lays it out fully.
                            removeContract(item.getContractId());
                            mContractAdapter.replaceAll(mContractList);
                            ListViewHeight.setBasedOnChildren(mContractLv);
                            if (mContractList != null && mContractList.size() > 0) {
                                mContractLvLine.setVisibility(View.VISIBLE);
                            } else {
                                mContractLvLine.setVisibility(View.GONE);
                            }
                        }
                    });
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
        mContractAdapter.addAll(mContractList);
        mContractLv.setAdapter(mContractAdapter);

        // Related-person rows; each bind refreshes the divider above the list from the adapter
        // count and sets the delete or restore icon through setEdit.
        mPersonAdapter = new QuickAdapter<RelatedInfo>(mBaseContext, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                setLineVisible(mPersonListViewLine, mPersonAdapter.getCount());
                // The first branch runs unless getParName() is "" or "_", the only values
                // "_".contains matches; "" splits into one empty part and clears both texts, while
                // "_" splits into no parts and sets nothing.
                if (!"_".contains(item.getParName())) {
                    helper.setText(R.id.company_name_tv, item.getCompanyName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String string[] = item.getParName().split("_");
                    if (string.length > 0) {
                        if (string.length == 1) {
                            helper.setText(R.id.company_name_tv, string[0]);
                            helper.setText(R.id.user_name_tv, "");

                        } else {
                            helper.setText(R.id.user_name_tv, string[1]);
                        }

                    }
                }

                setEdit(helper, item, mCanEdit);
                // Delete goes through delPersonList, which either flags a saved person as removed
                // or drops a newly picked one, then the row list is redrawn.
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        delPersonList(item);
                        notifyDataSetChanged();
                    }
                });

                // Restore clears the removed flag and then drops any copy-to entry whose id or
                // parId equals this person's parId, so restoring someone here takes them off the
                // copy-to list.
                helper.setOnClickListener(R.id.add_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.setDelFlag("0");
                        ListViewHeight.setBasedOnChildren(mPrincipalLv);
                        notifyDataSetChanged();

                        boolean isCurrent = false;
                        RelatedInfo related = null;
                        for (RelatedInfo relatedInfoVo : mCcList) {
                            if (relatedInfoVo != null) {
                                if (item.getParId().equals(relatedInfoVo.getId()) || item.getParId().equals(relatedInfoVo.getParId())) {
                                    isCurrent = true;
                                    related = relatedInfoVo;
                                    break;
                                }
                            }
                        }
                        if (isCurrent) {
                            delCcList(related);
                            mCcAdapter.notifyDataSetChanged();
                        }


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
        // Both lists are still empty at this point; the real rows arrive in setUI.
        mPersonAdapter.replaceAll(mPlanPersonList);
        mPrincipalLv.setAdapter(mPersonAdapter);

        // Copy-to rows work like the person rows, except that company_name_tv shows getParName()
        // instead of the company name.
        mCcAdapter = new QuickAdapter<RelatedInfo>(mBaseContext, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                setLineVisible(mCcListViewLine, mCcAdapter.getCount());
                if (!"_".contains(item.getParName())) {
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String string[] = item.getParName().split("_");
                    if (string.length > 0) {
                        if (string.length == 1) {
                            helper.setText(R.id.company_name_tv, string[0]);
                            helper.setText(R.id.user_name_tv, "");

                        } else {
                            helper.setText(R.id.user_name_tv, string[1]);
                        }
                    }

                }

                setEdit(helper, item, mCanEdit);
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        delCcList(item);
                        notifyDataSetChanged();
                    }
                });

                // Restoring a copy-to entry removes the matching related person through
                // delPersonList, the counterpart of the person list's restore.
                helper.setOnClickListener(R.id.add_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.setDelFlag("0");
                        ListViewHeight.setBasedOnChildren(mCcLv);
                        notifyDataSetChanged();

                        boolean isCurrent = false;
                        RelatedInfo related = null;
                        for (RelatedInfo relatedInfoVo : mPlanPersonList) {
                            if (relatedInfoVo != null) {
                                if (item.getParId().equals(relatedInfoVo.getId()) || item.getParId().equals(relatedInfoVo.getParId())) {
                                    isCurrent = true;
                                    related = relatedInfoVo;
                                    break;
                                }
                            }
                        }
                        if (isCurrent) {
                            delPersonList(related);
                            mPersonAdapter.notifyDataSetChanged();
                        }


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
     * In read-only mode both icons are hidden. When editable, delFlag "1" shows the add (restore)
     * icon and anything else shows delete. The strike-through applies to delFlag "1" rows in both
     * modes.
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
     * An entry whose id matches a server-loaded person is only flagged with delFlag "1", which
     * keeps it visible and makes updateInfo leave it out. Any other entry is removed from both the
     * list and the adapter. The height is recomputed in either case.
     */
    private void delPersonList(RelatedInfo relatedInfo) {
        boolean isCurrent = false;
        for (RelatedInfo people : mTempPlanPerson) {
            if (people.getId().equals(relatedInfo.getId())) {
                isCurrent = true;
                relatedInfo.setDelFlag("1");
                break;
            }
        }
        if (!isCurrent) {
            mPlanPersonList.remove(relatedInfo);
            mPersonAdapter.remove(relatedInfo);
        }

        ListViewHeight.setBasedOnChildren(mPrincipalLv);
    }

    /**
     * Same rule as delPersonList, applied to the copy-to list and mTempCcList.
     */
    private void delCcList(RelatedInfo relatedInfo) {
        boolean isCurrent = false;
        for (RelatedInfo people : mTempCcList) {
            if (people.getId().equals(relatedInfo.getId())) {
                isCurrent = true;
                relatedInfo.setDelFlag("1");
                break;
            }
        }
        if (!isCurrent) {
            mCcList.remove(relatedInfo);
            mCcAdapter.remove(relatedInfo);
        }

        ListViewHeight.setBasedOnChildren(mCcLv);
    }

    /**
     * Fills the form from the loaded record, rebuilds the person lists, sets the plan and contract
     * lists and then decides edit rights and button visibility.
     */
    private void setUI(StoreInBaseInfoBean storeInBaseInfoBean) {
        StoreInBaseInfoBean.InstoreBean instore = storeInBaseInfoBean.getInstore();

        mProjectName = instore.getProjectName();
        mProjectNameTv.setText(mProjectName);
        mStoreInBumberEt.setText(instore.getNumber());
        mStoreInNameEt.setText(instore.getTitle());
        mAddContentEt.setText(instore.getContent());

        mIsOperatorUser = Preferences.getUserID().equals(instore.getOperatorId());

        String operatorName = instore.getOperatorName();
        String createDate = instore.getCreateDate();
        // The creator line reads "创建：" plus the name, two spaces and createDate reformatted from
        // DEFAULT_TIME_PATTERN to DEFAULT_DATE_PATTERN_HOUR; with an empty name it keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(operatorName)) {
            mCreatePersonTv.setVisibility(View.VISIBLE);
            mCreatePersonTv.setText(String.format("%s%s%s", "创建：", operatorName, "  " + DateTimeUtil.dateToString(createDate, DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
        }
        // Clearing both visible and saved-entry lists first keeps a reload from stacking
        // duplicates.
        mPlanPersonList.clear();
        mTempPlanPerson.clear();
        mCcList.clear();
        mTempCcList.clear();

        List<RelatedInfo> related = instore.getRelatedInfoVoList();
        for (RelatedInfo infoVo : related) {
            // Each server entry becomes a new RelatedInfo whose id and parId are both the user id,
            // and whose delFlag copies isDel so removed people load struck through.
            RelatedInfo relatedInfo = new RelatedInfo();
            relatedInfo.setId(infoVo.getUserId());
            relatedInfo.setParId(infoVo.getUserId());
            relatedInfo.setParName(infoVo.getParName());
            relatedInfo.setUserName(infoVo.getUserName());
            relatedInfo.setCompanyName(infoVo.getCompanyName());
            relatedInfo.setDelFlag(infoVo.getIsDel());
            if ("1".equals(infoVo.getIsDel())) {
                if (Preferences.getUserID().equals(infoVo.getUserId())) {

                } else {
                }
            }
            if ("1".equals(infoVo.getType())) {
                if (Preferences.getUserID().equals(infoVo.getUserId())) {

                }
            }
            // Type "2" entries go to the related-person list and type "3" entries to the copy-to
            // list, each also into its saved-entry list; all other types are dropped. For type
            // "2", addFlag follows isDel.
            if ("2".equals(infoVo.getType())) {
                relatedInfo.setIsDB(true);
                if ("1".equals(infoVo.getIsDel())) {
                    relatedInfo.setAddFlag("1");
                } else {
                    relatedInfo.setAddFlag("0");
                }
                // The same object goes into both lists, so delPersonList finds it by id and flags
                // the instance the adapter shows.
                mPlanPersonList.add(relatedInfo);
                mTempPlanPerson.add(relatedInfo);
            } else if ("3".equals(infoVo.getType())) {
                relatedInfo.setIsDB(true);
                mCcList.add(relatedInfo);
                mTempCcList.add(relatedInfo);
            }
        }
        mPersonAdapter.replaceAll(mPlanPersonList);
        ListViewHeight.setBasedOnChildren(mPrincipalLv);
        mCcAdapter.replaceAll(mCcList);
        ListViewHeight.setBasedOnChildren(mCcLv);

        List<AttachmentBean> attachmentList = storeInBaseInfoBean.getAppFileList();
        // This runs after getData's own marking of the same beans, so the value from getExtension
        // and isImageSuf is the one left on each attachment.
        for (AttachmentBean attachmentBean : attachmentList) {
            attachmentBean.setCustomFileType(ImageUtils.isImageSuf(attachmentBean.getExtension()) ? 1 : 0);
        }

        mPlanList = storeInBaseInfoBean.getCostPlanList();
        mContractList = storeInBaseInfoBean.getInstoreContractRelated();
        reSetPlanData(mPlanList);
        mContractAdapter.replaceAll(mContractList);
        ListViewHeight.setBasedOnChildren(mContractLv);//供应商listview

        mIsOperatorUser = Preferences.getUserID().equals(instore.getOperatorId());
        // Non-operators can never edit. For example, an operator with status "1" and overruleFlag
        // "0" gets mCanEdit false.
        if (mIsOperatorUser) {
            //状态为0，或状态为1且已被否决时可编辑
            if (("0".equals(storeInBaseInfoBean.getInstore().getStatus()))
                    || ("1".equals(storeInBaseInfoBean.getInstore().getStatus())
                    && "1".equals(storeInBaseInfoBean.getOverruleFlag()))) {
                mCanEdit = true;
            } else {
                mCanEdit = false;
            }
        } else {
            mCanEdit = false;
        }

        // Read-only mode disables the number, name and memo fields, detaches and hides all four
        // pickers, clears the memo hint and locks the attachment grid.
        if (!mCanEdit) {
            mStoreInBumberEt.setEnabled(false);
            mStoreInNameEt.setEnabled(false);
            mSelectContractTv.setOnClickListener(null);
            mSelectPersonItv.setOnClickListener(null);
            mSelectCcItv.setOnClickListener(null);
            mSelectContentItv.setOnClickListener(null);

            mSelectContractTv.setVisibility(View.GONE);
            mSelectPersonItv.setVisibility(View.GONE);
            mSelectCcItv.setVisibility(View.GONE);
            mSelectContentItv.setVisibility(View.GONE);

            mAddContentEt.setEnabled(false);
            mAddContentEt.setHint("");

            mSortableNinePhotoLayout.setPlusEnable(false);
            mSortableNinePhotoLayout.setEditable(false);
        }

        // The button bar depends on operator status and record status, not on mCanEdit. An
        // operator sees it for every status except "4", and everyone else never sees it.
        if (mIsOperatorUser) {
            if (storeInBaseInfoBean.getInstore() != null
                    && "4".equals(storeInBaseInfoBean.getInstore().getStatus())) {
                mButtonsLl.setVisibility(View.GONE);
            } else {
                mButtonsLl.setVisibility(View.VISIBLE);
            }

        } else {
            mButtonsLl.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the bottom sheet of attachment sources. Its seven titles line up with the seven icons
     * and with cases 0 to 6 of onBottomDialogItemsClick.
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, List<AttachmentBean> models, String action) {

        List<String> titleList = new ArrayList<>();
        titleList.add("相册");
        titleList.add("拍摄");
        titleList.add("工程图纸");

        // Only the fourth title varies. It uses mViewType, or the company manage flag when
        // mViewType is null, and "1" picks the project-document string. Case 3 opens the same
        // document type whichever title is shown.
        String projectDocumentType = mViewType != null ? mViewType : ManageCompanyUtils.getSingleton().getManageFlag();
        if ("1".equals(projectDocumentType)) {
            titleList.add(getResources().getString(R.string.project_document1));
        } else {
            titleList.add("全公司");
        }
        titleList.add(getResources().getString(R.string.company_document));
        titleList.add(getResources().getString(R.string.exclusive_document));
        titleList.add("本地文件");
        //选择文件选项
        BottomDialogFragment dialogFragment = BottomDialogFragment.newInstance();
        dialogFragment.setTitle(titleList);
        dialogFragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent,
                R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent,
                R.drawable.ic_company_file_transparent,
                R.drawable.ic_exclusive_transparent,
                R.drawable.ic_upload_file});
        dialogFragment.show(getFragmentManager(), "dialog");
        dialogFragment.setListener(this);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String action) {
        // Looking up the id by position assumes mAttachmentBeanList matches the grid order. A
        // server-backed attachment is recorded in mDelImgIds before it is removed from both the
        // grid and the list.
        if (!TextUtils.isEmpty(mAttachmentBeanList.get(position).getId())) {
            mDelImgIds += mAttachmentBeanList.get(position).getId() + ",";
        }
        mSortableNinePhotoLayout.removeItem(position);
        mAttachmentBeanList.remove(model);
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String action) {
        // Opens the viewer at the tapped position with editing and selection off.
        Intent intent = new Intent();
        intent.setClass(mBaseContext, ImageViewGlideActivity.class);
        EventAttachmentListBean eventAttachmentListBean = new EventAttachmentListBean(mAttachmentBeanList);
        // The viewer reads the attachment list from this sticky event, so it must be posted before
        // the activity starts. PICTURE_PREVIEW brings edits back.
        EventBus.getDefault().postSticky(eventAttachmentListBean);//先保存数据
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    /**
     * Shows the count against the grid maximum, e.g. 3 attachments with a maximum of 9 give
     * "(3/9)"; a null list shows 0.
     */
    private void setPhotoNum() {
        if (mAttachmentBeanList != null) {
            mPhotoNumTv.setText("(" + mAttachmentBeanList.size() + "/" + mSortableNinePhotoLayout.getMaxItemCount() + ")");
        } else {
            mPhotoNumTv.setText("(0" + "/" + mSortableNinePhotoLayout.getMaxItemCount() + ")");
        }

    }

    @Override
    public void onBottomDialogItemsClick(int position) {
        //选择图片
        switch (position) {
            case 0:
                //相册
                PickerAlbumActivity.start(this, true, false, mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size(), FROM_PHOTO, true);
                break;
            case 1:
                //拍照
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (isSuc, filePath) -> {
                    if (!isSuc) {
                        return;
                    }
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(filePath);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(filePath));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    addAttachmentBean(attachmentBean);
                    mMyScrollView.fullScroll(View.FOCUS_DOWN);
                });
                break;
            case 2:
                //工程图纸

                int sixLimit;
                sixLimit = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();

                // Blocked when roles exist but their map has neither key, or when roles are null.
                // Roles with a null map pass through to the drawing picker.
                if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                    setToastText("没有操作权限");
                    return;
                }
                if (mMapRoles == null) {
                    setToastText("没有操作权限");
                    return;
                }
                // An empty document type string and the remaining capacity are passed, and the
                // other document cases differ only in their type string.
                DocumentActivity.start(StoreInRecordBaseInfoFragment.this, "", mProjectId, false, sixLimit);
                break;
            case 3:
                //项目文档
                int twoLimit;
                twoLimit = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                DocumentActivity.start(StoreInRecordBaseInfoFragment.this, "11", mProjectId, false, twoLimit);
                break;

            case 4:
                //全公司
                int oneLimit;
                oneLimit = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();

                DocumentActivity.start(StoreInRecordBaseInfoFragment.this, "1", mProjectId, false, oneLimit);
                break;
            case 5:
                int threeLimit;
                threeLimit = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();

                DocumentActivity.start(StoreInRecordBaseInfoFragment.this, "22", mProjectId, false, threeLimit);
                break;
            case 6:
                // Local files come back as EssFile selections, which the REQUEST_CODE_CHOOSE case
                // converts into attachments.
                FilePickerUtil.startFilePicker(
                        this);
                break;
        }
    }

    /**
     * Builds a random 32-character-UUID .jpg path in the temp storage area.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //使用 compat 来处理拍照结果
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and non-null data reach the cases below; cancelled pickers
        // change nothing.
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FROM_PHOTO:
                    onPickedLocal(data);
                    mMyScrollView.fullScroll(View.FOCUS_DOWN);
                    break;
                case RequestCode.IMAGE_EDIT://拍照成功处理
                    if (data == null) {
                        return;
                    }
                    // The edited image's path and display name come from the result extras; an
                    // empty path adds nothing.
                    String absolutePath = data.getStringExtra("key_image_path");
                    //拍照成功后图片路径不能为空
                    if (TextUtils.isEmpty(absolutePath)) {
                        return;
                    }
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(absolutePath);
                    attachmentBean.setDisplayName(data.getStringExtra("displayName"));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    addAttachmentBean(attachmentBean);
                    mMyScrollView.fullScroll(View.FOCUS_DOWN);
                    break;

                case RequestCode.SELECT_CC:
                    if (data != null) {
                        // The returned list replaces the copy-to list, while mTempCcList still
                        // holds the server-loaded entries, so deleting a saved person afterwards
                        // still only flags them.
                        mCcList.clear();
                        mCcList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                        mCcAdapter.replaceAll(mCcList);
                        ListViewHeight.setBasedOnChildren(mCcLv);
                        mCcLv.requestFocus();
                    }
                    break;
                case RequestCode.SELECT_PARTAKER:
                    if (data != null) {
                        // Same replacement for related persons, read from the "List" extra;
                        // mTempPlanPerson is left as loaded.
                        mPlanPersonList.clear();
                        mPlanPersonList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                        mPersonAdapter.replaceAll(mPlanPersonList);
                        ListViewHeight.setBasedOnChildren(mPrincipalLv);
                        mPrincipalLv.requestFocus();
                    }
                    break;
                case RequestCode.REQUEST_CODE_CHOOSE:
                    if (resultCode == Activity.RESULT_OK) {
                        //在图库里选择将要上传的文件
                        ArrayList<EssFile> docSelectList = data.getParcelableArrayListExtra("extra_result_selection");

                        // Each picked file becomes an attachment with the same path as upload,
                        // local and file path. A failed size lookup is logged and leaves the size
                        // unset, and the image type is judged from the full path.
                        List<AttachmentBean> attachmentBeen = new ArrayList<>();
                        for (EssFile attachment : docSelectList) {
                            String filePath = attachment.getAbsolutePath();
                            AttachmentBean attachmentBean1 = new AttachmentBean();
                            attachmentBean1.setUploadFilePath(filePath);
                            attachmentBean1.setLocalPath(filePath);
                            attachmentBean1.setFilePath(filePath);
                            attachmentBean1.setCustomFileType(ImageUtils.isImage(filePath) ? 1 : 0);
                            try {
                                long fileSize = FileUtils.getFileSizeFromPath(filePath);
                                attachmentBean1.setFileSize(fileSize + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            attachmentBean1.setDisplayName(ImageUtils.getFileName(filePath));
                            attachmentBean1.setUserId(Preferences.getUserID());
                            attachmentBeen.add(attachmentBean1);


                        }

                        addAttachmentBeanList(attachmentBeen);
                    }
                    break;
                case RequestCode.FROM_CAMERA:
                    // The photo is redrawn through MakeBitmap with the project name, the returned
                    // address and the coordinates (0 when absent); a non-empty result opens the
                    // graffiti editor with paint size 6.
                    String projectName = data.getStringExtra("addressInfo");
                    String path = data.getStringExtra("file_path");

                    double lat = data.getDoubleExtra("latitude", 0);
                    double lon = data.getDoubleExtra("longitude", 0);
                    String bitmapPath = MakeBitmap.bitmapPath(getContext(), mProjectName, path, projectName, lat, lon);

                    if (!TextUtils.isEmpty(bitmapPath)) {
                        AttachmentBean bean = new AttachmentBean();
                        bean.setLocalPath(bitmapPath);
                        bean.setDisplayName(ImageUtils.getFileName(bitmapPath));
                        bean.setUserId(Preferences.getUserID());
                        bean.setCustomFileType(1);
                        GraffitiParams params = new GraffitiParams();
                        params.mPaintSize = 6f;
                        TestGraffitiActivity.startActivityForResult(getActivity(), params, bean, 0f);
                    }
                    break;
                case RequestCode.REQUEST_SELECT_CONTRACT://合同选择返回
                    ArrayList<StoreInBaseInfoBean.InstoreContractRelatedBean> contractList = (ArrayList<StoreInBaseInfoBean.InstoreContractRelatedBean>) data.getSerializableExtra("contractList");
                    ArrayList<StoreInGetPlanBean> planList = (ArrayList<StoreInGetPlanBean>) data.getSerializableExtra("planList");
                    // Both lists are cleared and replaced by the returned ones, with null results
                    // turned into empty lists, so a picker returning nothing empties both
                    // sections.
                    mPlanList.clear();
                    mContractList.clear();
                    mPlanList = planList;
                    mContractList = contractList;
                    if (mPlanList == null) {
                        mPlanList = new ArrayList<>();
                    }
                    if (mContractList == null) {
                        mContractList = new ArrayList<>();
                    }
                    mContractAdapter.replaceAll(mContractList);
                    reSetPlanData(mPlanList);
                    ListViewHeight.setBasedOnChildren(mContractLv);//供应商listview
                    // Keeping the model's contract list in sync means the next contract pick
                    // starts from this selection.
                    if (mIntentStoreInModel != null) {
                        mIntentStoreInModel.setInstoreContractRelatedList(mContractList);
                    }
                    break;

                case RequestCode.BUSINESS_TERMS://常用条款返回
                    if (data != null) {
                        String businessTerms = data.getStringExtra("businessTerms");
                        // insertText adds the chosen terms to the memo field, and the cursor is
                        // then moved to the end of the text.
                        insertText(mAddContentEt, businessTerms);
                        mAddContentEt.setSelection(mAddContentEt.getText().length());
                    }

                    break;

                case RequestCode.ATTACHMENT_DOCUMENT:
                    if (data != null) {
                        ArrayList<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                        List<AttachmentBean> attachmentBeens = new ArrayList<AttachmentBean>();
                        for (AttachmentBean bean : checkedBos) {
                            // The image flag is judged from the server file path when present and
                            // from the local path otherwise.
                            bean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(bean.getFilePath()) ?
                                    bean.getFilePath() : bean.getLocalPath()) ? 1 : 0);
                            attachmentBeens.add(bean);
                        }

                        addAttachmentBeanList(attachmentBeens);
                        mMyScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                    break;
                case RequestCode.PICTURE_PREVIEW://图片编辑返回
                    // Returned fields are copied onto mAttachmentBeanList by index, so the viewer
                    // must return the items in the same order and no more of them than the
                    // fragment holds.
                    if (data != null && data.getSerializableExtra("attachmentBeen") != null) {
                        ArrayList<AttachmentBean> attachmentBeens = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                        if (!attachmentBeens.isEmpty()) {
                            for (int i = 0; i < attachmentBeens.size(); i++) {
                                mAttachmentBeanList.get(i).setFilePath(attachmentBeens.get(i).getFilePath());
                                mAttachmentBeanList.get(i).setLocalPath(attachmentBeens.get(i).getLocalPath());
                                mAttachmentBeanList.get(i).setDisplayName(attachmentBeens.get(i).getDisplayName());
                                mAttachmentBeanList.get(i).setFileSize(attachmentBeens.get(i).getFileSize());
                                mAttachmentBeanList.get(i).setCustomFileType(attachmentBeens.get(i).getCustomFileType());
                            }
                            mSortableNinePhotoLayout.setNewData(mAttachmentBeanList);
                        }
                    }
                    break;

            }
        }
    }



    /**
     * Turns album picks into image attachments with size and display name. Any exception shows the
     * picker error toast and finishes the host activity.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> selected = PickerContract.getPhotos(data);
            List<AttachmentBean> attachmentBeen = new ArrayList<>();

            for (PhotoInfo photoInfo : selected) {
                String filePath = photoInfo.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(filePath);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize(photoInfo.getSize() + "");

                attachmentBean.setDisplayName(ImageUtils.getFileName(filePath));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBeen.add(attachmentBean);
            }

            addAttachmentBeanList(attachmentBeen);

        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.picker_image_error, Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }

    /**
     * Appends and then hands the whole list to the grid again, which keeps the grid and
     * mAttachmentBeanList in the same order.
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList) {
        mAttachmentBeanList.addAll(attachmentBeanList);
        mSortableNinePhotoLayout.setNewData(mAttachmentBeanList);
    }

    public void addAttachmentBean(AttachmentBean attachmentBean) {
        mAttachmentBeanList.add(attachmentBean);
        mSortableNinePhotoLayout.setNewData(mAttachmentBeanList);
    }

    /**
     * Hides a divider when its list is empty and shows it otherwise.
     */
    private void setLineVisible(View line, int count) {
        if (count == 0) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both person lists are passed so the picker can show current selections across
            // related persons and copy-to.
            case R.id.select_person_itv:
                //选择相关人
                SelectPartakerActivity.startActivity(this, mProjectId, mProjectName, "relevantPersonnel",
                        mPlanPersonList, mCcList);
                break;
            case R.id.select_cc_person_itv:
                //选择抄送
                SelectCCActivity.startActivity(this, mProjectId, mProjectName, mPlanPersonList, mCcList);
                break;
            case R.id.select_content_itv:
                //常用条款
                Intent contentIntent = new Intent(getActivity(), DocumentActivity.class);
                // contentType "2" opens the common terms list. The chosen text returns under
                // BUSINESS_TERMS.
                contentIntent.putExtra("contentType", "2");
                contentIntent.putExtra("projectId", mProjectId);
                startActivityForResult(contentIntent, RequestCode.BUSINESS_TERMS);
                break;

            case R.id.select_contact_itv:
                //选择合同
                StoreInSelectContractListActivity.start(this, mIntentStoreInModel);

                break;

            case R.id.btn_cancel:
                getActivity().finish();
                break;
            case R.id.btn_create_task_confirm_publish:
                // The contract check runs here before upLoadPhotos, which repeats it among its own
                // checks.
                if (mContractList == null || mContractList.size() == 0) {
                    ToastUtils.showToast(mBaseContext, "请选择相关合同！");
                    return;
                }
                //添加相关附件 附件添加可选可不选
                upLoadPhotos();
                break;
        }
    }

    public void removeContract(String contractId) {
        // Walking backwards lets removal by index skip nothing. For example, [A,B,A] minus A
        // removes index 2, keeps B and removes index 0, leaving [B].
        for (int i = mContractList.size() - 1; i >= 0; i--) {
            if (contractId.equals(mContractList.get(i).getContractId())) {
                mContractList.remove(i);
            }
        }
        getPlanList();
    }

    public void getPlanList() {
        String contractIds = "";
        // Joins contract ids with commas and strips the trailing one, e.g. ids 4 and 8 give "4,8";
        // no contracts send "".
        for (int i = 0; i < mContractList.size(); i++) {
            contractIds = contractIds + mContractList.get(i).getContractId() + ",";
        }
        if (contractIds.length() > 0) {
            contractIds = contractIds.substring(0, contractIds.length() - 1);

        }


        PostRequest<CommonResponse<ArrayList<StoreInGetPlanBean>>> postRequest = OkGo.<CommonResponse<ArrayList<StoreInGetPlanBean>>>post(Urls.GET_STORE_IN_CONTRACT_PLAN)
                .tag(this)
                .params("contractIds", contractIds)
                .params("operatorId", Preferences.getUserID())

                ;
        postRequest.execute(new JsonDialogCallBack<CommonResponse<ArrayList<StoreInGetPlanBean>>>(getActivity(), true) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<StoreInGetPlanBean>>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // A null plan list from the server is turned into an empty list so
                        // reSetPlanData can size it and hide the plan section.
                        mPlanList = response.body().data;
                        if (mPlanList == null) {
                            mPlanList = new ArrayList<>();
                        }
                        reSetPlanData(mPlanList);
                    } else {
                        setToastText(response.message());
                    }
                }
            }
        });
    }

    /**
     * Builds every comma-joined id string from the current lists and posts the full update; a
     * success sets RESULT_OK on the host activity and finishes it.
     */
    private void updateInfo() {
        String contractIds = "";
        if (mContractList != null && mContractList.size() > 0) {
            for (int i = 0; i < mContractList.size(); i++) {
                contractIds = contractIds + mContractList.get(i).getContractId() + ",";
            }
            // The trailing comma is only stripped inside the non-empty branch, so an empty list
            // sends "".
            contractIds = contractIds.substring(0, contractIds.length() - 1);

        }
        String costIds = "";
        if (mPlanList != null && mPlanList.size() > 0) {
            for (int i = 0; i < mPlanList.size(); i++) {
                costIds = costIds + mPlanList.get(i).getId() + ",";
            }
            costIds = costIds.substring(0, costIds.length() - 1);
        }


        //相关人
        String relatedIds = "";
        if (mPlanPersonList != null && mPlanPersonList.size() > 0) {
            for (int i = 0; i < mPlanPersonList.size(); i++) {
                // Only entries with a non-empty delFlag other than "1" are sent. For example,
                // flags "0", "1" and null send just the first entry.
                if (!TextUtils.isEmpty(mPlanPersonList.get(i).getDelFlag()) && !"1".equals(mPlanPersonList.get(i).getDelFlag())) {
                    relatedIds = relatedIds + mPlanPersonList.get(i).getId() + ",";
                }
            }
            // Stripping only when a comma exists keeps an all-removed list as "".
            if (relatedIds.contains(",")) {
                relatedIds = relatedIds.substring(0, relatedIds.length() - 1);
            }
        }

        //抄送人
        String copyIds = "";
        if (mCcList != null && mCcList.size() > 0) {
            for (int i = 0; i < mCcList.size(); i++) {
                if (!TextUtils.isEmpty(mCcList.get(i).getDelFlag()) && !"1".equals(mCcList.get(i).getDelFlag())) {
                    copyIds = copyIds + mCcList.get(i).getId() + ",";
                }
            }
            if (copyIds.contains(",")) {
                copyIds = copyIds.substring(0, copyIds.length() - 1);
            }
        }


        //添加相关附件
        StringBuilder remoteSb = new StringBuilder();
        StringBuilder localPathSb = new StringBuilder();
        StringBuilder localSizeSb = new StringBuilder();
        StringBuilder localNameSb = new StringBuilder();
        StringBuilder attachIdSb = new StringBuilder();
        StringBuilder appFileIdSb = new StringBuilder();
        if (mAttachmentBeanList != null && !mAttachmentBeanList.isEmpty()) {
            // Attachments without a local path are already on the server. Their attachmentId goes
            // to the attachment ids, or their id to the app-file ids when attachmentId is empty,
            // and every such id also goes to the remote ids. Local ones contribute their file
            // path, size and display name.
            for (AttachmentBean attachment : mAttachmentBeanList) {
                //根据localPath是否为空，判断是不是要上传的图片
                if (TextUtils.isEmpty(attachment.getLocalPath())) {
                    //远程已经存在的图片id
                    if (!TextUtils.isEmpty(attachment.getAttachmentId())) {
                        attachIdSb.append(attachment.getAttachmentId());
                        attachIdSb.append(",");
                    } else {
                        appFileIdSb.append(attachment.getId());
                        appFileIdSb.append(",");
                    }
                    remoteSb.append(attachment.getId());
                    remoteSb.append(",");
                } else {
                    localPathSb.append(attachment.getFilePath());
                    localPathSb.append(",");
                    localSizeSb.append(attachment.getFileSize());
                    localSizeSb.append(",");
                    localNameSb.append(attachment.getDisplayName());
                    localNameSb.append(",");

                }

            }
            // These assignments run only for a non-empty list, so with no attachments the fields
            // keep their earlier values, which start as null.
            mAttachmentIds = attachIdSb.toString();
            mAppFileIds = appFileIdSb.toString();
            remoteIds = remoteSb.toString();
            localPaths = localPathSb.toString();

            localSizes = localSizeSb.toString();

            localNames = localNameSb.toString();

        }
        // Each joined string loses its final comma, e.g. "12,15," becomes "12,15"; null or empty
        // strings are left as they are.
        if (!TextUtils.isEmpty(mAttachmentIds)) {
            mAttachmentIds = mAttachmentIds.substring(0, mAttachmentIds.length() - 1);
        }
        if (!TextUtils.isEmpty(mAppFileIds)) {
            mAppFileIds = mAppFileIds.substring(0, mAppFileIds.length() - 1);
        }

        if (!TextUtils.isEmpty(remoteIds)) {
            remoteIds = remoteIds.substring(0, remoteIds.length() - 1);
        }
        if (!TextUtils.isEmpty(localPaths)) {
            localPaths = localPaths.substring(0, localPaths.length() - 1);
        }
        if (!TextUtils.isEmpty(localSizes)) {
            localSizes = localSizes.substring(0, localSizes.length() - 1);
        }
        if (!TextUtils.isEmpty(localNames)) {
            localNames = localNames.substring(0, localNames.length() - 1);

        }
        HttpParams httpParams = new HttpParams();

        // Requires a successful getData, since title, number, status and warehouse are taken from
        // the loaded record; only content is read from its edit field.
        StoreInBaseInfoBean.InstoreBean instore = mStoreInBaseInfoBean.getInstore();

        httpParams.put("operatorId", Preferences.getUserID());
        httpParams.put("id", instore.getId());
        httpParams.put("projectId", mProjectId);
        httpParams.put("title", instore.getTitle());
        httpParams.put("warehouseId", instore.getWarehouseId());
        httpParams.put("content", mAddContentEt.getText().toString());
        httpParams.put("contractIds", contractIds);
        httpParams.put("number", instore.getNumber());
        httpParams.put("costPlanId", costIds);
        httpParams.put("status", instore.getStatus());
        httpParams.put("relatedIds", relatedIds);
        httpParams.put("copyIds", copyIds);
        httpParams.put("localPaths", localPaths);
        httpParams.put("localSizes", localSizes);
        httpParams.put("localNames", localNames);
        httpParams.put("attachmentIds", mAttachmentIds);
        httpParams.put("appFileIds", mAppFileIds);


        PostRequest<CommonResponse<Void>> postRequest = OkGo.<CommonResponse<Void>>post(
                Urls.GET_STORE_IN_UPDATE_BASEINFO)
                .tag(this)
                .params(httpParams)
                ;
        postRequest.execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // Finishing with RESULT_OK lets the caller know the record changed.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        setToastText(response.message());
                    }
                }
            }

            // Both the base progress dialog and the upload dialog are closed whether the request
            // succeeded or failed.
            @Override
            public void onFinish() {
                super.onFinish();
                cancelProgressDialog();
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Checks the number, name, contracts and related persons in that order, stopping at the first
     * empty one with its toast, and then uploads every attachment before updateInfo runs.
     */
    private void upLoadPhotos() {
        if (TextUtils.isEmpty(mStoreInBumberEt.getText().toString())) {
            ToastUtils.showToast(mBaseContext, "请输入入库编号！");
            return;
        }
        if (TextUtils.isEmpty(mStoreInNameEt.getText().toString())) {
            ToastUtils.showToast(mBaseContext, "请输入入库名称！");
            return;
        }
        if (mContractList == null || mContractList.size() == 0) {
            ToastUtils.showToast(mBaseContext, "请选择供应商！");
            return;
        }
        if (mPlanPersonList == null || mPlanPersonList.size() == 0) {
            ToastUtils.showToast(mBaseContext, "请选择相关人员！");
            return;
        }
        // An indeterminate dialog covers the screen while attachments are uploading.
        mOssProgressDialog = ProgressDialog.show(getContext(), "", "数据提交中...", true);
        OssUtil ossUtil = new OssUtil(getContext());
        ossUtil.ossUpload(mAttachmentBeanList, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {
                // When all uploads finish, both dialogs are closed and message 1 is sent so the
                // handler runs updateInfo.
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }

                cancelProgressDialog();
                //using handler to avoid thread related error.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(List<AttachmentBean> data, String msg) {
                // On failure the dialogs are closed and no update request is sent.
                cancelProgressDialog();
                mOssProgressDialog.dismiss();
            }

            @Override
            public void onProgress(int index, int target) {
                // Each progress step swaps the upload dialog for the base progress dialog with the
                // index and total, e.g. "第2张/总5张" for the second of five.
                mOssProgressDialog.dismiss();
                showProgressDialog("数据上传中，第" + index + "张/总" + target + "张");
            }
        });
        cancelProgressDialog();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, which covers the load, plan and update
        // requests.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Answers false until setUI has compared the signed-in user with the record's operator.
     */
    public boolean isOperatorUser() {
        return mIsOperatorUser;
    }

    /**
     * The parameter hides the field of the same name; the section's divider, container and bottom
     * line are all shown or hidden together by its size before the list is rebound and remeasured.
     */
    private void reSetPlanData(ArrayList<StoreInGetPlanBean> mPlanList) {
        if (mPlanList.size() > 0) {
            mPlanLvLine.setVisibility(View.VISIBLE);
            mPlanLl.setVisibility(View.VISIBLE);
            mPlanBottomLine.setVisibility(View.VISIBLE);
        } else {
            mPlanLvLine.setVisibility(View.GONE);
            mPlanLl.setVisibility(View.GONE);
            mPlanBottomLine.setVisibility(View.GONE);
        }
        mPlanAdapter.replaceAll(mPlanList);
        ListViewHeight.setBasedOnChildren(mPlanLv);//成本计划listview
    }
}
