/*
 * An Android screen for editing one staff record. It reads the record's current values from the
 * launching intent's extras and fills a form with them. At the same time it loads two things from
 * the server: the staff categories with job and department suggestions, and the person's current
 * role, which presets two mutually exclusive checkboxes. Confirming validates the fields and posts
 * the whole record, and the screen returns RESULT_OK only when the server answers SUCCESS.
 * mCategoryId starts from the extras and is replaced by the category drop-down, while
 * mStaffTypeList is filled asynchronously and read when the drop-down opens.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ResultCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.view.spinner.AutoCompleteTextUtils;
import com.telverex.app.view.spinner.SpinnerAdapter;
import com.telverex.app.view.spinner.SpinnerPopWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.contact.PhoneContactsActivity;
import com.telverex.model.Common;
import com.telverex.model.CommonResponse;
import com.telverex.model.OfficeRoleList;
import com.telverex.model.OfficeUserRoles;
import com.telverex.model.ShowCategoryBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditMyCompanyStaffActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_name;
	private EditText et_tel, mDepartmentEt;
	private EditText ed_position;
	private Button btn_cancle;
	private Button btn_sure;
	private ImageView mAddContact, mGoBackIv, mHelpIv;
	private TextView mStaffTypeTv, mTitleTv;
	private LinearLayout mStaffNameLayout, mStaffPhoneLayout;
	/**
	 * headquarters, userId and mId come only from the extras and are sent back unchanged in every
	 * request.
	 */
	private String headquarters;
	private String userId;
	private String userName;
	private String department;
	private String job;
	private String userMobile;
	private String mId;
	private String mUserName, mUserMobile;
	/**
	 * "0" stands for no category, matching the placeholder entry added in setData, but onCreate
	 * overwrites this default with the categoryId extra.
	 */
	private String mCategoryId = "0";
	private String mCategoryName;
	/**
	 * Created empty in initData and filled only when the category request succeeds with data;
	 * spinner positions index directly into this list.
	 */
	private List<Common> mStaffTypeList;
	private SpinnerPopWindow mStaffTypeSpanner;
	private CheckBox mChargerCb, mManagerCb;
	/**
	 * Debounce for the confirm button: a click at 5000 ms after one at 4200 ms gives a gap of 800,
	 * which is not over 1000, so it is ignored; a click at 5300 ms gives a gap of 1100 and is
	 * accepted.
	 */
	private long lastClickTime = 0;
	public static final int MIN_CLICK_DELAY_TIME = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content view is set, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_super_user);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle.
		userId = getIntent().getExtras().getString("userId");
		userName = getIntent().getExtras().getString("userName");
		headquarters = getIntent().getExtras().getString("headquarters");
		department = getIntent().getExtras().getString("department");
		job = getIntent().getExtras().getString("job");
		userMobile = getIntent().getExtras().getString("userMobile");
		mId = getIntent().getExtras().getString("id");
		mCategoryId = getIntent().getExtras().getString("categoryId");
		mCategoryName = getIntent().getExtras().getString("categoryName");

		// initView must run before initData because initData configures the views it finds; the
		// two requests follow so that their callbacks have views and the list to write into.
		initView();
		initData();
		showCategory();
		getOfficeUserRoles();
	}
	
	public void initView(){
		et_name = (EditText) findViewById(R.id.et_name);
		et_name.setText(userName);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_tel.setText(userMobile);
		et_tel.setInputType(InputType.TYPE_CLASS_PHONE);
		mDepartmentEt = (EditText) findViewById(R.id.et_department);
		mDepartmentEt.setText(department);
		ed_position = (EditText) findViewById(R.id.ed_position);
		ed_position.setText(job);
		btn_cancle = (Button) findViewById(R.id.cancle_btn);
		mStaffNameLayout = (LinearLayout) findViewById(R.id.staff_name_layout);
		mStaffPhoneLayout = (LinearLayout) findViewById(R.id.staff_phone_layout);
		// Cancelling finishes without calling setResult, so the caller receives the default
		// RESULT_CANCELED.
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_sure = (Button) findViewById(R.id.confirm_btn);
		mAddContact = (ImageView) findViewById(R.id.add_contact);
		mStaffTypeTv = (TextView) findViewById(R.id.staff_type_tv);
		mChargerCb = (CheckBox) findViewById(R.id.charger_cb);
		mManagerCb = (CheckBox) findViewById(R.id.manager_cb);
		mTitleTv = (TextView) findViewById(R.id.base_title_tv);
		mGoBackIv = (ImageView) findViewById(R.id.base_back_iv);
		mHelpIv = (ImageView) findViewById(R.id.base_image_2);
		mGoBackIv.setVisibility(View.VISIBLE);
		mHelpIv.setVisibility(View.VISIBLE);
		mHelpIv.setImageResource(R.drawable.ic_problem_blue);
		mGoBackIv.setOnClickListener(this);
		mHelpIv.setOnClickListener(this);
		mTitleTv.setText("人员");
	}

	private void initData() {
		mStaffTypeList = new ArrayList<>();
		// Shows the category name passed in, before the category list has loaded.
		mStaffTypeTv.setText(mCategoryName);
		// A prefilled name or mobile locks that field and hides the contact picker button, so the
		// picker is offered only when both arrive empty.
		if (null != userName && !TextUtils.isEmpty(userName)) {
			et_name.setEnabled(false);
			et_name.setBackgroundResource(R.drawable.shape_solid_grey_ff_radio_5);
			mAddContact.setVisibility(View.GONE);
		}
		if (null != userMobile && !TextUtils.isEmpty(userMobile)) {
			et_tel.setEnabled(false);
			et_tel.setBackgroundResource(R.drawable.shape_solid_grey_ff_radio_5);
			mAddContact.setVisibility(View.GONE);
		}
		// Checking either box unchecks the other, but unchecking leaves the other alone, so both
		// boxes may be off and at most one is on. setChecked calls from getOfficeUserRoles fire
		// these listeners too.
		mChargerCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mManagerCb.setChecked(false);
				}
			}
		});
		mManagerCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mChargerCb.setChecked(false);
				}
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
					lastClickTime = currentTime;
					updateSuperUser();
				}
			}
		});
	}

	/**
	 * 更新人员信息
	 */
	private void updateSuperUser() {
		// Checks run in order, and the first failure shows a toast and stops the submit. Name and
		// phone must be non-empty and the phone must pass the mobile format check. Department and
		// position may be empty and are only rejected for HTML-like content.
		if (!XCheckUtils.isNotNull(et_name.getText().toString())) {
			setToastText("姓名不能为空");
			return;
		}
		if (!XCheckUtils.isNotNull(et_tel.getText().toString())){
			setToastText("联系电话不能为空");
			return;
		}
		if (!XCheckUtils.isMobileNO(et_tel.getText().toString())){
			setToastText("联系电话格式不规范");
			return;
		}
		if(XCheckUtils.isHtmlHead(mDepartmentEt.getText().toString())){
			setToastText("部门不能含有非法字符");
			return;
		}
		if(XCheckUtils.isHtmlHead(ed_position.getText().toString())){
			setToastText("职位不能含有非法字符");
			return;
		}
		HttpParams params = new HttpParams();
		params.put("categoryId", mCategoryId);
		params.put("department", mDepartmentEt.getText().toString());
		params.put("headquarters", headquarters);
		params.put("id", mId);
		// The two role flags are sent as "1" when checked and as an empty string otherwise.
		params.put("isManage", mManagerCb.isChecked() ? "1" : "");
		params.put("job", ed_position.getText().toString());
		params.put("operatorId", Preferences.getUserID());
		params.put("userId", userId);
		params.put("userMobile", et_tel.getText().toString());
		params.put("userName", et_name.getText().toString());
		params.put("isCharge", mChargerCb.isChecked() ? "1":"");
		// Tagging with this activity lets onDestroy cancel the request if the screen closes first.
		OkGo.<CommonResponse<Void>>post(Urls.UPDATE_SUPER_USER)
				.tag(this)
				.params(params)
				.execute(new JsonDialogCallBack<CommonResponse<Void>>(this, "数据提交中...") {
					@Override
					public void onSuccess(Response<CommonResponse<Void>> response) {
						// INVALID opens the InvalidUtil dialog, SUCCESS returns to the caller, and
						// any other status only shows the server message.
						if (response != null) {
							if ("INVALID".equals(response.body().status)){
								InvalidUtil invalidUtil = new InvalidUtil(EditMyCompanyStaffActivity.this);
								invalidUtil.showDialog();
							} else if ("SUCCESS".equals(response.body().status)){
								// The result is set before finish() so that it reaches the caller.
								EditMyCompanyStaffActivity.this.setResult(RESULT_OK);
								EditMyCompanyStaffActivity.this.finish();
								EditMyCompanyStaffActivity.this.setToastText(response.body().message);
							} else {
								EditMyCompanyStaffActivity.this.setToastText(response.body().message);
							}

						}

					}
				});

	}

	private void showCategory() {
		OkGo.<CommonResponse<ShowCategoryBean>>post(Urls.GET_CATEGORY_CONTAIN_DEPARTMENT)
				.tag(this)
				.params("operatorId", Preferences.getUserID())
				.params("headquarters", headquarters)
				.params("containDepartmentFlag", "1")
				.execute(new JsonDialogCallBack<CommonResponse<ShowCategoryBean>>(this, false) {
					@Override
					public void onSuccess(Response<CommonResponse<ShowCategoryBean>> response) {
						if (response != null) {
							if ("INVALID".equals(response.body().status)){
								InvalidUtil invalidUtil = new InvalidUtil(EditMyCompanyStaffActivity.this);
								invalidUtil.showDialog();
							} else if ("SUCCESS".equals(response.body().status)){
								// A SUCCESS with null data leaves mStaffTypeList empty, so
								// selectStaffType later shows its toast instead of the drop-down.
								if (null != response.body().data) {
									setData(response.body().data);
								}
							} else {
								EditMyCompanyStaffActivity.this.setToastText(response.body().message);
							}
						}
					}
				});
	}

	private void setData(final ShowCategoryBean data) {
		// Fills the category list and attaches the job and department suggestion lists to the two
		// text fields.
		mStaffTypeList.addAll(data.getCategoryList());
		new AutoCompleteTextUtils(this)
				.setPinyinList(data.getJobList())
				.into(ed_position);
		new AutoCompleteTextUtils(this)
				.setPinyinList(data.getDepartmentList())
				.into(mDepartmentEt);
		//默认不关联分类
		Common common = new Common("0", "--请选择人员分类--");
		// The placeholder always sits at index 0, so server categories shift up by one. For
		// example, categories A (id 5) and B (id 7) become [placeholder, A, B]; picking position 2
		// sets mCategoryId to "7" and shows "B", while picking position 0 sets "0" and clears the
		// label.
		mStaffTypeList.add(0, common);
		if (null != mStaffTypeList) {
			SpinnerAdapter<Common>messageAdapter = new SpinnerAdapter<>(this);
			messageAdapter.refreshData(mStaffTypeList, 0);
			mStaffTypeSpanner = new SpinnerPopWindow(this);
			mStaffTypeSpanner.setAdapter(messageAdapter);
			mStaffTypeSpanner.setItemListener(new SpinnerAdapter.IOnItemSelectListener(){
				@Override
				public void onItemClick(int pos) {
					if(null != mStaffTypeList){
						String officeName = mStaffTypeList.get(pos).getName();
						mCategoryId = mStaffTypeList.get(pos).getId();
						if ("0".equals(mCategoryId)) {
							mStaffTypeTv.setText("");
						} else {
							mStaffTypeTv.setText(officeName);
						}
					}
				}
			});
		}
	}

	/**
	 * 判断人员是否具备特定角色
	 */
	private void getOfficeUserRoles() {
		// Only the first role entry is examined. Id "48" checks the charge box and "49" the manage
		// box, as the inline comments mark, and any other id, an empty list or null data clears
		// both boxes.
		OkGo.<CommonResponse<OfficeUserRoles>>post(Urls.GET_OFFICE_USER_ROLES)
				.tag(this)
				.params("operatorId", Preferences.getUserID())
				.params("userId", userId)
				.params("headquarters", headquarters)
				.execute(new JsonDialogCallBack<CommonResponse<OfficeUserRoles>>(this) {
					@Override
					public void onSuccess(Response<CommonResponse<OfficeUserRoles>> response) {
						if (response != null) {
							if ("INVALID".equals(response.body().status)){
								InvalidUtil invalidUtil = new InvalidUtil(EditMyCompanyStaffActivity.this);
								invalidUtil.showDialog();
							} else if ("SUCCESS".equals(response.body().status)){
								if (null != response.body().data) {
									List<OfficeRoleList> roleList = response.body().data.getOfficeRoleList();
									if (roleList != null && !roleList.isEmpty()) {
										mChargerCb.setChecked("48".equals(roleList.get(0).getId()));//负责人
										mManagerCb.setChecked("49".equals(roleList.get(0).getId()));//管理员
									} else {
										mChargerCb.setChecked(false);
										mManagerCb.setChecked(false);
									}
								} else {
									mChargerCb.setChecked(false);
									mManagerCb.setChecked(false);
								}
							} else {
								setToastText(response.body().message);
							}

						}

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ResultCode.CONTACTS is the result code this screen treats as a picked contact. Empty name or
		// number leaves the current field text as is.
		if (resultCode == ResultCode.CONTACTS) {
			mUserName = data.getStringExtra("contactName");
			mUserMobile = data.getStringExtra("contactNum");
			// Each contact value replaces the field text only when it is non-empty, so a contact
			// without a number keeps the current phone text.
			if (XCheckUtils.isNotNull(mUserName)) {
				et_name.setText(mUserName);
			}
			if (XCheckUtils.isNotNull(mUserMobile)) {
				et_tel.setText(mUserMobile);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request tagged with this activity, so that no callback touches the screen
		// after it is destroyed.
		OkGo.getInstance().cancelTag(this);
	}

	/**
	 * Opens the contact picker. The reply is recognised in onActivityResult by its result code,
	 * not by the 0 request code passed here.
	 */
	public void doClick(View view) {
		PhoneContactsActivity.start(this, 0);
	}

	/**
	 * mStaffTypeList becomes non-empty only in setData, which also creates mStaffTypeSpanner, so a
	 * non-empty list means the drop-down exists. The popup is made as wide as the label and drops
	 * 2 pixels below it.
	 */
	public void selectStaffType(View view) {
		if(null != mStaffTypeList && !mStaffTypeList.isEmpty()){
			mStaffTypeSpanner.setWidth(mStaffTypeTv.getWidth());
			mStaffTypeSpanner.setAnimationStyle(R.style.AnimDown);
			mStaffTypeSpanner.showAsDropDown(mStaffTypeTv, 0, 2);
		}else{
			setToastText("请在电脑端创建机构");
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the back and help icons registered in initView: back closes the screen, and help
		// opens the help web page.
		int id = v.getId();
		if (id == R.id.base_back_iv) {
			finish();
		} else if (id == R.id.base_image_2) {
			CommonWebViewActivity.startActivity(this, Urls.HELP_INVITE_SUPERUSER, "帮助");
		}
	}

	public void showPop(View view) {
	}
}
