/*
 * Collects a store-in type name, content text, related persons, cc persons and attachments, then
 * submits them as one request to create a store-in record. onCreate copies the project id, name
 * and roles from the intent model, finds the views and attaches two list adapters; the bottom
 * dialog and onActivityResult turn each picker, camera, editor or file result into AttachmentBean
 * objects appended to mAttachmentBeanList, which the grid is reset to. Confirm validates the form
 * and uploads the attachments through OssUtil. Upload completion posts message 1 to mHandler,
 * which runs updateInfo to join ids, paths, sizes and names into comma-separated strings and POST
 * them.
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
import com.telverex.model.StoreinCreateStoreBean;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.model.intentModel.IntentStoreInModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for its own buttons, the delegate for the attachment grid's add,
 * delete and open callbacks, and the listener for the bottom dialog's item positions.
 */
public class CreateStoreInStoreActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener {
    /**
     * Bundle key under which the first start overload stores the id.
     */
    private static String ID = "id";

    /**
     * Request code passed to PickerAlbumActivity; onActivityResult matches it to route album picks
     * to onPickedLocal.
     */
    private final static int FROM_PHOTO = 1;

    /**
     * Adapters over mPlanPerson and mCcList; both use the same row layout with a delete icon and a
     * restore icon.
     */
    private QuickAdapter<RelatedInfo> mPersonAdapter, mCcAdapter;
    private EditText mStoreInKindNameTv, mAddContentEt;
    private ListView mPrincipalLv, mCcLv;
    private TextView mPhotoNumTv;
    /**
     * Replaced wholesale by the selection screen's returned list in onActivityResult, so code that
     * holds the old reference no longer sees updates.
     */
    private List<RelatedInfo> mPlanPerson;
    private List<RelatedInfo> mCcList;
    private MyScrollView mMyScrollView;
    private Button mCancelBtn, mSureBtn;

    private FileTypeGridView mSortableGridView;
    private ArrayList<AttachmentBean> mAttachmentBeanList;
    /**
     * Rebuilt by updateInfo on each submit and sent as request params; null means there were no
     * attachments.
     */
    private String remoteIds = null;
    private String localPaths = null;
    private String localSizes = null;
    private String localNames = null;
    /**
     * Collects the server ids of attachments removed from the grid, each followed by a comma, for
     * example "a1,b2," after two removals.
     */
    private String mDelImgIds = "";
    /**
     * Rows whose id also appears in these lists are not removed on delete; they are kept and
     * flagged with delFlag "1" so they can be restored.
     */
    private List<RelatedInfo> mTempPlanPerson;
    private List<RelatedInfo> mTempCcList;

    /**
     * Created in initData on the thread running onCreate; it receives message 1 from the upload
     * callback and triggers the submit.
     */
    private Handler mHandler;

    private ImageTextView mSelectPersonItv;
    private ImageTextView mSelectCcItv;
    private ImageTextView mSelectContentItv;
    private View mPersonListViewLine;
    private View mCcListViewLine;
    private String mViewType;
    /**
     * Shown in upLoadPhotos while the attachment upload starts; callbacks check isShowing before
     * dismissing it.
     */
    private ProgressDialog mOssProgressDialog;
    private String mProjectName;
    private String mProjectId;
    /**
     * Deep copy of the intent's model, so fields read or edited here are separate from the
     * instance carried by the intent.
     */
    private IntentStoreInModel mIntentStoreInModel;
    /**
     * Role map from the intent model; only the engineering drawings option checks it.
     */
    private MapRoles mMapRoles;

    /**
     * Upper bound on attachments handed to pickers as the remaining count, for example 50 - 12 =
     * 38 when twelve files are already attached.
     */
    private static final int ATTACHMENT_LIMIT = 50;
    private StoreInBaseInfoBean mStoreInBaseInfoBean;

