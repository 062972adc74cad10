/*
 * Shows the current user's related work entries for one headquarters as a single-choice list and
 * hands the related columns of the chosen entry back to the caller. onCreate reads the
 * "headquarters" extra and builds the adapter, then initData posts for the list and fills the
 * adapter on SUCCESS. Tapping a row toggles it, clears every other row and keeps its id in
 * mSelectId. Confirm either posts that id to fetch the matching column list and returns it as
 * "relatedColumnList", or returns an empty list at once when nothing is selected. Cancel and the
 * back arrow close without setting a result.
 */
package com.telverex.app.activity;

import android.app.Activity;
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
import com.telverex.app.utils.RequestCode;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.GetBasicInformationList;
import com.telverex.model.GetRelatedColumnInfoList;
import com.telverex.model.RelatedColumnListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConnectApprovalWorkListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mTitle;
    private TextView mTitleTv;
    private ConstraintLayout mMessageCenterLayout;
    private ImageView mMessageCenterIv;
    private ImageView mApplicationStatusIv;
    private View mLine;
    private RecyclerView mContractChildRv;
    private BaseQuickAdapter mAdapter;
    /**
     * Data behind the adapter. It is null until initData's request succeeds and is then replaced
     * by the server list.
     */
    private List<GetBasicInformationList.BasicInformationListBean> mApprovalRelateList;
    private String mHeadquarters;
    private ImageView mReturnIv;
    /**
     * Id of the selected row, or empty or null when no row is selected. The confirm button
     * branches on it.
     */
    private String mSelectId;
    private GetBasicInformationList.BasicInformationListBean mSelectTask;

    /**
     * The caller receives the result under RequestCode.PICK_CONNECT_WORK. Confirming with no
     * selection also sets an empty "workId".
     */
    public static void start(Activity activity, String headquarters) {
        Intent intent = new Intent(activity, ConnectApprovalWorkListActivity.class);
        intent.putExtra("headquarters", headquarters);
        activity.startActivityForResult(intent, RequestCode.PICK_CONNECT_WORK);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_temp_id_list_layout);
        // Order matters: the extra must be read before initData sends it, and the adapter must
        // exist before the response calls setNewData on it.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        mHeadquarters = getIntent().getStringExtra("headquarters");
    }

    private void initView() {

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);
        mTitle = (LinearLayout) findViewById(R.id.title);
        mReturnIv = (ImageView) findViewById(R.id.return_iv);
        mReturnIv.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText("选择工作");
        mMessageCenterLayout = (ConstraintLayout) findViewById(R.id.message_center_layout);
        mMessageCenterIv = (ImageView) findViewById(R.id.message_center_iv);
        mApplicationStatusIv = (ImageView) findViewById(R.id.application_status_iv);

        mLine = findViewById(R.id.line);
        mContractChildRv = (RecyclerView) findViewById(R.id.contract_child_rv);
        // The adapter is built over the list as it is at this point, still null, so rows appear
        // only once setNewData is called with the server data.
        mAdapter = new BaseQuickAdapter<GetBasicInformationList.BasicInformationListBean, BaseViewHolder>(R.layout.item_temp_work_id_list, mApprovalRelateList) {
            @Override
            protected void convert(BaseViewHolder holder, GetBasicInformationList.BasicInformationListBean item) {
                // Rows are numbered in reverse: with 5 items, position 0 shows "5." and position 4
                // shows "1.".
                holder.setText(R.id.number_tv, getData().size() - holder.getAdapterPosition() + ".");
                holder.setText(R.id.name_et, item.getTitle());

                // Builds two parallel texts with one line for each related entry that is not
                // deleted (delFlag not "1") and has parType "0". One text holds user names. The
                // other holds a status word for parStatus "4" or "5", or a blank line otherwise,
                // so the two columns line up line by line.
                String nameStatus = "";
                String nameString = "";
                for (int i = 0; i < item.getRelatedInfo().size(); i++) {
                    GetBasicInformationList.BasicInformationListBean.RelatedInfoBean basicInformationListBean = item.getRelatedInfo().get(i);
                    if (!"1".equals(basicInformationListBean.getDelFlag()) && "0".equals(basicInformationListBean.getParType())) {
                        nameString = nameString + basicInformationListBean.getUserName() + "\n";
                        if ("4".equals(basicInformationListBean.getParStatus())) {
                            nameStatus = nameStatus + "通过" + "\n";
                        } else if ("5".equals(basicInformationListBean.getParStatus())) {
                            nameStatus = nameStatus + "驳回" + "\n";
                        } else {
                            nameStatus = nameStatus + "\n";

                        }
                    }
                }

                // Drops the trailing newline. If no entry passed the filter above, the string is
                // empty and is kept as it is. The same applies to
                // nameString below.
                nameStatus = nameStatus.isEmpty() ? nameStatus : nameStatus.substring(0, nameStatus.length() - 1);
                SpannableString statusString = new SpannableString(nameStatus);
                int rejectColor = getResources().getColor(R.color.red);
                int passColor = getResources().getColor(R.color.theme_green);
                // startPosition walks nameStatus in step with the first loop, which works only
                // because both loops use the same filter in the same order. A status word is two
                // characters plus its newline, so it advances by 3; a blank line is just the
                // newline, so it advances by 1. For statuses 4, 2, 5 the text is 通过\n\n驳回, giving
                // a green span over 0–2 and a red one over 4–6. The trimmed final newline is never
                // inside a span, so the last span still ends within the text.
                int startPosition = 0;
                for (int i = 0; i < item.getRelatedInfo().size(); i++) {
                    GetBasicInformationList.BasicInformationListBean.RelatedInfoBean basicInformationListBean = item.getRelatedInfo().get(i);
                    if (!"1".equals(basicInformationListBean.getDelFlag()) && "0".equals(basicInformationListBean.getParType())) {
                        // each line needs its own span object; reusing one would only keep the last range
                        if ("4".equals(basicInformationListBean.getParStatus())) {
                            statusString.setSpan(new ForegroundColorSpan(passColor), startPosition, startPosition + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            startPosition = startPosition + 3;
                        } else if ("5".equals(basicInformationListBean.getParStatus())) {
                            statusString.setSpan(new ForegroundColorSpan(rejectColor), startPosition, startPosition + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            startPosition = startPosition + 3;
                        } else {
                            startPosition = startPosition + 1;
                        }
                    }

                }
                nameString = nameString.isEmpty() ? nameString : nameString.substring(0, nameString.length() - 1);
                holder.setText(R.id.approval_name_tv, nameString);
                holder.setText(R.id.approval_name_status_tv, statusString);

                holder.setText(R.id.create_time_tv, item.getOperatorName() + "  " + item.getCreateDate());
                StatusCheckBox cbCb = holder.getView(R.id.cb_cb);
                // Selection shows only through the custom check box: SELECT_ALL on the chosen row
                // and SELECT_NORMAL on every other row.
                if (item.isSelected()){
                    cbCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                }else {
                    cbCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                }



            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Works on the adapter's live data, so the flags set here are what convert reads
                // on the next refresh.
                mApprovalRelateList = adapter.getData();
                for (int i = 0; i < mApprovalRelateList.size(); i++) {
                    GetBasicInformationList.BasicInformationListBean basicInformationListBean = mApprovalRelateList.get(i);
                    // Single choice: the tapped row flips, so a second tap on it deselects it, and
                    // every other row is cleared.
                    if (i == position) {
                        mApprovalRelateList.get(position).setSelected(!mApprovalRelateList.get(position).isSelected());
                    } else {
                        basicInformationListBean.setSelected(false);
                    }

                }
                // setNewData rebinds every row, so both the old and the new check box redraw.
                mAdapter.setNewData(mApprovalRelateList);
                // The selection id follows the tapped row's final state: its id when it ends up
                // selected, empty when the tap deselected it.
                if (mApprovalRelateList.get(position).isSelected()){
                    mSelectId = mApprovalRelateList.get(position).getId();
                }else {
                    mSelectId = "";
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mContractChildRv.setLayoutManager(linearLayoutManager);
        mContractChildRv.setAdapter(mAdapter);

    }

    private void initData() {

        // Asks for the related entries of the headquarters from the intent, filtered by the user
        // id stored in Preferences.
        PostRequest<CommonResponse<GetBasicInformationList>> relatedInfoListPostRequest = OkGo.<CommonResponse<GetBasicInformationList>>post(Urls.GET_MY_RELATED_INFO_LIST).tag(this)
                .params("headquarters", mHeadquarters)
                .params("operatorId", Preferences.getUserID());
        relatedInfoListPostRequest
                .execute(new JsonDialogCallBack<CommonResponse<GetBasicInformationList>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetBasicInformationList>> response) {
                        if (response == null) {
                            return;
                        }
                        // Both requests handle status the same way: INVALID shows InvalidUtil's
                        // dialog, SUCCESS uses the data, and any other status shows the server
                        // message as a toast. A null response is ignored.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(ConnectApprovalWorkListActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            mApprovalRelateList = response.body().data.getBasicInformationList();
                            mAdapter.setNewData(mApprovalRelateList);
                        }else {
                            setToastText(response.body().message);
                        }


                    }

                    @Override
                    public void onError(Response<CommonResponse<GetBasicInformationList>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Fetches the column list matched to the chosen entry id, sent as basicInfoId. On SUCCESS it
     * returns the list to the caller and closes. On any other status the screen stays open, so the
     * user can confirm again or cancel.
     */
    private void getRelatedColumnList(String relatedInfoMasterId) {


        PostRequest<CommonResponse<GetRelatedColumnInfoList>> getRelatedColumnListPostRequest = OkGo.<CommonResponse<GetRelatedColumnInfoList>>post(Urls.GET_MATCH_RELATED_COLUMN_LIST).tag(this)
                .params("basicInfoId", relatedInfoMasterId)
                .params("operatorId", Preferences.getUserID());

        getRelatedColumnListPostRequest.execute(new JsonDialogCallBack<CommonResponse<GetRelatedColumnInfoList>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<GetRelatedColumnInfoList>> response) {
                if (response == null) {
                    return;
                }
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(ConnectApprovalWorkListActivity.this).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    List<RelatedColumnListBean> relatedColumnList = response.body().data.getRelatedColumnList();
                    Intent intent = new Intent();
                    // The list is cast to Serializable to fit into the Intent, and the receiver
                    // reads it under the same key. This path sets no "workId" extra.
                    intent.putExtra("relatedColumnList", (Serializable) relatedColumnList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setToastText(response.body().message);
                }

            }

            @Override
            public void onError(Response<CommonResponse<GetRelatedColumnInfoList>> response) {
                super.onError(response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.return_iv:
                // Both buttons close without calling setResult, so the caller gets the default
                // cancelled result.
                finish();
                break;
            case R.id.confirm_btn:
                // With a selection the result waits for the network call. Without one an empty
                // list is returned at once.
                if (!TextUtils.isEmpty(mSelectId)) {
                    getRelatedColumnList(mSelectId);
                } else {
                    List<RelatedColumnListBean> relatedColumnListBeans = new ArrayList<>();
                    Intent intent = new Intent();
                    intent.putExtra("relatedColumnList", (Serializable) relatedColumnListBeans);
                    intent.putExtra("workId", mSelectId);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;

            default:
                break;
        }
    }
}
