/*
 * Shows a contract's stock-in information as an expandable list, with one group per supply entry
 * returned by the server. onCreate reads the launch extras, sets up the list and its adapter, then
 * posts the operator and contract ids. On success, getData turns each supply entry into a list of
 * table rows. Row order in a group is: a header row, plan rows, contract rows with their stock-in
 * rows, the group's own contract row, then its own stock-in rows. measureItemWidth gives those
 * rows shared column widths before the adapter receives them. Tapping a row's info button opens
 * the feedback screen for one of the group's own stock-in records.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.utils.DensityUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.StoreInInfoListAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.ContractStoreInInfoBean;
import com.telverex.model.MapRoles;
import com.telverex.model.StoreInInfoItemBean;
import com.telverex.model.StoreInRecordInfoListBean;
import com.telverex.model.StoreInRecordInfoListBean.InstoreMaterialRelatedListBean;
import com.telverex.model.intentModel.IntentStoreInModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the server response, the supply list and the built rows as fields, so the info callback
 * can look up the record behind a tapped row after loading.
 */
public class ContractStoreInInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView showMenu, backIv;
    private ExpandableListView mELV;
    private LinearLayout mDownLayout;
    private FrameLayout mDownLine;
    /**
     * Column widths in pixels, carried across groups and never reset, so each one only grows over
     * the activity's lifetime.
     */
    private int quantityW;
    private int unitPriceW;
    private int typeW;
    private int storeNameW;
    private int createPersonW;
    private int timeW;
    private int sumMoneyW;
    private String mContractId;
    private MapRoles mMapRoles;
    /**
     * Set only when a SUCCESS response carries data; infoItem reads its contract's project id, so
     * it must be loaded before any info tap.
     */
    private ContractStoreInInfoBean mData;
    private StoreInInfoListAdapter mStoreInInfoListAdapter;
    private List<StoreInRecordInfoListBean.SupplyInfoVoListBean> mContractMaterialRelatedList;
    private ArrayList<ArrayList<StoreInInfoItemBean>> mItemBeanListList;
    private String mViewType;
    private String titleStr;
    private TextView title;

    /**
     * Launches with plain extras; a viewType of "1" hides the bottom layout, and a non-empty title
     * replaces the default heading.
     */
    public static void start(Context context, String contractId, String viewType, String titleStr, MapRoles mapRoles) {
        Intent intent = new Intent(context, ContractStoreInInfoActivity.class);
        intent.putExtra("contractId", contractId);
        intent.putExtra("viewType", viewType);
        intent.putExtra("title", titleStr);
        intent.putExtra("mapRoles", mapRoles);
        context.startActivity(intent);
    }

    /**
     * Launches with only the model extra, so parseIntent takes the roles and contract id from the
     * model and the bottom layout stays visible.
     */
    public static void start(StoreInRecordDetailActivity context, IntentStoreInModel intentStoreInModel) {
        Intent intent = new Intent(context, ContractStoreInInfoActivity.class);
        intent.putExtra("model", intentStoreInModel);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_in_info_layout);
        // Sets the table library's default text size to 15sp converted to pixels for this display.
        FontStyle.setDefaultTextSize(DensityUtils.sp2px(this, 15));
        showMenu = (ImageView) findViewById(R.id.base_show_menu);
        // The menu icon is hidden, and onClick only reacts to the back icon, so its listener has
        // no visible effect.
        showMenu.setVisibility(View.GONE);
        backIv = (ImageView) findViewById(R.id.base_back_iv);
        title = findViewById(R.id.cost_table_title);
        title.setText("入库信息");
        showMenu.setOnClickListener(this);
        backIv.setOnClickListener(this);
        // parseIntent must run before initView and initData, because they read titleStr, mViewType
        // and mContractId.
        parseIntent();
        initIntent();
        initView();
        initData();
    }

    private void parseIntent() {
        // When started through the model overload, none of these extras exist: viewType and title
        // stay null, the contract id is that of the model's first contract and the roles are the
        // model's.
        mContractId = (String) getIntent().getSerializableExtra("contractId");
        mViewType = (String) getIntent().getSerializableExtra("viewType");
        titleStr = (String) getIntent().getSerializableExtra("title");
        IntentStoreInModel model = (IntentStoreInModel) getIntent().getSerializableExtra("model");
        // The model's roles take precedence over a "mapRoles" extra whenever a model is present.
        mMapRoles = model != null ? model.getMapRoles() : (MapRoles) getIntent().getSerializableExtra("mapRoles");
        // If the model has no contracts and there is no "contractId" extra, mContractId stays null
        // and getData is still called with it.
        if (model != null && model.getContractList() != null && model.getContractList().size() > 0) {
            mContractId = model.getContractList().get(0).getId();
        }
    }

    private void initIntent() {

    }

    private void initView() {
        mDownLine = findViewById(R.id.down_line);
        mDownLayout = findViewById(R.id.down_layout);
        // Without a non-empty title extra, the heading keeps the text set in onCreate.
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
        // Only the exact string "1" hides the bottom bar; null, from the model launch, or any
        // other value shows it.
        if ("1".equals(mViewType)) {
            mDownLayout.setVisibility(View.GONE);
            mDownLine.setVisibility(View.GONE);
        } else {
            mDownLayout.setVisibility(View.VISIBLE);
            mDownLine.setVisibility(View.VISIBLE);
        }
        mELV = (ExpandableListView) findViewById(R.id.elv);
        mStoreInInfoListAdapter = new StoreInInfoListAdapter(this, null,
                new StoreInInfoListAdapter.OnListViewExpandOrCollapsed() {
                    @Override
                    public void expand(boolean flag, int groupPosition) {
                        // The adapter reports the desired state; only a collapse is forwarded to
                        // the list, and expanding is left to the list's own handling.
                        if (!flag) {
                            mELV.collapseGroup(groupPosition);
                        }
                    }
                },
                new StoreInInfoListAdapter.OnClickItemButtonListener() {
                    @Override
                    public void add(int groupPosition, int childPosition) {
                    }

                    @Override
                    public void edit(int groupPosition, int childPosition) {
                    }

                    @Override
                    public void delete(int groupPosition, int childPosition) {
                    }

                    @Override
                    public void info(int groupPosition, int childPosition) {
                        // The only row action that does anything; the positions go straight to
                        // infoItem.
                        infoItem(groupPosition, childPosition);
                    }
                });
        mELV.setAdapter(mStoreInInfoListAdapter);
    }

    public void initData() {
        int count = DensityUtils.dp2px(this, 15);
        // Loads asynchronously; the adapter created in initView is filled later, in the success
        // callback.
        getData(mContractId);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Any click other than the back icon is ignored.
        if (v.getId() == R.id.base_back_iv) {
            finish();
        }

    }

    private void getData(String contractId) {
        // Posts the stored user id as operatorId together with the contract id, tagging the
        // request with this activity.
        PostRequest request = (PostRequest) OkGo.post(Urls.GET_CONTRACT_MATERIAL_RELATED_LIST_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("contractId", contractId);
        request.execute(new JsonDialogCallBack<CommonResponse<ContractStoreInInfoBean>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<ContractStoreInInfoBean>> response) {
                if (response != null) {
                    // INVALID and SUCCESS are checked on the body status; any other status shows
                    // the response message as a toast.
                    if ("INVALID".equals(response.body().status) == true) {
                        new InvalidUtil(ContractStoreInInfoActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status) == true) {
                        mData = response.body().data;
                        // A SUCCESS response without data returns early, so the adapter keeps
                        // whatever it showed before.
                        if (mData == null) {
                            return;
                        }
                        mContractMaterialRelatedList = mData.getContractMaterialRelatedList();
                        // The cast requires the deserialized list to be an ArrayList. Group data
                        // is set here before the child rows are built below.
                        mStoreInInfoListAdapter.setData((ArrayList<StoreInRecordInfoListBean.SupplyInfoVoListBean>) mContractMaterialRelatedList);

                        ArrayList<StoreInInfoItemBean> itemBeanArrayList = new ArrayList<>();
                        mItemBeanListList = new ArrayList<>();
                        // A null or empty list leaves mItemBeanListList empty, and the adapter
                        // then receives no child rows. Example group: two stage entries, one
                        // contract material with two stock-ins, and one own stock-in give 1 header
                        // + 2 plan + 1 contract + 2 stock-in + 1 own contract + 1 own stock-in = 8
                        // rows.
                        if (mContractMaterialRelatedList != null && mContractMaterialRelatedList.size() > 0) {
                            for (int i = 0; i < mContractMaterialRelatedList.size(); i++) {
                                StoreInRecordInfoListBean.SupplyInfoVoListBean supplyInfoVoListBean = mContractMaterialRelatedList.get(i);
                                ArrayList<StoreInInfoItemBean> itemBeanList = new ArrayList<>();
                                // Column header row of each group
                                StoreInInfoItemBean headerInfoItemBean = new StoreInInfoItemBean();
                                headerInfoItemBean.setQuantity("工程量");
                                headerInfoItemBean.setSumMoney("入库金额");
                                headerInfoItemBean.setUnitPrice("单价");
                                // The empty type makes getWidth return 0, so the header never
                                // widens the type column.
                                headerInfoItemBean.setType("");
                                headerInfoItemBean.setCreatePerson("录入人");
                                headerInfoItemBean.setTime("日期");
                                headerInfoItemBean.setStoreName("仓库");
                                itemBeanList.add(0, headerInfoItemBean);
                                List<StoreInRecordInfoListBean.SupplyInfoVoListBean.MaterialStageListBean> materialStageList =
                                        supplyInfoVoListBean.getMaterialStageList();
                                if (materialStageList != null) {
                                    for (int x = 0; x < materialStageList.size(); x++) {
                                        StoreInRecordInfoListBean.SupplyInfoVoListBean.MaterialStageListBean materialStageListBean =
                                                materialStageList.get(x);
                                        // Plan rows take the status and related mark of the supply
                                        // entry, not of the stage entry.
                                        itemBeanList.add(createNewStoreInInfoItemBean(i, materialStageListBean.getQuantity(),
                                                materialStageListBean.getUnitPrice(), "计划", "",
                                                materialStageListBean.getOperatorName(),
                                                materialStageListBean.getCreateDate(), supplyInfoVoListBean.isAddTags()
                                                , supplyInfoVoListBean.getStatus(), supplyInfoVoListBean.getRelatedMark()));
                                    }
                                }
                                // Contract material rows, and their nested stock-in rows, appear
                                // only when the group has at least one stage entry; otherwise they
                                // are skipped even if present.
                                if (materialStageList != null && materialStageList.size() > 0) {
                                    if (supplyInfoVoListBean.getContractMaterialList() != null) {
                                        for (int x = 0; x < supplyInfoVoListBean.getContractMaterialList().size(); x++) {
                                            StoreInRecordInfoListBean.SupplyInfoVoListBean.ContractMaterialListBean
                                                    contractMaterialListBean = supplyInfoVoListBean.getContractMaterialList().get(x);
                                            itemBeanList.add(createNewStoreInInfoItemBean(i, contractMaterialListBean.getQuantity(),
                                                    contractMaterialListBean.getUnitPrice(), "合同", "",
                                                    contractMaterialListBean.getOperatorName(),
                                                    contractMaterialListBean.getCreateDate(), supplyInfoVoListBean.isAddTags()
                                                    , contractMaterialListBean.getStatus(), contractMaterialListBean.getRelatedMark()));
                                            
                                            // Nested stock-in rows follow their contract row
                                            // directly and do not get a child-position marker.
                                            if (contractMaterialListBean.getInstoreMaterialRelatedList() != null) {
                                                List<InstoreMaterialRelatedListBean> instoreMaterialRelatedList =
                                                        contractMaterialListBean.getInstoreMaterialRelatedList();
                                                for (int a = 0; a < instoreMaterialRelatedList.size(); a++) {
                                                    InstoreMaterialRelatedListBean instoreMaterialRelatedListBean =
                                                            instoreMaterialRelatedList.get(a);
                                                    itemBeanList.add(createNewStoreInInfoItemBean(i, instoreMaterialRelatedListBean.getQuantity(),
                                                            instoreMaterialRelatedListBean.getUnitPrice(), "入库", instoreMaterialRelatedListBean.getWarehouseName(),
                                                            instoreMaterialRelatedListBean.getOperatorName(),
                                                            instoreMaterialRelatedListBean.getCreateDate(), supplyInfoVoListBean.isAddTags()
                                                            , instoreMaterialRelatedListBean.getStatus(), instoreMaterialRelatedListBean.getRelatedMark()));
                                                }
                                            }
                                        }
                                    }

                                }
                                // The supply entry itself always adds a contract row, even when
                                // the stage and contract lists are empty.
                                StoreInInfoItemBean contractItemBean = createNewStoreInInfoItemBean(i, supplyInfoVoListBean.getQuantity(),
                                        supplyInfoVoListBean.getUnitPrice(), "合同", "",
                                        supplyInfoVoListBean.getOperatorName(),
                                        supplyInfoVoListBean.getCreateDate(), supplyInfoVoListBean.isAddTags(),
                                        supplyInfoVoListBean.getStatus(), supplyInfoVoListBean.getRelatedMark());
                                // Flags this as the group's own contract row, which sets it apart
                                // from the contract material rows of the same type.
                                contractItemBean.setSupplyInfoVoListContract(true);
                                itemBeanList.add(contractItemBean);

                                if (supplyInfoVoListBean.getInstoreMaterialRelatedList() != null) {
                                    for (int a = 0; a < supplyInfoVoListBean.getInstoreMaterialRelatedList().size(); a++) {
                                        InstoreMaterialRelatedListBean instoreMaterialRelatedListBean =
                                                supplyInfoVoListBean.getInstoreMaterialRelatedList().get(a);
                                        StoreInInfoItemBean contractInInfoItemBean =
                                                createNewStoreInInfoItemBean(i, instoreMaterialRelatedListBean.getQuantity(),
                                                        instoreMaterialRelatedListBean.getUnitPrice(), "入库", instoreMaterialRelatedListBean.getWarehouseName(),
                                                        instoreMaterialRelatedListBean.getOperatorName(),
                                                        instoreMaterialRelatedListBean.getCreateDate(), supplyInfoVoListBean.isAddTags()
                                                        , instoreMaterialRelatedListBean.getStatus(), instoreMaterialRelatedListBean.getRelatedMark());
                                        // Stores the index within the group's own stock-in list as
                                        // a string; it is the index space infoItem expects.
                                        contractInInfoItemBean.setInstoreMaterialRelatedListChildPosition(a + "");
                                        itemBeanList.add(contractInInfoItemBean);
                                    }
                                }
                                // Group index i matches the position in
                                // mContractMaterialRelatedList, which infoItem relies on.
                                mItemBeanListList.add(itemBeanList);
                            }
                        }

                        // Widths are assigned before the rows reach the adapter, and the rows are
                        // shown read-only.
                        measureItemWidth(mItemBeanListList);
                        mStoreInInfoListAdapter.setChildData(mItemBeanListList);
                        mStoreInInfoListAdapter.setEditable(false);

                    } else {
                        // Uses the HTTP response message, not a field from the body.
                        setToastText(response.message());
                    }
                }
            }
        });
    }

    // Sizes each column to the widest text measured so far and applies it to every row of the group.
    private void measureItemWidth(ArrayList<ArrayList<StoreInInfoItemBean>> arrayListArrayList) {
        ArrayList<StoreInInfoItemBean> itemBeanArrayList = new ArrayList<>();
        // Because the maxima carry over, a group is sized by itself and all earlier groups. For
        // example, if group 0 peaks at 120 and group 1's widest quantity is 100, group 1 gets 120.
        // If group 1 instead reaches 150, group 0 keeps the 120 it already received.
        for (int i = 0; i < arrayListArrayList.size(); i++) {
            ArrayList<StoreInInfoItemBean> itemBeanList = arrayListArrayList.get(i);
            for (int j = 0; j < itemBeanList.size(); j++) {
                StoreInInfoItemBean headerInfoItemBean = itemBeanList.get(j);
                quantityW = getWidth(headerInfoItemBean.getQuantity()) > quantityW ?
                        getWidth(headerInfoItemBean.getQuantity()) : quantityW;
                unitPriceW = getWidth(headerInfoItemBean.getUnitPrice()) > unitPriceW ?
                        getWidth(headerInfoItemBean.getUnitPrice()) : unitPriceW;
                typeW = getWidth(headerInfoItemBean.getType()) > typeW ?
                        getWidth(headerInfoItemBean.getType()) : typeW;
                storeNameW = getWidth(headerInfoItemBean.getStoreName()) > storeNameW ?
                        getWidth(headerInfoItemBean.getStoreName()) : storeNameW;
                createPersonW = getWidth(headerInfoItemBean.getCreatePerson()) > createPersonW ?
                        getWidth(headerInfoItemBean.getCreatePerson()) : createPersonW;
                timeW = getWidth(headerInfoItemBean.getTime()) > timeW ?
                        getWidth(headerInfoItemBean.getTime()) : timeW;
                sumMoneyW = getWidth(headerInfoItemBean.getSumMoney()) > sumMoneyW ?
                        getWidth(headerInfoItemBean.getSumMoney()) : sumMoneyW;
            }
            // Second pass over the same group, so every row, header included, gets identical
            // widths.
            for (int j = 0; j < itemBeanList.size(); j++) {
                StoreInInfoItemBean headerInfoItemBean = itemBeanList.get(j);
                headerInfoItemBean.setQuantityW(quantityW);
                headerInfoItemBean.setUnitPriceW(unitPriceW);
                headerInfoItemBean.setTypeW(typeW);
                headerInfoItemBean.setStoreNameW(storeNameW);
                headerInfoItemBean.setCreatePersonW(createPersonW);
                headerInfoItemBean.setTimeW(timeW);
                headerInfoItemBean.setSumMoneyW(sumMoneyW);
            }
            arrayListArrayList.set(i, itemBeanList);
        }
    }

    private int getWidth(String str) {
        // Null or empty text counts as zero width and never raises a column maximum.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Measures with a fresh Paint at its default text size, scales by display density, then
        // adds 80. For example, bounds 40 wide at density 2.0 give 80 + 80 = 160.
        int dp = (int) (bounds.width() * metrics.density);
        return dp + 80;
    }

    /**
     * Builds one display row. The quantity, unit price and amount are formatted from floats, and
     * the other fields are copied as given.
     */
    private StoreInInfoItemBean createNewStoreInInfoItemBean(int groupPosition,
                                                             String quantity, String unitPrice,
                                                             String type, String storeName, String createPerson,
                                                             String time, String isAddTags,
                                                             String status, String relatedMark) {
        float quantityF = 0;
        float unitPriceF = 0;
        float sumMoneyF = 0;
        // An empty value counts as 0; a non-numeric value makes parseFloat throw
        // NumberFormatException, which escapes the response callback.
        if (!TextUtils.isEmpty(quantity)) {
            quantityF = Float.parseFloat(quantity);
        }

        if (!TextUtils.isEmpty(unitPrice)) {
            unitPriceF = Float.parseFloat(unitPrice);
        }

        // The amount stays 0 unless both factors are non-zero. For example, quantity "3" and unit
        // price "2.5" give 7.5, passed through keepDecimal with 2 places.
        if (quantityF != 0 && unitPriceF != 0) {
            sumMoneyF = (float) NumberFormatUtils.keepDecimal(quantityF * unitPriceF, 2);
        }


        StoreInInfoItemBean infoItemBean = new StoreInInfoItemBean();
        infoItemBean.setQuantity(String.valueOf(NumberFormatUtils.deleteZero(quantityF)));
        infoItemBean.setUnitPrice(String.valueOf(NumberFormatUtils.deleteZero(unitPriceF)));
        infoItemBean.setSumMoney(String.valueOf(NumberFormatUtils.deleteZero(sumMoneyF)));
        infoItemBean.setType(type);
        // The date is reformatted with the same input and output pattern. An empty date leaves the
        // time unset, so it also adds no width.
        if (!TextUtils.isEmpty(time)) {
            infoItemBean.setTime(DateTimeUtil.formatDate(time, DateTimeUtil.DEFAULT_DATE_PATTERN,
                    DateTimeUtil.DEFAULT_DATE_PATTERN));
        }
        infoItemBean.setCreatePerson(createPerson);
        infoItemBean.setStoreName(storeName);
        infoItemBean.setAddTags(isAddTags);
        infoItemBean.setStatus(status);
        infoItemBean.setRelatedMark(relatedMark);
        infoItemBean.setGroupPosition(groupPosition);
        return infoItemBean;
    }


    private void infoItem(int groupPosition, int childPosition) {
        // childPosition indexes the group's own stock-in list directly, not the row's place in the
        // expanded group, which starts with the header row.
        InstoreMaterialRelatedListBean instoreMaterialRelatedListBean =
        mContractMaterialRelatedList.get(groupPosition).getInstoreMaterialRelatedList().get(childPosition);
        // Passes the record's id, related mark and status, the loaded contract's project id, and
        // the roles from parseIntent.
        StoreInInfoItemAddFeedbackActivity.startActivity(this,instoreMaterialRelatedListBean.getId(),instoreMaterialRelatedListBean.getRelatedMark(),
                instoreMaterialRelatedListBean.getStatus(),mData.getContract().getProjectId(),mMapRoles);
    }

}
