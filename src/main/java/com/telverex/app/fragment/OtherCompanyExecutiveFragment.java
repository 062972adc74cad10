/*
 * Builds a selectable list of people from related companies for one project and keeps the caller's
 * selection list, dataSourceList, in step with taps. getData loads everything in one POST request.
 * setFirstCompany fills the main adapter with deep copies of the first-company groups.
 * setSecondCompany fills a second adapter whose RecyclerView sits in a footer of the main list.
 * Both rebuilds drop people that ccDataSourceList marks with delFlag "0", check people who already
 * have a live record in dataSourceList, and append ids to allIdList and to the counters that the
 * header counts and tri-state checkboxes read. Selecting everything first asks for a time through
 * a picker, and that time becomes each added record's taskEnd.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.OtherCompanyExecutiveAdapter;
import com.telverex.app.adapter.OwnCompanyExecutiveAdapter;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 跟进人-其他公司
 */
public class OtherCompanyExecutiveFragment extends BaseFragment {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private String mProjectName, mProjectId,mInfoId;
    /**
     * Selection records for this screen. onCreate replaces this list with the one passed in the
     * arguments, so additions and deletions made here act on that passed list.
     */
    private ArrayList<RelatedInfo> dataSourceList = new ArrayList<>();
    /**
     * Records used only to drop people from the displayed copies. An entry with delFlag "0" whose
     * parId matches a listed person's id hides that person.
     */
    private ArrayList<RelatedInfo> ccDataSourceList = new ArrayList<>();

    /**
     * Raw first-company groups from the server. setFirstCompany always rebuilds the displayed copy
     * from this list, so each rebuild starts from server state and takes its checks from
     * dataSourceList alone.
     */
    private List<OtherCompanyStaffLevelOne> mStaffLevelOneList = new ArrayList<>();
    private List<OtherCompanyStaffLevelOne> mStaffLevelOneListCopy = new ArrayList<>();

    private OtherCompanyExecutiveAdapter mAdapter;
    private OwnCompanyExecutiveAdapter mSecondAdapter;
    /**
     * Raw second-company entries and their displayed deep copies. Entries with showType "1" are
     * groups with sons; every other entry is a single person.
     */
    private List<SelectStaffLevelOne> mSecondStaffLevelOneList = new ArrayList<>();
    private List<SelectStaffLevelOne> mSecondStaffLevelOneListCopy = new ArrayList<>();
    private List<MultiItemEntity> mItemEntities;
    private List<MultiItemEntity> secondItemEntities = new ArrayList<>();
    /**
     * Stays true until the first successful response has been handled. setSecondCompany builds its
     * footer and second adapter only while this is true.
     */
    boolean setFirstRefreshUi = true;
    private StatusCheckBox staffTypeLayoutCb;
    StatusCheckBox allStaffTypeLayoutCb;
    /**
     * Number of sub items across all first-company groups. It goes into the header count and into
     * the total that means fully selected.
     */
    private int num111 = 0;
    /**
     * Counts of second-company single people whose type is not "2" (numOne1) and whose type is "2"
     * (numOne2). setSecondCompany also uses both as running numbers for those people.
     */
    private int numOne1 = 0, numOne2;
    /**
     * Checked counts for the two kinds of single person, passed to the second adapter. setChecked
     * and refreshNum can overwrite type2CheckNum.
     */
    private int type1CheckNum, type2CheckNum;
    /**
     * Total number of sons across second-company groups with showType "1".
     */
    private int officeUserCounts = 0;
    private TextView officeNameTv;
    /**
     * Ids of every person listed in either section. Both rebuilds only append to it, so
     * setAllChecked clears it before rebuilding. refreshFirstHeadStatus counts only selections
     * whose id is in this list.
     */
    private ArrayList<String> allIdList = new ArrayList<>();
    /**
     * Expanded state of each section. Expanding or collapsing from the first header also sets the
     * second section's flag and icon.
     */
    private boolean isExpandedFirst, isExpandedSecond;
    private ImageView expandedIVSecond;
    /**
     * Whether each section has anything to count. The expand buttons do nothing while the flag for
     * their section is false.
     */
    private boolean mHasShowTypeOneFirst, mHasShowTypeOneSecond;
    private String mOfficeName;

