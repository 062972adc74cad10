/*
 * Collects the fields of a new store-in record and submits them to the server at
 * Urls.CREATE_STORE_IN_INFO. onCreate reads an IntentStoreInModel from the intent, fills a project
 * and store label and a default number, and binds four lists (cost plans, contracts, related
 * persons, CC persons) to QuickAdapters alongside an attachment grid backed by
 * mAttachmentBeanList. Picker screens are started from clicks and the bottom dialog, and their
 * results come back through onActivityResult keyed by request code, which replaces or extends
 * those lists. Confirm runs upLoadPhotos, which validates, uploads attachments through OssUtil
 * and, on completion, posts message 1 to mHandler so updateInfo joins every list into
 * comma-separated ids and posts the form. Removing a contract refetches the plan list for the
 * remaining contracts.
 */
package com.telverex.app.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ess.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.fragment.StoreInRecordBaseInfoFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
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
import com.telverex.app.utils.permissionUtils.PermissionUtils;
import com.telverex.app.utils.RequestCode;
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
 * 创建入库单
 */
public class CreateStoreInRecordActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener {

    private EditText mStoreInNumberEt;
    private EditText mStoreInNameEt;
    private TextView mProjectNameTv, mStoreInBumberTv, mStoreInNameTv, mPhotoNumTv;
    private EditText mAddContentEt;
    private Button mCancelBtn;
    private Button mSureBtn;
    private ListView mContractLv;
    private View mContractLvLine;
    private ImageTextView mSelectContractTv;//选择合同
    private ImageTextView mSelectPersonItv;//选择相关人员
    private View mPersonListViewLine;
    private ListView mPrincipalLv;
    private ListView mCcLv;
    private ImageTextView mSelectCcItv, mSelectContentItv;
    private View mCcListViewLine;
    private FileTypeGridView mSortableGridView;
    private MyScrollView mMyScrollView;
    private LinearLayout mPlanLl;
    private ListView mPlanLv;
    private View mPlanLvLine, mPlanBottomLine;
    /**
     * Request code for the album picker started in onBottomDialogItemsClick case 0;
     * onActivityResult routes it to onPickedLocal.
     */
    private static final int FROM_PHOTO = 1;
    private String mProjectName, mProjectId, mViewType, mStoreName;
    /**
     * Bundle key under which the first start overload stores the record id it is given.
     */
    private static String ID = "id";
    private MapRoles mMapRoles;
    //入库信息
    private TextView mStoreInProjectNameTv;
    /**
     * Adapters for related persons and CC persons; their convert code reads and changes
     * mPlanPerson and mCcList, so adapter contents and these lists must be kept in step.
     */
    private QuickAdapter<RelatedInfo> mPersonAdapter, mCcAdapter;
    private QuickAdapter<StoreInBaseInfoBean.InstoreContractRelatedBean> mContractAdapter;
    /**
     * Current related and CC persons. A picker result replaces the whole list object, so no other
     * reference to the old list stays current. Entries with delFlag "1" stay in the list but are
     * left out of the ids sent by updateInfo.
     */
    private List<RelatedInfo> mPlanPerson, mCcList;
    /**
     * Single backing list for the attachment grid. Each change goes through addAttachmentBean or
     * addAttachmentBeanList, which hand the whole list to the grid again, and grid positions in
     * the click callbacks index straight into it.
     */
    private ArrayList<AttachmentBean> mAttachmentBeanList;
    /**
     * Created in initData; message what 1 triggers updateInfo once the attachment upload reports
     * completion.
     */
    private Handler mHandler;
    /**
     * Model read from the intent; its store id is sent as warehouseId on submit, and the selected
     * contract list is written back into it so the contract picker reopens with the current
     * choice.
     */
    private IntentStoreInModel mIntentStoreInModel;
    private ArrayList<StoreInBaseInfoBean.InstoreContractRelatedBean> mContractList;
    private ArrayList<StoreInGetPlanBean> mPlanList;
    private QuickAdapter<StoreInGetPlanBean> mPlanAdapter;
    /**
     * Used for the remaining-slot counts in onBottomDialogItemsClick.
     */
    private static final int ATTACHMENT_LIMIT = 50;
    private StoreInBaseInfoBean mStoreInBaseInfoBean;
    //oss上传相关
    private ProgressDialog mOssProgressDialog;
    /**
     * Filled only in setUI with persons loaded from the server. delPersonList and delCcList check
     * ids against these lists to decide between flagging an entry as deleted and removing it
     * outright.
     */
    private List<RelatedInfo> mTempPlanPerson, mTempCcList;//修改操作需要临时存储之前的相关人员
    private String mStoreRecordId, mStoreRecordName;
    /**
     * The four joined attachment strings are reset to null at the start of each updateInfo and
     * stay null when there are no attachments.
     */
    private String remoteIds = null;
    private String localPaths = null;
    private String localSizes = null;
    private String localNames = null;
    /**
     * Collects ids of removed attachments that already had a server id, each followed by a comma,
     * for example "12,15,".
     */
    private String mDelImgIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_store_in);
        // Asks for fine location and phone-state permissions as the screen opens.
        PermissionUtils.requestPermission(this, true, null, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        initPraseIntent();
        initView();
        initData();
    }

    /**
     * Works on the result of deepClone so later setters act on that copy. If cloning throws
     * IOException or ClassNotFoundException, it falls back to the object read from the intent.
     * Without a "model" extra, every field here stays null.
     */
    private void initPraseIntent() {
        IntentStoreInModel inModel = (IntentStoreInModel) getIntent().getSerializableExtra("model");
        if (inModel != null) {
            try {
                mIntentStoreInModel = (IntentStoreInModel) inModel.deepClone();
            } catch (IOException e) {
                e.printStackTrace();
                mIntentStoreInModel = inModel;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                mIntentStoreInModel = inModel;
            }
            mProjectName = mIntentStoreInModel.getProjectName();
            mProjectId = mIntentStoreInModel.getProjectId();
            mMapRoles = mIntentStoreInModel.getMapRoles();
            mStoreName = mIntentStoreInModel.getStoreName();
        }
    }

    /**
     * Looks up every view, wires click listeners to this activity and enables adding and editing
     * in the attachment grid. mStoreInProjectNameTv and mProjectNameTv are looked up by the same
     * id, so both refer to one TextView.
     */
    private void initView() {
        TextView mTopTv = findViewById(R.id.topTv);
        ImageView mTopLeftButton = findViewById(R.id.topLeftButton);
        ImageView mTopTypeImg = findViewById(R.id.toptypeimg);
        RelativeLayout mTopRight3 = findViewById(R.id.topRight3);
        mTopTypeImg.setVisibility(View.GONE);
        mTopRight3.setVisibility(View.GONE);
        mStoreInProjectNameTv = (TextView) findViewById(R.id.et_store_in_project_name);
        mStoreInNumberEt = (EditText) findViewById(R.id.et_store_in_number);
        mStoreInNameEt = (EditText) findViewById(R.id.et_store_in_name);

        mProjectNameTv = (TextView) findViewById(R.id.et_store_in_project_name);
        mMyScrollView = (MyScrollView) findViewById(R.id.sv);
        mStoreInBumberTv = (TextView) findViewById(R.id.tv_store_in_number);
        mStoreInNameTv = (TextView) findViewById(R.id.tv_store_in_name);

        mPlanLv = (ListView) findViewById(R.id.plan_lv);
        mPlanLvLine = findViewById(R.id.plan_lv_line);
        mPlanLl = (LinearLayout) findViewById(R.id.rl_ct_zx);
        mPlanBottomLine = findViewById(R.id.plan_bottom_line);
        mContractLv = (ListView) findViewById(R.id.contract_lv);
        mContractLvLine = findViewById(R.id.contact_lv_line);
        mSelectContractTv = (ImageTextView) findViewById(R.id.select_contact_itv);
        //相关人员
        mPersonListViewLine = findViewById(R.id.manager_roles_lv_line);
        //抄送
        mCcListViewLine = findViewById(R.id.store_in_copy_persions_lv_line);
        mPrincipalLv = (ListView) findViewById(R.id.persons_lv);
        mCcLv = (ListView) findViewById(R.id.store_in_copy_persions_lv);
        mSelectPersonItv = (ImageTextView) findViewById(R.id.select_person_itv);
        mSelectCcItv = (ImageTextView) findViewById(R.id.select_cc_person_itv);

        mSelectContentItv = (ImageTextView) findViewById(R.id.select_content_itv);

        mSortableGridView = (FileTypeGridView) findViewById(R.id.sortable_grid_view);
        mAddContentEt = (EditText) findViewById(R.id.ev_ct_nr_c);
        TextView mContentHiteTv = (TextView) findViewById(R.id.content_hit_tv);
        ImageView mContentHiteIv = (ImageView) findViewById(R.id.content_hit_iv);
        mPhotoNumTv = (TextView) findViewById(R.id.photo_num_tv);
        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mSureBtn = (Button) findViewById(R.id.btn_create_task_confirm_publish);

        mTopLeftButton.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        mSelectContractTv.setOnClickListener(this);
        mSelectPersonItv.setOnClickListener(this);
        mSelectCcItv.setOnClickListener(this);
        mSelectContentItv.setOnClickListener(this);
        // The grid reports add, delete and item clicks back through the FileTypeGridView.Delegate
        // methods below.
        mSortableGridView.setDelegate(this);
        mSortableGridView.setPlusEnable(true);
        mSortableGridView.setEditable(true);

        // The pattern yields eight digits in yyyyMMdd order; substring(2) drops the first two year
        // digits, leaving a six-digit yyMMdd default that the user may edit.
        String year = DateTimeUtil.getNowDatetime("yyyyMMdd");
        mStoreInNumberEt.setText(year.substring(2));
        mStoreInProjectNameTv.setText(mProjectName + "-" + mStoreName);
        setLongTitleClickListener(R.id.topTv, "创建材料入库");
    }


    /**
     * Builds a StoreInRecordBaseInfoFragment whose arguments hold recoveryId under the ID key and
     * projectName under "viewType".
     */
    public static StoreInRecordBaseInfoFragment start(String recoveryId, String projectName, String projectId) {
        Bundle bundle = new Bundle();
        bundle.putString(ID, recoveryId);
        bundle.putString("viewType", projectName);
        StoreInRecordBaseInfoFragment frag = new StoreInRecordBaseInfoFragment();
        frag.setArguments(bundle);
        return frag;
    }
    /**
     * Request code handed to CaptureCenter.startCapture; CaptureCenter receives every activity
     * result first in onActivityResult.
     */
    private static final int CAPTURE_IMG_FILE = 255;


    /**
     * Builds a StoreInRecordBaseInfoFragment whose only argument is the serialized model under
     * "model", the same key initPraseIntent reads.
     */
    public static StoreInRecordBaseInfoFragment start(IntentStoreInModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        StoreInRecordBaseInfoFragment frag = new StoreInRecordBaseInfoFragment();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Creates the handler and all working lists before setViewBeforeData, because each adapter
     * copies its list with addAll and the convert code reads these fields.
     */
    private void initData() {
        // A Handler built with no looper binds to the thread running onCreate, the main thread, so
        // updateInfo runs there whichever thread sends message 1.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        updateInfo();
                        break;

                    default:
                        break;
                }
            }
        };
        mPlanList = new ArrayList<StoreInGetPlanBean>();
        mContractList = new ArrayList<StoreInBaseInfoBean.InstoreContractRelatedBean>();
        mPlanPerson = new ArrayList<RelatedInfo>();
        mCcList = new ArrayList<RelatedInfo>();
        mTempPlanPerson = new ArrayList<RelatedInfo>();
        mTempCcList = new ArrayList<RelatedInfo>();
        mAttachmentBeanList = new ArrayList<AttachmentBean>();
        setViewBeforeData();
    }

    private void setViewBeforeData() {
        // Plan rows are read-only: the delete icon is always hidden.
        mPlanAdapter = new QuickAdapter<StoreInGetPlanBean>(this, R.layout.item_one_line_text_del) {
            @Override
            protected void convert(BaseAdapterHelper helper, final StoreInGetPlanBean item) {
                helper.setText(R.id.text_tv, item.getTitle());
                helper.setVisible(R.id.iv_del, false);
                // Only the last row hides the view7 divider, so no separator is drawn below the
                // final item; view8 is hidden on every row.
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

        //合同 adapter
        mContractAdapter = new QuickAdapter<StoreInBaseInfoBean.InstoreContractRelatedBean>(this, R.layout.item_one_line_text_del) {
            @Override
            protected void convert(BaseAdapterHelper helper, final StoreInBaseInfoBean.InstoreContractRelatedBean item) {
                helper.setText(R.id.text_tv, item.getCompanyName());
                // The separator under the contract list is shown only while at least one contract
                // is selected, and is checked again each time a row is drawn.
                if (mContractList != null && mContractList.size() > 0) {
                    mContractLvLine.setVisibility(View.VISIBLE);
                } else {
                    mContractLvLine.setVisibility(View.GONE);
                }
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // removeContract drops every entry with this contract id and starts a
                        // server refetch of plans for the contracts left; the adapter is then
                        // refilled from the shortened list.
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

        mPersonAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                // The separator above the person list follows the adapter count, so it hides when
                // the last person is removed and the list redraws.
                setLineVisible(mPersonListViewLine, mPersonAdapter.getCount());
                // The split branch is reached only when parName is "" or "_". "" splits into one
                // empty element, which clears both labels, while "_" splits into an empty array,
                // so neither label is set.
                if (!"_".contains(item.getParName())) {
                    helper.setText(R.id.company_name_tv, item.getCompanyName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String parName = item.getParName();
                    String[] split = parName.split("_");
                    if (split.length > 0) {
                        if (split.length == 1) {
                            helper.setText(R.id.company_name_tv, split[0]);
                            helper.setText(R.id.user_name_tv, "");
                        } else {
                            helper.setText(R.id.user_name_tv, split[1]);
                        }
                    }
                }
                // isViewAuth is always true here, so the row shows either the delete icon or the
                // restore icon, chosen by delFlag.
                setEdit(helper, item, true);
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // delPersonList either flags the person with delFlag "1", which keeps the
                        // row and struck-through names, or removes it; notifyDataSetChanged
                        // redraws in both cases.
                        delPersonList(item);
                        notifyDataSetChanged();
                    }
                });
                helper.setOnClickListener(R.id.add_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restoring clears the deleted flag. The loop that follows removes the
                        // same person from the CC list, matching this parId against a CC entry's
                        // id or parId, so one person is not both related and CC. Only the first
                        // match is removed.
                        item.setDelFlag("0");
                        ListViewHeight.setBasedOnChildren(mPrincipalLv);
                        notifyDataSetChanged();
                        //相关人员点击添加，如果抄送中有，则删除抄送中的该人员。
                        boolean isExist = false;
                        RelatedInfo myRelatedInfo = null;
                        for (RelatedInfo info : mCcList) {
                            if (info != null && (item.getParId().equals(info.getId()) || item.getParId().equals(info.getParId()))) {
                                isExist = true;
                                myRelatedInfo = info;
                                break;
                            }
                        }
                        if (isExist) {
                            delCcList(myRelatedInfo);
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
        mPersonAdapter.addAll(mPlanPerson);
        mPrincipalLv.setAdapter(mPersonAdapter);

        //抄送列表
        mCcAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(mCcListViewLine, mCcAdapter.getCount());
                if (!"_".contains(item.getParName())) {
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String parName = item.getParName();
                    String[] split = parName.split("_");
                    if (split.length > 0) {
                        if (split.length == 1) {
                            helper.setText(R.id.company_name_tv, split[0]);
                            helper.setText(R.id.user_name_tv, "");
                        } else {
                            helper.setText(R.id.user_name_tv, split[1]);
                        }
                    }
                }
                setEdit(helper, item, true);
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Soft delete or removal as decided by delCcList, followed by a redraw.
                        delCcList(item);
                        notifyDataSetChanged();
                    }
                });
                helper.setOnClickListener(R.id.add_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the deleted flag, then the loop removes at most one matching
                        // entry from mPlanPerson.
                        item.setDelFlag("0");
                        ListViewHeight.setBasedOnChildren(mCcLv);
                        notifyDataSetChanged();
                        //抄送点击添加，如果相关人员中有，则删除相关人员中的该人员。
                        boolean isExist = false;
                        RelatedInfo myRelatedInfo = null;
                        for (RelatedInfo info : mPlanPerson) {
                            if (info != null && (item.getParId().equals(info.getId()) || item.getParId().equals(info.getParId()))) {
                                isExist = true;
                                myRelatedInfo = info;
                                break;
                            }
                        }
                        if (isExist) {
                            delPersonList(myRelatedInfo);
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

    //状态转换，删除的处理
    private void setEdit(BaseAdapterHelper helper, RelatedInfo item, boolean isViewAuth) {
        if (!isViewAuth) {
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
     * A person whose id matches an entry in mTempPlanPerson came from the server, so it is only
     * flagged "1" and stays visible for restoring. Any other person is removed from both the list
     * and the adapter. For example, with server persons {A, B}, deleting B flags it, while
     * deleting a newly picked C removes it.
     */
    private void delPersonList(final RelatedInfo item) {
        boolean isDBPerson = false;
        for (RelatedInfo info : mTempPlanPerson
                ) {
            if (info.getId().equals(item.getId())) {
                //数据库里存在根据状态删除数据
                item.setDelFlag("1");
                isDBPerson = true;
                break;
            }
        }
        if (!isDBPerson) {
            mPlanPerson.remove(item);
            mPersonAdapter.remove(item);
        }
        ListViewHeight.setBasedOnChildren(mPrincipalLv);
    }

    /**
     * Same rule as delPersonList, checked against mTempCcList and applied to mCcList and
     * mCcAdapter.
     */
    private void delCcList(final RelatedInfo item) {
        boolean isDBPerson = false;
        for (RelatedInfo info : mTempCcList
                ) {
            if (info.getId().equals(item.getId())) {
                //数据库里存在根据状态删除数据
                item.setDelFlag("1");
                isDBPerson = true;
                break;
            }
        }
        if (!isDBPerson) {
            mCcList.remove(item);
            mCcAdapter.remove(item);
        }
        ListViewHeight.setBasedOnChildren(mCcLv);
    }

    //给UI控件填充数据
    private void setUI(StoreInBaseInfoBean bean) {
        StoreInBaseInfoBean.InstoreBean b = bean.getInstore();
        mProjectName = b.getProjectName();
        mProjectNameTv.setText(mProjectName);
        mStoreInBumberTv.setText(b.getNumber());
        mStoreInNameTv.setText(b.getTitle());
        mAddContentEt.setText(b.getContent());

        boolean isOperater = Preferences.getUserID().equals(b.getOperatorId());
        String creatName = b.getOperatorName();
        String creatDate = b.getCreateDate();

        List<RelatedInfo> relatedInfoVoList = b.getRelatedInfoVoList();
        // Each server person becomes a new RelatedInfo whose id and parId both equal userId, so
        // the add_iv match in the adapters finds it by either field. Type "2" goes to the related
        // lists, type "3" to the CC lists, and any other type is added to neither.
        for (RelatedInfo relatedInfoVo : relatedInfoVoList
                ) {
            RelatedInfo info = new RelatedInfo();
            info.setId(relatedInfoVo.getUserId());
            info.setParId(relatedInfoVo.getUserId());
            info.setParName(relatedInfoVo.getParName());
            info.setUserName(relatedInfoVo.getUserName());
            info.setCompanyName(relatedInfoVo.getCompanyName());
            info.setDelFlag(relatedInfoVo.getIsDel());
            if ("1".equals(relatedInfoVo.getIsDel())) {
                isOperater = Preferences.getUserID().equals(relatedInfoVo.getUserId());
            }
            boolean isHeadDuty = "1".equals(relatedInfoVo.getType());
            if (isHeadDuty) {
                isOperater = Preferences.getUserID().equals(relatedInfoVo.getUserId());
            }
            if ("2".equals(relatedInfoVo.getType())) {// 2为相关人员,更新相关人员
                info.setIsDB(true);
                // addFlag mirrors isDel, "1" for deleted and "0" otherwise, only for related
                // persons; CC entries get no addFlag.
                if ("1".equals(relatedInfoVo.getIsDel())) {
                    info.setAddFlag("1");
                } else {
                    info.setAddFlag("0");
                }
                mPlanPerson.add(info);
                // The same object goes into both the working list and the temp list, so the temp
                // list's ids later mark it as a server entry in delPersonList.
                mTempPlanPerson.add(info);
            } else if ("3".equals(relatedInfoVo.getType())) {//3为抄送人员、更新抄送人员
                info.setIsDB(true);
                mCcList.add(info);
                mTempCcList.add(info);
            }
        }
        mPersonAdapter.replaceAll(mPlanPerson);
        ListViewHeight.setBasedOnChildren(mPrincipalLv);

        mCcAdapter.replaceAll(mCcList);
        ListViewHeight.setBasedOnChildren(mCcLv);

        List<AttachmentBean> appFileList = bean.getAppFileList();
        for (AttachmentBean bean1 : appFileList) {
            // customFileType is 1 when the extension counts as an image and 0 otherwise; the grid
            // uses this to tell images from other files.
            bean1.setCustomFileType(ImageUtils.isImageSuf(bean1.getExtension()) ? 1 : 0);
        }
        mPlanList = bean.getCostPlanList();
        mContractList = bean.getInstoreContractRelated();
        // reSetPlanData shows or hides the whole plan section depending on whether plans were
        // returned.
        reSetPlanData(mPlanList);
        mContractAdapter.replaceAll(mContractList);
    }

    /**
     * 添加附件：弹出附件来源选择
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableGridView, View view, int position, List<AttachmentBean> models, final String action) {
        List<String> titles = new ArrayList<>();
        titles.add("相册");
        titles.add("拍摄");
        titles.add("工程图纸");
        String viewType1 = mViewType;
        // When mViewType is null, the manage flag from ManageCompanyUtils decides the text of the
        // fourth entry: "1" uses the project_document1 string and anything else uses the fixed
        // text.
        if (viewType1 == null) {
            viewType1 = ManageCompanyUtils.getSingleton().getManageFlag();

        }
        if ("1".equals(viewType1)) {
            titles.add(getResources().getString(R.string.project_document1));
        } else {
            titles.add("全公司");
        }
        titles.add(getResources().getString(R.string.company_document));
        titles.add(getResources().getString(R.string.exclusive_document));
        titles.add("本地文件");

        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();
        bottomDialogFragment.setTitle(titles);
        bottomDialogFragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent,
                R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file});
        bottomDialogFragment.show(getSupportFragmentManager(), "dialog");
        // The dialog reports the chosen index to onBottomDialogItemsClick on this activity.
        bottomDialogFragment.setListener(this);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableGridView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String action) {
        // position indexes mAttachmentBeanList. Only attachments with a non-empty server id are
        // recorded in mDelImgIds; local ones are just removed from the grid.
        if (!TextUtils.isEmpty(mAttachmentBeanList.get(position).getId())) {
            mDelImgIds += mAttachmentBeanList.get(position).getId() + ",";
        }
        mSortableGridView.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableGridView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String action) {
        // Opens a read-only preview (edit and isSelect both false) at the tapped position.
        Intent i = new Intent();
        i.setClass(CreateStoreInRecordActivity.this, ImageViewGlideActivity.class);
        // The full list travels to the preview as a sticky EventBus event. Edits come back under
        // RequestCode.PICTURE_PREVIEW.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeanList));
        i.putExtra("position", position);
        i.putExtra("edit", false);
        i.putExtra("isSelect", false);
        startActivityForResult(i, RequestCode.PICTURE_PREVIEW);
    }

    /**
     * Shows the count as "(n/max)", with max taken from the grid. For example, 3 attachments with
     * a grid maximum of 9 gives "(3/9)"; a null list shows 0.
     */
    private void setPhotoNum() {
        if (mAttachmentBeanList != null) {
            mPhotoNumTv.setText("(" + mAttachmentBeanList.size() + "/" + mSortableGridView.getMaxItemCount() + ")");
        } else {
            mPhotoNumTv.setText("(0/" + mSortableGridView.getMaxItemCount() + ")");
        }
    }

    @Override
    public void onBottomDialogItemsClick(int position) {
        switch (position) {
            case 0:
                PickerAlbumActivity.start(this, true, false, mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size(), FROM_PHOTO, true);
                break;
            //照相
            case 1:
                // When capture succeeds, the returned path is wrapped in an image attachment owned
                // by the current user, added to the grid, and the page scrolls to the bottom so
                // the new item is visible. A failed capture adds nothing.
                CaptureCenter.getInstance().startCapture(this, CAPTURE_IMG_FILE, mProjectName, (isSuccess, camerImgPath) -> {
                    if (!isSuccess) {
                        return;
                    }
                    AttachmentBean bean = new AttachmentBean();
                    bean.setLocalPath(camerImgPath);
                    bean.setDisplayName(ImageUtils.getFileName(camerImgPath));
                    bean.setUserId(Preferences.getUserID());
                    bean.setCustomFileType(1);
                    addAttachmentBean(bean);
                    mMyScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                });
                break;
            //工程图纸
            case 2:
                int maxNum2 = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                // Drawings need role key "dygctz" or "scgctz". A null mMapRoles is refused, while
                // a non-null mMapRoles whose map is null passes both checks and opens the picker.
                if (mMapRoles != null && mMapRoles.getMap() != null) {
                    if (!mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                        setToastText("没有操作权限");
                        return;
                    }
                } else if (mMapRoles == null) {
                    setToastText("没有操作权限");
                    return;
                }
                // The first argument selects the document source; cases 2 to 5 pass "", "11", "1"
                // and "22" as they stand, with the same project id and slot count.
                DocumentActivity.start(this, "", mProjectId, false, maxNum2);
                break;
            //项目
            case 3:
                int maxNum3 = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                DocumentActivity.start(this, "11", mProjectId, false, maxNum3);
                break;
            //企业文件
            case 4:
                int maxNum4 = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                DocumentActivity.start(this, "1", mProjectId, false, maxNum4);
                break;
            //我的文件
            case 5:
                int maxNum5 = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                DocumentActivity.start(this, "22", mProjectId, false, maxNum5);
                break;
            //选择文件
            case 6:
                // Opens the general file picker; the selected files are handled in
                // onActivityResult.
                FilePickerUtil.startFilePicker(this);
                break;
            default:
                break;
        }
    }

    /**
     * 创建临时文件
     */
    private String tempFile() {
        String camerImgPath = StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
        return camerImgPath;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_PHOTO:
                    // Adds the picked photos, then scrolls so the new grid items are visible.
                    onPickedLocal(data);
                    mMyScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    break;
                case RequestCode.IMAGE_EDIT:
                    if (data != null) {
                        // An edited image returns its path under "key_image_path"; an empty path
                        // adds nothing.
                        String imgPath = data.getStringExtra("key_image_path");
                        if (TextUtils.isEmpty(imgPath)) {
                            return;
                        }
                        AttachmentBean bean = new AttachmentBean();
                        bean.setLocalPath(imgPath);
                        bean.setDisplayName(data.getStringExtra("displayName"));
                        bean.setUserId(Preferences.getUserID());
                        bean.setCustomFileType(1);
                        addAttachmentBean(bean);
                        mMyScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                    break;
                //相关人员
                case RequestCode.SELECT_PARTAKER:
                    if (data != null) {
                        // The old list is cleared and then replaced by the picker's list object,
                        // so mPlanPerson now points at what the picker returned. A missing extra
                        // leaves it null, and upLoadPhotos then asks for related persons again.
                        mPlanPerson.clear();
                        mPlanPerson = (List<RelatedInfo>) data.getSerializableExtra("List");
                        mPersonAdapter.replaceAll(mPlanPerson);
                        ListViewHeight.setBasedOnChildren(mPrincipalLv);
                        mPrincipalLv.requestFocus();
                    }
                    break;
                //抄送
                case RequestCode.SELECT_CC:
                    if (data != null) {
                        // Same replacement as for related persons, using the "ccList" extra.
                        mCcList.clear();
                        mCcList = (List<RelatedInfo>) data.getSerializableExtra("ccList");
                        mCcAdapter.replaceAll(mCcList);
                        ListViewHeight.setBasedOnChildren(mCcLv);
                        mCcLv.requestFocus();
                    }
                    break;
                //合同
                case RequestCode.REQUEST_SELECT_CONTRACT:
                    if (data != null) {
                        ArrayList<StoreInBaseInfoBean.InstoreContractRelatedBean> contractList = (ArrayList<StoreInBaseInfoBean.InstoreContractRelatedBean>) data.getSerializableExtra("contractList");
                        ArrayList<StoreInGetPlanBean> planList = (ArrayList<StoreInGetPlanBean>) data.getSerializableExtra("planList");
                        // Both lists are replaced by the picker's lists, and a missing extra
                        // becomes an empty list so later size() calls and joins still work. The
                        // model is updated last so the next contract selection starts from this
                        // choice.
                        mPlanList.clear();
                        mContractList.clear();
                        mPlanList = planList;
                        mContractList = contractList;
                        if (mPlanList == null) {
                            mPlanList = new ArrayList<StoreInGetPlanBean>();
                        }
                        if (mContractList == null) {
                            mContractList = new ArrayList<StoreInBaseInfoBean.InstoreContractRelatedBean>();
                        }
                        mContractAdapter.replaceAll(mContractList);
                        reSetPlanData(mPlanList);
                        ListViewHeight.setBasedOnChildren(mContractLv);
                        mIntentStoreInModel.setInstoreContractRelatedList(mContractList);
                    }
                    break;
                case RequestCode.PICTURE_PREVIEW:
                    //文件预览 修改图片信息后，添加到修改后的图片。
                    if (data != null && data.getSerializableExtra("attachmentBeen") != null) {
                        ArrayList<AttachmentBean> mList = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                        if (!mList.isEmpty()) {
                            for (int j = 0; j < mList.size(); j++) {
                                mAttachmentBeanList.get(j).setFilePath(mList.get(j).getFilePath());
                                mAttachmentBeanList.get(j).setLocalPath(mList.get(j).getLocalPath());
                                mAttachmentBeanList.get(j).setDisplayName(mList.get(j).getDisplayName());
                                mAttachmentBeanList.get(j).setFileSize(mList.get(j).getFileSize());
                                mAttachmentBeanList.get(j).setCustomFileType(mList.get(j).getCustomFileType());
                            }
                            mSortableGridView.setNewData(mAttachmentBeanList);
                        }
                    }
                    break;
                case RequestCode.ATTACHMENT_DOCUMENT:
                    if (data != null) {
                        ArrayList<AttachmentBean> list = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                        List<AttachmentBean> currentBeanList = new ArrayList<>();
                        for (AttachmentBean network : list) {
                            // The image check uses filePath when it is set and falls back to
                            // localPath otherwise.
                            network.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(network.getFilePath()) ? network.getFilePath() : network.getLocalPath()) ? 1 : 0);
                            currentBeanList.add(network);
                        }
                        addAttachmentBeanList(currentBeanList);
                        mMyScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                    break;
                case RequestCode.BUSINESS_TERMS:
                    if (data != null) {
                        String businessTerms = data.getStringExtra("businessTerms");
                        // Inserts the chosen business terms into the content field, then moves the
                        // cursor to the end of the text.
                        insertText(mAddContentEt, businessTerms);
                        mAddContentEt.setSelection(mAddContentEt.getText().length());
                    }
                    break;
                case RequestCode.REQUEST_CODE_CHOOSE:
                    if (resultCode == RESULT_OK) {
                        // Each chosen file's absolute path fills uploadFilePath, localPath and
                        // filePath alike. If reading the size throws, the bean is still added
                        // without a size.
                        final ArrayList<EssFile> list = data.getParcelableArrayListExtra("extra_result_selection");
                        List<AttachmentBean> currentBeanList = new ArrayList<>();
                        for (EssFile network : list) {
                            String absolutePath = network.getAbsolutePath();
                            AttachmentBean bean = new AttachmentBean();

                            bean.setUploadFilePath(absolutePath);
                            bean.setLocalPath(absolutePath);
                            bean.setFilePath(absolutePath);
                            bean.setCustomFileType(ImageUtils.isImage(absolutePath) ? 1 : 0);
                            try {
                                bean.setFileSize(FileUtils.getFileSizeFromPath(absolutePath) + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            bean.setDisplayName(ImageUtils.getFileName(absolutePath));
                            bean.setUserId(Preferences.getUserID());
                            currentBeanList.add(bean);
                        }
                        addAttachmentBeanList(currentBeanList);
                    }
                    break;
                case RequestCode.FROM_CAMERA:
                    // Location extras default to 0 when absent. MakeBitmap.bitmapPath returns a
                    // new image path built from the photo, project name, address text and
                    // coordinates. The bean is not added here; it goes to TestGraffitiActivity
                    // with paint size 6 and request code 0.
                    String recordName = data.getStringExtra("addressInfo");
                    String imgPath = data.getStringExtra("file_path");
                    double codeLatitude = data.getDoubleExtra("latitude", 0);
                    double codeLongitude = data.getDoubleExtra("longitude", 0);

                    String filePath = MakeBitmap.bitmapPath(this, mProjectName, imgPath, recordName, codeLatitude, codeLongitude);
                    if (!TextUtils.isEmpty(filePath)) {
                        AttachmentBean bean = new AttachmentBean();
                        bean.setLocalPath(filePath);
                        bean.setDisplayName(ImageUtils.getFileName(filePath));
                        bean.setUserId(Preferences.getUserID());
                        bean.setCustomFileType(1);
                        GraffitiParams params = new GraffitiParams();
                        params.mPaintSize = 6;
                        TestGraffitiActivity.startActivityForResult(this, params, bean, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Turns each picked photo into an image attachment with its size and file name, then adds them
     * in one batch. Any exception shows an error toast and finishes the activity, which discards
     * the whole form.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> checkedBasList = PickerContract.getPhotos(data);
            List<AttachmentBean> currentBeanList = new ArrayList<>();
            for (PhotoInfo photoInfo : checkedBasList) {
                String absolutePath = photoInfo.getAbsolutePath();
                AttachmentBean bean = new AttachmentBean();
                bean.setLocalPath(absolutePath);
                bean.setCustomFileType(1);
                bean.setFileSize(photoInfo.getSize() + "");
                bean.setDisplayName(ImageUtils.getFileName(absolutePath));
                bean.setUserId(Preferences.getUserID());
                currentBeanList.add(bean);
            }
            addAttachmentBeanList(currentBeanList);
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Appends to the backing list, then passes the whole list to the grid so the grid redraws from
     * it.
     */
    public void addAttachmentBeanList(List<AttachmentBean> list) {
        mAttachmentBeanList.addAll(list);
        mSortableGridView.setNewData(mAttachmentBeanList);
    }

    public void addAttachmentBean(AttachmentBean bean) {
        mAttachmentBeanList.add(bean);
        mSortableGridView.setNewData(mAttachmentBeanList);
    }

    /**
     * Hides the separator when the list is empty (num 0) and shows it for any other count.
     */
    private void setLineVisible(View v, int num) {
        if (num == 0) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_cancel:
                //取消
                finish();
                break;
            case R.id.topLeftButton:
                finish();
                break;
            case R.id.btn_create_task_confirm_publish:
                // Confirm goes through validation and attachment upload first; the form itself is
                // posted later from updateInfo.
                upLoadPhotos();
                break;
            case R.id.select_person_itv://相关人员
                // Both current lists are passed so the picker can take the other group into
                // account.
                SelectPartakerActivity.startActivity(this, mProjectId, mProjectName, "relevantPersonnel", mPlanPerson, mCcList);
                break;
            case R.id.select_contact_itv://选择合同
                StoreInSelectContractListActivity.start(CreateStoreInRecordActivity.this, mIntentStoreInModel);
                break;
            case R.id.select_cc_person_itv:
                SelectCCActivity.startActivity(this, mProjectId, mProjectName, mPlanPerson, mCcList);
                break;

            case R.id.select_content_itv:
                Intent intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", mProjectId);
                // Business terms come back under BUSINESS_TERMS and are inserted into the content
                // field.
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
        }
    }

    /**
     * Iterates from the end so that removing index i does not shift an unvisited element into it.
     * Every entry with this id is removed, and the plans are then refetched for what remains.
     */
    public void removeContract(String contractId) {
        for (int i = mContractList.size() - 1; i >= 0; i--) {
            if (contractId.equals(mContractList.get(i).getContractId())) {
                mContractList.remove(i);
            }
        }
        getPlanList();
    }

    /**
     * Joins contract ids with commas and trims the last one. For example, ids A and B become
     * "A,B", while an empty list posts "". On "SUCCESS" the returned plans replace mPlanList, with
     * null becoming empty; "INVALID" shows the InvalidUtil dialog; any other status shows
     * response.message().
     */
    public void getPlanList() {
        String contractIds = "";
        for (int k = 0; k < mContractList.size(); k++) {
            contractIds += mContractList.get(k).getContractId() + ",";
        }
        contractIds = (contractIds.length() > 0) ? contractIds.substring(0, contractIds.length() - 1) : contractIds;

        OkGo.<CommonResponse<ArrayList<StoreInGetPlanBean>>>post(Urls.GET_STORE_IN_CONTRACT_PLAN)
                .tag(this)
                .params("contractIds", contractIds)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<StoreInGetPlanBean>>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<StoreInGetPlanBean>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateStoreInRecordActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                mPlanList = response.body().data;
                                if (mPlanList == null) {
                                    mPlanList = new ArrayList<StoreInGetPlanBean>();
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
     * Joins contract and plan ids, trimming the trailing comma only when the list was non-empty.
     * For example, plans 3 and 8 give "3,8".
     */
    private void updateInfo() {
        String contractIdsStr = "";
        if (mContractList != null && mContractList.size() > 0) {
            for (int i = 0; i < mContractList.size(); i++) {
                contractIdsStr += mContractList.get(i).getContractId() + ",";
            }
            contractIdsStr = contractIdsStr.substring(0, contractIdsStr.length() - 1);
        }
        String planIds = "";
        if (mPlanList != null && mPlanList.size() > 0) {
            for (int j = 0; j < mPlanList.size(); j++) {
                planIds += mPlanList.get(j).getId() + ",";
            }
            planIds = planIds.substring(0, planIds.length() - 1);
        }
        String relatedIds = "";
        if (mPlanPerson != null && mPlanPerson.size() > 0) {
            for (int i = 0; i < mPlanPerson.size(); i++) {
                // Only persons whose delFlag is set and not "1" are sent, so entries with a null
                // or empty flag are left out as well. For example, flags "0", "1" and null send
                // only the first id. The trailing comma is trimmed only if one was added.
                if (!TextUtils.isEmpty(mPlanPerson.get(i).getDelFlag()) && !"1".equals(mPlanPerson.get(i).getDelFlag())) {
                    relatedIds += mPlanPerson.get(i).getId() + ",";
                }
            }
            if (relatedIds.contains(",")) {
                relatedIds = relatedIds.substring(0, relatedIds.length() - 1);
            }
        }
        String copyIds = "";
        if (mCcList != null && mCcList.size() > 0) {
            for (int j = 0; j < mCcList.size(); j++) {
                if (!TextUtils.isEmpty(mCcList.get(j).getDelFlag()) && !"1".equals(mCcList.get(j).getDelFlag())) {
                    copyIds += mCcList.get(j).getId() + ",";
                }
            }
            if (copyIds.contains(",")) {
                copyIds = copyIds.substring(0, copyIds.length() - 1);
            }
        }

        // Attachments with an empty localPath count as remote and send only their id; the others
        // send filePath, fileSize and displayName in matching order across the three strings. For
        // example, remote ids 7 and 9 and one local file give remoteIds "7,9" and one entry in
        // each local string.
        StringBuilder remoteIdsBuilder = new StringBuilder();
        StringBuilder localPathsBuilder = new StringBuilder();
        StringBuilder localSizesBuilder = new StringBuilder();
        StringBuilder localNamesBuilder = new StringBuilder();
        remoteIds = null;
        localPaths = null;
        localSizes = null;
        localNames = null;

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
            remoteIds = remoteIdsBuilder.toString();
            localPaths = localPathsBuilder.toString();
            localSizes = localSizesBuilder.toString();
            localNames = localNamesBuilder.toString();
        }

        // An empty builder yields "", which isEmpty skips, so nothing is trimmed; a null string is
        // skipped the same way.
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
        httpParams.put("operatorId", Preferences.getUserID());
        httpParams.put("projectId", mProjectId);
        httpParams.put("title", mStoreInNameEt.getText().toString());
        httpParams.put("warehouseId", mIntentStoreInModel.getStoreId());
        httpParams.put("content", mAddContentEt.getText().toString());
        httpParams.put("contractIds", contractIdsStr);
        httpParams.put("number", mStoreInNumberEt.getText().toString());
        httpParams.put("costPlanId", planIds);
        httpParams.put("relatedIds", relatedIds);
        httpParams.put("copyIds", copyIds);
        httpParams.put("remoteIds", remoteIds);
        httpParams.put("localPaths", localPaths);
        httpParams.put("localSizes", localSizes);
        httpParams.put("localNames", localNames);
        // The params carry the fields read at this moment from the text inputs and from the joined
        // strings built above.
        OkGo.<CommonResponse<Void>>post(Urls.CREATE_STORE_IN_INFO)
                .tag(this)
                .params(httpParams)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateStoreInRecordActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // On "SUCCESS" the server message is shown, RESULT_OK is returned
                                // to the caller, and the screen closes. "INVALID" shows the
                                // InvalidUtil dialog, and any other status shows
                                // response.message().
                                setToastText(response.body().message);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                setToastText(response.message());
                            }
                        }
                    }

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
     * Checks in order: number, name, at least one related person. The size check counts entries
     * flagged deleted too. The first missing field shows a toast and stops the submit.
     */
    private void upLoadPhotos() {
        //必要参数的验证
        if (TextUtils.isEmpty(mStoreInNumberEt.getText().toString())) {
            ToastUtils.showToast(this, "请输入入库编号");
            return;
        }
        if (TextUtils.isEmpty(mStoreInNameEt.getText().toString())) {
            ToastUtils.showToast(this, "请输入入库名称");
            return;
        }
        if (mPlanPerson == null || mPlanPerson.size() == 0) {
            ToastUtils.showToast(this, "请选择相关人员");
            return;
        }
        mOssProgressDialog = ProgressDialog.show(this, "", "数据提交中...", true);
        OssUtil util = new OssUtil(this);
        // Uploads the attachments; only onComplete continues, by sending message 1 so updateInfo
        // runs on the handler's thread.
        util.ossUpload(mAttachmentBeanList, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
                cancelProgressDialog();
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(List<AttachmentBean> failureList, String failureMsg) {
                cancelProgressDialog();
                mOssProgressDialog.dismiss();
            }

            @Override
            public void onProgress(int currentNumber, int maxSize) {
                mOssProgressDialog.dismiss();
                showProgressDialog("数据上传中，第" + currentNumber + "张/总" + maxSize + "张");
            }
        });
        cancelProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Visibility of the plan section is decided by mPlanList's size, while the adapter is filled
     * from the parameter; every caller here passes mPlanList, so the two agree.
     */
    private void reSetPlanData(ArrayList<StoreInGetPlanBean> planList) {
        if (mPlanList.size() > 0) {
            mPlanLvLine.setVisibility(View.VISIBLE);
            mPlanLl.setVisibility(View.VISIBLE);
            mPlanBottomLine.setVisibility(View.VISIBLE);
        } else {
            mPlanLvLine.setVisibility(View.GONE);
            mPlanLl.setVisibility(View.GONE);
            mPlanBottomLine.setVisibility(View.GONE);
        }
        mPlanAdapter.replaceAll(planList);
        ListViewHeight.setBasedOnChildren(mPlanLv);
    }
}
