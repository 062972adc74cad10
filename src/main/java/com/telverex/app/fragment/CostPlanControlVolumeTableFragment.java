/*
 * Loads the material list of one cost plan and shows it in a SmartTable grid. onCreate reads the
 * plan ID from the planId argument. onViewCreated styles the table in initView and only then posts
 * the request in initData, so the table exists when the response arrives. The response status
 * decides the outcome: INVALID shows InvalidUtil's dialog, SUCCESS fills the table from
 * data.materialList with seven fixed columns, and any other status shows the server message as a
 * toast.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.selected.BaseSelectFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.KeyAndNameBean;
import com.bin.david.form.data.table.MapTableData;
import com.bin.david.form.utils.DensityUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.JsonHelper;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CostPlanControlVolumeTableFragment extends BaseFragment {
    public static final String PLAN_ID = "planId";
    private LinearLayout mContainer;
    private SmartTable mSmartTable;
    /**
     * Stays "" when there are no arguments. If arguments exist but have no planId key, it becomes
     * null.
     */
    private String mPlanId = "";//计划ID
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public static CostPlanControlVolumeTableFragment newInstance(String planId) {
        CostPlanControlVolumeTableFragment fragment = new CostPlanControlVolumeTableFragment();
        Bundle args = new Bundle();
        args.putString(PLAN_ID, planId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPlanId = getArguments().getString(PLAN_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_table, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View view) {
        mContainer = view.findViewById(R.id.container);
        // Sets the default font size to 15sp, converted to pixels for the activity's density,
        // before the table is configured.
        FontStyle.setDefaultTextSize(DensityUtils.sp2px(getActivity(), 15));
        mSmartTable = view.findViewById(R.id.table);
        mSmartTable.getConfig()
                .setContentCellBackgroundFormat(new BaseCellBackgroundFormat<CellInfo>() {
                    @Override
                    public int getBackGroundColor(CellInfo cellInfo) {
                        // 奇数行灰色背景
                        if (cellInfo.row % 2 == 1) {
                            return ContextCompat.getColor(getActivity(), R.color.bg_agray);
                        }
                        return 0;
                    }

                    @Override
                    public int getTextColorMethod(CellInfo cellInfo) {
                        return 0;
                    }
                });
    }

    private void initData() {
        // Posts the user ID and plan ID as form parameters. tag(this) marks the request with this
        // fragment so OkGo can cancel it by that tag.
        OkGo.<String>post(Urls.COST_PlAN_MATERIAL_RECORDS)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("costPlanId", mPlanId)
                .execute(new JsonDialogCallBack<String>(getActivity(), true) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response == null) {
                            return;
                        }
                        // status and message start empty, so a body that fails to parse ends in
                        // the final else branch with an empty toast. A body like
                        // {"status":"SUCCESS"} with no message still reaches the table, because
                        // the JSONException comes after status is already read.
                        String status = "";
                        String message = "";
                        JSONObject jsonObject = null;
                        try {
                            Log.d("CostPlanControlVolumeTa", "response:" + response.body());
                            jsonObject = new JSONObject(String.valueOf(response.body()));
                            status = (String) jsonObject.get("status");
                            message = (String) jsonObject.get("message");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("INVALID".equals(status)) {
                            InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                            invalidUtil.showDialog();
                        } else if ("SUCCESS".equals(status)) {
                            JSONArray jsonArray = null;
                            try {
                                // jsonObject is non-null in this branch, since status could only
                                // come from it. A missing data object or materialList throws, gets
                                // logged and leaves jsonArray null, so the return below keeps the
                                // table's earlier content.
                                jsonArray = jsonObject.getJSONObject("data").getJSONArray("materialList");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jsonArray == null) {
                                return;
                            }
                            Log.d("CostPlanControlVolumeTa", "CostPlanControlVolumeTa:" + jsonArray.toString());

                            // Shows row numbers but no column sequence, and disables zoom while
                            // passing 2 and 0.5 as the zoom limits.
                            mSmartTable.getConfig().setShowXSequence(false)
                                    .setShowYSequence(true);
                            mSmartTable.getConfig().setFixedXSequence(true);
                            mSmartTable.getConfig().setFixedYSequence(false);
                            mSmartTable.setZoom(false, 2f, 0.5f);
                            mSmartTable.getConfig().setShowTableTitle(false);
                            // Each KeyAndNameBean pairs a key in the material records with its
                            // column header, and the list order is the column order.
                            List<KeyAndNameBean> titleList = new ArrayList<>();
                            titleList.add(new KeyAndNameBean("number", "材料编号"));
                            titleList.add(new KeyAndNameBean("title", "材料名称"));
                            titleList.add(new KeyAndNameBean("specification", "规格型号"));
                            titleList.add(new KeyAndNameBean("unit", "单位"));
                            titleList.add(new KeyAndNameBean("unitPrice", "单价(元)"));
                            titleList.add(new KeyAndNameBean("sumQuantity", "工程量"));
                            titleList.add(new KeyAndNameBean("sumPrice", "金额(万元)"));
                            // BaseSelectFormat draws the selection when a cell is tapped.
                            mSmartTable.setSelectFormat(new BaseSelectFormat());

                            // The array is turned back into JSON text for
                            // JsonHelper.jsonToMapList. The empty table name fits the table title
                            // hidden above.
                            MapTableData tableData = MapTableData.create("", JsonHelper.jsonToMapList(jsonArray.toString()), null, titleList);
                            mSmartTable.setTableData(tableData);

                        } else {
                            // Covers every status other than INVALID and SUCCESS, including the
                            // empty status left by a body that failed to parse.
                            setToastText(message);

                        }
                    }
                });
    }


}
