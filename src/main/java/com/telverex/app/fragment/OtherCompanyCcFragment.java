/*
 * Loads related-company and second-company staff from the server and hides the current user and
 * anyone already in dataSourceList. People that ccDataSourceList already selects start checked,
 * and the lists show as expandable groups in one RecyclerView whose footer nests a second
 * RecyclerView for the second company. Lifecycle order matters: onCreate reads the arguments,
 * onViewCreated finds the list, and onActivityCreated builds both adapters and calls getData,
 * whose success handler runs setFirstCompany and then setSecondCompany. Every checkbox change is
 * written into ccDataSourceList through addStaffs and delStaffs. The head checkboxes are then
 * recomputed from that list against allIdList and the counters the two builders fill.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.activity.SelectCCActivity;
import com.telverex.app.adapter.OtherCompanyCcAdapter;
import com.telverex.app.adapter.OwnCompanyCcAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.OtherCompanyStaffLevelOne;
import com.telverex.model.OtherCompanyStaffSonList;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectOtherCompanyStaff;
import com.telverex.model.SelectStaffLevelOne;
import com.telverex.model.SelectStaffSonList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择抄送人：其他公司人员
 **/
public class OtherCompanyCcFragment extends BaseFragment {

    /**
     * Set in onAttach and used for the layout managers and for inflating the header and footer
     * views.
     */
    private Context mContext;

    private RecyclerView mRecyclerView;
    /**
     * People matched here by parId with delFlag "0" are left out of both company lists.
     */
    private ArrayList<RelatedInfo> dataSourceList = new ArrayList<>();
    /**
     * The live cc selection: handed to both adapters, edited by addStaffs and delStaffs, and read
     * back to decide which rows start checked and which state each head checkbox shows.
     */
    private ArrayList<RelatedInfo> ccDataSourceList = new ArrayList<>();

    private List<MultiItemEntity> mItemEntities = new ArrayList<>();
    /**
     * Related-company groups as received; the builders read from it and put their filtered,
     * pre-checked results in the Copy list, which is the one shown and edited.
     */
    private List<OtherCompanyStaffLevelOne> mStaffLevelOneList = new ArrayList<>();
    private List<OtherCompanyStaffLevelOne> mStaffLevelOneListCopy = new ArrayList<>();

    /**
     * Second-company entries as received; setSecondCompany derives mSecondStaffLevelOneListCopy
     * from it in the same way.
     */
    private List<SelectStaffLevelOne> mSecondStaffLevelOneList = new ArrayList<>();
    private List<SelectStaffLevelOne> mSecondStaffLevelOneListCopy = new ArrayList<>();

    private String mSelectType = "";
    //第一层级一列表适配器
    private OtherCompanyCcAdapter mAdapter;
    //第二公司人员适配器
    private OwnCompanyCcAdapter mSecondAdapter;
    //第二公司的List
    private List<MultiItemEntity> secondItemEntities = new ArrayList<>();
    /**
     * True until the first successful response is handled; only while it is true does
     * setSecondCompany attach its layout as a footer of mAdapter.
     */
    boolean setFirstRefreshUi = true;
    //关联公司人员总数
    private int num111 = 0;
    //类型为2的人数
    private int numOne2 = 0;
    //类型不为2的人数
    private int numOne1 = 0;
    /**
     * Replaced each time addLevelOneHead inflates a new header, so it refers to the header most
     * recently attached to mAdapter; null until setFirstCompany has run.
     */
    StatusCheckBox allStaffTypeLayoutCb;
    /**
     * The second company's head checkbox, replaced each time addLevelOneCompany rebuilds that
     * header.
     */
    StatusCheckBox staffTypeLayoutCb;
    //其他公司一级头
    private TextView officeNameTv;
    //私聊公司公司（显示类型为 1）
    private String mOfficeName;
    //私聊公司用户人数
    private int officeUserCounts = 0;
    //存储所有userId，用来判断数据是否全选
    private ArrayList<String> allIdList = new ArrayList<>();

    /**
     * Read by setChecked and getCbStatus; while true, show type "2" entries not of type "2" are
     * counted into type2CheckNum and the second header's id list, and setChecked1 also runs.
     */
    boolean mOtherFLag = true;
    /**
     * True when the second company shows at least one person (officeUserCounts + numOne1 > 0); the
     * second expand arrow does nothing while it is false.
     */
    private boolean mHasShowTypeOneSecond = false;
    private boolean isExpandedSecond = false;

    /**
     * True when the related-company groups hold at least one sub item; gates the first header's
     * expand arrow.
     */
    private boolean mHasShowTypeOneFirst = false;
    private boolean isExpandedFirst = false;

    /**
     * Kept so the first header's arrow can flip the second header's icon too; null until
     * addLevelOneCompany has run, hence the null checks.
     */
    private ImageView expandedIVSecond;
    private String mProjectName,mBaicInfoId,mWorkTemplateId,createType;

