package com.telverex.app.activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import com.bigkoo.pickerview.TimePickerView;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.PreWorkTemplateListBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener,
        NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener {
    /**
     * This is static, so every instance of this activity shares the same value.
     */
    public static String infoType;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private ApprovalTemplateList mApprovalTemplate;
    private Map<String, List<AttachmentBean>> mAttListMap;
    private Map<String, List<AttachmentBean>> mAttListReceiptMap;
    private int mColumnContentAddPosition;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private boolean hasPreTem = false;
    /**
     * Blank per-template copies of child columns used to add another group, rebuilt on every
     * format pass.
     */
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();
    /**
     * Holds the pre-selected people for select-person rows, keyed by row index in
     * mRelatedColumnList.
     */
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();

    /**
     * Rebuilds mRelatedColumnList in display order: pre-template columns, sample columns, main
     * columns, then a title row per child template followed by each non-empty group's columns and
     * a closing row. Rows are the beans from data, mutated in place.
     */
    private void formatColumnList(AllResourcesData data) {
        mRelatedColumnList = new ArrayList<>();

        if (null != data.getPreWorkTemplateList() && data.getPreWorkTemplateList().size() > 0) {
            List<PreWorkTemplateListBean> list = data.getPreWorkTemplateList();
            for (int j = 0; j < list.size(); j++) {
                List<RelatedColumnListBean> relatedColumnList = new ArrayList<>();
                PreWorkTemplateListBean bean = list.get(j);
                int position = 0;
                // The normal column list takes precedence, and the custom list is used only when
                // the normal list is null or empty.
                if (bean.getNormalColumnList() != null && bean.getNormalColumnList().size() > 0) {
                    for (int i = 0; i < bean.getNormalColumnList().size(); i++) {
                        RelatedColumnListBean item = bean.getNormalColumnList().get(i);
                        // Positions restart at 0 for each pre-template, and its last column is
                        // marked as that template's bottom.
                        item.setPosition(position);
                        item.setTemName(bean.getTitle());
                        item.setColumnType("pre");
                        item.setTemId(bean.getId());
                        if (i == bean.getNormalColumnList().size() - 1) {
                            item.setPreBottomColumn(true);
                        }
                        relatedColumnList.add(item);
                        position++;
                    }
                } else if (bean.getRelatedCustomColumnVoList() != null && bean.getRelatedCustomColumnVoList().size() > 0) {

                    for (int i = 0; i < bean.getRelatedCustomColumnVoList().size(); i++) {
                        RelatedColumnListBean item = bean.getRelatedCustomColumnVoList().get(i);
                        item.setPosition(position);
                        item.setTemId(bean.getId());
                        item.setTemName(bean.getTitle());
                        item.setColumnType("pre");
                        if (i == bean.getRelatedCustomColumnVoList().size() - 1) {
                            item.setPreBottomColumn(true);
                        }
                        relatedColumnList.add(item);
                        position++;
                    }
                }
                // This is set even when the template contributed no columns.
                hasPreTem = true;
                mRelatedColumnList.addAll(relatedColumnList);
            }
        } else {
            hasPreTem = false;
        }
        // sampleLimit becomes 1 once sample or main columns are added. Every later main or
        // child-title row then gets position -1 instead of its index.
        int sampleLimit = 0;
        if (data.getSampleColumnList() != null && data.getSampleColumnList().size() > 0) {
            mRelatedColumnList.addAll(data.getSampleColumnList());
            sampleLimit = 1;
        }

        if (data.getNormalColumnList() != null && data.getNormalColumnList().size() > 0) {
            // The last main column is flagged before the loop, so the flag holds whatever the
            // position branch does.
            data.getNormalColumnList().get(data.getNormalColumnList().size() - 1).setBottomColumn(true);

            for (int i = 0; i < data.getNormalColumnList().size(); i++) {
                RelatedColumnListBean bean = data.getNormalColumnList().get(i);
                if (sampleLimit == 0) {
                    bean.setPosition(i);
                } else {
                    bean.setPosition(-1);
                }
                mRelatedColumnList.add(bean);
            }
            sampleLimit = 1;

        } else if (data.getRelatedCustomColumnVoList() != null) {
            for (int i = 0; i < data.getRelatedCustomColumnVoList().size(); i++) {
                RelatedColumnListBean bean = data.getRelatedCustomColumnVoList().get(i);
                if (sampleLimit == 0) {
                    bean.setPosition(i);
                } else {
                    bean.setPosition(-1);
                }
                if (i == data.getRelatedCustomColumnVoList().size() - 1) {
                    bean.setBottomColumn(true);
                }
                mRelatedColumnList.add(bean);
                if ("1".equals(bean.getSelectPersonFlag())) {
                    List<RelatedInfo> selectedList = new ArrayList<>();
                    String contentName = bean.getContent();
                    if (!TextUtils.isEmpty(contentName)) {
                        String temp[] = null;
                        // Names are separated by a full-width comma; an ASCII comma does not split
                        // them.
                        temp = contentName.split("，");
                        if (temp != null) {
                            for (String name : temp) {
                                RelatedInfo info = new RelatedInfo();
                                info.setUserName(name);
                                // This compares by identity with temp[0], so only the first name
                                // from the split receives contentDetail as user id and id. The
                                // other names carry only a user name.
                                if (temp[0] == name) {
                                    info.setUserId(bean.getContentDetail());
                                    info.setId(bean.getContentDetail());
                                }
                                selectedList.add(info);
                            }
                            // Keys are row indexes in mRelatedColumnList at build time. This
                            // method does not clear selectedListMap, so keys from an earlier build
                            // stay unless overwritten.
                            selectedListMap.put(mRelatedColumnList.indexOf(bean), selectedList);
                        }
                    }
                }
            }
            sampleLimit = 1;
        }

        for (int i = 0; i < mRelatedColumnList.size(); i++) {
            RelatedColumnListBean item = mRelatedColumnList.get(i);
            if ("pre".equals(item.getColumnType())) {
                if (data.getPreInfoNameMap() != null && data.getPreInfoNameMap().get(item.getTemId()) != null) {
                    item.setPreTaskTitle(data.getPreInfoNameMap().get(item.getTemId()));
                }
            }
        }
        mChildModelSaveMap = new HashMap<>();
        // getSourBasicInfo() must be non-null when this runs.
        if (null != data.getSourBasicInfo().getRelatedColumnGroupList() && data.getSourBasicInfo().getRelatedColumnGroupList().size() > 0) {
            List<ApprovalTemplateList> list = data.getSourBasicInfo().getChildWorkTemplateList();
            int childTitlePosition = 0;
            for (int j = 0; j < list.size(); j++) {
                ApprovalTemplateList templateBean = list.get(j);
                List<ApprovalTemplateList> childList = templateBean.getRelatedColumnGroupList();


                RelatedColumnListBean contentBean = new RelatedColumnListBean();
                contentBean.setTitle(templateBean.getTitle());
                contentBean.setColumnType("childTitle");
                contentBean.setChildWorkTemId(templateBean.getId());
                int childModelSize = 0;

                // This first pass counts only groups that have columns, matching the groups the
                // second pass emits, so childSize excludes empty groups.
                for (int i = 0; i < childList.size(); i++) {
                    ApprovalTemplateList childModel = childList.get(i);
                    List<RelatedColumnListBean> childColumns = new ArrayList<>();
                    if (childModel.getRelatedColumnList() != null && childModel.getRelatedColumnList().size() > 0) {
                        childColumns = childModel.getRelatedColumnList();
                    } else if (childModel.getCustomColumnList() != null && childModel.getCustomColumnList().size() > 0) {
                        childColumns = childModel.getCustomColumnList();
                    }

                    if (childColumns.size() > 0) {
                        childModelSize++;
                    }
                }
                contentBean.setChildSize(childModelSize);
                contentBean.setChildTitlePosition(j);
                // Child titles are numbered only when a pre-template exists and no sample or main
                // columns were added; otherwise they get -1.
                if (sampleLimit == 0 && hasPreTem) {
                    contentBean.setPosition(childTitlePosition);

                    childTitlePosition++;
                } else {
                    contentBean.setPosition(-1);
                }

                mRelatedColumnList.add(contentBean);

                for (int i = 0; i < childList.size(); i++) {
                    List<RelatedColumnListBean> saveChildColumnList = new ArrayList<>();
                    ApprovalTemplateList childModel = childList.get(i);
                    List<RelatedColumnListBean> childColumns = new ArrayList<>();
                    if (childModel.getRelatedColumnList() != null && childModel.getRelatedColumnList().size() > 0) {
                        childColumns = childModel.getRelatedColumnList();
                    } else if (childModel.getCustomColumnList() != null && childModel.getCustomColumnList().size() > 0) {
                        childColumns = childModel.getCustomColumnList();
                    }
                    if (childColumns == null || childColumns.size() <= 0) {
                        continue;
                    }
                    for (int k = 0; k < childColumns.size(); k++) {
                        RelatedColumnListBean item = childColumns.get(k);
                        // Positions restart at 0 inside every group, and the group id is the
                        // group's index as a string.
                        item.setPosition(k);
                        item.setTemName(childModel.getTitle());
                        item.setColumnType("child");
                        item.setChildGroupId(i + "");
                        item.setChildWorkTemId(templateBean.getId());

                        mRelatedColumnList.add(item);
                        if ("1".equals(item.getSelectPersonFlag())) {
                            List<RelatedInfo> selectedList = new ArrayList<>();
                            String contentName = item.getContent();
                            if (!TextUtils.isEmpty(contentName)) {
                                String temp[] = null;
                                temp = contentName.split("，");
                                if (temp != null) {
                                    for (String name : temp) {
                                        RelatedInfo info = new RelatedInfo();
                                        info.setUserName(name);
                                        if (temp[0] == name) {
                                            info.setUserId(item.getContentDetail());
                                            info.setId(item.getContentDetail());
                                        }
                                        selectedList.add(info);
                                    }
                                    selectedListMap.put(mRelatedColumnList.indexOf(item), selectedList);
                                }
                            }
                        }
                    }

                    // This closing row follows each group's columns. It has position 999 and
                    // labelType "1010", and carries that group's attachment and receipt lists when
                    // they exist.
                    RelatedColumnListBean contentEndBean = new RelatedColumnListBean();
                    contentEndBean.setColumnType("child");
                    contentEndBean.setPosition(999);
                    contentEndBean.setTemName(childModel.getTitle());
                    contentEndBean.setChildGroupId(i + "");
                    contentEndBean.setLabelType("1010");
                    contentEndBean.setChildWorkTemId(templateBean.getId());
                    // mAttListMap and mAttListReceiptMap must already be non-null here, or this
                    // line throws.
                    if (null != mAttListMap.get(childModel.getId())) {
                        contentEndBean.setChildAttachmentList(mAttListMap.get(childModel.getId()));
                    }
                    if (null != mAttListReceiptMap.get(childModel.getId())) {
                        contentEndBean.setChildReceiptAttachmentList(mAttListReceiptMap.get(childModel.getId()));
                    }
                    mRelatedColumnList.add(contentEndBean);

                    for (int k = 0; k < childColumns.size(); k++) {
                        RelatedColumnListBean item = childColumns.get(k);

                        try {
                            // The deep copy keeps the saved blank rows from sharing state with the
                            // displayed rows. If cloning throws, that column is left out of the
                            // copy, and the error is only printed.
                            RelatedColumnListBean temBean = (RelatedColumnListBean) item.deepClone();
                            // Content is kept only when labelType is "4" and textareaType is "2";
                            // every other cloned column starts empty.
                            if (TextUtils.isEmpty(temBean.getLabelType()) || !"4".equals(temBean.getLabelType()) || !"2".equals(temBean.getTextareaType())) {
                                temBean.setContent("");
                            }
                            // 子表字段设为可写
                            temBean.setReadonlyFlag("0");
                            temBean.setChildWorkTemId(templateBean.getId());
                            saveChildColumnList.add(temBean);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // The closing row of the saved blank copy always uses group "0" and position
                    // 1, and takes its template id from the group model.
                    RelatedColumnListBean contentEndBeanItem2 = new RelatedColumnListBean();
                    contentEndBeanItem2.setColumnType("child");
                    contentEndBeanItem2.setPosition(1);
                    contentEndBeanItem2.setTemName(childModel.getTitle());
                    contentEndBeanItem2.setChildGroupId("0");
                    contentEndBeanItem2.setLabelType("1010");
                    contentEndBeanItem2.setChildWorkTemId(childModel.getId());
                    saveChildColumnList.add(contentEndBeanItem2);
                    // The key is the outer template id and the put runs once per non-empty group,
                    // so the last non-empty group's blank copy is the one kept.
                    mChildModelSaveMap.put(templateBean.getId(), saveChildColumnList);
                }
            }
        }
        // Child and child-title rows start hidden; this runs only after every row has been
        // appended.
        formatColumnVis();
        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnList);

        // Each row whose sumSelfFlag is "1" gets dictBasicValue = its own content minus the sum of
        // the contents of rows whose labelId is in its sumIds. For example, own "100" with matched
        // rows "30" and "20" gives "50.0". Empty content counts as 0, but non-numeric content
        // makes Double.parseDouble throw. The stream has no scheduler, so this finishes before the
        // method returns.
        Observable.fromIterable(mRelatedColumnList).filter(item -> "1".equals(item.getSumSelfFlag())).subscribe(sumData -> {
            Double withoutAmount = Observable
                    .fromIterable(mRelatedColumnList)
                    .filter(item -> !TextUtils.isEmpty(item.getLabelId()))
                    .filter(item -> sumData.getSumIds().contains(item.getLabelId()))
                    .map(bean -> TextUtils.isEmpty(bean.getContent()) ? 0d : Double.parseDouble(bean.getContent()))
                    .scan((sum, value) -> sum + value)
                    .lastElement()
                    .blockingGet(0d);

            double resultDouble = (TextUtils.isEmpty(sumData.getContent()) ? 0d : Double.parseDouble(sumData.getContent())) - withoutAmount;
            sumData.setDictBasicValue(resultDouble + "");

        });
    }


    /**
     * Hides every child-template row, whether title, column or closing row.
     */
    private void formatColumnVis() {
        for (int i = 0; i < mRelatedColumnList.size(); i++) {
            RelatedColumnListBean item = mRelatedColumnList.get(i);
            if ("childTitle".equals(item.getColumnType()) || "child".equals(item.getColumnType())) {
                item.setColumnVisible(false);
            }
        }
    }

    /**
     * Walking from the end, the first child row seen for each childWorkTemId is its last row and
     * gets flagged as the bottom. Every other row is cleared. A child row whose id is "" is never
     * flagged, because childId starts as "".
     */
    private void formatBottomChildColumn() {
        String childId = "";
        for (int i = mRelatedColumnList.size() - 1; i >= 0; i--) {
            RelatedColumnListBean item = mRelatedColumnList.get(i);
            if ("child".equals(item.getColumnType()) && !childId.equals(item.getChildWorkTemId())) {
                item.setChildBottomColumn(true);
                childId = item.getChildWorkTemId();
            } else {
                item.setChildBottomColumn(false);
            }
        }
    }

    /**
     * Rebuilds the rows for a newly chosen template. Unlike formatColumnList, it does not fill
     * selectedListMap or compute sums. Every child row is in group "0", blank copies are keyed by
     * child template id, and cloned content is kept.
     */
    private void formatColumnListWithNewTem(ApprovalTemplateList bean) {
        mRelatedColumnList = new ArrayList<>();

        if (null != bean.getPreWorkTemplateList() && bean.getPreWorkTemplateList().size() > 0) {
            List<PreWorkTemplateListBean> list = bean.getPreWorkTemplateList();
            for (int j = 0; j < list.size(); j++) {
                List<RelatedColumnListBean> relatedColumnList = new ArrayList<>();
                PreWorkTemplateListBean item = list.get(j);
                int position = 0;
                if (item.getRelatedColumnList() != null && item.getRelatedColumnList().size() > 0) {
                    for (int i = 0; i < item.getRelatedColumnList().size(); i++) {
                        RelatedColumnListBean columnListBean = item.getRelatedColumnList().get(i);
                        columnListBean.setPosition(position);
                        columnListBean.setTemName(item.getTitle());
                        columnListBean.setColumnType("pre");
                        columnListBean.setTemId(item.getId());
                        if (i == item.getRelatedColumnList().size() - 1) {
                            columnListBean.setPreBottomColumn(true);
                        }
                        relatedColumnList.add(columnListBean);
                        position++;
                    }
                } else if (item.getCustomColumnList() != null && item.getCustomColumnList().size() > 0) {
                    for (int i = 0; i < item.getCustomColumnList().size(); i++) {
                        RelatedColumnListBean columnListBean = item.getCustomColumnList().get(i);
                        columnListBean.setPosition(position);
                        columnListBean.setTemId(item.getId());
                        columnListBean.setTemName(item.getTitle());
                        columnListBean.setColumnType("pre");
                        if (i == item.getCustomColumnList().size() - 1) {
                            columnListBean.setPreBottomColumn(true);
                        }
                        relatedColumnList.add(columnListBean);
                        position++;
                    }
                }
                hasPreTem = true;
                mRelatedColumnList.addAll(relatedColumnList);
            }
        } else {
            hasPreTem = false;
        }

        int sampleLimit = 0;
        // A single placeholder weather row stands in for the sample columns. It is added only when
        // the current template has sample columns and the new one has a non-null list, and
        // mApprovalTemplate must be non-null.
        if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0 && bean.getSampleColumnList() != null) {
            RelatedColumnListBean sampleBean = new RelatedColumnListBean();
            sampleBean.setTitle("天气");
            sampleBean.setSampleColumnId("1");
            mRelatedColumnList.add(sampleBean);
            sampleLimit = 1;
        }

        if (bean.getRelatedColumnList() != null && bean.getRelatedColumnList().size() > 0) {
            for (int i = 0; i < bean.getRelatedColumnList().size(); i++) {
                RelatedColumnListBean item = bean.getRelatedColumnList().get(i);
                if (sampleLimit == 0) {
                    item.setPosition(i);
                } else {
                    item.setPosition(-1);
                }
                mRelatedColumnList.add(item);
            }
            sampleLimit = 1;

        } else if (bean.getCustomColumnList() != null && bean.getCustomColumnList().size() > 0) {
            for (int i = 0; i < bean.getCustomColumnList().size(); i++) {
                RelatedColumnListBean item = bean.getCustomColumnList().get(i);
                if (sampleLimit == 0) {
                    item.setPosition(i);
                } else {
                    item.setPosition(-1);
                }
                if (i == bean.getCustomColumnList().size() - 1) {
                    item.setBottomColumn(true);
                }
                mRelatedColumnList.add(item);
            }
            sampleLimit = 1;
        }
        mChildModelSaveMap = new HashMap<>();

        if (null != bean.getChildWorkTemplateList() && bean.getChildWorkTemplateList().size() > 0) {
            List<ApprovalTemplateList> list = bean.getChildWorkTemplateList();
            int childTitlePosition = 0;
            for (int j = 0; j < list.size(); j++) {
                List<RelatedColumnListBean> saveChildColumnList = new ArrayList<>();
                ApprovalTemplateList childItem = list.get(j);
                RelatedColumnListBean childTitleBean = new RelatedColumnListBean();
                childTitleBean.setTitle(childItem.getTitle());
                childTitleBean.setColumnType("childTitle");
                childTitleBean.setChildWorkTemId(childItem.getId());
                if (sampleLimit == 0 && hasPreTem) {
                    childTitleBean.setPosition(childTitlePosition);

                    childTitlePosition++;
                } else {
                    childTitleBean.setPosition(-1);
                }
                mRelatedColumnList.add(childTitleBean);
                List<RelatedColumnListBean> childColumnList = new ArrayList<>();
                if (childItem.getRelatedColumnList() != null && childItem.getRelatedColumnList().size() > 0) {
                    childColumnList = childItem.getRelatedColumnList();
                } else if (childItem.getCustomColumnList() != null && childItem.getCustomColumnList().size() > 0) {
                    childColumnList = childItem.getCustomColumnList();
                }

                if (childColumnList != null && childColumnList.size() > 0) {
                    for (int i = 0; i < childColumnList.size(); i++) {
                        RelatedColumnListBean itemBean = childColumnList.get(i);
                        itemBean.setPosition(i);

                        itemBean.setTemName(childItem.getTitle());
                        itemBean.setColumnType("child");
                        itemBean.setChildGroupId("0");
                        itemBean.setChildWorkTemId(childItem.getId());
                    }

                    for (int i = 0; i < childColumnList.size(); i++) {
                        RelatedColumnListBean item = childColumnList.get(i);
                        try {
                            RelatedColumnListBean itemClone = (RelatedColumnListBean) item.deepClone();
                            itemClone.setReadonlyFlag("0");
                            saveChildColumnList.add(itemClone);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    mChildModelSaveMap.put(childItem.getId(), saveChildColumnList);

                }
            }
        }
        formatColumnVis();
        formatBottomChildColumn();
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {//选中默认显示当前时间
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the range runs from 1 January 2000 to 31 December
        // 2100.
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time = "";
                if (date != null) {
                    time = getTime(date);
                }
                // mColumnContentAddPosition must point at the tapped row before the picker is
                // shown. A null date stores an empty string.
                mRelatedColumnList.get(mColumnContentAddPosition).setContent(time);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                // Dictionary lookup runs only for info types "3" and "7", using the content just
                // written.
                if ("3".equals(infoType) || "7".equals(infoType)) {
                    getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(), mRelatedColumnList.get(mColumnContentAddPosition).getContent(), mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(), mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(), mColumnContentAddPosition);  //数据字典取值
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分，不显示秒
                .setLabel("年", "月", "日", "时", "分", "")//年月日时分标签
                .setCancelColor(0xFF0062FF)//取消按钮颜色
                .setSubmitColor(0xFF0062FF) //确定按钮颜色
                .isCenterLabel(false) //是否显示标签
                .setDividerColor(Color.DKGRAY)    //设置分割线的颜色
                .setContentSize(21)                //字体大小
                .isCyclic(true)                    //是否循环滚动
                .setDate(selectedDate)    // 默认选中当前时间
                .setRangDate(startDate,endDate)    //起始终止年月日设定
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .build();
        pvTime.show();

    }

    private String getTime(Date date) {
        // Minute precision with no seconds, matching the picker's hidden seconds column. It uses
        // the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }
}
