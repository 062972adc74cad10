/*
 * Lets the user pick contracts for a stock-in record and returns them with their plans to the
 * screen that opened it. The caller passes an IntentStoreInModel. parseIntent copies its contract
 * list into mContractList, which is the working selection, and builds a comma-joined id string. A
 * sliding left menu fragment lists suppliers and reports clicks back through menuClickListener,
 * and getData then loads that supplier's contracts into the list view. Ticking or unticking a row
 * adds or removes it from mContractList. Confirm sends the selected ids to getPlanList, which sets
 * RESULT_OK with both lists and finishes.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.utils.DensityUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.base.SlidingFragmentActivity;
import com.telverex.app.fragment.BaseSlidingWebViewLeftMenuFragment;
import com.telverex.app.fragment.StoreInSelectContractMoldSlidingLeftMenuFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.slidingMenu.SlidingMenu;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.StoreInBaseInfoBean;
import com.telverex.model.StoreInContractListBean;
import com.telverex.model.StoreInContractMoldListBean;
import com.telverex.model.StoreInGetPlanBean;
import com.telverex.model.intentModel.IntentStoreInModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements MenuClickListener so the left menu fragment can hand supplier clicks to this
 * activity.
 */
public class StoreInSelectContractListActivity extends SlidingFragmentActivity implements View.OnClickListener, StoreInSelectContractMoldSlidingLeftMenuFragment.MenuClickListener {

    public BaseSlidingWebViewLeftMenuFragment slidingFragment;
    private ImageView showMenu, backIv;
    private TextView title;
    private FrameLayout frameLayout;
    private ListView mContractLv;
    private QuickAdapter<StoreInContractListBean.PageBean.ListBean> mContractAdapter;
    private Button btnSure;
    private Button btnCancel;
    private TextView mTitleTv;
    private SlidingMenu mSm;
    private StoreInSelectContractMoldSlidingLeftMenuFragment mSlidingLeftMenuFragment;
    private StoreInContractMoldListBean.ContractCompanySupplierListBean mClickBean;//左边菜单点击事件，通过监听器传递到当前activity，存储当前点击的model 数据

    private StoreInContractListBean mData;
    /**
     * Selection edited by the row checkboxes, seeded from the model and returned as "contractList"
     * on confirm.
     */
    private ArrayList<StoreInBaseInfoBean.InstoreContractRelatedBean> mContractList;
    /**
     * Comma-joined ids of the contracts selected before opening, e.g. ids 7 and 9 give "7,9". Only
     * the first getData call sends it; after that call it is emptied.
     */
    private String mContactIdStrs = "";
    private IntentStoreInModel mIntentStoreInModel;
    private String mProjectId;


    /**
     * Fragment variant, so the result reaches the fragment's onActivityResult with the same
     * request code as the Activity variant.
     */
    public static void start(Fragment fragment, IntentStoreInModel mIntentStoreInModel) {
        Intent intent = new Intent(fragment.getContext(), StoreInSelectContractListActivity.class);
        intent.putExtra("model", mIntentStoreInModel);
        // RequestCode.REQUEST_SELECT_CONTRACT lets the caller match the result set in getPlanList.
        fragment.startActivityForResult(intent, RequestCode.REQUEST_SELECT_CONTRACT);
    }

    public static void start(Activity activity, IntentStoreInModel mIntentStoreInModel) {
        Intent intent = new Intent(activity, StoreInSelectContractListActivity.class);
        intent.putExtra("model", mIntentStoreInModel);
        activity.startActivityForResult(intent, RequestCode.REQUEST_SELECT_CONTRACT);
    }