    /**
     * Used when no info or template id is passed; mBaicInfoId and mWorkTemplateId then stay null
     * and getData sends them as such.
     */
    public static OtherCompanyCcFragment newInstance(ArrayList<RelatedInfo> dataSourceList,
                                                     ArrayList<RelatedInfo> ccDataSourceList,
                                                     String projectName,
                                                     String selectType) {
        OtherCompanyCcFragment fragment = new OtherCompanyCcFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataSourceList", dataSourceList);
        bundle.putSerializable("ccDataSourceList", ccDataSourceList);
        bundle.putString("selectType", selectType);
        bundle.putString("projectName", projectName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static OtherCompanyCcFragment newInstance(ArrayList<RelatedInfo> dataSourceList,
                                                     ArrayList<RelatedInfo> ccDataSourceList,
                                                     String projectName,
                                                     String selectType,String baicInfoId,String workTemplateId) {
        OtherCompanyCcFragment fragment = new OtherCompanyCcFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataSourceList", dataSourceList);
        bundle.putSerializable("ccDataSourceList", ccDataSourceList);
        bundle.putString("selectType", selectType);
        bundle.putString("projectName", projectName);
        bundle.putString("mBaicInfoId", baicInfoId);
        bundle.putString("mWorkTemplateId", workTemplateId);
        fragment.setArguments(bundle);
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

        dataSourceList = new ArrayList<>();
        ccDataSourceList = new ArrayList<>();

        // Without arguments both lists stay empty and every string field keeps its default.
        if (getArguments() != null) {
            dataSourceList = (ArrayList<RelatedInfo>) getArguments().get("dataSourceList");
            ccDataSourceList = (ArrayList<RelatedInfo>) getArguments().get("ccDataSourceList");
            mSelectType = getArguments().getString("selectType");
            mProjectName = getArguments().getString("projectName");
            mBaicInfoId  = getArguments().getString("mBaicInfoId");
            mWorkTemplateId = getArguments().getString("mWorkTemplateId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_company_person, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.other_company_staff_rv);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both adapters must exist before getData, because its callback adds headers to mAdapter
        // and a footer holding mSecondAdapter.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new OtherCompanyCcAdapter(null);
        mAdapter.setFragment(this);
        mSecondAdapter = new OwnCompanyCcAdapter(null);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);

        getData();

    }

    public void getData() {
        // Posts the project id from SelectCCActivity.projectId, the current user id and the info
        // and template ids; the request is tagged with this fragment so onDestroy can cancel it.
        OkGo.<CommonResponse<SelectOtherCompanyStaff>>post(Urls.SELECT_RELEVANT_PERSON_NEW)
                .tag(this)
                .params("projectId", SelectCCActivity.projectId)
                .params("operatorId", Preferences.getUserID())
                .params("mInfoId", mBaicInfoId)
                .params("mTemplateId", mWorkTemplateId)
                .execute(new JsonDialogCallBack<CommonResponse<SelectOtherCompanyStaff>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SelectOtherCompanyStaff>> response) {
                        if (response != null) {
                            // "INVALID" opens the InvalidUtil dialog, "SUCCESS" rebuilds the
                            // lists, and any other status shows the server message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // Reset here because setFirstCompany and setSecondCompany both
                                // append to it; without the reset a reload would hold every id
                                // twice.
                                allIdList = new ArrayList<>();
                                if (response.body().data != null) {
                                    if (response.body().data.getRelatedCompanyList() != null ){
                                        mStaffLevelOneList = new ArrayList<>();
                                        mStaffLevelOneListCopy = new ArrayList<>();
                                        // If getRelatedCompanyList is null, setFirstCompany never
                                        // runs, so no header is added and officeNameTv and
                                        // allStaffTypeLayoutCb may still be null, which the checks
                                        // below allow for.
                                        mStaffLevelOneList =  response.body().data.getRelatedCompanyList();

                                        setFirstCompany();

                                    }
                                }
                                // The second company is built only when the response flags it with
                                // "1" and supplies a person list; a null list returns early and
                                // skips the header text and checkbox refresh below.
                                if (response.body().data != null && "1".equals(response.body().data.getHasRelatedSecondCompany())) {
                                    SelectOtherCompanyStaff data = response.body().data;
                                    if (data == null || data.getChargeCompanyPersonList() == null) {
                                        return;
                                    }
                                    mSecondStaffLevelOneList = new ArrayList<>();
                                    mSecondStaffLevelOneList = data.getChargeCompanyPersonList();
                                    mOfficeName = data.getOfficeName();
                                    mSecondStaffLevelOneListCopy = new ArrayList<>();

                                    setSecondCompany();
                                }
                                // From here on setSecondCompany no longer adds a footer.
                                setFirstRefreshUi = false;

                                if (officeNameTv != null) {
                                    // The figure is num111 + officeUserCounts + numOne1, e.g. 5
                                    // group members, 3 show type "1" people and 2 non-type-2
                                    // entries give "其他公司(10人)"; numOne2 is not part of it.
                                    officeNameTv.setText("其他公司(" + (num111 + officeUserCounts + numOne1) + "人)");
                                }
                                if (allStaffTypeLayoutCb != null) {
                                    refreshFirstHeadStatus();
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 第一层的数据
     */
    private void setFirstCompany() {
        // Rebuilt from the unedited mStaffLevelOneList on each call, so repeated calls such as
        // those from setAllChecked start from the server data rather than from an already filtered
        // copy.
        mStaffLevelOneListCopy.clear();
        for (OtherCompanyStaffLevelOne staffLevelOne : mStaffLevelOneList) {
            try {
                // An entry whose deepClone throws is only logged and left out, so that group is
                // not shown.
                mStaffLevelOneListCopy.add((OtherCompanyStaffLevelOne) staffLevelOne.deepClone());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        //处理数据，自己不显示
        for (OtherCompanyStaffLevelOne staffLevelOne : mStaffLevelOneListCopy) {
            if (staffLevelOne.getInvitePersonList() != null && !staffLevelOne.getInvitePersonList().isEmpty()) {
                // Removing inside the for-each does not throw here only because break ends that
                // loop at once; at most one matching entry per group is removed.
                for (OtherCompanyStaffSonList sonList : staffLevelOne.getInvitePersonList()) {
                    //自己
                    if (Preferences.getUserID().equals(sonList.getUser().getId())) {
                        staffLevelOne.getInvitePersonList().remove(sonList);
                        break;
                    }

                }
            }
        }

        //处理数据，移除在dataSourceList中的
        for (RelatedInfo info : dataSourceList) {
            // For each excluded person, the first matching entry in each group is dropped, again
            // with break right after the removal.
            for (OtherCompanyStaffLevelOne staffLevelOne : mStaffLevelOneListCopy) {
                if (staffLevelOne.getInvitePersonList() != null && !staffLevelOne.getInvitePersonList().isEmpty()) {
                    for (OtherCompanyStaffSonList sonList : staffLevelOne.getInvitePersonList()) {
                        if (info.getParId().equals(sonList.getUser().getId()) && "0".equals(info.getDelFlag())) {
                            staffLevelOne.getInvitePersonList().remove(sonList);
                            break;
                        }
                    }
                }
            }
        }
        // Runs after both removals, so numbers are contiguous within each group: a group left with
        // three people numbers them "1", "2" and "3".
        for (OtherCompanyStaffLevelOne staffLevelOne : mStaffLevelOneListCopy) {
            //重置状态
            staffLevelOne.setExpanded(false);

            if (staffLevelOne.getInvitePersonList() != null && !staffLevelOne.getInvitePersonList().isEmpty()) {
                for (int j = 0; j < staffLevelOne.getInvitePersonList().size(); j++) {
                    //序号
                    staffLevelOne.getInvitePersonList().get(j).setNum((j + 1) + "");
                    // Each shown id is recorded so refreshFirstHeadStatus counts only selected ids
                    // that are on screen.
                    allIdList.add(staffLevelOne.getInvitePersonList().get(j).getUser().getId());

                    //处理回显
                    for (RelatedInfo info : ccDataSourceList) {
                        // A person starts checked when the selection holds a matching parId with
                        // delFlag "0"; each such person adds one to the group's subCheckNum, on
                        // top of whatever value the entry already carries.
                        if (info.getParId().equals(staffLevelOne.getInvitePersonList().get(j).getUser().getId()) && "0".equals(info.getDelFlag())) {
                            staffLevelOne.setSubCheckNum(staffLevelOne.getSubCheckNum() + 1);
                            staffLevelOne.getInvitePersonList().get(j).setChecked(true);
                            break;
                        }
                    }
                }
            }
        }

        mItemEntities = new ArrayList<>();
        mItemEntities.addAll(mStaffLevelOneListCopy);

        //关联公司人员（中间列表）
        int n = 0;
        // num111 sums the getSubItems sizes over all groups; a zero total marks the first block as
        // having nothing to expand.
        for (OtherCompanyStaffLevelOne staffLevelOne : mStaffLevelOneListCopy) {
            if (staffLevelOne.getSubItems() != null) {
                n += staffLevelOne.getSubItems().size();
            }
        }
        num111 = n;
        if (n > 0) {
            mHasShowTypeOneFirst = true;
        } else {
            mHasShowTypeOneFirst = false;
        }
        // The old header is removed before addLevelOneHead adds a fresh one, so the adapter keeps
        // a single header and the i + 1 positions in the expand handler line up.
        mAdapter.removeAllHeaderView();
        addLevelOneHead();
        mAdapter.setNewData(mItemEntities);
        mAdapter.setDataSourceList(ccDataSourceList);
    }

    private void setSecondCompany() {
        // Like setFirstCompany, starts again from the unedited response list on every call.
        mSecondStaffLevelOneListCopy.clear();
        for (SelectStaffLevelOne staffLevelOne : mSecondStaffLevelOneList) {
            try {
                mSecondStaffLevelOneListCopy.add((SelectStaffLevelOne) staffLevelOne.deepClone());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        //第二公司人员布局
        View layoutView = LayoutInflater.from(mContext)
                .inflate(R.layout.second_staff_layout, (ViewGroup) mRecyclerView.getParent(), false);
        // A footer layout is inflated on every call, but it is added to mAdapter only during the
        // first build.
        if (setFirstRefreshUi) {
            mAdapter.addFooterView(layoutView);
        }

        RecyclerView recyclerView = layoutView.findViewById(R.id.second_company_staff_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        mSecondAdapter.isFirstOnly(true);
        recyclerView.setAdapter(mSecondAdapter);

        //处理数据，自己不显示
        for (SelectStaffLevelOne staffLevelOne : mSecondStaffLevelOneListCopy) {
            // Show type "1" entries carry a son list from which the current user is removed; other
            // entries are single people, and if one of them is the current user it is removed from
            // the list itself.
            if ("1".equals(staffLevelOne.getShowType())) {//私聊公司
                if (staffLevelOne.getSonList() != null && !staffLevelOne.getSonList().isEmpty()) {
                    for (SelectStaffSonList sonList : staffLevelOne.getSonList()) {
                        //自己
                        if (Preferences.getUserID().equals(sonList.getUser().getId())) {
                            staffLevelOne.getSonList().remove(sonList);
                            break;
                        }
                    }
                }
            } else {
                if (Preferences.getUserID().equals(staffLevelOne.getUser().getId())) {
                    // The break after this removal ends the scan of the whole list, so entries
                    // after the removed one are not checked for the current user.
                    mSecondStaffLevelOneListCopy.remove(staffLevelOne);
                    break;
                }
            }
        }

        //处理数据，移除在dataSourceList中的
        for (RelatedInfo info : dataSourceList) {//这个是页面上不显示的
            // An explicit iterator lets a single-person entry be removed from the list being
            // walked; son-list matches are removed directly and followed by break.
            for (Iterator<SelectStaffLevelOne> iterator = mSecondStaffLevelOneListCopy.iterator();
                 iterator.hasNext(); ) {
                SelectStaffLevelOne staffLevelOne = iterator.next();
                if ("1".equals(staffLevelOne.getShowType())) {//私聊公司
                    if (staffLevelOne.getSonList() != null && !staffLevelOne.getSonList().isEmpty()) {
                        for (SelectStaffSonList sonList : staffLevelOne.getSonList()) {
                            if (info.getParId().equals(sonList.getUser().getId()) && "0".equals(info.getDelFlag())) {
                                staffLevelOne.getSonList().remove(sonList);
                                break;
                            }
                        }
                    }
                } else {
                    if (info.getParId().equals(staffLevelOne.getUser().getId()) && "0".equals(info.getDelFlag())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        //类型为2的数量
        numOne2 = 0;
        //类型为1和3的数量
        numOne1 = 0;
        //类型为1Checked的数量
        type1CheckNum = 0;
        //类型为2Checked的数量
        type2CheckNum = 0;
        //获取人员数量（私聊公司）
        officeUserCounts = 0;
        // Every counter was zeroed just above, so this pass recounts from scratch.
        for (SelectStaffLevelOne staffLevelOne : mSecondStaffLevelOneListCopy) {
            //人员列表不展开
            staffLevelOne.setExpanded(false);
            //白色背景
            staffLevelOne.setWhiteBackground(true);
            // For show type "1", officeUserCounts grows by the son-list size and sons are numbered
            // from 1 within each company.
            if ("1".equals(staffLevelOne.getShowType())) {//私聊公司
                if (staffLevelOne.getSonList() != null && !staffLevelOne.getSonList().isEmpty()) {
                    officeUserCounts = officeUserCounts + staffLevelOne.getSonList().size();
                    for (int j = 0; j < staffLevelOne.getSonList().size(); j++) {
                        //序号
                        staffLevelOne.getSonList().get(j).setNum((j + 1) + "");
                        allIdList.add(staffLevelOne.getSonList().get(j).getUser().getId());

                        //回显
                        for (RelatedInfo info : ccDataSourceList) {
                            if (info.getParId().equals(staffLevelOne.getSonList().get(j).getUser().getId()) && "0".equals(info.getDelFlag())) {
                                staffLevelOne.setSubCheckNum(staffLevelOne.getSubCheckNum() + 1);
                                staffLevelOne.getSonList().get(j).setChecked(true);
                                break;
                            }
                        }

                    }
                }
            } else {
                //回显
                for (RelatedInfo info : ccDataSourceList) {
                    if (info.getParId().equals(staffLevelOne.getUser().getId()) && "0".equals(info.getDelFlag())) {
                        staffLevelOne.setChecked(true);
                        break;
                    }
                }
                // Type "2" people and the rest get separate running numbers: entries of types 2,
                // 1, 2, 3 in that order are numbered 1, 1, 2, 2. Non-type-2 entries are then
                // rewritten to type "3".
                if ("2".equals(staffLevelOne.getType())) {
                    //类型为2的数量
                    allIdList.add(staffLevelOne.getUser().getId());
                    numOne2++;
                    //设置序号
                    staffLevelOne.setNum(numOne2 + "");

                    // The checked flag comes from the echo match just above, so type2CheckNum and
                    // type1CheckNum count people already in the selection.
                    if (staffLevelOne.getChecked()) {
                        type2CheckNum++;
                    }
                } else {
                    //其他类型的数量
                    allIdList.add(staffLevelOne.getUser().getId());
                    numOne1++;
                    //设置序号
                    staffLevelOne.setNum(numOne1 + "");
                    //手动赋值为3
                    staffLevelOne.setType("3");

                    if (staffLevelOne.getChecked()) {
                        type1CheckNum++;
                    }
                }
            }
        }

        //移除上次添加的公司头部
        if (mSecondAdapter.getHeaderLayoutCount() == 1) {
            // The previous company header is dropped before addLevelOneCompany adds the new one,
            // keeping one header that the i + 1 offsets in the expand handler depend on.
            mSecondAdapter.removeAllHeaderView();
        }

        secondItemEntities = new ArrayList<>();
        secondItemEntities.addAll(mSecondStaffLevelOneListCopy);

        // e.g. 3 sons and 2 non-type-2 people give 5, shown in the header as "(5人)"; type "2"
        // people are not counted here.
        if (officeUserCounts + numOne1 > 0) {
            mHasShowTypeOneSecond = true;
        } else {
            mHasShowTypeOneSecond = false;
        }
        addLevelOneCompany(mOfficeName, officeUserCounts + numOne1);

        mSecondAdapter.setNewData(secondItemEntities);
        mSecondAdapter.setOtherCompanyCcFragment(this);
        mSecondAdapter.setDataSourceList(ccDataSourceList);
        mSecondAdapter.setType1Num(numOne1);
        mSecondAdapter.setType2Num(numOne2);
        mSecondAdapter.setType1CheckNum(type1CheckNum);
        mSecondAdapter.setType2CheckNum(type2CheckNum);
        mSecondAdapter.setProjectName(mProjectName);
    }

    /**
     * 第一层级头部布局（全选与展开）
     */
    private void addLevelOneHead() {
        // Inflated against the RecyclerView's parent only for layout parameters, since
        // attachToRoot is false, then added as mAdapter's header.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.level_one_company, (ViewGroup) mRecyclerView.getParent(), false);
        officeNameTv = headView.findViewById(R.id.office_name_tv);
        allStaffTypeLayoutCb = headView.findViewById(R.id.staff_type_layout_cb);

        // Plain title until getData or setAllChecked sets the text with the total count.
        officeNameTv.setText("其他公司");

        mAdapter.addHeaderView(headView);
        allStaffTypeLayoutCb.setVisibility(View.VISIBLE);
        ImageView expanded_iv = headView.findViewById(R.id.expanded_iv);
        expanded_iv.setVisibility(View.VISIBLE);

        allStaffTypeLayoutCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SELECT_ALL means all selected; a click from SELECT_ALL clears everything, and a
                // click from SELECT_NORMAL or the partial SELECT_PART selects everything.
                if (allStaffTypeLayoutCb.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                    allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                    setAllChecked(allStaffTypeLayoutCb, false);
                } else {
                    allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                    setAllChecked(allStaffTypeLayoutCb, true);
                }
            }
        });

        expanded_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the related groups have no people.
                if (mHasShowTypeOneFirst) {
                    // Collapsing closes the groups in both adapters and resets both expanded
                    // flags, so the second header's arrow is kept in step.
                    if (isExpandedFirst) {
                        //收起一二级全部
                        for (int i = 0; i < mAdapter.getItemCount(); i++) {
                            mAdapter.collapse(i);
                        }
                        for (int i = 0; i < mSecondAdapter.getItemCount(); i++) {
                            mSecondAdapter.collapse(i);
                        }
                        isExpandedFirst = false;
                        isExpandedSecond = false;

                        expanded_iv.setImageResource(R.drawable.arrow_double_down);
                        if (expandedIVSecond != null) {
                            expandedIVSecond.setImageResource(R.drawable.arrow_double_down);
                        }
                    } else {
                        //展开一二级全部
                        isExpandedFirst = true;
                        isExpandedSecond = true;

                        // Groups are expanded from last to first because expanding inserts child
                        // rows after a group, which would shift every group below it; pos is i + 1
                        // because the single header holds position 0. Only show type "1" entries
                        // have children.
                        for (int i = mSecondStaffLevelOneListCopy.size() - 1; i >= 0; i--) {
                            SelectStaffLevelOne one = mSecondStaffLevelOneListCopy.get(i);
                            if ("1".equals(one.getShowType())) {
                                int pos = i + 1;
                                mSecondAdapter.expandAll(pos, false, true);
                            }
                        }
                        // Same backwards order for the first adapter, each group at position i + 1
                        // behind its header.
                        for (int i = mStaffLevelOneList.size() - 1; i >= 0; i--) {
                            OtherCompanyStaffLevelOne one = mStaffLevelOneListCopy.get(i);
                            int pos = i + 1;
                            mAdapter.expandAll(pos, false, true);
                        }

                        expanded_iv.setImageResource(R.drawable.arrow_double_up);
                        if (expandedIVSecond != null) {
                            expandedIVSecond.setImageResource(R.drawable.arrow_double_up);
                        }
                    }
                }
            }
        });
    }

    /**
     * @param companyName 单个公司头部数据
     */
    private void addLevelOneCompany(String companyName, int companyNum) {
        // Builds the second company header with its name, count, select-all checkbox and expand
        // arrow, then calls refreshHead so both head checkboxes match the current selection.
        View headView = LayoutInflater.from(mContext)
                .inflate(R.layout.level_one_company, (ViewGroup) mRecyclerView.getParent(), false);
        mSecondAdapter.addHeaderView(headView);
        staffTypeLayoutCb = headView.findViewById(R.id.staff_type_layout_cb);
        TextView officeNameTv = headView.findViewById(R.id.office_name_tv);
        TextView officeUserCountsTv = headView.findViewById(R.id.office_user_counts_tv);
        String userCounts = "(" + companyNum + "人)";
        if (companyNum == 0) {
            userCounts = "(0人)";
        }
        officeNameTv.setText(companyName);
        officeUserCountsTv.setText(userCounts);

        expandedIVSecond = headView.findViewById(R.id.expanded_iv);
        expandedIVSecond.setVisibility(View.VISIBLE);

        staffTypeLayoutCb.setVisibility(View.VISIBLE);

        staffTypeLayoutCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the first header: from SELECT_ALL a click clears the second
                // company, from any other state it selects all of it.
                if (staffTypeLayoutCb.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                    staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                    setChecked(staffTypeLayoutCb, false);
                } else {
                    staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                    setChecked(staffTypeLayoutCb, true);
                }
            }
        });

        expandedIVSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only show type "1" companies are expanded, last to first, at pos = i + 1 past
                // the header; the first header's arrow and flag are not touched here.
                if (mHasShowTypeOneSecond) {
                    if (isExpandedSecond) {
                        //收起二级全部
                        for (int i = 0; i < mSecondAdapter.getItemCount(); i++) {
                            mSecondAdapter.collapse(i);
                        }
                        isExpandedSecond = false;
                        if (expandedIVSecond != null) {
                            expandedIVSecond.setImageResource(R.drawable.arrow_double_down);
                        }
                    } else {
                        //展开二级全部
                        isExpandedSecond = true;

                        for (int i = mSecondStaffLevelOneListCopy.size() - 1; i >= 0; i--) {
                            SelectStaffLevelOne one = mSecondStaffLevelOneListCopy.get(i);
                            if ("1".equals(one.getShowType())) {
                                int pos = i + 1;
                                mSecondAdapter.expandAll(pos, false, true);
                            }
                        }

                        if (expandedIVSecond != null) {
                            expandedIVSecond.setImageResource(R.drawable.arrow_double_up);
                        }
                    }
                }
            }
        });

        refreshHead();
    }

    //一级头部切换全选
    public void setAllChecked(StatusCheckBox cb, boolean isChecked) {
        // Checking sets each group's subCheckNum to its size and SELECT_ALL and adds each person;
        // unchecking sets 0 and SELECT_NORMAL and removes each person.
        for (int i = 0; i < mStaffLevelOneListCopy.size(); i++) {
            OtherCompanyStaffLevelOne one = mStaffLevelOneListCopy.get(i);
            if (one.getSubItems() == null) {
                continue;
            }
            List<OtherCompanyStaffSonList> list = one.getSubItems();
            if (list != null && list.size() > 0) {
                if (isChecked) {
                    one.setSubCheckNum(list.size());
                    one.setSelectStatus(StatusCheckBox.SELECT_ALL);
                } else {
                    one.setSubCheckNum(0);
                    one.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                }
                for (int j = 0; j < list.size(); j++) {
                    if (isChecked) {
                        list.get(j).setChecked(true);
                        addStaffs(list.get(j).getUser().getId(),
                                list.get(j).getUserName(),
                                list.get(j).getCompanyName());
                    } else {
                        list.get(j).setChecked(false);
                        delStaffs(list.get(j).getUser().getId());
                    }
                }
            }
        }
        mItemEntities = new ArrayList<>();
        mItemEntities.addAll(mStaffLevelOneListCopy);

        // Then applies the same choice to the second company's son lists and, through setChecked1,
        // to its show type "2" people.
        setChecked(staffTypeLayoutCb, isChecked);
        setChecked1(isChecked);

        // Cleared because the two rebuilds below append every shown id again; they also re-derive
        // all checked states from the updated ccDataSourceList and create a fresh first header.
        allIdList.clear();

        setFirstCompany();
        setSecondCompany();

        // officeNameTv now refers to the header made during the rebuild, so the count goes onto
        // the header most recently added.
        officeNameTv.setText("其他公司(" + (num111 + officeUserCounts + numOne1) + "人)");
    }

    public void setChecked1(boolean isChecked) {
        // Only show type "2" entries change here; son lists are handled in setChecked.
        for (int i = 0; i < mSecondStaffLevelOneListCopy.size(); i++) {
            SelectStaffLevelOne one = mSecondStaffLevelOneListCopy.get(i);
            if ("2".equals(one.getShowType())) {//非关联公司
                one.setChecked(isChecked);
                if (isChecked) {
                    addStaffs(one.getUser().getId(),
                            one.getUserName(),
                            one.getCompanyName());
                } else {
                    delStaffs(one.getUser().getId());
                }
            }
        }

        secondItemEntities = new ArrayList<>();
        secondItemEntities.addAll(mSecondStaffLevelOneListCopy);
    }


    /**
     * A null checkbox, such as before the second header exists, skips all work, including the
     * son-list updates.
     */
    public void setChecked(StatusCheckBox statusCheckBox, boolean isChecked) {
        if (statusCheckBox == null) {
            return;
        }
        if (isChecked) {
            statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
        } else {
            statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        }

        // type2CheckNum restarts at zero and rises by one per matching entry only when checking,
        // so unchecking leaves it at 0.
        if (mOtherFLag) {
            type2CheckNum = 0;
        }

        for (int i = 0; i < secondItemEntities.size(); i++) {
            MultiItemEntity entity = secondItemEntities.get(i);
            if (entity.getItemType() == 0) {
                SelectStaffLevelOne one = (SelectStaffLevelOne) entity;
                // Show type "2" entries whose type is not "2" only feed the counter; every other
                // entry with a non-empty son list is checked or cleared, with subCheckNum set to
                // the list size or 0.
                if ("2".equals(one.getShowType()) && !"2".equals(one.getType())) {//非关联公司
                    if (mOtherFLag && isChecked) {
                        type2CheckNum++;
                    }
                } else {
                    List<SelectStaffSonList> list = one.getSonList();
                    if (list != null && list.size() > 0) {
                        one.setChecked(isChecked);

                        if (isChecked) {
                            one.setSubCheckNum(list.size());
                        } else {
                            one.setSubCheckNum(0);
                        }
                        for (int j = 0; j < list.size(); j++) {
                            list.get(j).setChecked(isChecked);
                            if (isChecked) {
                                addStaffs(list.get(j).getUser().getId(),
                                        list.get(j).getUser().getName(),
                                        list.get(j).getCompanyName());
                            } else {
                                delStaffs(list.get(j).getUser().getId());
                            }
                        }
                    }
                }
            }
        }

        if (mOtherFLag) {
            // The recount goes to the adapter's type-1 checked count, then setChecked1 applies the
            // same choice to show type "2" people.
            mSecondAdapter.setType1CheckNum(type2CheckNum);
            setChecked1(isChecked);
        }
        mSecondAdapter.setNewData(secondItemEntities);

        // The whole selection may have changed, so the first header's tri-state is recomputed.
        refreshFirstHeadStatus();
    }

    /**
     * 尾部布局（显示项目人员名称及人数）
     */
    private void addOwnCompanyStaff(int num) {
        View footView = LayoutInflater.from(mContext).inflate(R.layout.own_company_staff, (ViewGroup) mRecyclerView.getParent(), false);
        mSecondAdapter.addFooterView(footView);
        TextView categoryName = footView.findViewById(R.id.category_name_tv);
        TextView staffNum = footView.findViewById(R.id.staff_num_tv);

        String staffNums = "(" + num + "人)";
        categoryName.setText("“" + mProjectName + "”人员");
        staffNum.setText(staffNums);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests tagged with this fragment, including the one from getData.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Only the first entry with this parId is handled: one not stored in the database is removed
     * from the list, while a stored one stays but is marked deleted with delFlag "1" and
     * unselected.
     */
    private void delStaffs(String id) {
        for (RelatedInfo info : ccDataSourceList) {
            if (info.getParId().equals(id) && !info.getIsDB()) {
                ccDataSourceList.remove(info);
                break;
            } else {
                //数据库中存的，标记为删除
                if (info.getParId().equals(id) && info.getIsDB()) {
                    info.setDelFlag("1");
                    info.setSelect(false);
                    break;
                }
            }
        }
    }

    /**
     * An existing entry with the same parId, even one marked deleted, is revived with delFlag "0"
     * and select true instead of a second entry being added.
     */
    private void addStaffs(String id, String userName, String companyName) {
        boolean has = false;
        for (RelatedInfo info : ccDataSourceList) {
            if (info.getParId().equals(id)) {
                info.setDelFlag("0");
                info.setSelect(true);
                has = true;
                break;
            }
        }

        if (!has) {//有不再添加
            // New entries use the user id as parId, userId and id, and the company name as both
            // parName and companyName; readFlag is "1" and taskEnd empty.
            RelatedInfo info = new RelatedInfo();
            info.setUserName(userName);
            info.setParId(id);
            info.setUserId(id);
            info.setParName(companyName);
            info.setCompanyName(companyName);
            info.setId(id);
            //0 是保存 1 是不保存
            info.setDelFlag("0");
            info.setReadFlag("1");
            info.setSelect(true);
            info.setTaskEnd("");
            ccDataSourceList.add(info);
        }
    }

    /**
     * Checked counts for the second company, filled by setSecondCompany and changed by setChecked
     * and refreshNum.
     */
    private int type1CheckNum = 0, type2CheckNum = 0;

    /**
     * 完事儿刷新一级头
     */
    public void refreshFirstHeadStatus() {
        // The count is per selection entry, not per person, so two entries with the same parId and
        // delFlag "0" add two.
        int userCheckedCount = 0;
        // Entries are matched on parId, and only those with delFlag "0" count.
        for (RelatedInfo info : ccDataSourceList) {
            if (allIdList.contains(info.getParId()) && "0".equals(info.getDelFlag())) {
                userCheckedCount++;
            }
        }

        // Full only when every shown id is matched and there is at least one; 9 of 9 gives
        // SELECT_ALL, 0 gives SELECT_NORMAL, 4 of 9 gives SELECT_PART. With no people at all the
        // count is 0 and the box shows SELECT_NORMAL.
        if (userCheckedCount == num111 + officeUserCounts + numOne1 + numOne2 && userCheckedCount != 0) {
            allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
        } else if (userCheckedCount == 0) {
            allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        } else {//要处理成半选状态
            allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_PART);
        }
    }

    /**
     * Sets the second header from getCbStatus and the first from refreshFirstHeadStatus; each step
     * is skipped while its checkbox has not been created.
     */
    public void refreshHead() {
        if (staffTypeLayoutCb != null) {
            staffTypeLayoutCb.setSelectStatus(getCbStatus());
        }
        if (allStaffTypeLayoutCb != null) {
            refreshFirstHeadStatus();
        }
    }

    private int getCbStatus() {
        // Collects the ids the second header covers: each son id, plus, while mOtherFLag is true,
        // the user id of show type "2" entries not of type "2".
        List<String> list = new ArrayList<>();
        for (int i = 0; i < secondItemEntities.size(); i++) {
            MultiItemEntity entity = secondItemEntities.get(i);
            if (entity.getItemType() == 0) {
                SelectStaffLevelOne one = (SelectStaffLevelOne) entity;
                if ("2".equals(one.getShowType()) && !"2".equals(one.getType())) {//非关联公司
                    if (mOtherFLag) {
                        list.add(one.getUser().getId());
                    }
                }
                List<SelectStaffSonList> sonList = one.getSonList();
                if (sonList != null && sonList.size() > 0) {
                    for (int j = 0; j < sonList.size(); j++) {
                        list.add(sonList.get(j).getUser().getId());
                    }
                }
            }
        }
        // e.g. 4 collected ids with 4 matches give SELECT_ALL, 0 matches give SELECT_NORMAL and 2
        // give SELECT_PART.
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            // Counts matches against the current cc selection, and each matching entry with
            // delFlag "0" adds one.
            for (RelatedInfo info : ccDataSourceList) {
                String id;
                if (info.getParId() != null) {
                    id = info.getParId();
                } else {
                    id = info.getParId();
                }
                if (id.equals(list.get(i)) && info.getDelFlag().equals("0")) {
                    num++;
                }
            }
        }

        // This check comes before the zero check, so an empty id list returns SELECT_ALL.
        if (num == list.size()) {
            return StatusCheckBox.SELECT_ALL;
        }
        if (num == 0) {
            return StatusCheckBox.SELECT_NORMAL;
        }
        return StatusCheckBox.SELECT_PART;
    }

    public void refreshNum(int num) {
        // Overwrites the checked counter that setChecked recounts and hands to the adapter.
        type2CheckNum = num;
    }

}
