/*
 * Loads a project's importable people from the server, shows them in an expandable list with a
 * select-all header, and posts the chosen people back to the server. onCreate reads the launch
 * extras and calls getData. On a SUCCESS reply, getData keeps the first invited company, regroups
 * it with formatData, numbers the rows, and derives their checked state from dataSourceList. The
 * header box and the adapter edit dataSourceList through addStaffs and delStaffs. confirmData then
 * joins the live ids into one POST. It does nothing until getData has set mSelectCompanyPerson.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.OwnCompanyParticipantAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.fragment.ParticipantFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.CustomBean;
import com.telverex.model.ImportPersonListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectCompanyPerson;
import com.telverex.model.SelectStaffLevelOne;
import com.telverex.model.SelectStaffSonList;
import com.telverex.model.UserBean;

import java.util.ArrayList;
import java.util.List;

public class SelectImportPersonListActivity extends TitleBaseFragmentActivity implements View.OnClickListener {

    /**
     * Selection list shared with the adapter through setDataSourceList. An entry whose delFlag is
     * "1" is kept but treated as removed, and confirmData skips it.
     */
    private ArrayList<RelatedInfo> dataSourceList = new ArrayList<>();
    private ArrayList<RelatedInfo> ccDataSourceList;

    private RecyclerView mRecyclerView;
    private OwnCompanyParticipantAdapter mAdapter;
    private View levelOneCompanyView;

    private String createType;

    private Button cancleBtn;
    private Button confirmBtn;

    /**
     * The first company of the last successful getData reply; it stays null until then.
     * confirmData reads its headquarters value for every selected id.
     */
    private SelectCompanyPerson mSelectCompanyPerson;

    private String mProjectName;
    private String mProjectId;
    private String mMoldId;
    private String mInfoId;
    private String mFromFlag = "";
    private String mRelatedProjectId;
    private String mContractId;
    private String mParentFolderId;
    private String mBaicInfoId;
    private String mWorkTemplateId;

    private List<MultiItemEntity> mItemEntities;
    /**
     * Set when any group with showType "1" has children. Both the delayed auto-expand and the
     * expand arrow only act when it is true.
     */
    private boolean mHasShowTypeOne;
    /**
     * Top-level rows of the company after formatData has merged showType "2" people into one
     * group. mItemEntities copies this list for the adapter.
     */
    private List<SelectStaffLevelOne> mStaffLevelOneList;
    private String isSecondUser;

    /**
     * Starts the screen without expecting a result. It passes no projectId, so getData and
     * confirmData send a null projectId for this launch path.
     */
    public static void newInstance(Fragment fragment, ArrayList<RelatedInfo> dataSourceList,
                                   ArrayList<RelatedInfo> ccDataSourceList,
                                   String createType, String projectName,
                                   String moldId, String infoId ,String fromFlag,
                                   String relatedProjectId, String contractId, String parentFolderId) {
        Intent intent = new Intent(fragment.getContext(), SelectImportPersonListActivity.class);
        intent.putExtra("dataSourceList", dataSourceList);
        intent.putExtra("ccDataSourceList", ccDataSourceList);
        intent.putExtra("createType", createType);
        intent.putExtra("projectName", projectName);
        intent.putExtra("moldId", moldId);
        intent.putExtra("infoId", infoId);
        intent.putExtra("fromFlag", fromFlag);
        intent.putExtra("relatedProjectId", relatedProjectId);
        intent.putExtra("contractId", contractId);
        intent.putExtra("parentFolderId", parentFolderId);
        fragment.startActivity(intent);
    }

    /**
     * Same as the first overload, with two more extras. baicInfoId is stored under the key
     * "mInfoId", which onCreate reads back into mBaicInfoId and not into mInfoId.
     */
    public static void newInstance(Fragment fragment, ArrayList<RelatedInfo> dataSourceList,
                                   ArrayList<RelatedInfo> ccDataSourceList,
                                   String createType, String projectName,
                                   String moldId, String infoId ,String fromFlag,
                                   String relatedProjectId, String contractId,
                                   String parentFolderId, String baicInfoId,
                                   String workTemplateId) {
        Intent intent = new Intent(fragment.getContext(), SelectImportPersonListActivity.class);
        intent.putExtra("dataSourceList", dataSourceList);
        intent.putExtra("ccDataSourceList", ccDataSourceList);
        intent.putExtra("createType", createType);
        intent.putExtra("projectName", projectName);
        intent.putExtra("moldId", moldId);
        intent.putExtra("infoId", infoId);
        intent.putExtra("fromFlag", fromFlag);
        intent.putExtra("relatedProjectId", relatedProjectId);
        intent.putExtra("contractId", contractId);
        intent.putExtra("parentFolderId", parentFolderId);
        intent.putExtra("mInfoId", baicInfoId);
        intent.putExtra("mWorkTemplateId", workTemplateId);
        fragment.startActivity(intent);
    }

    /**
     * The only overload that supplies projectId and isSecondUser. isSecondUser must be "1" for
     * addLevelOneCompany to add the company header.
     */
    public static void newInstance(ParticipantFragment fragment,
                                   String projectId, String isSecondUser) {
        Intent intent = new Intent(fragment.getContext(), SelectImportPersonListActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("isSecondUser", isSecondUser);
        // RequestCode.REFRESH_PERSON_LIST. confirmData sets RESULT_OK only after the server answers
        // SUCCESS.
        fragment.startActivityForResult(intent, RequestCode.REFRESH_PERSON_LIST);
    }

    @Override
    public void onRight2ButtonClick() {
    }

    @Override
    public void onRight1TextClick() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_import_person_layout);


        initActionBar(getWindow().getDecorView(), "导入人员", R.drawable.ic_go_back, -1, -1);
        dataSourceList = new ArrayList<>();
        ccDataSourceList = new ArrayList<>();

        // getSerializableExtra gives null when the launcher did not put the extra, as with the
        // third overload. The null checks below turn that into empty lists, so later loops never
        // meet null.
        dataSourceList = (ArrayList<RelatedInfo>) getIntent().getSerializableExtra("dataSourceList");
        ccDataSourceList = (ArrayList<RelatedInfo>)getIntent().getSerializableExtra("ccDataSourceList");
        if (dataSourceList == null) {
            dataSourceList = new ArrayList<>();
        }
        if (ccDataSourceList == null) {
            ccDataSourceList = new ArrayList<>();
        }
        createType = getIntent().getStringExtra("createType");
        mProjectName = getIntent().getStringExtra("projectName");
        mProjectId = getIntent().getStringExtra("projectId");
        mMoldId = getIntent().getStringExtra("moldId");
        mInfoId = getIntent().getStringExtra("infoId");
        mFromFlag = getIntent().getStringExtra("fromFlag");
        mRelatedProjectId = getIntent().getStringExtra("relatedProjectId");
        mContractId = getIntent().getStringExtra("contractId");
        mParentFolderId = getIntent().getStringExtra("parentFolderId");
        mBaicInfoId = getIntent().getStringExtra("mInfoId");
        mWorkTemplateId = getIntent().getStringExtra("mWorkTemplateId");
        isSecondUser = getIntent().getStringExtra("isSecondUser");

        mRecyclerView = findViewById(R.id.own_company_staff_rv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // The adapter starts with no data; getData fills it once the server replies.
        mAdapter = new OwnCompanyParticipantAdapter(null, createType);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(manager);

        cancleBtn = findViewById(R.id.cancle_btn);
        confirmBtn = findViewById(R.id.confirm_btn);

        cancleBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);

        getData();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_btn:
                finish();
                break;
            case R.id.confirm_btn:
                // The size test counts every entry, including ones already marked delFlag "1".
                // confirmData then filters those out.
                if (dataSourceList.size() == 0) {
                    ToastUtils.showToast(this, "未选择人员");
                    return;
                }
                confirmData();
                break;
        }
    }


    /**
     * Select-all box in the company header. It stays null unless addLevelOneCompany inflated the
     * header, and refreshHead checks for that.
     */
    StatusCheckBox staffTypeLayoutCb;

    /**
     * Builds two parallel comma lists from dataSourceList and posts them. For example, entries A
     * (delFlag "0"), B ("1") and C ("0") with headquarters H give ids "A,C" and hIds "H,H". The
     * last comma is cut off.
     */
    private void confirmData() {
        String ids = "";
        String hIds = "";
        // With no loaded company there is no headquarters value to send, so confirming ends
        // silently.
        if (mSelectCompanyPerson == null) {
            return;
        }
        for (int i = 0; i < dataSourceList.size(); i++) {
            if ("1".equals(dataSourceList.get(i).getDelFlag())) {
                continue;
            }
            ids = ids + dataSourceList.get(i).getId() + ",";
            hIds = hIds + mSelectCompanyPerson.getHeadquarters() + ",";
        }
        // The isEmpty check guards substring. When every entry is marked deleted, ids stays "" and
        // is posted as is.
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }
        if (!TextUtils.isEmpty(hIds)) {
            hIds = hIds.substring(0, hIds.length() - 1);
        }


        OkGo.<CommonResponse<CustomBean>>post(Urls.IMPORT_PROJECT_USER_LIST)
                .tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .params("projectUserIds", ids)
                .params("hIds", hIds)
                .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                        if (response != null) {
                            String msg = response.body().status;
                            if ("INVALID".equals(msg)) {
                                new InvalidUtil(SelectImportPersonListActivity.this).showDialog();
                            } else if ("SUCCESS".equals(msg)) {
                                if (response.body().data != null) {
                                    setToastText(response.body().message);
                                } else {
                                    setToastText(response.body().message);
                                }
                                // Finishing only on SUCCESS keeps the screen open on any other
                                // status, so the user can retry.
                                SelectImportPersonListActivity.this.setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                });
    }


    /**
     * 获取可导入的项目人员列表
     */
    public void getData() {

        // Asks for the importable people of mProjectId on behalf of the logged-in user. Only the
        // first company in inviteCompanyList is used. An empty or missing list leaves the screen
        // blank, and mSelectCompanyPerson keeps its earlier value.
        OkGo.<CommonResponse<ImportPersonListBean>>post(Urls.GET_IMPORT_PROJECT_USER_LIST)
                .tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ImportPersonListBean>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ImportPersonListBean>> response) {
                        if (response != null) {
                            String msg = response.body().status;
                            if ("INVALID".equals(msg)) {
                                new InvalidUtil(SelectImportPersonListActivity.this).showDialog();
                            } else if ("SUCCESS".equals(msg)) {
                                if (response.body().data == null) return;
                                if (response.body().data.getInviteCompanyList() == null) return;
                                if (response.body().data.getInviteCompanyList().size() > 0) {
                                    mSelectCompanyPerson = response.body().data.getInviteCompanyList().get(0);
                                    mHasShowTypeOne = false;
                                    mStaffLevelOneList = new ArrayList<>();
                                    mStaffLevelOneList = mSelectCompanyPerson.getInvitePersonList();
                                    // formatData must run before the counting loop, because it
                                    // moves showType "2" people into a child group. After it, they
                                    // are counted under pos1.
                                    formatData();
                                    int pos1 = 0;
                                    int pos2 = 0;
                                    int pos3 = 0;
                                    int checkOne = 0;
                                    int checkTwo = 0;
                                    // Numbers the rows and marks them checked by matching user ids
                                    // against live (delFlag "0") entries in dataSourceList.
                                    // Children of a showType "1" group are numbered 1..n within
                                    // their group. Other rows are numbered in two separate runs,
                                    // one for type "2" and one for everything else, which is
                                    // rewritten to type "3". For example, types 2, 3, 2 get
                                    // numbers 1, 1, 2, giving pos2 = 2 and pos3 = 1.
                                    for (SelectStaffLevelOne levelOne : mStaffLevelOneList) {
                                        if ("1".equals(levelOne.getShowType())) {
                                            if (levelOne.getSonList() != null && !levelOne.getSonList().isEmpty()) {
                                                pos1 += levelOne.getSonList().size();
                                                for (int i = 0; i < levelOne.getSonList().size(); i++) {
                                                    levelOne.getSonList().get(i).setNum((i + 1) + "");
                                                    for (RelatedInfo info : dataSourceList) {
                                                        // Only the first live match counts, so a user listed
                                                        // twice in dataSourceList still adds one to
                                                        // subCheckNum.
                                                        if (info.getParId().equals(levelOne.getSonList().get(i).getUser().getId())) {
                                                            if ("0".equals(info.getDelFlag())){
                                                                levelOne.setSubCheckNum(levelOne.getSubCheckNum() + 1);
                                                                levelOne.getSonList().get(i).setChecked(true);
                                                                break;
                                                            }
                                                        }
                                                    }

                                                }
                                            }

                                        } else {
                                            for (RelatedInfo info : dataSourceList) {
                                                if (info.getParId().equals(levelOne.getUser().getId())) {
                                                    if ("0".equals(info.getDelFlag())){
                                                        levelOne.setChecked(true);
                                                        break;
                                                    }
                                                }
                                            }
                                            if ("2".equals(levelOne.getType())) {
                                                pos2++;
                                                levelOne.setNum(pos2 + "");

                                                if (levelOne.getChecked())
                                                    checkTwo++;
                                            } else {
                                                pos3++;
                                                levelOne.setNum(pos3 + "");
                                                levelOne.setType("3");
                                                if (levelOne.getChecked())
                                                    checkOne++;
                                            }

                                        }

                                    }

                                    // Removing an existing header before addLevelOneCompany runs
                                    // keeps a repeated getData call from stacking a second company
                                    // header.
                                    if (mAdapter.getHeaderLayoutCount() == 1) {
                                        mAdapter.removeAllHeaderView();
                                    }

                                    mItemEntities = new ArrayList<>();
                                    mItemEntities.addAll(mStaffLevelOneList);

                                    if (pos1 > 0) {
                                        mHasShowTypeOne = true;
                                    }
                                    addLevelOneCompany(mSelectCompanyPerson.getCompanyName(), pos1);
                                    mAdapter.setSelectImportPersonActivity(SelectImportPersonListActivity.this);
                                    mAdapter.setNewData(mItemEntities);
                                    mAdapter.setDataSourceList(dataSourceList);
                                    // The type-"3" totals go to the adapter's type-1 setters and
                                    // the type-"2" totals to its type-2 setters.
                                    mAdapter.setType1Num(pos3);
                                    mAdapter.setType2Num(pos2);
                                    mAdapter.setType1CheckNum(checkOne);
                                    mAdapter.setType2CheckNum(checkTwo);
                                    mAdapter.setProjectName("selectImportPersonListActivity");
                                    mAdapter.setViewType(ManageCompanyUtils.getSingleton().getManageFlag());
                                    mAdapter.setIsSecondUser(isSecondUser);
                                    // Expansion is posted 200 ms later so it runs after the
                                    // adapter has taken the new data. Groups are expanded from
                                    // last to first, so child rows inserted below a group do not
                                    // shift the positions of the groups still to be expanded. Each
                                    // index is passed as i + 1.
                                    mRecyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mHasShowTypeOne) {
                                                isExpanded = true;
                                                for (int i = mStaffLevelOneList.size() - 1; i >= 0; i--) {
                                                    if ("1".equals(mStaffLevelOneList.get(i).getShowType())) {
                                                        mAdapter.expandAll(i + 1, false, true);
                                                    }
                                                }
                                            }
                                        }
                                    }, 200);

                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    private boolean isExpanded = true;

    /**
     * Adds the company header only for a second-level user with at least one child row. For
     * example, typeOneCount 4 shows "(4人)". refreshHead runs either way; without a header it
     * changes nothing unless an earlier call set the box.
     */
    private void addLevelOneCompany(String companyName, int typeOneCount) {
        if (("1".equals(isSecondUser)) && (typeOneCount > 0)) {
            levelOneCompanyView = LayoutInflater.from(SelectImportPersonListActivity.this).inflate(R.layout.level_one_company, ((ViewGroup) mRecyclerView.getParent()), false);
            mAdapter.addHeaderView(levelOneCompanyView);
            staffTypeLayoutCb = levelOneCompanyView.findViewById(R.id.staff_type_layout_cb);
            TextView officeNameTv = levelOneCompanyView.findViewById(R.id.office_name_tv);
            TextView officeUserCountsTv = levelOneCompanyView.findViewById(R.id.office_user_counts_tv);
            ImageView expanded_iv = levelOneCompanyView.findViewById(R.id.expanded_iv);
            expanded_iv.setVisibility(View.VISIBLE);
            String userNum = "(" + typeOneCount + "人)";
            officeNameTv.setText(companyName);
            officeUserCountsTv.setText(userNum);
            // 表头全选框：SELECT_ALL 全部选中，SELECT_NORMAL 全部未选中，SELECT_PART 部分选中
            staffTypeLayoutCb.setVisibility(View.VISIBLE);
            staffTypeLayoutCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the header box when it shows all-selected clears everything. When it
                    // shows none or partial (SELECT_NORMAL or SELECT_PART), it selects everything.
                    if (staffTypeLayoutCb.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                        staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                        setChecked(staffTypeLayoutCb, false);
                    } else {
                        staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                        setChecked(staffTypeLayoutCb, true);
                    }
                }
            });

            expanded_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The arrow toggles between two states. Collapsing walks every adapter
                    // position and shows the down arrow. Expanding reopens each showType "1" group
                    // in reverse order, as in getData, and shows the up arrow.
                    if (mHasShowTypeOne) {
                        if (isExpanded) {
                            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                mAdapter.collapse(i);
                            }
                            isExpanded = false;
                            expanded_iv.setImageResource(R.drawable.arrow_double_down);
                        } else {
                            isExpanded = true;
                            for (int i = mStaffLevelOneList.size() - 1; i >= 0; i--) {
                                if ("1".equals(mStaffLevelOneList.get(i).getShowType())) {
                                    mAdapter.expandAll(i + 1, false, true);
                                }
                            }
                            expanded_iv.setImageResource(R.drawable.arrow_double_up);
                        }
                    }
                }
            });

            expanded_iv.setImageResource(R.drawable.arrow_double_up);
        }
        refreshHead();
    }

    /**
     * Inflates a footer titled with the project name in Chinese quotes, with the count in the same
     * "(n人)" form as the header.
     */
    private void addOwnCompanyStaff(int typeTwoCount) {
        View view = LayoutInflater.from(SelectImportPersonListActivity.this).inflate(R.layout.own_company_staff, ((ViewGroup) mRecyclerView.getParent()), false);
        mAdapter.addFooterView(view);
        TextView categoryNameTv = view.findViewById(R.id.category_name_tv);
        TextView staffNumTv = view.findViewById(R.id.staff_num_tv);
        String userNum = "(" + typeTwoCount + "人)";
        categoryNameTv.setText("“" + mProjectName + "”人员");
        staffNumTv.setText(userNum);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests that getData and confirmData tagged with this activity. Their
        // callbacks then cannot show dialogs or call finish after the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 把所有全选框 设置为选中或者未选中的
     */
    public void setChecked(StatusCheckBox checkBox, boolean isSelectAll) {
        //整个表头全选框的状态
        if (isSelectAll) {
            checkBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
        } else {
            checkBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        }

        // Only rows of item type 0 are top-level groups; child rows in mItemEntities are passed
        // over.
        for (MultiItemEntity levelOneCompanyItem : mItemEntities) {
            if (levelOneCompanyItem.getItemType() == 0) {      //  属于一级部门
                SelectStaffLevelOne staffLevelOne = (SelectStaffLevelOne) levelOneCompanyItem;

                // A single showType "2" person that is not in the merged type "2" group is left
                // out of select-all. getCbStatus uses the same rule.
                if ("2".equals(staffLevelOne.getShowType()) && !"2".equals(staffLevelOne.getType())) continue;

                // A group without children only has its own flag changed. dataSourceList is edited
                // only for children, through addStaffs and delStaffs.
                staffLevelOne.setChecked(isSelectAll);

                //将一级目录下所有二级目录选中状态设置为 和一级目录选中状态一致
                if (staffLevelOne.getSonList() != null && staffLevelOne.getSonList().size() > 0) {
                    /*
                    isSelectAll   true 代表选择了所有数据， sonList取size
                    isSelectAll   false 代表所有数据都没有被选中  设为0
                     */
                    if (isSelectAll){
                        staffLevelOne.setSubCheckNum(staffLevelOne.getSonList().size());
                    }else {
                        staffLevelOne.setSubCheckNum(0);
                    }

                    for (SelectStaffSonList staffSon : staffLevelOne.getSonList()) {
                        staffSon.setChecked(isSelectAll);
                        if (isSelectAll){
                            addStaffs(staffSon.getUser().getId(),
                                    staffSon.getUser().getName(), staffSon.getCompanyName());
                        }else {
                            delStaffs(staffSon.getUser().getId());
                        }
                    }
                }
            }
        }
        // Handing the same list back to the adapter redraws every row with the new checked flags.
        mAdapter.setNewData(mItemEntities);
    }

    /**
     * 刷新表头checkbox的选中状态
     */
    public void refreshHead() {
        if (staffTypeLayoutCb != null) {
            staffTypeLayoutCb.setSelectStatus(getCbStatus());
        }
    }

    /**
     * 根据二级列表的id  删除每一个选项
     * @param parId
     */
    private void delStaffs(String parId) {
        // Acts on the first entry with this parId only. An entry not loaded from the database is
        // removed outright. One loaded from the database is kept with delFlag "1" and deselected,
        // so it stays known but confirmData skips it.
        for (int i = 0; i < dataSourceList.size(); i++) {
            if (dataSourceList.get(i).getParId().equals(parId)) {
                if (!dataSourceList.get(i).getIsDB()){
                    dataSourceList.remove(i);
                    break;
                }else {
                    dataSourceList.get(i).setDelFlag("1");
                    dataSourceList.get(i).setSelect(false);
                    break;
                }
            }
        }
    }

    /**
     *  根据二级列表的id  添加每一个选项
     * @param parId
     * @param userName
     * @param companyName
     */
    private void addStaffs(String parId, String userName, String companyName) {
        Boolean isUpdate = false;

        // An existing entry for the user is revived, with delFlag "0" and selected. This covers
        // one that delStaffs had marked deleted, so select-all never adds a second entry for the
        // same parId.
        for (int i = 0; i < dataSourceList.size(); i++) {
            if (dataSourceList.get(i).getParId().equals(parId)) {
                dataSourceList.get(i).setDelFlag("0");
                dataSourceList.get(i).setSelect(true);
                isUpdate = true;
                break;
            }
        }

        if (!isUpdate) {
            // A new entry uses the user id as its id, parId and userId alike. That is why
            // confirmData's projectUserIds are user ids for people added here.
            RelatedInfo info = new RelatedInfo();
            info.setUserName(userName);
            info.setParId(parId);
            info.setUserId(parId);
            info.setParName(companyName);
            info.setCompanyName(companyName);
            info.setId(parId);
            info.setDelFlag("0");
            info.setReadFlag("1");
            info.setTaskEnd("");
            info.setSelect(true);
            dataSourceList.add(info);
        }
    }

    /**
     * 得到Cb的选中,半选,未选状态
     * @return 2代表选中, 1代表半选, 0代表未选
     */
    private int getCbStatus() {
        // Collects the child user ids of every group that select-all would touch, so the header
        // state covers exactly the rows setChecked changes.
        List<String> userIdList = new ArrayList<>();
        for (MultiItemEntity levelOneCompanyItem : mItemEntities) {
            if (levelOneCompanyItem.getItemType() == 0) {      //  属于一级部门
                SelectStaffLevelOne staffLevelOne = (SelectStaffLevelOne) levelOneCompanyItem;

                if ("2".equals(staffLevelOne.getShowType()) && !"2".equals(staffLevelOne.getType())) continue;

                if (staffLevelOne.getSonList() != null && staffLevelOne.getSonList().size() > 0) {
                    for (int i = 0; i < staffLevelOne.getSonList().size(); i++) {
                        userIdList.add(staffLevelOne.getSonList().get(i).getUser().getId());
                    }
                }
            }
        }

        int selectNum = 0;
        for (int i = 0; i < userIdList.size(); i++) {
            // Each dataSourceList entry with a matching parId counts, whatever its delFlag.
            // Entries that delStaffs kept with delFlag "1" still add to selectNum.
            for (RelatedInfo info : dataSourceList) {
                if (info.getParId().equals(userIdList.get(i))) {
                    selectNum++;
                }
            }
        }
        // For example, 5 collected ids with 3 matches gives SELECT_PART, and 5 with 5 gives
        // SELECT_ALL. With no collected ids the count is 0, which equals the size, so the first
        // branch wins and SELECT_ALL is returned.
        if (selectNum == userIdList.size()) {
            return StatusCheckBox.SELECT_ALL;
        } else if (selectNum == 0) {
            return StatusCheckBox.SELECT_NORMAL;
        } else {
            return StatusCheckBox.SELECT_PART;
        }

    }

    /**
     * 将showType为2的人员合并到"其他人员"分组中
     */
    private void formatData() {
        // Builds one synthetic "其他人员" group with showType "1" and type "2". Each showType "2"
        // top-level row becomes a child whose user id and name come from that row.
        SelectStaffLevelOne staffLevelOne = new SelectStaffLevelOne();
        staffLevelOne.setSonList(new ArrayList<>());
        // The walk runs from the end so that remove(i) does not skip the following row. As a
        // result, children are added in reverse order. For example, [A(1), B(2), C(2)] becomes [A,
        // 其他人员{C, B}].
        for (int i = mStaffLevelOneList.size() -1; i > -1; i--) {
            SelectStaffLevelOne levelOne = mStaffLevelOneList.get(i);
            if ("2".equals(levelOne.getShowType())) {
                staffLevelOne.setCategoryName("其他人员");
                staffLevelOne.setShowType("1");
                staffLevelOne.setType("2");
                List<SelectStaffSonList> sonList = staffLevelOne.getSonList();
                SelectStaffSonList staffSon = new SelectStaffSonList();
                staffSon.setId(levelOne.getId());
                staffSon.setShowType("2");
                staffSon.setUserName(levelOne.getUserName());
                staffSon.setCategoryName(levelOne.getCategoryName());
                UserBean bean = new UserBean();
                bean.setId(levelOne.getUserId());
                bean.setName(levelOne.getUserName());
                staffSon.setUser(bean);
                sonList.add(staffSon);
                staffLevelOne.setSonList(sonList);
                mStaffLevelOneList.remove(i);
            }
        }

        // The synthetic group is appended last, and only when at least one row was moved into it.
        if (staffLevelOne.getSonList().size() > 0) {
            mStaffLevelOneList.add(staffLevelOne);
        }
    }
}
