/*
 * Imports a plan from a file chosen in the document screens. Three buttons open DocumentActivity
 * with different codes. The file returned in onActivityResult sets the shown name and mFilePath
 * and reveals the plan-type radio group, whose choice is kept in isProjectPlan. Confirm posts the
 * operator, mold, project, attribute and file path with OkGo, and a "SUCCESS" status returns
 * RESULT_OK and closes the screen. Requests are tagged with the activity and cancelled in
 * onDestroy.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.RequestCode;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;

import java.util.List;

/**
 * 从Project文件导入计划
 */
public class CreateProjectPlanActivity extends TitleBaseFragmentActivity implements View.OnClickListener
{
    private static final String PROJECT_ID = "projectId";
    private static final String MOLD_ID = "moldId";
    public static final String VIEW_TYPE = "viewType";
    
    /**
     * Decides the company label text. When the intent carries none, initData falls back to the
     * manage flag from ManageCompanyUtils.
     */
    private String mViewType;

    private TextView mNameTv;
    private TextView mCompanyTv;
    
    private RadioGroup mSelectPlanTypeRg;
    private RadioButton mQuantityPlanRb;
    private RadioButton mAffariRb;
    private String mProjectId;
    private String mMoldId;
    /**
     * Set only in onActivityResult from the chosen file; while it is empty, confirm just shows a
     * toast.
     */
    private String mFilePath; // 文件路径
    /**
     * Sent as attribute 1 when true and 2 when false; it is true until the radio group says
     * otherwise.
     */
    private boolean isProjectPlan = true;
    
    @Override
    public void onRight1TextClick()
    {
    
    }
    
    @Override
    public void onRight2ButtonClick()
    {
    
    }
    
    /**
     * The flag becomes mViewType. The result goes back with RequestCode.CREATE_PROJECT_PLAN.
     */
    public static void startActivity(Activity activity, String projectId, String moldId, String flag)
    {
        Intent intent = new Intent(activity ,CreateProjectPlanActivity.class);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(VIEW_TYPE, flag);
        activity.startActivityForResult(intent, RequestCode.CREATE_PROJECT_PLAN);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_project_plan);
        initActionBar(getWindow().getDecorView(), "从Project文件导入", R.drawable.ic_go_back, -1, -1);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mMoldId = getIntent().getStringExtra(MOLD_ID);
        mViewType = getIntent().getStringExtra(VIEW_TYPE);
        initView();
        initData();
    }
    
    /**
     * 初始化视图
     */
    private void initView()
    {
        mNameTv = findViewById(R.id.name_et);
        mCompanyTv = findViewById(R.id.company_tv);
        mSelectPlanTypeRg = findViewById(R.id.select_plan_type_rg);
        mQuantityPlanRb = findViewById(R.id.quantity_plan_rb);
        mAffariRb = findViewById(R.id.affair_plan_rb);
        findViewById(R.id.project_document_iv).setOnClickListener(this);
        findViewById(R.id.company_document_iv).setOnClickListener(this);
        findViewById(R.id.exclusive_document_iv).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
    }
    
    /**
     * 初始化数据
     */
    private void initData()
    {
        if (mViewType == null) {
            mViewType =  ManageCompanyUtils.getSingleton().getManageFlag();
        }
        // A view type of "1" shows the project_document1 string. Any other value, including one
        // taken from the manage flag, shows the whole-company label.
        if ("1".equals(mViewType))
        {
            mCompanyTv.setText(getResources().getString(R.string.project_document1));
        } else
        {
            mCompanyTv.setText("全公司");
        }
        
        mSelectPlanTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
            {
                // quantity_plan_rb sets isProjectPlan and percent_plan_rb clears it; any other
                // checked id leaves the value unchanged.
                switch (checkedId)
                {
                    case R.id.quantity_plan_rb:
                        isProjectPlan = true;
                        break;
                    case R.id.percent_plan_rb:
                        isProjectPlan = false;
                        break;
                    default:break;
                }
            }
        });
        
    }
    
    /**
     * 导入Project文件导入计划
     */
    private void importPlanFromProjectFile()
    {
        if (TextUtils.isEmpty(mFilePath))
        {
            setToastText("请选择Project文件!");
            return;
        }
        
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("moldId", mMoldId);
        params.put("projectId", mProjectId);
        // isProjectPlan true gives attribute 1, false gives 2.
        params.put("attribute", isProjectPlan ? 1 : 2);
        params.put("filePath", mFilePath);
        
        OkGo.<CommonResponse<Void>>post(Urls.IMPORT_PLAN_FROM_PROJECT_FILE)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this)
                {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response)
                    {
                        // A null response is ignored; otherwise the body's status decides the
                        // outcome.
                        if (null == response)
                        {
                            return;
                        }
                        
                        // INVALID opens the InvalidUtil dialog. SUCCESS hands RESULT_OK to the
                        // caller and closes the screen. Any other status shows the server's
                        // message.
                        if ("INVALID".equals(response.body().status))
                        {
                            new InvalidUtil(CreateProjectPlanActivity.this).showDialog();
                        }
                        else if ("SUCCESS".equals(response.body().status))
                        {
                            CreateProjectPlanActivity.this.setResult(RESULT_OK);
                            CreateProjectPlanActivity.this.setToastText("创建成功");
                            CreateProjectPlanActivity.this.finish();
                        }
                        else
                        {
                            CreateProjectPlanActivity.this.setToastText(response.body().message);
                        }
                    }
                });
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.project_document_iv:
                // Each document button opens DocumentActivity with its own code and the project
                // id; the chosen file comes back through onActivityResult.
                DocumentActivity.start(this, "11", mProjectId);
                break;
            case R.id.company_document_iv:
                DocumentActivity.start(this, "1", mProjectId);
                break;
            case R.id.exclusive_document_iv:
                DocumentActivity.start(this, "22", mProjectId);
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                // The import uses the current mFilePath and isProjectPlan, so a file has to be
                // chosen first.
                importPlanFromProjectFile();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onLeftButtonClick()
    {
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Results that are not OK leave the previous file choice in place.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        
        switch (requestCode)
        {
            // RequestCode.ATTACHMENT_DOCUMENT carries the chosen file as "checkedBo", or files
            // picked in a folder as "checkedBos" (the first is taken). Its display name is shown
            // and its path becomes mFilePath.
            case RequestCode.ATTACHMENT_DOCUMENT:
                if (data == null)
                {
                    return;
                }
                AttachmentBean fileBo = data.hasExtra("checkedBo") ? (AttachmentBean)data.getSerializableExtra("checkedBo")
                        : ((List<AttachmentBean>)data.getSerializableExtra("checkedBos")).get(0);
                mNameTv.setText(fileBo.getDisplayName());
                mFilePath = fileBo.getFilePath();
                // The plan type choice becomes visible only once a file has been chosen.
                mSelectPlanTypeRg.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels any import request still tagged with this activity, so a pending request is
        // dropped once the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