    /**
     * The intent must be parsed before any click handler reads the project id, name or roles, and
     * initView must run before initData because setViewBeforeData binds adapters to list views
     * found in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_store_in_store);
        // Asks for location and phone-state permissions at startup; camera capture with location
        // uses the location data later.
        PermissionUtils.requestPermission(this, true, null,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        initPraseIntent();
        initView();
        initData();
    }

    /**
     * The intent must carry a serializable "model" extra. If deepClone throws IOException or
     * ClassNotFoundException, the original object is used instead of a copy.
     */
    private void initPraseIntent() {
        IntentStoreInModel model = (IntentStoreInModel) getIntent().getSerializableExtra("model");
        try {
            mIntentStoreInModel = (IntentStoreInModel) model.deepClone();
        } catch (IOException e) {
            e.printStackTrace();
            mIntentStoreInModel = model;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            mIntentStoreInModel = model;
        }
        // These three values are read later by the pickers, the person selectors and the submit
        // request.
        mProjectName = mIntentStoreInModel.getProjectName();
        mProjectId = mIntentStoreInModel.getProjectId();
        mMapRoles = mIntentStoreInModel.getMapRoles();
    }

    /**
     * Looks up the views, hides the third top-right button and wires clicks to this activity.
     */
    private void initView() {
        TextView mTopTv = (TextView) findViewById(R.id.topTv);
        ImageView mTopLeftButton = (ImageView) findViewById(R.id.topLeftButton);
        ImageView mTopTypeImg = (ImageView) findViewById(R.id.toptypeimg);
        RelativeLayout mTopRight3 = (RelativeLayout) findViewById(R.id.topRight3);

        mTopTypeImg.setImageResource(R.drawable.store_in_home);
        mTopRight3.setVisibility(View.GONE);
        mStoreInKindNameTv = findViewById(R.id.et_store_in_kind);
        mMyScrollView = (MyScrollView) findViewById(R.id.sv);
        mPersonListViewLine = findViewById(R.id.manager_roles_lv_line);
        mCcListViewLine = findViewById(R.id.store_in_copy_persions_lv_line);

        mPrincipalLv = (ListView) findViewById(R.id.persons_lv);
        mCcLv = (ListView) findViewById(R.id.store_in_copy_persions_lv);
        mSelectPersonItv = findViewById(R.id.select_person_itv);
        mSelectCcItv = findViewById(R.id.select_cc_person_itv);
        mSelectContentItv = findViewById(R.id.select_content_itv);

        mSortableGridView = findViewById(R.id.sortable_grid_view);
        mAddContentEt = findViewById(R.id.ev_ct_nr_c);
        TextView mContentHitTv = (TextView) findViewById(R.id.content_hit_tv);
        ImageView mContentHitIv = (ImageView) findViewById(R.id.content_hit_iv);
        mPhotoNumTv = (TextView) findViewById(R.id.photo_num_tv);
        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mSureBtn = (Button) findViewById(R.id.btn_create_task_confirm_publish);

        //事件监听
        mTopLeftButton.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        mSelectPersonItv.setOnClickListener(this);
        mSelectCcItv.setOnClickListener(this);
        mSelectContentItv.setOnClickListener(this);

        //照片
        mSortableGridView.setDelegate(this);
        // Enabling the plus tile and editing makes the grid call onClickAddNinePhotoItem and
        // onClickDeleteNinePhotoItem on this activity.
        mSortableGridView.setPlusEnable(true);
        mSortableGridView.setEditable(true);
        // The base class registers a long-press handler on the title view with the given text.
        setLongTitleClickListener(R.id.topTv, "创建材料库");//设置长按事件
    }

    /**
     * Builds a StoreInRecordBaseInfoFragment and stores id under "id" and isFinish under
     * "viewType"; only those two values go into its arguments.
     */
    public static StoreInRecordBaseInfoFragment start(String id, String isFinish, String isSend) {
        Bundle details = new Bundle();
        details.putString(ID, id);
        details.putString("viewType", isFinish);
        StoreInRecordBaseInfoFragment fragment = new StoreInRecordBaseInfoFragment();
        fragment.setArguments(details);
        return fragment;
    }

    /**
     * Alternative factory that passes the whole model as a serializable under "model", the same
     * key initPraseIntent reads.
     */
    public static StoreInRecordBaseInfoFragment start(IntentStoreInModel intentStoreInModel) {
        Bundle details = new Bundle();
        details.putSerializable("model", intentStoreInModel);
        StoreInRecordBaseInfoFragment fragment = new StoreInRecordBaseInfoFragment();
        fragment.setArguments(details);
        return fragment;
    }

