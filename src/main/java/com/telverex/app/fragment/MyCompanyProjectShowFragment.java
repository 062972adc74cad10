/*
 * Shows the projects of one company, chosen by the headquarters argument, as a list loaded from
 * the server, each row showing dates, contacts and stage. getData posts the headquarters and
 * current user id, swaps the result into the adapter and sets `permission` from whether the office
 * role list is non-empty; that flag decides whether rows show an edit icon. Tapping an owned
 * project's title calls getSelectProject, which opens the project screen with server detail, or
 * with locally stored roles when the reply is not a usable success. The edit icon opens the edit
 * screen for a result, and both onActivityResult and onResume reload the list. Requests are tagged
 * with the fragment so onDestroy can cancel them.
 */
package com.telverex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.activity.EditMyCompanyProjectActivity;
import com.telverex.app.activity.MyCompanyInfoActivity;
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
import com.telverex.model.OfficeRoleList;
import com.telverex.model.ProjectListInfo;
import com.telverex.model.RoleList;
import com.telverex.model.SP;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目列表界面
 */
public class MyCompanyProjectShowFragment extends BaseFragment {


    /**
     * Bundle key for the headquarters value; onCreate reads it back into mHeadquarters, which
     * getData sends as the "headquarters" parameter.
     */
    private static final String HEADQUARTERS = "headquarters";
    private View view;
    private RelativeLayout rl_project_man;
    private ListView listView;
    private QuickAdapter<ProjectListInfo> adapter;
    /**
     * Starts empty so initView can fill the first adapter, then getData points it at the server's
     * list. getSelectProject indexes into it by row position, so it must stay in step with what
     * the adapter shows.
     */
    List<ProjectListInfo> projectListInfos = new ArrayList<>();
    private String mHeadquarters;
    /**
     * Minimum gap in milliseconds between two handled taps, compared against lastClickTime.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * One timestamp shared by every row and by both the title and edit taps, so a handled tap
     * anywhere blocks any other tap for the next second. Starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;
    /**
     * Set by getData from the office role list and read by convert when a row binds, so it only
     * reaches rows rebound after getData sets it.
     */
    private boolean permission = false;
    /**
     * Mirrors the last value given to setUserVisibleHint and is handed to the list request's
     * callback, so each load uses the fragment's visibility at the time it starts.
     */
    private boolean showDialog = true;
    /**
     * Survey mode makes rows read-only and stops getData from touching the host activity or parent
     * fragment.
     */
    private boolean mIsSurvey = false;

