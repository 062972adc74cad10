/*
 * Lets the user choose plan templates and import them into a project. onCreate reads the project,
 * mold and view-type extras, wires the cancel and confirm buttons, and attaches an empty adapter.
 * It then posts the operator id to fetch the level-one templates, which are appended to
 * mMultiItemEntitys and handed to the adapter. On confirm, importTemplatePlan walks those same
 * level-one objects, reading each one's select status and its checked children. It joins the
 * chosen parent and child ids into comma-separated strings and posts them with the project and
 * mold ids. Both requests are tagged with the activity so onDestroy can cancel any still in
 * flight.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.AddPlanFromTemplateAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.TemplatePlanLevelOne;
import com.telverex.model.TemplatePlanLevelTwo;

import java.util.ArrayList;
import java.util.List;

/**
 * 从模板导入计划的类
 * */
public class AddPlanFromTemplateActivity extends TitleBaseFragmentActivity implements View.OnClickListener {
    /**
     * Replaced by the server's list in setData. The adapter holds the same object references
     * through mMultiItemEntitys, so importTemplatePlan reads the selection state from exactly the
     * items on screen.
     */
    private List<TemplatePlanLevelOne> mTemplateLevelOne;
    private List<TemplatePlanLevelTwo> mTemplateLevelTwo;
    /**
     * Flat backing list given to the adapter; the level-one templates are appended to it, so it
     * shares their object references.
     */
    private List<MultiItemEntity> mMultiItemEntitys;
    private LinearLayoutManager mLayoutManager;
    private AddPlanFromTemplateAdapter mAppAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Project and mold ids from the launching intent, sent unchanged as projectId and moldId in
     * the import request.
     */
    private String mProjectId;
    private String mMoldId;
    private String mViewType;
    /**
     * Comma-joined ids of checked level-two plans. It is built in importTemplatePlan and kept as a
     * field between calls.
     */
    private String mPlanId; //计划ids
    /**
     * Comma-joined ids of level-one templates whose select status is not SELECT_NORMAL; sent as
     * parentIds.
     */
    private String mParentId; //计划ids

    public static final String PROJECT_ID = "projectId";
    public static final String MOLD_ID = "moldId";
    public static final String VIEW_TYPE = "viewType";

    /**
     * Packs the three ids as extras under the public key constants that onCreate reads back.
     */
    public static void startActivity(Activity activity, String projectId, String moldId, String viewType) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.setClass(activity, AddPlanFromTemplateActivity.class);
        // RequestCode.ADD_TEMPLATE_PLAN. The caller gets RESULT_OK only after the import succeeds;
        // cancel and back return without setting a result.
        activity.startActivityForResult(intent, RequestCode.ADD_TEMPLATE_PLAN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_plan_from_template);
        initActionBar(getWindow().getDecorView(), "选择计划模板", R.drawable.ic_go_back, View.NO_ID, View.NO_ID);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mMoldId = getIntent().getStringExtra(MOLD_ID);
        mViewType = getIntent().getStringExtra(VIEW_TYPE);

        // Order matters: initView finds the RecyclerView that intiData attaches the adapter to,
        // and setData's callback fills that adapter.
        initView();
        intiData();
        setData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    private void intiData() {
        mMultiItemEntitys = new ArrayList<>();
        mTemplateLevelOne = new ArrayList<>();
        mTemplateLevelTwo = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(this);
        // Created with no data; setNewData fills it once the template list arrives.
        mAppAdapter = new AddPlanFromTemplateAdapter(null);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAppAdapter);
    }

    private void setData() {
        // Posts only the operator id. The result is the level-one template list, each carrying its
        // level-two children through getSonList.
        PostRequest<CommonResponse<List<TemplatePlanLevelOne>>> request = OkGo.<CommonResponse<List<TemplatePlanLevelOne>>>post(Urls.GET_IMPORT_PLAN_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<List<TemplatePlanLevelOne>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<List<TemplatePlanLevelOne>>> response) {
                if (response != null) {
                    // INVALID shows the InvalidUtil dialog, SUCCESS with non-null data fills the
                    // list, and any other status toasts the server's message.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(AddPlanFromTemplateActivity.this).showDialog();
                    } else if("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mTemplateLevelOne = response.body().data;
                            // Appends to the backing list, then setNewData hands that whole list
                            // to the adapter.
                            mMultiItemEntitys.addAll(mTemplateLevelOne);
                            mAppAdapter.setNewData(mMultiItemEntitys);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }
    @Override
    public void onRight1TextClick() {
    }
    @Override
    public void onRight2ButtonClick() {

    }

    @Override
    public void onClick(View v) {
        // Both the cancel and confirm buttons route here. Confirm starts the import, and only its
        // SUCCESS callback closes the screen.
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                importTemplatePlan();
                break;
            default:
                break;
        }
    }

    /**
     * 导入计划模板
     * */
    private void importTemplatePlan() {
        // Each builder collects ids with a trailing comma. For example, selected parents 3 and 7
        // give "3,7,", which is trimmed to "3,7" below.
        StringBuilder parentId = new StringBuilder();
        StringBuilder planId = new StringBuilder();
        if (mTemplateLevelOne != null && !mTemplateLevelOne.isEmpty()) {
            for (TemplatePlanLevelOne templateLevelOne: mTemplateLevelOne) {
                // A parent's id is sent when its selectStatus is not SELECT_NORMAL. Its children
                // are only scanned in that case, so checked children under an unselected parent are
                // dropped. Every id is followed by a comma, which is trimmed below.
                if (templateLevelOne.getSelectStatus() != StatusCheckBox.SELECT_NORMAL) {
                    parentId.append(templateLevelOne.getId()).append(",");
                    List<TemplatePlanLevelTwo> levelTwos = templateLevelOne.getSonList();
                    if (levelTwos != null && !levelTwos.isEmpty()) {
                        for (TemplatePlanLevelTwo levelTwo: levelTwos) {
                            if (levelTwo.isChecked()) {
                                planId.append(levelTwo.getId()).append(",");
                            }
                        }
                    }
                }
            }
            mPlanId = planId.toString();
            mParentId = parentId.toString();
        }
        // Drops the final comma; an empty string is left alone so it is never cut to length -1.
        if (!TextUtils.isEmpty(mParentId)) {
            mParentId = mParentId.substring(0, mParentId.length() - 1);
        }

        if (!TextUtils.isEmpty(mPlanId)) {
            mPlanId = mPlanId.substring(0, mPlanId.length() - 1);
        }

        // All five values go in one form. When templates are loaded but none are selected, planIds
        // and parentIds are empty strings.
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("moldId", mMoldId);
        params.put("projectId", mProjectId);
        params.put("planIds", mPlanId);
        params.put("parentIds", mParentId);

        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(Urls.IMPORT_PLAN_TEMPLATE).tag(this);
        request.params(params).execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(AddPlanFromTemplateActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // RESULT_OK is set before finish so the caller that used
                        // startActivityForResult receives it; the toast still shows the server's
                        // message.
                        setResult(RESULT_OK);
                        setToastText(response.body().message);
                        finish();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both requests tagged with this activity, so their callbacks do not run against a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
