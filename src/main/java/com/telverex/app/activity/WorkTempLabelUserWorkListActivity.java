/*
 * Fetches a list of work records for a template selection, lets the user filter them by title and
 * by creator and date text, and lets the user tick rows one at a time or all at once. The chosen
 * ids go back to the caller as an activity result. onCreate reads the intent extras, wires the
 * views and the adapter, then posts the request. The response is kept in mSaveData as a source
 * that is never shown directly; both after loading and after every search, the rows shown are a
 * deep clone of it, and selection flags live only on those clones. The select-all box and label
 * are recalculated from the adapter's data after each row toggle and reset after each search.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.GetBasicInformationList;
import com.telverex.model.GetWorkTemListBasicInformationList;
import com.telverex.model.MapRoles;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WorkTempLabelUserWorkListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Template parameters from the intent, sent with the list request and echoed back in the
     * result under "statistics"-prefixed keys.
     */
    private String mParentWorkTemplateId;
    private String mTypes;
    private String mWorkTemplateIds;
    /**
     * Passed through unchanged into the result intent under the same keys; this screen reads them
     * nowhere else.
     */
    private String mNames;
    private String mBaseInfo;
    private RecyclerView mContractChildRv;
    private StatusCheckBox selectAllCb;
    private TextView selectAllTv;
    private LinearLayout selectAllLl;
    /**
     * Server response kept as the master copy; loading and searching clone it, so the rows shown
     * and their selection flags never touch this object.
     */
    private GetWorkTemListBasicInformationList mSaveData;
    private List<GetWorkTemListBasicInformationList.BasicInfoListBean> mSaveApprovalRelateList;
    /**
     * Rows currently shown; after load, item clicks and searches it is the same list object the
     * adapter holds, so the selection read here on confirm matches the screen.
     */
    private List<GetWorkTemListBasicInformationList.BasicInfoListBean> mApprovalRelateList;
    /**
     * Id of the row last toggled on, or empty after the last toggle turned a row off; it tracks
     * one row only, even when several are selected.
     */
    private String mSelectId;
    private BaseQuickAdapter<GetWorkTemListBasicInformationList.BasicInfoListBean, BaseViewHolder> mAdapter;
    private GetBasicInformationList.BasicInformationListBean mSelectTask;
    private EditText searchWorkNameEt;
    private ImageView searchNameIv;
    private ImageView searchNameDelIv;
    private EditText searchCreateNameEt;
    private ImageView searchCreateIv;
    private ImageView searchCreateDelIv;
    /**
     * Current filter texts, refreshed from the two edit fields at the start of every search; empty
     * means no filter on that field.
     */
    private String mSearchWorkName = "";
    private String mSearchCreateName = "";
    private String mProjectId;
    private String mProjectName;


    /**
     * Order matters: initView builds mAdapter before initData, whose response callback calls
     * mAdapter.setNewData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_temp_label_user_work_list_layout);
        initIntent();
        initView();
        initData();
    }

    /**
     * A missing extra leaves its field null.
     */
    private void initIntent() {
        Intent mIntent = getIntent();
        mParentWorkTemplateId = mIntent.getStringExtra("parentWorkTemplateId");
        mTypes = mIntent.getStringExtra("types");
        mWorkTemplateIds = mIntent.getStringExtra("workTemplateIds");
        mNames = mIntent.getStringExtra("names");
        mBaseInfo = mIntent.getStringExtra("baseInfo");

        mProjectId = mIntent.getStringExtra("projectId");
        mProjectName = mIntent.getStringExtra("projectName");
    }

    private void initView() {
        // One watcher serves both search fields, because any edit reruns the same combined filter.
        SearchTextWatcher mSearchTextWatcher = new SearchTextWatcher();
        searchWorkNameEt = findViewById(R.id.search_work_name_et);
        searchNameIv = findViewById(R.id.search_name_iv);
        searchNameDelIv = findViewById(R.id.search_name_del_iv);
        searchCreateNameEt = findViewById(R.id.search_create_name_et);
        searchCreateIv = findViewById(R.id.search_create_iv);
        searchCreateDelIv = findViewById(R.id.search_create_del_iv);
        searchWorkNameEt.addTextChangedListener(mSearchTextWatcher);
        searchCreateNameEt.addTextChangedListener(mSearchTextWatcher);
        searchNameDelIv.setOnClickListener(this);
        searchCreateDelIv.setOnClickListener(this);

        selectAllCb = findViewById(R.id.select_all_cb);
        selectAllTv = findViewById(R.id.select_all_tv);
        selectAllLl = findViewById(R.id.select_all_ll);
        selectAllTv.setVisibility(View.VISIBLE);

        // Toggles on the label text rather than on a flag. "全选" selects every row and "取消全选"
        // clears them all; if the label holds neither, only the refresh below runs. It acts only
        // on the rows in the adapter, so rows hidden by a search are untouched.
        selectAllLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<GetWorkTemListBasicInformationList.BasicInfoListBean> data = mAdapter.getData();
                if (selectAllTv.getText().equals("全选")) {
                    selectAllTv.setText("取消全选");
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setSelected(true);
                    }
                    selectAllCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                } else if (selectAllTv.getText().equals("取消全选")) {
                    selectAllTv.setText("全选");
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setSelected(false);
                    }
                    selectAllCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        Button btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        Button confirm_btn = findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        ImageView return_iv = findViewById(R.id.return_iv);
        return_iv.setOnClickListener(this);
        mContractChildRv = findViewById(R.id.contract_child_rv);

        // mApprovalRelateList is still null here, so the adapter starts empty until the load
        // response arrives.
        mAdapter = new BaseQuickAdapter<GetWorkTemListBasicInformationList.BasicInfoListBean, BaseViewHolder>(R.layout.item_temp_work_id_list, mApprovalRelateList) {
            @Override
            protected void convert(BaseViewHolder helper, final GetWorkTemListBasicInformationList.BasicInfoListBean item) {
                ForegroundColorSpan foregroundColorSpanRed = new ForegroundColorSpan(getResources().getColor(R.color.red));
                ForegroundColorSpan foregroundColorSpanGreen = new ForegroundColorSpan(getResources().getColor(R.color.theme_green));
                helper.setText(R.id.name_et, item.getTitle());
                // Rows are numbered in descending order: with 5 rows, position 0 shows "5." and
                // position 4 shows "1.".
                helper.setText(R.id.number_tv, (getData().size() - helper.getAdapterPosition()) + ".");
                // Info types 1 to 4 and 5 to 8 share labels pairwise (1 and 5 execute, 2 and 6
                // participate, 3 and 7 approve, 4 and 8 check); any other value leaves the label
                // untouched.
                if ("1".equals(item.getInfoType()) || "5".equals(item.getInfoType())) {
                    helper.setText(R.id.approval_tv, "执行：");
                } else if ("2".equals(item.getInfoType()) || "6".equals(item.getInfoType())) {
                    helper.setText(R.id.approval_tv, "参与：");
                } else if ("3".equals(item.getInfoType()) || "7".equals(item.getInfoType())) {
                    helper.setText(R.id.approval_tv, "审批：");
                } else if ("4".equals(item.getInfoType()) || "8".equals(item.getInfoType())) {
                    helper.setText(R.id.approval_tv, "检查：");
                }

                //----------------------该任务是否关联工作
                helper.setGone(R.id.task_has_work, "1".equals(item.getRelatedInfoFlag()));

                // The role map is copied from MyProjectInfoActivity's static mapRoles when it and
                // its map are set; otherwise an empty MapRoles is passed on.
                String viewType = ManageCompanyUtils.getSingleton().getManageFlag();
                MapRoles myMap = new MapRoles();
                if (MyProjectInfoActivity.mapRoles != null && MyProjectInfoActivity.mapRoles.getMap() != null) {
                    myMap.setMap(MyProjectInfoActivity.mapRoles.getMap());
                }

                helper.getView(R.id.task_has_work).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the linked-work screen for this row's id, carrying the manage
                        // flag, project and role context.
                        WorkListConnectWorkActivity.start(mContext, item.getId(), viewType, mProjectId, mProjectName, myMap);
                    }
                });

                // Builds two parallel multi-line texts, one name per line and one status per line,
                // from related entries that are not deleted (delFlag "1") and have parType "0".
                // Line n of each column therefore refers to the same person. Status 4 gives "通过",
                // status 5 gives "驳回", and anything else an empty line.
                String names = "";
                String split = "";
                for (int i = 0; i < item.getRelatedInfo().size(); i++) {
                    GetWorkTemListBasicInformationList.BasicInfoListBean.RelatedInfoBean relatedInfoBean = item.getRelatedInfo().get(i);
                    if ("1".equals(relatedInfoBean.getDelFlag())) {
                        continue;
                    }
                    if ("0".equals(relatedInfoBean.getParType())) {
                        names = names + relatedInfoBean.getUserName() + "\n";
                        if ("4".equals(relatedInfoBean.getParStatus())) {
                            split = split + "通过\n";
                        } else if ("5".equals(relatedInfoBean.getParStatus())) {
                            split = split + "驳回\n";
                        } else {
                            split = split + "\n";
                        }
                    }
                }
                // Drop the trailing line break, if any
                SpannableString spannableString = new SpannableString(split.isEmpty() ? "" : split.substring(0, split.length() - 1));
                // A second pass walks the same filtered entries to colour each status word, and
                // both loops must keep identical filter conditions or the offsets drift. Each kept
                // entry uses 3 chars ("通过\n" or "驳回\n") or 1 char (a bare newline), and mEndIndex
                // tracks that running offset. The span ends at mEndIndex - 1, so the newline stays
                // uncoloured and the trimmed last line still fits. Example: statuses 4, other, 5
                // give "通过\n\n驳回" (7 chars), with green on chars 0-1, the offset moving 3 to 4,
                // then red on chars 4-5.
                int mStartIndex = 0;
                int mEndIndex = 0;
                for (int i = 0; i < item.getRelatedInfo().size(); i++) {
                    GetWorkTemListBasicInformationList.BasicInfoListBean.RelatedInfoBean relatedInfoBean = item.getRelatedInfo().get(i);
                    if ("1".equals(relatedInfoBean.getDelFlag())) {
                        continue;
                    }

                    if ("0".equals(relatedInfoBean.getParType())) {
                        if ("4".equals(relatedInfoBean.getParStatus())) {
                            mStartIndex = mEndIndex;
                            mEndIndex = mStartIndex + 3;
                            spannableString.setSpan(new ForegroundColorSpan(foregroundColorSpanGreen.getForegroundColor()), mStartIndex, mEndIndex - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if ("5".equals(relatedInfoBean.getParStatus())) {
                            mStartIndex = mEndIndex;
                            mEndIndex = mStartIndex + 3;
                            spannableString.setSpan(new ForegroundColorSpan(foregroundColorSpanRed.getForegroundColor()), mStartIndex, mEndIndex - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            mEndIndex = mEndIndex + 1;
                        }
                    }
                }

                // The trailing newline is dropped as for the status column; the text is empty when
                // no entry qualifies.
                helper.setText(R.id.approval_name_tv, names.isEmpty() ? "" : names.substring(0, names.length() - 1));
                helper.setText(R.id.approval_name_status_tv, spannableString);
                // Shown with two spaces between operator and date, whereas search matches against
                // a join with a single space.
                helper.setText(R.id.create_time_tv, item.getOperatorName() + "  " + item.getCreateDate());
                // The checkbox mirrors the bean's selected flag; selection lives on the beans, not
                // on the views.
                StatusCheckBox cb_cb = helper.getView(R.id.cb_cb);
                if (item.isSelected()) {
                    cb_cb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                } else {
                    cb_cb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                }
            }
        };

        // Toggles one row. The adapter data is cast to ArrayList and assigned to
        // mApprovalRelateList, so confirm later reads the same objects.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArrayList<GetWorkTemListBasicInformationList.BasicInfoListBean> data = (ArrayList<GetWorkTemListBasicInformationList.BasicInfoListBean>) adapter.getData();
                mApprovalRelateList = data;
                mApprovalRelateList.get(position).setSelected(!mApprovalRelateList.get(position).isSelected());
                // setNewData with the same list redraws all rows, so the toggled checkbox updates.
                mAdapter.setNewData(mApprovalRelateList);
                if (mApprovalRelateList.get(position).isSelected()) {
                    mSelectId = mApprovalRelateList.get(position).getId();
                } else {
                    mSelectId = "";
                }
                // Recomputes the select-all state from scratch after each toggle.
                formatSelectAllCb();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mContractChildRv.setLayoutManager(manager);
        mContractChildRv.setAdapter(mAdapter);
    }

    /**
     * Posts the template params and the current user id, tagging the request with this activity.
     * Status "INVALID" opens the InvalidUtil dialog, "SUCCESS" loads the rows, and any other
     * status shows the server message as a toast.
     */
    private void initData() {
        PostRequest request = OkGo.post(Urls.GET_WORK_TEM_LABEL_UER_CHOSE_LIST)
                .tag(this)
                .params("parentWorkTemplateId", mParentWorkTemplateId)
                .params("types", mTypes)
                .params("workTemplateIds", mWorkTemplateIds)
                .params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<GetWorkTemListBasicInformationList>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<GetWorkTemListBasicInformationList>> response) {
                // A null response does nothing.
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(WorkTempLabelUserWorkListActivity.this);
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        mSaveData = response.body().data;
                        mSaveApprovalRelateList = mSaveData.getBasicInfoList();
                        // Clears selection on the rows shown before, which are then replaced by
                        // fresh clones.
                        if (mApprovalRelateList != null && mApprovalRelateList.size() > 0) {
                            for (GetWorkTemListBasicInformationList.BasicInfoListBean bean : mApprovalRelateList) {
                                bean.setSelected(false);
                            }
                        }

                        //------------------------------------------------------------这样数据与数据源才是不同的意外
                        try {
                            // Serialisation-based copy. If cloning fails, the screen shows an
                            // empty list while mSaveData still holds the data, and a later search
                            // clones it again.
                            GetWorkTemListBasicInformationList deepClone = (GetWorkTemListBasicInformationList) mSaveData.deepClone();
                            mApprovalRelateList = deepClone.getBasicInfoList();
                        } catch (IOException e) {
                            e.printStackTrace();
                            mApprovalRelateList = new ArrayList();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            mApprovalRelateList = new ArrayList();
                        }

                        mAdapter.setNewData(mApprovalRelateList);
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

            // Leaves error handling to JsonDialogCallBack.
            @Override
            public void onError(Response<CommonResponse<GetWorkTemListBasicInformationList>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * The back arrow and cancel finish without setting a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_iv:
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.confirm_btn:
                // Joins the ids of selected rows in the current, possibly filtered, list with
                // commas; rows hidden by a search are not in that list. Example: rows a, b, c with
                // a and c ticked give "a,c,", trimmed below to "a,c".
                String relatedInfoIds = "";
                if (mApprovalRelateList != null && mApprovalRelateList.size() > 0) {
                    for (int i = 0; i < mApprovalRelateList.size(); i++) {
                        GetWorkTemListBasicInformationList.BasicInfoListBean basicInfoListBean = mApprovalRelateList.get(i);
                        if (basicInfoListBean.isSelected()) {
                            relatedInfoIds = relatedInfoIds + basicInfoListBean.getId() + ",";
                        }
                    }
                }
                // With nothing selected, a toast asks the user to choose work and the screen stays
                // open.
                if (TextUtils.isEmpty(relatedInfoIds)) {
                    ToastUtils.showToast(this, "请选择工作！");
                } else {
                    relatedInfoIds = relatedInfoIds.substring(0, relatedInfoIds.length() - 1);
                    Intent intent = new Intent();
                    // Template params are returned under "statistics"-prefixed keys; names and
                    // baseInfo keep their incoming keys.
                    intent.putExtra("statisticsParentWorkTemplateId", mParentWorkTemplateId);
                    intent.putExtra("statisticsTypes", mTypes);
                    intent.putExtra("statisticsWorkTemplateIds", mWorkTemplateIds);
                    intent.putExtra("statisticsRelatedInfoIds", relatedInfoIds);
                    intent.putExtra("names", mNames);
                    intent.putExtra("baseInfo", mBaseInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            // setText("") fires the watcher, which already runs a search; search(true) then runs
            // the same filter once more.
            case R.id.search_create_del_iv:
                mSearchCreateName = "";
                searchCreateIv.setVisibility(View.VISIBLE);
                searchCreateDelIv.setVisibility(View.GONE);
                searchCreateNameEt.setText("");
                search(true);
                break;
            case R.id.search_name_del_iv:
                mSearchWorkName = "";
                searchNameIv.setVisibility(View.VISIBLE);
                searchNameDelIv.setVisibility(View.GONE);
                searchWorkNameEt.setText("");
                search(true);
                break;
            default:
                break;
        }
    }

    /**
     * Counts the selected rows in the adapter. None gives the normal state and "全选"; all gives the
     * full state and "取消全选"; some gives the partial state with "全选", so the next click selects
     * all. An empty list counts as none, because the zero check comes first.
     */
    private void formatSelectAllCb() {
        List<GetWorkTemListBasicInformationList.BasicInfoListBean> data = mAdapter.getData();
        int mSelectNum = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                mSelectNum = mSelectNum + 1;
            }
        }
        if (mSelectNum == 0) {
            selectAllCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
            selectAllTv.setText("全选");
        } else if (mSelectNum == data.size()) {
            selectAllCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
            selectAllTv.setText("取消全选");
        } else {
            selectAllCb.setSelectStatus(StatusCheckBox.SELECT_PART);
            selectAllTv.setText("全选");
        }
    }

    /**
     * Only afterTextChanged acts, rerunning the search on every edit in either field.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            search(false);
        }
    }

    /**
     * Swaps each field's search icon for its clear icon while that field has text. It then
     * rebuilds the rows from a fresh deep clone of mSaveData, so each search starts from the full
     * list and selections made on earlier clones do not carry over.
     */
    private void search(boolean isAll) {
        //----------------------------------------------------------------------搜索框的控制-----开始
        mSearchWorkName = searchWorkNameEt.getText().toString();
        mSearchCreateName = searchCreateNameEt.getText().toString();
        if (TextUtils.isEmpty(mSearchWorkName)) {
            searchNameIv.setVisibility(View.VISIBLE);
            searchNameDelIv.setVisibility(View.GONE);
        } else {
            searchNameIv.setVisibility(View.GONE);
            searchNameDelIv.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mSearchCreateName)) {
            searchCreateIv.setVisibility(View.VISIBLE);
            searchCreateDelIv.setVisibility(View.GONE);
        } else {
            searchCreateIv.setVisibility(View.GONE);
            searchCreateDelIv.setVisibility(View.VISIBLE);
        }

        // 知识点  将数据序列化后保存到任何地方（内存或现场）的对象中，然后可以随时根据需要重新创建副本。
        List<GetWorkTemListBasicInformationList.BasicInfoListBean> sBeanList = new ArrayList<>();
        // If no load has succeeded (mSaveData null) or cloning fails, the list stays empty and the
        // search shows no rows.
        try {
            if (mSaveData != null) {
                GetWorkTemListBasicInformationList deepClone = (GetWorkTemListBasicInformationList) mSaveData.deepClone();
                sBeanList = deepClone.getBasicInfoList();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        List<GetWorkTemListBasicInformationList.BasicInfoListBean> reBeanList = new ArrayList<>();
        // Both fields empty keeps every row; one filled field filters on its own text only; both
        // filled require both to match. Matching is case-sensitive String.contains, and the
        // creator text is the operator name, one space, then the create date. Example: work text
        // "a" with the creator field empty keeps rows whose title contains "a".
        if (TextUtils.isEmpty(mSearchWorkName) && TextUtils.isEmpty(mSearchCreateName)) {
            reBeanList.addAll(sBeanList);
        } else {
            for (int i = 0; i < sBeanList.size(); i++) {
                GetWorkTemListBasicInformationList.BasicInfoListBean reBean = sBeanList.get(i);
                String work_name = reBean.getTitle();
                String create_name = reBean.getOperatorName() + " " + reBean.getCreateDate();
                if (TextUtils.isEmpty(mSearchWorkName) || TextUtils.isEmpty(mSearchCreateName)) {
                    if (!TextUtils.isEmpty(mSearchWorkName)) {
                        if (work_name.contains(mSearchWorkName)) {
                            reBeanList.add(reBean);
                        }
                    } else if (!TextUtils.isEmpty(mSearchCreateName)) {
                        if (create_name.contains(mSearchCreateName)) {
                            reBeanList.add(reBean);
                        }
                    }
                } else {
                    if (work_name.contains(mSearchWorkName) && create_name.contains(mSearchCreateName)) {
                        reBeanList.add(reBean);
                    }
                }
            }
        }

        //-------------------------------------------------------------------------搜索框的控制-----结束
        if (mApprovalRelateList != null) {
            mApprovalRelateList.clear();
        }
        mApprovalRelateList = reBeanList;
        mAdapter.setNewData(reBeanList);
        // Resets the select-all controls to the unselected state whatever the new rows hold.
        selectAllCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        selectAllTv.setText("全选");
    }

}
