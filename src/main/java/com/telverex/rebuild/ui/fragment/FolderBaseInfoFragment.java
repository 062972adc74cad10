/*
 * Shows and edits one folder's details: its name, its creator and current manager, and the people
 * it is shared with. onViewCreated starts the folder fetch through InformationCenterBo and builds
 * the people adapter; the reply reaches onSuccess, which fills the views through setUI. Confirm
 * saves in a fixed chain: updatePersonInfo sends the people list, its success triggers
 * updateFolderName, and the rename's success calls finishThisView, which returns the new name to
 * the host and closes it. Results from the people picker and from the manager handover come back
 * through onActivityResult.
 */
package com.telverex.rebuild.ui.fragment;

import com.telverex.rebuild.ui.activity.HandOverAdministratorActivity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.activity.SelectPartakerActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.model.AttachmentDir;
import com.telverex.model.RelatedInfo;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.utils.UiUtils;

import io.reactivex.rxjava3.core.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FolderBaseInfoFragment extends BaseFragment implements View.OnClickListener {
    private EditText mNameEt;
    private ListView mPersonLv;
    private String mDirId;
    /**
     * People the folder is shared with. setUI appends the type "2" entries, the picker replaces
     * the list, the delete buttons shrink it, and updatePersonInfo sends it.
     */
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    private QuickAdapter<RelatedInfo> mPlanPersonAdapter;
    private TextView mCreatePersonTv;
    private TextView mCreateDateTv;
    private TextView mManagePersonTv;
    private TextView mManageDateTv;
    private RelativeLayout mCreatePersonRl;
    private TextView personTv;
    private ImageView personIv;
    private LinearLayout personLl;
    /**
     * Passed on to the people picker in onClick.
     */
    private String mParentFolderId;
    private String mModuleType;
    /**
     * User id from the first admin-change entry, set in setUI. updatePersonInfo refuses to save
     * when this id is absent from the people list.
     */
    private String mManagerId;
    /**
     * 是否展示文件夹可编辑部分
     */
    protected boolean canEdit = true;

    /**
     * With canEdit false, the delete buttons are hidden and the name field and the manager
     * handover stay disabled.
     */
    public static FolderBaseInfoFragment createFragment(String dirId, String moduleType, String parentFolderId, boolean canEdit) {
        FolderBaseInfoFragment fragment = new FolderBaseInfoFragment();
        Bundle args = new Bundle();
        args.putString("dirId", dirId);
        args.putString("moduleType", moduleType);
        args.putString("parentFolderId", parentFolderId);
        args.putBoolean("canEdit", canEdit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Without arguments the ids stay null and canEdit stays true.
        if (args == null) {
            return;
        }
        mDirId = args.getString("dirId");
        mModuleType = args.getString("moduleType");
        mParentFolderId = args.getString("parentFolderId");
        canEdit = args.getBoolean("canEdit", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exclusive_folder_baseinfo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData only starts the fetch. setData must still create the adapter before the reply
        // arrives, because setUI calls replaceAll on it.
        initView(view);
        initData();
        setData();
    }

    private void initView(View view) {
        this.mNameEt = view.findViewById(R.id.name_et);
        this.mPersonLv = view.findViewById(R.id.person_lv);
        this.mCreatePersonRl = view.findViewById(R.id.create_person_rl);
        this.mCreatePersonTv = view.findViewById(R.id.create_person_tv);
        this.mCreateDateTv = view.findViewById(R.id.create_date_tv);
        this.mManagePersonTv = view.findViewById(R.id.manage_person_tv);
        this.mManageDateTv = view.findViewById(R.id.manage_date_tv);
        this.personLl = view.findViewById(R.id.person_ll);
        this.personTv = view.findViewById(R.id.person_tv);
        this.personIv = view.findViewById(R.id.person_iv);

        // Cancel closes the host activity without setting a result.
        view.findViewById(R.id.cancle_btn).setOnClickListener(v -> requireActivity().finish());
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    private void initData() {
        // The reply is handled in the GET_ATTACHMENT_DIR_INFO branch of onSuccess.
        this.infoCenterBo.getFolderInfoAsync(mDirId);
    }

    /**
     * Reads the admin-change list with the current manager at index 0 and the creator at the last
     * index. The list must hold at least one entry, or get throws; with exactly one entry, creator
     * and manager are the same user.
     */
    private void setUI(AttachmentDir response) {
        List<AttachmentDir.AdminChangeListBean> attachmentDir = response.getAdminChangeList();
        String OldCreatePerson = attachmentDir.get(attachmentDir.size() - 1).getUserId();
        String OldCreateName = attachmentDir.get(attachmentDir.size() - 1).getUserName();
        String OldCreateDate = attachmentDir.get(attachmentDir.size() - 1).getCreateDate();

        String ManageDate = attachmentDir.get(0).getCreateDate();
        mManagerId = attachmentDir.get(0).getUserId();
        String ManageName = attachmentDir.get(0).getUserName();
        String fileDirName = response.getAttachmentDir().getDisplayName();
        // 管理员可把管理权移交他人（请求码 HAND_OVER_ADMINISTRATOR）
        mManagePersonTv.setOnClickListener(Preferences.getUserID().equals(mManagerId) && canEdit
                ? v -> HandOverAdministratorActivity.startActivity(this, mDirId) : null);
        this.mNameEt.setText(fileDirName);
        personTv.setVisibility(View.VISIBLE);
        personIv.setVisibility(View.VISIBLE);
        personLl.setOnClickListener(this);
        // In effect the name is editable only when the user is the manager and canEdit is true. A
        // creator who is no longer the manager sees the field disabled.
        if ((Preferences.getUserID().equals(OldCreatePerson) || (Preferences.getUserID().equals(mManagerId))) && this.canEdit) {
            mNameEt.setEnabled(Preferences.getUserID().equals(mManagerId));
        } else {
            mNameEt.setEnabled(false);
        }
        // Every related entry gets parId set to its userId, but only entries of type "2" are added
        // to mPersonList.
        for (RelatedInfo relate : response.getAttachmentDir().getRelatedInfoVoList()) {
            relate.setParId(relate.getUserId());
            if ("2".equals(relate.getType())) {
                mPersonList.add(relate);
            }
        }
        mPlanPersonAdapter.replaceAll(mPersonList);
        ListViewHeight.setBasedOnChildren(mPersonLv);
        // An empty name leaves the matching manager or creator views unchanged.
        if (!TextUtils.isEmpty(ManageName)) {
            mManagePersonTv.setText(String.format("%s  ", ManageName));
            mManageDateTv.setText(DateTimeUtil.dateToString(ManageDate, DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
        }
        if (!TextUtils.isEmpty(OldCreateName)) {
            mCreatePersonTv.setVisibility(View.VISIBLE);
            mCreatePersonTv.setText(String.format("%s  ", OldCreateName));
            mCreateDateTv.setText(DateTimeUtil.dateToString(OldCreateDate, DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
        }
        // When the creator is also the manager, the separate creator row is hidden.
        if (!TextUtils.isEmpty(OldCreatePerson) && OldCreatePerson.equals(mManagerId)) {
            mCreatePersonRl.setVisibility(View.GONE);
        } else {
            Math.max(getWidth(OldCreateName + "  "), getWidth(ManageName + "  "));
        }
    }

    private void setData() {
        mPlanPersonAdapter = new QuickAdapter<RelatedInfo>(mBaseContext, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                helper.setVisible(R.id.iv_del, canEdit);
                // A company name containing an underscore is split in two, so "X_Y" shows company
                // "X" and user "Y". The read-status icon is set only for names without an
                // underscore.
                if (!item.getCompanyName().contains("_")) {
                    helper.setText(R.id.company_name_tv, item.getCompanyName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                    helper.setVisible(R.id.status_iv, !"1".equals(item.getReadFlag()));
                } else {
                    String[] items = item.getCompanyName().split("_", -1);
                    helper.setText(R.id.company_name_tv, items[0]);
                    helper.setText(R.id.user_name_tv, items[1]);
                }
                // Delete removes the entry both from the adapter rows and from mPersonList, which
                // is the list updatePersonInfo reads.
                helper.setOnClickListener(R.id.iv_del, view -> {
                    mPlanPersonAdapter.remove(item);
                    mPersonList.remove(item);
                    notifyDataSetChanged();
                    // The list view is measured again only while fewer than four rows remain.
                    if ((data == null) || (data.size() < 4)) {
                        ListViewHeight.setBasedOnThreeChildren(mPersonLv, true);
                    }
                });
            }
        };
        mPlanPersonAdapter.addAll(mPersonList);
        mPersonLv.setAdapter(mPlanPersonAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.person_ll:
                // Opens the people picker with the current list under "List" and an empty
                // "ccList". createType is put straight on the intent and the rest goes through the
                // bundle; putExtras merges the two.
                Intent intent = new Intent(mBaseContext, SelectPartakerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectId", UserData.getProjectInfo().projectId);
                bundle.putString("projectName", UserData.getProjectInfo().projectName);
                intent.putExtra("createType", "createExclusiveFolder");
                bundle.putString("parentFolderId", mParentFolderId);
                // The cast holds because mPersonList is always an ArrayList here. The picker
                // returns the edited list under the same "List" key for request SELECT_PARTAKER.
                bundle.putSerializable("List", (Serializable) mPersonList);
                bundle.putSerializable("ccList", new ArrayList<>());
                intent.putExtras(bundle);
                startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
                break;
            case R.id.confirm_btn:
                updatePersonInfo();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == RequestCode.SELECT_PARTAKER) {
            if (data == null) {
                return;
            }
            this.mPersonList.clear();
            // The field now points at the picker's returned list, and the adapter is reloaded from
            // it.
            mPersonList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
            mPlanPersonAdapter.replaceAll(mPersonList);
            ListViewHeight.setBasedOnThreeChildren(mPersonLv, true);
            this.personLl.requestFocus();
        } else if (requestCode == RequestCode.HAND_OVER_ADMINISTRATOR) {
            // 移交后重新读取文件夹信息
            mPersonList.clear();
            // setUI appends to mPersonList, so the clearing just above keeps people from being
            // listed twice after the refetch.
            initData();
        }
    }

    /**
     * Built with this fragment; the replies to the fetch, the people change and the rename are all
     * handled in onSuccess.
     */
    private final InformationCenterBo infoCenterBo = new InformationCenterBo(this);

    /**
     * Last step of the save chain: the host receives renameFolderId and renameFolderName together
     * with RESULT_OK.
     */
    public void finishThisView() {
        ToastUtils.showToast(mBaseContext, "文件夹信息修改成功!");
        Intent intent = new Intent();
        intent.putExtra("renameFolderId", mDirId);
        intent.putExtra("renameFolderName", this.mNameEt.getText().toString());
        requireActivity().setResult(Activity.RESULT_OK, intent);
        requireActivity().finish();
    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> response) {
        // When noticeAboutRequest returns false, handling ends here and the save chain does not
        // continue.
        if (!UiUtils.noticeAboutRequest(getActivity(), response)) {
            return;
        }
        // The request URL identifies which call replied, so the people change leads to the rename
        // and the rename leads to finishing.
        String tag = request.getUrl();
        if (Urls.FOLDER_RENAME.equals(tag)) {
            finishThisView();
        } else if (Urls.FOLDER_CHANGE_PERSON_LIST.equals(tag)) {
            updateFolderName();
        } else if (Urls.GET_ATTACHMENT_DIR_INFO.equals(tag)) {
            AttachmentDir bean = (AttachmentDir) response.data;
            if (bean != null) {
                setUI(bean);
            }
        }
    }

    /**
     * An empty name stops the chain here, after the people list has already been saved.
     */
    public void updateFolderName() {
        if (TextUtils.isEmpty(this.mNameEt.getText().toString())) {
            setToastText("文件夹名称不能为空");
            return;
        }

        infoCenterBo.renameFolderAsync(UserData.getProjectInfo().projectId, mDirId, mModuleType, this.mNameEt.getText().toString());
    }

    /**
     * Joins the user ids with commas: for ids a, b and c, scan emits "a", "a,b" and "a,b,c", and
     * lastElement keeps "a,b,c". An empty list yields the default "". The manager check that
     * follows is a substring test on this string.
     */
    public void updatePersonInfo() {
        String personIds = Observable.fromIterable(mPersonList)//
                .map(RelatedInfo::getUserId)//
                .scan((a, b) -> a + "," + b)//
                .lastElement()//
                .blockingGet("");

        if (!personIds.contains(mManagerId)) {
            setToastText("没有权限删除管理员！");
            return;
        }
        infoCenterBo.changeFolderSharedPersonAsync(UserData.getProjectInfo().projectId, mDirId, mModuleType, personIds);
    }

    /**
     * Measures the text with a default Paint and scales the width by screen density, so bounds 50
     * px wide at density 2.0 give 100. Empty text gives 0.
     */
    private int getWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float density = getResources().getDisplayMetrics().density;
        return (int) (bounds.width() * density);
    }
}
