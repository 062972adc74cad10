/*
 * Lets the user pick people for one role (participants, person in charge or manager) from a list
 * fetched from the server, and hands a RelatedInfo list back to the caller. The static starter
 * puts the role, the headquarters value, the current RelatedInfo list and the mobiles already
 * chosen for the other roles into the intent. onCreate reads these back, builds the views and an
 * empty adapter, then posts the request. On success the list is regrouped, people who already hold
 * another role are dropped, existing selections are marked checked, and the result is given to
 * SelectParticipantsAdapter. Confirming returns the same dataSourceList object that was handed to
 * the adapter.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.SelectParticipantsAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ResultCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ChooseOfficeInvitePersonModel;
import com.telverex.model.CommonResponse;
import com.telverex.model.InvitePeopleListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectStaffSonList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectParticipantsActivity extends BaseActivity implements View.OnClickListener, SelectParticipantsAdapter.ExpandOrCollectAllClickListener {
    private ImageView mBaseBackIv;
    private TextView mBaseTitleTv;
    private ImageView mBaseImageIv;
    private Button mBtnCwcg;
    /**
     * Items handed to the adapter; copied from mInvitePeopleListBeanList after the header bean has
     * been inserted at index 0, so both lists share the same order.
     */
    private List<MultiItemEntity> mItemEntities;
    private RecyclerView mParticipantsRc;
    private Button mBtnCreateTaskConfirmPublish;
    private SelectParticipantsAdapter mAdapter;
    /**
     * Server list after regrouping and filtering. Index 0 holds the showType "3" header bean, and
     * its indices are reused as adapter positions when all groups are expanded.
     */
    private List<InvitePeopleListBean> mInvitePeopleListBeanList;
    /**
     * Sent as the headquarters request parameter; overwritten by the intent extra in onCreate.
     */
    private String mHeadquarters="";
    private String mPickType;   //参与人员："pickPrincipal"  负责人："pickCharge"   管理员："pickManager"
    /**
     * Mobiles already chosen as participants; consulted only when picking the person in charge or
     * the manager, so neither role can go to a participant.
     */
    private ArrayList<String> mPrincipalMobleList;
    /**
     * Mobile of the current person in charge; people with it are dropped from the list when
     * picking participants or the manager.
     */
    private String mChargeMobile;
    /**
     * Mobile of the current manager; people with it are dropped from the list when picking
     * participants or the person in charge.
     */
    private String mManagerMobile;
    private String isSecondUser;
    /**
     * Extra keys shared by startActivity and onCreate; RELATEDINFOS is also the key of the
     * returned result.
     */
    public static final String PICK_TYPE = "pickType";
    public static final String HEADQUARTERS = "headquarters";
    public static final String RELATEDINFOS = "relatedInfos";
    public static final String CHARGE_MOBILE = "chargeMobile";
    public static final String PARTICIPANTS_MOBILES = "participantsMobiles";
    public static final String MANAGER_MOBILE = "managerMobile";
    /**
     * Existing selection records. A person counts as selected when an entry's parId equals their
     * user id and its delFlag is "0". The same object is passed to the adapter and returned on
     * confirm.
     */
    private ArrayList<RelatedInfo> dataSourceList = new ArrayList<>();
    private boolean isExpanded;
    /**
     * Becomes true once the loaded list holds at least one showType "1" group; until then expand
     * or collapse-all clicks do nothing.
     */
    private boolean mHasShowTypeOne=false;
    /**
     * The request code tells the caller which role came back: SELECT_PARTICIPANTS for participants,
     * SELECT_CHARGE for the person in charge, SELECT_MANAGER for the manager, and 0 for any other
     * pick type. A confirmed pick returns ResultCode.PARTICIPANTS.
     */
    public static void startActivity(Activity activity, String headquarters,
                                     List<RelatedInfo> dataList, String pickType,
                                     String chargeMobile, String managerMobile,
                                     ArrayList<String> participantsMobiles) {
        Intent intent = new Intent(activity, SelectParticipantsActivity.class);
        intent.putExtra(PICK_TYPE, pickType);
        intent.putExtra(HEADQUARTERS, headquarters);
        // The cast throws if the given List is not Serializable, and onCreate casts the extra back
        // to ArrayList, so callers must pass an ArrayList.
        intent.putExtra(RELATEDINFOS, (Serializable) dataList);
        intent.putExtra(CHARGE_MOBILE, chargeMobile);
        intent.putExtra(MANAGER_MOBILE, managerMobile);
        intent.putExtra(PARTICIPANTS_MOBILES, participantsMobiles);
        int requestcode = 0;
        if ("pickPrincipal".equals(pickType)) {
            requestcode = RequestCode.SELECT_PARTICIPANTS;
        } else if ("pickCharge".equals(pickType)) {
            requestcode = RequestCode.SELECT_CHARGE;
        } else if ("pickManager".equals(pickType)) {
            requestcode = RequestCode.SELECT_MANAGER;
        }
        activity.startActivityForResult(intent, requestcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_participants);

        // Extras are read before initView because the title chosen there depends on mPickType.
        mPickType = getIntent().getStringExtra(PICK_TYPE);
        mHeadquarters = getIntent().getStringExtra(HEADQUARTERS);

        // getSerializableExtra returns null for a missing extra, so these fields are null if the
        // caller left them out.
        dataSourceList = (ArrayList<RelatedInfo>) getIntent().getSerializableExtra(RELATEDINFOS);
        mPrincipalMobleList = (ArrayList<String>) getIntent().getSerializableExtra(PARTICIPANTS_MOBILES);
        mChargeMobile = getIntent().getStringExtra(CHARGE_MOBILE);
        mManagerMobile = getIntent().getStringExtra(MANAGER_MOBILE);
        // initData must run before getUserData, because the response callback writes into
        // mAdapter.
        initView();
        initData();
        getUserData();
    }


    //初始化View
    private void initView() {
        mBaseBackIv = findViewById(R.id.base_back_iv);
        mBaseTitleTv = findViewById(R.id.base_title_tv);
        mBaseImageIv = findViewById(R.id.base_image_2);
        mBtnCwcg = findViewById(R.id.btn_cwcg);
        mParticipantsRc = findViewById(R.id.participants_rc);
        mBtnCreateTaskConfirmPublish = findViewById(R.id.btn_create_task_confirm_publish);
        mBaseBackIv.setVisibility(View.VISIBLE);
        // A null or unrecognised pick type leaves the title text unchanged.
        if (mPickType != null) {
            if ("pickPrincipal".equals(mPickType)) {
                mBaseTitleTv.setText("请选择参与人员");
            } else if ("pickCharge".equals(mPickType)) {
                mBaseTitleTv.setText("请选择负责人");
            } else if ("pickManager".equals(mPickType)) {
                mBaseTitleTv.setText("请选择管理员");
            }
        }
        mBaseBackIv.setOnClickListener(this);
        mBaseImageIv.setOnClickListener(this);
        mBtnCwcg.setOnClickListener(this);
        mBtnCreateTaskConfirmPublish.setOnClickListener(this);
    }

    private void initData() {
        // Starts with no data; the list arrives through setNewData once the request succeeds.
        mAdapter = new SelectParticipantsAdapter(null);
        mParticipantsRc.setLayoutManager(new LinearLayoutManager(this));
        mParticipantsRc.setAdapter(mAdapter);
    }

    private void getUserData() {
        // Posts operatorId from Preferences.getUserID() and the headquarters value. The callback
        // runs the regroup, filter and mark steps in that order, then fills the adapter.
        OkGo.<CommonResponse<ChooseOfficeInvitePersonModel>>post(Urls.GET_CHOOSE_OFFICE_INVITE_PERSON)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("headquarters", mHeadquarters)
                .execute(new JsonDialogCallBack<CommonResponse<ChooseOfficeInvitePersonModel>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ChooseOfficeInvitePersonModel>> response) {
                        // A null response is ignored, so the list stays empty.
                        if (null == response) {
                        } else {
                            // An "INVALID" status opens InvalidUtil's dialog. Any status other
                            // than "INVALID" or "SUCCESS" shows the server message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(SelectParticipantsActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                mInvitePeopleListBeanList = new ArrayList<>();
                                // The model's own list replaces the freshly created one and is
                                // changed in place from here on.
                                mInvitePeopleListBeanList = response.body().data.getInvitePeopleList();
                                //(特殊处理) 将其他人员合并为一个分类
                                formatOtherPerson(mInvitePeopleListBeanList);
                                //移除已被选为其他角色的人员
                                for (int i = mInvitePeopleListBeanList.size() - 1; i >= 0; i--) {
                                    // Walks backwards so removing the current entry or one of its
                                    // members never shifts an index still to be visited. In a
                                    // group, picking participants drops the charge and manager
                                    // mobiles; picking charge drops the manager and every
                                    // participant; picking manager drops the charge and every
                                    // participant.
                                    InvitePeopleListBean bean = mInvitePeopleListBeanList.get(i);
                                    if ("1".equals(bean.getShowType()) && bean.getSonList() != null) {
                                        for (int j = bean.getSonList().size() - 1; j >= 0; j--) {
                                            String mobile = bean.getSonList().get(j).getUser().getMobile();
                                            if ("pickPrincipal".equals(mPickType)) {
                                                //只移除已选中的负责人、管理员
                                                if (mobile.equals(mChargeMobile) || mobile.equals(mManagerMobile)) {
                                                    bean.getSonList().remove(j);
                                                }
                                            } else if ("pickCharge".equals(mPickType)) {
                                                if (mobile.equals(mManagerMobile) || mPrincipalMobleList.contains(mobile)) {
                                                    bean.getSonList().remove(j);
                                                }
                                            } else if ("pickManager".equals(mPickType)) {
                                                if (mobile.equals(mChargeMobile) || (mPrincipalMobleList.contains(mobile))) {
                                                    bean.getSonList().remove(j);
                                                }
                                            }
                                        }
                                    } else if ("2".equals(bean.getShowType())) {
                                        // The same role rules for a stand-alone showType "2"
                                        // entry, which is removed from the outer list as a whole.
                                        String mobile = bean.getUser().getMobile();
                                        if ("pickPrincipal".equals(mPickType)) {
                                            //只移除已选中的负责人、管理员
                                            if (mobile.equals(mChargeMobile) || mobile.equals(mManagerMobile)) {
                                                mInvitePeopleListBeanList.remove(bean);
                                            }
                                        } else if ("pickCharge".equals(mPickType)) {
                                            if (mobile.equals(mManagerMobile) || mPrincipalMobleList.contains(mobile)) {
                                                mInvitePeopleListBeanList.remove(bean);
                                            }
                                        } else if ("pickManager".equals(mPickType)) {
                                            if (mobile.equals(mChargeMobile) || (mPrincipalMobleList.contains(mobile))) {
                                                mInvitePeopleListBeanList.remove(bean);
                                            }
                                        }
                                    }
                                }

                                int companyNum = 0;//公司人数
                                // Counts stand-alone showType "2" entries. Each one gets its
                                // running count as sortNum, so the third one met gets "3".
                                int type1num = 0;
                                // How many of the counted showType "2" entries are already
                                // selected.
                                int type1CheckNum = 0;
                                for (InvitePeopleListBean bean : mInvitePeopleListBeanList) {
                                    if (!"1".equals(bean.getShowType())) {//其他
                                        // An entry is checked when dataSourceList has a matching
                                        // parId with delFlag "0"; the break stops at the first
                                        // match.
                                        for (RelatedInfo dataBean : dataSourceList) {
                                            if (dataBean.getParId().equals(bean.getUser().getId()) && "0".equals(dataBean.getDelFlag())) {
                                                bean.setChecked(true);
                                                break;
                                            }
                                        }
                                        if ("2".equals(bean.getShowType())) {
                                            type1num++;
                                            bean.setSortNum(type1num + "");
                                            bean.setShowSort("3");//3:其他
                                            if (bean.isChecked()) {
                                                type1CheckNum++;
                                            }
                                        }

                                    } else {
                                        // Each group member is numbered from "1" in list order and
                                        // checked by the same parId and delFlag rule. subCheckNum
                                        // counts the checked members per group, and companyNum
                                        // sums the members of every group.
                                        SelectStaffSonList selectStaffSonList = null;
                                        if (null != bean.getSonList() && !bean.getSonList().isEmpty()) {
                                            companyNum += bean.getSonList().size();//公司人数统计
                                            for (int i = 0; i < bean.getSonList().size(); i++) {
                                                selectStaffSonList = bean.getSonList().get(i);
                                                // For a group of three members the nums become "1",
                                                // "2" and "3".
                                                selectStaffSonList.setNum((i + 1) + "");
                                                for (RelatedInfo dataBean : dataSourceList) {
                                                    if (dataBean.getParId().equals(bean.getSonList().get(i).getUser().getId()) && "0".equals(dataBean.getDelFlag())) {
                                                        bean.setSubCheckNum(bean.getSubCheckNum() + 1); //公司人员选中的个数
                                                        bean.getSonList().get(i).setChecked(true);
                                                        break;
                                                    }
                                                }

                                            }
                                        }
                                        // Set for any group, even one whose member list is null or
                                        // empty.
                                        mHasShowTypeOne=true;
                                    }
                                }
                                // Drops a header view added earlier so a reload does not stack
                                // headers; only a count of exactly one triggers it.
                                if(mAdapter.getHeaderLayoutCount()==1){
                                    mAdapter.removeAllHeaderView();
                                }
                                mItemEntities = new ArrayList<>();
                                // The showType "3" bean becomes the first item, shifting every
                                // server entry down one position in both lists.
                                InvitePeopleListBean beanHeader = new InvitePeopleListBean();
                                beanHeader.setShowType("3");
                                mInvitePeopleListBeanList.add(0,beanHeader);
                                mItemEntities.addAll(mInvitePeopleListBeanList);
                                // Participants use select number 0; charge and manager use 1. Any
                                // other pick type leaves the adapter's value as it was.
                                if("pickPrincipal".equals(mPickType)){
                                    mAdapter.setSelectNum(0);
                                }else if("pickCharge".equals(mPickType)){
                                    mAdapter.setSelectNum(1);
                                }else if("pickManager".equals(mPickType)){
                                    mAdapter.setSelectNum(1);
                                }

                                mAdapter.setNewData(mItemEntities);
                                mAdapter.setExpandOrCollectAllClickListener(SelectParticipantsActivity.this);
                                // The adapter receives the very dataSourceList object that onClick
                                // returns on confirm.
                                mAdapter.setDataSourceList(dataSourceList);
                                mAdapter.setType1Num(type1num);
                                mAdapter.setType1CheckNum(type1CheckNum);
                                mAdapter.setProjectName(response.body().data.getOfficeName());
                                // Total is group members plus stand-alone entries; for example,
                                // groups of 4 and 3 plus 2 stand-alone entries give 9.
                                mAdapter.setProjectUserNum(companyNum + type1num);
                            } else {
                                setToastText(response.body().message);
                            }

                        }
                    }
                });
    }

    private void addLevelOneCompany(String company, int member) {
        // Inflated against the RecyclerView's parent without attaching it, then added as an
        // adapter header. The member count is shown in brackets, so 12 becomes "(12人)".
        // getUserData removes such a header when exactly one is present.
        View headerView = getLayoutInflater().inflate(R.layout.selsect_participants_header, (ViewGroup) mParticipantsRc.getParent(), false);
        mAdapter.addHeaderView(headerView);
        TextView headerName = headerView.findViewById(R.id.select_header_name_tv);
        TextView headerNumber = headerView.findViewById(R.id.select_header_number_tv);
        StatusCheckBox headerCb = (StatusCheckBox) headerView.findViewById(R.id.select_header_cb);
        String number = "(" + member + "人)";
        headerName.setText(company);
        headerNumber.setText(number);

    }

    @Override
    public void onClick(View v) {
        // The back arrow and btn_cwcg both finish without setting a result, so the caller gets
        // Activity.RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.base_back_iv:
                finish();
                break;
            case R.id.btn_cwcg:
                finish();
                break;
            case R.id.btn_create_task_confirm_publish://确定
                // Every role returns dataSourceList under RELATEDINFOS with
                // ResultCode.PARTICIPANTS. Only the request code from startActivity tells the
                // roles apart.
                Intent intent = new Intent();
                intent.putExtra(RELATEDINFOS, dataSourceList);
                setResult(ResultCode.PARTICIPANTS, intent);
                finish();
                break;

        }
    }

    @Override
    public void OnExpandOrCollectAllClickListener(boolean isExpand) {
        // When isExpand is true every adapter position is collapsed; otherwise each group with
        // members is expanded.
        if(mHasShowTypeOne) {
            if (isExpand) {
                // getItemCount is read again on each pass, because collapsing removes child rows
                // and shortens the list.
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    mAdapter.collapse(i);
                }
            } else {
                List<InvitePeopleListBean> inviteBeanList = mInvitePeopleListBeanList;
                // Goes backwards because expanding inserts child rows after position i. Earlier
                // positions stay valid, and index i here still matches adapter position i, since
                // the header bean sits at index 0 in both lists.
                for (int i = inviteBeanList.size() - 1; i >= 0; i--) {
                    InvitePeopleListBean bean = inviteBeanList.get(i);
                    if ("1".equals(bean.getShowType()) && bean.getSonList().size() > 0) {
                        mAdapter.expandAll(i, false,true);
                    }
                }
            }
        }

    }

    public void showPop(View view) {

    }

    /**
     * Moves every showType "2" entry into one new showType "1" group with category "0" and id
     * "-1", appended at the end; the originals are removed. An empty list is returned untouched.
     */
    private void formatOtherPerson(List<InvitePeopleListBean> inviteBeanList) {
        if (inviteBeanList.isEmpty()) return;

        InvitePeopleListBean beanTemp = new InvitePeopleListBean();
        ArrayList<SelectStaffSonList> temList = new ArrayList<>();
        List tempOrder = new ArrayList();
        beanTemp.setCategoryName("其他人员");
        beanTemp.setShowType("1");
        beanTemp.setCategoryId("0");
        beanTemp.setId("-1");
        // Each entry's fields are copied into a new SelectStaffSonList. The group's sortNum ends
        // as the number of entries moved, so two entries give "2".
        for (int j = 0; j < inviteBeanList.size(); j++) {
            if("2".equals(inviteBeanList.get(j).getShowType())){
                SelectStaffSonList son = new SelectStaffSonList();
                son.setCategoryId("0");
                son.setCategoryName("其他人员");
                son.setCreateDate(inviteBeanList.get(j).getCreateDate());
                son.setDepartment(inviteBeanList.get(j).getDepartment());
                son.setDelFlag(inviteBeanList.get(j).getDelFlag());
                son.setChecked(inviteBeanList.get(j).isChecked());
                son.setId(inviteBeanList.get(j).getId());
                son.setJob(inviteBeanList.get(j).getJob());
                son.setSortNum(inviteBeanList.get(j).getSortNum());
                son.setUser(inviteBeanList.get(j).getUser());
                temList.add(son);
                tempOrder.add(j);
                beanTemp.setSortNum(tempOrder.size() + "");
            }
        }
        // Removal runs backwards so deleting index j does not skip the entry after it.
        for (int j = inviteBeanList.size() - 1; j >= 0; j--) {
            if("2".equals(inviteBeanList.get(j).getShowType())){
                inviteBeanList.remove(j);
            }
        }
        // With no showType "2" entries, no group is appended and the list is left as it was.
        if (temList.size() > 0) {
            beanTemp.setSonList(temList);
            inviteBeanList.add(beanTemp);
        }
    }


}
