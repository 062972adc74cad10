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
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.camera.utils.Utils;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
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

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,FileTypeGridView.Delegate,BottomDialogFragment.OnBottomDialogClickListener,
        NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {
    private ListView mPersonListView, mCcListView;
    private LinearLayout mContentView,mContentLl;
    // 所需人员列表
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    // 所需抄送人员列表
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private String projectId, mProjectName,mViewType;
    private RecyclerView mApprovalTemplateRv;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private MapRoles mMapRoles;
    private EditText et_ct_title;
    private ImageView sh_zx_lv,sh_cc_lv;
    private String mSubTitle = "";
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();

    private ApprovalTemplateList mApprovalTemplate;
    private View mContentLine, mApprovalTemplateLineWide;
    String sColumnName = "";
    String sColumnContent = "";
    boolean postDelay = true;

    private WeatherBean weatherBean;

    private RelativeLayout statisticsRl;
    private TextView statisticsNameTv;
    private String mStatisticsParentWorkTemplateId = "";//父基础信息ID
    private String mStatisticsTypes = "";//父基础信息类型
    private String mStatisticsWorkTemplateIds = "";//当前子模块ID
    private String mStatisticsRelatedInfoIds = "";//父基础信息ID合集
    private String mStatisticsBaseInfoFlag = "";//是否通过其他汇总信息选中的
    private String mStatisticsNames = "";//汇总名称
    private String mStatisticsAttachmentIds = "";//当前子工程的关联附件IDs
    private String mStatisticsAttachmentInfoIds = "";//当前子工程的关联附件的基础信息Ids

    Map<Integer,List<RelatedInfo>> selectedListMap = new HashMap<>();
    private int mColumnContentAddPosition;

    /**
     * Copies the statistics selection from a result intent and shows or hides the statistics row
     * to match.
     */
    private void setStatisticsAndUI(Intent data){
        mStatisticsParentWorkTemplateId = data.getStringExtra("statisticsParentWorkTemplateId");
        mStatisticsTypes = data.getStringExtra("statisticsTypes");
        mStatisticsWorkTemplateIds = data.getStringExtra("statisticsWorkTemplateIds");
        mStatisticsRelatedInfoIds = data.getStringExtra("statisticsRelatedInfoIds");
        mStatisticsBaseInfoFlag = data.getStringExtra("baseInfo");
        mStatisticsNames = data.getStringExtra("names");

        // An empty or missing parent id resets every statistics field, including the attachment
        // ids, to "" and hides the row. Only this id is checked, so the other extras may still be
        // null in the else branch.
        if(TextUtils.isEmpty(mStatisticsParentWorkTemplateId)){
            mStatisticsParentWorkTemplateId = "";
            mStatisticsTypes = "";
            mStatisticsWorkTemplateIds = "";
            mStatisticsRelatedInfoIds = "";
            mStatisticsBaseInfoFlag = "";
            mStatisticsNames = "";
            mStatisticsAttachmentIds = "";
            mStatisticsAttachmentInfoIds = "";

            statisticsRl.setVisibility(View.GONE);
        }else{
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);

            getStatisticsAttachment(mStatisticsRelatedInfoIds);
        }
    }

    /**
     * Clears the entries tied to deleted files in the given child template and group. Type "2"
     * columns named by an id in fileIdList are blanked and made editable again. Type "1010"
     * attachment lists are emptied. childWorkTemId and childGroupId must not be null.
     */
    private boolean formatDeletedFilesVer(List<RelatedColumnListBean> mRelatedColumnList, ArrayList<AttachmentBean> formatAttachmentData, ArrayList<String> fileIdList,
                                          String childWorkTemId, String childGroupId, boolean wpRepeatDelete) {
        for (int i = 0; i < mRelatedColumnList.size(); i++) {
            RelatedColumnListBean relateColumn = mRelatedColumnList.get(i);
            if (childWorkTemId.equals(relateColumn.getChildWorkTemId()) &&
                    childGroupId.equals(relateColumn.getChildGroupId()) &&
                    "2".equals(relateColumn.getLabelType()) &&
                    null != relateColumn.getLabelName() &&
                    fileIdList.contains(relateColumn.getLabelName())) {
                relateColumn.setContent("");
                relateColumn.setReceiptColumnEditable(true);
                relateColumn.setReadonlyFlag("0");

            }
            if (childWorkTemId.equals(relateColumn.getChildWorkTemId()) &&
                    childGroupId.equals(relateColumn.getChildGroupId()) &&
                    "1010".equals(relateColumn.getLabelType())) {
                if (null != relateColumn.getChildReceiptAttachmentList() && relateColumn.getChildReceiptAttachmentList().size() > 0) {
                    // The result is forced to false when a cleared list held exactly as many
                    // entries as formatAttachmentData. Otherwise the incoming wpRepeatDelete is
                    // returned unchanged.
                    if (relateColumn.getChildReceiptAttachmentList().size() == formatAttachmentData.size()) {
                        wpRepeatDelete = false;
                    }
                    relateColumn.getChildReceiptAttachmentList().clear();
                }

            }
        }
        return wpRepeatDelete;
    }

    /**
     * Rebuilds the column adapter and re-registers all of its listeners on every call, then
     * refreshes the weather row and the person lists.
     */
    private void setApprovalColumn() {
        long currentTime = System.currentTimeMillis();
        mSubTitle = "";
        if (!TextUtils.isEmpty(mApprovalTemplate.getTitle())) {
            // The subtitle is "title  user  date", joined with two spaces. It is only set when the
            // template has a title, otherwise it stays "".
            mSubTitle = mApprovalTemplate.getTitle() + "  " + Preferences.getUserName() + "  " + DateTimeUtil.getStringDate(currentTime, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
            et_ct_title.setText("");
        }
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);
        mApprovalTemplateLineWide.setVisibility(View.VISIBLE);
        mApprovalTemplateRv.setVisibility(View.VISIBLE);

        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnList, formatRelatedColumnList());
        // 汇总列
        mApprovalColumnAdapter.setOnColumnChangedListener(newData -> {
            // Only edits to label type "2" trigger summary recomputation. getLabelType() must not
            // be null here.
            if (newData.getLabelType().equals("2")) {

                // Collects the summary columns (sumSelfFlag "1") whose sumIds mention the changed
                // label. The match is a substring test on the id string.
                List<RelatedColumnListBean> dataItem = Observable.fromIterable(mRelatedColumnList).filter(data -> {
                    return "1".equals(data.getSumSelfFlag());
                }).filter(data -> {
                    return data.getSumIds().contains(newData.getLabelId());
                }).toList().blockingGet();
                // No summary column depends on the changed label, so there is nothing to
                // recompute.
                if (dataItem.size() == 0) {
                    return;
                }

                // doAfterNext runs after the subscriber has set the new sum, so the row is redrawn
                // with the updated content. indexOf finds the row by equals.
                Observable.fromIterable(dataItem).doAfterNext(data -> {
                    mApprovalColumnAdapter.notifyItemChanged(mRelatedColumnList.indexOf(data));
                }).subscribe(data -> {
                    String sumIdsStr = data.getSumIds();
                    // Adds the numeric content of every column whose label id occurs in this
                    // column's sumIds string, then the column's own dictBasicValue. For example,
                    // contents "3" and "4.5" with base "2" give 9.5. Empty content counts as 0, no
                    // matching column yields 0.0, and non-numeric text makes Double.parseDouble
                    // throw NumberFormatException.
                    double sum = Observable.fromIterable(mRelatedColumnList)
                            .filter(temp -> sumIdsStr.contains(temp.getLabelId()))
                            .map(temp -> TextUtils.isEmpty(temp.getContent()) ? 0 : Double.parseDouble(temp.getContent()))
                            .scan((o1, o2) -> o1 + o2).lastElement().blockingGet(0.0);
                    sum += Double.parseDouble(data.getDictBasicValue());
                    String temp = Utils.clearZero(sum);
                    data.setContent(temp);

                });
            }
        });
        // The list itself never scrolls vertically.
        mApprovalTemLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(ArrayList<Integer> positionArrayList) {
                // Refreshes the listed rows 200 ms later on the calling thread's looper, not
                // immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < positionArrayList.size(); i++) {
                            mApprovalColumnAdapter.refreshNotifyItemChanged(positionArrayList.get(i));
                        }
                    }
                },200);
            }
        });
        mApprovalColumnAdapter.setAddContentListener(new ApprovalColumnAdapter.AddContentListener() {
            @Override
            public void onSelectContentClick(int position,int types) {
                mColumnContentAddPosition = position;
                switch (types){
                    case 1002:
                    case 1003:
                    case 1007:
                        if(mApprovalColumnAdapter == null){
                            return;
                        }
                        RelatedColumnListBean clumnBean = mApprovalColumnAdapter.getItem(position);
                        if("1".equals(clumnBean.getSelectPersonFlag())){
                            // Earlier picks are kept per row position in selectedListMap. With
                            // none stored, the picker opens with an empty list.
                            List<RelatedInfo> mList = selectedListMap.get(mColumnContentAddPosition);
                            if(mList == null){
                                mList = new ArrayList<>();
                            }
                            Intent intent = new Intent(EditDraftTaskActivity.this, SelectPartakerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("projectId", projectId);
                            bundle.putString("projectName",mProjectName);
                            bundle.putString("createType","documentary");
                            intent.putExtras(bundle);
                            intent.putExtra("List", (Serializable) mList);
                            intent.putExtra("ccList", (Serializable) new ArrayList());

                            // The picked people come back under request code 256. The document
                            // picker below uses 69.
                            startActivityForResult(intent, 256);
                        }else{
                            Intent intent = new Intent(EditDraftTaskActivity.this, DocumentActivity.class);
                            intent.putExtra("contentType","2");
                            intent.putExtra("projectId",projectId);
                            intent.putExtra("columnType",types);
                            startActivityForResult(intent,69);
                        }

                        break;
                    case 1005://时间
                        initTimePicker();
                        break;
                    // Unlike the cases above, this reads the row from mRelatedColumnList rather
                    // than from the adapter.
                    case 1008:
                        getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(),
                                position);
                        break;
                }
            }

        });
        mApprovalColumnAdapter.setSelectPreTemWorkListener(new ApprovalColumnAdapter.SelectPreTemWork() {
            @Override
            public void onSelectPreTemWorkClick(int position,String workTemplateId) {
                Intent intent = new Intent(EditDraftTaskActivity.this, WorkTempIdListActivity.class);
                RelatedColumnListBean clumnBean = mRelatedColumnList.get(position);
                intent.putExtra("preBaseInfoId",clumnBean.getPreBasicInformationId());
                intent.putExtra("workTemplateId",workTemplateId);
                intent.putExtra("relatedColumnList",(Serializable) mRelatedColumnList);
                // The whole column list is passed along, and the result comes back under request
                // code 72.
                startActivityForResult(intent,72);
            }
        });
        mApprovalColumnAdapter.setProjectInfo(projectId, mProjectName, mMapRoles, "");
        mApprovalColumnAdapter.setViewType(mViewType);
        mApprovalColumnAdapter.setContextActivity(this);
        mApprovalColumnAdapter.setCreateType(true);
        mApprovalColumnAdapter.setApprovalColumnListener(this);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);

        //特殊处理：金额分子标题
        ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());

        mApprovalColumnAdapter.setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
            @Override
            public void onSearchColumnDictionaryListener(String columnName, String colContent,String childWorkTemId,String childGroupId, int position, EditText editText) {
                sColumnName = columnName;
                sColumnContent = colContent;
                // Debounce: only the first call in a 500 ms window schedules a lookup. Later calls
                // just overwrite sColumnName and sColumnContent, which the runnable reads when it
                // fires. childWorkTemId, childGroupId and position stay as captured by the first
                // call of the window.
                if (postDelay) {
                    postDelay = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postDelay = true;
                            // 使用延时结束时最新的输入内容
                            getColumnDictionary(sColumnName,sColumnContent,childWorkTemId,childGroupId,position);
                        }
                    }, 500);
                }
            }
        });
        if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0){
            if(weatherBean != null && !TextUtils.isEmpty(weatherBean.getData().getWea())){
                mApprovalColumnAdapter.setWeatherBean(weatherBean);

                // Takes the last column whose sampleColumnId is "1". If there is none, row 0 is
                // refreshed.
                int weatherPosition = 0;
                for(int i = 0;i < mRelatedColumnList.size();i++){
                    if("1".equals(mRelatedColumnList.get(i).getSampleColumnId())){
                        weatherPosition = i;
                    }
                }
                //刷新"天气"单项
                mApprovalColumnAdapter.refreshNotifyItemChanged(weatherPosition);
            }
        }

        // The expand arrow only appears when there are more than 9 entries.
        if (mPersonList.size() > 9) {
            sh_zx_lv.setVisibility(View.VISIBLE);
        } else {
            sh_zx_lv.setVisibility(View.GONE);
        }
        hideZxView();
        ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);

        if (mCcList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
        }
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
    }

    /**
     * Builds a new temp-storage path for each call, named from StringUtil.get32UUID with a ".jpg"
     * suffix.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID()+ ".jpg", StorageType.TYPE_TEMP);
    }
}