    /**
     * Packs both lists and the project values into the arguments, and onCreate reads them back.
     * The project id is the request parameter in getData.
     */
    public static OtherCompanyExecutiveFragment newInstance(ArrayList<RelatedInfo> dataSourceList,ArrayList<RelatedInfo> ccDataSourceList,String projectName, String projectId) {
        OtherCompanyExecutiveFragment fragment = new OtherCompanyExecutiveFragment();
        Bundle args = new Bundle();
       args.putSerializable("dataSourceList",dataSourceList);
        args.putSerializable("ccDataSourceList",ccDataSourceList);
        args.putString("projectName", projectName);
        args.putString("projectId", projectId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the context for inflating header and footer views and for creating layout managers.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments both lists stay empty and the project name and id stay null.
        super.onCreate(savedInstanceState);
        dataSourceList = new ArrayList<>();
        ccDataSourceList = new ArrayList<>();
        if (getArguments() != null) {
            dataSourceList = (ArrayList<RelatedInfo>) getArguments().get("dataSourceList");
            ccDataSourceList = (ArrayList<RelatedInfo>) getArguments().get("ccDataSourceList");
            mProjectName = getArguments().getString("projectName");
            mProjectId = getArguments().getString("projectId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the own-company layout. Only its RecyclerView, read in onViewCreated, is used.
        return inflater.inflate(R.layout.fragment_own_company_person, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.own_company_staff_rv);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Both adapters start with no data, and getData fills them. The second adapter made here
        // is replaced when setSecondCompany first builds the footer.
        mAdapter = new OtherCompanyExecutiveAdapter(null);
        mAdapter.setFragment(this);
        mSecondAdapter = new OwnCompanyExecutiveAdapter(null);
        //动画效果
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(manager);
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
        // Must run after the RecyclerView and the main adapter exist, because the rebuilds it
        // triggers add headers and a footer to them.
        getData();
    }

    /**
     * 获取相关人列表
     */
    public void getData() {
        // Tagged with this fragment so onDestroy can cancel it. The operator id comes from the
        // stored user preferences.
        PostRequest<CommonResponse<SelectOtherCompanyStaff>> request = OkGo.<CommonResponse<SelectOtherCompanyStaff>>post(Urls.SELECT_RELEVANT_PERSON)
                .tag(this)
                .params("projectId", mProjectId)
                .params("operatorId",Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<SelectOtherCompanyStaff>>(getActivity()) {
            @Override
            public void onSuccess(Response<CommonResponse<SelectOtherCompanyStaff>> response) {
                if (response != null) {
                    // Status "INVALID" shows a dialog, "SUCCESS" rebuilds both sections, and any
                    // other status shows the server message as a toast.
                    if ("INVALID".equals(response.body().status))
                        new InvalidUtil(getActivity()).showDialog();
                    else if ("SUCCESS".equals(response.body().status)) {
                        //非第二公司
                        if (response.body().data != null && response.body().data.getRelatedCompanyList() != null) {
                            // The copy list is filled by setFirstCompany from the raw list
                            // assigned next.
                            mStaffLevelOneList = new ArrayList<>();
                            mStaffLevelOneListCopy = new ArrayList<>();
                            mStaffLevelOneList = response.body().data.getRelatedCompanyList();
                            setFirstCompany();
                        }
                        //第二公司
                        if (response.body().data != null && "1".equals(response.body().data.getHasRelatedSecondCompany())){
                            // Runs only when hasRelatedSecondCompany is "1". It comes after the
                            // first company so the header text below can combine counts from both
                            // sections.
                            SelectOtherCompanyStaff mSecondCompanyStaff = response.body().data;
                            // Without a person list the second company is skipped.
                            if (mSecondCompanyStaff != null && mSecondCompanyStaff.getChargeCompanyPersonList() != null) {
                                mSecondStaffLevelOneList = new ArrayList<>();
                                mSecondStaffLevelOneList = mSecondCompanyStaff.getChargeCompanyPersonList();
                                mOfficeName = mSecondCompanyStaff.getOfficeName();
                                mSecondStaffLevelOneListCopy = new ArrayList<>();
                                setSecondCompany();
                            }
                        }

                        // From now on setSecondCompany reuses the footer instead of adding
                        // another.
                        setFirstRefreshUi = false;
                        if (officeNameTv != null) {
                            // Example: 3 first-company people, 2 office sons and 1 single person
                            // whose type is not "2" give 6. Single people of type "2" are left out
                            // of this count.
                            officeNameTv.setText("其他公司(" + (num111 + officeUserCounts + numOne1) + "人)");
                        }
                        // The header checkbox is created only in addLevelOneHead, which runs only
                        // when the first-company list was present.
                        if (allStaffTypeLayoutCb != null) {
                            refreshFirstHeadStatus();
                        }
                        // The picker is rebuilt here so that selectTime can find it. The headers
                        // whose taps open it are created earlier in this same callback.
                        initTimePicker();

                    } else {
                        setToastText(response.body().message);
                    }

                }
            }

        });
    }

    /**
     * 第一公司展示
     */
    private void setFirstCompany(){
        // Each group is deep-cloned so the changes below leave mStaffLevelOneList untouched. A
        // group whose clone throws is logged and left out.
        mStaffLevelOneListCopy.clear();
        for (OtherCompanyStaffLevelOne one : mStaffLevelOneList) {
            try {
                mStaffLevelOneListCopy.add((OtherCompanyStaffLevelOne) one.deepClone());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        //移除已被剔除的
        for (RelatedInfo relatedInfo : ccDataSourceList) {
            for (OtherCompanyStaffLevelOne one : mStaffLevelOneListCopy) {
                if (one.getInvitePersonList() != null && !one.getInvitePersonList().isEmpty()) {
                    for (OtherCompanyStaffSonList list : one.getInvitePersonList()) {
                        // For each matching cc record, at most one person is removed per group.
                        // The break stops the for-each right after the removal, so iteration never
                        // continues over the list it just changed.
                        if (relatedInfo.getParId().equals(list.getUser().getId()) && "0".equals(relatedInfo.getDelFlag())) {
                            one.getInvitePersonList().remove(list);
                            break;
                        }
                    }
                }
            }
        }

        for (OtherCompanyStaffLevelOne one : mStaffLevelOneListCopy) {
            one.setExpanded(false);
            if (one.getInvitePersonList() != null && !one.getInvitePersonList().isEmpty()) {
                for (int i = 0; i < one.getInvitePersonList().size(); i++) {
                    // People are numbered from 1 within each group, as strings.
                    one.getInvitePersonList().get(i).setNum((i + 1) + "");
                    allIdList.add(one.getInvitePersonList().get(i).getUser().getId());
                    for (RelatedInfo relatedInfo : dataSourceList) {//已选中
                        if (relatedInfo.getParId().equals(one.getInvitePersonList().get(i).getUser().getId()) && "0".equals(relatedInfo.getDelFlag())) {
                            // subCheckNum grows from whatever value the clone carries. taskEnd is
                            // copied from the matching live record so the row shows it.
                            one.setSubCheckNum(one.getSubCheckNum() + 1);
                            one.getInvitePersonList().get(i).setChecked(true);
                            one.getInvitePersonList().get(i).setTaskEnd(relatedInfo.getTaskEnd());
                            break;
                        }
                    }
                }
            }
        }

        // Only top-level groups go into the adapter data; their sub items appear when a group is
        // expanded.
        mItemEntities = new ArrayList<>();
        mItemEntities.addAll(mStaffLevelOneListCopy);
        num111 = 0;
        // Example: groups with 2 and 3 sub items give num111 = 5. A group whose getSubItems is
        // null adds nothing.
        for (OtherCompanyStaffLevelOne one : mStaffLevelOneListCopy) {
            if (one.getSubItems() != null)
                num111 += one.getSubItems().size();
        }
        // The header is dropped and then inflated again on every rebuild, so officeNameTv and
        // allStaffTypeLayoutCb always point at the newest header.
        mAdapter.removeAllHeaderView();
        if (num111 > 0) {
            mHasShowTypeOneFirst = true;
        } else
            mHasShowTypeOneFirst = false;
        addLevelOneHead();
        mAdapter.setNewData(mItemEntities);
        // The adapter receives the same selection list this fragment edits.
        mAdapter.setDataSourceList(dataSourceList);
    }

    /**
     * 第二公司展示
     */
    private void setSecondCompany(){
        // Deep copies as in setFirstCompany; a clone failure only logs and skips that entry.
        mSecondStaffLevelOneListCopy.clear();
        for (SelectStaffLevelOne one : mSecondStaffLevelOneList) {
            try {
                mSecondStaffLevelOneListCopy.add((SelectStaffLevelOne) one.deepClone());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The footer and its adapter are built only on the first build; later rebuilds reuse
        // them.
        if (setFirstRefreshUi) {
            // The footer is inflated into the main list's parent without being attached. Its inner
            // RecyclerView shows the second company below the first.
            View mFooter = LayoutInflater.from(mContext).inflate(R.layout.second_staff_layout, (ViewGroup) mRecyclerView.getParent(), false);
            mAdapter.addFooterView(mFooter);

            RecyclerView mSecondRecyclerView = mFooter.findViewById(R.id.second_company_staff_rv);


            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            // Replaces the adapter created in onActivityCreated.
            mSecondAdapter = new OwnCompanyExecutiveAdapter(null);
            //动画效果
            mSecondRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mSecondRecyclerView.setLayoutManager(manager);
            mSecondAdapter.isFirstOnly(true);
            mSecondRecyclerView.setAdapter(mSecondAdapter);
        }

        //移除已被删掉的
        for(RelatedInfo relatedInfo : ccDataSourceList) {
            // For showType "1" groups, one matching son is removed from each group. A matching
            // single person is removed through the iterator, and the break then ends the scan for
            // that cc record.
            for (Iterator<SelectStaffLevelOne> it = mSecondStaffLevelOneListCopy.iterator(); it.hasNext(); ) {
                SelectStaffLevelOne one = it.next();
                if ("1".equals(one.getShowType())) {
                    if (one.getSonList() != null && !one.getSonList().isEmpty()) {
                        for (SelectStaffSonList sonItem : one.getSonList()) {
                            if (relatedInfo.getParId().equals(sonItem.getUser().getId()) && "0".equals(relatedInfo.getDelFlag())) {
                                one.getSonList().remove(sonItem);
                                break;
                            }
                        }
                    }
                } else {
                    if (relatedInfo.getParId().equals(one.getUser().getId()) && "0".equals(relatedInfo.getDelFlag())) {
                        it.remove();
                        break;
                    }
                }
            }
        }

        // Every counter is reset because each rebuild recounts from the fresh copies.
        numOne2 = 0;
        numOne1 = 0;
        type1CheckNum = 0;
        type2CheckNum = 0;
        officeUserCounts = 0;
        for (SelectStaffLevelOne one : mSecondStaffLevelOneListCopy) {
            one.setExpanded(false);
            one.setWhiteBackground(true);
            if ("1".equals(one.getShowType())) {
                if (one.getSonList() != null && !one.getSonList().isEmpty()) {
                    // Sons are numbered from 1 inside their group and checked as in the first
                    // company.
                    officeUserCounts = officeUserCounts + one.getSonList().size();
                    for (int i = 0; i < one.getSonList().size(); i++) {
                        one.getSonList().get(i).setNum((i + 1) + "");
                        allIdList.add(one.getSonList().get(i).getUser().getId());
                        for (RelatedInfo relatedInfo : dataSourceList) {
                            if (relatedInfo.getParId().equals(one.getSonList().get(i).getUser().getId()) && "0".equals(relatedInfo.getDelFlag())) {
                                one.setSubCheckNum(one.getSubCheckNum() + 1);
                                one.getSonList().get(i).setChecked(true);
                                one.getSonList().get(i).setTaskEnd(relatedInfo.getTaskEnd());
                                break;
                            }
                        }
                    }
                }
            } else {
                for (RelatedInfo relatedInfo : dataSourceList) {
                    if (relatedInfo.getParId().equals(one.getUser().getId()) && "0".equals(relatedInfo.getDelFlag())) {
                        one.setChecked(true);
                        one.setTaskEnd(relatedInfo.getTaskEnd());
                        break;
                    }
                }
                // Single people are numbered in two separate sequences. Example: singles of type
                // "2", "1", "2" get numbers 1, 1 and 2. Any type other than "2" is rewritten to
                // "3" after counting.
                if ("2".equals(one.getType())) {
                    allIdList.add(one.getUser().getId());
                    numOne2++;
                    one.setNum(numOne2 + "");
                    if (one.getChecked()) {
                        type2CheckNum++;
                    }
                } else {
                    allIdList.add(one.getUser().getId());
                    numOne1++;
                    one.setNum(numOne1 + "");
                    one.setType("3");
                    if (one.getChecked()) {
                        type1CheckNum++;
                    }
                }
            }
        }
        // Removes the previous company header only when exactly one is present, so the call below
        // leaves a single fresh header.
        if (mSecondAdapter.getHeaderLayoutCount() == 1) {
            mSecondAdapter.removeAllHeaderView();
        }
        secondItemEntities = new ArrayList<>();
        secondItemEntities.addAll(mSecondStaffLevelOneListCopy);

        // Single people with type "2" do not count toward enabling the expand button.
        if (officeUserCounts + numOne1 > 0) {
            mHasShowTypeOneSecond = true;
        } else
            mHasShowTypeOneSecond = false;

        addLevelOneCompany(mOfficeName, officeUserCounts + numOne1);

        mSecondAdapter.setNewData(secondItemEntities);
        // Passes this fragment, the shared selection list and the counts computed above to the
        // second adapter.
        mSecondAdapter.setOtherCompanyParticipantFragment(this);
        mSecondAdapter.setDataSourceList(dataSourceList);
        mSecondAdapter.setType1Num(numOne1);
        mSecondAdapter.setType2Num(numOne2);
        mSecondAdapter.setType1CheckNum(type1CheckNum);
        mSecondAdapter.setType2CheckNum(type2CheckNum);

        mSecondAdapter.setProjectName(mProjectName);
    }


    /**
     * 插入人员类型一级标签
     */
    private void addLevelOneHead() {
        // The first header's title starts without a count; getData and setAllChecked add the
        // combined count afterwards.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.level_one_company, (ViewGroup) mRecyclerView.getParent(), false);
        officeNameTv = headView.findViewById(R.id.office_name_tv);
        allStaffTypeLayoutCb = headView.findViewById(R.id.staff_type_layout_cb);
        final ImageView expanded_iv = headView.findViewById(R.id.expanded_iv);
        expanded_iv.setVisibility(View.VISIBLE);
        officeNameTv.setText("其他公司");

        mAdapter.removeAllHeaderView();
        // removeAllHeaderView also runs in setFirstCompany just before this call, so the list
        // keeps exactly one header.
        mAdapter.addHeaderView(headView);

        allStaffTypeLayoutCb.setVisibility(View.VISIBLE);

        allStaffTypeLayoutCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SELECT_ALL means fully selected, so a tap clears everything with no time. Any
                // other status opens the picker, and the selection happens in onTimeSelect.
                // isSelectAll tells the picker which header asked.
                if (allStaffTypeLayoutCb.getSelectStatus()==StatusCheckBox.SELECT_ALL) {
                    allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                    setAllChecked(allStaffTypeLayoutCb,false,"");
                } else {
                    isSelectAll = true;
                    selectTime(allStaffTypeLayoutCb);
                }
            }
        });

        expanded_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHasShowTypeOneFirst) {
                    if (isExpandedFirst) {//需要收缩
                        // Collapse calls every adapter position in both lists, so whatever is
                        // expanded folds up.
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

                    } else {//要展开
                        isExpandedFirst = true;
                        isExpandedSecond = true;
                        // Expansion runs from the last entry to the first so that opening one
                        // group does not shift the positions of groups still waiting. The +1 skips
                        // the single header view, and only showType "1" entries have sons to open.
                        for (int i = mSecondStaffLevelOneListCopy.size() - 1; i >= 0; i--) {
                            if ("1".equals(mSecondStaffLevelOneListCopy.get(i).getShowType())) {
                                mSecondAdapter.expandAll(i + 1, false, true);
                            }
                        }

                        // All first-company groups are opened, again from last to first with the
                        // +1 header offset.
                        for (int i = mStaffLevelOneList.size() - 1; i >= 0; i--) {
                            OtherCompanyStaffLevelOne one = mStaffLevelOneListCopy.get(i);
                            mAdapter.expandAll(i + 1, false, true);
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
     * With no listed people the picker never opens, so nothing can be selected. Otherwise it opens
     * at the current time, and onTimeSelect decides which header asked by reading isSelectAll.
     */
    private void selectTime(View v){
        if (allIdList.size()==0){
            return;
        }
        Calendar selectedDate = Calendar.getInstance();

        mTimePickerView.setDate(selectedDate);
        mTimePickerView.show(v);
    }

    /**
     * 插入二级公司标签
     *
     * @param name 名称
     */
    private void addLevelOneCompany(final String name, int userCounts) {
        // Adds the second company's header, showing the name and a count such as "(4人)" for 4. It
        // keeps the checkbox and expand icon in fields for later updates.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.level_one_company, (ViewGroup) mRecyclerView.getParent(), false);
        mSecondAdapter.addHeaderView(headView);
        staffTypeLayoutCb = headView.findViewById(R.id.staff_type_layout_cb);
        TextView officeNameTv = headView.findViewById(R.id.office_name_tv);
        TextView officeUserCountsTv = headView.findViewById(R.id.office_user_counts_tv);

        String userCountsStr = "";
        if (userCounts == 0) {
            userCountsStr = "(" + 0 + "人)";
        } else {
            userCountsStr = "(" + userCounts + "人)";
        }
        officeNameTv.setText(name);
        officeUserCountsTv.setText(userCountsStr);
        expandedIVSecond = headView.findViewById(R.id.expanded_iv);
        expandedIVSecond.setVisibility(View.VISIBLE);
        staffTypeLayoutCb.setVisibility(View.VISIBLE);

        staffTypeLayoutCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the first header: SELECT_ALL clears the second section without a
                // time. Any other status opens the picker with isSelectAll false, so only this
                // section is selected.
                if (staffTypeLayoutCb.getSelectStatus()==StatusCheckBox.SELECT_ALL) {
                    staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                    setChecked(staffTypeLayoutCb,false,"");
                } else {
                    isSelectAll = false;
                    selectTime(staffTypeLayoutCb);
                }
            }
        });

        expandedIVSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This affects only the second list. It uses the same reverse order and +1 header
                // offset as the first header's expand.
                if (mHasShowTypeOneSecond) {
                    if (isExpandedSecond) {//需要收缩
                        for (int i = 0; i < mSecondAdapter.getItemCount(); i++) {
                            mSecondAdapter.collapse(i);
                        }
                        isExpandedSecond = false;
                        if (expandedIVSecond != null) {
                            expandedIVSecond.setImageResource(R.drawable.arrow_double_down);
                        }
                    } else {//要展开
                        isExpandedSecond = true;
                        for (int i = mSecondStaffLevelOneListCopy.size() - 1; i >= 0; i--) {
                            if ("1".equals(mSecondStaffLevelOneListCopy.get(i).getShowType())) {
                                mSecondAdapter.expandAll(i + 1, false, true);
                            }
                        }
                        if (expandedIVSecond != null) {
                            expandedIVSecond.setImageResource(R.drawable.arrow_double_up);
                        }
                    }
                }
            }
        });
        // Brings both header checkboxes in line with dataSourceList now that the new header
        // exists.
        refreshHead();
    }


    /**
     * Set by a header tap just before the picker opens and read in onTimeSelect.
     */
    private boolean isSelectAll;
    /**
     * The first loop matters for its addStaffs and delStaffs calls on dataSourceList.
     * setFirstCompany then rebuilds the copies from the raw server list and derives each checkbox
     * again from dataSourceList. The second company is handled by setChecked for groups and
     * setChecked1 for single people before both sections are rebuilt.
     */
    public void setAllChecked(StatusCheckBox allStaffTypeLayoutCb, boolean checked, String taskEnd) {
        for (OtherCompanyStaffLevelOne one :mStaffLevelOneListCopy) {
            if (one.getSubItems() == null)
                continue;
            List<OtherCompanyStaffSonList> subItems = one.getSubItems();
            if (subItems != null && subItems.size() > 0) {
                if (checked){
                    one.setSubCheckNum(subItems.size());
                    one.setSelectStatus(StatusCheckBox.SELECT_ALL);
                }else {
                    one.setSubCheckNum(0);
                    one.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                }
                for (int i = 0; i < subItems.size(); i++) {
                    if (checked) {
                        subItems.get(i).setChecked(true);
                        addStaffs(subItems.get(i).getUser().getId(),subItems.get(i).getUserName(),subItems.get(i).getCompanyName(),taskEnd);
                    }
                    else {
                        subItems.get(i).setChecked(false);
                        delStaffs(subItems.get(i).getUser().getId());
                    }
                }
            }
        }

        mItemEntities = new ArrayList<>();
        mItemEntities.addAll(mStaffLevelOneListCopy);

        setChecked(staffTypeLayoutCb, checked,taskEnd);
        setChecked1(checked,taskEnd);
        // Cleared because both rebuilds only append ids.
        allIdList.clear();
        setFirstCompany();
        setSecondCompany();
        // Needed because addLevelOneHead has just reset the title without a count.
        officeNameTv.setText("其他公司(" + (num111+officeUserCounts+numOne1) + "人)");
    }

    public void setChecked1(boolean checked,String taskEnd) {
        // Only entries with showType "2" are handled. Each one is checked or cleared, and its
        // record is added with taskEnd or marked deleted.
        for (SelectStaffLevelOne one : mSecondStaffLevelOneListCopy) {
            if ("2".equals(one.getShowType())){
                one.setChecked(checked);
                if (checked){
                    one.setTaskEnd(taskEnd);
                    addStaffs(one.getUser().getId(),one.getUserName(),one.getCompanyName(),taskEnd);
                }
                else {
                    one.setTaskEnd("");
                    delStaffs(one.getUser().getId());
                }
            }
        }
        secondItemEntities = new ArrayList<>();
        secondItemEntities.addAll(mSecondStaffLevelOneListCopy);
    }


    public void setChecked(StatusCheckBox allStaffTypeLayoutCb, boolean checked,String taskEnd) {

        // The second-company header exists only after setSecondCompany ran, so without it nothing
        // changes.
        if (allStaffTypeLayoutCb == null)
            return;

        if (checked) {
            allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
        } else {
            allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        }
        // While mOtherFLag is set, type2CheckNum is recounted: entries with showType "2" and a
        // type other than "2" each add one when checking and none when clearing. The result goes
        // to the adapter's type-one count.
        if (mOtherFLag) type2CheckNum = 0;
        for (MultiItemEntity entity : secondItemEntities) {
            if (entity.getItemType() == 0) {
                SelectStaffLevelOne staffLevelOne = (SelectStaffLevelOne) entity;

                if ("2".equals(staffLevelOne.getShowType())&&!"2".equals(staffLevelOne.getType())) {
                    if (mOtherFLag) if (checked) type2CheckNum += 1;
                    continue;
                }
                if (staffLevelOne.getSonList() == null || staffLevelOne.getSonList().size() <= 0)
                    continue;
                // Groups with sons are fully checked or cleared. Each son's record is added under
                // the user's own name with taskEnd, or marked deleted, and the group's subCheckNum
                // becomes the son count or 0.
                staffLevelOne.setChecked(checked);
                if (checked) {
                    staffLevelOne.setSubCheckNum(staffLevelOne.getSonList().size());
                } else
                    staffLevelOne.setSubCheckNum(0);
                for (SelectStaffSonList user : staffLevelOne.getSonList()) {
                    user.setChecked(checked);
                    if (checked){
                        user.setTaskEnd(taskEnd);
                        addStaffs(user.getUser().getId(),user.getUser().getName(),user.getCompanyName(),taskEnd);
                    }
                    else {
                        user.setTaskEnd("");
                        delStaffs(user.getUser().getId());
                    }
                }
            }
        }

        // mOtherFLag is initialised true and never changed in this class, so single people are
        // always included here as well.
        if (mOtherFLag) {
            mSecondAdapter.setType1CheckNum(type2CheckNum);
            setChecked1(checked,taskEnd);
        }
        mSecondAdapter.setNewData(secondItemEntities);

        // Updates the first header, since this section's change also changes the overall total.
        refreshFirstHeadStatus();
    }



    /**
     * Adds a footer to the second list showing the project name in quotes and the given count.
     */
    private void addOwnCompanyStaff(int userCounts) {
        View mFooter = LayoutInflater.from(mContext).inflate(R.layout.own_company_staff, (ViewGroup) mRecyclerView.getParent(), false);
        mSecondAdapter.addFooterView(mFooter);
        TextView categoryNameTv = mFooter.findViewById(R.id.category_name_tv);
        TextView staffNumTv = mFooter.findViewById(R.id.staff_num_tv);

        String userCountsStr = "(" + userCounts + "人)";

        categoryNameTv.setText("“" + mProjectName + "”人员");
        staffNumTv.setText(userCountsStr);
    }

    /**
     * Cancels the request tagged in getData so its callback cannot run on a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);

    }


    /**
     * Acts on the first record with this parId only. A record that is not from the database is
     * removed outright, while one from the database is kept with delFlag "1" and select false. The
     * break also keeps the for-each from continuing over a changed list.
     */
    private void delStaffs(String id) {

        for (RelatedInfo st:dataSourceList) {
            if(st.getParId().equals(id)&&!st.getIsDB()) {
                dataSourceList.remove(st);
                break;
            }
            else if(st.getParId().equals(id)&&st.getIsDB()) {
                st.setDelFlag("1");
                st.setSelect(false);
                break;
            }
        }
    }

    /**
     * An existing record with this parId is revived with delFlag "0" and the new taskEnd, whatever
     * its earlier state. Otherwise a new selected record is added that uses the id for parId,
     * userId and id and the company name for parName and companyName.
     */
    private void addStaffs(String id,String name,String companyName,String taskEnd) {
        boolean haveUser = false;
        for (RelatedInfo st:dataSourceList) {
            if(st.getParId().equals(id)) {
                haveUser=true;
                st.setDelFlag("0");
                st.setTaskEnd(taskEnd);
                break;
            }
        }

        if (!haveUser){
            RelatedInfo user = new RelatedInfo();
            user.setUserName(name);
            user.setParId(id);
            user.setUserId(id);
            user.setParName(companyName);
            user.setCompanyName(companyName);
            user.setId(id);
            user.setDelFlag("0");
            user.setReadFlag("1");
            user.setTaskEnd(taskEnd);
            user.setSelect(true);
            dataSourceList.add(user);
        }
    }



    /**
     * Sets the tri-state for the whole "other companies" header: SELECT_ALL when the count of
     * matching dataSourceList entries equals the listed total, SELECT_NORMAL when it is none, and
     * SELECT_PART otherwise.
     */
    public void refreshFirstHeadStatus(){
        // Example: num111 5, officeUserCounts 2 and numOne1 1 give a total of 8. Eight matching
        // records give SELECT_ALL, 3 give SELECT_PART and none give SELECT_NORMAL.
        int num=0;
        for (RelatedInfo relatedInfo :dataSourceList) {
            if (allIdList.contains(relatedInfo.getParId()) && "0".equals(relatedInfo.getDelFlag())){
                num++;
            }
        }
        if (num==num111+officeUserCounts+numOne1&&num!=0){
            allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
        }else if (num==0){
            allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        }else {
            allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_PART);        }
    }


