/*
 * Lets the user pick work templates for a project and label type, then passes the picks to a
 * follow-up screen and relays that screen's result back to whoever started this one. start() puts
 * the project id, name and label type into the Intent, and onCreate reads them before any request
 * is made. getData posts them with the user id and turns the nested server response into one flat
 * list of header rows and template rows, with each template row holding its own child options for
 * the adapter. The confirm button reads the checked state back from the adapter and builds
 * comma-joined ids and types for WorkTempLabelUserWorkListActivity. That screen's RESULT_OK extras
 * are copied into this screen's own result before it finishes.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.WorkTemLabelUserListAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.WorkTemLabelUserListBean;
import com.telverex.model.WorkTemLabelUserListViewBean;

import java.util.ArrayList;
import java.util.List;

public class WorkTemLabelUserListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the flat row list that getData builds. Header rows, template rows and each template
     * row's child options all come from WorkTemLabelUserListAdapter.
     */
    private ExpandableListView mELV;
    private WorkTemLabelUserListAdapter mAdapter;
    private TextView titleTv;
    private ImageView backIv;
    /**
     * These three fields are filled from the launch Intent and are null if an extra is missing.
     * mProjectId and mLabelType are sent as request parameters. mProjectId and mProjectName are
     * also passed on to the next screen.
     */
    private String mProjectId;
    private String mLabelType;
    private String mProjectName;

    /**
     * This starts the screen through the fragment, so the result with RequestCode.TO_WORK_TEM_LIST
     * is delivered to the fragment's onActivityResult rather than to its host activity's.
     */
    public static void start(Fragment fragment, String projectId, String projectName, String labelType) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), WorkTemLabelUserListActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("labelType", labelType);
        intent.putExtra("projectName", projectName);
        fragment.startActivityForResult(intent, RequestCode.TO_WORK_TEM_LIST);
    }

    /**
     * This is the same as the fragment variant, but the activity receives the
     * RequestCode.TO_WORK_TEM_LIST result. Both variants use the same extra keys that initIntent
     * reads.
     */
    public static void start(Activity activity, String projectId, String projectName, String labelType) {
        Intent intent = new Intent();
        intent.setClass(activity, WorkTemLabelUserListActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("labelType", labelType);
        intent.putExtra("projectName", projectName);
        activity.startActivityForResult(intent, RequestCode.TO_WORK_TEM_LIST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_tem_label_user_list_layout);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        mProjectId = getIntent().getStringExtra("projectId");
        mProjectName= getIntent().getStringExtra("projectName");
        mLabelType = getIntent().getStringExtra("labelType");
    }


    private void initView() {
        //标题
        titleTv = (TextView) findViewById(R.id.base_title_tv);
        titleTv.setText("工作模板");
//返回
        backIv = (ImageView) findViewById(R.id.base_back_iv);
        // Finishing here sets no result, so the caller gets RESULT_CANCELED and no selection.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mELV = findViewById(R.id.elv);

        // Both buttons are handled by the switch in onClick(View).
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    /**
     * The adapter is attached before the request starts, so the list view already has an adapter
     * when getData's callback calls setData.
     */
    private void initData() {
        mAdapter = new WorkTemLabelUserListAdapter();
        mAdapter.setContext(this);
        mELV.setAdapter(mAdapter);
        getData();
    }

    /**
     * Posts the project, label type and current user id, then handles the reply by status. INVALID
     * opens the InvalidUtil dialog, SUCCESS rebuilds the list, and any other status shows the
     * server's message.
     */
    private void getData() {
        OkGo.<CommonResponse<WorkTemLabelUserListBean>>post(Urls.GET_WORK_TEM_LABEL_UER_LIST)
                .tag(this)
                .params("projectId", mProjectId)
                .params("labelType", mLabelType)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<WorkTemLabelUserListBean>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<WorkTemLabelUserListBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(WorkTemLabelUserListActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    List<WorkTemLabelUserListBean.LaberUserModuleListBean> laberUserModuleList
                                            = response.body().data.getLaberUserModuleList();
                                    // Rows go into one flat list. Each module adds a header row,
                                    // followed by one row for each of its templates.
                                    List<WorkTemLabelUserListViewBean> workTemLabelUserListBeans = new ArrayList<>();
                                    if (laberUserModuleList != null && laberUserModuleList.size() > 0) {
                                        for (int i = 0; i < laberUserModuleList.size(); i++) {
                                            WorkTemLabelUserListBean.LaberUserModuleListBean laberUserModuleListBean
                                                    = laberUserModuleList.get(i);
                                            WorkTemLabelUserListViewBean labelUserListViewBeanGroup =
                                                    new WorkTemLabelUserListViewBean();
                                            // Builds the header text from the parent name and
                                            // label name, with null or empty parts treated as "".
                                            // For example, "Sales" and "East" give "Sales_East",
                                            // "Sales" with an empty label gives "Sales", and two
                                            // empty parts give "".
                                            String partentName = TextUtils.isEmpty(laberUserModuleListBean.getParentName())
                                                    ? "" : laberUserModuleListBean.getParentName();
                                            String labelName = TextUtils.isEmpty(laberUserModuleListBean.getLabelName())
                                                    ? "" : laberUserModuleListBean.getLabelName();
                                            labelUserListViewBeanGroup.setName(partentName +
                                                    (!TextUtils.isEmpty(partentName) && !TextUtils.isEmpty(labelName) ? "_" : "") + labelName
                                            );
                                            labelUserListViewBeanGroup.setId(laberUserModuleListBean.getId());
                                            // Group type "1" marks a module header row. These rows
                                            // never get a child list here.
                                            labelUserListViewBeanGroup.setGroupType("1");
                                            workTemLabelUserListBeans.add(labelUserListViewBeanGroup);
                                            List<WorkTemLabelUserListBean.LaberUserModuleListBean.LabelUserListBean> labelUserListBeans
                                                    = laberUserModuleListBean.getLabelUserList();
                                            if (labelUserListBeans != null && labelUserListBeans.size() > 0) {
                                                for (int p = 0; p < labelUserListBeans.size(); p++) {
                                                    WorkTemLabelUserListBean.LaberUserModuleListBean.LabelUserListBean
                                                            labelUserListBean = labelUserListBeans.get(p);
                                                    WorkTemLabelUserListViewBean labelUserListViewBean = new WorkTemLabelUserListViewBean();
                                                    labelUserListViewBean.setName(labelUserListBean.getTemplateName());
                                                    labelUserListViewBean.setId(labelUserListBean.getLabelId());
                                                    // Group type "2" marks a template row. Its id is the
                                                    // label id, and that label id is also copied as the
                                                    // group id into each of its children.
                                                    labelUserListViewBean.setGroupType("2");
                                                    workTemLabelUserListBeans.add(labelUserListViewBean);
                                                    ArrayList<WorkTemLabelUserListViewBean.ChildBean> childBeans = new ArrayList<>();
                                                    // Each template row always gets this fixed first
                                                    // child, with id "1" and childType "0". On confirm,
                                                    // childType "0" is read as "include basic info"
                                                    // rather than as a template id.
                                                    WorkTemLabelUserListViewBean.ChildBean childBean0 = new WorkTemLabelUserListViewBean.ChildBean();
                                                    childBean0.setName("基本信息");
                                                    childBean0.setId("1");
                                                    childBean0.setChildType("0");
                                                    childBean0.setGroupId(labelUserListBean.getLabelId());
                                                    childBeans.add(childBean0);
                                                    List<WorkTemLabelUserListBean.LaberUserModuleListBean.LabelUserListBean.ChildWorkTemplateListBean> childWorkTemplateLists =
                                                            labelUserListBean.getChildWorkTemplateList();
                                                    List<WorkTemLabelUserListBean.LaberUserModuleListBean.LabelUserListBean.RetrialWorkTemplateListBean> retrialWorkTemplateLists
                                                            = labelUserListBean.getRetrialWorkTemplateList();
                                                    List<WorkTemLabelUserListBean.LaberUserModuleListBean.LabelUserListBean.ApprovalWorkTemplateListBean> approvalWorkTemplateLists =
                                                            labelUserListBean.getApprovalWorkTemplateList();
                                                    // After the basic-info entry, children are added in
                                                    // this order: child templates, then retrial
                                                    // templates, then approval templates. The position
                                                    // value restarts at 0 for each list. For example,
                                                    // two child templates and one retrial template give
                                                    // positions 0, 1, 0. Each child's childType comes
                                                    // from the server's relatedTemplateType.
                                                    if (childWorkTemplateLists != null && childWorkTemplateLists.size() > 0) {
                                                        for (int k = 0; k < childWorkTemplateLists.size(); k++) {
                                                            WorkTemLabelUserListBean.LaberUserModuleListBean.LabelUserListBean.ChildWorkTemplateListBean
                                                                    cbean = childWorkTemplateLists.get(k);
                                                            WorkTemLabelUserListViewBean.ChildBean childBean = new WorkTemLabelUserListViewBean.ChildBean();
                                                            childBean.setName(cbean.getTitle());
                                                            childBean.setId(cbean.getId());
                                                            childBean.setChildType(cbean.getRelatedTemplateType());
                                                            childBean.setPosition(k);

                                                            childBean.setGroupId(labelUserListBean.getLabelId());
                                                            childBeans.add(childBean);
                                                        }
                                                    }
                                                    if (retrialWorkTemplateLists != null && retrialWorkTemplateLists.size() > 0) {
                                                        for (int q = 0; q < retrialWorkTemplateLists.size(); q++) {
                                                            WorkTemLabelUserListBean.LaberUserModuleListBean.LabelUserListBean.RetrialWorkTemplateListBean
                                                                    rbean = retrialWorkTemplateLists.get(q);
                                                            WorkTemLabelUserListViewBean.ChildBean childBean = new WorkTemLabelUserListViewBean.ChildBean();
                                                            childBean.setName(rbean.getTitle());
                                                            childBean.setId(rbean.getId());
                                                            childBean.setChildType(rbean.getRelatedTemplateType());
                                                            childBean.setPosition(q);
                                                            childBean.setGroupId(labelUserListBean.getLabelId());
                                                            childBeans.add(childBean);
                                                        }
                                                    }
                                                    if (approvalWorkTemplateLists != null && approvalWorkTemplateLists.size() > 0) {
                                                        for (int q = 0; q < approvalWorkTemplateLists.size(); q++) {
                                                            WorkTemLabelUserListBean.LaberUserModuleListBean.LabelUserListBean.ApprovalWorkTemplateListBean
                                                                    rbean = approvalWorkTemplateLists.get(q);
                                                            WorkTemLabelUserListViewBean.ChildBean childBean = new WorkTemLabelUserListViewBean.ChildBean();
                                                            childBean.setName(rbean.getTitle());
                                                            childBean.setId(rbean.getId());
                                                            childBean.setChildType(rbean.getRelatedTemplateType());
                                                            childBean.setPosition(q);
                                                            childBean.setGroupId(labelUserListBean.getLabelId());
                                                            childBeans.add(childBean);
                                                        }
                                                    }

                                                    // The child options are attached only to the
                                                    // template row, never to the module header row.
                                                    labelUserListViewBean.setChildBeanList(childBeans);
                                                }
                                            }
                                        }
                                        // setData is called only when the module list has at least
                                        // one entry. For an empty or null list, the adapter keeps
                                        // whatever data it already had.
                                        mAdapter.setData(workTemLabelUserListBeans);
                                    }
                                }
                            } else {
                                // Any status other than INVALID or SUCCESS shows the server's
                                // message text.
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // R.id.return_iv is handled the same way as cancel: the screen finishes with no result.
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.return_iv:
                finish();
                break;
            case R.id.confirm_btn:
                List<WorkTemLabelUserListViewBean> listDatas = mAdapter.getData();
                // The id, type and name accumulators are always appended together for the same
                // child. So they are either all empty or all non-empty.
                String workTemplateIds = "";
                String types = "";
                String names = "";
                String parentWorkTemplateId = "";
                String baseInfo = "0";
                // Walks every row of the adapter's list. Only rows whose group checkbox is set,
                // and only the children checked inside them, add to the selection.
                for (int i = 0; i < listDatas.size(); i++) {
                    WorkTemLabelUserListViewBean bean = listDatas.get(i);
                    if (bean.isGroupChecked()) {
                        // If more than one row is group-checked, the id of the last checked row in
                        // list order is the one sent on. A checked row with no child list still
                        // sets this id.
                        parentWorkTemplateId = bean.getId();
                        if (bean.getChildBeanList() != null) {
                            for (int j = 0; j < bean.getChildBeanList().size(); j++) {
                                WorkTemLabelUserListViewBean.ChildBean childBean = bean.getChildBeanList().get(j);
                                if (childBean.isChecked()) {
                                    // The basic-info child only switches baseInfo to "1". It adds
                                    // nothing to the id, type or name strings.
                                    if ("0".equals(childBean.getChildType())) {
                                        baseInfo = "1";
                                    } else {
                                        workTemplateIds += childBean.getId() + ",";
                                        types += childBean.getChildType() + ",";
                                        names += childBean.getName() + "  ";
                                    }
                                }
                            }
                        }
                    }
                }

                // If only basic info is checked, or nothing is checked, all three strings are
                // still empty. The toast is then shown and no screen is opened.
                if (TextUtils.isEmpty(workTemplateIds) && TextUtils.isEmpty(types) && TextUtils.isEmpty(names)) {
                    ToastUtils.showToast(this, "请选择相关工作附属信息！");
                    return;
                }
                // Removes the trailing comma. For example, "12,15," becomes "12,15", and types
                // "3,4," becomes "3,4".
                workTemplateIds = !TextUtils.isEmpty(workTemplateIds) ?
                        workTemplateIds.substring(0, workTemplateIds.length() - 1) : workTemplateIds;
                types = !TextUtils.isEmpty(types) ? types.substring(0, types.length() - 1) : types;
                // Names are joined with two spaces, so two characters are removed. For example,
                // "Plan  Audit  " becomes "Plan  Audit".
                names = !TextUtils.isEmpty(names) ? names.substring(0, names.length() - 2) : names;
                Intent intent = new Intent();
                intent.setClass(this, WorkTempLabelUserWorkListActivity.class);
                intent.putExtra("parentWorkTemplateId", parentWorkTemplateId);
                intent.putExtra("types", types);
                intent.putExtra("workTemplateIds", workTemplateIds);
                intent.putExtra("names", names);
                intent.putExtra("baseInfo", baseInfo);
                intent.putExtra("projectId", mProjectId);
                intent.putExtra("projectName", mProjectName);
                // The request code WORK_TEM_TO_WORK_LIST is what onActivityResult checks before it
                // relays that screen's result.
                startActivityForResult(intent, RequestCode.WORK_TEM_TO_WORK_LIST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves this screen open, so the user can change the
        // selection and confirm again.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only the result of the work-list screen started with RequestCode.WORK_TEM_TO_WORK_LIST is
        // handled. Its extras are relayed under the same keys, and this screen then finishes so the
        // caller receives them.
        if (requestCode == RequestCode.WORK_TEM_TO_WORK_LIST) {
            String statisticsParentWorkTemplateId = data.getStringExtra("statisticsParentWorkTemplateId");
            String statisticsTypes = data.getStringExtra("statisticsTypes");
            String statisticsWorkTemplateIds = data.getStringExtra("statisticsWorkTemplateIds");
            String statisticsRelatedInfoIds = data.getStringExtra("statisticsRelatedInfoIds");
            String names = data.getStringExtra("names");
            String baseInfo = data.getStringExtra("baseInfo");
            Intent intent = new Intent();
            intent.putExtra("statisticsParentWorkTemplateId", statisticsParentWorkTemplateId);
            intent.putExtra("statisticsTypes", statisticsTypes);
            intent.putExtra("statisticsWorkTemplateIds", statisticsWorkTemplateIds);
            intent.putExtra("statisticsRelatedInfoIds", statisticsRelatedInfoIds);
            intent.putExtra("names", names);
            intent.putExtra("baseInfo", baseInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
