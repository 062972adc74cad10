/*
 * Shows a table of a cost plan's plan rows or material rows. The rows are chosen through a sliding
 * left menu and fetched from the server. Launch extras set the plan id, the table type and the
 * view type; these decide the column set and the arguments passed to the menu fragment. When a
 * menu entry is clicked, menuClickListener either redraws the cached rows or posts a request for
 * that mold. Plan rows are enriched and stored in mJsonData as a JSON array string, which is the
 * single source for redraws, row clicks and expand/collapse. Expanding fetches child rows and
 * splices them in after the clicked row; collapsing removes them. Both end by rebuilding the table
 * through refreshTableData.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.MapColumn;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.draw.ImageResDrawFormat;
import com.bin.david.form.data.format.selected.BaseSelectFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.KeyAndNameBean;
import com.bin.david.form.data.table.MapTableData;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.utils.DensityUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.base.SlidingFragmentActivity;
import com.telverex.app.fragment.CostSlidingLeftMenuFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.JsonHelper;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.slidingMenu.SlidingMenu;
import com.telverex.callback.JsonDialogCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the menu fragment's callback so that menu selections drive data loading, and the
 * click listener for the header's back and menu icons.
 */
public class CostMaterialTableActivity extends SlidingFragmentActivity implements CostSlidingLeftMenuFragment.MenuClickListener, View.OnClickListener {
    public SmartTable table;
    private String mCostPlanId;
    private String mTableViewType;
    private String mViewType;
    private SlidingMenu mSm;
    private ImageView showMenu;
    private ImageView backIv;
    private TextView tableTitle;
    private String mParentId;
    private boolean mHasParent;

