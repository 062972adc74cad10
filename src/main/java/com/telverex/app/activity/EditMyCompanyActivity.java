/*
 * Screen that shows and edits a company's profile within a project. onCreate reads the launch
 * extras, binds the views and starts two independent requests: one fills the form with the current
 * company data, the other loads the business-type choices into a drop-down. On confirm, the form
 * is checked locally and the new name is sent to a check endpoint. Its reply leads either straight
 * to the update or to one of three dialogs, and every path ends in updateCompanyInfo. mCode,
 * mCheckCompanyId, mIsAimCharge and mDialog carry state from the check reply and the dialogs into
 * that update. All requests are tagged with the activity and cancelled in onDestroy.
 */
package com.telverex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.spinner.SpinnerAdapter;
import com.telverex.app.view.spinner.SpinnerPopWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CheckCompanyModel;
import com.telverex.model.Common;
import com.telverex.model.CommonResponse;
import com.telverex.model.ContractContent;
import com.telverex.model.InviteCompanyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑我的公司
 */
public class EditMyCompanyActivity extends TitleBaseFragmentActivity implements View.OnTouchListener,
		View.OnClickListener {
	/**
	 * Intent extra keys shared by both startActivity overloads and read back in onCreate.
	 */
	private static final String PROJECT_ID = "projectId";
	private static final String IS_SECOND_USER = "isSecondUser";
	private EditText mEmailEt;
	private EditText mTelEt;
	private String mProjectId;
	private String isSecondUser;
	private SpinnerPopWindow mBusinessTypeSpanner;
	private LinearLayout mCompanyNameLayout;
	private EditText mCompanyNameEt;
	private TextView mSelectBusinessType;
	private EditText mCompanyAddressEt;
	private EditText mIntroduceEt;
	private List<Common> mBusinessTypeList;
	/**
	 * Holds the last company-info reply; it is only read inside the getData callback.
	 */
	private InviteCompanyInfo inviteCompanyInfo;
	private List<ContractContent> contractContents;
	private static final String COMPANY_ID = "companyId";
	private static final String SHOW_COMPANY_NAME = "showCompanyName";
	private String mCompanyId;
	private LinearLayout mIncludeCancelConfirm;
	/**
	 * When true, getData turns the whole form read-only after loading.
	 */
	private boolean mShowCompanyName;
	/**
	 * Verification code typed in the code dialog of hintConfirm and sent as "code" by
	 * updateCompanyInfo.
	 */
	private String mCode;
	private String label = "";
	private String mCheckCompanyId;//根据公司名称校验公司返回的公司id
	/**
	 * A value of "1" from the name check makes hintConfirm show the plain confirm dialog instead
	 * of the code dialog.
	 */
	private String mIsAimCharge;

	/**
	 * This overload passes no companyId or showCompanyName, so onCreate uses "" and false and the
	 * form stays editable, apart from the name lock in initView.
	 */
	public static void startActivity(Fragment fragment, String projectId, String isSecondUser) {
		Intent intent = new Intent(fragment.getContext(), EditMyCompanyActivity.class);
		intent.putExtra(PROJECT_ID, projectId);
		intent.putExtra(IS_SECOND_USER, isSecondUser);
		// RequestCode.EDIT_MY_COMPANY. RESULT_OK is set only after a successful update, in
		// updateCompanyInfo.
		fragment.startActivityForResult(intent, RequestCode.EDIT_MY_COMPANY);
	}

	/**
	 * Passing showCompanyName true opens the screen as a read-only view of the company.
	 */
	public static void startActivity(Fragment fragment, String projectId, String isSecondUser, String companyId, boolean showCompanyName) {
		Intent intent = new Intent(fragment.getContext(), EditMyCompanyActivity.class);
		intent.putExtra(PROJECT_ID, projectId);
		intent.putExtra(IS_SECOND_USER, isSecondUser);
		intent.putExtra(COMPANY_ID, companyId);
		intent.putExtra(SHOW_COMPANY_NAME, showCompanyName);
		fragment.startActivityForResult(intent, RequestCode.EDIT_MY_COMPANY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_my_compnay);
		initActionBar(getWindow().getDecorView(), "我的公司", R.drawable.ic_go_back, -1, -1);
		mProjectId = getIntent().getStringExtra(PROJECT_ID);
		isSecondUser = getIntent().getStringExtra(IS_SECOND_USER);
		mCompanyId = getIntent().getStringExtra(COMPANY_ID);
		mShowCompanyName = getIntent().getBooleanExtra(SHOW_COMPANY_NAME, false);
		// A missing or empty companyId becomes "", so getData never sends null for it.
		if (TextUtils.isEmpty(mCompanyId)) {
			mCompanyId = "";
		}
		// The views must be bound before initData, because both request callbacks write into them.
		initView();

		initData();
	}

	private void initView() {
		mCompanyNameLayout = findViewById(R.id.company_name_layout);
		mCompanyNameEt = findViewById(R.id.company_name_et);
		mEmailEt = findViewById(R.id.email_tv);
		mTelEt = findViewById(R.id.tel_et);
		mCompanyAddressEt = findViewById(R.id.company_address_et);
		mIntroduceEt = findViewById(R.id.introduce_et);
		mIntroduceEt.setOnTouchListener(this);
		mSelectBusinessType = findViewById(R.id.select_business_type);
		mSelectBusinessType.setOnClickListener(this);
		Button mConfirmBtn = findViewById(R.id.confirm_btn);
		mConfirmBtn.setOnClickListener(this);
		Button mCancelBtn = findViewById(R.id.cancel_btn);
		mCancelBtn.setOnClickListener(this);
		mIncludeCancelConfirm = findViewById(R.id.include_cancel_confirm);
		// Both conditions must hold: with manage flag "2" but isSecondUser "0", the name stays
		// editable.
		if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag()) && "1".equals(isSecondUser)) {//二级用户不允许修改公司名称
			mCompanyNameEt.setEnabled(false);
			mCompanyNameLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
		} else {
			mCompanyNameEt.setEnabled(true);
		}
	}

	private void initData() {
		// Both lists are created before the requests start so the dictionary callback can append
		// to them.
		mBusinessTypeList = new ArrayList<>();
		contractContents = new ArrayList<>();
		getData();//根据projectId获取公司信息
		getDataContractContent();//获取业务性质
	}

	/***
	 * 根据projectId获取公司信息
	 */
	public void getData() {
		// Sends projectId, operatorId and companyId; the tag lets onDestroy cancel this request.
		PostRequest<CommonResponse<InviteCompanyInfo>> request = OkGo.<CommonResponse<InviteCompanyInfo>>post(Urls.GET_COMPANY_INFO).
				tag(this).params("projectId", mProjectId).
				params("operatorId", Preferences.getUserID()).
				params("companyId", mCompanyId);
		request.execute(new JsonDialogCallBack<CommonResponse<InviteCompanyInfo>>(this) {
			@Override
			public void onSuccess(Response<CommonResponse<InviteCompanyInfo>> response) {
				if (response != null) {
					// "INVALID" shows the InvalidUtil dialog, "SUCCESS" with data fills the form,
					// and any other status toasts the server message; "SUCCESS" with null data
					// leaves the form unchanged.
					if ("INVALID".equals(response.body().status)) {
						new InvalidUtil(EditMyCompanyActivity.this).showDialog();
					} else if ("SUCCESS".equals(response.body().status)) {
						if (response.body().data != null) {
							inviteCompanyInfo = response.body().data;

							// Read-only mode disables every input, hides the cancel/confirm bar
							// and the arrow, makes the business-type field unclickable, and uses
							// the company name as the title.
							if (mShowCompanyName) {
								setTitle(inviteCompanyInfo.getCompany().getCompanyName());
								mCompanyNameEt.setEnabled(false);
								mSelectBusinessType.setClickable(false);
								mSelectBusinessType.setHint("");
								mEmailEt.setEnabled(false);
								mTelEt.setEnabled(false);
								mTelEt.setHint("");
								mCompanyAddressEt.setEnabled(false);
								mIntroduceEt.setEnabled(false);
								mIncludeCancelConfirm.setVisibility(View.GONE);
								findView(R.id.select_business_type_iv).setVisibility(View.GONE);
							}

							// The fields are filled in both modes, so the read-only view still
							// shows every value.
							mCompanyNameEt.setText(inviteCompanyInfo.getCompany().getCompanyName());
							// The validation and the update read this text, so an unchanged
							// business type passes without picking from the list.
							mSelectBusinessType.setText(inviteCompanyInfo.getCompany().getContractContent());
							mEmailEt.setText(inviteCompanyInfo.getCompany().getCompanyEmail());
							mTelEt.setText(inviteCompanyInfo.getCompany().getCompanyTel());
							mCompanyAddressEt.setText(inviteCompanyInfo.getCompany().getCompanyAddress());
							mIntroduceEt.setText(inviteCompanyInfo.getCompany().getCompanyIntroduction());
						}
					} else {
						setToastText(response.body().message);
					}
				}
			}
		});
	}

	/***
	 * 业务性质
	 */
	public void getDataContractContent() {
		PostRequest<CommonResponse<ArrayList<ContractContent>>> request = OkGo.<CommonResponse<ArrayList<ContractContent>>>post(Urls.GET_DICT_INFO).
				tag(this).params("dictType", "contract_content").
				params("operatorId", Preferences.getUserID());
		request.execute(new JsonDialogCallBack<CommonResponse<ArrayList<ContractContent>>>(this, false) {
			@Override
			public void onSuccess(Response<CommonResponse<ArrayList<ContractContent>>> response) {
				if (response != null) {
					if ("INVALID".equals(response.body().status)) {
						new InvalidUtil(EditMyCompanyActivity.this).showDialog();
					} else if ("SUCCESS".equals(response.body().status)) {
						if (response.body().data != null) {
							contractContents = response.body().data;
							// Each dictionary entry becomes a Common that carries only its label,
							// appended in server order.
							for (int i = 0; i < contractContents.size(); i++) {
								Common common = new Common();
								common.setName(contractContents.get(i).getLabel());
								mBusinessTypeList.add(common);
							}
							// mBusinessTypeList is created in initData, so this test always passes
							// and the popup is built whenever data is non-null, even for an empty
							// list.
							if (mBusinessTypeList != null) {
								SpinnerAdapter<Common> mAdapter = new SpinnerAdapter<Common>(EditMyCompanyActivity.this);
								mAdapter.refreshData(mBusinessTypeList, 0);
								mBusinessTypeSpanner = new SpinnerPopWindow(EditMyCompanyActivity.this);
								mBusinessTypeSpanner.setAdapter(mAdapter);
								mBusinessTypeSpanner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
									@Override
									public void onItemClick(int pos) {
										if (mBusinessTypeList != null) {
											// label is shown in the field whose text is sent as
											// contractContent, and it is set only here when an
											// item is picked from the list.
											label = mBusinessTypeList.get(pos).getName();
											mSelectBusinessType.setText(label);
										}
									}
								});
							}
						}
					} else {
						setToastText(response.body().message);
					}
				}
			}
		});
	}

	/**
	 * Holds the most recently built dialog. Every button listener dismisses through this field,
	 * and updateCompanyInfo dismisses it after a verified success.
	 */
	private CustomDialog mDialog;

	/**
	 * 修改公司信息
	 */
	public void setUpdateCompanyInfo() {
		// The checks run in order and the first failure toasts and returns without any request:
		// name required and free of HTML head, business type required, email optional but must
		// match, phone HTML-checked even when empty, address optional.
		if (!XCheckUtils.isNotNull(mCompanyNameEt.getText().toString())) {
			setToastText("公司名称不能为空");
			return;
		}
		if (XCheckUtils.isHtmlHead(mCompanyNameEt.getText().toString())) {
			setToastText("公司名称不能含有非法字符");
			return;
		}
		if (!XCheckUtils.isNotNull(mSelectBusinessType.getText().toString())) {
			setToastText("业务性质不能为空");
			return;
		}
		if (!TextUtils.isEmpty(mEmailEt.getText().toString())) {
			if (!XCheckUtils.isEmailAdd(mEmailEt.getText().toString())) {
				setToastText("请输入正确的邮箱");
				return;
			}
		}
		if (XCheckUtils.isHtmlHead(mTelEt.getText().toString())) {
			setToastText("联系电话不能含有非法字符");
			return;
		}
		if (!TextUtils.isEmpty(mTelEt.getText().toString())) {
			// A non-empty phone is accepted if either the mobile or the landline check passes.
			if (!XCheckUtils.isMobileNO(mTelEt.getText().toString()) &&
					!XCheckUtils.isTelNO(mTelEt.getText().toString())) {
				setToastText("联系电话格式不规范");
				return;
			}
		}

		if (!TextUtils.isEmpty(mCompanyAddressEt.getText().toString())) {
			if (XCheckUtils.isHtmlHead(mCompanyAddressEt.getText().toString())) {
				setToastText("公司地址不能含有非法字符");
				return;
			}
		}

		// Only the operator, project and name are checked here; the other fields are read later at
		// send time, so edits made while a dialog is open are included.
		PostRequest<CommonResponse<CheckCompanyModel>> request = OkGo.<CommonResponse<CheckCompanyModel>>post(Urls.CHECK_UPDATE_COMPANY_INFO).tag(this).
				params("operatorId", Preferences.getUserID()).
				params("projectId", mProjectId).
				params("companyName", mCompanyNameEt.getEditableText().toString());
		request.execute(new JsonDialogCallBack<CommonResponse<CheckCompanyModel>>(this, "数据提交中...") {
			@Override
			public void onSuccess(Response<CommonResponse<CheckCompanyModel>> response) {
				if (response != null) {
					if ("INVALID".equals(response.body().status)) {
						new InvalidUtil(EditMyCompanyActivity.this).showDialog();
					} else if ("SUCCESS".equals(response.body().status)) {
						if (response.body().data != null) {
							CheckCompanyModel data = response.body().data;
							// Pass is tested first, so pass "1" goes straight to the update even
							// when exist is "0"; exist "0" opens the scope dialog; any other
							// result goes to hintConfirm with the server message.
							if ("1".equals(data.getPass())) {
								//可以修改
								updateCompanyInfo("", "");
								return;
							}
							if ("0".equals(data.getExist())) {
								//公司名称不存在
								selectHintConfirm(data.getNewCompanyName(), data.getOldCompanyName());
								return;
							}
							// Only this branch assigns mCheckCompanyId and mIsAimCharge.
							mCheckCompanyId = data.getCompanyId();
							mIsAimCharge = data.getIsAimCharge();
							hintConfirm(response.body().message);//更改项目或者公司名称
						}
					} else {
						setToastText(response.body().message);
					}
				}
			}
		});
	}

	private void hintConfirm(String message) {
		// If no company id came back, or isAimCharge is "1", a plain confirm sends isChangeCompany
		// "1" without verification; otherwise a dialog asks for a code.
		if (TextUtils.isEmpty(mCheckCompanyId) || "1".equals(mIsAimCharge)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("提    示")
					.setMessage(message)
					.setNegativeButton("取        消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									//进行取消操作
									mDialog.dismiss();
								}
							})
					.setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//进行提交操作
							mDialog.dismiss();
							updateCompanyInfo("1", "");
						}
					});
			mDialog = builder.create();
			mDialog.show();
			return;
		}
		// Cleared before the code dialog opens, so only what is typed in this dialog is submitted.
		mCode = "";
		View view = LayoutInflater.from(this).inflate(R.layout.layout_check_company_code, null);//验证码布局
		TextView messageTv = view.findViewById(R.id.message_tv);
		EditText checkCodeEt = view.findViewById(R.id.check_code_et);
		messageTv.setText(message);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提    示")
				.addView(view)
				.setNegativeButton("取        消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								//进行取消操作
								mDialog.dismiss();
							}
						})
				.setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//进行提交操作
						mCode = checkCodeEt.getText().toString().replaceAll("\\s*", "");
						if (TextUtils.isEmpty(mCode)) {
							setToastText("验证码不能为空");
							return;
						}
						// The dialog stays open during the request, so a rejected code can be
						// re-entered; updateCompanyInfo dismisses it on success.
						updateCompanyInfo("1", "1");//需做验证
					}
				});
		mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * Lets the user choose how widely the rename applies, using two rows that act as a radio
	 * group.
	 */
	private void selectHintConfirm(String newName, String oldName) {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_check_update_project, null);
		TextView text1 = view.findViewById(R.id.text1);
		TextView text2 = view.findViewById(R.id.text2);
		RelativeLayout item1 = view.findViewById(R.id.item1);
		RelativeLayout item2 = view.findViewById(R.id.item2);
		CheckBox select1 = view.findViewById(R.id.select1);
		final CheckBox select2 = view.findViewById(R.id.select2);
		//把checkbox设置为不能点击，由整行点击切换
		select1.setClickable(false);
		select2.setClickable(false);
		//Checkbox默认选中行为 编辑本平台公司名称
		select1.setChecked(true);
		text1.setText("本平台内所有【" + oldName + "】将改为【" + newName + "】");
		text2.setText("参与该项目或公司管理的【" + oldName + "】将改为【" + newName + "】");
		item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select1.setChecked(true);
				select2.setChecked(false);
			}
		});
		item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select1.setChecked(false);
				select2.setChecked(true);
			}
		});
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("请选择要执行的操作")
				.addView(view)
				.setNegativeButton("取        消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								//进行取消操作

								mDialog.dismiss();
							}
						})
				.setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//进行提交操作

						mDialog.dismiss();
						// The first row (rename across the platform) sends isChangeCompany "0";
						// the second (only where this project or company management takes part)
						// sends "1".
						if (select1.isChecked()) {
							updateCompanyInfo("0", "");
						} else {
							updateCompanyInfo("1", "");
						}
					}
				});
		mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * Every form field is read at send time. isChangeCompany is "", "0" or "1" depending on the
	 * caller; isVerifiable is "1" only from the code dialog.
	 */
	private void updateCompanyInfo(String isChangeCompany, String isVerifiable) {
		HttpParams params = new HttpParams();
		params.put("userId", Preferences.getUserID());
		params.put("projectId", mProjectId);
		params.put("companyName", mCompanyNameEt.getEditableText().toString());
		params.put("contractContent", mSelectBusinessType.getText().toString());
		params.put("companyEmail", mEmailEt.getEditableText().toString());
		params.put("companyTel", mTelEt.getEditableText().toString());
		params.put("companyAddress", mCompanyAddressEt.getEditableText().toString());
		params.put("companyIntroduction", mIntroduceEt.getEditableText().toString());
		params.put("operatorId", Preferences.getUserID());
		params.put("isChangeCompany", isChangeCompany);
		params.put("code", mCode);//验证码
		params.put("checkCompanyId", mCheckCompanyId);//根据公司名称校验公司返回的公司id
		params.put("isVerifiable", isVerifiable);//验证标记
		PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(Urls.UPDATE_COMPANY_INFO_CONTAIN_COMPANY).tag(this).
				params(params);
		request.execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {
			@Override
			public void onSuccess(Response<CommonResponse<Void>> response) {
				if (response != null) {
					if ("INVALID".equals(response.body().status)) {
						new InvalidUtil(EditMyCompanyActivity.this).showDialog();
					} else if ("SUCCESS".equals(response.body().status)) {
						// Only the verification path leaves its dialog open during the request, so
						// only that path dismisses it here.
						if ("1".equals(isVerifiable)) {
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
						setToastText(response.body().message);
						setResult(RESULT_OK);
						finish();
					} else {
						setToastText(response.body().message);
					}
				}
			}
		});
	}

	/**
	 * 选择业务性质
	 */
	public void selectBusinessType() {
		// Stops the popup from opening before the dictionary arrives; once the list is non-empty,
		// the spinner was built in the same callback.
		if (mBusinessTypeList == null || mBusinessTypeList.isEmpty()) {
			return;
		}

		// The popup takes the field's width and drops just below it, offset 0, 2.
		mBusinessTypeSpanner.setWidth(mSelectBusinessType.getWidth());
		mBusinessTypeSpanner.setAnimationStyle(R.style.AnimDown);
		mBusinessTypeSpanner.showAsDropDown(mSelectBusinessType, 0, 2);
	}

	@Override
	public void onRight1TextClick() {
	}

	@Override
	public void onRight2ButtonClick() {
	}

	@Override
	public void onLeftButtonClick() {
		// Finishing without setResult gives the caller RESULT_CANCELED.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling by tag keeps pending callbacks from touching the views of a destroyed
		// activity.
		OkGo.getInstance().cancelTag(this);
	}

	@Override
	public void onClick(View view) {
		// In read-only mode the business-type field is set unclickable, so its click does not
		// reach this switch.
		switch (view.getId()) {
			case R.id.select_business_type://选择业务性质
				selectBusinessType();
				break;
			case R.id.confirm_btn://更新公司信息
				setUpdateCompanyInfo();
				break;
			case R.id.cancel_btn://取消修改
				finish();
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// While the introduction field can scroll, the parent is told not to intercept, so
		// vertical drags scroll the text; this is released on ACTION_UP. Returning false lets the
		// EditText still handle the event.
		if (v.getId() == R.id.introduce_et && canVerticalScroll(mIntroduceEt)) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return false;
	}
}