    /**
     * parseIntent must run before initView, because initSlidingMenu hands mIntentStoreInModel to
     * the menu fragment and would otherwise pass null.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_in_sliding_select_contract_layout);
        FontStyle.setDefaultTextSize(DensityUtils.sp2px(this, 15));
        showMenu = findViewById(R.id.base_show_menu);
        backIv = findViewById(R.id.base_back_iv);
        title = findViewById(R.id.cost_table_title);
        frameLayout = findViewById(R.id.frame_layout);
        btnSure = findViewById(R.id.confirm_btn);
        btnCancel = findViewById(R.id.btn_cancel);

        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        showMenu.setOnClickListener(this);
        backIv.setOnClickListener(this);
        parseIntent();
        initView();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        mIntentStoreInModel = (IntentStoreInModel) intent.getSerializableExtra("model");

        try {
            // The list edited here comes from the cloned model rather than the received extra. If
            // cloning throws, the error is printed and the uncloned model is kept.
            mIntentStoreInModel = (IntentStoreInModel) mIntentStoreInModel.deepClone();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        mProjectId = mIntentStoreInModel.getProjectId();
        mContractList = mIntentStoreInModel.getInstoreContractRelatedList();

        // An empty list lets hasContract, addContract and getPlanList iterate without null checks.
        if (mContractList == null) {
            mContractList = new ArrayList<>();
        }

        if (mContractList != null && mContractList.size() > 0) {
            for (int i = 0; i < mContractList.size(); i++) {
                mContactIdStrs += mContractList.get(i).getContractId() + ",";

            }
            // Drops the trailing comma, e.g. "7,9," becomes "7,9". This only runs after at least
            // one id was appended, so the length is never zero here.
            mContactIdStrs = mContactIdStrs.substring(0, mContactIdStrs.length() - 1);
        }
    }

    private void initView() {
        mContractLv = findViewById(R.id.contract_lv);
        mTitleTv = findViewById(R.id.cost_table_title);
        initSlidingMenu();

        //施工合同
        mContractAdapter = new QuickAdapter<StoreInContractListBean.PageBean.ListBean>(this, R.layout.item_contract_list) {

            @Override
            protected void convert(BaseAdapterHelper helper, StoreInContractListBean.PageBean.ListBean item) {
                StatusCheckBox statusCheckBox = helper.getView(R.id.select_contract_cb);
                RelativeLayout bgLayout = helper.getView(R.id.bg_cl);
                helper.setText(R.id.number_tv, String.valueOf(helper.getPosition() + 1));
                helper.setText(R.id.contract_number_tv, item.getNumber());
                helper.setText(R.id.project_name_tv, item.getProjectName());
                helper.setText(R.id.supplier_tv, item.getContractCompanyName());
                helper.setText(R.id.sign_time_tv, DateTimeUtil.dateToString(item.getSignDate(), "yyyy-MM-dd"));
                helper.setText(R.id.sign_person_tv, item.getContractSigner());
                helper.setText(R.id.thing_tv, item.getCorpore());

                if (hasContract(item.getId())) {
                    statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
                } else {
                    statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                }



                // The listener is set again on every bind, so it holds this row's item and
                // checkbox even when the view is reused for another position.
                bgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the states SELECT_ALL (checked) and SELECT_NORMAL (unchecked) are
                        // toggled. Any other state leaves both the box and the selection list
                        // unchanged.
                        if(statusCheckBox.getSelectStatus() == StatusCheckBox.SELECT_ALL){
                            statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                            removeContract(item.getId());
                        }else if (statusCheckBox.getSelectStatus() == StatusCheckBox.SELECT_NORMAL){
                            statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
                            addContract(item);
                        }
                    }

                });
                // Shows the title, which addContract also stores as the company name.
                helper.setText(R.id.name_et, item.getTitle());
            }
        };
        mContractLv.setAdapter(mContractAdapter);
    }

    /**
     * Closes the menu, installs the menu fragment into menu_frame and configures sliding
     * behaviour. The initial 180 rotation of showMenu matches the closed state.
     */
    private void initSlidingMenu() {
        // configure the SlidingMenu
        getSlidingMenu().showContent();
        setBehindContentView(R.layout.menu_frame_left);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, fragmentSetting())
                .commit();
        mSm = getSlidingMenu();

        // customize the SlidingMenu
        mSm.setMode(0);
        mSm.setShadowWidthRes(R.dimen.dp_15);
        mSm.setShadowDrawable(null);
        // The behind offset is a third of BaseApplication.screenWidth.
        mSm.setBehindOffsetDp(BaseApplication.screenWidth * 1 / 3);
        mSm.setFadeDegree(0.35f);
        mSm.setTouchModeAbove(0);
        mSm.setBehindScrollScale(0.0f);
        mSm.setAboveClickMode(1);
        showMenu.setRotation(180);

