/*
 * Shows the staff of related companies that can be picked as participants, in one RecyclerView:
 * first-company rows on top and, when the server reports a second company, a nested list inside a
 * footer. Selection lives in dataSourceList, the RelatedInfo entries passed in through the
 * arguments, where delFlag "0" means selected. People on ccDataSourceList are dropped from both
 * lists. Control runs newInstance, onCreate, onViewCreated, onActivityCreated and then getData.
 * Each successful load or select-all deep-clones the server lists, numbers the rows and checks
 * them from dataSourceList, then recounts the totals behind the two tri-state header checkboxes.
 * Toggles write through addStaffs and delStaffs before the lists or headers are refreshed.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.telverex.app.activity.SelectPartakerActivity;
import com.telverex.app.adapter.OtherCompanyParticipantAdapter;
import com.telverex.app.adapter.OwnCompanyParticipantAdapter;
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

import io.reactivex.rxjava3.core.Observable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OtherCompanyParticipantFragment extends BaseFragment {

    private Context mContext ;
    private RecyclerView mRecyclerView ;
    private OtherCompanyParticipantAdapter mAdapter ;
    private String createType ;
    /**
     * Selected participants; an entry counts as selected only while its delFlag is "0". It is
     * handed to both adapters through setDataSourceList, and addStaffs and delStaffs edit it in
     * place.
     */
    private ArrayList<RelatedInfo> dataSourceList = new ArrayList<>() ;
    /**
     * People already on the cc list; each entry with delFlag "0" is removed by user id from both
     * company copies before they are shown.
     */
    private ArrayList<RelatedInfo> ccDataSourceList = new ArrayList<>() ;
    /**
     * Stores every value in a Bundle on the fragment passed in and returns that same fragment, so
     * the arguments are in place before onCreate reads them. Both lists go in as Serializable;
     * getData later sends moldId, infoId, relatedProjectId, contractId, fromFlag and
     * parentFolderId to the server.
     */
    public static OtherCompanyParticipantFragment newInstance(OtherCompanyParticipantFragment fragment , String moldId , ArrayList<RelatedInfo> dataSourceList ,
                                                              ArrayList<RelatedInfo> ccDataSourceList , String projectName , String createType ,
                                                              String infoId , String relatedProjectId , String contractId , String fromFlag ,
                                                              String parentFolderId){
        Bundle bundle = new Bundle() ;
        bundle.putSerializable("dataSourceList" , dataSourceList) ;
        bundle.putSerializable("ccDataSourceList" , ccDataSourceList) ;
        bundle.putString("createType" , createType) ;
        bundle.putString("moldId" , moldId) ;
        bundle.putString("projectName" , projectName) ;
        bundle.putString("infoId" , infoId) ;
        bundle.putString("relatedProjectId" , relatedProjectId) ;
        bundle.putString("contractId" , contractId) ;
        bundle.putString("fromFlag" , fromFlag) ;
        bundle.putString("parentFolderId" , parentFolderId) ;
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Same as the other overload plus the mInfoId and mWorkTemplateId keys; with the shorter
     * overload those two keys are absent and onCreate reads them as null.
     */
    public static OtherCompanyParticipantFragment newInstance(OtherCompanyParticipantFragment fragment , String moldId , ArrayList<RelatedInfo> dataSourceList ,
                                                              ArrayList<RelatedInfo> ccDataSourceList , String projectName , String createType ,
                                                              String infoId , String relatedProjectId , String contractId , String fromFlag ,
                                                              String parentFolderId, String mInfoId, String mWorkTemplateId){
        Bundle bundle = new Bundle() ;
        bundle.putSerializable("dataSourceList" , dataSourceList) ;
        bundle.putSerializable("ccDataSourceList" , ccDataSourceList) ;
        bundle.putString("createType" , createType) ;
        bundle.putString("moldId" , moldId) ;
        bundle.putString("projectName" , projectName) ;
        bundle.putString("infoId" , infoId) ;
        bundle.putString("relatedProjectId" , relatedProjectId) ;
        bundle.putString("contractId" , contractId) ;
        bundle.putString("fromFlag" , fromFlag) ;
        bundle.putString("parentFolderId" , parentFolderId) ;
        bundle.putString("mInfoId", mInfoId);
        bundle.putString("mWorkTemplateId", mWorkTemplateId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSourceList = new ArrayList<>() ;
        ccDataSourceList = new ArrayList<>() ;
        dataSourceList = (ArrayList<RelatedInfo>) getArguments().get("dataSourceList") ;
        ccDataSourceList = (ArrayList<RelatedInfo>) getArguments().get("ccDataSourceList") ;
        createType = getArguments().getString("createType") ;
        mMoldId = getArguments().getString("moldId") ;
        mProjectName = getArguments().getString("projectName") ;
        mInfoId = getArguments().getString("infoId" , "") ;
        mRelatedProjectId = getArguments().getString("relatedProjectId" , "") ;
        mContractId = getArguments().getString("contractId" , "") ;
        mfromFlag = getArguments().getString("fromFlag" , "") ;
        mParentFolderId = getArguments().getString("parentFolderId" , "") ;
        mBaicInfoId = getArguments().getString("mInfoId");
        mWorkTemplateId = getArguments().getString("mWorkTemplateId");
        // fromFlag is kept only when it is empty, "11" or "12"; any other value, e.g. "5", is
        // cleared to "" before getData sends it.
        if(!TextUtils.isEmpty(mfromFlag) &&
                (!"11".equals(mfromFlag))
                &&(!"12".equals(mfromFlag))){
            mfromFlag = "" ;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_company_person, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only looks up the list here; the adapters are attached in onActivityCreated.
        mRecyclerView = view.findViewById(R.id.other_company_staff_rv);

    }

    /**
     * Tri-state boxes in the two company headers. Each rebuild inflates a new header and reassigns
     * these, so they point at the most recently built header. They stay null until their header is
     * first built, which is why callers check them before refreshing.
     */
    StatusCheckBox allStaffTypeLayoutCb ;
    StatusCheckBox staffTypeLayoutCb ;
    /**
     * Label in the first header; getData and setAllChecked overwrite it with the grand total
     * num111 + officeUserCounts + numOne1.
     */
    private TextView officeNameTv ;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // mSecondAdapter is created here but not attached to mRecyclerView; setSecondCompany
        // places it in a nested RecyclerView inside a footer of mAdapter.
        mAdapter = new OtherCompanyParticipantAdapter(null , createType) ;
        mAdapter.setFragment(OtherCompanyParticipantFragment.this);
        mSecondAdapter = new OwnCompanyParticipantAdapter(null , createType) ;
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
        // getData runs last because its callback works on both adapters and on mRecyclerView,
        // which are only ready after the lines above.
        getData() ;
    }
    /**
     * Request ids from the arguments; mfromFlag has already been reduced to "", "11" or "12" by
     * onCreate.
     */
    private String mfromFlag , mParentFolderId , mRelatedProjectId , mContractId , mInfoId , mBaicInfoId, mWorkTemplateId;

    private String mMoldId ;
    /**
     * Posts the selection query for the current project, read from
     * SelectPartakerActivity.projectId, and the current user. The request is tagged with this
     * fragment so onDestroy can cancel it. On SUCCESS it rebuilds the first company, then the
     * second when the server reports one, and finally resyncs the headers and resolves entries
     * without a user id. INVALID opens the InvalidUtil dialog, and any other status shows the
     * server message as a toast.
     */
    public void getData(){
        OkGo.<CommonResponse<SelectOtherCompanyStaff>>post(Urls.SELECT_RELEVANT_PERSON_NEW)
                .tag(this).params("fromFlag", mfromFlag)
                .params("projectId", SelectPartakerActivity.projectId)
                .params("moldId", mMoldId)
                .params("operatorId", Preferences.getUserID())
                .params("infoId" , mInfoId)
                .params("relatedProjectId" , mRelatedProjectId)
                .params("contractId" , mContractId)
                .params("attDirParentId" , mParentFolderId)
                .params("mInfoId","")
                .params("mTemplateId","")
                .execute(new JsonDialogCallBack<CommonResponse<SelectOtherCompanyStaff>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SelectOtherCompanyStaff>> response) {
                        if(response != null){
                            if ("INVALID".equals(response.body().status)){
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)){
                                // Reset before both rebuilds because each rebuild appends the ids
                                // it lists; without this, ids would pile up across reloads.
                                allIdList = new ArrayList<>();
                                if(response.body().data != null &&
                                        response.body().data.getRelatedCompanyList() != null){
                                    mStaffLevelOneList = new ArrayList<>();
                                    mStaffLevelOneListCopy = new ArrayList<>();
                                    // Both fields first point at the same server list.
                                    // setFirstCompany then swaps the copy for deep clones, so
                                    // edits made while building the view never reach
                                    // mStaffLevelOneList.
                                    mStaffLevelOneList = response.body().data.getRelatedCompanyList() ;
                                    mStaffLevelOneListCopy = response.body().data.getRelatedCompanyList() ;
                                    setFirstCompany();
                                }
                                if(response.body().data != null &&
                                        "1".equals(response.body().data.getHasRelatedSecondCompany())){
                                    SelectOtherCompanyStaff selectOtherCompanyStaff = response.body().data ;
                                    // Returning here also skips the lines after this block:
                                    // setFirstRefreshUi stays true, the header total and checkbox
                                    // are not refreshed, and setupSelectedList does not run.
                                    if(null == selectOtherCompanyStaff || null == selectOtherCompanyStaff.getChargeCompanyPersonList()){
                                        return ;
                                    }
                                    mSecondStaffLevelOneList = new ArrayList<>();
                                    mSecondStaffLevelOneList = selectOtherCompanyStaff.getChargeCompanyPersonList() ;
                                    mOfficeName = selectOtherCompanyStaff.getOfficeName() ;
                                    mSecondStaffLevelOneListCopy = new ArrayList<>();
                                    setSecondCompany();
                                }
                                // From here on setSecondCompany no longer adds its footer, so
                                // later rebuilds keep the footer added by the first load.
                                setFirstRefreshUi = false ;
                                if(null != officeNameTv){
                                    // The total counts first-company sub items, people inside
                                    // second-company groups and single entries not of type "2";
                                    // single type "2" entries (numOne2) are left out.
                                    officeNameTv.setText(("其他公司("+(num111+officeUserCounts+numOne1)+"人)"));
                                }
                                if(null != allStaffTypeLayoutCb){
                                    refreshFirstHeadStatus();
                                }
                                // Runs after the rebuild and the header refresh. The header state
                                // computed just above does not yet count entries resolved here;
                                // later refreshes and rebuilds do.
                                setupSelectedList();
                            }else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Round-trips this object through Java serialization in memory and returns the separately
     * built object graph read back. Checked exceptions pass to the caller; writeObject throws a
     * NotSerializableException if any object reached from this one is not serializable.
     */
    public Object deepClone() throws IOException, OptionalDataException, ClassNotFoundException {
        // Serialize into memory and read a new copy back
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        Object newObject = ois.readObject();
        return newObject;
    }
    /**
     * Row lists handed to the adapters. The Copy lists hold deep clones that the screen shows and
     * the selection code edits. mStaffLevelOneList and mSecondStaffLevelOneList are only read in
     * this class, so every rebuild starts from the server data.
     */
    private List<MultiItemEntity> mItemEntities = new ArrayList<>() ;
    private List<OtherCompanyStaffLevelOne> mStaffLevelOneList = new ArrayList<>() ;
    private List<OtherCompanyStaffLevelOne> mStaffLevelOneListCopy = new ArrayList<>();
    private List<SelectStaffLevelOne> mSecondStaffLevelOneList = new ArrayList<>() ;
    private List<SelectStaffLevelOne> mSecondStaffLevelOneListCopy = new ArrayList<>();
    private List<MultiItemEntity> secondItemEntities = new ArrayList<>();
    /**
     * True until the first successful getData finishes; setSecondCompany adds its footer only
     * while it is true.
     */
    boolean setFirstRefreshUi = true;

    /**
     * Rebuilds the first-company rows from the server list. It clones them, drops cc'd people,
     * then numbers and checks the rest from dataSourceList. It then counts them into num111 and
     * replaces the header and the adapter data. A company whose clone fails is printed and left
     * out of the copy.
     */
    private void setFirstCompany() {
        mStaffLevelOneListCopy = new ArrayList<>();
        for(OtherCompanyStaffLevelOne allEntity : mStaffLevelOneList) {
            try {
                mStaffLevelOneListCopy.add((OtherCompanyStaffLevelOne) allEntity.deepClone());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // For each cc entry with delFlag "0", removes the first invitee with that user id from
        // every company. The break right after remove is needed, because continuing a for-each
        // over a list just changed can throw ConcurrentModificationException.
        for(RelatedInfo info : ccDataSourceList){
            for(OtherCompanyStaffLevelOne one : mStaffLevelOneListCopy) {
                if(one.getInvitePersonList() != null &&
                        !one.getInvitePersonList().isEmpty()) {
                    for(OtherCompanyStaffSonList subOne : one.getInvitePersonList()) {
                            if (subOne.getUser().getId().equals(info.getUserId()) &&
                                "0".equals(info.getDelFlag())) {
                                one.getInvitePersonList().remove(subOne);
                                break;
                            }
                    }
                }
            }
        }

        // Numbers the invitees from "1" within each company after the cc removal, so the numbers
        // have no gaps; e.g. invitees u1, u2, u3 with u2 on the cc list become u1 "1" and u3 "2".
        // Each invitee id goes into allIdList. An invitee is checked when a dataSourceList entry
        // with delFlag "0" matches its user id or its user name.
        for(OtherCompanyStaffLevelOne one : mStaffLevelOneListCopy) {
            one.setExpanded(false);
            if(one.getInvitePersonList() != null &&
                    !one.getInvitePersonList().isEmpty()) {
                for (int i = 0; i < one.getInvitePersonList().size(); i++) {
                    one.getInvitePersonList().get(i).setNum("" + (i + 1));
                    allIdList.add(one.getInvitePersonList().get(i).getUser().getId());
                    for(RelatedInfo info : dataSourceList){
                        if((one.getInvitePersonList().get(i).getUser().getId().equals(info.getUserId()) ||
                                one.getInvitePersonList().get(i).getUserName().equals(info.getUserName() ))&&
                                "0".equals(info.getDelFlag())){
                            // subCheckNum grows from whatever value the clone carried, once per
                            // checked invitee; the break keeps one invitee from being counted
                            // twice when several entries match.
                            one.setSubCheckNum(one.getSubCheckNum()+1);
                            one.getInvitePersonList().get(i).setChecked(true);
                            break;
                        }
                    }
                }
            }
        }
        mItemEntities = new ArrayList<>() ;
        mItemEntities.addAll(mStaffLevelOneListCopy) ;
        // num111 sums the getSubItems sizes of the copies. It feeds the header total and decides
        // whether the first header's arrow does anything.
        num111 = 0 ;
        for(OtherCompanyStaffLevelOne one : mStaffLevelOneListCopy) {
            if(null != one.getSubItems()) {
                num111 += one.getSubItems().size();
            }
        }
        // The old header is removed before addLevelOneHead adds a fresh one, so repeated rebuilds
        // keep a single header on mAdapter.
        mAdapter.removeAllHeaderView();
        if(num111 > 0){
            mHasShowTypeOneFirst = true ;
        }else {
            mHasShowTypeOneFirst = false ;
        }

        addLevelOneHead();
        mAdapter.setNewData(mItemEntities);
        mAdapter.setDataSourceList(dataSourceList);
    }
    /**
     * Number of first-company sub items after the cc removal, recomputed by each setFirstCompany.
     */
    private int num111  = 0;
    /**
     * Rebuilds the second-company rows, which come in two kinds: showType "1" groups whose sonList
     * holds people, and single entries that are people themselves. It also hosts mSecondAdapter in
     * a nested RecyclerView and recounts the grouped people and single entries by type. Finally it
     * replaces the header and pushes the counts to the adapter.
     */
    private void setSecondCompany() {
        // Cleared first so clones from an earlier rebuild are not kept; an entry whose clone fails
        // is printed and left out.
        mSecondStaffLevelOneListCopy.clear();
        for(SelectStaffLevelOne allEntity : mSecondStaffLevelOneList) {
            try {
                mSecondStaffLevelOneListCopy.add((SelectStaffLevelOne) allEntity.deepClone());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        View headView = LayoutInflater.from(mContext).inflate(R.layout.second_staff_layout, ((ViewGroup) mRecyclerView.getParent()), false);
        // Adds the footer only during the first load; on later calls the view inflated above stays
        // detached from the screen.
        if(setFirstRefreshUi) {
            mAdapter.addFooterView(headView);
        }
        RecyclerView second_company_staff_rv = headView.findViewById(R.id.second_company_staff_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        second_company_staff_rv.setItemAnimator(new DefaultItemAnimator());
        second_company_staff_rv.setLayoutManager(layoutManager);
        mSecondAdapter.isFirstOnly(true);
        second_company_staff_rv.setAdapter(mSecondAdapter);
        // Leave out people already in the cc list
        for(RelatedInfo info : ccDataSourceList){
            // An explicit Iterator is used because single entries are removed from the list being
            // walked, and itr1.remove keeps the walk valid. Inside a group only the first matching
            // son is removed, while a matching single entry ends the scan for this cc entry.
            for(Iterator<SelectStaffLevelOne> itr1=mSecondStaffLevelOneListCopy.iterator(); itr1.hasNext();) {
                SelectStaffLevelOne one = itr1.next();
                if("1".equals(one.getShowType())) {
                    if(one.getSonList() != null && !one.getSonList().isEmpty()) {
                        for(SelectStaffSonList subOne : one.getSonList()) {
                            if (subOne.getUser().getId().equals(info.getUserId()) && "0".equals(info.getDelFlag())) {
                                one.getSonList().remove(subOne);
                                break;
                            }
                        }
                    }
                } else {
                    if(one.getUser().getId().equals(info.getUserId()) && "0".equals(info.getDelFlag())) {
                        itr1.remove();
                        break;
                    }
                }
            }
        }

        // The counters restart at zero because this method runs again on every select-all rebuild.
        numOne2 = 0 ;
        numOne1 = 0 ;
        type1CheckNum = 0 ;
        type2CheckNum = 0 ;
        officeUserCounts = 0;
        for(SelectStaffLevelOne one : mSecondStaffLevelOneListCopy){
            one.setExpanded(false);
            one.setWhiteBackground(true);
            if("1".equals(one.getShowType())) {
                if (one.getSonList() != null && !one.getSonList().isEmpty()) {
                    // officeUserCounts counts grouped people. Each son is numbered from "1" within
                    // its group and, unlike in the first company, matched against dataSourceList
                    // by user id only.
                    officeUserCounts += one.getSonList().size();
                    for (int i = 0; i < one.getSonList().size(); i++) {
                        one.getSonList().get(i).setNum("" + (i+1));
                        allIdList.add(one.getSonList().get(i).getUser().getId());
                        for(RelatedInfo info : dataSourceList){
                            if(one.getSonList().get(i).getUser().getId().equals(info.getUserId()) &&
                                    "0".equals(info.getDelFlag())){
                                one.setSubCheckNum(one.getSubCheckNum()+1);
                                one.getSonList().get(i).setChecked(true);
                                break;
                            }
                        }
                    }
                }
            }else {
                // Check single entries that are already selected and number them by type
                for(RelatedInfo info : dataSourceList){
                    if(one.getUser().getId().equals(info.getUserId()) &&
                            "0".equals(info.getDelFlag())){
                        one.setChecked(true);
                        break;
                    }
                }
                // Single entries are numbered in two separate series: type "2" entries by numOne2,
                // and all others by numOne1, which also rewrites their type on the copy to "3".
                // E.g. single entries of types "2", "1", "2" get numbers "1", "1", "2", giving
                // numOne2 = 2 and numOne1 = 1. The checked ones add to type2CheckNum and
                // type1CheckNum respectively.
                if("2".equals(one.getType())){
                    allIdList.add(one.getUser().getId());
                    numOne2++ ;
                    one.setNum(""+numOne2);
                    if(one.getChecked()){
                        type2CheckNum ++ ;
                    }
                }else {
                    allIdList.add(one.getUser().getId());
                    numOne1++ ;
                    one.setNum(""+numOne1);
                    one.setType("3");
                    if(one.getChecked()){
                        type1CheckNum ++ ;
                    }
                }
            }
        }

        // Drops the header left by the previous rebuild, so mSecondAdapter keeps one header after
        // addLevelOneCompany below adds the new one.
        if(mSecondAdapter.getHeaderLayoutCount() == 1){
            mSecondAdapter.removeAllHeaderView();
        }

        secondItemEntities = new ArrayList<>();
        secondItemEntities.addAll(mSecondStaffLevelOneListCopy);

        // The second header's arrow does nothing unless officeUserCounts + numOne1 > 0; single
        // type "2" entries alone do not enable it.
        if((officeUserCounts+numOne1) > 0){
            mHasShowTypeOneSecond = true ;
        }else {
            mHasShowTypeOneSecond = false ;
        }
        // addLevelOneCompany ends with refreshHead, which reads secondItemEntities, so that list
        // has to be replaced before this call.
        addLevelOneCompany(mOfficeName, officeUserCounts+numOne1);
        mSecondAdapter.setNewData(secondItemEntities);
        mSecondAdapter.setOtherCompanyParticipantFragment(this);
        mSecondAdapter.setDataSourceList(dataSourceList);
        // The adapter gets the numbering totals and the checked counts found in the loop above.
        mSecondAdapter.setType1Num(numOne1);
        mSecondAdapter.setType2Num(numOne2);
        mSecondAdapter.setType1CheckNum(type1CheckNum);
        mSecondAdapter.setType2CheckNum(type2CheckNum);
        mSecondAdapter.setProjectName(mProjectName);
    }

    /**
     * Arrow of the second header, reassigned on every rebuild; the first header's handler updates
     * it too, so both arrows show the same state.
     */
    private ImageView expandedIVSecond ;
    /**
     * Builds the first company's header and adds it to mAdapter. Its checkbox selects or clears
     * both companies through setAllChecked. Its arrow expands or collapses both lists at once,
     * keeping isExpandedFirst and isExpandedSecond in step.
     */
    private void addLevelOneHead() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.level_one_company, ((ViewGroup) mRecyclerView.getParent()), false);
        officeNameTv = headView.findViewById(R.id.office_name_tv);
        allStaffTypeLayoutCb = headView.findViewById(R.id.staff_type_layout_cb);
        ImageView expanded_iv = headView.findViewById(R.id.expanded_iv);
        expanded_iv.setVisibility(View.VISIBLE);
        String officeName = "其他公司" ;
        officeNameTv.setText(officeName);
        mAdapter.addHeaderView(headView);
        allStaffTypeLayoutCb.setVisibility(View.VISIBLE);

        allStaffTypeLayoutCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a fully selected box (SELECT_ALL) clears everything; a partial
                // (SELECT_PART) or empty (SELECT_NORMAL) box selects everything.
                if(allStaffTypeLayoutCb.getSelectStatus()==StatusCheckBox.SELECT_ALL){
                    allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                    setAllChecked(allStaffTypeLayoutCb , false);
                }else {
                    allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                    setAllChecked(allStaffTypeLayoutCb , true);
                }
            }
        });
        expanded_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the first company has no sub items.
                if(mHasShowTypeOneFirst){
                    if (isExpandedFirst){
                        // Collapse both lists
                        for (int i = 0; i < mAdapter.getItemCount(); i++) {
                            mAdapter.collapse(i);
                        }
                        for (int i = 0; i < mSecondAdapter.getItemCount(); i++) {
                            mSecondAdapter.collapse(i);
                        }
                        isExpandedFirst = false ;
                        isExpandedSecond = false ;
                        expanded_iv.setImageResource(R.drawable.arrow_double_down);
                        if(null != expandedIVSecond){
                            expandedIVSecond.setImageResource(R.drawable.arrow_double_down);
                        }
                    }else {
                        isExpandedFirst = true ;
                        isExpandedSecond = true ;
                        // Expands from the last row to the first, so each expansion only inserts
                        // rows below the positions still to visit; going forward would shift them.
                        // The +1 turns a list index into an adapter position by stepping over the
                        // single header. Only showType "1" groups are expanded in the second list.
                        for (int i = mSecondStaffLevelOneListCopy.size()-1; i >= 0 ; i--) {
                            if("1".equals(mSecondStaffLevelOneListCopy.get(i).getShowType())) {
                                mSecondAdapter.expandAll(i + 1, false, true);
                            }
                        }
                        for (int i = mStaffLevelOneList.size()-1; i >= 0 ; i--) {
                            OtherCompanyStaffLevelOne item = mStaffLevelOneListCopy.get(i);
                            mAdapter.expandAll(i+1, false, true);
                        }
                        expanded_iv.setImageResource(R.drawable.arrow_double_up);
                        if(null != expandedIVSecond){
                            expandedIVSecond.setImageResource(R.drawable.arrow_double_up);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the second company's header with the office name and the count passed in, and adds it
     * to mSecondAdapter. Its checkbox is wired to setChecked and its arrow to the second list
     * only. The closing refreshHead sets both header checkboxes from dataSourceList.
     */
    private void addLevelOneCompany(String officeName , int staffNum) {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.level_one_company, ((ViewGroup) mRecyclerView.getParent()), false);
        mSecondAdapter.addHeaderView(headView);
        staffTypeLayoutCb = headView.findViewById(R.id.staff_type_layout_cb);
        TextView office_name_tv = headView.findViewById(R.id.office_name_tv);
        TextView office_user_counts_tv = headView.findViewById(R.id.office_user_counts_tv);
        String countText = (staffNum==0 )?"(0人)":("("+staffNum+"人)");
        office_name_tv.setText(officeName);
        office_user_counts_tv.setText(countText);
        expandedIVSecond = headView.findViewById(R.id.expanded_iv);
        expandedIVSecond.setVisibility(View.VISIBLE);
        staffTypeLayoutCb.setVisibility(View.VISIBLE);

        staffTypeLayoutCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the first header: a fully selected box clears, and any other state
                // selects all.
                if(staffTypeLayoutCb.getSelectStatus()==StatusCheckBox.SELECT_ALL){
                    staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                    setChecked(staffTypeLayoutCb , false);
                }else {
                    staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                    setChecked(staffTypeLayoutCb , true);
                }
            }
        });
        expandedIVSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHasShowTypeOneSecond){
                    if (isExpandedSecond){
                        for (int i = 0; i < mSecondAdapter.getItemCount(); i++) {
                            mSecondAdapter.collapse(i);
                        }
                        isExpandedSecond = false ;
                        if(null != expandedIVSecond){
                            expandedIVSecond.setImageResource(R.drawable.arrow_double_down);
                        }
                    }else {
                        isExpandedSecond = true ;
                        // Same reverse walk and +1 header offset as the first header's handler,
                        // limited to showType "1" groups.
                        for (int i = mSecondStaffLevelOneListCopy.size()-1; i >= 0 ; i--) {
                            if("1".equals(mSecondStaffLevelOneListCopy.get(i).getShowType())) {
                                mSecondAdapter.expandAll(i + 1, false, true);
                            }
                        }
                        if(null != expandedIVSecond){
                            expandedIVSecond.setImageResource(R.drawable.arrow_double_up);
                        }
                    }
                }
            }
        });

        refreshHead();
    }
    /**
     * Read by setChecked and getCbStatus. When true, showType "2" entries whose type is not "2"
     * take part in select-all and in the second header's state.
     */
    boolean mOtherFLag = true ;
    /**
     * Whether each header's arrow has anything to expand, and whether its list is currently
     * expanded.
     */
    private boolean mHasShowTypeOneSecond = false ;
    private boolean isExpandedSecond = false ;
    private boolean mHasShowTypeOneFirst = false ;
    private boolean isExpandedFirst = false ;
    /**
     * numOne2 counts single type "2" entries, and type1CheckNum the checked single entries of
     * other types. type2CheckNum starts as the checked type "2" count from setSecondCompany, but
     * setChecked and refreshNum overwrite it.
     */
    private int numOne2;// type2
    private int type1CheckNum ;
    public int type2CheckNum ;

    /**
     * Selects or clears every staff entry of both companies.
     */
    public void setAllChecked(StatusCheckBox checkBox , boolean isChecked){
        // First writes the choice for every first-company sub item into dataSourceList via
        // addStaffs or delStaffs. It then does the same for the second company through setChecked
        // and setChecked1, and finally rebuilds both lists from the server data. The rebuild takes
        // every check mark from dataSourceList again, so the flags set on the copies matter only
        // through the entries they add or flag.
        selectAllClickEvent = true ;
        for (OtherCompanyStaffLevelOne entity : mStaffLevelOneListCopy) {
            if(entity.getSubItems() == null){
                continue;
            }
            List<OtherCompanyStaffSonList> subInfo = entity.getSubItems();
            if (subInfo != null && subInfo.size() > 0) {
                if(isChecked) {
                    // Set directly on the copy; e.g. a company with 4 sub items gets subCheckNum 4
                    // and SELECT_ALL when checking, or 0 and SELECT_NORMAL when clearing.
                    entity.setSubCheckNum(subInfo.size());
                    entity.setSelectStatus(StatusCheckBox.SELECT_ALL);
                }else {
                    entity.setSubCheckNum(0);
                    entity.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                }
                for (int i = 0; i < subInfo.size(); i++) {
                    if(isChecked) {
                        subInfo.get(i).setChecked(true);
                        addStaffs( subInfo.get(i).getUser().getId(),subInfo.get(i).getUserName(), subInfo.get(i).getCompanyName());
                    }else {
                        subInfo.get(i).setChecked(false);
                        delStaffs( subInfo.get(i).getUser().getId());
                    }
                }
            }
        }
        mItemEntities = new ArrayList<>();
        mItemEntities.addAll(mStaffLevelOneListCopy);
        // setChecked returns at once if the second header was never built. setChecked1 runs here
        // even if setChecked already ran it. Repeating adds no duplicates, since addStaffs reuses
        // an existing entry by id and delStaffs re-flags it or finds nothing left.
        setChecked(staffTypeLayoutCb , isChecked);
        setChecked1(isChecked);
        // Cleared because both rebuilds below refill it.
        allIdList.clear();
        setFirstCompany();
        setSecondCompany();
        // officeNameTv now points at the header just built by setFirstCompany.
        officeNameTv.setText(("其他公司("+(num111+officeUserCounts+numOne1)+"人)"));
        selectAllClickEvent = false ;
    }

    /**
     * Checks or clears each second-company entry whose showType is "2" and whose type is not "2",
     * recording it through addStaffs or delStaffs. It then refreshes secondItemEntities from the
     * copy list. Entries of type "2" are left as they are.
     */
    public void setChecked1(boolean isChecked) {
        for (SelectStaffLevelOne entity : mSecondStaffLevelOneListCopy) {
            if("2".equals(entity.getShowType()) && !"2".equals(entity.getType())){
                entity.setChecked(isChecked);
                if (isChecked) {
                    addStaffs(entity.getUser().getId(),entity.getUserName(), entity.getCompanyName());
                }else {
                    delStaffs(entity.getUser().getId());
                }
            }
        }
        secondItemEntities = new ArrayList<>();
        secondItemEntities.addAll(mSecondStaffLevelOneListCopy);
    }

    /**
     * Selects or clears every staff entry of the second company.
     * @param checkBox
     * @param isChecked
     */
    public void setChecked(StatusCheckBox checkBox, boolean isChecked) {
        // Returns before touching any entry when the second header has not been built. Other
        // entries with a non-empty sonList get subCheckNum set to their son count or 0, and every
        // son is recorded or removed. When mOtherFLag is true, type2CheckNum becomes the number of
        // showType "2" entries whose type is not "2" when checking (e.g. 3 such entries give 3),
        // or 0 when clearing. setChecked1 then handles those entries.
        if(null == checkBox){
            return ;
        }
        if (isChecked) {
            checkBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
        }else {
            checkBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        }
        if(mOtherFLag){
            type2CheckNum = 0 ;
        }
        for(MultiItemEntity one : secondItemEntities){
            // Only rows with item type 0 are cast and handled.
            if(one.getItemType()==0){
                SelectStaffLevelOne entity = (SelectStaffLevelOne) one;
                if("2".equals(entity.getShowType()) && !"2".equals(entity.getType())){
                    if(mOtherFLag){
                        if(isChecked) {
                            type2CheckNum++;
                        }
                    }
                }else {
                    List<SelectStaffSonList> subInfo = entity.getSonList();
                    if (subInfo != null && subInfo.size() > 0) {
                        entity.setChecked(isChecked);
                        if (isChecked) {
                            entity.setSubCheckNum(subInfo.size());
                        }else {
                            entity.setSubCheckNum(0);
                        }
                        for (SelectStaffSonList i : subInfo) {
                            i.setChecked(isChecked);
                            if(isChecked) {
                                // Sons are recorded under the user object's name, while the first
                                // company uses getUserName.
                                addStaffs( i.getUser().getId(),i.getUser().getName(), i.getCompanyName());
                            }else {
                                delStaffs( i.getUser().getId());
                            }
                        }
                    }
                }
            }
        }
        if(mOtherFLag){
            // The recount reaches the adapter through setType1CheckNum.
            mSecondAdapter.setType1CheckNum(type2CheckNum);
            setChecked1(isChecked);
        }
        mSecondAdapter.setNewData(secondItemEntities);
        // refreshFirstHeadStatus needs allStaffTypeLayoutCb, which exists once the first header
        // has been built.
        refreshFirstHeadStatus();
    }
    /**
     * Ids of every person shown in either company, single type "2" entries included;
     * refreshFirstHeadStatus counts selections only among these.
     */
    private ArrayList<String> allIdList = new ArrayList<>();
    /**
     * numOne1 counts single entries not of type "2", and officeUserCounts counts people inside
     * showType "1" groups. setSecondCompany resets both.
     */
    private int numOne1 = 0;
    private int officeUserCounts = 0;

    private OwnCompanyParticipantAdapter mSecondAdapter ;
    /**
     * Adds a footer to mSecondAdapter naming the project in quotes, followed by num in
     * parentheses.
     */
    private void addOwnCompanyStaff(int num) {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.own_company_staff, ((ViewGroup) mRecyclerView.getParent()), false);
        mSecondAdapter.addFooterView(headView);
        TextView category_name_tv = headView.findViewById(R.id.category_name_tv);
        TextView staff_num_tv = (TextView) headView.findViewById(R.id.staff_num_tv);
        String countText = "("+num+"人)";
        category_name_tv.setText("“"+mProjectName+"”人员");
        staff_num_tv.setText(countText);
    }

    private String mProjectName ;
    private String mOfficeName ;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this fragment in getData, so a pending request does not
        // complete into onSuccess after destroy.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Undoes a selection by user id, acting on the first matching entry only. Entries not flagged
     * isDB are removed from dataSourceList. isDB entries stay, with delFlag "1" and select false,
     * so addStaffs can bring them back. The break after remove keeps the for-each from continuing
     * over a changed list, and an id with no entry changes nothing.
     */
    private void delStaffs(String id) {
        for(RelatedInfo info:dataSourceList){
            if(id.equals(info.getUserId())&&info.getIsDB()==false){
                dataSourceList.remove(info);
                break;
            }else if(id.equals(info.getUserId())&&info.getIsDB()) {
                info.setDelFlag("1");
                info.setSelect(false);
                break;
            }
        }
    }

    /**
     * Selects a user by id. An existing entry with that id, even one flagged as removed, is
     * reactivated with delFlag "0", so this method does not add a second entry for an id.
     * Otherwise a new entry is added that uses the id for id, userId and parId, and parName for
     * both parName and companyName.
     */
    private void addStaffs(String id ,String name ,String parName) {
        boolean flag = false ;
        for(RelatedInfo info:dataSourceList){
            if(id.equals(info.getUserId())){
                info.setDelFlag("0");
                info.setSelect(true);
                flag = true ;
                break;
            }
        }
        if(!flag){
            // delFlag: "1" removed, "0" kept
            RelatedInfo info = new RelatedInfo();
            info.setUserName(name);
            info.setParId(id);
            info.setUserId(id);
            info.setParName(parName);
            info.setCompanyName(parName);
            info.setId(id);
            info.setDelFlag("0");
            info.setReadFlag("1");
            info.setTaskEnd("");
            info.setSelect(true);
            dataSourceList.add(info);
        }
    }

    /**
     * SELECT_ALL when every listed person has an entry, SELECT_NORMAL when none does, SELECT_PART
     * otherwise; e.g. a total of 9 with 3 matching gives SELECT_PART. Only entries in
     * dataSourceList with delFlag "0" count here.
     */
    public void refreshFirstHeadStatus(){
        // Counts dataSourceList entries whose user id is in allIdList and compares that count with
        // num111 + officeUserCounts + numOne1. allStaffTypeLayoutCb is dereferenced without a null
        // check, so addLevelOneHead must have run first.
        int num = 0 ;
        for(RelatedInfo info:dataSourceList){
            if(allIdList.contains(info.getUserId()) && "0".equals(info.getDelFlag())){
                num++;
            }
        }

        if(num == (num111+officeUserCounts+numOne1) && num != 0){
            allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
        }else if(num == 0){
            allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        }else {
            allStaffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_PART);
        }
    }

    /**
     * Sets each header checkbox from dataSourceList, but only once that header exists.
     */
    public void refreshHead() {
        if(null != staffTypeLayoutCb){
            staffTypeLayoutCb.setSelectStatus(getCbStatus());
        }
        if(null != allStaffTypeLayoutCb){
            refreshFirstHeadStatus();
        }
    }


    /**
     * Same tri-state for the second company, but only entries with delFlag "0" count. An empty
     * list gives SELECT_NORMAL.
     */
    private int getCbStatus() {
        // Collects the ids of the second company's sons and, when mOtherFLag is true, of showType
        // "2" entries whose type is not "2". It then counts the dataSourceList entries with
        // delFlag "0" that match each id; e.g. 4 ids with 2 matches give SELECT_PART.
        List<String> allId = new ArrayList<>();
        for(MultiItemEntity one : secondItemEntities){
            if(one.getItemType()==0){
                SelectStaffLevelOne entity = (SelectStaffLevelOne) one;
                if("2".equals(entity.getShowType()) && !"2".equals(entity.getType())){
                    if(mOtherFLag){
                        allId.add(entity.getUser().getId());
                    }
                }else {
                    if (entity.getSonList() != null && entity.getSonList().size() > 0) {
                        for (int i = 0; i < entity.getSonList().size(); i++) {
                            allId.add(entity.getSonList().get(i).getUser().getId());
                        }
                    }
                }
            }
        }

        int num = 0 ;
        for(int i = 0 ; i < allId.size(); i++){
            for(RelatedInfo info:dataSourceList){
                String compareStr = (info.getUserId() != null)?info.getUserId():info.getUserId();
                if(allId.get(i).equals(compareStr) && info.getDelFlag().equals("0")){
                    num ++ ;
                }
            }
        }
        if(num == 0){
            return StatusCheckBox.SELECT_NORMAL ;
        }else if(num == allId.size()) {
            return StatusCheckBox.SELECT_ALL ;
        }else {
            return StatusCheckBox.SELECT_PART ;
        }
    }

    /**
     * Replaces type2CheckNum with the given count; setChecked overwrites it again on its next call
     * when mOtherFLag is true.
     */
    public void refreshNum(int type1Num){
        type2CheckNum = type1Num ;
    }

    /**
     * Looks up each dataSourceList entry without a user id among the invitees of
     * mStaffLevelOneList and the sons of mSecondStaffLevelOneList, and copies over the id of each
     * match. The id comparison cannot succeed while the entry's id is null, so matching rests on
     * the user name, and when several people match, the last one seen wins. Searching the server
     * lists rather than the copies means people dropped for being on the cc list can still match.
     * Because fromIterable runs on the calling thread without a scheduler, every id is filled
     * before this method returns.
     */
    private void setupSelectedList() {
        // Fill in missing user ids by matching the selected entries against both company lists
        synchronized (dataSourceList) {
            Observable.fromIterable(dataSourceList)
                    .filter(info -> info.getUserId() == null)
                    .subscribe(info -> {
                        Observable.fromIterable(mStaffLevelOneList)
                                .filter(one -> one.getInvitePersonList() != null)
                                .flatMap(one -> Observable.fromIterable(one.getInvitePersonList()))
                                .filter(list -> list.getUser().getId().equals(info.getUserId())
                                        || list.getUserName().equals(info.getUserName()))
                                .subscribe(list -> info.setUserId(list.getUser().getId()));

                        Observable.fromIterable(mSecondStaffLevelOneList)
                                .filter(one -> one.getSonList() != null)
                                .flatMap(one -> Observable.fromIterable(one.getSonList()))
                                .filter(list -> list.getUser().getId().equals(info.getUserId())
                                        || list.getUserName().equals(info.getUserName()))
                                .subscribe(list -> info.setUserId(list.getUser().getId()));
                    });
        }
    }
    /**
     * Set true only while setAllChecked runs.
     */
    private boolean selectAllClickEvent;
}
