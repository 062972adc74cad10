/*
 * Shows one project's details, loaded from the server by the projectId extra, and lets a caller
 * that passes the isHavePermissions extra as true edit and save them. onCreate looks up the views
 * and sets the edit mode, then initData starts two OkGo posts tagged with this activity: one fills
 * the fields and the date range, the other builds the project-type dropdown from the project_type
 * dictionary. A date range coming back through onActivityResult is stored in mStartDate and
 * mEndDate, which updateProjectInfo sends when confirm passes its checks. isEdit and the enabled
 * state of the fields change together through showEditBtn and unEditBtn, and onDestroy cancels
 * every request tagged with this activity.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.view.spinner.SpinnerAdapter;
import com.telverex.app.view.spinner.SpinnerPopWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.Common;
import com.telverex.model.CommonResponse;
import com.telverex.model.ProjectInfo;
import com.telverex.model.ProjectType;

import java.util.ArrayList;
import java.util.List;

public class ProjectIntroductionActivity extends BaseActivity implements View.OnClickListener{
    private EditText mProjectNameEt;
    private EditText mProjectNumber;
    private TextView mProjectStartEndTimeTv;
    private ImageView mProjectSelectTimeIv;
    private EditText mProjectAddress;
    private EditText mProjectPostcode;
    private EditText mConstructionUnit;
    private EditText mProjectIntroduce;
    private RelativeLayout mProjectStartEndTimeRl;
    /**
     * Raw dictionary entries, replaced by the server's list in getDataProjectType; only their
     * labels are copied into mProjectTypeList for the dropdown.
     */
    private  List<ProjectType>  projectTypes = new ArrayList<>();
    private SpinnerPopWindow mProjectTypeSpinner;
    private TextView mSelectProjectType;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    /**
     * True while the fields are editable; set at start when the permission extra is true and
     * flipped by the edit icon.
     */
    private boolean isEdit = false;
    /**
     * Stays null until the type request's onSuccess runs, which first sets it to an empty list.
     */
    private List<Common> mProjectTypeList;
    /**
     * Holds the label of the last project type picked in the dropdown.
     */
    private String mProjectName;
    private ImageView mSelectProjectTypeIv;
    private View mLineView;
    /**
     * Read from the projectId extra in getProjectInfo and sent with both the load and the update
     * requests.
     */
    private String mProjectId;
    /**
     * These dates are sent as startTime and endTime on save; an empty string means no date. They
     * come either from the loaded info or from the calendar result.
     */
    private String mStartDate = "";
    private String mEndDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_introduction);
        // initView must run first, because the request callbacks write into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        // Defaults to false, so without the extra the screen is read-only and the edit icon gets
        // no listener.
        boolean isHavePermissions = getIntent().getBooleanExtra("isHavePermissions",false);
        TextView title = (TextView) findViewById(R.id.base_title_tv);
        ImageView baseBackIv = (ImageView) findViewById(R.id.base_back_iv);
        ImageView baseImage2 = (ImageView) findViewById(R.id.base_image_2);
        baseBackIv.setVisibility(View.VISIBLE);
        baseImage2.setVisibility(View.GONE);
        baseBackIv.setOnClickListener(this);
        title.setText("项目介绍");
        mProjectNameEt = (EditText) findViewById(R.id.project_name);
        mProjectNumber = (EditText) findViewById(R.id.project_number);
        mProjectStartEndTimeTv = (TextView) findViewById(R.id.project_start_end_time_tv);
        mProjectStartEndTimeRl = (RelativeLayout) findViewById(R.id.project_start_end_time_rl);
        mProjectSelectTimeIv = (ImageView) findViewById(R.id.project_select_time);
        mProjectAddress = (EditText) findViewById(R.id.project_address);
        mProjectPostcode = (EditText) findViewById(R.id.project_postcode);
        mConstructionUnit = (EditText) findViewById(R.id.construction_unit);
        mProjectIntroduce = (EditText) findViewById(R.id.project_introduce);
        mSelectProjectType = (TextView) findViewById(R.id.select_project_type);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mSelectProjectTypeIv = (ImageView) findViewById(R.id.select_project_type_iv);
        mLineView = findViewById(R.id.line);
        mProjectNumber.setHint(getResources().getString(R.string.input_project_number));
        mProjectStartEndTimeTv.setHint(getResources().getString(R.string.please_select_from_to_time));
        // Only a permitted caller gets the edit icon, its listener and the date-row listener, so
        // only then can the edit toggle and the calendar be reached.
        if (isHavePermissions) {
            baseImage2.setOnClickListener(this);
            baseImage2.setImageResource(R.drawable.ic_edit_blue);
            mProjectStartEndTimeRl.setOnClickListener(this);
        }
        // With the permission the screen opens in edit mode, every field enabled and the cancel
        // and confirm buttons shown; without it every field is disabled and the buttons hidden.
        mProjectStartEndTimeRl.setClickable(false);
        if (isHavePermissions) {
            // isEdit must match the field state, because the edit icon decides which way to toggle
            // from this flag.
            isEdit = true;
            showEditBtn();
        } else {
            // isEdit stays false here, so the first tap on the edit icon enables editing.
            unEditBtn();
        }
        // Both buttons always get listeners, but unEditBtn hides them when the screen is
        // read-only.
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);


    }

    /**
     * The two requests run independently, and neither callback reads the other's result.
     */
    private void initData() {
        getProjectInfo();
        getDataProjectType();
    }

    //显示下方取消 保存按钮
    public void showEditBtn () {
        // Restores the hints that unEditBtn clears, so the placeholders reappear when editing
        // resumes.
        mProjectNumber.setHint(getResources().getString(R.string.input_project_number));
        mProjectStartEndTimeTv.setHint(getResources().getString(R.string.please_select_from_to_time));
        mProjectSelectTimeIv.setVisibility(View.VISIBLE);
        mProjectNumber.setEnabled(true);
        mProjectStartEndTimeRl.setClickable(true);
        mProjectStartEndTimeTv.setEnabled(true);
        mProjectNameEt.setEnabled(true);
        mProjectAddress.setEnabled(true);
        mProjectPostcode.setEnabled(true);
        mConstructionUnit.setEnabled(true);
        mProjectIntroduce.setEnabled(true);
        mSelectProjectType.setEnabled(true);
        mCancelBtn.setVisibility(View.VISIBLE);
        mConfirmBtn.setVisibility(View.VISIBLE);
        mLineView.setVisibility(View.VISIBLE);
        mSelectProjectTypeIv.setVisibility(View.VISIBLE);
    }
    //隐藏下方取消 保存按钮
    public void unEditBtn () {
        // Clearing the hints keeps empty read-only fields blank instead of showing input prompts.
        mProjectNumber.setHint("");
        mProjectStartEndTimeTv.setHint("");
        mProjectSelectTimeIv.setVisibility(View.GONE);
        mProjectNumber.setEnabled(false);
        mProjectStartEndTimeRl.setClickable(false);
        mProjectStartEndTimeTv.setEnabled(false);
        mProjectNameEt.setEnabled(false);
        mProjectAddress.setEnabled(false);
        mProjectPostcode.setEnabled(false);
        mConstructionUnit.setEnabled(false);
        mProjectIntroduce.setEnabled(false);
        mSelectProjectType.setEnabled(false);
        mCancelBtn.setVisibility(View.GONE);
        mConfirmBtn.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
        mSelectProjectTypeIv.setVisibility(View.GONE);
    }
    //获取项目信息
    private void getProjectInfo() {
        // getExtras() is used without a null check, so the starting intent must carry extras that
        // hold projectId.
        mProjectId = getIntent().getExtras().getString("projectId");
        // tag(this) links the request to this activity so that onDestroy can cancel it.
        OkGo.<CommonResponse<ProjectInfo>>post(Urls.GET_PROJECT_INFO).tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ProjectInfo>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ProjectInfo>> response) {
                        if (response == null){
                            return;
                        }
                        // A status of INVALID opens the InvalidUtil dialog, SUCCESS fills the
                        // fields, and any other status shows the server message as a toast.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(ProjectIntroductionActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                ProjectInfo projectInfo = response.body().data;
                                mProjectNameEt.setText(projectInfo.getProjectName());
                                if (projectInfo.getProjectType() != null || !TextUtils.isEmpty(projectInfo.getProjectType())) {
                                    mSelectProjectType.setText(projectInfo.getProjectType());
                                }
                                mProjectAddress.setText(projectInfo.getProjectAddress());
                                mProjectPostcode.setText(projectInfo.getProjectZipcode());
                                mConstructionUnit.setText(projectInfo.getDevelopers());
                                mProjectIntroduce.setText(projectInfo.getProjectDescription());

                                //项目编号
                                mProjectNumber.setText(projectInfo.getNumber() == null ? "" : projectInfo.getNumber());
                                //项目开始结束时间
                                mStartDate = projectInfo.getStartTime() != null && !TextUtils.isEmpty(projectInfo.getStartTime()) ? DateTimeUtil.dateToString(projectInfo.getStartTime(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN) : "";
                                // Each date is converted from DEFAULT_TIME_PATTERN to
                                // DEFAULT_DATE_PATTERN, and this form is sent back by
                                // updateProjectInfo. A null or empty server value becomes an empty
                                // string.
                                mEndDate = projectInfo.getEndTime() != null && !TextUtils.isEmpty(projectInfo.getEndTime()) ? DateTimeUtil.dateToString(projectInfo.getEndTime(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN) : "";
                                String startAndEndTime = "";
                                // The separator is added when at least one date is present. If
                                // only the start date is set, the label reads the start date
                                // followed by " ~ ". If both are empty, the label stays empty.
                                if (!TextUtils.isEmpty(mStartDate) || !TextUtils.isEmpty(mEndDate)) {
                                    startAndEndTime = " ~ ";
                                }
                                mProjectStartEndTimeTv.setText(mStartDate + startAndEndTime + mEndDate);
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }

                });
    }

    /**
     * 获取项目类型列表
     */
    public void getDataProjectType() {
        OkGo.<CommonResponse<ArrayList<ProjectType>>>post(Urls.GET_DICT_INFO).tag(this)
                .params("dictType", "project_type")
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<ProjectType>>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<ProjectType>>> response) {
                        // The list is reset before the null check, so even a null response leaves
                        // it empty rather than null, and selectProjectType treats an empty list as
                        // nothing to show.
                        mProjectTypeList = new ArrayList<>();
                        if (response == null){
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(ProjectIntroductionActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {

                            if (response.body().data != null) {
                                projectTypes = response.body().data;
                                // Labels are copied in server order, so the dropdown position pos
                                // indexes mProjectTypeList directly.
                                for (int i = 0; i < projectTypes.size(); i++) {
                                    Common common = new Common();
                                    common.setName(projectTypes.get(i).getLabel());
                                    mProjectTypeList.add(common);
                                }

                                if (mProjectTypeList != null) {
                                    SpinnerAdapter adapter = new SpinnerAdapter(ProjectIntroductionActivity.this);
                                    adapter.refreshData(mProjectTypeList, 0);
                                    // A new popup is built on each successful load, replacing any
                                    // earlier one.
                                    mProjectTypeSpinner = new SpinnerPopWindow(ProjectIntroductionActivity.this);
                                    mProjectTypeSpinner.setAdapter(adapter);
                                    mProjectTypeSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                                        @Override
                                        public void onItemClick(int pos) {
                                            if (mProjectTypeList != null) {
                                                // The picked label goes into mSelectProjectType.
                                                // Confirm validates that text, and updateProjectInfo
                                                // sends it as projectType.
                                                mProjectName = mProjectTypeList.get(pos).getName();
                                                mSelectProjectType.setText(mProjectName);

                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }

                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and cancel both finish the screen without saving or setting a result.
            case R.id.base_back_iv:
                finish();
                break;
            case R.id.base_image_2:
                //点击编辑按钮，编辑项目信息
                if (!isEdit) {
                    isEdit = true;
                    showEditBtn();
                } else {
                    unEditBtn();
                    isEdit = false;
                }
                break;
            case R.id.cancel_btn:
                //点击取消，关闭页面
                finish();
                break;
            case R.id.confirm_btn:
                //点击确定，保存当前修改后的项目信息
                String name = mProjectNameEt.getText().toString();
                String selectType = mSelectProjectType.getText().toString();
                // The checks stop at the first failure and show a toast. The name must be
                // non-empty; the name, address and construction unit must not match
                // XCheckUtils.isHtmlHead; the postcode must be valid if given; and a type must be
                // set.
                if (!XCheckUtils.isNotNull(name.trim())) {
                    setToastText("项目名称不能为空");
                    return;
                }
                if(XCheckUtils.isHtmlHead(name.trim())){
                    setToastText("项目名称不能含有非法字符");
                    return;
                }
                if(XCheckUtils.isHtmlHead(mProjectAddress.getText().toString())){
                    setToastText("项目地址不能含有非法字符");
                    return;
                }
                // The postcode is optional, because isPostCode runs only when isNotNull passes for
                // the field's text.
                if(XCheckUtils.isNotNull(mProjectPostcode.getText().toString())&&(!XCheckUtils.isPostCode(mProjectPostcode.getText().toString()))){
                    setToastText("请输入正确的邮政编码");
                    return;
                }
                if(XCheckUtils.isHtmlHead(mConstructionUnit.getText().toString())){
                    setToastText("建设单位不能含有非法字符");
                    return;
                }
                // The type text comes either from the loaded project or from the dropdown.
                if (!XCheckUtils.isNotNull(selectType.trim())) {
                    setToastText("请选择项目类型");
                    return;
                }
                updateProjectInfo();
                break;
            case R.id.project_start_end_time_rl:
                //选择起始时间
                CalendarActivity.startActivity(ProjectIntroductionActivity.this, 0L, 0L);
                break;
        }

    }

    public void showPop(View view) {
    }
    /**
     * Returns early until the type list holds at least one entry. A non-empty list also means
     * mProjectTypeSpinner exists, because both are filled in the same branch. The popup takes the
     * label's width and opens just below it with a 2-pixel offset.
     */
    public void selectProjectType (View view) {
        if (mProjectTypeList == null || mProjectTypeList.isEmpty())
            return;
        mProjectTypeSpinner.setWidth(mSelectProjectType.getWidth());
        mProjectTypeSpinner.setAnimationStyle(R.style.AnimDown);
        mProjectTypeSpinner.showAsDropDown(mSelectProjectType, 0, 2);
    }

    /**
     * 修改 项目信息
     *
     */
    private void updateProjectInfo() {
        // Sends the current text of every field, the stored dates and the fixed fromFlag "1".
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("projectId", mProjectId);
        params.put("projectName", mProjectNameEt.getText().toString());
        params.put("projectType", mSelectProjectType.getText().toString());
        params.put("projectAddress",mProjectAddress.getText().toString());
        params.put("projectZipcode",mProjectPostcode.getText().toString());
        params.put("developers", mConstructionUnit.getText().toString());
        params.put("projectDescription",mProjectIntroduce.getText().toString());
        // These may be empty strings when no date was loaded or picked.
        params.put("startTime",mStartDate);
        params.put("endTime",mEndDate);
        // All spaces are removed after trimming, so " A 12 3 " is sent as "A123".
        params.put("number", mProjectNumber.getText().toString().trim().replace(" ", ""));
        params.put("fromFlag","1");
        PostRequest<CommonResponse<Void>> post = OkGo.<CommonResponse<Void>>post(Urls.UPDATE_PROJECT_INFO).params(params);
        post.tag(this);
        post.execute(new JsonDialogCallBack<CommonResponse<Void>>(ProjectIntroductionActivity.this, "数据提交中......") {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response == null){
                    return;
                }
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(ProjectIntroductionActivity.this).showDialog();
                }else if ("SUCCESS".equals(response.body().status)) {
                    // On success, the edited name goes back to the caller with result code 30
                    // before the screen finishes, and the server message is then shown as a toast.
                    Intent result  = new Intent();
                    result.putExtra("projectName",mProjectNameEt.getText().toString());
                    setResult(30, result);
                    finish();
                    setToastText(response.body().message);
                } else {
                    setToastText(response.body().message);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored, and the previous dates stay.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // RequestCode.STAR_CALENDAR: 日历选择页返回的请求码
        if (RequestCode.STAR_CALENDAR == requestCode && data != null) {
            mStartDate = data.getStringExtra("startTime");
            mEndDate = data.getStringExtra("endTime");
            // Unlike the loader, this always adds the separator, so the label gets " ~ " even when
            // an extra is empty.
            mProjectStartEndTimeTv.setText(mStartDate + " ~ " + mEndDate);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any load, dictionary or update request still running under this activity's tag.
        OkGo.getInstance().cancelTag(this);
    }
}
