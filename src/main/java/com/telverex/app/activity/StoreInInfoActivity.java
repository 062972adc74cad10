/*
 * Shows one stock-in record's materials as an expandable list grouped by supply entry, with a
 * sliding left menu of contracts whose selection reloads the list. Data comes from a POST request
 * sent when leftSlidingViewCreated is called and again after a menu pick, a create, edit, delete
 * or confirmation, or an OK result from the feedback screen. Each response is flattened into one
 * row list per group, given shared column widths and handed to the adapter. The adapter's button
 * callbacks index into the latest response by group and child position to open the
 * quantity/unit-price dialog, the delete prompt or the feedback screen. The bottom cancel/confirm
 * bar shows only when the current user may edit the record, and confirm runs a check request
 * before the submitting one.
 */
package com.telverex.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.utils.DensityUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.StoreInInfoListAdapter;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.base.SlidingFragmentActivity;
import com.telverex.app.fragment.SlidingStoreInRecordInfoLeftMenuFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.slidingMenu.SlidingMenu;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.CustomBean;
import com.telverex.model.StoreInInfoItemBean;
import com.telverex.model.StoreInRecordInfoListBean;
import com.telverex.model.intentModel.IntentStoreInModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 入库详情
 */
public class StoreInInfoActivity extends SlidingFragmentActivity implements View.OnClickListener, SlidingStoreInRecordInfoLeftMenuFragment.MenuClickListener {

    /**
     * Read from the "model" extra. It supplies the record id, the contract list for the menu, the
     * project id and the roles map, and every load reads it, so it must be present before the
     * first load.
     */
    private IntentStoreInModel mIntentStoreInModel;

    private TextView title;
    private ImageView showMenu;
    private ImageView backIv;

    /**
     * Kept so each successful load can re-register this activity as its click listener and fill
     * its menu list on the first load.
     */
    private SlidingStoreInRecordInfoLeftMenuFragment mLeftMenuFragment;

    private SlidingMenu mSm;

    private ExpandableListView mELV;
    private StoreInInfoListAdapter mStoreInInfoListAdapter;

    private LinearLayout mDownLayout;
    private FrameLayout mDownLine;

    /**
     * Latest response payload. Item actions, the confirm check and menu clicks all index into it,
     * so positions from the adapter are only valid against the most recent load.
     */
    private StoreInRecordInfoListBean mData;

    /**
     * Contract sent with each load and with the confirm requests. It is the first contract of the
     * model on entry and the picked contract after a menu click.
     */
    private String mContractId;
    private CustomDialog mDialog;

    /**
     * One row list per supply group, in the same order as mData's supply list. It is rebuilt from
     * scratch on every successful load.
     */
    private ArrayList<ArrayList<StoreInInfoItemBean>> mItemBeanListList;

    /**
     * Puts four separate string extras, but parseIntent reads only the "model" extra, so none of
     * these values reach this screen's loading code.
     */
    public static void start(Context context, String instoreId, String contractId, String viewType, String parentId) {
        Intent intent = new Intent(context, StoreInInfoActivity.class);
        intent.putExtra("instoreId", instoreId);
        intent.putExtra("contractId", contractId);
        intent.putExtra("viewType", viewType);
        intent.putExtra("parentId", parentId);
        context.startActivity(intent);
    }

    /**
     * Passes the whole model as one serializable extra under "model", which is the key parseIntent
     * reads.
     */
    public static void start(StoreInRecordDetailActivity context, IntentStoreInModel data) {
        Intent intent = new Intent(context, StoreInInfoActivity.class);
        intent.putExtra("model", data);
        context.startActivity(intent);
    }

