/*
 * Registers the signed-in user's company. When the register type is "1" it submits an already
 * chosen company; otherwise the user types a new company name and picks a province. For a typed
 * name, perfectCompanyInfo validates the input, then checkCompanyInfo asks the server to check the
 * name. A SUCCESS answer goes straight to submitCompanyInfo. A FAIL answer that lists projects
 * opens either a verification-code dialog or a confirm-link dialog, and both lead back to
 * submitCompanyInfo. The final submit sends the values held in the member fields, saves the
 * returned company id and an activated flag in Preferences, and then either returns RESULT_OK or
 * opens the company list before finishing.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.spinner.SpinnerAdapter;
import com.telverex.app.view.spinner.SpinnerPopWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ActivateCompanyModel;
import com.telverex.model.CheckCompanyInfoModel;
import com.telverex.model.Common;
import com.telverex.model.CommonResponse;

import java.util.ArrayList;
import java.util.List;

public class ActivateCompanyActivity extends BaseActivity {
    /**
     * Chooses the branch in perfectCompanyInfo and is sent as registerType with the final submit.
     */
    private String mRegisterType = "2";         // 注册类型：1 选择已有公司，2 手动创建公司
    /**
     * Sent as officeId with every final submit.
     */
    private String mOfficeId = "";             // 选择的公司ID
    /**
     * In the typed-name path this is refilled from the edit text on each submit attempt; it is
     * sent in both requests and shown in both dialogs.
     */
    private String mOfficeName = "";           // 公司名称
    private String mProvince = ""; // 选择的省份
    /**
     * Set only from a FAIL check answer and null before that. It is sent as checkCompanyId, and
     * when it is non-empty it can send the flow to the code dialog.
     */
    private String mCheckCompanyId;            // 公司信息验证后返回的公司ID
    /**
     * Sent as code with every submit, including submits whose isVerifiable is empty, so it holds
     * whatever the code dialog last set.
     */
    private String mCode;                      // 关联已存在公司时填写的验证码

    /**
     * Holds whichever dialog codeHintConfirm or relevanceCompany created last; their buttons and
     * submitCompanyInfo dismiss it through this field.
     */
    private CustomDialog mDialog;
    private TextView mSelectDistrict, mWarnTv, mTitleTv;
    private EditText mCreateCompanyName;
    private SpinnerPopWindow mDistrictSpinner;
    /**
     * Built from mProvinces in initData; a spinner position indexes directly into this list.
     */
    private List<Common> mProvinceList;

    private static final String FROM_TAG = "fromTag";
    /**
     * Overwritten in onCreate with the intent extra, so a missing extra makes it null, and null
     * takes the company-list path after success.
     */
    private String mFromTag = "1";   // 为 "1" 时提交成功后返回结果，否则跳转至公司列表
    private ImageView mGobackIv, mHelpIv;
    /**
     * The order here is the order shown in the province spinner.
     */
    private String[] mProvinces = new String[]{"北京", "上海", "天津", "重庆", "辽宁", "吉林", "黑龙江",
                                                    "河北", "山西", "陕西", "甘肃", "青海", "山东",
                                                    "安徽", "江苏", "浙江", "河南", "湖北", "湖南",
                                                    "江西", "福建", "云南", "海南", "四川", "贵州",
                                                    "广东", "香港", "内蒙古", "宁夏", "新疆", "西藏",
                                                    "广西", "澳门", "台湾", "其他"};

    // 跳转至此页面
    public static void startActivity(Fragment fragment, String tag) {
        // The context comes from getActivity(), so the fragment must be attached when this is
        // called, and the result arrives in the fragment's onActivityResult.
        Intent intent = new Intent(fragment.getActivity(), ActivateCompanyActivity.class);
        intent.putExtra(FROM_TAG, tag);
        // Callers read the outcome under RequestCode.ACTIVATE_COMPANY; RESULT_OK is set only when
        // the tag is "1".
        fragment.startActivityForResult(intent, RequestCode.ACTIVATE_COMPANY);
    }

    /**
     * Same launch as the fragment variant, but the calling activity receives the result under
     * RequestCode.ACTIVATE_COMPANY.
     */
    public static void startActivity(Activity activity, String tag) {
        Intent intent = new Intent(activity, ActivateCompanyActivity.class);
        intent.putExtra(FROM_TAG, tag);
        activity.startActivityForResult(intent, RequestCode.ACTIVATE_COMPANY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android rejects window features requested after content is added, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_company);
        // Read before initData so later success handling sees the caller's tag.
        mFromTag = getIntent().getStringExtra(FROM_TAG);
        initView();

        // Pan mode shifts the window to keep the focused edit field visible instead of resizing
        // the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must follow initView because it uses mWarnTv and mSelectDistrict.
        initData();
    }

    /**
     * Binds the form fields and sets up the title bar's back button, help button and title.
     */
    public void initView() {
        mSelectDistrict = findViewById(R.id.select_district);
        mCreateCompanyName = findViewById(R.id.create_company_name);
        mWarnTv = findViewById(R.id.warn_tv);
        mGobackIv = findViewById(R.id.base_back_iv);
        mTitleTv = findViewById(R.id.base_title_tv);
        mHelpIv = findViewById(R.id.base_image_2);

        mGobackIv.setVisibility(View.VISIBLE);
        mHelpIv.setVisibility(View.VISIBLE);
        mTitleTv.setText("注册");
        mHelpIv.setImageResource(R.drawable.ic_problem_blue);

        mGobackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHelpIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the create-company help page in the shared web view screen.
                CommonWebViewActivity.startActivity(ActivateCompanyActivity.this, Urls.HELP_CREATE_OFFICE, "帮助");
            }
        });
    }

    /**
     * Builds the tappable hint text and the province dropdown; the spinner must exist before
     * selectDistrict is called.
     */
    private void initData() {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        String str = "提示：" + getResources().getString(R.string.create_company_hint1);
        spanBuilder.append(str);

        // The offsets are fixed positions in the combined text, whose prefix is three characters,
        // so characters 27–31 are resource characters 24–27. The resource string must therefore be
        // at least 28 characters, or setSpan throws.
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent webIntent = new Intent(ActivateCompanyActivity.this, CompanyServiceActivity.class);
                startActivity(webIntent);
            }
        }, 27, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mWarnTv.setText(spanBuilder);

        // End index 2 is exclusive, so only the first two prefix characters are coloured and the
        // colon is not.
        spanBuilder.setSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.default_black_color)), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.theme_blue)), 27, 31,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        mWarnTv.setMovementMethod(LinkMovementMethod.getInstance());
        mWarnTv.setText(spanBuilder);

        // One Common per province name, in the same order, so spinner positions match mProvinces
        // indices.
        mProvinceList = new ArrayList<>();
        for (int i = 0; i < mProvinces.length; i++) {
            Common common = new Common();
            common.setName(mProvinces[i]);
            mProvinceList.add(common);
        }

        SpinnerAdapter adapter = new SpinnerAdapter(this);
        adapter.refreshData(mProvinceList, 0);
        mDistrictSpinner = new SpinnerPopWindow(this);
        mDistrictSpinner.setAdapter(adapter);
        mDistrictSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // mProvince stays empty until a pick is made, and an empty value blocks the
                // typed-name submit.
                mProvince = mProvinceList.get(pos).getName();
                // 显示选择的省份
                mSelectDistrict.setText(mProvince);
            }
        });
    }

    public void showPop(View view) {

    }

    /**
     * 完善公司信息
     */
    public void perfectCompanyInfo(View view) {
        // Register types other than "1" and "2" do nothing.
        switch (mRegisterType) {
            case "1":
                // 选择加入公司时
                if (TextUtils.isEmpty(mOfficeName) || mOfficeName == null) {
                    setToastText("请选择您的公司");
                    return;
                }
                // An existing company skips the server check and submits directly with
                // isVerifiable empty.
                submitCompanyInfo("");
                break;
            case "2":
                // 手动创建公司时
                mOfficeName = mCreateCompanyName.getEditableText().toString();
                if (TextUtils.isEmpty(mOfficeName.trim()) || mOfficeName == null) {
                    setToastText("请输入根用户名称");
                    return;
                }
                // Names flagged by XCheckUtils.isHtmlHead never reach the server.
                if (XCheckUtils.isHtmlHead(mOfficeName)) {
                    setToastText("根用户名称不能含有非法字符");
                    return;
                }
                // 所在省份
                if (TextUtils.isEmpty(mProvince) || mProvince == null) {
                    setToastText("请选择所在省份");
                    return;
                }
                // In this path the check request always runs before any submit.
                checkCompanyInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 手动创建公司时，验证公司信息
     */
    private void checkCompanyInfo() {
        // Sends registerType "2" as a literal, whatever mRegisterType holds.
        OkGo.<CommonResponse<CheckCompanyInfoModel>>post(Urls.CHECK_COMPANY_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("officeName", mOfficeName)
                .params("registerType", "2")
                .execute(new JsonDialogCallBack<CommonResponse<CheckCompanyInfoModel>>(this, "数据提交中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<CheckCompanyInfoModel>> response) {
                        // Status dispatch: INVALID opens the InvalidUtil dialog, SUCCESS submits,
                        // FAIL is examined further, and any other status shows the server message.
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(ActivateCompanyActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // 验证成功
                                submitCompanyInfo("");
                            } else if ("FAIL".equals(response.body().status)) {
                                // 公司信息验证失败
                                if (response.body().data != null) {
                                    CheckCompanyInfoModel model = response.body().data;
                                    // Stored before choosing a dialog so that either later submit
                                    // carries it.
                                    mCheckCompanyId = model.getCompanyId();
                                    String isAimCharge = model.getIsAimCharge();
                                    if (model.getProjectList() != null && !model.getProjectList().isEmpty()) {
                                        // Example with projects A (flag "1") and B: the loop
                                        // builds "【A(公司管理)】、【B】、" and the substring drops the
                                        // final "、".
                                        String projectNames = "";
                                        for (int i = 0; i < model.getProjectList().size(); i++) {
                                            String officeFlag = "";
                                            if ("1".equals(model.getProjectList().get(i).getOfficeProjectFlag())) {
                                                officeFlag = "(公司管理)";
                                            }
                                            projectNames += "【" + model.getProjectList().get(i).getProjectName() + officeFlag + "】、";
                                        }
                                        String projectName = projectNames.substring(0, projectNames.length() - 1);
                                        // The code dialog appears only when a company id came back
                                        // and isAimCharge is not "1"; otherwise the user just
                                        // confirms linking.
                                        if (!TextUtils.isEmpty(mCheckCompanyId) && !"1".equals(isAimCharge)) {
                                            // 弹出输入验证码dialog
                                            codeHintConfirm(projectName);
                                        } else {
                                            // 关联公司
                                            relevanceCompany(projectName);
                                        }

                                    } else {
                                        // A FAIL answer with no project list only shows the
                                        // message.
                                        setToastText(response.body().message);
                                    }
                                } else {
                                    setToastText(response.body().message);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 需填写验证码Dialog
     * @param projectName 参与的项目
     */
    private void codeHintConfirm(String projectName) {
        // Cleared on each opening so a code typed into an earlier dialog is not sent again.
        mCode = "";
        View view = LayoutInflater.from(ActivateCompanyActivity.this).inflate(R.layout.layout_check_company_code, null);
        TextView messageTv = view.findViewById(R.id.message_tv);
        EditText checkCodeEt = view.findViewById(R.id.check_code_et);
        ImageView helpIv = view.findViewById(R.id.problem_iv);
        helpIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.startActivity(ActivateCompanyActivity.this, Urls.ADD_PROJECT_HELP, "帮助");
            }
        });
        // The typed company name fills both placeholders, with the project list between them.
        String message = String.format("【%s】在誉实集系统内已存在，参与了%s，" +
                "如果这是您的目标公司，请让【%s】参与上述项目管理或公司管理的负责人或管理员提供验证码，" +
                "填写后确认提交，否则请更改公司名称。", mOfficeName, projectName, mOfficeName);
        messageTv.setText(message);

        CustomDialog.Builder builder = new CustomDialog.Builder(ActivateCompanyActivity.this);
        builder.setTitle("提    示")
                .addView(view)
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The regex removes all whitespace, so " 12 34 " becomes "1234".
                        mCode = checkCodeEt.getText().toString().replaceAll("\\s*", "");
                        if (TextUtils.isEmpty(mCode)) {
                            setToastText("验证码不能为空");
                            return;
                        }
                        // This handler does not dismiss the dialog; submitCompanyInfo dismisses it
                        // only after a SUCCESS answer.
                        submitCompanyInfo("1");
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * 公司信息验证失败后，选择是否关联已存在公司
     * @param projectName 参与的项目
     */
    private void relevanceCompany(String projectName) {
        CustomDialog.Builder builder = new CustomDialog.Builder(ActivateCompanyActivity.this);
        builder.setTitle("提    示")
                .setMessage("【" + mOfficeName + "】在誉实集系统内已存在，参与了"
                        + projectName + "，如果这是您的目标公司，请确认提交，否则请更改公司名称。")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed here because submitCompanyInfo closes the dialog only for code
                        // submits.
                        mDialog.dismiss();
                        submitCompanyInfo("");
                    }
                });

        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * 提交公司信息
     * @param isVerifiable 为 "1" 时表示提交了验证码
     */
    private void submitCompanyInfo(String isVerifiable) {
        // Every parameter comes from member fields except isVerifiable, so those fields must be
        // set before calling.
        OkGo.<CommonResponse<ActivateCompanyModel>>post(Urls.PERFECT_COMPANY_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("registerType", mRegisterType)
                .params("officeId", mOfficeId)
                .params("officeName", mOfficeName)
                .params("province", mProvince)
                .params("code", mCode)
                .params("checkCompanyId", mCheckCompanyId)
                .params("isVerifiable", isVerifiable)
                .execute(new JsonDialogCallBack<CommonResponse<ActivateCompanyModel>>(ActivateCompanyActivity.this, "数据提交中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<ActivateCompanyModel>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(ActivateCompanyActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // 验证码提交成功后，关闭验证码弹窗
                                if ("1".equals(isVerifiable) &&
                                        (mDialog != null && mDialog.isShowing())) {
                                    mDialog.dismiss();
                                }
                                // A SUCCESS answer without data saves nothing, shows no toast and
                                // leaves the screen open.
                                if (response.body().data != null) {
                                    // 保存登录用户的公司ID
                                    ActivateCompanyModel model = response.body().data;
                                    Preferences.saveUserHeadquarters(String.valueOf(model.getId()));
                                    Preferences.saveActivateCompany("1");
                                    // A tag of "1" returns RESULT_OK to the caller; any other
                                    // value, including null, opens the company list instead.
                                    if ("1".equals(mFromTag)) {
                                        setResult(RESULT_OK);
                                    } else {
                                        MyCompanyListActivity.startActivity(ActivateCompanyActivity.this);
                                    }
                                    finish();
                                    setToastText(response.body().message);
                                }
                            } else {
                                // FAIL and unknown statuses show the server message and leave any
                                // open dialog in place, so the user can retry.
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    public void selectDistrict(View view) {
        // The popup is sized to the province field and shown 2 pixels below it.
        mDistrictSpinner.setWidth(mSelectDistrict.getWidth());
        mDistrictSpinner.setAnimationStyle(R.style.AnimDown);
        mDistrictSpinner.showAsDropDown(mSelectDistrict, 0, 2);
    }

    /**
     * Closes the screen without setting a result.
     */
    public void toLoginActivity(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity so their callbacks do not run against
        // a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public String getLogTag() {
        return "Register";
    }
}