    /**
     * Either checkbox may still be null, depending on which sections have been built.
     */
    public void refreshHead(){
        if (staffTypeLayoutCb!=null)
            staffTypeLayoutCb.setSelectStatus(getCbStatus());
        if (allStaffTypeLayoutCb!=null){
            refreshFirstHeadStatus();
        }
    }

    /**
     * Collects the ids of group sons and, while mOtherFLag is set, single people not of type "2".
     * It then counts the dataSourceList entries for them that have delFlag "0". With no ids, the
     * total and the size are both 0, so this returns SELECT_ALL.
     */
    private int getCbStatus(){//determine secondItemEntities status
        List<String> ids = new ArrayList<>();
        for (MultiItemEntity entity : secondItemEntities) {
            if (entity.getItemType() == 0) {
                SelectStaffLevelOne staffLevelOne = (SelectStaffLevelOne) entity;

                if ("2".equals(staffLevelOne.getShowType())&&!"2".equals(staffLevelOne.getType())) {
                    if (mOtherFLag) ids.add(staffLevelOne.getUser().getId());
                    continue;
                }
                if (staffLevelOne.getSonList() == null || staffLevelOne.getSonList().size() <= 0)
                    continue;
                for (int i = 0; i <staffLevelOne.getSonList().size(); i++) {
                    ids.add(staffLevelOne.getSonList().get(i).getUser().getId());
                }
            }
        }
        int total = 0;
        for (int i = 0;i < ids.size();i++){
            for (RelatedInfo item:dataSourceList) {
                // Both branches return getParId, so a record with no parId fails on the equals
                // call below.
                String id = item.getParId()!=null?item.getParId():item.getParId();
                if (id.equals(ids.get(i)) && item.getDelFlag().equals("0"))
                    total += 1;
            }
        }

        // Example: with 4 ids, 4 matching records give SELECT_ALL, 2 give SELECT_PART and 0 give
        // SELECT_NORMAL.
        if (total == ids.size()) {
            return StatusCheckBox.SELECT_ALL;
        } else if (total == 0) {
            return StatusCheckBox.SELECT_NORMAL;
        } else
            return StatusCheckBox.SELECT_PART;
    }

