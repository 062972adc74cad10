package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.PlanAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.PlanMoldBean;
import com.telverex.model.PlanMoldList;

import java.util.ArrayList;

/**
 * 项目的计划分类列表：点分类或其消息图标进入分类详情，详情返回后刷新（未读标记）
 */
public class PlanTypeListActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    private String mProjectName;
    private String mProjectId;
    private String mViewType;
    private MapRoles mMapRoles;
    private PlanAdapter mAdapter;

    public static void startActivity(Fragment fragment, String projectName, String projectId, MapRoles map, String viewType) {
        Intent intent = new Intent(fragment.getActivity(), PlanTypeListActivity.class);
        intent.putExtra("projectName", projectName);
        intent.putExtra("projectId", projectId);
        intent.putExtra("map", map);
        intent.putExtra("viewType", viewType);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_type_list);
        mProjectName = getIntent().getStringExtra("projectName");
        mProjectId = getIntent().getStringExtra("projectId");
        mViewType = getIntent().getStringExtra("viewType");
        mMapRoles = (MapRoles) getIntent().getSerializableExtra("map");
        findViewById(R.id.return_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("计划");
        RecyclerView recyclerView = findViewById(R.id.plan_type_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PlanAdapter(new ArrayList<>());
        mAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(mAdapter);
        getPlanTypeList();
    }

    /**
     * 本项目中我的计划分类（type 1）
     */
    private void getPlanTypeList() {
        OkGo.<CommonResponse<PlanMoldList>>post(Urls.GET_MY_MOLD_LIST)
                .tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .params("type", "1")
                .execute(new JsonDialogCallBack<CommonResponse<PlanMoldList>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<PlanMoldList>> response) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(PlanTypeListActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null && response.body().data.getPlanMoldList() != null) {
                                mAdapter.setNewData(response.body().data.getPlanMoldList());
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.child_layout || view.getId() == R.id.child_message_center_iv) {
            PlanMoldBean mold = mAdapter.getData().get(position);
            PlanTypeDetailsActivity.startActivity(this, mProjectName, mProjectId, mold.getId(), mold.getYunxinId(),
                    mMapRoles, mold.getName(), mold.getStatusFlag(), "", mViewType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.PLAN_TYPE_DETAILS) {
            getPlanTypeList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
