/*
 * Shows the work items linked to one record, fetched with that record's id and the current user's
 * id, newest first. start packs the caller's ids, view type, project and role map into extras, and
 * onCreate reads them back before building the list and sending the POST request. A successful
 * response sorts the items and hands them to the adapter. For each row, convert fills in a title,
 * a role label, the participant names and coloured status words. Rows flagged as related to the
 * user open a detail or editor screen through intentToWork, which forwards the stored extras to
 * it.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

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
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.WorkListConnectWorkBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description：查看关联工作
 */
public class WorkListConnectWorkActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mContractChildRv;
    /**
     * Id of the record whose linked work is listed; it is sent as the infoId request parameter.
     */
    private String mInfoId;
    private BaseQuickAdapter mAdapter;
    /**
     * Never read for display here; it is forwarded as the viewType extra to every screen
     * intentToWork opens.
     */
    private String mViewType;
    private String mProjectId;
    private String mProjectName;
    /**
     * Read from the intent in initIntent; may be null, which intentToWork allows for when it
     * builds the map extra.
     */
    private MapRoles mMapRoles;

    /**
     * The extra keys must match those read in initIntent, which casts the mapRoles extra back to
     * MapRoles.
     */
    public static void start(Context contxet, String infoId, String viewType, String projectId, String projectName, MapRoles mapRoles) {
        Intent intent = new Intent(contxet, WorkListConnectWorkActivity.class);
        intent.putExtra("infoId", infoId);
        intent.putExtra("viewType", viewType);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("mapRoles", mapRoles);
        contxet.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_list_connect_work_list_layout);
        // initIntent runs first because initData sends mInfoId, and initView runs before initData
        // because a successful response writes into mAdapter.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        mInfoId = intent.getStringExtra("infoId");
        mViewType = intent.getStringExtra("viewType");
        mProjectId = intent.getStringExtra("projectId");
        mProjectName = intent.getStringExtra("projectName");
        mMapRoles = (MapRoles) intent.getSerializableExtra("mapRoles");
    }

    private void initView() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.return_iv).setOnClickListener(this);
        mContractChildRv = (RecyclerView) findViewById(R.id.contract_child_rv);
        // Each row is a BasicInfoListBean; convert rebuilds every view and listener, since row
        // views are reused for other items.
        mAdapter = new BaseQuickAdapter<WorkListConnectWorkBean.BasicInfoListBean, BaseViewHolder>(R.layout.item_work_connect_work_list) {
            @Override
            protected void convert(BaseViewHolder helper, WorkListConnectWorkBean.BasicInfoListBean item) {
                int colorRed = getResources().getColor(R.color.red);
                int colorGreen = getResources().getColor(R.color.theme_green);

                helper.setText(R.id.name_et, item.getTitle());
                // The infoType values pair up, 1 with 5, 2 with 6, 3 with 7 and 4 with 8, and each
                // pair gets the same role label; other values set no label.
                if ("1".equals(item.getInfoType()) || "5".equals(item.getInfoType())) {
                    helper.setText(R.id.approval_tv, "执行：");
                } else if ("2".equals(item.getInfoType()) || "6".equals(item.getInfoType())) {
                    helper.setText(R.id.approval_tv, "参与：");
                } else if ("3".equals(item.getInfoType()) || "7".equals(item.getInfoType())) {
                    helper.setText(R.id.approval_tv, "审批：");
                } else if ("4".equals(item.getInfoType()) || "8".equals(item.getInfoType())) {
                    helper.setText(R.id.approval_tv, "检查：");
                }
                String postType = "";
                String name = "";
                // Builds the name column and the status column in step, skipping participants with
                // delFlag "1" and counting only parType "0". Each counted participant adds exactly
                // one line to both strings, so the names and statuses line up. For example, two
                // participants with statuses 4 and 3 give two name lines and the status text
                // "通过\n\n".
                for (int i = 0; i < item.getRelatedInfo().size(); i++) {
                    WorkListConnectWorkBean.BasicInfoListBean.RelatedInfoBean relatedInfoBean = item.getRelatedInfo().get(i);
                    if (!"1".equals(relatedInfoBean.getDelFlag())) {
                        if ("0".equals(relatedInfoBean.getParType())) {
                            name = name + relatedInfoBean.getUserName() + "\n";
                            if ("4".equals(relatedInfoBean.getParStatus())) {
                                postType = postType + "通过\n";
                            } else if ("5".equals(relatedInfoBean.getParStatus())) {
                                postType = postType + "驳回\n";
                            } else {
                                postType = postType + "\n";
                            }

                        }
                    }

                }

                // drop the trailing line break
                SpannableString ss = new SpannableString(postType.isEmpty() ? postType : postType.substring(0, postType.length() - 1));
                // The status text holds one line per counted participant: "通过\n" or "驳回\n" take 3
                // chars, a blank status takes 1 ("\n"). lineEnd advances past each line and the span
                // covers lineStart to lineEnd-1, so only the two-character word is coloured, never the line
                // break. For approved, blank, rejected the text is "通过\n\n驳回", giving green [0,2)
                // and red [4,6).
                int lineStart = 0;
                int lineEnd = 0;
                for (int i = 0; i < item.getRelatedInfo().size(); i++) {
                    WorkListConnectWorkBean.BasicInfoListBean.RelatedInfoBean relatedInfoBean = item.getRelatedInfo().get(i);
                    if (!"1".equals(relatedInfoBean.getDelFlag())) {
                        if ("0".equals(relatedInfoBean.getParType())) {
                            if ("4".equals(relatedInfoBean.getParStatus())) {
                                lineEnd = lineEnd + 3;
                                ss.setSpan(new ForegroundColorSpan(colorGreen), lineStart, lineEnd - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                lineStart = lineEnd;
                            } else if ("5".equals(relatedInfoBean.getParStatus())) {
                                lineEnd = lineEnd + 3;
                                ss.setSpan(new ForegroundColorSpan(colorRed), lineStart, lineEnd - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                lineStart = lineEnd;
                            } else {
                                lineStart = lineStart + 1;
                                lineEnd = lineStart;
                            }
                        }
                    }

                }
                // Drops the final line break when there is one; an empty name string is shown as
                // it is.
                helper.setText(R.id.approval_name_tv, name.isEmpty() ? name : name.substring(0, name.length() - 1));
                helper.setText(R.id.approval_name_status_tv, ss);


                // Shows the operator name and the create date, separated by two spaces.
                helper.setText(R.id.create_time_tv, item.getOperatorName() + "  " + item.getCreateDate());
                // Numbers the rows in reverse: with 5 items, position 0 shows "5." and the last
                // row shows "1.", so the oldest item gets 1 after the newest-first sort.
                helper.setText(R.id.number_tv, getData().size() - helper.getAdapterPosition() + ".");

                // Only rows with relatedPersonFlag "1" turn blue and become tappable across the
                // whole background. The else branch clears both listeners so that a reused view
                // keeps no handler from an earlier row.
                if ("1".equals(item.getRelatedPersonFlag())) {
                    ((TextView) helper.getView(R.id.name_et)).setTextColor(getResources().getColor(R.color.theme_blue));
                    helper.getView(R.id.bg_cl).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            intentToWork(item);
                        }
                    });
                } else {
                    ((TextView) helper.getView(R.id.name_et)).setTextColor(getResources().getColor(R.color.default_black_color));
                    helper.getView(R.id.name_et).setOnClickListener(null);
                    helper.getView(R.id.bg_cl).setOnClickListener(null);
                }
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        LinearLayoutManager mReContractChildLayoutManager = new LinearLayoutManager(context);
        // Lays the rows out as a vertical list.
        mContractChildRv.setLayoutManager(mReContractChildLayoutManager);
        mContractChildRv.setAdapter(mAdapter);
    }

    private void initData() {
        // The request is tagged with this activity and sends the record id together with the
        // stored user id.
        PostRequest request = (PostRequest) OkGo.<CommonResponse<WorkListConnectWorkBean>>post(Urls.WORK_LIST_CONNECT_WORK_LIST)
                .tag(this)
                .params("infoId", mInfoId)
                .params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<WorkListConnectWorkBean>>(this, true) {

            @Override
            public void onSuccess(Response<CommonResponse<WorkListConnectWorkBean>> response) {
                // A null response is ignored. Status "INVALID" opens the invalid-token dialog, any
                // other status that is not "SUCCESS" shows the server message, and only "SUCCESS"
                // goes on to read the data.
                if (response == null) return;
                if ("INVALID".equals(response.body().status)) {//非法令牌
                    new InvalidUtil(WorkListConnectWorkActivity.this).showDialog();
                    return;
                }
                if (!"SUCCESS".equals(response.body().status)) {
                    setToastText(response.body().message);
                    return;
                }

                WorkListConnectWorkBean bean = response.body().data;
                // The adapter is only given new data when the list is present and non-empty;
                // otherwise the list keeps what it already shows.
                List<WorkListConnectWorkBean.BasicInfoListBean> list = bean != null ? bean.getBasicInfoList() : null;
                if (bean != null && list != null && list.size() > 0) {
                    // Sorts in descending order by comparing createDate as strings (t1 compared
                    // with the first item). This matches time order only when the server's date
                    // format sorts the same way as text.
                    Collections.sort(list, new Comparator<WorkListConnectWorkBean.BasicInfoListBean>() {
                        @Override
                        public int compare(WorkListConnectWorkBean.BasicInfoListBean basicInfoListBean, WorkListConnectWorkBean.BasicInfoListBean t1) {
                            return t1.getCreateDate().compareTo(basicInfoListBean.getCreateDate());
                        }
                    });
                    mAdapter.setNewData(list);
                }

            }

            @Override
            public void onError(Response<CommonResponse<WorkListConnectWorkBean>> response) {
                // Adds nothing of its own; error handling is left to JsonDialogCallBack.
                super.onError(response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the return icon is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.return_iv:
                finish();
                break;
        }
    }

    private void intentToWork(WorkListConnectWorkBean.BasicInfoListBean bean) {
        Intent intent;
        Bundle bundle = new Bundle();
        int requestCode;
        // Types 5, 6 and 7 open the draft editor and 8 the deficiency editor, both with type 2 and
        // RequestCode.TASK_DRAFT_INFO. Type 4 opens deficiency details and any other type opens
        // task details, both with type 3 and request code 3.
        if ("5".equals(bean.getInfoType()) || "6".equals(bean.getInfoType())
                || "7".equals(bean.getInfoType())) {
            intent = new Intent(this, EditDraftTaskActivity.class);
            bundle.putInt("type", 2);
            requestCode = RequestCode.TASK_DRAFT_INFO;
        } else if ("8".equals(bean.getInfoType())) {
            intent = new Intent(this, CreateDeficiencyActivity.class);
            bundle.putInt("type", 2);
            requestCode = RequestCode.TASK_DRAFT_INFO;
        } else if ("4".equals(bean.getInfoType())) {
            intent = new Intent(this, DeficiencyDetailsActivity.class);
            bundle.putInt("type", 3);
            requestCode = 3;
            bundle.putString("viewType", mViewType);
        } else {
            intent = new Intent(this, TaskDetailsActivity.class);
            bundle.putInt("type", 3);
            requestCode = 3;
            bundle.putString("viewType", mViewType);
        }

        // Every branch gets viewType here, including the draft and deficiency editors. The puts
        // inside the detail branches write the same value under the same key.
        bundle.putString("viewType", mViewType);
        // The item's yunxinId is passed under the key "tid".
        bundle.putString("tid", bean.getYunxinId());
        bundle.putString("infoType", bean.getInfoType());
        //协作项目编号跟名
        bundle.putString("projectId", mProjectId);
        bundle.putString("projectName", mProjectName);

        bundle.putString("id", bean.getId());
        bundle.putString("title", bean.getTitle());
        bundle.putString("flag", bean.getStatusFlag());
        bundle.putString("currType", bean.getCurrType());
        bundle.putString("cancelTime", bean.getCancelTime());
        // A fresh MapRoles is always sent under the key "map". It carries the map from mMapRoles
        // when both are present, and otherwise stays empty.
        MapRoles mapRoles = new MapRoles();
        if (mMapRoles != null && mMapRoles.getMap() != null) {
            mapRoles.setMap(mMapRoles.getMap());

        }
        bundle.putSerializable("map", mapRoles);
        intent.putExtras(bundle);
        // The request code chosen above is passed along, so results from the editor screens and
        // the detail screens come back with different codes.
        startActivityForResult(intent, requestCode);
    }
}