    /**
     * Creates the submit handler and empty lists, then builds the adapters over those lists.
     */
    private void initData() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 is the only one handled: it closes the base progress dialog and
                // submits the form. Because the handler is created in onCreate, updateInfo runs on
                // the main thread even if the upload callback does not.
                if (msg.what == 1) {
                    cancelProgressDialog();
                    updateInfo();
                }
            }
        };
        // These lists must exist before setViewBeforeData, because each adapter is filled from
        // them.
        mPlanPerson = new ArrayList<>();
        mCcList = new ArrayList<>();
        mTempPlanPerson = new ArrayList<>();
        mTempCcList = new ArrayList<>();
        mAttachmentBeanList = new ArrayList<>();

        setViewBeforeData();
    }

    /**
     * Binds the related-person and cc lists. Deleting a row flags or removes it. Restoring a row
     * clears its flag and removes any matching person from the other list, so a restored person
     * ends up in only one list.
     */
    private void setViewBeforeData() {
        //关联人员
        mPersonAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                //设置横线隐藏
                setLineVisible(mPersonListViewLine, mPersonAdapter.getCount());

                if (!"_".contains(item.getParName())) {
                    helper.setText(R.id.company_name_tv, item.getCompanyName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    // Splitting on "_": one part fills the company name and clears the user name;
                    // with two or more parts, the second part becomes the user name and the
                    // company text is left unchanged, for example "A_B" shows user name "B".
                    String[] split = item.getParName().split("_");
                    if (split.length > 0) {
                        if (split.length == 1) {
                            helper.setText(R.id.company_name_tv, split[0]);
                            helper.setText(R.id.user_name_tv, "");
                        } else {
                            helper.setText(R.id.user_name_tv, split[1]);
                        }
                    }
                }
                // With isSendWork true, active rows show the delete icon and flagged rows show the
                // restore icon.
                setEdit(helper, item, true);
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // delPersonList either flags the item or removes it; notifyDataSetChanged
                        // redraws the row in either case.
                        delPersonList(item);
                        notifyDataSetChanged();
                    }
                });
                helper.setOnClickListener(R.id.add_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 把delFlag=0，状态从disable转为enbale
                        item.setDelFlag("0");
                        //重新计算列表高度
                        ListViewHeight.setBasedOnChildren(mPrincipalLv);

                        // Redraw after clearing the flag so the restored row loses its
                        // strike-through and shows the delete icon again.
                        notifyDataSetChanged();
                        // 如果抄送人列表里有对应的信息，将其删除
                        RelatedInfo detail = null;
                        boolean isFoundInCopList = false;
                        // Finds the first cc entry whose id or parId equals this row's parId; null
                        // entries are skipped. The restored item must have a non-null parId.
                        for (RelatedInfo rs : mCcList) {
                            if (rs == null)
                                continue;
                            if (item.getParId().equals(rs.getId()) || item.getParId().equals(rs.getParId())) {
                                detail = rs;
                                isFoundInCopList = true;
                                break;
                            }
                        }
                        if (isFoundInCopList) {
                            // delCcList may only flag the cc entry rather than remove it, if that
                            // entry is also in mTempCcList.
                            delCcList(detail);
                            mCcAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // The last row hides the view7 divider and every other row shows it; view8 is
                // hidden on all rows.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        // The lists are still empty here; rows arrive later through replaceAll when a selection
        // screen returns.
        mPersonAdapter.addAll(mPlanPerson);
        mPrincipalLv.setAdapter(mPersonAdapter);

        //抄送人
        mCcAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                //设置横线隐藏
                setLineVisible(mCcListViewLine, mCcAdapter.getCount());
                if (!"_".contains(item.getParName())) {
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] split = item.getParName().split("_");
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
                        delCcList(item);

                        notifyDataSetChanged();
                    }
                });
                helper.setOnClickListener(R.id.add_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 把delFlag=0，状态从disable转为enbale
                        item.setDelFlag("0");

                        //重新计算列表高度
                        ListViewHeight.setBasedOnChildren(mCcLv);
                        notifyDataSetChanged();
                        // 如果相关人员列表里有对应的信息，将其删除
                        RelatedInfo detail = null;
                        boolean isFoundInCopList = false;
                        // Same lookup as in the person adapter, run over mPlanPerson: match on id
                        // or parId, skip nulls, stop at the first hit.
                        for (RelatedInfo rs : mPlanPerson) {
                            if (rs == null)
                                continue;
                            if (item.getParId().equals(rs.getId()) || item.getParId().equals(rs.getParId())) {
                                detail = rs;
                                isFoundInCopList = true;
                                break;
                            }
                        }
                        if (isFoundInCopList) {
                            delPersonList(detail);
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
     * Icon visibility depends on isSendWork and delFlag; strike-through depends only on delFlag. A
     * null delFlag counts as active because "1".equals(null) is false.
     */
    private void setEdit(BaseAdapterHelper helper, RelatedInfo item, boolean isSendWork) {
        if (!isSendWork) {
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
        // Flagged rows are drawn struck through so they stay visible but read as removed.
        if ("1".equals(item.getDelFlag())) {
            helper.setTextPaintFlags(R.id.company_name_tv, true);
            helper.setTextPaintFlags(R.id.user_name_tv, true);
        } else {
            helper.setTextPaintFlags(R.id.company_name_tv, false);
            helper.setTextPaintFlags(R.id.user_name_tv, false);
        }
    }

    /**
     * Each entry in mTempPlanPerson must have a non-null id. On a match the item stays in the list
     * with delFlag "1"; otherwise it is dropped from both the backing list and the adapter.
     */
    private void delPersonList(RelatedInfo item) {
        boolean isDel = false;
        for (RelatedInfo detail : mTempPlanPerson) {
            if (detail.getId().equals(item.getId())) {
                item.setDelFlag("1");
                isDel = true;
                break;
            }
        }
        if (!isDel) {
            mPlanPerson.remove(item);
            mPersonAdapter.remove(item);
        }
        //重新计算列表高度
        ListViewHeight.setBasedOnChildren(mPrincipalLv);
    }

    /**
     * Same rule for cc persons: flag on a match in mTempCcList, otherwise remove from mCcList and
     * the adapter.
     */
    private void delCcList(RelatedInfo item) {
        boolean isDel = false;
        for (RelatedInfo detail : mTempCcList) {
            if (detail.getId().equals(item.getId())) {
                item.setDelFlag("1");
                isDel = true;
                break;
            }
        }
        if (!isDel) {
            mCcList.remove(item);
            mCcAdapter.remove(item);
        }
        //重新计算列表高度
        ListViewHeight.setBasedOnChildren(mCcLv);
    }

    /**
     * Opens a seven-item bottom dialog whose positions 0 to 6 are handled by
     * onBottomDialogItemsClick: album, camera, drawings, project or company-wide documents,
     * company documents, exclusive documents and local files.
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableGridView, View view, int position, List<AttachmentBean> models, String str) {
        List<String> dataList = new ArrayList<>();
        dataList.add("相册");
        dataList.add("拍摄");
        dataList.add("工程图纸");
        // When mViewType is null, the manage flag from ManageCompanyUtils decides the label of the
        // fourth option; "1" selects the project document string.
        String viewType = mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType;
        if ("1".equals(viewType)) {
            dataList.add(getResources().getString(R.string.project_document1));
        } else {
            dataList.add("全公司");
        }
        dataList.add(getResources().getString(R.string.company_document));
        dataList.add(getResources().getString(R.string.exclusive_document));
        dataList.add("本地文件");
        BottomDialogFragment fragment = BottomDialogFragment.newInstance();
        fragment.setTitle(dataList);
        // Icons are matched to titles by index, so the two arrays must keep the same order and
        // length.
        fragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent,
                R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file});
        fragment.show(getSupportFragmentManager(), "dialog");
        fragment.setListener(this);
    }

    /**
     * position indexes mAttachmentBeanList directly, so the grid's order must match that list.
     * Attachments with a server id are recorded in mDelImgIds before the tile is removed.
     */
    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableGridView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String str) {
        if (!TextUtils.isEmpty(mAttachmentBeanList.get(position).getId())) {
            mDelImgIds += mAttachmentBeanList.get(position).getId() + ",";
        }
        mSortableGridView.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableGridView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String str) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        // The attachment list goes to the preview screen as a sticky EventBus event and not as an
        // intent extra. The reply comes back under RequestCode.PICTURE_PREVIEW.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeanList));
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        // The preview screen's reply comes back under PICTURE_PREVIEW, where edited fields are
        // copied back by index.
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    /**
     * Shows the count against the grid maximum, for example "(3/9)" with three attachments and a
     * maximum of 9.
     */
    private void setPhotoNum() {
        if (mAttachmentBeanList != null) {
            mPhotoNumTv.setText("(" + mAttachmentBeanList.size() + "/" + mSortableGridView.getMaxItemCount() + ")");
        } else {
            mPhotoNumTv.setText("(0/" + mSortableGridView.getMaxItemCount() + ")");
        }
    }

    /**
     * Each case matches the dialog title at the same index built in onClickAddNinePhotoItem.
     */
    @Override
    public void onBottomDialogItemsClick(int position) {
        switch (position) {
            case 0://选相册
                boolean multiSelect;
                multiSelect = true;
                // Remaining album slots: an empty list gives 50, and with 20 attachments the
                // picker allows 30. Multi-select is on, and results return under FROM_PHOTO.
                PickerAlbumActivity.start(this, true, false, mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size(), FROM_PHOTO, multiSelect);
                break;
            case 1:
                // The capture callback adds the shot as an image attachment (custom type 1) and
                // scrolls to the bottom. A failed or cancelled capture adds nothing.
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName,
                        (isOk, file) -> {
                            if (!isOk) {
                                return;
                            }
                            AttachmentBean attachmentBean = new AttachmentBean();
                            attachmentBean.setLocalPath(file);
                            attachmentBean.setDisplayName(ImageUtils.getFileName(file));
                            attachmentBean.setUserId(Preferences.getUserID());
                            attachmentBean.setCustomFileType(1);
                            addAttachmentBean(attachmentBean);
                            mMyScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        });
                break;
            case 2:
                int limit1 = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                // Drawings need a role map that has "dygctz" or "scgctz" among its keys. For
                // example, a map with only "scgctz" proceeds. A non-null roles object whose map is
                // null also proceeds.
                if (mMapRoles != null && mMapRoles.getMap() != null
                        && !mMapRoles.getMap().containsKey("dygctz")
                        && !mMapRoles.getMap().containsKey("scgctz")) {
                    setToastText("没有操作权限");
                    break;
                }
                // Null roles are refused with the same no-permission toast.
                if (mMapRoles == null) {
                    setToastText("没有操作权限");
                    break;
                }
                // Each document option opens DocumentActivity with its own type code, the project
                // id and the remaining slot count.
                DocumentActivity.start(this, "", mProjectId, false, limit1);
                break;
            case 3:
                int limit2 = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                DocumentActivity.start(this, "11", mProjectId, false, limit2);
                break;
            case 4:
                int limit3 = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                DocumentActivity.start(this, "1", mProjectId, false, limit3);
                break;
            case 5:
                int limit4 = mAttachmentBeanList.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeanList.size();
                DocumentActivity.start(this, "22", mProjectId, false, limit4);
                break;
            case 6://本地文件
                // Local file selections come back under REQUEST_CODE_CHOOSE as EssFile items.
                FilePickerUtil.startFilePicker(this);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a temp-storage path with a random name from get32UUID and a .jpg suffix.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * Routes each returned result by request code and appends any new attachments through
     * addAttachmentBean or addAttachmentBeanList.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CaptureCenter sees every result before the null and RESULT_OK filter, so its capture
        // callback also receives cancelled results.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case FROM_PHOTO://选照片
                onPickedLocal(data);
                mMyScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                break;
            // The located photo is stamped by MakeBitmap with the project name, address and
            // coordinates; missing coordinates default to 0.
            case RequestCode.FROM_CAMERA://定位后打开涂鸦
                String address = data.getStringExtra("addressInfo");
                String file_path = data.getStringExtra("file_path");
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String bitmapPath = MakeBitmap.bitmapPath(this, mProjectName, file_path, address, latitude, longitude);
                if (!TextUtils.isEmpty(bitmapPath)) {
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(bitmapPath);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(bitmapPath));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    // The bean built here only goes to the editor with paint size 6; the list
                    // gains a new bean only in the IMAGE_EDIT case.
                    GraffitiParams params1 = new GraffitiParams();
                    params1.mPaintSize = 6;
                    TestGraffitiActivity.startActivityForResult(this, params1, attachmentBean, 0);
                }
                break;
            case RequestCode.IMAGE_EDIT://涂鸦返回
                if (data == null) {
                    return;
                }
                // If the editor returns no image path, nothing is added.
                String savePath = data.getStringExtra("key_image_path");
                if (TextUtils.isEmpty(savePath)) {
                    return;
                }
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(savePath);
                attachmentBean.setDisplayName(data.getStringExtra("displayName"));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);
                addAttachmentBean(attachmentBean);
                mMyScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                break;
            case RequestCode.BUSINESS_TERMS:
                String businessTerms = data.getStringExtra("businessTerms");
                // Inserts the chosen business terms into the content field, then moves the caret
                // to the end of the text.
                insertText(mAddContentEt, businessTerms);
                mAddContentEt.setSelection(mAddContentEt.getText().length());
                break;
            case RequestCode.SELECT_PARTAKER://添加负责人列表
                if (data != null) {
                    // The old list is cleared, then the field points at the returned "List" extra,
                    // which replaceAll loads into the adapter.
                    mPlanPerson.clear();
                    mPlanPerson = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    mPersonAdapter.replaceAll(mPlanPerson);
                    //重新计算列表高度
                    ListViewHeight.setBasedOnChildren(mPrincipalLv);
                    mPrincipalLv.requestFocus();
                }
                break;
            case RequestCode.SELECT_CC://抄送人
                if (data != null) {
                    mCcList.clear();
                    mCcList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                    mCcAdapter.replaceAll(mCcList);

                    //重新计算列表高度
                    ListViewHeight.setBasedOnChildren(mCcLv);
                    mCcLv.requestFocus();
                }
                break;
            case RequestCode.REQUEST_CODE_CHOOSE://本地文件
                // Each picked file gets the same absolute path as upload, local and file path.
                // Images get custom type 1 and everything else 0.
                ArrayList<EssFile> essFiles = data.getParcelableArrayListExtra("extra_result_selection");
                List<AttachmentBean> fileAttachBos = new ArrayList<>();
                for (EssFile essFile : essFiles) {
                    String path = essFile.getAbsolutePath();
                    AttachmentBean mapAttachment = new AttachmentBean();
                    mapAttachment.setUploadFilePath(path);
                    mapAttachment.setLocalPath(path);
                    mapAttachment.setFilePath(path);
                    mapAttachment.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
                    try {
                        // A failed size lookup is only logged; the file is still attached without
                        // a size.
                        mapAttachment.setFileSize("" + FileUtils.getFileSizeFromPath(path));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mapAttachment.setDisplayName(ImageUtils.getFileName(path));
                    mapAttachment.setUserId(Preferences.getUserID());
                    fileAttachBos.add(mapAttachment);
                }
                addAttachmentBeanList(fileAttachBos);
                break;
            case RequestCode.ATTACHMENT_DOCUMENT:
                //选择附件库后回调
                if (data != null) {
                    // Library picks are classified as images from filePath, or from localPath when
                    // filePath is empty.
                    ArrayList<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                    List<AttachmentBean> mapAttachmentBeanList = new ArrayList<>();
                    for (AttachmentBean attachmentBean1 : checkedBos) {
                        attachmentBean1.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(attachmentBean1.getFilePath()) ? attachmentBean1.getFilePath() : attachmentBean1.getLocalPath()) ? 1 : 0);
                        mapAttachmentBeanList.add(attachmentBean1);
                    }
                    addAttachmentBeanList(mapAttachmentBeanList);
                    mMyScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
                break;
            case RequestCode.PICTURE_PREVIEW://预览返回
                // Edited fields are copied by index onto the existing beans, so the returned list
                // must not be longer than mAttachmentBeanList. The grid is then reset to that
                // list.
                if (data != null && data.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> editAttachmentBeen = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                    if (!editAttachmentBeen.isEmpty()) {
                        for (int i = 0; i < editAttachmentBeen.size(); i++) {
                            mAttachmentBeanList.get(i).setFilePath(editAttachmentBeen.get(i).getFilePath());
                            mAttachmentBeanList.get(i).setLocalPath(editAttachmentBeen.get(i).getLocalPath());
                            mAttachmentBeanList.get(i).setDisplayName(editAttachmentBeen.get(i).getDisplayName());
                            mAttachmentBeanList.get(i).setFileSize(editAttachmentBeen.get(i).getFileSize());
                            mAttachmentBeanList.get(i).setCustomFileType(editAttachmentBeen.get(i).getCustomFileType());
                        }
                        mSortableGridView.setNewData(mAttachmentBeanList);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts album picks into image attachments carrying size, display name and user id.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> mSelectList = PickerContract.getPhotos(data);
            List<AttachmentBean> attachmentBeanList = new ArrayList<>();
            for (PhotoInfo media : mSelectList) {
                String path = media.getAbsolutePath();
                AttachmentBean mapAttachment = new AttachmentBean();
                mapAttachment.setLocalPath(path);
                mapAttachment.setCustomFileType(1);
                mapAttachment.setFileSize("" + media.getSize());
                mapAttachment.setDisplayName(ImageUtils.getFileName(path));
                mapAttachment.setUserId(Preferences.getUserID());
                attachmentBeanList.add(mapAttachment);
            }
            addAttachmentBeanList(attachmentBeanList);
        } catch (Exception e) {
            // Any failure while reading the picks shows a toast and closes the screen, which
            // discards the form.
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    /**
     * Appends, then resets the grid to the whole list, so after each add the grid shows
     * mAttachmentBeanList in order.
     */
    public void addAttachmentBeanList(List<AttachmentBean> addAttachmentBeans) {
        mAttachmentBeanList.addAll(addAttachmentBeans);
        mSortableGridView.setNewData(mAttachmentBeanList);
    }

    /**
     * Single-item form of addAttachmentBeanList, with the same reset of the grid.
     */
    public void addAttachmentBean(AttachmentBean addAttachmentBean) {
        mAttachmentBeanList.add(addAttachmentBean);
        mSortableGridView.setNewData(mAttachmentBeanList);
    }

    /**
     * 是否显示横线
     *
     * @param view
     * @param count
     */
    private void setLineVisible(View view, int count) {
        // Called from each row's convert, so the line reflects the adapter count only when rows
        // are drawn.
        if (count == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both person selectors receive both lists, so either screen can see who is already in the
     * other list. Confirm starts the upload, not the submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_person_itv://选人
                SelectPartakerActivity.startActivity(this, mProjectId, mProjectName, "relevantPersonnel", mPlanPerson, mCcList);
                break;
            case R.id.select_cc_person_itv://选人
                SelectCCActivity.startActivity(this, mProjectId, mProjectName, mPlanPerson, mCcList);
                break;
            case R.id.select_content_itv://选联络内容
                Intent intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", mProjectId);
                // The chosen terms return under BUSINESS_TERMS and are inserted into the content
                // field.
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                break;
            case R.id.topLeftButton:
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_create_task_confirm_publish:
                upLoadPhotos();
                break;
            case R.id.select_contact_itv://从联络单位中选择
                StoreInSelectContractListActivity.start(this, mIntentStoreInModel);
                break;
            default:
                break;
        }
    }

    /**
     * 提交创建材料库
     */
    private void updateInfo() {
        // relids 拼接
        String relatedIds = "";
        // Only rows with a non-empty delFlag other than "1" are sent. For example, ids 7, 8 and 9
        // with flags "0", "1" and "0" give "7,9". Rows with a null or empty flag are skipped too.
        if (mPlanPerson != null && mPlanPerson.size() > 0) {
            for (int i = 0, length = mPlanPerson.size(); i < length; i++) {
                if (!TextUtils.isEmpty(mPlanPerson.get(i).getDelFlag()) && !"1".equals(mPlanPerson.get(i).getDelFlag())) {
                    relatedIds += mPlanPerson.get(i).getId() + ",";
                }
            }
            // Drops the trailing comma; if no id was added, the string stays empty.
            if (relatedIds.contains(",")) {
                relatedIds = relatedIds.substring(0, relatedIds.length() - 1);
            }
        }
        // Same joining rule for cc persons, producing ccIds.
        String ccIds = "";
        // copids 拼接
        if (mCcList != null && mCcList.size() > 0) {
            for (int i = 0, length = mCcList.size(); i < length; i++) {
                if (!TextUtils.isEmpty(mCcList.get(i).getDelFlag()) && !"1".equals(mCcList.get(i).getDelFlag())) {
                    ccIds += mCcList.get(i).getId() + ",";
                }
            }
            if (ccIds.contains(",")) {
                ccIds = ccIds.substring(0, ccIds.length() - 1);
            }
        }

        // Attachments without a local path count as already on the server and contribute only
        // their id. The others contribute filePath, fileSize and displayName at the same position
        // in three parallel lists.
        StringBuilder sbIds = new StringBuilder();
        StringBuilder sbPath = new StringBuilder();
        StringBuilder sbSize = new StringBuilder();
        StringBuilder sbName = new StringBuilder();
        // Reset on each submit, so an empty attachment list sends null for all four values.
        remoteIds = null;
        localPaths = null;
        localSizes = null;
        localNames = null;

        if (mAttachmentBeanList != null && !mAttachmentBeanList.isEmpty()) {
            for (AttachmentBean attachmentBean : mAttachmentBeanList) {
                if (TextUtils.isEmpty(attachmentBean.getLocalPath())) {
                    sbIds.append(attachmentBean.getId()).append(",");
                } else {
                    // The path sent for a local attachment is its filePath value, not its
                    // localPath.
                    sbPath.append(attachmentBean.getFilePath()).append(",");
                    sbSize.append(attachmentBean.getFileSize()).append(",");
                    sbName.append(attachmentBean.getDisplayName()).append(",");
                }
            }
            remoteIds = sbIds.toString();
            localPaths = sbPath.toString();
            localSizes = sbSize.toString();
            localNames = sbName.toString();
        }

        // Trims each trailing comma, for example "a,b," becomes "a,b"; empty or null strings are
        // left unchanged.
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


        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("operatorId", Preferences.getUserID());
        mHttpParams.put("projectId", mProjectId);//项目id
        mHttpParams.put("name", mStoreInKindNameTv.getText().toString());//type name
        mHttpParams.put("content", mAddContentEt.getText().toString());//联络内容
        mHttpParams.put("relatedIds", relatedIds);//相关人

        mHttpParams.put("ccIds", ccIds);//抄送人

        mHttpParams.put("remoteIds", remoteIds);
        mHttpParams.put("localPaths", localPaths);
        mHttpParams.put("localSizes", localSizes);

        mHttpParams.put("localNames", localNames);

        // The request is tagged with this activity, so cancelTag in onDestroy can cancel it.
        OkGo.<CommonResponse<StoreinCreateStoreBean>>post(Urls.CREATE_STORE_IN_STROE)
                .tag(this)
                .params(mHttpParams)
                .execute(new JsonDialogCallBack<CommonResponse<StoreinCreateStoreBean>>(this,false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<StoreinCreateStoreBean>> response) {
                        // response.body() must be non-null. "INVALID" opens the InvalidUtil
                        // dialog. "SUCCESS" toasts, returns RESULT_OK and closes the screen. Any
                        // other status only toasts the server message.
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil mInvalidUtil = new InvalidUtil(CreateStoreInStoreActivity.this);
                                mInvalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                setToastText(response.body().message);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                setToastText(response.body().message);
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
     * Requires a type name and at least one related person. Flagged persons still count toward
     * that check even though updateInfo does not send them.
     */
    private void upLoadPhotos() {
        if (TextUtils.isEmpty(mStoreInKindNameTv.getText().toString())) {
            ToastUtils.showToast(this, "请输入类型名称");
            return;
        }

        if (mPlanPerson == null || mPlanPerson.size() == 0) {
            ToastUtils.showToast(this, "请选择相关人员");
            return;
        }

        //弹出进度条等待
        mOssProgressDialog = ProgressDialog.show(this, "", "数据提交中...", true);
        // Uploads every attachment through OssUtil; only onComplete leads to the submit.
        OssUtil mOssUtil = new OssUtil(this);
        mOssUtil.ossUpload(mAttachmentBeanList, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
                // what = 1 is the value mHandler checks before calling updateInfo.
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(List<AttachmentBean> failureBeanList, String error) {
                // On failure both dialogs are closed and nothing is submitted, so the form stays
                // open for another try.
                cancelProgressDialog();
                mOssProgressDialog.dismiss();
            }

            @Override
            public void onProgress(int currentSize, int totalSize) {
                // Swaps the upload dialog for the base progress dialog, whose text shows the
                // current and total counts.
                mOssProgressDialog.dismiss();
                showProgressDialog("数据上传中，第" + currentSize + "张/总" + totalSize + "张");
            }
        });
        cancelProgressDialog();
    }

    @Override
    public void onDestroy() {
        // Cancels pending OkGo requests tagged with this activity when the screen is destroyed.
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    private void initView(View view) {
    }
}
