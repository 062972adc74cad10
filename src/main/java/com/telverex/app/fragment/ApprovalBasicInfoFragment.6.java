package com.telverex.app.fragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.SelectPartakerActivity;
import com.telverex.app.activity.TaskDetailsActivity;
import com.telverex.app.activity.WorkTempIdListActivity;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.camera.utils.Utils;
import com.telverex.model.AllResourcesData;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.UpdateInfoModel;
import com.telverex.model.WeatherBean;

import io.reactivex.rxjava3.core.Observable;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Edits the basic-info columns of an approval and submits them with approvers, copy recipients,
 * positions, labels and attachments in one request.
 */
public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate, FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {

    private View mContentView;
    private RecyclerView mApprovalTemplateRv;

    private LinearLayoutManager mApprovalTemLayoutManager;
    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labelId = "";
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private String workTemplateNodeIds = "";
    private AllResourcesData mAllResourcesData;
    private MapRoles mMapRoles;
    private Context mContext;
    private String mViewType = "";
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList();
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    public List<RelatedInfo> ccList = new ArrayList<>();
    private boolean isApprovalTemplate = false;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private String mId = "";
    private String mProjectName;
    private String mProjectId = "";
    private String mTid = "";
    private LinearLayout mContentLl;
    private View mContentLine;
    private View mApprovalTemplateLine1;
    private boolean hasPreTem = false;
    String sColumnName = "";
    String sColumnContent = "";
    boolean postDelay = true;
    private String preBasicInfoIds;
    private String preShowFlags;
    private boolean mBaseInfoEditable = false;
    private String mChildColumnInfo;
    /**
     * Shared by every instance of this fragment and kept across screens. Only a successful submit
     * clears it; otherwise earlier selections stay.
     */
    public static Map<String, Map<String, String>> tempId = new HashMap();
    public static Map<String, Map<String, String>> label_tempId = new HashMap();
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private int mColumnContentAddPosition;
    /**
     * Keyed by adapter position. It holds the people already picked for a column, so the picker
     * can reopen with them.
     */
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();

    WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();

    private void setApprovalColumn() {
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);
        mApprovalTemplateLine1.setVisibility(View.VISIBLE);
        mApprovalTemplateRv.setVisibility(View.VISIBLE);
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnList, formatRelatedColumnList());
        mApprovalColumnAdapter.setOnColumnChangedListener(bean -> {
            // A change to a type "2" column recomputes every column whose sumSelfFlag is "1" and
            // whose sumIds string contains the changed column's labelId.
            if (bean.getLabelType().equals("2")) {
                List<RelatedColumnListBean> mapList = Observable.fromIterable(mRelatedColumnList)
                        .filter(item -> "1".equals(item.getSumSelfFlag()))
                        .filter(bean1 -> bean1.getSumIds().contains(bean.getLabelId())).toList().blockingGet();
                // Nothing refers to the changed column, so no sum is recomputed and no row is
                // refreshed.
                if (mapList.size() == 0) return;
                Observable.fromIterable(mapList)
                        .doAfterNext(changed -> mApprovalColumnAdapter.notifyItemChanged(mRelatedColumnList.indexOf(changed)))
                        .subscribe(map -> {
                            String sumIds = map.getSumIds();
                            // Adds the contents of the referenced columns, counting empty ones as
                            // 0. For example, "3", "" and "4.5" give 7.5; with dictBasicValue "10"
                            // the result is 17.5. If no column matches, the sum is 0.0. A
                            // non-numeric content or base value makes parseDouble throw.
                            double reduce = Observable.fromIterable(mRelatedColumnList)
                                    .filter(relatedColumnListBean -> {
                                        return sumIds.contains(relatedColumnListBean.getLabelId());
                                    })
                                    .map(relatedColumnListBean -> {
                                        return TextUtils.isEmpty(relatedColumnListBean.getContent()) ? 0 : Double.parseDouble(relatedColumnListBean.getContent());
                                    })
                                    .scan((o1, o2) -> o1 + o2)
                                    .lastElement()
                                    .blockingGet(0.0);
                            map.setContent(Utils.clearZero(reduce + Double.parseDouble(map.getDictBasicValue())));
                        });
            }
        });
        // Columns can be edited only when the current user is the resource's operator and basic
        // info is marked editable. submitData uses the same rule.
        mApprovalColumnAdapter.setContentIsEdit(Preferences.getUserID().equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable);
        mApprovalColumnAdapter.setTid(mTid);
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(ArrayList<Integer> positionArrayList) {
                // The rows are refreshed 200 ms later, not inside the adapter callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < positionArrayList.size(); i++) {
                            mApprovalColumnAdapter.refreshNotifyItemChanged(positionArrayList.get(i));
                        }
                    }
                }, 200);
            }
        });
        mApprovalColumnAdapter.setSelectPreTemWorkListener(new ApprovalColumnAdapter.SelectPreTemWork() {
            @Override
            public void onSelectPreTemWorkClick(int position, final String workTemplateId) {
                // Choosing a preceding work is ignored while the columns are read-only.
                if (!mApprovalColumnAdapter.getContentIsEdit()) return;
                Intent intent1 = new Intent(getActivity(), WorkTempIdListActivity.class);
                String preBaseInfoId = mRelatedColumnList.get(position).getPreBasicInformationId();
                intent1.putExtra("preBaseInfoId", preBaseInfoId);
                intent1.putExtra("relatedColumnList", (Serializable) mRelatedColumnList);
                intent1.putExtra("workTemplateId", workTemplateId);
                startActivityForResult(intent1, 0x48);
            }
        });
        // Vertical scrolling is turned off for this list, so it does not scroll on its own.
        mApprovalTemLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mApprovalColumnAdapter.setAddContentListener(new ApprovalColumnAdapter.AddContentListener() {
            @Override
            public void onSelectContentClick(int position, int columnType) {
                // Remembered so the result from the opened screen can be applied to this column.
                mColumnContentAddPosition = position;
                switch (columnType) {
                    case 1002:
                    case 1003:
                    case 1007:
                        if (mApprovalColumnAdapter == null) return;
                        // When selectPersonFlag is "1", this column takes people from the partaker
                        // picker. Otherwise it takes a document.
                        if ("1".equals(mApprovalColumnAdapter.getItem(position).getSelectPersonFlag())) {
                            List<RelatedInfo> list = selectedListMap.get(mColumnContentAddPosition);
                            // A column with no earlier selection starts the picker with an empty
                            // list.
                            if (list == null) list = new ArrayList<>();
                            Intent intent1 = new Intent(mContext, SelectPartakerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("projectId", mProjectId);
                            bundle.putString("projectName", mProjectName);
                            bundle.putString("createType", "documentary");
                            intent1.putExtras(bundle);
                            intent1.putExtra("List", (Serializable) list);
                            intent1.putExtra("ccList", new ArrayList());
                            startActivityForResult(intent1, 0x100);
                        } else {
                            Intent intent = new Intent(mContext, DocumentActivity.class);
                            intent.putExtra("contentType", "2");
                            intent.putExtra("projectId", mProjectId);
                            intent.putExtra("columnType", columnType);
                            startActivityForResult(intent, 0x45);
                        }
                        break;
                    case 1005:
                        initTimePicker(mColumnContentAddPosition);
                        break;

                    case 1008:
                        getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(), mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(), mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(), position);
                        break;
                }
            }
        });
        mApprovalColumnAdapter.setViewType(mViewType);
        mApprovalColumnAdapter.setProjectInfo(mProjectId, mProjectName, mMapRoles, mAllResourcesData.getId());
        mApprovalColumnAdapter.setContextFragment(this);
        mApprovalColumnAdapter.setApprovalColumnListener(this);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);
        ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
        mApprovalColumnAdapter.setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
            @Override
            public void onSearchColumnDictionaryListener(String sColumnName1, String sColumnContent1, String childWorkTemId, String childGroupId, int position, EditText editText) {
                sColumnName = sColumnName1;
                sColumnContent = sColumnContent1;
                // Debounce: only the first keystroke schedules a query, 500 ms later. Keystrokes
                // inside that window only update the name and content. childWorkTemId,
                // childGroupId and position still come from the first call.
                if (postDelay) {
                    postDelay = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postDelay = true;
                            getColumnDictionary(sColumnName, sColumnContent, childWorkTemId, childGroupId, position);
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Every accumulated field is reset first, because the loops below append with +=. Without the
     * reset, a second submit would repeat the earlier ids.
     */
    public void submitData() {
        parId = "";
        parName = "";
        task_endTime = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labelId = "";
        workTemplateNodeIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";
        mChildColumnInfo = "";
        boolean contentIsEdit = Preferences.getUserID().equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable;

        // The 500-character limit is checked only when the columns are editable on an approval
        // template. A null content counts as empty.
        if (isApprovalTemplate && contentIsEdit) {
            for (RelatedColumnListBean bean : mRelatedColumnList) {
                final String content = bean.getContent() == null ? "" : bean.getContent();
                if (content.length() > 500) {
                    ToastUtils.showToast(getActivity(), "栏目内容不能超过500个字！");
                    return;
                }

            }
        }
        if (isApprovalTemplate) {
            for (int i = 0; i < mApprovalList.size(); i++) {
                RelatedInfo relatedInfo = mApprovalList.get(i);
                // Only approvers with a non-empty delFlag other than "1" add a node id.
                if (!TextUtils.isEmpty(relatedInfo.getDelFlag()) && !"1".equals(relatedInfo.getDelFlag())) {
                    // When the current batch has fewer than 2 nodes, the batch node id is used for
                    // each approver instead of the approver's own node id. A non-numeric count
                    // makes parseInt throw.
                    if (!TextUtils.isEmpty(mAllResourcesData.getSourBasicInfo().getCurrentBatchNodeCounts()) && Integer.parseInt(mAllResourcesData.getSourBasicInfo()
                            .getCurrentBatchNodeCounts()) < 2) {
                        workTemplateNodeIds += mAllResourcesData.getSourBasicInfo().getCurrentBatchNodeId() + ",";
                    } else {
                        workTemplateNodeIds += relatedInfo.getWorkTemplateNodeId() + ",";
                    }
                }
            }
            if (!TextUtils.isEmpty(workTemplateNodeIds)) {
                // Removes the trailing comma, e.g. "n1,n2," becomes "n1,n2".
                workTemplateNodeIds = workTemplateNodeIds.substring(0, workTemplateNodeIds.length() - 1);
            }

            ArrayList<String> preBaseInfoList = new ArrayList<>();
            ArrayList<String> preShowFlagsList = new ArrayList<>();
            // The two arrays are built in the same loop. Index i in preShowFlags belongs to index
            // i in preBasicInfoIds.
            if (isApprovalTemplate && hasPreTem) {
                for (RelatedColumnListBean bean : mRelatedColumnList) {
                    if ("pre".equals(bean.getColumnType())) {
                        preBaseInfoList.add(bean.getPreBasicInformationId());
                        preShowFlagsList.add(bean.getPreShowFlag());
                    }
                }
                // With no "pre" column, both values stay "" and are still sent when hasPreTem is
                // true.
                if (preBaseInfoList.size() > 0) {
                    preBasicInfoIds = JSONArray.toJSONString(preBaseInfoList);
                }
                if (preShowFlagsList.size() > 0) {
                    preShowFlags = JSONArray.toJSONString(preShowFlagsList);
                }
            }
        }


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String endTime = sdf.format(new Date());
        endTime = endTime.substring(endTime.lastIndexOf(":"));
        //设置审批人信息
        List<RelatedInfo> allApproverList = new ArrayList<>();
        for (int i = 0; i < mApprovalList.size(); i++) {
            // Only approvers whose delFlag is "0" count.
            if (mApprovalList.get(i).getDelFlag().equals("0")) {
                allApproverList.add(mApprovalList.get(i));
            }
        }
        // With no approver left, nothing is sent and the user is asked to pick one.
        if (allApproverList.size() > 0) {
            for (RelatedInfo relatedInfo : allApproverList) {
                parId += relatedInfo.getParId() + ";";
                // Each approver becomes "company_user", joined by ';', e.g. "A_x;B_y". The last
                // separator is cut below.
                parName += relatedInfo.getCompanyName() + "_" + relatedInfo.getUserName() + ";";
            }
            parId = TextUtils.substring(parId, 0, parId.length() - 1);
            parName = TextUtils.substring(parName, 0, parName.length() - 1);
            if (ccList.size() > 0) {
                for (int i = 0; i < ccList.size(); i++) {
                    RelatedInfo relatedInfo = ccList.get(i);
                    if (relatedInfo.getDelFlag().equals("0")) {
                        ccId += relatedInfo.getParId() + ";";
                        // A parName that already contains '_' is taken as the full "company_user"
                        // form. Otherwise the user name is appended.
                        if (!TextUtils.isEmpty(relatedInfo.getParName()) && relatedInfo.getParName().contains("_")) {
                            ccName += relatedInfo.getParName() + ";";
                        } else {
                            ccName += relatedInfo.getParName() + "_" + relatedInfo.getUserName() + ";";
                        }
                    }
                }
            }
            if (!"".equals(ccId)) {
                ccId = TextUtils.substring(ccId, 0, ccId.length() - 1);
                ccName = TextUtils.substring(ccName, 0, ccName.length() - 1);
            }
            if (tempId.size() > 0) {
                Iterator<Map.Entry<String, Map<String, String>>> iterator = tempId.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Map<String, String>> next1 = iterator.next();
                    Map<String, String> value = next1.getValue();
                    // Only leaf entries add their id: those where isHaveSon is missing or "false".
                    // Entries with children are skipped.
                    if (value.get("isHaveSon") != null && !value.get("isHaveSon").equals("false")) {
                        continue;
                    }
                    positionId += value.get("id") + ";";
                }
                positionId = TextUtils.substring(positionId, 0, positionId.length() - 1);
            }
            if (label_tempId.size() > 0) {
                Iterator<Map.Entry<String, Map<String, String>>> iterator = label_tempId.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Map<String, String>> next1 = iterator.next();
                    Map<String, String> value = next1.getValue();
                    if (value.get("isHaveSon") != null && !value.get("isHaveSon").equals("false")) {
                        continue;
                    }
                    labelId += value.get("id") + ";";
                }
                labelId = TextUtils.substring(labelId, 0, labelId.length() - 1);
            }

            // Team remove and update events are unregistered while the submit runs. They are
            // registered again only when the server reports a failure. On success the screen
            // closes with them still off.
            NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
            NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);
            HttpParams params = new HttpParams();
            params.put("projectId", mProjectId);
            params.put("id", mId);
            params.put("parId", parId);
            params.put("parName", parName);
            params.put("task_endTime", task_endTime);
            params.put("ccId", ccId);
            params.put("ccName", ccName);
            params.put("positionId", positionId);
            params.put("labelId", labelId);
            params.put("operatorId", Preferences.getUserID());
            // Ids and contents are both taken from mRelatedColumnList, so their order matches.
            params.put("columnIds", mFormatWeatherBean.getIdJson(mRelatedColumnList));
            params.put("columnContents", mFormatWeatherBean.getJson(mRelatedColumnList));
            params.put("columnContentDetails", getColumnContentDetails());
            params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));
            if (isApprovalTemplate) {
                params.put("workTemplateNodeIds", workTemplateNodeIds);
                if (hasPreTem) {
                    params.put("preBasicInfoIds", preBasicInfoIds);
                    params.put("preShowFlags", preShowFlags);
                }
            }
            // Child-group fields combine the column list with the people picked per position in
            // selectedListMap.
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList, selectedListMap);
            params.put("groupChildFields", mChildColumnInfo);
            params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);//父模板
            params.put("statisticsTypes", mStatisticsTypes);//工作模板类型
            params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);//工作模板
            params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);//关联信息Id
            params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
            params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);//附件所属信息id
            params.put("attRelatedAttIds", mStatisticsAttachmentIds);//附件id
            OkGo.<CommonResponse<UpdateInfoModel>>post(Urls.UPDATE_INFO_NEW).tag(this).params(params)
                    .execute(new JsonDialogCallBack<CommonResponse<UpdateInfoModel>>(getActivity(), "提交数据中...") {
                        @Override
                        public void onSuccess(Response<CommonResponse<UpdateInfoModel>> response) {
                            if (response != null) {
                                // "INVALID" shows the invalid dialog. "SUCCESS" with data clears
                                // the shared selections, returns RESULT_OK and closes the host.
                                // Any other reply restores the team observers and shows the server
                                // message.
                                if ("INVALID".equals(response.body().status)) {
                                    new InvalidUtil(getActivity()).showDialog();
                                } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                                    tempId.clear();
                                    label_tempId.clear();
                                    // The host activity must be a TaskDetailsActivity, or the cast
                                    // on the next line throws.
                                    getActivity().setResult(Activity.RESULT_OK);
                                    ((TaskDetailsActivity) getActivity()).finishThisView();
                                } else {
                                    NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
                                    NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "请选择审批人!", Toast.LENGTH_SHORT).show();
        }
    }

    private Observer<List<Team>> teamUpdateObserver;
    private Observer<Team> teamRemoveObserver;

    /**
     * Reloads the screen through setData.
     */
    public void update() {
        setData();

    }


}