    /**
     * Created in initTimePicker after each successful load and shown by selectTime.
     */
    TimePickerView mTimePickerView;

    private void initTimePicker() {
        //时间选择器
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so the range runs from the first day of the first month
        // of the lower year to the last day of the twelfth month of the upper year.
        endDate.set(2000, 0, 1);
        Calendar endDate2 = Calendar.getInstance();
        endDate2.set(2100, 11, 31);

        // The picked time is formatted and becomes taskEnd for every person added. isSelectAll
        // chooses between selecting everything and selecting only the second company.
        mTimePickerView = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (isSelectAll) {
                    allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                    setAllChecked(allStaffTypeLayoutCb, true, getTime(date));
                } else {
                    staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                    setChecked(staffTypeLayoutCb, true, getTime(date));
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(startDate)
                .setRangDate(endDate, endDate2)
                .setDecorView(null)
                .build();
    }

    /**
     * Formats to minute precision in the default locale and time zone, matching the picker, which
     * hides seconds.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return format.format(date);
    }

    /**
     * Gates whether second-company single people are counted in setChecked and getCbStatus.
     */
    boolean mOtherFLag = true;

    /**
     * Overwrites the count from outside. While mOtherFLag is set, the next setChecked recounts it
     * from scratch.
     */
    public void refreshNum(int type2CheckNum){
        this.type2CheckNum = type2CheckNum;
    }
}
