/*
 * Builds a cost menu for one project from the arguments that newInstance packs. The control plan,
 * demand plan and plan analysis rows open web pages in CommonWebViewActivity, and the material
 * storage row opens StoreInActivity with the project data. Two status icons start from the plan
 * counts passed in, and MessageManager pushes later switch them through onCostUnreadNumChanged.
 * The fragment registers with the MessageManager singleton in onCreate and unregisters in
 * onDestroy. initView must run before initData, because initData sets the visibility of icons that
 * initView looks up.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telverex.R;
import com.telverex.app.activity.CommonWebViewActivity;
import com.telverex.app.activity.StoreInActivity;
import com.telverex.app.base.BaseFragments;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.MessagePushUtil.MessageManager;
import com.telverex.app.utils.Urls;
import com.telverex.model.MapRoles;
import com.telverex.model.intentModel.IntentStoreInModel;

/**
 * 成本fragment
 */
public class CostFragment extends BaseFragments implements View.OnClickListener, MessageManager.CostUnreadNumChangedCallback {

    private RelativeLayout  materialStorageLl;

    /**
     * 外部参数
     */
    private String mProjectName;  //项目名称
    private String mProjectId;  //项目ID
    private MapRoles mMapRoles;  //权限
    private String mFromType;
    private String mViewType;  //查看类型
    public static final  String  CONTROL_PLAN_VIEW = "1";  //控制计划
    public static final  String  APPLY_PLAN_VIEW = "2";  //需用计划
    public static final  String  APPLY_COUNTS = "mApplyCounts";//需用计划数量
    public static final  String  CONTROL_COUNTS = "mControlCounts";//控制计划数量
    /**
     * These counts only set each icon's starting visibility: above zero shows it, and zero or less
     * hides it.
     */
    private int mControlCounts;//控制计划数量
    private int mApplyCounts;//需用计划数量
    private ImageView myControlStatusIv;//控制计划状态
    private ImageView myApplyStatusIv;//需用计划状态

    /**
     * Stores every argument under the keys declared below, and initData reads them back with
     * defaults of "" and 0. FROM_TYPE is not stored here, so mFromType comes out "" for fragments
     * made by this method.
     */
    public static CostFragment newInstance(String projectName, String projectID,
                                              MapRoles map,String viewType,
                                           int controlCounts,int applyCounts) {
        Bundle args = new Bundle();
        args.putString(PROJECT_NAME,projectName);
        args.putString(PROJECT_ID, projectID);
        args.putSerializable(MAP_ROLES,map);
        args.putString(VIEW_TYPE,viewType);
        args.putInt(CONTROL_COUNTS,controlCounts);
        args.putInt(APPLY_COUNTS,applyCounts);
        CostFragment fragment = new CostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_ID = "projectId";
    public static final String FROM_TYPE = "fromType";
    public static final String MAP_ROLES = "map";
    public static final String VIEW_TYPE = "viewType";
    private MessageManager messageManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with the shared MessageManager so unread-state changes for the
        // two plans reach onCostUnreadNumChanged.
        messageManager = MessageManager.getInstance();
        messageManager.registerCostUnreadNumChangedCallback(this);

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_cost;
    }

