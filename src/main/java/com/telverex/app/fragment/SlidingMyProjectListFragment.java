package com.telverex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.greendao.bean.UserRoleList;
import com.telverex.greendao.dao.GreenDaoUtils;
import com.telverex.greendao.gen.UserRoleListDao;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.ProjectListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的项目列表，点击进入项目。参数里带有上传信息时（拍照页选择项目），一并带入项目页
 */
public class SlidingMyProjectListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private static final String PROJECT_INFO_ACTIVITY = "com.telverex.app.activity.MyProjectInfoActivity";

    private RecyclerView mRecyclerView;
    private TextView mNoDataTv;
    private BaseQuickAdapter<ProjectListModel, BaseViewHolder> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sliding_my_project_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.project_list_rv);
        mNoDataTv = view.findViewById(R.id.project_list_no_data_tv);
        mAdapter = new BaseQuickAdapter<ProjectListModel, BaseViewHolder>(R.layout.item_sliding_my_project, new ArrayList<ProjectListModel>()) {
            @Override
            protected void convert(BaseViewHolder helper, ProjectListModel item) {
                helper.setText(R.id.item_project_name_tv, item.getProjectName());
                helper.setText(R.id.item_project_company_tv, item.getCompanyName());
            }
        };
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        getData();
    }

    private void getData() {
        OkGo.<CommonResponse<List<ProjectListModel>>>post(Urls.GET_PROJECT_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<List<ProjectListModel>>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ProjectListModel>>> response) {
                        if (response == null || response.body() == null || getView() == null) return;
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            List<ProjectListModel> list = response.body().data;
                            boolean empty = list == null || list.isEmpty();
                            mNoDataTv.setVisibility(empty ? View.VISIBLE : View.GONE);
                            mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
                            mAdapter.setNewData(empty ? new ArrayList<ProjectListModel>() : list);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProjectListModel project = mAdapter.getItem(position);
        if (project == null) return;
        // 角色表：本地保存的该项目角色，键和值都是角色英文名
        List<UserRoleList> roleList = GreenDaoUtils.getSingleton().getDaoSession().getUserRoleListDao()
                .queryBuilder().where(UserRoleListDao.Properties.ProjectId.eq(project.getProjectId()),
                        UserRoleListDao.Properties.UserId.eq(Preferences.getUserID())).list();
        Map<String, String> map = new HashMap<>();
        if (roleList != null) {
            for (UserRoleList role : roleList) {
                map.put(role.getEnname(), role.getEnname());
            }
        }
        MapRoles mapRoles = new MapRoles();
        mapRoles.setMap(map);

        // 按类名打开项目页，主页不必随项目页的全部页面一起编译
        Intent intent = new Intent().setClassName(getActivity(), PROJECT_INFO_ACTIVITY);
        if (getArguments() != null) {
            intent.putExtras(getArguments());
        }
        intent.putExtra("projectId", project.getProjectId());
        intent.putExtra("projectName", project.getProjectName());
        intent.putExtra("map", mapRoles);
        intent.putExtra("projectLabelUserList", (Serializable) project.getLabelUserList());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
