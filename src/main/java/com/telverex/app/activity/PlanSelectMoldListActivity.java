/*
 * Shows the plan molds of one project, fetched by a POST request, and lets the user open a mold to
 * pick its plans. The intent's projectId drives the request, and its planIdList, which holds the
 * selections grouped by mold, drives the count shown on each row. Tapping a row opens
 * PlanSelectListActivity with the project, that mold's id and the current selections. When a
 * PLAN_SELECT result comes back and was not cancelled, its plan id list is passed to this
 * activity's caller under "planIdList", and the screen closes.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.PlanMoldBean;
import com.telverex.model.PlanMoldList;
import com.telverex.model.SelectPlanIdBean;

import java.util.ArrayList;
import java.util.List;

public class PlanSelectMoldListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Keeps the list from the last successful response; row taps index into it by adapter
     * position, which works because this same list is handed to the adapter.
     */
    private List<PlanMoldBean> mPlanModeList;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private String mProjectId;
    /**
     * Each entry pairs a mold id with the plan ids already chosen for it; the rows read it to show
     * their counts.
     */
    private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_select_sort_list);
        initIntent();
        initView();
        // The request starts before the adapter is attached below, but mRVAdapter is a field
        // initializer and already exists, so the callback's setNewData has a target either way.
        initData();

        mRecyclerView = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRVAdapter);
        mRVAdapter.setOnItemClickListener(this);
    }

    private void initIntent() {
        Intent mIntent = getIntent();
        mProjectId = mIntent.getStringExtra("projectId");
        mSelectPlanIdBeanList = (ArrayList<SelectPlanIdBean>) mIntent.getSerializableExtra("planIdList");
    }

    private void initView() {
        TextView title = findViewById(R.id.title_tv);
        ImageView backView = findViewById(R.id.return_iv);
        title.setText("请选择计划");
        backView.setOnClickListener(this);
    }

    private void initData() {
        setData();
    }

    private void setData() {
        // The user id comes from stored preferences and type is always "1"; tag(this) marks the
        // request with this activity so it can be matched by tag.
        PostRequest<CommonResponse<PlanMoldList>> projectRequest = OkGo.<CommonResponse<PlanMoldList>>post(Urls.GET_MY_MOLD_LIST)
                .tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .params("type", "1");
        projectRequest.execute(new JsonDialogCallBack<CommonResponse<PlanMoldList>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<PlanMoldList>> response) {
                if (response == null) {
                    return;
                }
                // On status INVALID the InvalidUtil dialog is shown; on SUCCESS with data the rows
                // are replaced; on any other status the server message is toasted. SUCCESS with
                // null data leaves the current rows as they are.
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(PlanSelectMoldListActivity.this).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    if (response.body().data != null) {
                        // A fresh list is built on each success, so mPlanModeList and the
                        // adapter's data stay one and the same list.
                        mPlanModeList = new ArrayList<>();
                        mPlanModeList.addAll(response.body().data.getPlanMoldList());
                        mRVAdapter.setNewData(mPlanModeList);
                    }
                } else {
                    setToastText(response.body().message);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    BaseQuickAdapter mRVAdapter = new BaseQuickAdapter<PlanMoldBean, BaseViewHolder>(R.layout.item_plan_select_type) {
        @Override
        protected void convert(final BaseViewHolder helper, PlanMoldBean item) {
            helper.setText(R.id.name_et, item.getName());
            helper.addOnClickListener(R.id.child_layout);
            helper.getView(R.id.child_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than at bind time, so it
                    // matches the row's current place in the list.
                    PlanSelectListActivity.startActivity(PlanSelectMoldListActivity.this, mProjectId, mPlanModeList.get(helper.getAdapterPosition()).getId(), mSelectPlanIdBeanList);
                }
            });
            // For example, if the entry whose modeId equals this mold's id holds 3 ids, the row
            // shows "(3)". Only the first matching entry counts, and with no match the row shows
            // an empty string.
            String mPlanNumString = "";
            for (int i = 0; i < mSelectPlanIdBeanList.size(); i++) {
                if (mSelectPlanIdBeanList.get(i).getModeId().equals(item.getId())) {
                    mPlanNumString = "(" + String.valueOf(mSelectPlanIdBeanList.get(i).getIdList().size()) + ")";
                    break;
                }
            }
            helper.setText(R.id.num_tv, mPlanNumString);
            // Both dividers are set on every bind because holders are recycled. The last row shows
            // view8, and every other row shows view7.
            if (helper.getAdapterPosition() == getItemCount() - 1) {
                helper.setVisible(R.id.view7, false);
                helper.setVisible(R.id.view8, true);
            } else {
                helper.setVisible(R.id.view7, true);
                helper.setVisible(R.id.view8, false);
            }


        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child leaves this screen open with no result set.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case RequestCode.PLAN_SELECT:
                // The list arrives under PlanSelectListActivity's key and goes back out under
                // "planIdList", the same key this activity reads on entry.
                ArrayList<SelectPlanIdBean> mSelectPlanIdBeans = (ArrayList<SelectPlanIdBean>) data.getSerializableExtra(PlanSelectListActivity.PLAN_ID_LIST);
                Intent mIntent = new Intent();
                mIntent.putExtra("planIdList", mSelectPlanIdBeans);
                setResult(RESULT_OK, mIntent);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_iv:
                onBackPressed();
                break;
        }
    }

}
