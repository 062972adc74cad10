/*
 * Shows a company's projects in one of three modes and opens a chosen project's detail screen.
 * switchFragment picks the mode: 0 and 1 load a child fragment into frame_layout. Mode 2 hides
 * both views and calls getData, which posts for the project list and fills the ListView through a
 * QuickAdapter. getSelectProject asks the server about one project and starts
 * MyProjectInfoActivity with its roles. When the reply is not a success with data, setIntent takes
 * the roles from the local greenDAO table instead. The requests use the user id from Preferences,
 * and getData and both child fragments use the static MyProjectInfoActivity.mHeadquarters.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.MyProjectInfoActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.greendao.bean.UserRoleList;
import com.telverex.greendao.dao.GreenDaoUtils;
import com.telverex.greendao.gen.UserRoleListDao;
import com.telverex.model.CommonResponse;
import com.telverex.model.CompanyProjectListInfo;
import com.telverex.model.MapRoles;
import com.telverex.model.ProjectListInfo;
import com.telverex.model.RoleList;
import com.telverex.model.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveyListFragment extends BaseFragment{
    private Context mContext;
    private ListView listView;
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts empty and is replaced by the server's list on each successful getData.
     */
    private List<ProjectListInfo> projectListInfos = new ArrayList<>();
    private QuickAdapter<ProjectListInfo> adapter;
    private FrameLayout frameLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_list,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views are looked up here, before initView and switchFragment use them.
        listView = (ListView)view.findViewById(R.id.business_roles_lv);
        frameLayout = (FrameLayout)view.findViewById(R.id.frame_layout);
        initView();
        // Starts in mode 0, matching the mode SurveyFragment resets its button to.
        switchFragment(0);

    }

    private void initView() {
        (adapter = new QuickAdapter<ProjectListInfo>(getActivity(), R.layout.listview_item_project_man) {
            @Override
            protected void convert(BaseAdapterHelper helper, final ProjectListInfo item) {
                final String projectId = item.getId();
                String projectName = item.getProjectName();
                final String projectType = item.getProjectType();
                final String renter = item.getCompanyId();
                final String renterName = item.getCompanyName();
                String contractContent = item.getContractContent();
                final String chargeId = item.getChargeId();
                final String chargeName = item.getChargeName();
                final String chargeMobile = item.getChargeMobile();
                final String managerId = item.getManagerId();
                String managerName = item.getManagerName();
                String managerMobile = item.getManagerMobile();
                String developers = item.getDevelopers();
                String projectAddress = item.getProjectAddress();
                String stageDictName = item.getStageDictName();

                // The edit icon and containers 8 and 9 are hidden on every row.
                helper.setVisible(R.id.edit_project_iv,false);
                helper.setText(R.id.title_tv,projectName);
                //项目阶段
                helper.setText(R.id.tv_stage,stageDictName);
                //项目编号
                helper.setText(R.id.tv_xmbh,item.getNumber());
                //起止时间
                String startDate = "";
                // Each date is reformatted from DEFAULT_TIME_PATTERN to DEFAULT_DATE_PATTERN only
                // when present; otherwise it stays an empty string.
                if(item.getStartTime()!= null && !TextUtils.isEmpty(item.getStartTime()) ){
                    startDate = DateTimeUtil.dateToString(item.getStartTime(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN);
                }
                String endDate = "";
                if(item.getEndTime()!= null && !TextUtils.isEmpty(item.getEndTime()) ){
                    endDate = DateTimeUtil.dateToString(item.getEndTime(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN);
                }
                String sep = "";
                // The separator appears when at least one date is present. Both dates give "start
                // ~ end", only a start gives "start ~ ", only an end gives " ~ end", and neither
                // gives empty text.
                if(!TextUtils.isEmpty(startDate)||!TextUtils.isEmpty(endDate)){
                    sep = " ~ ";
                }
                helper.setVisible(R.id.container8,false);
                helper.setVisible(R.id.container9,false);

                helper.setText(R.id.tv_qzsj,startDate+sep+endDate);
                // The sort number is wrapped as 第…号, so 3 shows 第3号.
                helper.setText(R.id.tv_proNum,"第"+item.getSortNum()+"号");

                helper.setText(R.id.tv_xmlx,projectType);
                helper.setText(R.id.tv_xmdz,projectAddress);
                helper.setText(R.id.tv_jsdw,developers);

                helper.setText(R.id.tv_gsmc,renterName);

                helper.setText(R.id.tv_cbnr,contractContent);

                helper.setText(R.id.tv_fzr,chargeName);
                //负责人电话
                helper.setText(R.id.tv_fzr_dh,chargeMobile);
                helper.setText(R.id.tv_gly,managerName);
                helper.setText(R.id.tv_gly_dh,managerMobile);

                helper.setText(R.id.tv_create_person,item.getOperatorName());
                helper.setText(R.id.tv_create_date,item.getCreateDate());

                helper.setTextColor(R.id.title_tv, ContextCompat.getColor(context, R.color.default_blak_color));

            }
        }).addAll(projectListInfos);
        // getData later swaps this adapter's rows with replaceAll, so the ListView itself is set
        // only once.
        listView.setAdapter(adapter);
    }

    public void getData() {
        // Tagged with this fragment, so OkGo can cancel the request by that tag.
        PostRequest postRequest = OkGo.<CommonResponse<CompanyProjectListInfo>>post(Urls.GET_PROJECT_LIST_INFO).tag(this);
        postRequest.params("headquarters", MyProjectInfoActivity.mHeadquarters);
        postRequest.params("operatorId", Preferences.getUserID());
        // statusFlag is sent as an empty string.
        postRequest.params("statusFlag", "");
        postRequest.execute(new JsonDialogCallBack<CommonResponse<CompanyProjectListInfo>>(getActivity(),true) {
            @Override
            public void onSuccess(Response<CommonResponse<CompanyProjectListInfo>> response) {
                if (null != response ) {
                    // INVALID opens the InvalidUtil dialog. SUCCESS with data replaces the rows
                    // and shows the ListView that switchFragment(2) hid. Any other status shows
                    // the server message as a toast. SUCCESS with null data changes nothing, so
                    // the list stays hidden.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (null != response.body().data ) {
                            CompanyProjectListInfo data = response.body().data;
                            data.getOfficeRoleList();
                            projectListInfos =data.getProjectList();
                            adapter.replaceAll(projectListInfos);
                            listView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });

    }


    /**
     * Opens MyProjectInfoActivity for one project. A successful SP reply supplies the detail
     * object, the default view type, the second-user flag and the role list. Otherwise setIntent
     * builds the launch from local data.
     */
    public void getSelectProject(final String projectId,final String projectName) {

        PostRequest postRequest = OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT).tag(this);
        postRequest.params("operatorId",Preferences.getUserID());
        postRequest.params("projectId",projectId);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<SP>>(getActivity(),false) {
            @Override
            public void onSuccess(Response<CommonResponse<SP>> response) {
                if (null != response) {
                    if ("INVALID".equals(response.body().status)) {
                        // INVALID only shows the dialog and opens nothing.
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                        SP projectInfoDetail = response.body().data;
                        Intent intent = new Intent(getActivity(), MyProjectInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("spData",projectInfoDetail);
                        bundle.putString("projectId",projectId);
                        bundle.putString("projectName", projectName);
                        // viewType "1" and spData are set only on this path; setIntent leaves them
                        // out.
                        bundle.putString("viewType","1");
                        // defaultViewType is added only when the default module exists and has a
                        // non-empty type.
                        if(projectInfoDetail.getDefaultModule()!= null && !TextUtils.isEmpty(projectInfoDetail.getDefaultModule().getType())){
                            bundle.putString("defaultViewType",projectInfoDetail.getDefaultModule().getType());
                        }
                        bundle.putString("isSecondUser",projectInfoDetail.getIsSecondUser());
                        // Roles are keyed and valued by enname, so duplicates collapse: two roles
                        // both named manager give one entry.
                        Map<String, String> rolesMap = new HashMap<String, String>();
                        List<RoleList> list = projectInfoDetail.getRoleList();
                        for(RoleList userRoleList:list){
                            rolesMap.put(userRoleList.getEnname(),userRoleList.getEnname());
                        }
                        MapRoles roles = new MapRoles();
                        roles.setMap(rolesMap);
                        bundle.putSerializable("map",roles);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Any status other than INVALID or SUCCESS, or SUCCESS with null data,
                        // falls back to the roles stored on the device.
                        setIntent(projectId,projectName);
                    }
                }
            }
        });

    }

    /**
     * Builds the same launch as the success path but from local data. It uses the role rows for
     * this project and the current user, and the bundle carries only projectId, projectName and
     * the role map.
     */
    private void setIntent(String projectId,String projectName){

        List<UserRoleList> roleList = GreenDaoUtils.getSingleton().getDaoSession().getUserRoleListDao().queryBuilder()
                .where(UserRoleListDao.Properties.ProjectId.eq(projectId),
                        UserRoleListDao.Properties.UserId.eq(Preferences.getUserID())
                ).list();
        Intent intent = new Intent(getActivity(), MyProjectInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("projectId",projectId);
        bundle.putString("projectName", projectName);
        Map<String, String> rolesMap = new HashMap<String, String>();
        // With no matching rows the map stays empty, and the activity still starts.
        if(roleList!= null){
            for(UserRoleList userRoleList:roleList){
                rolesMap.put(userRoleList.getEnname(),userRoleList.getEnname());
            }
        }

        MapRoles roles = new MapRoles();
        roles.setMap(rolesMap);
        bundle.putSerializable("map",roles);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Flags 0 and 1 put the show or hide fragment in frame_layout. Because replace is used, earlier
     * fragments in it are removed. Flag 2 hides both views and fetches the list. Any other flag
     * does nothing.
     */
    public void switchFragment(int flag){
        if(0 == flag){
            frameLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // Each call creates a new child fragment with the current mHeadquarters, so coming
            // back to mode 0 rebuilds it.
            getFragmentManager().beginTransaction().replace(R.id.frame_layout, MyCompanyProjectShowFragment.newInstance(MyProjectInfoActivity.mHeadquarters,true)).commit();
        }else if (1==flag){
            frameLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            getFragmentManager().beginTransaction().replace(R.id.frame_layout, MyCompanyProjectHideFragment.newInstance(MyProjectInfoActivity.mHeadquarters,true)).commit();
        }else if (2==flag){
            // The fragment already in frame_layout is hidden, not removed. The ListView stays
            // hidden until getData succeeds with data, so a failed or non-success reply leaves
            // both views hidden.
            frameLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            getData();
        }
    }
}
