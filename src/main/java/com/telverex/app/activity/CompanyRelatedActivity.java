/*
 * Lets the user pick companies linked to a project and returns the picks as JSON. It loads the
 * company list for projectId from the server and shows one checkbox row per company. Checks are
 * tracked in two places: state maps a row position to checked, and checkeds holds a BRCompanies
 * copy of each checked company. Companies already in AddAccreditActivity.selectId start checked
 * the first time their row is drawn. The confirm button returns checkeds serialised by Gson with
 * result code 1; cancel returns 2 and the back button returns 3.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.BRCompanies;
import com.telverex.model.CommonResponse;
import com.telverex.model.ICompany;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 相关公司添加
 * 依据工程ID查询公司列表
 */

public class CompanyRelatedActivity extends TitleBaseFragmentActivity {
    /**
     * Starts empty and is replaced by the server list. Its size is compared with state's size to
     * choose the select-all label.
     */
    List<ICompany> iCompany = new ArrayList<ICompany>();
    private ListView listview;
    private QuickAdapter<ICompany> adapter;
    private String projectId;
    /**
     * Picked companies in click order; this is what confirm serialises.
     */
    private List<BRCompanies> checkeds = new ArrayList<BRCompanies>();

    /**
     * Keyed by list position, not company id. A position gets an entry only when its row is first
     * drawn, when it is clicked, or on select-all.
     */
    private HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去标题
        setContentView(R.layout.activity_company_interfix);

        initActionBar(getWindow().getDecorView(), "选择业务相关公司", R.drawable.ic_go_back, 1, -1);//初始化action bar
        setR1TvTitleText("全选");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘中如果还有一个EditText不被遮罩

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//屏幕保持纵向