    /**
     * Launches this screen; the four extra keys must match those read back in initIntent, or the
     * fields stay null.
     */
    public static void start(Context context, String id, String tableViewType, String viewType, String parentId) {
        Intent intent = new Intent(context, CostMaterialTableActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("tableViewType", tableViewType);
        intent.putExtra("viewType", viewType);
        intent.putExtra("parentId", parentId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cost_material_table);
        // The default text size is set statically on SmartTable's FontStyle, so it applies to
        // tables drawn after this call; 15sp is converted to pixels for the current density.
        FontStyle.setDefaultTextSize(DensityUtils.sp2px(this, 15f));
        table = findViewById(R.id.table);
        // The format callbacks run at draw time, so reading mTableViewType in them is fine even
        // though initIntent sets it a few lines later.
        table.getConfig().setContentCellBackgroundFormat(new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                // Stripes alternate rows: rows 1 and 3 get the gray background while rows 0 and 2
                // keep the default, which returning 0 leaves in place.
                if (cellInfo.row % 2 == 1) {
                    return ContextCompat.getColor(CostMaterialTableActivity.this, R.color.bg_agray);
                }
                return 0;
            }

            @Override
            public int getTextColorMethod(CellInfo cellInfo) {
                // In the plan table (type "1") the title column is drawn in the theme blue,
                // marking it as the column that opens a plan's detail screen when clicked.
                if (cellInfo.column.getFieldName().equals("title") && "1".equals(mTableViewType)) {
                    return ContextCompat.getColor(CostMaterialTableActivity.this, R.color.theme_blue);
                }
                return 0;
            }
        });
        showMenu = findViewById(R.id.base_show_menu);
        backIv = findViewById(R.id.base_back_iv);
        tableTitle = findViewById(R.id.cost_table_title);
        showMenu.setOnClickListener(this);
        backIv.setOnClickListener(this);
        // Order matters: the extras must be read before initView, because both the column list and
        // the menu fragment's arguments depend on them.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        mCostPlanId = intent.getStringExtra("id");
        mTableViewType = intent.getStringExtra("tableViewType");
        mViewType = intent.getStringExtra("viewType");
        mParentId = intent.getStringExtra("parentId");
    }

    /**
     * Builds the column definitions first and then the menu. The menu's selection callback is what
     * triggers the first data load.
     */
    private void initView() {
        initColoum();
        initSlidingMenu();
    }

    /**
     * 初始化列排列
     */
    private void initColoum() {
        // Each KeyAndNameBean pairs a JSON key in a row map with the header text shown for it. If
        // mViewType is null or not "1"/"2", or the table type matches neither branch, the list
        // stays empty.
        mNameAndKeyBeanArrayList = new ArrayList<>();
        if (mViewType != null) {
            if (mViewType.equals("1")) {
                /* 计划 */
                if ("1".equals(mTableViewType)) {
                    // clear() makes the method safe to call again; setTableData reruns it after
                    // plan data arrives in view type "2".
                    mNameAndKeyBeanArrayList.clear();
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("number", "计划编号"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("title", "计划名称"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("specification","规格型号"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("sumQuantity", "工程量"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("sumPrice", "金额(万元)"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("startEndTime", "开始时间~结束时间(天)"));
                    /* 材料 */
                } else if ("2".equals(mTableViewType)) {
                    mNameAndKeyBeanArrayList.clear();
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("number", "材料编号"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("title", "材料名称"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("specification", "规格型号"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("unit", "单位"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("unitPrice", "单价(元)"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("quantity", "工程量"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("sumPrice", "金额(万元)"));
                }
            } else if (mViewType.equals("2")) {
                /* 计划 */
                if ("1".equals(mTableViewType)) {
                    mNameAndKeyBeanArrayList.clear();
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("number", "计划编号"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("title", "计划名称"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("specification","规格型号"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("sumQuantity", "申请量"));
                    // mHasParent is only known after a plan list is loaded, so on the first call
                    // from initView these two extra columns are absent; they appear after the
                    // reload in setTableData.
                    if (mHasParent) {
                        mNameAndKeyBeanArrayList.add(new KeyAndNameBean("sumQuantity", "已申请"));
                        mNameAndKeyBeanArrayList.add(new KeyAndNameBean("sumQuantity1", "本次申请"));
                    }
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("sumPrice", "金额(万元)"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("startEndTime", "开始时间~结束时间(天)"));
                    /* 材料 */
                } else if ("2".equals(mTableViewType)) {
                    mNameAndKeyBeanArrayList.clear();
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("number", "材料编号"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("title", "材料名称"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("specification", "规格型号"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("unit", "单位"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("unitPrice", "单价(元)"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("controlQuantity", "申请量"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("quantity", "已申请"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("sumQuantity1", "本次申请"));
                    mNameAndKeyBeanArrayList.add(new KeyAndNameBean("sumPrice", "金额(万元)"));
                }
            }
        }
    }

    /**
     * Installs CostSlidingLeftMenuFragment as the behind view and passes it the same identifiers
     * this activity received, so it can load the matching menu entries.
     */
    private void initSlidingMenu() {
        getSlidingMenu().showContent();
        setBehindContentView(R.layout.menu_frame_left);
        CostSlidingLeftMenuFragment costSlidingLeftMenuFragment = new CostSlidingLeftMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", mCostPlanId);
        bundle.putString("tableType", mTableViewType);
        bundle.putString("viewType", mViewType);
        bundle.putString("parentId", mParentId);
        costSlidingLeftMenuFragment.setArguments(bundle);
        // Registering this activity is how menu picks reach menuClickListener.
        costSlidingLeftMenuFragment.setOnMenuClickListener(this);

        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, costSlidingLeftMenuFragment).commit();

        // 配置滑动菜单
        mSm = this.getSlidingMenu();
        // The integer mode, touch and click settings are the custom SlidingMenu's own codes and
        // are passed through unchanged.
        mSm.setMode(0);
        mSm.setShadowWidthRes(R.dimen.dp_150);
        mSm.setShadowDrawable(null);
        // The offset is computed from the screen height and passed as dp; a screen height of 1920
        // gives 1920 * 2 / 3 = 1280.
        mSm.setBehindOffsetDp(BaseApplication.screenHeight * 2 / 3);
        mSm.setFadeDegree(0.35f);
        mSm.setTouchModeAbove(1);
        mSm.setBehindScrollScale(0f);
        mSm.setAboveClickMode(1);
        mSm.setOnScrollDistanceListener(new SlidingMenu.OnScrollDistanceListener() {
            @Override
            public void onPageScrolled(float percentOpen, int pixelsOffset) {
                // At offset 0 the menu icon is flipped 180 degrees and the back arrow shown; at
                // any other offset the icon is reset and the back arrow hidden, so the header
                // tracks the slide position.
                if (pixelsOffset == 0) {
                    showMenu.setRotation(180);
                    backIv.setVisibility(View.VISIBLE);
                } else {
                    showMenu.setRotation(0);
                    backIv.setVisibility(View.GONE);
                }
            }
        });
    }

    public void initData() {
        DensityUtils.dp2px(this, 15f);
        // Hides the column letter header but shows the row number column. Both sequences are fixed
        // so they stay visible while the content scrolls.
        table.getConfig().setShowXSequence(false).setShowYSequence(true);
        table.getConfig().setFixedXSequence(true);
        table.getConfig().setFixedYSequence(true);
        // Disables pinch zoom; the 2 and 0.5 limits would only apply if zoom were enabled.
        table.setZoom(false, 2, 0.5f);
        table.setSelectFormat(new BaseSelectFormat());
        table.getConfig().setShowTableTitle(false);
    }

    /**
     * Expand/collapse icon column; it is rebuilt on each refreshTableData call.
     */
    private MapColumn<String> columnImg;

    /**
     * Rebuilds the whole table from a JSON array string. Each call creates a new expand column,
     * new table data and a new click listener, so the listener always indexes the rows currently
     * shown.
     */
    private void refreshTableData(String mJsonData, ArrayList<KeyAndNameBean> mNameAndKeyBeanArrayList) {
        int imgSize = DensityUtils.dp2px(this, 15);
        // The column has an empty name and reads the "opened" key. onClick relies on that empty
        // name to recognise clicks on this column.
        columnImg = new MapColumn<String>("", "opened", false, new ImageResDrawFormat<String>(imgSize, imgSize) {
            @Override
            protected Context getContext() {
                return CostMaterialTableActivity.this;
            }

            @Override
            protected int getResourceID(final String s, final String o, final int i) {
                // "t" (children shown) draws a minus and "f" (children hidden) draws a plus; a
                // missing or empty value returns 0, so leaf rows get no icon.
                if (s != null) {
                    if (s.equals("")) {
                        return 0;
                    }
                    if (s.equals("t")) {
                        return R.drawable.ic_minus;
                    }
                    if (s.equals("f")) {
                        return R.drawable.ic_plus;
                    }
                }
                return 0;
            }
        });
        // Turns the JSON rows into maps and combines them with the icon column and the key/header
        // pairs.
        tableData = MapTableData.create("", JsonHelper.jsonToMapList(mJsonData), columnImg, mNameAndKeyBeanArrayList);
        if (tableData != null) {
            tableData.setOnItemClickListener(new TableData.OnItemClickListener<Object>() {
                private String materialPlanId;
                private String title;

                @Override
                public void onClick(Column column, String value, Object o, int position, int row) {
                    //是展开列
                    if (column.getColumnName().equals("")) {
                        // The clicked row index is used directly into the stored JSON array, so
                        // mJsonData's order must match the displayed row order.
                        try {
                            JSONArray jsonArray = new JSONArray(CostMaterialTableActivity.this.mJsonData);
                            JSONObject jsonObject = jsonArray.getJSONObject(row);
                            String childCounts = (String) jsonObject.opt("childCounts");
                            String opened = (String) jsonObject.opt("opened");
                            String id = (String) jsonObject.opt("id");
                            //展开状态
                            if ("t".equals(opened)) {
                                // Collapses using the stored childCounts so the helper knows how
                                // many following rows belong to this parent.
                                removeChild(row, childCounts);
                            } else if ("f".equals(opened)) {
                                //收缩状态
                                //添加孩子
                                loadChild(row, id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    /* 跳转到计划页面 */
                    else if ("计划名称".equals(column.getColumnName())) {
                        // Clicking the plan name column opens the plan's detail screen for that
                        // row. The column is matched by header text, so the material table, whose
                        // header is "材料名称", never takes this branch.
                        Intent planBasicInfo = new Intent(CostMaterialTableActivity.this, CostPlanBasicInfoPercentActivity.class);
                        try {
                            JSONArray jsonArray = new JSONArray(CostMaterialTableActivity.this.mJsonData);
                            JSONObject jsonObject = jsonArray.getJSONObject(row);
                            materialPlanId = (String) jsonObject.opt("id");
                            title = (String) jsonObject.opt("title");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If parsing failed, the extras carry whatever id and title an earlier
                        // click stored in these listener fields, or null on the first click.
                        planBasicInfo.putExtra("title", title);
                        planBasicInfo.putExtra("materialPlanId", materialPlanId);
                        planBasicInfo.putExtra("costPlanId", mCostPlanId);
                        startActivity(planBasicInfo);
                    }
                }
            });
        }
        // Title text comes from mTableName, which the last menu click set.
        table.setTableData(tableData);
        tableTitle.setText(mTableName);
    }

    /**
     * Holds the table data currently shown, replaced on every load or refresh.
     */
    private MapTableData tableData;
    private String json;
    /**
     * Names for the tableViewType codes, which elsewhere are compared as string literals.
     */
    private final String MATERIAL_DETAIL = "2";         //材料
    private final String MATERIAL_PLAN = "1";           //计划
    private ArrayList<KeyAndNameBean> mNameAndKeyBeanArrayList;

    /**
     * Posts the current plan id and the chosen mold id for the operator. The table type picks the
     * endpoint and how the reply is handled.
     */
    private void setTableData(String moldId) {
        if (mTableViewType.equals("1")) {
            // The plan list path keeps its rows in mJsonData so that expand, collapse and row
            // clicks can work on them later.
            OkGo.<String>post(Urls.COST_PlAN_MATERIAL_PLAN_LIST)
                    .tag(this)
                    .params("operatorId", Preferences.getUserID())
                    .params("costMoldId", moldId)
                    .params("costPlanId", mCostPlanId)
                    .execute(new JsonDialogCallBack<String>(this, true) {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // If the body is not valid JSON, status stays "" and control falls to
                            // the toast branch with an empty message.
                            String status = "";
                            String message = "";
                            JSONObject jsonObj = null;
                            if (response != null) {
                                try {
                                    jsonObj = new JSONObject(String.valueOf(response.body()));
                                    status = (String) jsonObj.get("status");
                                    message = (String) jsonObj.get("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // "INVALID" shows the shared dialog, "SUCCESS" renders the data,
                                // and any other status is shown to the user as a toast of the
                                // server's message.
                                if ("INVALID".equals(status)) {
                                    new InvalidUtil(CostMaterialTableActivity.this).showDialog();
                                } else if ("SUCCESS".equals(status)) {
                                    try {
                                        JSONObject dataObject = (JSONObject) jsonObj.get("data");
                                        JSONArray jsonArray = (JSONArray) dataObject.get("materialPlanList");
                                        // Reset first so that an empty list leaves mHasParent
                                        // false.
                                        mHasParent = false;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // Defaults to "-" when any time field is missing,
                                            // because get throws before the string is built. Start
                                            // S, end E and duration 30 give "S~E(30天)".
                                            String startEndTime = "-";
                                            String childCounts = "0";
                                            try {
                                                startEndTime = jsonObject.get("minStartTime") + "~" + jsonObject.get("maxEndTime") + "("
                                                        + jsonObject.get("duration") + "天)";
                                                // childCounts is read in the same try after the time
                                                // fields. A row missing a time field, or whose
                                                // childCounts is not a string, keeps "0" and gets no
                                                // expand flag.
                                                childCounts = (String) jsonObject.get("childCounts");
                                            } catch (Exception e) {
                                            }
                                            jsonObject.putOpt("startEndTime", startEndTime);
                                            // Only rows with children are marked "f", which later
                                            // shows the plus icon; all other rows have no opened
                                            // value and no icon.
                                            if (!"0".equals(childCounts)) {
                                                jsonObject.putOpt("opened", "f");
                                            }
                                            // Each row overwrites mHasParent, so after the loop it
                                            // reflects only the last row: parentIds "0" then "5"
                                            // end as true. A row without parentId throws here, and
                                            // the outer catch skips the rest of the render.
                                            String parentId = (String) jsonObject.get("parentId");
                                            if (parentId == null || "0".equals(parentId)) {
                                                mHasParent = false;
                                            } else {
                                                mHasParent = true;
                                            }
                                        }
                                        // The enriched array becomes the cached source for clicks,
                                        // expand/collapse and redraws from the menu.
                                        mJsonData = jsonArray.toString();
                                        // View type "2" rebuilds the columns now that mHasParent
                                        // is known, so the extra columns follow the loaded data.
                                        if ("2".equals(mViewType)) {
                                            initColoum();
                                        }
                                        refreshTableData(mJsonData, mNameAndKeyBeanArrayList);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    setToastText(message);
                                }
                            }
                        }
                    });
        } else if (mTableViewType.equals("2")) {
            // The material list is rendered directly with no expand column and is not stored in
            // mJsonData, so a later menu pick with an empty mold id redraws whatever plan rows
            // mJsonData last held.
            OkGo.<String>post(Urls.COST_PlAN_MATERIAL_DETAIL_LIST)
                    .tag(this)
                    .params("operatorId", Preferences.getUserID())
                    .params("costMoldId", moldId)
                    .params("costPlanId", mCostPlanId)
                    .execute(new JsonDialogCallBack<String>(this, true) {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String status = "";
                            String message = "";
                            JSONObject jsonObj = null;
                            if (response != null) {
                                try {
                                    Log.d("CostPlanControlVolumeTa", "response:" + response.body());
                                    jsonObj = new JSONObject(String.valueOf(response.body()));
                                    status = (String) jsonObj.get("status");
                                    message = (String) jsonObj.get("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if ("INVALID".equals(status)) {
                                    new InvalidUtil(CostMaterialTableActivity.this).showDialog();
                                } else if ("SUCCESS".equals(status)) {
                                    try {
                                        JSONObject dataObject = (JSONObject) jsonObj.get("data");
                                        JSONArray jsonArray = (JSONArray) dataObject.get("materialList");
                                        tableData = MapTableData.create("", JsonHelper.jsonToMapList(jsonArray.toString()),
                                                null, mNameAndKeyBeanArrayList);
                                        table.setTableData(tableData);
                                        tableTitle.setText(mTableName);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    setToastText(message);
                                }
                            }
                        }
                    });
        }

    }

    /**
     * 加载孩子
     */
    private void loadChild(int i, String parentId) {
        // Fetches the children of the plan with this id. i is the parent's row index in mJsonData,
        // captured for use when the reply arrives.
        OkGo.<String>post(Urls.COST_PlAN_MATERIAL_PLAN_CHILD_LIST)
                .tag(this)
                .params("parentId", parentId)
                .params("operatorId", Preferences.getUserID())
                .params("costPlanId", mCostPlanId)
                .execute(new JsonDialogCallBack<String>(this, true) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String status = "";
                        String message = "";
                        JSONObject jsonObj = null;
                        if (response != null) {
                            try {
                                jsonObj = new JSONObject(String.valueOf(response.body()));
                                status = (String) jsonObj.get("status");
                                message = (String) jsonObj.get("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if ("INVALID".equals(status)) {
                                new InvalidUtil(CostMaterialTableActivity.this).showDialog();
                            } else if ("SUCCESS".equals(status)) {
                                try {
                                    JSONObject dataObject = (JSONObject) jsonObj.get("data");
                                    JSONArray jsonArray = (JSONArray) dataObject.get("materialPlanList");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Child rows get the same "-" fallback, but their duration
                                        // is shown without the 天 suffix: "S~E(30)".
                                        String startEndTime = "-";
                                        try {
                                            startEndTime = jsonObject.get("minStartTime") + "~" + jsonObject.get("maxEndTime") + "("
                                                    + jsonObject.get("duration") + ")";
                                        } catch (Exception e) {
                                        }
                                        jsonObject.putOpt("startEndTime", startEndTime);
                                    }
                                    // Reparses the cached rows at reply time, so the splice sees
                                    // the table as it is now, not as it was when the request was
                                    // sent.
                                    JSONArray jsonArray1 = new JSONArray(mJsonData);
                                    // The loop's own i is out of scope here, so this i is again
                                    // loadChild's parent row index.
                                    JSONObject jsonObject = jsonArray1.getJSONObject(i);
                                    // Marking the parent "t" switches its icon to minus, so the
                                    // next click on it collapses instead of loading again.
                                    jsonObject.put("opened", "t");
                                    // Hands the parent index, the current rows and the fetched
                                    // children to the helper; the combined array replaces the
                                    // cache before the table is rebuilt.
                                    JSONArray newJA = JsonHelper.insertJSONArray(i, jsonArray1, jsonArray);
                                    mJsonData = newJA.toString();
                                    refreshTableData(mJsonData, mNameAndKeyBeanArrayList);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                setToastText(message);
                            }
                        }
                    }
                });
    }

    /**
     * Cached plan rows as a JSON array string; starts empty until a plan list is loaded.
     */
    private String mJsonData = "";
    /**
     * Table heading taken from the last menu selection.
     */
    private String mTableName = "";

    /**
     * 移除孩子
     */
    private void removeChild(int i, String childCounts) {
        // The helper receives the parent row index and its child count and returns the array that
        // becomes the new cache.
        JSONArray jsonArray = JsonHelper.removeChild(i, childCounts, mJsonData);
        mJsonData = jsonArray.toString();
        refreshTableData(mJsonData, mNameAndKeyBeanArrayList);
    }

    public void showPop(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void menuClickListener(String tableName, String moldId) {
        // The title is stored before any branch so that both the redraw and the fetch show the new
        // name.
        mTableName = tableName;
        // An empty mold id only redraws the cached rows; any other id triggers a new server
        // request for that mold.
        if (TextUtils.isEmpty(moldId)) {
            refreshTableData(mJsonData, mNameAndKeyBeanArrayList);
        } else {
            setTableData(moldId);
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen and the menu icon opens or closes the sliding menu.
        switch (v.getId()) {
            case R.id.base_back_iv:
                finish();
                break;
            case R.id.base_show_menu:
                toggle();
                break;
        }
    }
}
