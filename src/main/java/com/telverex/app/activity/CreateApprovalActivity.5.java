package com.telverex.app.activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.camera.utils.Utils;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.GetCreateTemInfo;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.WeatherBean;

import io.reactivex.rxjava3.core.Observable;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate,
        View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener {

    private String mViewType;
    private ListView mApprovalListView;
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private WeatherBean weatherBean;
    private RecyclerView mApprovalTemplateRv;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private TextView mSelectApprovalTv;
    private MapRoles mapRoles;
    private String projectId;
    private String mProjectName;
    private View mApprovalTemplateLineWide;
    private FilesListView mFilesRv;
    private ArrayList<String> mFileIdsList = new ArrayList<>();
    private HashMap<String, String> mFileNamesMap = new HashMap<>();
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private LinearLayout mContentView;
    private View mCcListViewLine;
    private View mContentLl;
    private View mContentLine;
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private int mColumnContentAddPosition;
    String sColumnName = "";
    String sColumnContent = "";
    boolean postDelay = true;
    private RelativeLayout statisticsRl;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private TextView statisticsNameTv;

    private List<RelatedColumnListBean> mRelatedColumnListBeanList;

    private ImageView sh_approval_lv;
    private ImageView sh_cc_lv;

    private GetCreateTemInfo templateAllInfo;

    private Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private EditText et_ct_title;
    private ListView mCcListView;
    private ApprovalTemplateList mApprovalTemplate;

    /**
     * Reads the statistics extras from the intent. The parent work template ID alone decides
     * whether the statistics row is shown. Extras that are missing come back as null.
     */
    private void setStatisticsAndUI(Intent intentData) {
        mStatisticsParentWorkTemplateId = intentData.getStringExtra("statisticsParentWorkTemplateId");
        mStatisticsTypes = intentData.getStringExtra("statisticsTypes");
        mStatisticsWorkTemplateIds = intentData.getStringExtra("statisticsWorkTemplateIds");
        mStatisticsRelatedInfoIds = intentData.getStringExtra("statisticsRelatedInfoIds");
        mStatisticsBaseInfoFlag = intentData.getStringExtra("baseInfo");
        mStatisticsNames = intentData.getStringExtra("names");
        // 判断是否需要显示统计附件页面、名称
        if (TextUtils.isEmpty(mStatisticsParentWorkTemplateId)) { // 空-不显示
            // Every statistics field is reset to an empty string, including the two attachment
            // fields, so nothing from an earlier intent stays behind.
            mStatisticsParentWorkTemplateId = "";
            mStatisticsTypes = "";
            mStatisticsWorkTemplateIds = "";
            mStatisticsRelatedInfoIds = "";
            mStatisticsBaseInfoFlag = "";
            mStatisticsNames = "";
            mStatisticsAttachmentIds = "";
            mStatisticsAttachmentInfoIds = "";
            statisticsRl.setVisibility(View.GONE);
        } else {
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);
            // 获取附件数据
            getStatisticsAttachment(mStatisticsRelatedInfoIds);
        }
    }

    /**
     * 格式化已删除的文件，包括选择文件类型，及其对应的单据凭证
     * 
     * @param fliesId: 将要删除的文件ID
     */
    private boolean formatDeletedFilesVer(List<RelatedColumnListBean> mRelatedColumnListBeanList, ArrayList<AttachmentBean> attachmentBeen, ArrayList<String> fliesId, String toItem, String grpId, boolean isClearGroupData) {
        // Changes the beans in place. It only touches columns in the given child template and
        // group (toItem and grpId). It returns isClearGroupData unchanged unless a receipt column
        // turns it to false.
        for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
            RelatedColumnListBean bean = mRelatedColumnListBeanList.get(i);
            // A label type "2" column whose labelName is one of the deleted file IDs is cleared.
            // It is also made editable and its readonly flag is set to "0".
            if (toItem.equals(bean.getChildWorkTemId()) && grpId.equals(bean.getChildGroupId()) && "2".equals(bean.getLabelType()) && bean.getLabelName() != null && fliesId.contains(bean.getLabelName())) {
                bean.setContent("");
                bean.setReceiptColumnEditable(true);
                bean.setReadonlyFlag("0");
            }
            if (toItem.equals(bean.getChildWorkTemId()) && grpId.equals(bean.getChildGroupId()) && "1010".equals(bean.getLabelType()) && bean.getChildReceiptAttachmentList() != null && bean.getChildReceiptAttachmentList().size() > 0) {
                // If a receipt column's list is the same size as attachmentBeen, the result
                // becomes false. The list is cleared either way.
                if (bean.getChildReceiptAttachmentList().size() == attachmentBeen.size()) {
                    isClearGroupData = false;
                }
                bean.getChildReceiptAttachmentList().clear();
            }
        }
        return isClearGroupData;
    }

    /**
     * 格式化发票凭证
     * 
     * @param textColumnList:
     *            需清空内容的列名列表；
     * @param childWorkTemId:
     *            子模板id；
     * @param childGroupId：
     *            子模板组id；
     */
    private void formatColumnReceiptAmount(List<String> textColumnList, String childWorkTemId, String childGroupId) {
        // Maps invoice name to the total amount across that invoice's receipt attachments. For
        // example, attachments "A" 10, "A" 5 and "B" 3 give A as the sum from
        // ComputeUtil.addString and B as "3". Attachments with an empty name are skipped.
        Map<String, String> amountMap = new HashMap<>();

        for (int pi = 0; pi < mApprovalColumnAdapter.getData().size(); pi++) {
            RelatedColumnListBean receiptContent = mApprovalColumnAdapter.getData().get(pi);
            if (!"pre".equals(receiptContent.getColumnType()) && childWorkTemId.equals(receiptContent.getChildWorkTemId()) && childGroupId.equals(receiptContent.getChildGroupId())) {
                // 凭证
                if ("1010".equals(receiptContent.getLabelType())) {
                    List<AttachmentBean> childList = receiptContent.getChildReceiptAttachmentList();
                    for (int ci = 0; ci < childList.size(); ci++) {
                        AttachmentBean attachmentBean = childList.get(ci);
                        String invoiceName = attachmentBean.getFileVersionName();// 获取发票名
                        String amount = attachmentBean.getAmount();// 获取发票金额
                        if (!TextUtils.isEmpty(invoiceName)) {
                            // A null amount is stored as if the key were absent, so the next
                            // amount with that name replaces it instead of adding to it.
                            if (amountMap.get(invoiceName) == null) {
                                amountMap.put(invoiceName, amount);
                            } else {
                                String totolAmount = ComputeUtil.addString(amount, amountMap.get(invoiceName), 2);// 获取同一个发票下的总金额
                                amountMap.put(invoiceName, totolAmount);
                            }
                        }
                    }
                    // Only the first label type "1010" column of the group is summed. Any later
                    // receipt columns in the same group are ignored.
                    break;
                }
            }
        }

        // Both lists are rebuilt on every call and are kept parallel. Entry k of the position list
        // is the adapter index of entry k of the column list.
        mFormatColumnReceiptColumnList = new ArrayList<>();
        mFormatColumnReceiptColumnPosList = new ArrayList<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean bean = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(bean.getColumnType()) && childWorkTemId.equals(bean.getChildWorkTemId()) && childGroupId.equals(bean.getChildGroupId())) {
                boolean isFormat = false;
                if (!TextUtils.isEmpty(bean.getLabelType())) {
                    // Only label types "1", "2" and "4" can be formatted.
                    switch (bean.getLabelType()) {
                    case "1":
                        isFormat = true;
                        break;
                    case "2":
                        isFormat = true;
                        break;
                    case "4":
                        isFormat = true;
                        if (!TextUtils.isEmpty(bean.getTextareaType())) {
                            "1".equals(bean.getTextareaType());
                        }
                        break;
                    }
                }
                // A column with an empty labelName is never formatted, even if its type matches.
                if (TextUtils.isEmpty(bean.getLabelName())) {
                    isFormat = false;
                }
                if (amountMap.containsKey(bean.getLabelName()) || textColumnList.contains(bean.getLabelName())) {
                    if (isFormat) {
                        // textColumnList takes priority. A column named in both textColumnList and
                        // amountMap is cleared, not given the amount.
                        if (textColumnList.contains(bean.getLabelName())) {
                            bean.setContent("");
                        } else {
                            // The column's labelName is matched against the invoice name used as
                            // the key in amountMap.
                            bean.setContent(amountMap.get(bean.getLabelName()));
                        }
                        mFormatColumnReceiptColumnList.add(bean);
                        mFormatColumnReceiptColumnPosList.add(i);
                    }
                }
            }
        }
    }

    /**
     * 设置待审批
     * 
     * @param data
     *            当前选中的待审批模板
     */
    private void setApprovalColumn(final ApprovalTemplateList data) {
        long currentTime = System.currentTimeMillis();
        try {
            // 名称 & 当前用户信息 & 当前时间
            et_ct_title.setText(data.getTitle() + "  " + Preferences.getUserName() + "  "
                    + DateTimeUtil.getStringDate(currentTime, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
        } catch (Exception ignore) {
        }
        // Both lists are refilled with only the entries marked selected. Each entry's parName and
        // parId are set from its company name and user ID before the adapters get the lists.
        mApprovalList.clear();
        mCcList.clear();

        if (data != null && data.getRelatedInfoVoList() != null) {
            for (RelatedInfo info : data.getRelatedInfoVoList()) {
                if (info.isSelect()) {
                    info.setParName(info.getCompanyName());
                    info.setParId(info.getUserId());
                    mApprovalList.add(info);
                }
            }
        }
        if (data != null && data.getRelatedCCPeopleList() != null) {
            for (RelatedInfo cc : data.getRelatedCCPeopleList()) {
                if (cc.isSelect()) {
                    cc.setParName(cc.getCompanyName());
                    cc.setParId(cc.getUserId());
                    mCcList.add(cc);
                }
            }
        }
        mApprovalAdapter.replaceAll(mApprovalList);
        mCcAdapter.replaceAll(mCcList);

        setLineVisible(mCcListViewLine, View.VISIBLE);
        resetApprovalArrowView();
        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);

        mApprovalTemplateLineWide.setVisibility(View.VISIBLE);
        mApprovalTemplateRv.setVisibility(View.VISIBLE);
        mSelectApprovalTv.setVisibility(View.INVISIBLE);

        if (data != null) {
            formatColumnList(data);
        }
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);
        // A new adapter is created on each call, so every listener below has to be attached again.
        // Views still hold the old adapter until setAdapter runs.
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnListBeanList, weatherBean);
        mApprovalColumnAdapter.setOnColumnChangedListener((value) -> {
            // Sum columns are only recalculated when a label type "2" column changes.
            if (value.getLabelType().equals("2")) {
                // 获取当前获取了哪些 sum 列的 labelId
                List<String> sumIds = Observable.fromIterable(templateAllInfo.getSumVoList())
                        .map(GetCreateTemInfo.ColumnCacheBean::getLabelId).toList().blockingGet();
                // Target sum columns must have a labelId, appear in the template's sum list, and
                // have sumSelfFlag "1". getSumIds is a String, so the check against the changed
                // labelId is a substring test.
                List<ApprovalTemplateList.InfoTemplateListBean> needSumColumns = Observable
                        .fromIterable(mApprovalTemplate.getCustomColumnList())
                        .filter(item -> !TextUtils.isEmpty(item.getLabelId()))
                        .filter(item -> sumIds.contains(item.getLabelId()))
                        .filter(item -> "1".equals(item.getSumSelfFlag()))
                        .filter(item -> item.getSumIds().contains(value.getLabelId())).toList().blockingGet();
                if (needSumColumns.size() == 0) {
                    return;
                }
                Observable.fromIterable(needSumColumns)
                        // 计算完成后刷新对应的列
                        .doAfterNext(
                                item -> mApprovalColumnAdapter.notifyItemChanged(mRelatedColumnListBeanList.indexOf(item)))
                        .subscribe(item -> {
                            String allSumIds = item.getSumIds();
                            // 获取所有子列集合，并依次添加
                            double result = Observable.fromIterable(mRelatedColumnListBeanList)
                                    .filter(it -> allSumIds.contains(it.getLabelId()))
                                    .map(it -> TextUtils.isEmpty(it.getContent()) ? 0.0
                                            : Double.parseDouble(it.getContent()))
                                    .scan((it1, it2) -> it1 + it2).lastElement().blockingGet(0d);
                            // The stored value is dictBasicValue plus the sum. With a base of "10"
                            // and the sum above, the result is 17.5, passed through
                            // Utils.clearZero.
                            item.setContent(
                                    Utils.clearZero(Double.parseDouble(item.getDictBasicValue()) + result));
                        });
            }
        });
        // Vertical scrolling is turned off for the column list.
        mApprovalTemLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(ArrayList<Integer> mRefreshPosition) {
                // Positions are refreshed 200 ms later, on a Handler bound to the current thread's
                // looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mRefreshPosition.size(); i++) {
                            mApprovalColumnAdapter.refreshNotifyItemChanged(mRefreshPosition.get(i));
                        }
                    }
                }, 200);
            }
        });
        mApprovalColumnAdapter.setAddContentListener(new ApprovalColumnAdapter.AddContentListener() {
            @Override
            public void onSelectContentClick(int position, int labelType) {
                // The position is stored in a field so the activity result can find the column it
                // belongs to.
                mColumnContentAddPosition = position;
                switch (labelType) {
                case 1002:
                case 1003:
                case 1007:
                    if (mApprovalColumnAdapter == null) {
                        return;
                    }
                    // 参与人
                    if ("1".equals(mApprovalColumnAdapter.getItem(position).getSelectPersonFlag())) {
                        List<RelatedInfo> list = selectedListMap.get(mColumnContentAddPosition);
                        // If this position has no earlier selection, an empty list is passed.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        List<RelatedInfo> finalList = list;
                        Intent intent1 = new Intent(CreateApprovalActivity.this, SelectPartakerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("projectId", projectId);
                        bundle.putString("projectName", mProjectName);
                        bundle.putString("createType", "documentary");
                        intent1.putExtras(bundle);
                        intent1.putExtra("List", (Serializable) finalList);
                        intent1.putExtra("ccList", new ArrayList<RelatedInfo>());
                        startActivityForResult(intent1, 256);
                    } else {
                        // 文件选择
                        Intent intent = new Intent(CreateApprovalActivity.this, DocumentActivity.class);
                        intent.putExtra("contentType", "2");
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("columnType", labelType);
                        startActivityForResult(intent, 69);
                    }
                    break;
                case 1005:// 时间选择
                    initTimePicker();
                    break;
                case 1008:
                    // Label type 1008 looks up the dictionary using the column's current labelName
                    // and content.
                    getColumnDictionary(mRelatedColumnListBeanList.get(mColumnContentAddPosition).getLabelName(),
                            mRelatedColumnListBeanList.get(mColumnContentAddPosition).getContent(),
                            mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildWorkTemId(),
                            mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildGroupId(), position);
                    break;
                default:
                    break;
                }
            }
        });

        mApprovalColumnAdapter.setSelectPreTemWorkListener(new ApprovalColumnAdapter.SelectPreTemWork() {
            @Override
            public void onSelectPreTemWorkClick(int position, String workTemplateId) {
                Intent intent = new Intent(CreateApprovalActivity.this, WorkTempIdListActivity.class);
                intent.putExtra("preBaseInfoId", mRelatedColumnListBeanList.get(position).getPreBasicInformationId());
                intent.putExtra("workTemplateId", workTemplateId);
                intent.putExtra("relatedColumnList", (Serializable) mRelatedColumnListBeanList);
                // Request code 72 identifies the result from the preceding template picker.
                startActivityForResult(intent, 72);
            }
        });
        mApprovalColumnAdapter.setContextActivity(this);
        mApprovalColumnAdapter.setProjectInfo(projectId, mProjectName, mapRoles, "");
        mApprovalColumnAdapter.setViewType(mViewType);
        mApprovalColumnAdapter.setCreateType(true);
        mApprovalColumnAdapter.setApprovalColumnListener(this);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);

        mApprovalColumnAdapter.setSearchColumnDictionaryListener(
                new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
                    @Override
                    public void onSearchColumnDictionaryListener(String search, String getColumnDictionaryKey,
                            String childWorkTemId, String childGroupId, int position, EditText editText) {
                        sColumnName = search;
                        sColumnContent = getColumnDictionaryKey;
                        // Only the first call in each 500 ms window schedules a lookup. The name
                        // and key are read from fields when the lookup runs, so the latest text is
                        // used. childWorkTemId, childGroupId and position come from the call that
                        // scheduled it.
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

        // Group IDs and names are rebuilt from the template's enclosure groups as new collections,
        // and previously loaded attachments are cleared.
        if (mApprovalTemplate != null && mApprovalTemplate.getWorkTemplateEnclosureGroupList() != null) {
            List<ApprovalTemplateList.WorkTemplateEnclosureGroupListBean> clist = mApprovalTemplate
                    .getWorkTemplateEnclosureGroupList();
            mFileIdsList = new ArrayList<>();
            mFileNamesMap = new HashMap<>();
            mFileNamesDataMap = new HashMap<>();
            attachmentBeen.clear();
            for (int i = 0; i < clist.size(); i++) {
                mFileIdsList.add(clist.get(i).getIdX());
                mFileNamesMap.put(clist.get(i).getIdX(), clist.get(i).getEnclosureGroupName());
                mFileNamesDataMap.put(clist.get(i).getIdX(), clist.get(i).getEnclosureGroupName());
            }
            // The files header row is shown only when the template defines at least one enclosure
            // group.
            if (mFileIdsList.size() > 0) {
                mFilesRv.setTopRlVis(true);
            } else {
                mFilesRv.setTopRlVis(false);
            }
            mFilesRv.buildGroupAndData(mFileIdsList, mFileNamesMap, attachmentBeen, true);
        }

        // The expand arrow appears only when there are more than 9 approvers. The cc list below
        // uses the same limit.
        if (mApprovalList.size() > 9) {
            sh_approval_lv.setVisibility(View.VISIBLE);
        } else {
            sh_approval_lv.setVisibility(View.GONE);
        }
        resetApprovalArrowView();
        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);

        if (mCcList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
        }
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
        refreshAttachmentLayoutVis();
    }
}