        mSm.setOnScrollDistanceListener(new SlidingMenu.OnScrollDistanceListener() {
            @Override
            public void onPageScrolled(float distanceToRight, int viewWidth) {
                // A width of 0 is treated as the menu being closed: the arrow points back and the
                // back button shows. Any other width flips the arrow and hides the back button.
                if (viewWidth == 0) {
                    showMenu.setRotation(180);
                    backIv.setVisibility(View.VISIBLE);
                } else {
                    showMenu.setRotation(0);
                    backIv.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Creates the menu fragment and registers this activity as its listener before returning it.
     * The stored reference is used later by initData and getData.
     */
    private Fragment fragmentSetting() {
        mSlidingLeftMenuFragment = StoreInSelectContractMoldSlidingLeftMenuFragment.start(StoreInSelectContractListActivity.this, mIntentStoreInModel);
        mSlidingLeftMenuFragment.setOnMenuClickListener(this);
        return mSlidingLeftMenuFragment;
    }

    /**
     * With no preselected ids, tells the menu that no company is selected. Otherwise it loads the
     * list, and the response picks the company to select.
     */
    public void initData() {
        if (TextUtils.isEmpty(mContactIdStrs)) {
            mSlidingLeftMenuFragment.setSelectCompanyId("");
        } else {
            getData();
        }
        int leftRight = DensityUtils.dp2px(this, 15);
    }


    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Back and cancel finish without setResult, so the caller gets no RESULT_OK and the selection
     * edits are dropped.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_show_menu:
                toggle();
                break;

            case R.id.base_back_iv:
                finish();
                break;
            case R.id.confirm_btn:
                getPlanList();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /**
     * Called once the left menu's view exists. initData needs mSlidingLeftMenuFragment to be set.
     */
    public void leftSlidingViewCreated() {
        initData();
    }

    /**
     * Null data is ignored. Type -1 only records the supplier and shows its name as the title. Any
     * other type does the same and also reloads the contract list for that supplier.
     */
    @Override
    public void menuClickListener(int type, Object data) {
        if (data != null) {
            if (type == -1) {
                mClickBean = (StoreInContractMoldListBean.ContractCompanySupplierListBean) data;
                mTitleTv.setText(mClickBean.getName());
            } else {
                mClickBean = (StoreInContractMoldListBean.ContractCompanySupplierListBean) data;
                mTitleTv.setText(mClickBean.getName());
                getData();
            }
        }
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }


    /**
     * 获取施工合同
     */
    public void getData() {
        // contractCompanyId is sent empty until a supplier has been clicked.
        OkGo.<CommonResponse<StoreInContractListBean>>post(Urls.GET_STORE_IN_CONTRACT_LIST).tag(this)
                .params("contractCompanyId", mClickBean == null ? "" : mClickBean.getId())
                .params("contractIds", mContactIdStrs)
                .params("operatorId", Preferences.getUserID())//当前用户id
                .params("projectId", mProjectId)
                .execute(new JsonDialogCallBack<CommonResponse<StoreInContractListBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<StoreInContractListBean>> response) {
                        if (response != null) {
                            // "INVALID" opens the InvalidUtil dialog, "SUCCESS" updates the list,
                            // and any other status shows the response message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(StoreInSelectContractListActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                mData = response.body().data;
                                List<StoreInContractListBean.PageBean.ListBean> data = mData.getPage().getList();
                                // Only on the load that still carries preselected ids: the first
                                // row's company is pushed to the menu so it matches the shown
                                // contracts.
                                if (!TextUtils.isEmpty(mContactIdStrs) && data != null && !data.isEmpty()) {
                                    String companyId = data.get(0).getContractCompanyId();
                                    mSlidingLeftMenuFragment.setSelectCompanyId(companyId);
                                }
                                // A null list empties the adapter instead of keeping the previous
                                // supplier's rows.
                                if (data == null) {
                                    mContractAdapter.clear();
                                } else {
                                    mContractAdapter.replaceAll(data);
                                }
                                // Resizes the list view to the height of its rows after the data
                                // changes.
                                ListViewHeight.setBasedOnChildren(mContractLv);
                                // Later supplier loads therefore send an empty contractIds.
                                mContactIdStrs = "";//清空掉已经存在的合同id;
                            } else {
                                setToastText(response.message());
                            }
                        }
                    }
                });
    }


    /**
     * 获取进场计划列表
     */
    public void getPlanList() {
        // Rebuilds the id string from the current selection rather than reusing mContactIdStrs,
        // which getData may already have emptied. An empty selection sends "".
        String contractIds= "";
        for(int i = 0; i < mContractList.size(); i++){
            contractIds += mContractList.get(i).getContractId() + ",";
        }
        if(!TextUtils.isEmpty(contractIds)){
           // Same trailing-comma trim as parseIntent, guarded so an empty string is not cut.
           contractIds = contractIds.substring(0,contractIds.length() - 1);
        }
        OkGo.<CommonResponse<ArrayList<StoreInGetPlanBean>>>post(Urls.GET_STORE_IN_CONTRACT_PLAN).tag(this)
                .params("contractIds",contractIds)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<StoreInGetPlanBean>>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<StoreInGetPlanBean>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(StoreInSelectContractListActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                Intent intent = new Intent();
                                intent.putExtra("contractList",mContractList);
                                intent.putExtra("planList",response.body().data);
                                // Returns the edited selection as "contractList" and the server's
                                // plans as "planList". The caller matches them by
                                // RequestCode.REQUEST_SELECT_CONTRACT.
                                setResult(Activity.RESULT_OK,intent);
                                finish();
                            } else {
                                setToastText(response.message());
                            }
                        }
                    }
                });
    }

    /**
     * 判断是否已经添加过了合同
     */
    public boolean hasContract(String contractId) {
        // Linear scan by contract id. equals is called on the argument, so contractId must not be
        // null.
        for (int i = 0; i < mContractList.size(); i++) {
            if (contractId.equals(mContractList.get(i).getContractId())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 移除施工合同
     */
    public void removeContract(String contractId) {
        // Walks backwards so removing an entry does not skip the one after it. Every entry with
        // that id is removed, duplicates included.
        for (int i = mContractList.size() - 1; i >= 0; i--) {
            if (contractId.equals(mContractList.get(i).getContractId())) {
                mContractList.remove(i);
            }
        }
    }


    /**
     * Stores only the contract id and, as company name, the item's title. It does not check for
     * duplicates; a contract is only added when its row's checkbox goes from unchecked to checked.
     */
    public void addContract(StoreInContractListBean.PageBean.ListBean item) {
        StoreInBaseInfoBean.InstoreContractRelatedBean model = new StoreInBaseInfoBean.InstoreContractRelatedBean();
        model.setContractId(item.getId());
        model.setCompanyName(item.getTitle());
        mContractList.add(model);
    }
}