        // The launching intent must carry extras; projectId is sent with the company request.
        projectId = this.getIntent().getExtras().getString("projectId");
        listview = (ListView) findViewById(R.id.listView);
        // The adapter is created in initView, which has already run when the asynchronous response
        // arrives and getData's callback fills it.
        getData();
        initView();
    }

    private void initView() {

        (adapter = new QuickAdapter<ICompany>(CompanyRelatedActivity.this, R.layout.listview_item_company_interfix) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final ICompany item) {
                helper.setText(R.id.itemName, item.getCompanyName());
                helper.setText(R.id.itemNeirong, item.getContractContent());
                helper.setText(R.id.itemFuzeren, item.getChargeName());
                helper.setText(R.id.itemTel, item.getChargeMobile());

                // Runs once per position, on first draw, because it always leaves a state entry. A
                // preselected company is also copied into checkeds, so confirming without touching
                // it keeps the earlier choice.
                if (!state.containsKey(helper.getPosition())) {
                    if (AddAccreditActivity.selectId.containsKey(item.getId())) {//已选中的公司默认勾选
                        helper.setChecked(R.id.cb, true);
                        state.put(helper.getPosition(), true);
                        //防止checkeds里丢失已勾选
                        BRCompanies brCompanies = new BRCompanies();
                        brCompanies.setId(item.getId());
                        brCompanies.setItemCharge(item.getChargeName());
                        brCompanies.setItemCompanyName(item.getCompanyName());
                        brCompanies.setItemNeirong(item.getContractContent());
                        brCompanies.setItemTel(item.getChargeMobile());
                        checkeds.add(brCompanies);
                    }
                }

                // Rows are recycled while scrolling, so each drawn row takes its box from state
                // instead of keeping the previous item's check.
                if (state.containsKey(helper.getPosition())) {//如果列表滑动,被划出去的cb不要忽略已勾选
                    helper.setChecked(R.id.cb, state.get(helper.getPosition()));
                } else {
                    helper.setChecked(R.id.cb, false);
                }

                helper.setOnClickListener(R.id.cb, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // v is the checkbox itself, since findViewById on a view returns that view
                        // when the id matches. By the time onClick runs it already holds the new
                        // checked value.
                        CheckBox cb = (CheckBox) v.findViewById(R.id.cb);
                            boolean checked = cb.isChecked();
                        final BRCompanies brCompanies = new BRCompanies();
                        if (checked) {//勾选
                            state.put(helper.getPosition(), true);
                            //复选框选中则将数据放入状态集合
                            brCompanies.setId(item.getId());
                            brCompanies.setItemCharge(item.getChargeName());
                            brCompanies.setItemCompanyName(item.getCompanyName());
                            brCompanies.setItemNeirong(item.getContractContent());
                            brCompanies.setItemTel(item.getChargeMobile());
                            checkeds.add(brCompanies);
                        } else {

                            // Unchecking removes every copy whose id matches the item's id as a
                            // string, and it marks the position false only when a copy was
                            // removed.
                            Iterator<BRCompanies> iterator = checkeds.iterator();
                            while (iterator.hasNext()) {
                                //移除集合中的id
                                if (iterator.next().getId().equals(item.getId().toString())) {
                                    iterator.remove();
                                    state.put(helper.getPosition(), false);
                                }
                            }
                        }

                        // flag stays true only if every recorded position is checked.
                        boolean flag = true;
                        for (Map.Entry<Integer, Boolean> entry : state.entrySet()) {
                            if (!entry.getValue()) {
                                flag = false;
                            }
                        }
                        // While some positions have no entry, the label stays "全选". For example, 5
                        // companies with only 3 rows drawn and all checked gives a state size of
                        // 3, which is less than 5.
                        if (state.size() < iCompany.size()) {
                            CompanyRelatedActivity.this.setR1TvTitleText("全选");
                        } else {
                            CompanyRelatedActivity.this.setR1TvTitleText(flag ? "取消全选" : "全选");
                        }

                    }


                });
            }
        }).addAll(iCompany);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }


    /**
     * Cancel returns code 2 with "1"; confirm returns code 1 with the JSON list.
     */
    public void doClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.cancle_btn:
                intent = new Intent();
                intent.putExtra("result", "1");
                this.setResult(2, intent);
                finish();
                break;
            case R.id.confirm_btn:
                intent = new Intent();
                // The TypeToken keeps the ArrayList<BRCompanies> element type for Gson.
                Type listType = new TypeToken<ArrayList<BRCompanies>>() {
                }.getType();
                intent.putExtra("result", new Gson().toJson(checkeds, listType));
                this.setResult(1, intent);
                finish();

                break;
            default:
                break;
        }
    }

    /**
     * The back button returns code 3 with result "3".
     */
    @Override
    public void onLeftButtonClick() {
        Intent intent;
        intent = new Intent();
        intent.putExtra("result", "3");
        this.setResult(3, intent);
        finish();
    }

    @Override
    public void onRight1TextClick() {
        // The label text decides the direction. Select-all marks positions 0 to n-1 and rebuilds
        // checkeds from the whole list, which drops any duplicates. Deselect-all sets existing
        // entries false instead of removing them, so the first-draw preselection does not run
        // again.
        if (tv_actionbar_r1.getText().equals("全选")) {
            tv_actionbar_r1.setText("取消全选");
            for (int i = 0; i < iCompany.size(); i++) {
                state.put(i, true);
            }
            checkeds.clear();
            for (int i = 0; i < iCompany.size(); i++) {
                BRCompanies brCompanies = new BRCompanies();
                brCompanies.setId(iCompany.get(i).getId());
                brCompanies.setItemCharge(iCompany.get(i).getChargeName());
                brCompanies.setItemCompanyName(iCompany.get(i).getCompanyName());
                brCompanies.setItemNeirong(iCompany.get(i).getContractContent());
                brCompanies.setItemTel(iCompany.get(i).getChargeMobile());
                checkeds.add(brCompanies);
            }
        } else if (tv_actionbar_r1.getText().equals("取消全选")) {
            tv_actionbar_r1.setText("全选");
            for (Map.Entry<Integer, Boolean> entry : state.entrySet()) {
                entry.setValue(false);
            }
            checkeds.clear();
        }
        // Redraws the rows so the boxes take the new state values.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRight2ButtonClick() {

    }


    /**
     * Sends projectId and operatorId. On SUCCESS it replaces iCompany, appends it to the adapter
     * and resizes the list to its full height.
     */
    public void getData() {
        OkGo.<CommonResponse<ArrayList<ICompany>>>post(Urls.SELECT_INVITE_COMPANY).tag(this)
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<ICompany>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<ICompany>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {//各种验证之后，执行对应的操作
                                new InvalidUtil(CompanyRelatedActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    iCompany = response.body().data;
                                    adapter.addAll(iCompany);
                                    //  调用方法，使ListView在ScrollView中显示
                                    setListViewHeightBasedOnChildren(listview);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }


    /**
     * Measures each row with an unspecified spec (0, 0) and adds the dividers. For example, 3 rows
     * of 120 px with 2 px dividers give 360 + 2 * 2 = 364 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setLayoutParams(params);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so their callbacks do not run after it is
        // gone.
        OkGo.getInstance().cancelTag(this);
    }
}
