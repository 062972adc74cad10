/*
 * Shows one contract as two swipeable pages, basic info and performance, each a fragment built by
 * the inner pager adapter from values carried in the launching intent. The static launchers pack
 * those values; onCreate reads them back, then setView wires the title bar and setData attaches
 * the adapter and keeps the radio buttons and pager in step. Title-bar clicks open a title popup,
 * a confirmation dialog that posts a status change to the server, or a menu whose options depend
 * on the basic-info fragment's loaded data. The public refresh methods push later changes into the
 * fragments.
 */
package com.telverex.app.activity.contract;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.activity.ContractStoreInInfoActivity;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.contract.ContractBasicInfoFragment;
import com.telverex.app.fragment.contract.ContractPerformFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.HackyViewPager;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.contract.ContractBasicInfoModel;

/**
 * Every title-bar and menu-icon click is routed through onClick below and dispatched by view id.
 */
public class ContractBasicInfoActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup mRadioGroup;
    private RadioButton mBasicInfoBtn, mContractPerformBtn;
    private HackyViewPager mViewPager;
    private ContractPagerAdapter pagerAdapter;
    private ContractBasicInfoFragment contractBasicInfoFragment;
    private ContractPerformFragment contractPerformFragment;
    private TextView mTitleTv, mBaseEndTv;
    private ImageView mBaseBackIv;
    private ImageView changeTitleType;

    private String mMoldId;
    private String mTitle;
    private String mProjectId;
    private String mStatusFlag;
    private String mFromType;
    private MapRoles mMapRoles;
    private RelativeLayout mCreateTitleInclude;
    private CommonPopupWindow mPopupWindow;
    private ImageView mMoreIv;
    private CustomDialog mDialog;
    private LinearLayout mBaseLayout;
    private String mViewType = "";
    private String mType = "";
    /**
     * The empty default is replaced in onCreate by the intent value, which is null when the caller
     * passes none (startActivity never puts one), hence the null check in setView.
     */
    private String mOperatorId = "";
    /**
     * Set in setView when the title is wider than the threshold; showPop only opens its full-title
     * popup when this is true.
     */
    private boolean isEllipsis = false;
    private String mProjectName;
    private String mContractViewType;

    public static final String MOLD_ID = "moldId";
    public static final String TITLE = "title";
    public static final String PROJECTID = "projectId";
    public static final String STATUS_FLAG = "statusFlag";
    public static final String FROM_TYPE = "fomType";
    public static final String MAP_ROLES = "mapRoles";
    public static final String VIEW_TYPE = "viewType";
    public static final String TYPE = "type";
    public static final String OPERATOR_ID = "operatorId";
    public static final String PROJECT_NAME = "projectName";
    public static final String CONTRACT_VIEW_TYPE = "contractViewType";
    public static final String CONTRACT_TYPE = "contractType";

    /**
     * Holds the value sent to the performance fragment on the next toggle click; each click sends
     * it and then flips it, so the first click sends "2" and switches the icon to the total style.
     */
    String mTitleType = "2";


    /**
     * Launches without a result and puts no operator id, so the confirm action wired in setView
     * stays disabled; contractViewType is stored under CONTRACT_TYPE, the key onCreate reads back.
     */
    public static void startActivity(Activity activity, String moldId, String projectId, String title, String statusFlag, String fromType, MapRoles mapRoles, String viewType, String type, String projectName, String contractViewType) {
        Intent intent = new Intent(activity, ContractBasicInfoActivity.class);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(TITLE, title);
        intent.putExtra(PROJECTID, projectId);
        intent.putExtra(STATUS_FLAG, statusFlag);
        intent.putExtra(FROM_TYPE, fromType);
        intent.putExtra(MAP_ROLES, mapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(TYPE, type);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(CONTRACT_TYPE, contractViewType);
        activity.startActivity(intent);
    }


    /**
     * Starts with RequestCode.UP_DATE_STATUS. No contract type is passed, so mContractViewType
     * stays null.
     */
    public static void startActivityForResult(Activity activity, String moldId, String projectId, String title, String statusFlag, String fromType, MapRoles mapRoles, String viewType, String type, String operatorId, String projectName) {
        Intent intent = new Intent(activity, ContractBasicInfoActivity.class);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(TITLE, title);
        intent.putExtra(PROJECTID, projectId);
        intent.putExtra(STATUS_FLAG, statusFlag);
        intent.putExtra(FROM_TYPE, fromType);
        intent.putExtra(MAP_ROLES, mapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(TYPE, type);
        intent.putExtra(OPERATOR_ID, operatorId);
        intent.putExtra(PROJECT_NAME, projectName);
        activity.startActivityForResult(intent, RequestCode.UP_DATE_STATUS);
    }

    /**
     * Same as the previous overload, plus contractType under CONTRACT_TYPE, which onCreate reads
     * into mContractViewType.
     */
    public static void startActivityForResult(Activity activity, String moldId, String projectId, String title, String statusFlag, String fromType, MapRoles mapRoles, String viewType, String type, String operatorId, String projectName, String contractType) {
        Intent intent = new Intent(activity, ContractBasicInfoActivity.class);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(TITLE, title);
        intent.putExtra(PROJECTID, projectId);
        intent.putExtra(STATUS_FLAG, statusFlag);
        intent.putExtra(FROM_TYPE, fromType);
        intent.putExtra(MAP_ROLES, mapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(TYPE, type);
        intent.putExtra(OPERATOR_ID, operatorId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(CONTRACT_TYPE, contractType);
        activity.startActivityForResult(intent, RequestCode.UP_DATE_STATUS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_basic_info);
        mMoldId = getIntent().getStringExtra(MOLD_ID);
        mTitle = getIntent().getStringExtra(TITLE);
        mProjectId = getIntent().getStringExtra(PROJECTID);
        mStatusFlag = getIntent().getStringExtra(STATUS_FLAG);
        mFromType = getIntent().getStringExtra(FROM_TYPE);
        mViewType = getIntent().getStringExtra(VIEW_TYPE);
        mMapRoles = (MapRoles) getIntent().getSerializableExtra(MAP_ROLES);
        mType = getIntent().getStringExtra(TYPE);
        mOperatorId = getIntent().getStringExtra(OPERATOR_ID);
        mProjectName = getIntent().getStringExtra(PROJECT_NAME);
        mContractViewType = getIntent().getStringExtra(CONTRACT_TYPE);
        // setView must run before setData, because setData uses mViewPager, the radio buttons and
        // changeTitleType that setView looks up.
        setView();
        setData();
    }


    /**
     * Empty or null input is ignored and the stored type is kept; otherwise the type is saved and
     * forwarded to the performance fragment if it exists yet. Only "2" also reveals the more icon
     * and attaches its click listener, which nothing else in this class does, so the more menu
     * becomes reachable here.
     */
    public void refreshContractViewTypeUI(String contractViewType) {
        if (!TextUtils.isEmpty(contractViewType)) {
            mContractViewType = contractViewType;
            if ("2".equals(contractViewType)) {
                mMoreIv.setVisibility(View.VISIBLE);
                mMoreIv.setOnClickListener(this);
                mMoreIv.setImageResource(R.drawable.ic_more_blue);
                if (contractPerformFragment != null) {
                    contractPerformFragment.setContractViewType(contractViewType);
                }
            } else {
                if (contractPerformFragment != null) {
                    contractPerformFragment.setContractViewType(contractViewType);
                }
            }
        }
    }

    private void setView() {
        mMoreIv = findViewById(R.id.base_image_2);
        changeTitleType = findViewById(R.id.contract_change_title_type_iv);
        mCreateTitleInclude = findViewById(R.id.history_title);
        mBaseLayout = findViewById(R.id.base_title_layout);
        mBaseEndTv = findViewById(R.id.base_end_tv);
        mBaseBackIv = findViewById(R.id.base_back_iv);
        mTitleTv = findViewById(R.id.base_title_tv);
        mViewPager = findViewById(R.id.basic_info_view_pager);
        mRadioGroup = findViewById(R.id.radio_group);
        mBasicInfoBtn = findViewById(R.id.basic_info_btn);
        mContractPerformBtn = findViewById(R.id.contract_perform_btn);
        mTitleTv.setText(mTitle);
        // Show a drop-down arrow when the title is too wide to fit
        TextPaint paint = mTitleTv.getPaint();
        paint.setTextSize(mTitleTv.getTextSize());
        float width = paint.measureText(mTitleTv.getText().toString());
        Drawable mapPrompt = ContextCompat.getDrawable(this, R.drawable.ic_arrow_down);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to the minimum size
        // first; without bounds the arrow would not be drawn.
        mapPrompt.setBounds(0, 0, mapPrompt.getMinimumWidth(), mapPrompt.getMinimumHeight());
        // The measured text width in pixels is compared with the pixel value ImageUtils.dp2px
        // returns for 150; a wider title gets the arrow and marks the title as ellipsized.
        if (width > ImageUtils.dp2px(this, 150.0F)) {
            mTitleTv.setCompoundDrawables(null, null, mapPrompt, null);
            isEllipsis = true;
        } else {
            mTitleTv.setCompoundDrawables(null, null, null, null);
            isEllipsis = false;
        }
        mBaseBackIv.setVisibility(View.VISIBLE);
        // Only when the status flag is "0" and the launcher-supplied operator is the logged-in
        // user does the end text turn blue and the title layout get a listener; otherwise the text
        // is grey and the base_title_layout case in onClick is never reached.
        if ("0".equals(mStatusFlag) && mOperatorId != null && mOperatorId.equals(Preferences.getUserID())) {
            mBaseEndTv.setTextColor(getResources().getColor(R.color.theme_blue));
            mBaseLayout.setOnClickListener(this);
        } else {
            mBaseEndTv.setTextColor(this.getResources().getColor(R.color.default_grey_color));
        }

        mBaseBackIv.setOnClickListener(this);
        changeTitleType.setOnClickListener(this);
        mTitleTv.setOnClickListener(this);
    }

    private void setData() {
        pagerAdapter = new ContractPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // fromType "2" opens the performance page. The page listener is not attached yet, so the
        // toggle icon is shown by hand here, and checking the button before the radio listener
        // exists raises no callback.
        if ("2".equals(mFromType)) {
            mViewPager.setCurrentItem(1);
            mContractPerformBtn.setChecked(true);
            changeTitleType.setVisibility(View.VISIBLE);
        } else {
            mViewPager.setCurrentItem(0);
        }

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A check on the basic-info button moves to page 0; any other checked id moves to
                // page 1 and shows the title-type toggle.
                if (checkedId == mBasicInfoBtn.getId()) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(1);
                    changeTitleType.setVisibility(View.VISIBLE);
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio buttons in step with swipes. Checking a button fires the radio
                // listener, which asks for the page already shown; ViewPager does not reselect its
                // current item, so the two listeners do not loop.
                if (position == 1) {
                    changeTitleType.setVisibility(View.VISIBLE);
                    mContractPerformBtn.setChecked(true);
                } else {
                    changeTitleType.setVisibility(View.GONE);
                    mBasicInfoBtn.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back_iv:
                finish();
                break;
            case R.id.contract_change_title_type_iv:
                // The toggle acts only while the performance page is shown; on page 0 the click is
                // ignored.
                if (mViewPager.getCurrentItem() == 1) {
                    if (mTitleType.equals("1")) {
                        contractPerformFragment.setTitle("1");
                        mTitleType = "2";
                        changeTitleType.setImageResource(R.drawable.ic_contract_title_type_single);
                    } else {
                        contractPerformFragment.setTitle("2");
                        mTitleType = "1";
                        changeTitleType.setImageResource(R.drawable.ic_contract_title_type_total);
                    }
                }
                break;
            case R.id.base_title_tv:
                showPop(mCreateTitleInclude);
                break;
            case R.id.base_title_layout:
                // Builds a confirmation dialog with the remark field hidden; confirming runs
                // perform().
                final View view1 = LayoutInflater.from(this).inflate(R.layout.layout_update_feedback_status, null);
                TextView promptTv = view1.findViewById(R.id.prompt_tv);
                final TextView remarkTv = view1.findViewById(R.id.remark_tv);
                promptTv.setText("确认合同信息完整正确并进入执行阶段？");
                remarkTv.setVisibility(View.GONE);
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("提  示")
                        .addView(view1)
                        .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // mDialog is assigned by builder.create() below before the dialog
                                // is shown, so it is set by the time either button can be pressed.
                                mDialog.dismiss();
                            }
                        })
                        .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();
                                perform();
                            }
                        });
                mDialog = builder.create();
                mDialog.show();
                break;
            case R.id.base_image_2:
                showMorePop(v);
                break;
            default:
                break;

        }
    }

    public void showPop(View view) {
        // mPopupWindow is shared with showMorePop, so neither popup opens while the other is
        // showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        View upView = LayoutInflater.from(this).inflate(R.layout.popup_create_company, null);
        TextView createCompanyTv = upView.findViewById(R.id.popup_title_tv);
        createCompanyTv.setText(mTitle);
        // When the title fits, no popup is created, since the whole title is already visible.
        if (!isEllipsis) {
            return;
        }
        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(upView)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setOutsideTouchable(true)
                .create();
        mPopupWindow.showAsDropDown(view, 0, 0);
    }

    private void perform() {
        // Posts status "1" for the contract id mMoldId with the current user as operator, tagged
        // with this activity so OkGo can cancel the request by tag.
        OkGo.<CommonResponse<Void>>post(Urls.UP_DATE_STATUS).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("status", "1")
                .params("id", mMoldId)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Three outcomes: "INVALID" shows the invalid-session dialog, "SUCCESS"
                        // shows a toast and closes the activity, and any other status shows the
                        // server's message.
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ContractBasicInfoActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                setToastText("执行成功");
                                finish();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }


    /**
     * Asks the basic-info fragment to reload its data; it relies on the adapter having already
     * created that fragment.
     */
    public void refreshBaseInfo() {
        contractBasicInfoFragment.getRequestDate();
    }


    public void showMorePop(View view) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        View upView = LayoutInflater.from(this).inflate(R.layout.popup_down_sales_contract, null, false);
        LinearLayout supplyLL = upView.findViewById(R.id.m_info_ll);
        LinearLayout publishLL = upView.findViewById(R.id.publish_ll);
        View split = upView.findViewById(R.id.view1);
        // The publish option appears only when the status flag is "0", the logged-in user is the
        // operator in the fragment's loaded data, and that data's status is "0" or "2"; in every
        // other case the option and its divider are hidden.
        if ("0".equals(mStatusFlag) && Preferences.getUserID().equals(contractBasicInfoFragment.getBaseInfoData().getOperatorId())) {
            if ("0".equals(contractBasicInfoFragment.getBaseInfoData().getStatus())
                    || "2".equals(contractBasicInfoFragment.getBaseInfoData().getStatus())) {
                mRadioGroup.setVisibility(View.GONE);
                split.setVisibility(View.GONE);
                // Hiding the radio group and locking the pager remain after the popup closes; this
                // class never reverses them.
                mViewPager.setLocked(true);
                publishLL.setVisibility(View.VISIBLE);
                publishLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                        // The popup is dismissed before the fragment runs its publish check, which
                        // receives the current contract view type.
                        contractBasicInfoFragment.checkBeforePublic(true,mContractViewType);
                    }
                });
            } else {
                split.setVisibility(View.GONE);
                publishLL.setVisibility(View.GONE);
            }
        } else {
            split.setVisibility(View.GONE);
            publishLL.setVisibility(View.GONE);
        }
        // View type "1" hides the supply option and the divider, "2" shows and wires it, and any
        // other value, including null, leaves the option's visibility as the layout defines it.
        if ("1".equals(mContractViewType)) {
            split.setVisibility(View.GONE);
            supplyLL.setVisibility(View.GONE);
        } else if ("2".equals(mContractViewType)) {
            supplyLL.setVisibility(View.VISIBLE);
            supplyLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    if (contractBasicInfoFragment!=null) {
                        ContractBasicInfoModel.ContractBean baseInfoData = contractBasicInfoFragment.getBaseInfoData();
                        // Opens the store-in info screen for the loaded contract's id, passing the
                        // fixed type "1", a fixed title and the caller's role map.
                        ContractStoreInInfoActivity.start(ContractBasicInfoActivity.this,baseInfoData.getId(),"1","供货信息",mMapRoles);
                    }
                }
            });
        }

        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(upView)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {

                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Shown below the anchor with a vertical offset of -20 pixels, lifting it slightly over
        // the icon.
        mPopupWindow.showAsDropDown(view, 0, -20);
    }


    private class ContractPagerAdapter extends FragmentPagerAdapter {

        public ContractPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Exactly two pages, positions 0 and 1, matching the positions tested in
            // onPageSelected and onClick.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                contractPerformFragment = ContractPerformFragment.newInstance(mMoldId, mProjectId, mStatusFlag, mMapRoles, mViewType, mProjectName, mContractViewType);
                return contractPerformFragment;
            }
            contractBasicInfoFragment = ContractBasicInfoFragment.newInstance(mMoldId, mProjectId, mMapRoles, mStatusFlag, mViewType, mContractViewType);
            return contractBasicInfoFragment;
        }
    }
}
