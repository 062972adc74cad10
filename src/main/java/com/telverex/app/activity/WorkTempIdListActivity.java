/*
 * Shows a single-choice list of earlier work records for a work template and returns the chosen
 * one to the calling screen. Data flows in three steps. First, the launch intent supplies a
 * template id and an optional preselected record id. Next, the list request fills the adapter and
 * ticks the preselected row. Finally, confirming with a selection chains a statistics request into
 * a related-column request, and only the second one calls setResult and finish. The selected row's
 * id is kept in mSelectId, which both the click handler and the response callbacks read.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AllResourcesData;
import com.telverex.model.CommonResponse;
import com.telverex.model.GetBasicInformationList;
import com.telverex.model.GetRelatedColumnList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 前置工作选择关联申请列表
 */
public class WorkTempIdListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mTitle;
    private ImageView mReturnIv;
    private TextView mTitleTv;
    private ConstraintLayout mMessageCenterLayout;
    private ImageView mMessageCenterIv;
    private ImageView mApplicationStatusIv;
    private View mLine;
    private RecyclerView mContractChildRv;
    private String mWorkTempId;
    private BaseQuickAdapter mAdapter;
    /**
     * Same list object that the adapter displays; row clicks and the related-column response read
     * each row's selected flag and title from it.
     */
    private List<GetBasicInformationList.BasicInformationListBean> mApprovalRelateList;
    /**
     * Id of the record that was already chosen before this screen opened; it is used only to tick
     * the matching row once the list arrives.
     */
    private String mPreBaseInfoId;
    private GetBasicInformationList.BasicInformationListBean mSelectTask;
    /**
     * Id of the currently ticked row. It starts as null, becomes "" when the tick is removed, and
     * confirm treats both as no selection.
     */
    private String mSelectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_temp_id_list_layout);
        // The intent has to be read before initData, because the list request sends mWorkTempId.
        initIntent();
        // The adapter must exist before initData, because the response callback pushes data into
        // mAdapter.
        initView();
        initData();
    }


    private void initIntent() {
        Intent intent = getIntent();
        mWorkTempId = intent.getStringExtra("workTemplateId");
        mPreBaseInfoId = intent.getStringExtra("preBaseInfoId");
    }

    private void initView() {
        Button cancelBtn = findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);
        Button confirmBtn = findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);

        mTitle = (LinearLayout) findViewById(R.id.title);
        mReturnIv = (ImageView) findViewById(R.id.return_iv);
        mReturnIv.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText("选择前置工作");

        mMessageCenterLayout = (ConstraintLayout) findViewById(R.id.message_center_layout);
        mMessageCenterIv = (ImageView) findViewById(R.id.message_center_iv);
        mApplicationStatusIv = (ImageView) findViewById(R.id.application_status_iv);
        mLine = findViewById(R.id.line);
        mContractChildRv = (RecyclerView) findViewById(R.id.contract_child_rv);

        // The backing list is still unset at this point; the real data arrives later through
        // setNewData in initData.
        mAdapter = new BaseQuickAdapter<GetBasicInformationList.BasicInformationListBean, BaseViewHolder>(R.layout.item_temp_work_id_list, mApprovalRelateList) {
            @Override
            protected void convert(BaseViewHolder helper, GetBasicInformationList.BasicInformationListBean item) {
                helper.setText(R.id.name_et, item.getTitle()); //工作名称
                // Rows are numbered in reverse order, so with 3 rows the top row shows 3 and the
                // bottom row shows 1.
                helper.setText(R.id.number_tv, String.valueOf(getData().size() - helper.getAdapterPosition()));

                // Builds two parallel columns, one line per participant that is not deleted
                // (delFlag not "1") and has parType "0". The names go in one column, and the
                // matching status text ("通过", "驳回" or blank) goes in the other.
                String nameStr = "";
                String nameStatus = "";
                for (int i = 0; i < item.getRelatedInfo().size(); i++) {
                    GetBasicInformationList.BasicInformationListBean.RelatedInfoBean info = item.getRelatedInfo().get(i);
                    if (!"1".equals(item.getRelatedInfo().get(i).getDelFlag())) {
                        if ("0".equals(item.getRelatedInfo().get(i).getParType())) {
                            nameStr += info.getUserName() + "\n";
                            if ("4".equals(info.getParStatus())) {
                                nameStatus += "通过" + "\n";
                            } else if ("5".equals(info.getParStatus())) {
                                nameStatus += "驳回" + "\n";
                            } else {
                                nameStatus += "\n";
                            }
                        }
                    }
                }
                // Drops the trailing newline. For example, statuses 4, other and 5 give
                // "通过\n\n驳回\n", which becomes "通过\n\n驳回" with 5 characters.
                SpannableString spannableString = new SpannableString(TextUtils.isEmpty(nameStatus) ? "" : nameStatus.substring(0, nameStatus.length() - 1));
                ForegroundColorSpan Redspan = new ForegroundColorSpan(getResources().getColor(R.color.red));
                ForegroundColorSpan Greenspan = new ForegroundColorSpan(getResources().getColor(R.color.theme_green));
                int nameNum = 0;
                // Walks the same filtered participants in the same order as the first loop, so
                // that nameNum tracks each status line's starting offset. Any change to one loop's
                // filters must also be made in the other, or the colour ranges will drift.
                for (int i = 0; i < item.getRelatedInfo().size(); i++) {
                    GetBasicInformationList.BasicInformationListBean.RelatedInfoBean info = item.getRelatedInfo().get(i);
                    if (!"1".equals(item.getRelatedInfo().get(i).getDelFlag())) {
                        if ("0".equals(item.getRelatedInfo().get(i).getParType())) {
                            if ("4".equals(info.getParStatus())) {
                                // Colours the two status characters green, then skips those 2
                                // characters plus the newline. In the example above, the green
                                // span covers 0–2, the blank line moves nameNum to 4, and the red
                                // span covers 4–6.
                                spannableString.setSpan(new ForegroundColorSpan(Greenspan.getForegroundColor()), nameNum, nameNum + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                nameNum += 3;
                            } else if ("5".equals(info.getParStatus())) {
                                spannableString.setSpan(new ForegroundColorSpan(Redspan.getForegroundColor()), nameNum, nameNum + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                nameNum += 3;
                            } else {
                                // A blank status line is only its newline, so the offset advances
                                // by 1.
                                nameNum += 1;
                            }
                        }
                    }
                }

                // The trailing newline is trimmed the same way as the status column, so the two
                // columns keep the same line count.
                helper.setText(R.id.approval_name_tv, TextUtils.isEmpty(nameStr) ? "" : nameStr.substring(0, nameStr.length() - 1));
                helper.setText(R.id.approval_name_status_tv, spannableString);

                helper.setText(R.id.create_time_tv, item.getOperatorName() + "  " + item.getCreateDate()); //创建时间
                StatusCheckBox checkBox = helper.getView(R.id.cb_cb);
                // The tick state comes only from the item's selected flag, so every selection
                // change must go through setNewData to be redrawn.
                if (item.isSelected()) {
                    checkBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
                } else {
                    checkBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                }
            }
        };

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //如果选中,改为非选中状态,非选中改为选中
                mApprovalRelateList = adapter.getData();
                // Single-choice toggle: the clicked row flips its flag and every other row is
                // cleared. Clicking a ticked row leaves nothing selected.
                for (int i = 0; i < mApprovalRelateList.size(); i++) {
                    GetBasicInformationList.BasicInformationListBean bean = mApprovalRelateList.get(i);
                    if (i == position) {
                        mApprovalRelateList.get(position).setSelected(!(mApprovalRelateList.get(position).isSelected()));
                    } else {
                        bean.setSelected(false);
                    }
                }
                // Rebinds the adapter to its own list so that all check boxes repaint after the
                // flags change.
                mAdapter.setNewData(mApprovalRelateList);

                // mSelectId follows the clicked row's final state, so it is set to "" after an
                // untick rather than keeping the old id.
                if (mApprovalRelateList.get(position).isSelected()) {
                    mSelectId = mApprovalRelateList.get(position).getId();
                } else {
                    mSelectId = "";
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(context);
        mContractChildRv.setLayoutManager(manager);
        mContractChildRv.setAdapter(mAdapter);
    }

    private void initData() {
        // Requests the records of this template for the current user. The request is tagged with
        // this activity.
        PostRequest<CommonResponse<GetBasicInformationList>> request = OkGo.<CommonResponse<GetBasicInformationList>>post(Urls.GET_WORK_TEMPLATE_ID_LIST).tag(this)
                .params("workTemplateId", mWorkTempId)
                .params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<GetBasicInformationList>>(this, true) {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CommonResponse<GetBasicInformationList>> response) {
                if (response != null) {
                    // Status "INVALID" opens the dialog from InvalidUtil, "SUCCESS" loads the
                    // list, and any other status shows the server message as a toast.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(WorkTempIdListActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        mApprovalRelateList = response.body().data.getBasicInformationList();
                        mAdapter.setNewData(mApprovalRelateList);
                        // Restores the earlier choice. Each row whose id equals mPreBaseInfoId
                        // gets ticked and stored in mSelectId, and the skip when mPreBaseInfoId is
                        // empty prevents a match on blank ids.
                        for (GetBasicInformationList.BasicInformationListBean bean : mApprovalRelateList) {
                            if (!TextUtils.isEmpty(mPreBaseInfoId) && mPreBaseInfoId.equals(bean.getId())) {
                                bean.setSelected(true);
                                mSelectId = bean.getId();
                                mAdapter.setNewData(mApprovalRelateList);
                            }
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<CommonResponse<GetBasicInformationList>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Second step of confirm. It loads the columns related to the chosen record, adds them to the
     * intent built by getWorkStatistics, and returns that intent as RESULT_OK. It is only reached
     * from getWorkStatistics, which is only called when mSelectId is not empty, so the equals call
     * below has a non-null receiver.
     */
    private void getRelatedColumnList(String basicInfoId, final Intent intent) {
        PostRequest<CommonResponse<GetRelatedColumnList>> request = OkGo.<CommonResponse<GetRelatedColumnList>>post(Urls.GET_RELATED_COLUMN_LIST).tag(this)
                .params("basicInfoId", basicInfoId)
                .params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<GetRelatedColumnList>>(this, true) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CommonResponse<GetRelatedColumnList>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(WorkTempIdListActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        List<GetRelatedColumnList.RelatedColumnListBean> relatedColumnList = response.body().data.getRelatedColumnList();
                        // Iterates from the end so that removing an element does not shift the
                        // indices still to be visited. Entries whose sample column id is "1" are
                        // removed.
                        for (int i = relatedColumnList.size() - 1; i >= 0; i--) {
                            GetRelatedColumnList.RelatedColumnListBean bean = relatedColumnList.get(i);
                            if (!TextUtils.isEmpty(bean.getSampleColumnId()) && "1".equals(bean.getSampleColumnId())) {
                                //去掉相关栏目id为1的数据
                                relatedColumnList.remove(i);
                            }
                        }
                        if (mApprovalRelateList != null) {
                            for (int i = 0; i < mApprovalRelateList.size(); i++) {
                                // Adds the title of the selected row as selectTaskTitle; if no row
                                // matches, that extra is left out.
                                if (mSelectId.equals(mApprovalRelateList.get(i).getId())) {
                                    String selectTaskTitle = mApprovalRelateList.get(i).getTitle();//选中任务名称
                                    intent.putExtra("selectTaskTitle", selectTaskTitle);
                                }
                            }
                        }
                        // Both the full response data and the filtered column list are returned,
                        // so the caller gets the column list without the "1" entries alongside the
                        // complete response data.
                        intent.putExtra("data", response.body().data);
                        intent.putExtra("relatedColumnList", (Serializable) relatedColumnList);
                        intent.putExtra("workTemplateId", mWorkTempId);
                        intent.putExtra("preBaseInfoId", mSelectId);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<CommonResponse<GetRelatedColumnList>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * First step of confirm. It fetches statistics for the chosen record, packs them into a new
     * intent, and hands that intent to getRelatedColumnList, so the screen closes only after both
     * requests succeed.
     */
    private void getWorkStatistics(final String id) {
        PostRequest<CommonResponse<AllResourcesData.RelatedTemplateStatisticsMapBean>> request = OkGo.<CommonResponse<AllResourcesData.RelatedTemplateStatisticsMapBean>>post(Urls.PRE_STATISTICS_INFO).tag(this)
                .params("infoId", id)
                .params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<AllResourcesData.RelatedTemplateStatisticsMapBean>>(this, true) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CommonResponse<AllResourcesData.RelatedTemplateStatisticsMapBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(WorkTempIdListActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // Every extra defaults to "", so the caller always gets string values even
                        // when data is null or has no titles.
                        String names = "";
                        String statisticsParentWorkTemplateId = "";
                        String statisticsTypes = "";
                        String statisticsWorkTemplateIds = "";
                        String statisticsRelatedInfoIds = "";
                        String baseInfo = "";
                        AllResourcesData.RelatedTemplateStatisticsMapBean data = response.body().data;
                        if (data != null) {
                            // The statistics fields are copied only when the title list is
                            // non-empty; an empty title list leaves every extra as "".
                            if (data.getTitleList() != null && data.getTitleList().size() > 0) {
                                for (int i = 0; i < data.getTitleList().size(); i++) {
                                    // Titles are joined with a trailing space each, so ["A","B"]
                                    // becomes "A B ".
                                    names += data.getTitleList().get(i) + " ";
                                }
                                statisticsParentWorkTemplateId = data.getStatisticsParentWorkTemplateId();
                                statisticsRelatedInfoIds = data.getStatisticsRelatedInfoIds();
                                baseInfo = data.getStatisticsRelatedBasicFlag();
                                statisticsTypes = data.getStatisticsTypes();
                                statisticsWorkTemplateIds = data.getStatisticsWorkTemplateIds();
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("statisticsParentWorkTemplateId", statisticsParentWorkTemplateId);
                        intent.putExtra("statisticsTypes", statisticsTypes);
                        intent.putExtra("statisticsWorkTemplateIds", statisticsWorkTemplateIds);
                        intent.putExtra("statisticsRelatedInfoIds", statisticsRelatedInfoIds);
                        intent.putExtra("names", names);
                        intent.putExtra("baseInfo", baseInfo);

                        // Uses the same record id for the second request and passes along the
                        // intent filled so far.
                        getRelatedColumnList(id, intent);
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<CommonResponse<AllResourcesData.RelatedTemplateStatisticsMapBean>> response) {
                super.onError(response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.return_iv:
                finish();
                break;
            case R.id.confirm_btn: //确认按钮
                // With a selection, the result is produced asynchronously by the chained requests.
                // Without one, the screen returns at once with an empty column list, the template
                // id, and the current mSelectId (null or "").
                if (!TextUtils.isEmpty(mSelectId)) {
                    getWorkStatistics(mSelectId);
                } else {
                    List<GetRelatedColumnList> list = new ArrayList<>();
                    Intent intent = new Intent();
                    intent.putExtra("relatedColumnList", (Serializable) list);
                    intent.putExtra("workTemplateId", mWorkTempId);
                    intent.putExtra("preBaseInfoId", mSelectId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