    @Override
    protected void initView(View view) {
        // 控制计划
        RelativeLayout controlPlanLl = (RelativeLayout) view.findViewById(R.id.control_plan_ll);
        // 需用计划
        RelativeLayout applyPlanLl = (RelativeLayout) view.findViewById(R.id.apply_plan_ll);
        // 成本分析
        RelativeLayout analysisPlanLl = (RelativeLayout) view.findViewById(R.id.analysis_plan_ll);
        // 材料入库
        RelativeLayout materialStorageLl = (RelativeLayout) view.findViewById(R.id.material_storage_ll);

        // Kept in fields because initData and onCostUnreadNumChanged both toggle these icons
        // later.
        myControlStatusIv = (ImageView)view.findViewById(R.id.my_control_status_iv);
        myApplyStatusIv = (ImageView)view.findViewById(R.id.my_apply_status_iv);

        controlPlanLl.setOnClickListener(this);
        applyPlanLl.setOnClickListener(this);
        analysisPlanLl.setOnClickListener(this);
        materialStorageLl.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reads arguments without a null check, so the fragment needs the Bundle that newInstance
        // sets. Missing keys fall back to "" or 0.
        mProjectName = getArguments().getString(PROJECT_NAME,"");
        mProjectId = getArguments().getString(PROJECT_ID,"");
        mMapRoles = (MapRoles)getArguments().getSerializable(MAP_ROLES);
        mFromType = getArguments().getString(FROM_TYPE,"");
        mViewType = getArguments().getString(VIEW_TYPE,"");
        mControlCounts = getArguments().getInt(CONTROL_COUNTS,0);
        mApplyCounts = getArguments().getInt(APPLY_COUNTS,0);
        // Example: controlCounts 3 and applyCounts 0 show the control icon and hide the demand
        // icon. GONE also removes the icon's space from the layout.
        if(mControlCounts > 0){
            myControlStatusIv.setVisibility(View.VISIBLE);
        }else{
            myControlStatusIv.setVisibility(View.GONE);
        }
        if(mApplyCounts > 0){
            myApplyStatusIv.setVisibility(View.VISIBLE);
        }else{
            myApplyStatusIv.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.control_plan_ll:
                // Both plan pages share one URL and differ only by attribute, 1 for the control
                // plan and 2 for the demand plan, giving for example
                // ...?projectId=P&attribute=1&operatorId=U. The user ID is read from Preferences
                // at click time.
                CommonWebViewActivity.startActivity(mContext, Urls.GET_COST_PLAN_WEB + "?projectId=" + mProjectId +
                        "&attribute=1&operatorId=" + Preferences.getUserID(), "控制计划");
                break;
            case R.id.apply_plan_ll:
                CommonWebViewActivity.startActivity(mContext, Urls.GET_COST_PLAN_WEB + "?projectId=" + mProjectId +
                        "&attribute=2&operatorId=" + Preferences.getUserID(), "需用计划");
                break;
            case R.id.analysis_plan_ll:
                // The analysis page takes only the project and operator parameters, with no
                // attribute.
                CommonWebViewActivity.startActivity(mContext,
                        Urls.GET_ANALYSIS_WEB + "?projectId=" + mProjectId +
                                "&operatorId=" + Preferences.getUserID(), "计划分析");
                break;
            case R.id.material_storage_ll:
                // Packs the project ID, name, view type and roles into one IntentStoreInModel
                // under the "model" extra, which is the key StoreInActivity must read.
                Intent intent = new Intent(getActivity(), StoreInActivity.class);
                IntentStoreInModel model = new IntentStoreInModel();
                model.setProjectId(mProjectId);
                model.setProjectName(mProjectName);
                model.setViewType(mViewType);
                model.setMapRoles(mMapRoles);
                intent.putExtra("model", model);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only COST_COST_FRAGMENT refreshes the parent's plan unread count. The cast needs the
        // parent to be a MyWorkFragment, or it throws ClassCastException.
        if (RequestCode.COST_COST_FRAGMENT == requestCode) {
            if (getParentFragment() != null) {
                ((MyWorkFragment) getParentFragment()).setPlanUnreadNum();
            }
        }
    }

    @Override
    public void onCostUnreadNumChanged(Boolean control, Boolean apply) {
        // Each Boolean has three states: true shows the icon, false hides it and null leaves it as
        // it is. A push about one plan, such as control=true with apply=null, changes only that
        // plan's icon.
        if(control != null){
            if(control){
                myControlStatusIv.setVisibility(View.VISIBLE);
            }else{
                myControlStatusIv.setVisibility(View.GONE);
            }
        }
        if(apply != null){
            if(apply){
                myApplyStatusIv.setVisibility(View.VISIBLE);
            }else{
                myApplyStatusIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches from the singleton at destroy, pairing the registration in onCreate, so a view
        // recreated without onCreate still gets the pushed changes.
        messageManager.unregisterCostUnreadNumChangedCallback(this);
    }
}