    /**
     * Leaves "isSurvey" out of the arguments, so onCreate falls back to false and the list is
     * editable.
     */
    public static MyCompanyProjectShowFragment newInstance(String headquarters) {
        MyCompanyProjectShowFragment fragment = new MyCompanyProjectShowFragment();
        Bundle args = new Bundle();
        args.putString(HEADQUARTERS, headquarters);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the one-argument factory but also stores the survey flag that onCreate reads into
     * mIsSurvey.
     */
    public static MyCompanyProjectShowFragment newInstance(String headquarters, boolean isSurvey) {
        MyCompanyProjectShowFragment fragment = new MyCompanyProjectShowFragment();
        Bundle args = new Bundle();
        args.putString(HEADQUARTERS, headquarters);
        args.putBoolean("isSurvey", isSurvey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recorded for the next getData call; nothing is reloaded here.
        showDialog = isVisibleToUser;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mHeadquarters stays null and mIsSurvey stays false.
        if (getArguments() != null) {
            mHeadquarters = getArguments().getString(HEADQUARTERS);
            mIsSurvey = getArguments().getBoolean("isSurvey", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across view recreation. Detaching it from its old parent lets the new
        // container add it again without a "child already has a parent" error; no data is reloaded
        // on this path.
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewManager) {
                ((ViewManager) parent).removeView(view);
            }

        } else {
            // First creation only: find the views, start the load, then build the adapter.
            view = inflater.inflate(R.layout.fragment_my_project_info_show, container, false);
            rl_project_man = (RelativeLayout) view.findViewById(R.id.rl_project_man);
            listView = (ListView) view.findViewById(R.id.business_roles_lv);
            // The request starts before the adapter exists. Its success handler calls
            // adapter.replaceAll, so initView must have run by the time the reply is handled.
            getData(false);
            initView();
        }
        return view;
    }


    /**
     * Builds the row adapter, seeds it with the current projectListInfos (empty on first creation)
     * and attaches it to the list.
     */
    private void initView() {
        (adapter = new QuickAdapter<ProjectListInfo>(getActivity(), R.layout.listview_item_project_man) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final ProjectListInfo projectListInfo) {
                // These values are read once per bind; the final ones are captured by the click
                // listeners below.
                final String projectId = projectListInfo.getId();
                final String projectName = projectListInfo.getProjectName();
                final String projectType = projectListInfo.getProjectType();
                final String companyId = projectListInfo.getCompanyId();
                final String companyName = projectListInfo.getCompanyName();
                final String contractContent = projectListInfo.getContractContent();
                String chargeId = projectListInfo.getChargeId();
                String chargeName = projectListInfo.getChargeName();
                String chargeMobile = projectListInfo.getChargeMobile();
                String managerId = projectListInfo.getManagerId();
                String managerName = projectListInfo.getManagerName();
                String managerMobile = projectListInfo.getManagerMobile();
                String developers = projectListInfo.getDevelopers();
                String projectAddress = projectListInfo.getProjectAddress();
                final String stageDictId = projectListInfo.getStageDictId();
                final String stageDictName = projectListInfo.getStageDictName();
                helper.setText(R.id.title_tv, projectName);
                helper.setText(R.id.tv_xmbh, projectListInfo.getNumber());

                // Each date stays empty unless the server value is non-empty, and is reformatted
                // from the time pattern to the date-only pattern.
                String startDate = "";
                String endDate = "";
                if (projectListInfo.getStartTime() != null && !TextUtils.isEmpty(projectListInfo.getStartTime())) {
                    startDate = DateTimeUtil.dateToString(projectListInfo.getStartTime(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN);
                }
                if (projectListInfo.getEndTime() != null && !TextUtils.isEmpty(projectListInfo.getEndTime())) {
                    endDate = DateTimeUtil.dateToString(projectListInfo.getEndTime(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN);
                }
                // The separator appears only if at least one date exists. With start S and no end
                // the text is "S ~ "; with neither it is empty.
                String dateSeparator = (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) ? "" : " ~ ";
                helper.setVisible(R.id.container8, false);
                helper.setVisible(R.id.container9, false);
                helper.setText(R.id.tv_qzsj, startDate + dateSeparator + endDate);
                // Shows the project's sort number inside the row label text.
                helper.setText(R.id.tv_proNum, "第" + projectListInfo.getSortNum() + "号");
                helper.setText(R.id.tv_xmlx, projectType);
                helper.setText(R.id.tv_xmdz, projectAddress);
                helper.setText(R.id.tv_jsdw, developers);
                helper.setText(R.id.tv_gsmc, companyName);
                helper.setText(R.id.tv_cbnr, contractContent);
                helper.setText(R.id.tv_fzr, chargeName);
                helper.setText(R.id.tv_fzr_dh, chargeMobile);
                helper.setText(R.id.tv_gly, managerName);
                helper.setText(R.id.tv_gly_dh, managerMobile);
                helper.setText(R.id.tv_create_person, projectListInfo.getOperatorName());
                helper.setText(R.id.tv_create_date, projectListInfo.getCreateDate());
                helper.setText(R.id.tv_stage, stageDictName);


                // Survey rows hide the edit icon, use the plain title colour, make the title
                // unclickable and show container5; no click listener is set on this branch.
                if (mIsSurvey) {
                    helper.setVisible(R.id.edit_project_iv, false);
                    helper.setTextColor(R.id.title_tv, ContextCompat.getColor(context, R.color.default_blak_color));
                    helper.getView(R.id.title_tv).setClickable(false);
                    helper.setVisible(R.id.container5, true);
                } else {
                    helper.setVisible(R.id.container5, false);
                    // The edit icon follows the permission value current at bind time.
                    helper.setVisible(R.id.edit_project_iv, permission);
                    // "1" marks the user's own project; only those get the theme-blue title, which
                    // hints that the title can be tapped.
                    if ("1".equals(projectListInfo.getIsOwnerProject())) {
                        helper.setTextColor(R.id.title_tv, ContextCompat.getColor(context, R.color.theme_blue));
                    } else {
                        helper.setTextColor(R.id.title_tv, ContextCompat.getColor(context, R.color.default_blak_color));
                    }
                    helper.setOnClickListener(R.id.title_tv, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps on projects not owned by the user are ignored before any timing
                            // check, so they do not move lastClickTime.
                            if (!"1".equals(projectListInfo.getIsOwnerProject())) {
                                return;
                            }
                            // Debounce: if the last handled tap was 600 ms ago, 600 is not above
                            // 1000 and the tap is dropped; after 1001 ms it passes and resets the
                            // timestamp.
                            long currentTime = Calendar.getInstance().getTimeInMillis();
                            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                                lastClickTime = currentTime;
                                // The row position is passed so the reply handler can read this
                                // project's label users from projectListInfos.
                                getSelectProject(projectId, projectName, helper.getPosition());
                            }
                        }
                    });
                }


                // Final copies so the edit listener can capture these values, including the
                // already-formatted dates rather than the raw server times.
                final String finalChargeId = chargeId;
                final String finalChargeName = chargeName;
                final String finalChargeMobile = chargeMobile;
                final String finalStartDate = startDate;
                final String finalEndDate = endDate;
                final String finalProjectAddress = projectAddress;
                final String finalDevelopers = developers;
                final String finalManagerId = managerId;
                final String finalManagerName = managerName;
                final String finalManagerMobile = managerMobile;
                // Uses the same lastClickTime as the title tap, so the two actions debounce each
                // other.
                helper.setOnClickListener(R.id.edit_project_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentTime;
                            // Everything the edit screen needs travels in the intent; it receives
                            // no ProjectListInfo object.
                            initdialogWindow(mHeadquarters, projectId, projectName, projectType,
                                    companyId, companyName, contractContent, finalChargeId,
                                    finalChargeName, finalChargeMobile, finalManagerId,
                                    finalManagerName, finalManagerMobile, projectListInfo.getNumber(),
                                    finalStartDate, finalEndDate, finalProjectAddress, finalDevelopers, projectListInfo.getOperatorName(), projectListInfo.getCreateDate(), stageDictId, stageDictName);
                        }
                    }
                });

            }
        }).addAll(projectListInfos);

        listView.setAdapter(adapter);
    }

    /**
     * Asks the server for one project's detail for the current user, then opens
     * MyProjectInfoActivity with either the server data or, in the fallback, locally stored roles.
     */
    public void getSelectProject(final String projectId, final String projectName, final int position) {
        OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .execute(new JsonDialogCallBack<CommonResponse<SP>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SP>> response) {
                        // Only the response is null-checked; the body and its status are read
                        // directly.
                        if (response != null) {
                            // "INVALID" shows the InvalidUtil dialog and opens nothing.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                                SP projectInfoDetail = response.body().data;
                                Intent intent = new Intent(getActivity(), MyProjectInfoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("spData", projectInfoDetail);
                                // Reads the label users at the tapped position in the list held
                                // now, so the index must still match the row that was tapped.
                                bundle.putSerializable("projectLabelUserList", (Serializable) projectListInfos.get(position).getLabelUserList());
                                bundle.putString("projectId", projectId);
                                bundle.putString("projectName", projectName);
                                // defaultViewType is added only when a default module with a
                                // non-empty type exists, so the receiver must handle the key being
                                // absent.
                                if (projectInfoDetail.getDefaultModule() != null && !TextUtils.isEmpty(projectInfoDetail.getDefaultModule().getType())) {
                                    bundle.putString("defaultViewType", projectInfoDetail.getDefaultModule().getType());
                                }
                                bundle.putSerializable("myOfficeInfo", response.body().data.getMyOfficeInfo());
                                bundle.putSerializable("isOfficeProjectUser", response.body().data.getIsOfficeProjectUser());
                                bundle.putString("isSecondUser", projectInfoDetail.getIsSecondUser());

                                // Roles go into a map keyed and valued by enname, so duplicate
                                // role names collapse to one entry and the map works as a set.
                                Map<String, String> map = new HashMap<>();
                                for (RoleList roleList : projectInfoDetail.getRoleList()) {
                                    map.put(roleList.getEnname(), roleList.getEnname());
                                }
                                MapRoles mapRoles = new MapRoles();
                                mapRoles.setMap(map);
                                bundle.putSerializable("map", mapRoles);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                // Any other reply, including "SUCCESS" without data, falls back to
                                // opening the screen with roles from the local database.
                                setIntent(projectId, projectName);
                            }
                        }
                    }
                });
    }

    /**
     * Queries the local UserRoleList table for rows matching both this project and the current
     * user, and builds the same "map" extra as the server path, but sends only the id, name and
     * map.
     */
    private void setIntent(String projectId, String projectName) {
        List<UserRoleList> roleList = GreenDaoUtils.getSingleton().getDaoSession().getUserRoleListDao()
                .queryBuilder().where(UserRoleListDao.Properties.ProjectId.eq(projectId),
                        UserRoleListDao.Properties.UserId.eq(Preferences.getUserID())).list();
        Intent projectInfo = new Intent(getActivity(), MyProjectInfoActivity.class);
        Bundle data = new Bundle();
        data.putString("projectId", projectId);
        data.putString("projectName", projectName);
        Map<String, String> map = new HashMap<>();
        // An empty or null query result still opens the screen, with an empty role map.
        if (roleList != null) {
            for (UserRoleList role : roleList) {
                map.put(role.getEnname(), role.getEnname());
            }
        }
        MapRoles mapRoles = new MapRoles();
        mapRoles.setMap(map);
        data.putSerializable("map", mapRoles);
        projectInfo.putExtras(data);
        startActivity(projectInfo);
    }

    /**
     * Copies every row field into a Bundle and opens EditMyCompanyProjectActivity for a result;
     * the keys here must match what that activity reads.
     */
    private void initdialogWindow(String headquarters, String id, String projectName,
                                  String projectType, String companyId, String companyName,
                                  String contractContent, String chargeId, String chargeName,
                                  String chargeMobile, String managerId, String managerName,
                                  String managerMobile, String number, String startDate, String endDate,
                                  String projectAddress, String developers, String operatorName, String createDate, String stageDictId, String stageDictName) {
        Intent intent = new Intent(getActivity(), EditMyCompanyProjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("headquarters", headquarters);
        bundle.putString("companyName", companyName);
        bundle.putString("projectId", id);
        bundle.putString("projectName", projectName);
        bundle.putString("projectType", projectType);
        bundle.putString("companyId", companyId);
        bundle.putString("contractContent", contractContent);
        bundle.putString("chargeId", chargeId);
        bundle.putString("chargeName", chargeName);
        bundle.putString("chargeMobile", chargeMobile);
        bundle.putString("managerId", managerId);
        bundle.putString("managerName", managerName);
        bundle.putString("managerMobile", managerMobile);
        bundle.putString("number", number);
        bundle.putString("startDate", startDate);
        bundle.putString("endDate", endDate);
        bundle.putString("projectAddress", projectAddress);
        bundle.putString("developers", developers);
        bundle.putString("operatorName", operatorName);
        bundle.putString("createDate", createDate);
        bundle.putString("stageDictId", stageDictId);
        bundle.putString("stageDictName", stageDictName);
        intent.putExtras(bundle);
        // Request code 1 is not checked in onActivityResult, which reloads for any result.
        startActivityForResult(intent, 1);
    }

    //获取对应公司下的项目列表数据
    public void getData(final boolean isResult) {
        // Loads the company's project list for the current user with statusFlag fixed at "1".
        // isResult is true only for reloads, which also update the activity title.
        OkGo.<CommonResponse<CompanyProjectListInfo>>post(Urls.GET_PROJECT_LIST_INFO)
                .tag(this)
                .params("headquarters", mHeadquarters)
                .params("operatorId", Preferences.getUserID())
                .params("statusFlag", "1")
                .execute(new JsonDialogCallBack<CommonResponse<CompanyProjectListInfo>>(getActivity(), showDialog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CompanyProjectListInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    CompanyProjectListInfo companyProjectListInfo = response.body().data;
                                    List<OfficeRoleList> officeRoleList = companyProjectListInfo.getOfficeRoleList();
                                    // Replaces the field rather than the list contents. The
                                    // empty-state layout is hidden only when projects exist and is
                                    // never shown again here.
                                    projectListInfos = companyProjectListInfo.getProjectList();
                                    if (projectListInfos != null && !projectListInfos.isEmpty()) {
                                        rl_project_man.setVisibility(View.GONE);
                                    }
                                    // Survey mode skips all updates to the host, including the
                                    // permission flag, which then stays false.
                                    if (!mIsSurvey) {
                                        // Skipped on the first load from onCreateView; later loads
                                        // retitle the host with the office name, and the cast
                                        // requires MyCompanyInfoActivity as host.
                                        if (isResult && getActivity() != null) {
                                            ((MyCompanyInfoActivity) getActivity()).setTitle(companyProjectListInfo.getOffice().getName());
                                        }

                                        // A positive hidden-project count asks the parent list
                                        // fragment to show its tab layout; the cast requires
                                        // MyCompanyProjectListFragment as parent.
                                        if (response.body().data.getHideProjectCounts() > 0 && getParentFragment() != null) {
                                            ((MyCompanyProjectListFragment) getParentFragment()).setShowTabLayout();
                                        }
                                        //查看是否显示编辑按钮
                                        permission = officeRoleList != null && !officeRoleList.isEmpty();
                                        // permission is now true only for a non-empty office role
                                        // list; the host activity gets the same value so its own
                                        // controls match the rows.
                                        if (getActivity() != null) {
                                            ((MyCompanyInfoActivity) getActivity()).setPermission(permission);
                                        }
                                    }
                                    // Runs after permission is set, so the rebound rows show or
                                    // hide the edit icon with the new value.
                                    adapter.replaceAll(projectListInfos);

                                }
                            } else {
                                // Any status other than "INVALID" or "SUCCESS" shows the server's
                                // message as a toast.
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Reloads whatever the request code or result, so returning from the edit screen always
     * refreshes the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, both list loads and project selections.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the first display issues getData(false) from onCreateView and
        // then this getData(true).
        getData(true);
    }
}
