/*
 * Loads a headquarters' project list from the server and shows each project as a card in a
 * ListView, with an edit icon that opens an editing screen and a title tap that fetches the user's
 * roles for that project before opening its detail screen. onCreate reads the headquarters value
 * and the survey flag from the arguments. getData posts them with the user id, replaces the list,
 * sets the permission flag that decides whether edit icons show, and hands the list to the
 * adapter. The root view is inflated once and reused, so the first fetch and the adapter setup run
 * only once; later refreshes come from onResume and onActivityResult. Both click paths share
 * lastClickTime, and requests tagged with this fragment are cancelled in onDestroy.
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

public class MyCompanyProjectHideFragment extends BaseFragment {

    /**
     * Argument key for the headquarters value; the requests use the literal "headquarters" as
     * their parameter name.
     */
    private static final String HEADQUARTERS = "headquarters";
    /**
     * Root view kept across onCreateView calls so the list and adapter survive the view being
     * recreated.
     */
    private View view;

    private RelativeLayout rl_project_man;
    private ListView listView;
    private QuickAdapter<ProjectListInfo> adapter;
    /**
     * Milliseconds; a tap within this time after the last accepted tap is ignored.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Shared by the edit and title listeners of every row, so a tap on one row also blocks a quick
     * tap on another.
     */
    private long lastClickTime = 0;
    /**
     * Replaced as a whole by getData; getSelectProject reads from it by row position, so it must
     * match what the adapter shows.
     */
    List<ProjectListInfo> projectListInfos = new ArrayList<>();
    private String mHeadquarters;
    /**
     * True when the last response held a non-empty office role list; convert reads it to show or
     * hide each edit icon.
     */
    private boolean permission = false;
    private boolean mIsSurvey;
    /**
     * Follows the visibility hint and is passed as the dialog flag to the callback in getData, so
     * a refresh of a page the user cannot see passes false.
     */
    private boolean showDialog = true;

    /**
     * Leaves "isSurvey" out of the arguments, so onCreate reads false for it through
     * Bundle.getBoolean's default.
     */
    public static MyCompanyProjectHideFragment newInstance(String headquarters) {
        MyCompanyProjectHideFragment fragment = new MyCompanyProjectHideFragment();
        Bundle args = new Bundle();
        args.putString(HEADQUARTERS, headquarters);
        fragment.setArguments(args);
        return fragment;
    }

    public static MyCompanyProjectHideFragment newInstance(String headquarters, boolean isSurvey) {
        MyCompanyProjectHideFragment fragment = new MyCompanyProjectHideFragment();
        Bundle args = new Bundle();
        args.putString(HEADQUARTERS, headquarters);
        args.putBoolean("isSurvey", isSurvey);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showDialog = isVisibleToUser;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, mHeadquarters stays null and mIsSurvey stays false.
        if (getArguments() != null) {
            mHeadquarters = getArguments().getString(HEADQUARTERS);
            mIsSurvey = getArguments().getBoolean("isSurvey");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached view may still sit in its old container; it is detached first, because Android
        // refuses to add a view that already has a parent.
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewManager) {
                ViewManager group = (ViewManager) parent;
                group.removeView(view);
            }

        } else {
            view = inflater.inflate(R.layout.fragment_my_project_info_hide, container, false);
            rl_project_man = (RelativeLayout) view.findViewById(R.id.rl_project_man);
            listView = (ListView) view.findViewById(R.id.business_roles_lv);

            // The request is asynchronous, so initView has already assigned the adapter by the
            // time onSuccess calls replaceAll on it.
            getData(false);

            initView();

        }

        return view;
    }

    /**
     * The adapter starts with whatever projectListInfos holds, which is empty on the first load;
     * rows fill in when getData calls replaceAll.
     */
    private void initView() {
        (adapter = new QuickAdapter<ProjectListInfo>(getActivity(), R.layout.listview_item_project_man) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final ProjectListInfo projectListInfo) {
                final String projectId = projectListInfo.getId();
                final String projectName = projectListInfo.getProjectName();
                final String projectType = projectListInfo.getProjectType();
                final String companyId = projectListInfo.getCompanyId();
                final String companyName = projectListInfo.getCompanyName();
                final String contractContent = projectListInfo.getContractContent();
                final String chargeId = projectListInfo.getChargeId();
                final String chargeName = projectListInfo.getChargeName();
                final String chargeMobile = projectListInfo.getChargeMobile();
                final String managerId = projectListInfo.getManagerId();
                final String managerName = projectListInfo.getManagerName();
                final String managerMobile = projectListInfo.getManagerMobile();
                final String mStartDate;
                String startDate = "";
                String endDate = "";
                // Each date is converted from DEFAULT_TIME_PATTERN to DEFAULT_DATE_PATTERN only
                // when present; a missing date stays an empty string.
                if (projectListInfo.getStartTime() != null && !TextUtils.isEmpty(projectListInfo.getStartTime())) {
                    startDate = DateTimeUtil.dateToString(projectListInfo.getStartTime(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN);
                }
                mStartDate = startDate;
                final String mEndDate;
                if (projectListInfo.getEndTime() != null && !TextUtils.isEmpty(projectListInfo.getEndTime())) {
                    endDate = DateTimeUtil.dateToString(projectListInfo.getEndTime(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN);
                }
                mEndDate = endDate;
                // The separator appears only if at least one date exists: a start date alone shows
                // as "<start> ~ ", and no dates at all leave the field empty.
                String line = "";
                if (!TextUtils.isEmpty(startDate) || !TextUtils.isEmpty(endDate)) {
                    line = " ~ ";
                }

                final String developers = projectListInfo.getDevelopers();
                final String projectAddress = projectListInfo.getProjectAddress();
                final String stageDictId = projectListInfo.getStageDictId();
                final String stageDictName = projectListInfo.getStageDictName();

                // Containers 8 and 9 are hidden for every row of this list.
                helper.setVisible(R.id.container8, false);

                helper.setVisible(R.id.container9, false);

                helper.setText(R.id.tv_xmbh, projectListInfo.getNumber());
                helper.setText(R.id.tv_qzsj, mStartDate + line + mEndDate);
                helper.setText(R.id.title_tv, projectName);
                // The sort number is shown wrapped in fixed text on each side.
                helper.setText(R.id.tv_proNum, "第"+projectListInfo.getSortNum()+"号");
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

                // Captures this row's values when the row is bound and passes them to
                // initdialogWindow, subject to the shared one-second throttle.
                final View.OnClickListener editClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentTime;
                            initdialogWindow(mHeadquarters, projectId, projectName, projectType, companyId, companyName, contractContent, chargeId, chargeName, chargeMobile, managerId, managerName, managerMobile, projectListInfo.getNumber(), mStartDate, mEndDate, projectAddress, developers, projectListInfo.getOperatorName(), projectListInfo.getCreateDate(), stageDictId, stageDictName);
                        }
                    }
                };

                // Survey mode hides the edit icon, shows container5, and leaves the title black
                // and not clickable, whatever the ownership flag says.
                if (mIsSurvey) {
                    helper.setVisible(R.id.edit_project_iv, false);
                    helper.setVisible(R.id.container5, true);
                    helper.setTextColor(R.id.title_tv, ContextCompat.getColor(context, R.color.default_blak_color));
                    helper.getView(R.id.title_tv).setClickable(false);
                } else {
                    helper.setVisible(R.id.container5, false);
                    helper.setVisible(R.id.edit_project_iv, permission);
                    // Only a project whose isOwnerProject is "1" gets a blue title, and the tap
                    // handler below returns at once for any other project.
                    if ("1".equals(projectListInfo.getIsOwnerProject())) {
                        helper.setTextColor(R.id.title_tv, ContextCompat.getColor(context, R.color.theme_blue));
                    } else {
                        helper.setTextColor(R.id.title_tv, ContextCompat.getColor(context, R.color.default_blak_color));
                    }
                    helper.setOnClickListener(R.id.title_tv, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!"1".equals(projectListInfo.getIsOwnerProject())) return;
                            long currentTime = Calendar.getInstance().getTimeInMillis();
                            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                                lastClickTime = currentTime;
                                // The row position is passed so the response handler can read that
                                // project's label users from projectListInfos.
                                getSelectProject(projectId, projectName, helper.getPosition());
                            }
                        }
                    });
                }


                // Attached in both modes; in survey mode the icon is hidden, so it cannot be
                // tapped.
                helper.setOnClickListener(R.id.edit_project_iv, editClickListener);

            }
        }).addAll(projectListInfos);

        listView.setAdapter(adapter);
    }

    /**
     * Asks the server for the user's selection of this project. INVALID opens the InvalidUtil
     * dialog; SUCCESS with data opens the detail screen with the returned SP, label users and
     * roles; any other status, or SUCCESS without data, falls back to setIntent and the locally
     * stored roles.
     */
    public void getSelectProject(final String projectId, final String projectName, final int position) {
        OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .execute(new JsonDialogCallBack<CommonResponse<SP>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SP>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                                SP spData = response.body().data;
                                Intent intent = new Intent(getActivity(), MyProjectInfoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("spData", spData);
                                // Reads label users from the current list at the tapped row's
                                // position.
                                bundle.putSerializable("projectLabelUserList", (Serializable) projectListInfos.get(position).getLabelUserList());
                                bundle.putString("projectId", projectId);
                                bundle.putString("projectName", projectName);
                                // defaultViewType is added only when the default module exists and
                                // has a non-empty type, so the detail screen must handle it being
                                // absent.
                                if (spData.getDefaultModule() != null && !TextUtils.isEmpty(spData.getDefaultModule().getType())) {
                                    bundle.putString("defaultViewType", spData.getDefaultModule().getType());
                                }
                                bundle.putString("isSecondUser", spData.getIsSecondUser());
                                // Roles are stored as a set-like map keyed and valued by enname;
                                // duplicates collapse, so roles a, a, b give {a=a, b=b}.
                                Map<String, String> map = new HashMap<String, String>();
                                for (RoleList roleList : spData.getRoleList()) {
                                    map.put(roleList.getEnname(), roleList.getEnname());
                                }
                                MapRoles mapRoles = new MapRoles();
                                mapRoles.setMap(map);
                                bundle.putSerializable("map", mapRoles);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                setIntent(projectId, projectName);
                            }

                        }
                    }
                });
    }

    /**
     * Builds the detail-screen intent from local greenDAO rows that match both this project and
     * the current user, without spData, label users or defaultViewType. With no matching rows the
     * role map is empty.
     */
    private void setIntent(String projectId, String projectName) {
        List<UserRoleList> list = GreenDaoUtils.getSingleton().getDaoSession().getUserRoleListDao().queryBuilder()
                .where(UserRoleListDao.Properties.ProjectId.eq(projectId), UserRoleListDao.Properties.UserId.eq(Preferences.getUserID())).list();
        Intent intent = new Intent(getActivity(), MyProjectInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("projectName", projectName);
        Map<String, String> map = new HashMap<String, String>();
        if (list != null) {
            for (UserRoleList userRoleList : list) {
                map.put(userRoleList.getEnname(), userRoleList.getEnname());
            }
        }
        MapRoles mapRoles = new MapRoles();
        mapRoles.setMap(map);
        bundle.putSerializable("map", mapRoles);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Copies each project field into the extras for the edit screen; request code 1 is sent, but
     * onActivityResult refreshes the list for any result.
     */
    private void initdialogWindow(String headquarters, String projectId
            , String projectName, String projectType, String companyId
            , String companyName, String contractContent, String chargeId
            , String chargeName, String chargeMobile, String managerId
            , String managerName, String managerMobile, String number
            , String mStartDate, String mEndDate, String projectAddress
            , String developers, String operatorName, String createDate
            , String stageDictId, String stageDictName) {
        Intent intent = new Intent(getActivity(), EditMyCompanyProjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("headquarters", headquarters);
        bundle.putString("companyName", companyName);
        bundle.putString("projectId", projectId);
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
        bundle.putString("startDate", mStartDate);
        bundle.putString("endDate", mEndDate);
        bundle.putString("projectAddress", projectAddress);
        bundle.putString("developers", developers);
        bundle.putString("operatorName", operatorName);
        bundle.putString("createDate", createDate);
        bundle.putString("stageDictId", stageDictId);
        bundle.putString("stageDictName", stageDictName);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * isResult is false only for the first load from onCreateView. When it is true and survey mode
     * is off, the host is cast to MyCompanyInfoActivity and its title is set to the office name
     * from the response. statusFlag is always sent as "2".
     */
    public void getData(final boolean isResult) {
        OkGo.<CommonResponse<CompanyProjectListInfo>>post(Urls.GET_PROJECT_LIST_INFO)
                .tag(this)
                .params("headquarters", mHeadquarters)
                .params("operatorId", Preferences.getUserID())
                .params("statusFlag", "2")
                .execute(new JsonDialogCallBack<CommonResponse<CompanyProjectListInfo>>(getActivity(), showDialog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CompanyProjectListInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    CompanyProjectListInfo data = response.body().data;
                                    List<OfficeRoleList> officeRoleLists = data.getOfficeRoleList();
                                    // The field is replaced before the adapter update, so later
                                    // title taps index into this new list.
                                    projectListInfos = data.getProjectList();
                                    if (!mIsSurvey && isResult) {
                                        ((MyCompanyInfoActivity) getActivity()).setTitle(data.getOffice().getName());
                                    }
                                    // The empty-state layout is hidden once a non-empty list
                                    // arrives; an empty or null list leaves its visibility
                                    // unchanged.
                                    if (!(projectListInfos == null || projectListInfos.isEmpty())) {
                                        rl_project_man.setVisibility(View.GONE);
                                    }
                                    // Set before replaceAll, so the rebuilt rows use the new
                                    // permission when they show or hide the edit icon.
                                    permission = officeRoleLists != null && !officeRoleLists.isEmpty();
                                    adapter.replaceAll(projectListInfos);
                                }
                            } else {
                                // Any status other than INVALID or SUCCESS shows the server's
                                // message as a toast.
                                setToastText(response.body().message);
                            }

                        }
                    }
                });
    }

    /**
     * Refreshes for any request code and result code, including a cancelled edit.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests tagged with this fragment, so their callbacks do not run
        // once it is gone.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Refreshes on every resume; on first display this is a second request after the one from
     * onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData(true);
    }
}
