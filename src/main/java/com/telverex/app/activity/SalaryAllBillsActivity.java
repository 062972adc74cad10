/*
 * Shows every payslip of one salary bill as a table: a left column of serial numbers and user
 * names, and beside it a vertical list where each row holds a horizontal, non-scrolling list of
 * column cells. onCreate reads the bill id, creates both RecyclerViews and their adapters, then
 * posts one request. On success it inserts a header row at index 0 whose cells carry the first
 * record's column titles. It then measures the text of every cell, name and serial label to find
 * one width per column and shared name and number widths. The same list goes to both adapters, so
 * row i on the left lines up with row i on the right.
 */
package com.telverex.app.activity;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.SalaryAllBillsAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.SalaryAllBillsBean;

import java.util.ArrayList;
import java.util.List;

public class SalaryAllBillsActivity extends TitleBaseFragmentActivity {
    /**
     * Read from the intent extra "id" and posted unchanged as the "id" parameter of the bill
     * request.
     */
    private String mBillId;
    private RecyclerView mRecyclerView;
    private RecyclerView mNameListRecyclerView;
    private BaseQuickAdapter mFatherListAdapter;
    private BaseQuickAdapter mNameListAdapter;
    /**
     * One pixel width per column index, rebuilt as a new list on each successful response. Every
     * row's cell adapter receives this list, so cells with the same index share one width in all
     * rows.
     */
    private ArrayList<Integer> mWidthList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_all_bills);
        // Order matters: the bill id must be read before the request in initData, and the
        // RecyclerViews from initView must exist before adapters are attached to them.
        initIntent();
        initView();
        initData();
    }


    private void initIntent() {
        mBillId = getIntent().getStringExtra("id");

    }

    private void initView() {
        //初始化TopBar
        initActionBar(getWindow().getDecorView(),"工资单详情", R.drawable.ic_go_back,-1,-1);

        mRecyclerView = (RecyclerView) findView(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));

        mNameListRecyclerView = (RecyclerView) findView(R.id.name_rl);
        //禁止RecyclerView永久滑动
        LinearLayoutManager manager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mNameListRecyclerView.setLayoutManager(manager);
    }

    private void initData() {
        // Each bound row gets a new cell adapter built from that row's columns and the shared
        // width list. The horizontal layout has scrolling turned off, so cells stay at the widths
        // they are given.
        mFatherListAdapter = new BaseQuickAdapter<SalaryAllBillsBean.SalaryListBean, BaseViewHolder>(R.layout.item_salary_all_bills_father) {
            @Override
            protected void convert(BaseViewHolder helper, SalaryAllBillsBean.SalaryListBean item) {
                SalaryAllBillsAdapter adapter = new SalaryAllBillsAdapter();
                adapter.setData(SalaryAllBillsActivity.this, item.getRelatedColumnList(), mWidthList);
                RecyclerView rv = helper.getView(R.id.rv);

                //水平方向
                rv.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                });
                rv.setAdapter(adapter);
            }
        };
        mRecyclerView.setAdapter(mFatherListAdapter);

        mNameListAdapter = new BaseQuickAdapter<SalaryAllBillsBean.SalaryListBean, BaseViewHolder>(R.layout.item_base_double_text) {
            @Override
            protected void convert(BaseViewHolder helper, SalaryAllBillsBean.SalaryListBean item) {
                // Position 0 is the header row added in onSuccess, so it shows the serial-number
                // label. Every other row shows its own position, which makes the first payslip row
                // 1. The widths come from numberW and nameW, which onSuccess gives every row.
                helper.setText(R.id.text_tv, helper.getAdapterPosition() == 0 ? "序号" : helper.getAdapterPosition()+"");
                helper.setText(R.id.text_tv1, item.getUserName());
                ((TextView) helper.getView(R.id.text_tv)).setWidth(item.getNumberW());
                ((TextView) helper.getView(R.id.text_tv1)).setWidth(item.getNameW());
            }
        };
        mNameListRecyclerView.setAdapter(mNameListAdapter);

        getDate();
    }

    /**
     * 请求数据
     */
    private void getDate() {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("id", mBillId);
        // The request carries the current user id and the bill id. Its tag is this activity.
        OkGo.<CommonResponse<SalaryAllBillsBean>>post(Urls.GET_SALARY_ALL_BILLS_INFO)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<SalaryAllBillsBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SalaryAllBillsBean>> response) {
                        if (response != null) {
                            // INVALID opens the account-invalid dialog, and SUCCESS fills the
                            // table. Any other status shows the server message as a toast.
                            if ("INVALID".equals(response.body().status)) {//账号失效
                                InvalidUtil invalidUtil = new InvalidUtil(SalaryAllBillsActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {//成功
                                SalaryAllBillsBean data = response.body().data;
                                if (data != null) {
                                    mWidthList = new ArrayList<>();
                                    //占位行
                                    if (data.getSalaryList() != null && data.getSalaryList().size() > 0) {
                                        List<SalaryAllBillsBean.SalaryListBean.RelatedColumnListBean> relatedColumnListBeanList = new ArrayList<>();
                                        for (int i = 0; i < data.getSalaryList().get(0).getRelatedColumnList().size(); i++) {
                                            SalaryAllBillsBean.SalaryListBean.RelatedColumnListBean item = data.getSalaryList().get(0).getRelatedColumnList().get(i);
                                            SalaryAllBillsBean.SalaryListBean.RelatedColumnListBean relatedColumnListBean = new SalaryAllBillsBean.SalaryListBean.RelatedColumnListBean();
                                            relatedColumnListBean.setContent(item.getTitle());
                                            relatedColumnListBeanList.add(relatedColumnListBean);
                                        }

                                        SalaryAllBillsBean.SalaryListBean salaryListBean = new SalaryAllBillsBean.SalaryListBean();
                                        salaryListBean.setRelatedColumnList(relatedColumnListBeanList);
                                        salaryListBean.setUserName("姓名");
                                        data.getSalaryList().add(0, salaryListBean);
                                    }
                                    //获取列宽度
                                    int nameMaxWidth = 0;
                                    int numberW = 0;
                                    // First pass: keeps running maxima. Row 0 appends one width
                                    // per column, and later rows can only raise it. For example,
                                    // column 0 measuring 60, 90 and 75 in three rows ends at 90.
                                    // get(j) requires that later rows have no more columns than
                                    // row 0.
                                    for (int i = 0; data.getSalaryList() != null && i < data.getSalaryList().size(); i++) {
                                        SalaryAllBillsBean.SalaryListBean item = data.getSalaryList().get(i);
                                        // Using <= with the same measurement keeps the largest
                                        // name width seen.
                                        if (nameMaxWidth <= getWidth(item.getUserName())) {
                                            nameMaxWidth = getWidth(item.getUserName());
                                        }
                                        // Builds the same label the name adapter shows at this
                                        // position, so the measured width fits the text that is
                                        // drawn.
                                        String serialNumber = i == 0 ? "序号" : (i + "");
                                        if (numberW <= getWidth(serialNumber)) {
                                            numberW = getWidth(serialNumber);
                                        }

                                        for (int j = 0; j < item.getRelatedColumnList().size(); j++) {
                                            SalaryAllBillsBean.SalaryListBean.RelatedColumnListBean relatedColumnListBean = item.getRelatedColumnList().get(j);
                                            int titleW = getWidth(relatedColumnListBean.getTitle());
                                            int contentW = getWidth(relatedColumnListBean.getContent());
                                            // A cell's width is the larger of its title and
                                            // content. A header cell has an empty title, which
                                            // measures 0, so its content decides.
                                            int maxwidth = titleW > contentW ? titleW : contentW;
                                            //获取宽度的col集合
                                            if (i == 0) {
                                                mWidthList.add(maxwidth);
                                            } else {
                                                if (mWidthList.get(j) > maxwidth) {
                                                    maxwidth = mWidthList.get(j);
                                                }
                                                mWidthList.set(j, maxwidth);
                                            }
                                        }
                                    }

                                    // Second pass, run only after the maxima are final, so every
                                    // row receives the same name and number widths.
                                    for (int i = 0; data.getSalaryList() != null && i < data.getSalaryList().size(); i++) {
                                        SalaryAllBillsBean.SalaryListBean item = data.getSalaryList().get(i);
                                        item.setNameW(nameMaxWidth);
                                        item.setNumberW(numberW);
                                    }

                                    // Both adapters get the same list instance, which keeps
                                    // positions in the two lists in step.
                                    mFatherListAdapter.setNewData(data.getSalaryList());
                                    mNameListAdapter.setNewData(data.getSalaryList());
                                }

                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });

    }

    private int getWidth(String content) {
        // Default padding of 20 pixels is added to every non-empty measurement.
        return getWidth(content, 20);
    }

    /**
     * Null or empty text gives 0, with no padding. Otherwise the bounds are measured with a new
     * Paint at its default text size, scaled by screen density, truncated to int and padded. For
     * example, a bounds width of 30 at density 2.0 with padding 20 gives 80.
     */
    private int getWidth(String content, int padding) {
        if (TextUtils.isEmpty(content)) {
            return 0;
        } else {
            Paint paint = new Paint();
            Rect rect = new Rect();
            paint.getTextBounds(content, 0, content.length(), rect);
            return ((int) (rect.width() * getResources().getDisplayMetrics().density)) + padding;
        }
    }

    //顶部左边返回键点击事件（关闭当前Activity）
    @Override
    public void onLeftButtonClick() {
        // Closes the screen without any other cleanup.
        finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }
}