    /**
     * The order matters: the model is parsed before initView adds the menu fragment, because that
     * fragment's creation leads to afterLeftSlidingViewCreated, which dereferences the model.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_in_info_layout);
        // Sets the table library's static default text size to 15sp converted to pixels, which
        // affects that library's default text size from here on.
        FontStyle.setDefaultTextSize(DensityUtils.sp2px(this, 15));
        showMenu = (ImageView) findViewById(R.id.base_show_menu);
        backIv = (ImageView) findViewById(R.id.base_back_iv);
        title = (TextView) findViewById(R.id.cost_table_title);
        title.setText("入库信息");
        showMenu.setOnClickListener(this);
        backIv.setOnClickListener(this);
        parseIntent();
        initIntent();
        initView();
        initData();
    }

    private void parseIntent() {
        // The cast yields null when the extra is absent, and later loads dereference the result
        // without a check.
        mIntentStoreInModel = (IntentStoreInModel) getIntent().getSerializableExtra("model");
    }

    private void initIntent() {

    }

    private void initView() {
        // The menu fragment must be added first, since it triggers the first data load.
        initSlidingMenu();

        mDownLine = (FrameLayout) findViewById(R.id.down_line);
        mDownLayout = (LinearLayout) findViewById(R.id.down_layout);
        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
        // Cancel closes the screen without sending anything.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Confirm only opens a yes/no prompt; requests start from that prompt's positive button.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogBeforeConfirm();
            }
        });
        // The line starts visible; each load shows or hides it together with the button bar, based
        // on whether the record is editable.
        mDownLine.setVisibility(View.VISIBLE);

        mELV = (ExpandableListView) findViewById(R.id.elv);

        // The adapter starts without data. setData and setChildData fill it after each load. Its
        // expand callback collapses a group only when it reports false, and its four button
        // callbacks forward (groupPosition, position) to the item actions below.
        mStoreInInfoListAdapter = new StoreInInfoListAdapter(this, null, new StoreInInfoListAdapter.OnListViewExpandOrCollapsed() {
            @Override
            public void expand(boolean b, int groupPosition) {
                if (!b) {
                    mELV.collapseGroup(groupPosition);
                }
            }
        }, new StoreInInfoListAdapter.OnClickItemButtonListener() {
            @Override
            public void add(int groupPosition, int position) {

                // Passing false makes addItem open an empty dialog and post to the create endpoint
                // instead of the update endpoint.
                addItem(groupPosition, position, false);
            }

            @Override
            public void edit(int groupPosition, int position) {
                editItem(groupPosition, position);
            }

            @Override
            public void info(int groupPosition, int position) {
                infoItem(groupPosition, position);
            }

            @Override
            public void delete(int groupPosition, int position) {
                deleteItem(groupPosition, position);
            }
        });
        mELV.setAdapter(mStoreInInfoListAdapter);
    }

    /**
     * The button listeners read the mDialog field when clicked, which works because create()
     * assigns it before show() displays the dialog.
     */
    private void showDialogBeforeConfirm() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("确认添加的入库信息完整正确？")
                .setCancelableOut(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses the prompt before the check request, so a failing check leaves
                        // no prompt open.
                        mDialog.dismiss();
                        checkBeforeConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Puts the menu fragment into the behind view's menu_frame container and applies sliding
     * settings. The commit is asynchronous, so the fragment's view, and with it the first load,
     * appears later.
     */
    private void initSlidingMenu() {
        getSlidingMenu().showContent();
        setBehindContentView(R.layout.menu_frame_left);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, fragmentSetting())
                .commit();

        mSm = getSlidingMenu();
        // Mode, touch mode and click mode are passed as raw integers understood by the sliding
        // menu class.
        mSm.setMode(0);
        mSm.setShadowWidthRes(R.dimen.dp_15);
        mSm.setShadowDrawable(null);
        mSm.setBehindOffsetDp(BaseApplication.screenWidth * 1 / 3);
        mSm.setFadeDegree(0.35f);
        mSm.setTouchModeAbove(0);
        mSm.setBehindScrollScale(0.0f);
        mSm.setAboveClickMode(1);
        // Position 0 rotates the menu icon 180 degrees and shows the back icon; any other position
        // restores the icon and hides the back icon.
        mSm.setOnScrollDistanceListener(new SlidingMenu.OnScrollDistanceListener() {
            @Override
            public void onPageScrolled(float distance, int position) {
                if (position == 0) {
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
     * Creates a new fragment on each call and stores it in mLeftMenuFragment, which is the
     * instance later loads talk to.
     */
    private Fragment fragmentSetting() {
        mLeftMenuFragment = new SlidingStoreInRecordInfoLeftMenuFragment();
        return mLeftMenuFragment;
    }

    public void initData() {
        DensityUtils.dp2px(this, 15);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The menu icon toggles the sliding menu and the back icon closes the screen; other views are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_show_menu:
                toggle();
                break;
            case R.id.base_back_iv:
                finish();
                break;
        }
    }

    /**
     * Callback from the menu fragment once its view exists; it starts the first load at that point
     * so the menu can be filled with contracts.
     */
    @Override
    public void leftSlidingViewCreated() {
        afterLeftSlidingViewCreated();
    }

    // 第一次进来选中供应商的合同并查询详情
    private void afterLeftSlidingViewCreated() {
        // With no contracts the load is sent with an empty contractId; otherwise the first
        // contract is preselected, e.g. contracts [c1, c2] load c1.
        if (mIntentStoreInModel.getContractList() == null || mIntentStoreInModel.getContractList().size() == 0) {
            mContractId = "";
        } else {
            mContractId = mIntentStoreInModel.getContractList().get(0).getId();
        }
        // true marks the first load, the only one that fills the menu's contract list.
        getData(mIntentStoreInModel.getStoreInRecordId(), mContractId, true);
    }

    /**
     * Shared by the show and hide steps of the item dialog so both toggle the same service.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Posts the record id, contract id and current user id. On "INVALID" it shows the
     * invalid-session dialog. On "SUCCESS" with data it rebuilds the group rows and the edit
     * state. Any other status shows the response message as a toast. isFristIn decides whether the
     * menu list is reset.
     */
    private void getData(String instoreId, String contractId, final boolean isFristIn) {
        PostRequest request = OkGo.<CommonResponse<StoreInRecordInfoListBean>>post(Urls.GET_STORE_IN_MATERIAL_INFO)
                .tag(this);
        request.params("operatorId", Preferences.getUserID())
                .params("instoreId", instoreId)
                .params("contractId", contractId)
                .execute(new JsonDialogCallBack<CommonResponse<StoreInRecordInfoListBean>>(this, true) {

                    @Override
                    public void onSuccess(Response<CommonResponse<StoreInRecordInfoListBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(StoreInInfoActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // mData is replaced before the null check, so a null payload
                                // leaves the old list on screen while menu clicks, which test
                                // mData, are ignored.
                                mData = response.body().data;
                                if (mData == null) {
                                    return;
                                }
                                // 当前用户为录入人，且状态为0，或状态为1且被驳回时可编辑
                                boolean isEditable = (mData.getInstore().getOperatorId().equals(Preferences.getUserID()) && ("0".equals(mData.getInstore().getStatus()) || ("1".equals(mData.getInstore().getStatus()) && "1".equals(mData.getOverruleFlag()))));
                                // Editable needs the record's operator to be the current user and
                                // either status "0", or status "1" with overrule flag "1"; e.g.
                                // status "1" with flag "0" is read-only.
                                boolean canOperate = isEditable;
                                // Groups go to the adapter before the child rows built below; the
                                // cast requires the payload list to be an ArrayList.
                                mStoreInInfoListAdapter.setData((ArrayList<StoreInRecordInfoListBean.SupplyInfoVoListBean>) mData.getSupplyInfoVoList());
                                mItemBeanListList = new ArrayList<>();
                                if (mData.getSupplyInfoVoList() != null && mData.getSupplyInfoVoList().size() > 0) {
                                    for (int i = 0; i < mData.getSupplyInfoVoList().size(); i++) {//父
                                        StoreInRecordInfoListBean.SupplyInfoVoListBean data = mData.getSupplyInfoVoList().get(i);

                                        ArrayList<StoreInInfoItemBean> dataList = new ArrayList<>();
                                        // Each group's row list begins with a header row holding
                                        // column titles, so data rows start at index 1 and the
                                        // width pass also covers the titles.
                                        StoreInInfoItemBean mHead = new StoreInInfoItemBean();
                                        mHead.setQuantity("工程量");
                                        mHead.setSumMoney("入库金额");
                                        mHead.setUnitPrice("单价");
                                        mHead.setType("");
                                        mHead.setCreatePerson("录入人");
                                        mHead.setTime("日期");
                                        mHead.setStoreName("仓库");
                                        dataList.add(0, mHead);


                                        List<StoreInRecordInfoListBean.SupplyInfoVoListBean.MaterialStageListBean> sonList = data.getMaterialStageList();//子
                                        // Plan rows come one per material stage, typed "计划", with
                                        // an empty store name.
                                        if (sonList != null) {
                                            for (int j = 0; j < sonList.size(); j++) {
                                                StoreInRecordInfoListBean.SupplyInfoVoListBean.MaterialStageListBean mMaterialStageListBean = sonList.get(j);

                                                // The add-tag flag on every row is "true" only when
                                                // the group's isAddTags() equals "true" and the user
                                                // can edit; otherwise it is "false".
                                                StoreInInfoItemBean mStoreInInfoItemBean = createNewStoreInInfoItemBean(i, mMaterialStageListBean.getQuantity(), mMaterialStageListBean.getUnitPrice(), "计划", "", mMaterialStageListBean.getOperatorName(), mMaterialStageListBean.getCreateDate(), ("true".equals(data.isAddTags()) && canOperate) ? "true" : "false", data.getStatus(), data.getRelatedMark());
                                                dataList.add(mStoreInInfoItemBean);
                                            }
                                        }

                                        // Contract rows, each followed by its own stock-in rows,
                                        // are added only when the group has at least one material
                                        // stage and a contract material list.
                                        if (sonList != null && sonList.size() > 0 && data.getContractMaterialList() != null) {
                                            for (int k = 0; k < data.getContractMaterialList().size(); k++) { // 第二层合同
                                                StoreInRecordInfoListBean.SupplyInfoVoListBean.ContractMaterialListBean contractMaterialListBean = data.getContractMaterialList().get(k);
                                                StoreInInfoItemBean mContractMaterialListBean = createNewStoreInInfoItemBean(i, contractMaterialListBean.getQuantity(), contractMaterialListBean.getUnitPrice(), "合同", "", contractMaterialListBean.getOperatorName(), contractMaterialListBean.getCreateDate(), ("true".equals(data.isAddTags()) && canOperate) ? "true" : "false", contractMaterialListBean.getStatus(), contractMaterialListBean.getRelatedMark());
                                                dataList.add(mContractMaterialListBean);

                                                // These nested stock-in rows carry their warehouse
                                                // name but no child position, so they have no index
                                                // into the group's own stock-in list.
                                                if (contractMaterialListBean.getInstoreMaterialRelatedList() != null) {
                                                    List<StoreInRecordInfoListBean.InstoreMaterialRelatedListBean> mInstoreMaterialRelatedList = contractMaterialListBean.getInstoreMaterialRelatedList();
                                                    for (int l = 0; l < mInstoreMaterialRelatedList.size(); l++) {//第三层入库
                                                        StoreInRecordInfoListBean.InstoreMaterialRelatedListBean mInstoreMaterialRelatedListBean = mInstoreMaterialRelatedList.get(l);
                                                        StoreInInfoItemBean mContractInstore = createNewStoreInInfoItemBean(i, mInstoreMaterialRelatedListBean.getQuantity(), mInstoreMaterialRelatedListBean.getUnitPrice(), "入库", mInstoreMaterialRelatedListBean.getWarehouseName(), mInstoreMaterialRelatedListBean.getOperatorName(), mInstoreMaterialRelatedListBean.getCreateDate(), ("true".equals(data.isAddTags()) && canOperate) ? "true" : "false", mInstoreMaterialRelatedListBean.getStatus(), mInstoreMaterialRelatedListBean.getRelatedMark());
                                                        dataList.add(mContractInstore);
                                                    }
                                                }
                                            }
                                        }

                                        // One group-level contract row built from the supply entry
                                        // itself, flagged so it can be told apart from the nested
                                        // contract rows.
                                        StoreInInfoItemBean mContract = createNewStoreInInfoItemBean(i, data.getQuantity(), data.getUnitPrice(), "合同", "", data.getOperatorName(), data.getCreateDate(), ("true".equals(data.isAddTags()) && canOperate) ? "true" : "false", data.getStatus(), data.getRelatedMark());
                                        mContract.setSupplyInfoVoListContract(true);
                                        dataList.add(mContract);

                                        if (data.getInstoreMaterialRelatedList() != null) {
                                            // The group's own stock-in rows come last.
                                            for (int k = 0; k < data.getInstoreMaterialRelatedList().size(); k++) { // 第二层拆分
                                                StoreInRecordInfoListBean.InstoreMaterialRelatedListBean mContractInstore2 = data.getInstoreMaterialRelatedList().get(k);
                                                StoreInInfoItemBean mItemBean = createNewStoreInInfoItemBean(i, mContractInstore2.getQuantity(), mContractInstore2.getUnitPrice(), "入库", mContractInstore2.getWarehouseName(), mContractInstore2.getOperatorName(), mContractInstore2.getCreateDate(), ("true".equals(data.isAddTags()) && canOperate) ? "true" : "false", mContractInstore2.getStatus(), mContractInstore2.getRelatedMark());
                                                // Stores k as text. Edit, delete and info look rows
                                                // up with
                                                // getInstoreMaterialRelatedList().get(position), so
                                                // this index into that same list is what they need.
                                                mItemBean.setInstoreMaterialRelatedListChildPosition(k + "");
                                                dataList.add(mItemBean);
                                            }
                                        }
                                        mItemBeanListList.add(dataList);
                                    }
                                }

                                //计算组件宽度
                                measureItemWidth(mItemBeanListList);

                                // Registered on every successful load, so menu clicks only take
                                // effect after the first load.
                                mLeftMenuFragment.setOnMenuClickListener(StoreInInfoActivity.this);
                                if (isFristIn) {
                                    mLeftMenuFragment.setMenuList("供应商", mIntentStoreInModel.getContractList());
                                }
                                // Child rows are set after the widths are computed, so the adapter
                                // receives rows that already carry their column widths.
                                mStoreInInfoListAdapter.setChildData(mItemBeanListList);

                                // The bottom line and button bar follow isEditable, and the
                                // adapter gets the same flag for its row buttons.
                                if (isEditable) {
                                    mDownLine.setVisibility(View.VISIBLE);
                                    mDownLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mDownLine.setVisibility(View.GONE);
                                    mDownLayout.setVisibility(View.GONE);
                                }
                                mStoreInInfoListAdapter.setEditable(isEditable);
                            } else {
                                // Shows the message of the HTTP response object, not the body's
                                // message.
                                setToastText(response.message());
                            }
                        }
                    }
                });
    }

    /**
     * First pass raises the running maximum width per column over the group's rows, and the second
     * pass writes those maxima into every row. The maxima are fields that are never reset, so a
     * group gets widths at least as wide as any earlier group, and later loads keep the widths of
     * earlier ones.
     */
    private void measureItemWidth(ArrayList<ArrayList<StoreInInfoItemBean>> listData) {
        for (int i = 0; i < listData.size(); i++) {
            ArrayList<StoreInInfoItemBean> list = listData.get(i);
            for (int j = 0; j < list.size(); j++) {
                StoreInInfoItemBean bean = list.get(j);
                {
                    int mQuantityW;
                    mQuantityW = getWidth(bean.getQuantity());
                    if (mQuantityW > quantityW) {
                        quantityW = getWidth(bean.getQuantity());
                    }
                }
                {
                    int mUnitPriceW;
                    mUnitPriceW = getWidth(bean.getUnitPrice());
                    if (mUnitPriceW > unitPriceW) {
                        unitPriceW = getWidth(bean.getUnitPrice());
                    }
                }
                {
                    int mTypeW;
                    mTypeW = getWidth(bean.getType());
                    if (mTypeW > typeW) {
                        typeW = getWidth(bean.getType());
                    }
                }
                {
                    int mStoreNameW;
                    mStoreNameW = getWidth(bean.getStoreName());
                    if (mStoreNameW > storeNameW) {
                        storeNameW = getWidth(bean.getStoreName());
                    }
                }
                {
                    int mCreatePersonW;
                    mCreatePersonW = getWidth(bean.getCreatePerson());
                    if (mCreatePersonW > createPersonW) {
                        createPersonW = getWidth(bean.getCreatePerson());
                    }
                }
                {
                    int mTimeW;
                    mTimeW = getWidth(bean.getTime());
                    if (mTimeW > timeW) {
                        timeW = getWidth(bean.getTime());
                    }
                }
                {
                    int mSumMoneyW;
                    mSumMoneyW = getWidth(bean.getSumMoney());
                    if (mSumMoneyW > sumMoneyW) {
                        sumMoneyW = getWidth(bean.getSumMoney());
                    }
                }
            }
            // Runs after the full scan so every row in the group, header included, gets the same
            // widths.
            for (int j = 0; j < list.size(); j++) {
                StoreInInfoItemBean bean = list.get(j);
                bean.setQuantityW(quantityW);
                bean.setUnitPriceW(unitPriceW);
                bean.setTypeW(typeW);
                bean.setStoreNameW(storeNameW);
                bean.setCreatePersonW(createPersonW);
                bean.setTimeW(timeW);
                bean.setSumMoneyW(sumMoneyW);
            }
            // Writes back the same list object already stored at i, so the list contents do not
            // change.
            listData.set(i, list);

        }
    }

    /**
     * Running per-column maxima in pixels shared by all groups; they start at 0 and only grow.
     */
    private int quantityW;
    private int unitPriceW;
    private int typeW;
    private int storeNameW;
    private int createPersonW;
    private int timeW;
    private int sumMoneyW;

    /**
     * Returns 0 for null or empty text. Otherwise it measures the text with a new Paint at its
     * default size, scales the bounds width by the display density and adds 80 as padding.
     */
    private int getWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds); // 获取文本的边界矩形
        float scale = getResources().getDisplayMetrics().density; // 获取屏幕密度
        // For bounds 40 px wide at density 2.0 this returns 40 * 2.0 + 80 = 160.
        int width = (int) (bounds.width() * scale) + 80; // 将宽度乘以密度并增加80
        return width;
    }

    /**
     * Turns one server entry into a display row. Blank quantity or price counts as 0, the amount
     * is quantity times price kept to 2 decimals, and numbers are stored as text through
     * deleteZero.
     */
    private StoreInInfoItemBean createNewStoreInInfoItemBean(int parentPosition, String quantity, String unitPrice, String type, String storeName, String createPerson, String time, String addTags, String status, String relatedMark) {
        StoreInInfoItemBean mItemBean = null;
        float mQuantity = 0;
        if (!TextUtils.isEmpty(quantity)) {
            // Non-numeric text throws NumberFormatException here, which would abort the whole load
            // callback.
            mQuantity = Float.parseFloat(quantity);
        }

        float mUnitPrice = 0;
        if (!TextUtils.isEmpty(unitPrice)) {
            mUnitPrice = Float.parseFloat(unitPrice);
        }

        float mSumMoney = 0;
        // The amount stays 0 when either factor is 0; e.g. quantity 2.5 and price 4 give 10.
        if (mQuantity != 0 && mUnitPrice != 0) {
            mSumMoney = (float) NumberFormatUtils.keepDecimal(mQuantity * mUnitPrice, 2);
        }
        mItemBean = new StoreInInfoItemBean();
        mItemBean.setQuantity(NumberFormatUtils.deleteZero(mQuantity) + "");
        mItemBean.setUnitPrice(NumberFormatUtils.deleteZero(mUnitPrice) + "");
        mItemBean.setSumMoney(NumberFormatUtils.deleteZero(mSumMoney) + "");
        mItemBean.setType(type);
        // The date is parsed and re-emitted with the same pattern; a blank date leaves the row's
        // time unset, so it measures as width 0.
        if (!TextUtils.isEmpty(time)) {
            mItemBean.setTime(DateTimeUtil.formatDate(time, DateTimeUtil.DEFAULT_DATE_PATTERN,
                    DateTimeUtil.DEFAULT_DATE_PATTERN));
        }
        mItemBean.setCreatePerson(createPerson);
        mItemBean.setStoreName(storeName);
        mItemBean.setAddTags(addTags);
        mItemBean.setStatus(status);
        mItemBean.setRelatedMark(relatedMark);
        mItemBean.setGroupPosition(parentPosition);
        return mItemBean;
    }

    /**
     * Ignores clicks before any data has loaded. Otherwise it stores the picked contract's id and
     * reloads with isFristIn false, so the menu list is left as is.
     */
    @Override
    public void menuClickListener(int position, String content) {
        if (mData == null || mIntentStoreInModel.getContractList() == null || mIntentStoreInModel.getContractList().get(position) == null) {
            return;
        }
        mContractId = mIntentStoreInModel.getContractList().get(position).getId();
        getData(mIntentStoreInModel.getStoreInRecordId(), mContractId, false);
    }

    /**
     * Holds the open create/edit dialog; its button listeners read this field when clicked.
     */
    private Dialog mCreateDialog;


    /**
     * Text before the latest change, shared by both field watchers, which the unit-price watcher
     * restores when input is rejected.
     */
    private String beforeText;

    /**
     * Opens the quantity/unit-price dialog. With isEdit true it prefills from, and later updates,
     * entry position of the group's own stock-in list; otherwise it creates a new entry for that
     * group's instore, contract and material.
     */
    private void addItem(int groupPosition, int position, boolean isEdit) {
        // This plain dialog is replaced by the builder's dialog before the user can interact, so
        // dismiss calls act on the builder's dialog.
        mCreateDialog = new Dialog(this, R.style.position_dialog_theme);
        mCreateDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_store_in_create_m_recored_dialog, null);
        ImageView clear_iv_1 = view.findViewById(R.id.clear_iv_1);
        ImageView clear_iv_2 = view.findViewById(R.id.clear_iv_2);
        EditText number_et = view.findViewById(R.id.number_et);
        EditText unit_price_et = view.findViewById(R.id.unit_price_et);

        if (isEdit) {
            // position must be an index into the group's own stock-in list, matching the child
            // position stored for those rows.
            StoreInRecordInfoListBean.InstoreMaterialRelatedListBean material = mData.getSupplyInfoVoList().get(groupPosition).getInstoreMaterialRelatedList().get(position);
            number_et.setText(material.getQuantity());
            unit_price_et.setText(material.getUnitPrice());
        } else {
            number_et.setText("");
            unit_price_et.setText("");
        }

        number_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the text before each edit, trimmed, for the watchers to fall back on.
                beforeText = s.toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    // The clear icon appears only while the field has text.
                    clear_iv_1.setVisibility(View.GONE);
                } else {
                    clear_iv_1.setVisibility(View.VISIBLE);
                    // split 会把 "." 当作正则特殊字符，所以先将小数点替换为 "A" 再拆分
                    String sString = s.toString().trim();
                    String replace = sString.replace(".", "A");
                    String[] split = replace.split("A");
                    if (replace.contains(".")) {
                        if (split.length > 1) {
                            if (split[1].length() > 3) {
                                number_et.setText(beforeText);
                                number_et.setSelection(beforeText.length() - 1);
                            }
                        }
                    }
                }
            }
        });

        // Resets the shared text before the price watcher is attached.
        beforeText = "";
        unit_price_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clear_iv_2.setVisibility(View.GONE);
                } else {
                    clear_iv_2.setVisibility(View.VISIBLE);
                    String sString = s.toString().trim();
                    // More than two digits after the point restores the previous text: typing
                    // "3.145" after "3.14" splits into ["3", "145"], and the 3-digit tail puts
                    // back "3.14".
                    if (sString.contains(".")) {
                        String replace = sString.replace(".", "A");
                        String[] split = replace.split("A");
                        if (split.length > 1) {
                            if (split[1].length() > 2) {
                                unit_price_et.setText(beforeText);
                                // Puts the cursor one character before the end of the restored
                                // text.
                                unit_price_et.setSelection(beforeText.length() - 1);
                            }
                        }
                    }
                }
            }
        });

        // Each clear icon empties its own field, and that field's watcher then hides the icon.
        clear_iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number_et.setText("");
            }
        });
        clear_iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unit_price_et.setText("");
            }
        });

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("")
                .addView(view)
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCreateDialog.dismiss();
                    }
                })
                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses first so the dialog closes even if the request fails.
                        mCreateDialog.dismiss();

                        String mUrl = Urls.GET_STORE_IN_MATERIAL_INFO_CREATE_RECORD;
                        HttpParams params = new HttpParams();
                        params.put("operatorId", Preferences.getUserID());
                        params.put("quantity", number_et.getText().toString().trim());
                        params.put("unitPrice", unit_price_et.getText().toString().trim());

                        // Looks the group up again at click time from the current mData.
                        StoreInRecordInfoListBean.SupplyInfoVoListBean supply = mData.getSupplyInfoVoList().get(groupPosition);
                        if (isEdit) {
                            StoreInRecordInfoListBean.InstoreMaterialRelatedListBean material = supply.getInstoreMaterialRelatedList().get(position);
                            // An edit posts to the update endpoint with the entry id plus the new
                            // quantity and price; a create adds the instore, contract and material
                            // ids to the create endpoint.
                            mUrl = Urls.GET_STORE_IN_MATERIAL_INFO_UPDATE_RECORD;
                            params.put("id", material.getId());
                        } else {
                            params.put("operatorId", Preferences.getUserID());
                            params.put("instoreId", supply.getInstoreId());
                            params.put("contractId", supply.getContractId());
                            params.put("materialId", supply.getMaterialId());
                            params.put("quantity", number_et.getText().toString().trim());
                            params.put("unitPrice", unit_price_et.getText().toString().trim());
                        }
                        PostRequest request = OkGo.<CommonResponse<Void>>post(mUrl)
                                .tag(this);
                        request.params(params);
                        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(StoreInInfoActivity.this, true) {
                            @Override
                            public void onSuccess(Response<CommonResponse<Void>> response) {
                                if (response != null) {
                                    if ("INVALID".equals(response.body().status)) {
                                        new InvalidUtil(StoreInInfoActivity.this).showDialog();
                                    } else if ("SUCCESS".equals(response.body().status)) {
                                        setToastText(response.body().message);
                                        // Reloads with the group's own instore and contract ids
                                        // rather than the model's record id.
                                        getData(supply.getInstoreId(), supply.getContractId(), false);
                                    } else {
                                        setToastText(response.message());
                                    }
                                }
                            }
                        });
                    }
                });

        mCreateDialog = builder.create();
        mCreateDialog.show();

        inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // After 200 ms the soft keyboard is toggled so it shows for the freshly opened dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager != null) {
                    inputMethodManager.toggleSoftInput(2, 0);
                }
            }
        }, 200);
        // On dismiss, after 200 ms, it checks whether the keyboard still covers the window and
        // toggles it closed if so, then stops both fields taking focus on touch.
        mCreateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Rect localRect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
                        int mScreenHeight = BaseApplication.screenHeight;
                        // The keyboard counts as open when the visible frame ends more than 100
                        // pixels above the screen height; e.g. screen 1920 with visible bottom
                        // 1200 gives 720 and triggers the toggle.
                        int heightDifference = mScreenHeight - localRect.bottom;
                        if (heightDifference > 100) {
                            if (inputMethodManager != null) {
                                inputMethodManager.toggleSoftInput(2, 0);
                            }
                        }
                        unit_price_et.setFocusableInTouchMode(false);
                        number_et.setFocusableInTouchMode(false);
                    }
                }, 200);
            }
        });
    }

    /**
     * Read by the delete dialog's buttons when clicked, so it must be assigned before they can be
     * pressed.
     */
    CustomDialog mDeleteDialog;

    /**
     * The prompt cannot be dismissed by touching outside it or by cancelling; only its two buttons
     * close it.
     */
    private void deleteItem(int groupPosition, int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示")
                .setCancelableOut(false)
                .setMessage("确定执行删除操作？")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDeleteDialog.dismiss();
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDeleteDialog.dismiss();
                        // Looks up the entry in the group's own stock-in list by position, at
                        // click time, from the current mData.
                        StoreInRecordInfoListBean.InstoreMaterialRelatedListBean material = mData.getSupplyInfoVoList().get(groupPosition).getInstoreMaterialRelatedList().get(position);

                        HttpParams params = new HttpParams();
                        params.put("operatorId", Preferences.getUserID());
                        params.put("id", material.getId());
                        // Deletion sends the entry id with delFlag "1" to the delete endpoint.
                        params.put("delFlag", "1");
                        PostRequest request = OkGo.<CommonResponse<Void>>post(Urls.GET_STORE_IN_MATERIAL_INFO_DELETE_RECORD)
                                .tag(this);
                        request.params(params);
                        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(StoreInInfoActivity.this, true) {
                            @Override
                            public void onSuccess(Response<CommonResponse<Void>> response) {
                                if (response != null) {
                                    if ("INVALID".equals(response.body().status)) {
                                        new InvalidUtil(StoreInInfoActivity.this).showDialog();
                                    } else if ("SUCCESS".equals(response.body().status)) {
                                        setToastText("删除成功");
                                        StoreInRecordInfoListBean.SupplyInfoVoListBean supply = mData.getSupplyInfoVoList().get(groupPosition);
                                        // On success it reloads with the group's instore and
                                        // contract ids, as after a create or edit.
                                        getData(supply.getInstoreId(), supply.getContractId(), false);
                                    } else {
                                        setToastText(response.message());
                                    }
                                }
                            }
                        });

                    }
                });

        mDeleteDialog = builder.create();
        mDeleteDialog.show();
    }

    /**
     * Reuses the create dialog in edit mode, so both share one layout and the same input checks.
     */
    private void editItem(int groupPosition, int position) {
        addItem(groupPosition, position, true);
    }

    /**
     * Opens the feedback screen for the entry at position in the group's own stock-in list,
     * passing its id, related mark and status with the record's project id and the model's roles.
     */
    private void infoItem(int groupPosition, int position) {//入库详情
        StoreInRecordInfoListBean.InstoreMaterialRelatedListBean material = mData.getSupplyInfoVoList().get(groupPosition).getInstoreMaterialRelatedList().get(position);
        StoreInInfoItemAddFeedbackActivity.startActivity(this, material.getId(), material.getRelatedMark(), material.getStatus(), mData.getInstore().getProjectId(), mIntentStoreInModel.getMapRoles());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the screen started with RequestCode.ADD_FEEDBACK reports RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.ADD_FEEDBACK) {
                getData(mIntentStoreInModel.getStoreInRecordId(), mContractId, false);
            }
        }
    }

    /**
     * Builds a comma-separated string holding the payload's instore id once per stock-in entry
     * with status "0", across all groups; e.g. two such entries give "id,id" and none give "". It
     * then posts that with the contract id to the check endpoint.
     */
    private void checkBeforeConfirm() {
        String str = "";
        for (int i = 0; i < mData.getSupplyInfoVoList().size(); i++) {
            StoreInRecordInfoListBean.SupplyInfoVoListBean bean = mData.getSupplyInfoVoList().get(i);
            if (bean.getInstoreMaterialRelatedList() != null) {
                for (int j = 0; j < bean.getInstoreMaterialRelatedList().size(); j++) {
                    if ("0".equals(bean.getInstoreMaterialRelatedList().get(j).getStatus())) {
                        // Appends the payload's instore id, not the entry's, so the count of
                        // copies equals the count of status-"0" entries.
                        str += mData.getInstoreId();
                        str += ",";
                    }
                }
            }
        }

        // Drops the trailing comma; an empty string is left as is.
        if (!TextUtils.isEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        // A final copy is needed because the callback class below can only use effectively final
        // locals, and str was reassigned.
        String finalStr = str;
        OkGo.<CommonResponse<CustomBean>>post(Urls.GET_STORE_IN_UPDATE_RECORD_CHECK)
                .tag(this)

                .params("operatorId", Preferences.getUserID())
                .params("instoreId", str)
                .params("contractId", mContractId)

                .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(StoreInInfoActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                                // Sign "0" proceeds to submit, sign "1" reports nothing to
                                // confirm, and any other sign, status or failure is silent.
                                if ("0".equals(response.body().data.getSign())) {
                                    confirm(finalStr);
                                } else if ("1".equals(response.body().data.getSign())) {
                                    setToastText("暂无需确认的材料信息！");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Submits the instore id string with the contract and project ids. On success it reloads the
     * current contract, so isEditable and the bottom bar reflect the new status; on failure it
     * toasts the body's message.
     */
    private void confirm(String input) {
        OkGo.<CommonResponse<CustomBean>>post(Urls.GET_STORE_IN_UPDATE_RECORD)
                .tag(this)

                .params("operatorId", Preferences.getUserID())
                .params("instoreId", input)
                .params("contractId", mContractId)
                .params("projectId", mIntentStoreInModel.getProjectId())

                .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(StoreInInfoActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                getData(mIntentStoreInModel.getStoreInRecordId(), mContractId, false);
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }
}
