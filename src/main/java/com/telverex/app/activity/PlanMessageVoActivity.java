/*
 * Shows a list of plan message items handed over by the calling fragment and sends a tap on each
 * item to a different screen depending on the item's type. startActivity packs the identifiers,
 * roles and list into Intent extras. onCreate reads them back into fields that nothing else in the
 * class reassigns, then initView and initData bind the list to a RecyclerView. onItemClick reads
 * the tapped item's type, status and attribute. It then either returns RESULT_OK, or opens a
 * contract, store-in record or plan detail screen, passing the shared fields along.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telverex.R;
import com.telverex.app.activity.contract.ContractBasicInfoActivity;
import com.telverex.app.adapter.PlanMessageVoAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.utils.RequestCode;
import com.telverex.model.MapRoles;
import com.telverex.model.PlanMessageVoList;
import com.telverex.model.intentModel.IntentStoreInModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanMessageVoActivity extends TitleBaseFragmentActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Extra keys shared by startActivity and onCreate; each value written under a key is read back
     * under the same key, so renaming one side alone drops that value.
     */
    public static final String MOLD_ID = "moldId";
    public static final String PROJECT_ID = "projectId";
    public static final String TITLE = "title";
    public static final String MAP_ROLES = "map";
    public static final String MESSAGE_VO_LIST = "messageVoList";
    public static final String STATUS_FLAG = "statusFlag";
    public static final String VIEW_TYPE = "viewType";
    public static final String PROJECT_NAME = "projectName";
    public static final String CONTRACT_VIEW_TYPE = "contractViewType";
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private List<PlanMessageVoList> mMessageVoList;
    private String mTitle;
    private PlanMessageVoAdapter mAdapter;
    private String mMoldId;
    private String mProjectId;
    private MapRoles mMapRoles;
    private String mStatusFlag;
    private String mProjectName;
    /**
     * The "" default does not survive onCreate, which overwrites it with getStringExtra; that
     * returns null when the VIEW_TYPE extra is absent.
     */
    private String mViewType = "";
    private String mContractViewType;

    public static void startActivity(Fragment fromFragment, String mouldId, String projectId, String title, MapRoles maproles, List<PlanMessageVoList> listData, String statusFlag, String viewType, String projectName, String contractViewType) {
        Intent intent = new Intent(fromFragment.getActivity(), PlanMessageVoActivity.class);
        intent.putExtra(MOLD_ID, mouldId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(TITLE, title);
        // The cast compiles for any List, but throws ClassCastException at run time unless the
        // list passed in is a Serializable implementation such as ArrayList.
        intent.putExtra(MESSAGE_VO_LIST, (Serializable) listData);
        intent.putExtra(MAP_ROLES, maproles);
        intent.putExtra(STATUS_FLAG, statusFlag);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(CONTRACT_VIEW_TYPE, contractViewType);
        // Started from the fragment so that the fragment receives the result for
        // RequestCode.PLAN_MESSAGE_VO, including the RESULT_OK sent when a type "0" item is tapped.
        fromFragment.startActivityForResult(intent, RequestCode.PLAN_MESSAGE_VO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_message_vo);
        mTitle = getIntent().getStringExtra(TITLE);
        // A null or empty title is shown as an empty string rather than passed through as null.
        initActionBar(getWindow().getDecorView(), TextUtils.isEmpty(mTitle) ? "" : mTitle, R.drawable.ic_go_back
                , -1, -1);
        mMessageVoList = new ArrayList<>();
        mMoldId = getIntent().getStringExtra(MOLD_ID);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mMapRoles = (MapRoles) getIntent().getSerializableExtra(MAP_ROLES);
        // This is the same list the adapter displays and onItemClick indexes by position, so a row
        // position maps straight to an element here.
        mMessageVoList = (List<PlanMessageVoList>) getIntent().getSerializableExtra(MESSAGE_VO_LIST);
        mStatusFlag = getIntent().getStringExtra(STATUS_FLAG);
        mProjectName = getIntent().getStringExtra(PROJECT_NAME);
        mViewType = getIntent().getStringExtra(VIEW_TYPE);
        mContractViewType = getIntent().getStringExtra(CONTRACT_VIEW_TYPE);

        // initView must run first because initData sets the layout manager and adapter on the
        // views it looks up.
        initView();
        initData();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mRefreshLayout = findViewById(R.id.refresh_layout);
    }

    private void initData() {
        mAdapter = new PlanMessageVoAdapter(mMessageVoList);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Only load-more is turned off; the whole list arrives through the intent and nothing in
        // this class fetches further pages.
        mRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * Clicks on child views inside a row are registered but do nothing; only whole-row clicks are
     * handled.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PlanMessageVoList planMessageVoList = mMessageVoList.get(position);
        String instoreId = planMessageVoList.getInstoreId();
        String attribute = planMessageVoList.getAttribute();
        String status = planMessageVoList.getStatus();
        String planId = planMessageVoList.getPlanId();
        String contractId = planMessageVoList.getContractId();
        String childCounts = planMessageVoList.getChildCounts();
        String type = planMessageVoList.getType();
        // True only when childCounts is neither null, empty nor "0"; for example "3" gives true,
        // while "" or "0" gives false.
        boolean hasChild = !TextUtils.isEmpty(childCounts) && !"0".equals(childCounts);
        // A type "0" item returns RESULT_OK to the fragment that started this screen and closes
        // it.
        if ("0".equals(type)) {
            setResult(RESULT_OK);
            finish();
        } else if ("2".equals(type)) {
            // 合同跳转：按状态决定合同详情的打开方式
            int contractType;
            // A switch on a String throws NullPointerException when status is null, so type "2"
            // items need a non-null status. Statuses outside 41–48 map to -1.
            switch (status) {
                case "42":
                    contractType = 0;
                    break;
                case "41":
                    contractType = 7;
                    break;
                case "44":
                    contractType = 2;
                    break;
                case "45":
                    contractType = 3;
                    break;
                case "46":
                    contractType = 4;
                    break;
                case "47":
                    contractType = 5;
                    break;
                case "48":
                    contractType = 6;
                    break;
                case "43":
                    contractType = 1;
                    break;
                default:
                    contractType = -1;
                    break;
            }
            // Contract types 0–4 (statuses 42, 43, 44, 45, 46) open the contract screen with "2",
            // and types 5–7 (47, 48, 41) with "1". For example, status "41" gives 7 and then "1".
            // A value of -1 matches no case, so nothing opens.
            switch (contractType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    // mViewType is passed for two separate arguments.
                    ContractBasicInfoActivity.startActivity(this, contractId, mProjectId, mTitle,
                            mStatusFlag, "2",
                            mMapRoles, mViewType, mViewType, mProjectName, mContractViewType);
                    break;
                case 5:
                case 6:
                case 7:
                    ContractBasicInfoActivity.startActivity(this, contractId, mProjectId, mTitle,
                            mStatusFlag, "1",
                            mMapRoles, mViewType, mViewType, mProjectName, mContractViewType);
                    break;
            }
        } else if ("4".equals(type)) {
            // 存入记录
            Intent intent;
            // Opened without expecting a result. The model carries the item's instoreId as the
            // record id and this screen's title as the record name.
            intent = new Intent(this, StoreInRecordDetailActivity.class);
            IntentStoreInModel inModel = new IntentStoreInModel();
            inModel.setStoreInRecordId(instoreId);
            inModel.setStoreInRecordName(mTitle);
            inModel.setMapRoles(mMapRoles);
            inModel.setViewType(mViewType);
            inModel.setProjectId(mProjectId);
            inModel.setProjectName(mProjectName);
            intent.putExtra("model", inModel);
            startActivity(intent);
        } else {
            // For attribute "1" the literal "1" is passed where the attribute "2" branch passes
            // mViewType.
            if ("1".equals(attribute)) {
                PlanInfoByQuantityActivity.startActivity(this, planId, mMoldId, mProjectId, status, mMapRoles, "1", hasChild);
                // 按数量计划
            } else if ("2".equals(attribute)) {
                // 按百分比计划
                PlanInfoByPercentActivity.startActivity(this, planId, mMoldId, mProjectId, status, mMapRoles, mViewType, hasChild);
            } else {
                // Any other attribute, including null, opens PlanInfoActivity with the raw
                // childCounts string instead of hasChild.
                PlanInfoActivity.startActivity(this, planId, mMoldId, mProjectId, childCounts, attribute, mMapRoles);
            }
        }
        // Runs after every branch, including type "0" after finish() has been requested, and
        // redraws only the tapped row.
        mAdapter.notifyItemChanged(position);
    }

    /**
     * The right-side action bar callbacks have no behaviour on this screen.
     */
    @Override
    public void onRight2ButtonClick() {

    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onLeftButtonClick() {
        // Closing without setResult leaves the default RESULT_CANCELED for the starting fragment,
        // which it can tell apart from the RESULT_OK a type "0" tap sends.
        finish();
    }

}
