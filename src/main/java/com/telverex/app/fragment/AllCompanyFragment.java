/*
 * Lists the companies under one headquarters value and, when a child view of a company row is
 * clicked and that company is flagged as an office project company, loads the project's details
 * and opens the project info screen with them. The headquarters string comes in through the
 * arguments bundle set by newInstance, is read in onCreate, and is sent with both requests.
 * mCompanyList holds the last list from the server and is indexed by adapter position on click, so
 * it must match the adapter's data. Both requests are tagged with the fragment and cancelled
 * together in onDestroy.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.activity.MyProjectInfoActivity;
import com.telverex.app.adapter.AllCompanyAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.InviteCompanyModel;
import com.telverex.model.MapRoles;
import com.telverex.model.RoleList;
import com.telverex.model.SP;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCompanyFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Argument key for the headquarters value; it is also the request parameter name and one of
     * the extras passed on to the project screen.
     */
    private static final String HEADQUARTERS = "headquarters";

    /**
     * Stays null when the fragment is created without arguments, and is then sent as null in both
     * requests.
     */
    private String mHeadquarters;

    /**
     * Replaced by the server list in getData and handed to the adapter as the same list, so a
     * click position is also an index into this list.
     */
    private List<InviteCompanyModel.InviteCompanyList> mCompanyList;
    private AllCompanyAdapter mAdapter;

    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Decides whether getData shows a loading dialog. It follows the user-visible hint, so a page
     * that is loaded while hidden loads without a dialog. Before any hint arrives it is true.
     */
    private boolean showDialog = true;

    /**
     * Put the value in the arguments bundle rather than a field so that it survives when the
     * fragment is recreated.
     */
    public static AllCompanyFragment newInstance(String headquarters) {
        AllCompanyFragment fragment = new AllCompanyFragment();
        Bundle args = new Bundle();
        args.putString(HEADQUARTERS, headquarters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only records visibility for the next request; becoming visible does not reload the list.
        showDialog = isVisibleToUser;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager built in onActivityCreated.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mHeadquarters = getArguments().getString(HEADQUARTERS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_company, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up here and configured later in onActivityCreated, which runs after the view
        // exists.
        mRecyclerView = view.findViewById(R.id.recycler_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts empty so that item lookups have a list before the first response arrives. The
        // adapter is given no data until setNewData.
        mCompanyList = new ArrayList<>();
        mAdapter = new AllCompanyAdapter(null);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // The request starts after the adapter is attached, so the callback always has an adapter
        // to fill.
        getData();
    }

    /**
     * 获取办公室下的所有公司
     */
    public void getData() {
        // Sends the headquarters and the current user's id. tag(this) lets onDestroy cancel the
        // request if it is still running.
        OkGo.<CommonResponse<InviteCompanyModel>>post(Urls.OFFICE_INVITE_COMPANY_LIST)
                .tag(this)
                .params("headquarters", mHeadquarters)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<InviteCompanyModel>>(getActivity(), showDialog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<InviteCompanyModel>> response) {
                        if (response != null) {
                            // INVALID shows the InvalidUtil dialog. SUCCESS with data replaces the
                            // list. SUCCESS with null data keeps the previous list. Any other
                            // status shows the server message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mCompanyList = response.body().data.getInviteCompanyList();
                                    mAdapter.setNewData(mCompanyList);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked position is used directly as an index into the list that was last loaded.
        InviteCompanyModel.InviteCompanyList companyList = mCompanyList.get(position);
        // Only the string "1" opens the project; any other value or null leaves the click without
        // effect.
        if ("1".equals(companyList.getIsOfficeProjectCompany())) {
            getSelectProject(companyList.getProjectId(), position);
        }
    }

    /**
     * 获取项目详情
     *
     * @param projectId projectId
     * @param position  position
     */
    public void getSelectProject(final String projectId, final int position) {
        // Runs with the loading dialog turned off and posts the clicked company's project id.
        OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .execute(new JsonDialogCallBack<CommonResponse<SP>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SP>> response) {
                        if (response != null) {
                            // Only INVALID and SUCCESS are handled; any other status ends
                            // silently, with no toast as in getData.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    final SP spData = response.body().data;
                                    Intent intent = new Intent(getActivity(), MyProjectInfoActivity.class);
                                    Bundle args = new Bundle();
                                    args.putSerializable("spData", spData);
                                    // The label user list is read from mCompanyList at the clicked
                                    // position when the response arrives, so it comes from
                                    // whatever list is loaded at that moment.
                                    args.putSerializable("projectLabelUserList", (Serializable) mCompanyList.get(position).getLabelUserList());
                                    args.putString("projectId", projectId);
                                    args.putString("projectName", spData.getProjectName());
                                    args.putString("viewType", "2");
                                    args.putString("headquarters", mHeadquarters);
                                    // defaultViewType is added only when a default module exists
                                    // and its type is non-empty; otherwise the extra is absent.
                                    if(spData.getDefaultModule()!=null) {
                                        if (!TextUtils.isEmpty(spData.getDefaultModule().getType())) {
                                            args.putString("defaultViewType", spData.getDefaultModule().getType()); // 默认打开视图模块
                                        }
                                    }
                                    args.putSerializable("myOfficeInfo", response.body().data.getMyOfficeInfo());
                                    args.putSerializable("isOfficeProjectUser", response.body().data.getIsOfficeProjectUser());
                                    args.putString("isSecondUser", spData.getIsSecondUser());
                                    // Each role's enname is both key and value, so the map works
                                    // as a set of role names and a repeated name keeps a single
                                    // entry.
                                    Map<String, String> map = new HashMap<>();
                                    for (RoleList list : spData.getRoleList()) {
                                        map.put(list.getEnname(), list.getEnname());
                                    }
                                    MapRoles mapRoles = new MapRoles();
                                    mapRoles.setMap(map);
                                    args.putSerializable("map", mapRoles);
                                    intent.putExtras(args);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both the company list request and the project request, since both are tagged
        // with this fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
