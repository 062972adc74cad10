package com.telverex.app.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.PreWorkTemplateListBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This fragment flattens approval resources into a single column list and receives file, dialog,
 * column and click callbacks.
 */
public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate, FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {

    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();

    private RecyclerView mPreFilesRv;

    private RelativeLayout statisticsRl;
    private View downPartLine;


    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private Map<String, List<AttachmentBean>> mAttListMap;
    private Map<String, List<AttachmentBean>> mAttListReceiptMap;


    private boolean hasPreTem = false;
    /*** 任务模板 关联列表*/
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();


    /*** 刷新下面那条线的显示状态*/
    private void refreshDownPartLineVis() {
        // The divider shows when any of the pre-file list, the attachments or the statistics block
        // is visible. A null attachment list counts as empty.
        if (mPreFilesRv.getVisibility() == View.VISIBLE || (attachmentBeen != null && attachmentBeen.size() > 0) || statisticsRl.getVisibility() == View.VISIBLE) {
            downPartLine.setVisibility(View.VISIBLE);
        } else {
            downPartLine.setVisibility(View.GONE);
        }
    }


    /**
     * This builds the flat adapter list in order: pre-task columns, sample columns, normal or
     * custom main columns, then for each child template a title row followed by each non-empty
     * group's columns and an attachment row. The column list and the child save map are replaced
     * on every call.
     */
    private void formatColumnList(AllResourcesData allResourcesData) {
        mRelatedColumnList = new ArrayList<>();
        /*** 前置任务*/
        int position;
        if (allResourcesData.getPreWorkTemplateList() != null && allResourcesData.getPreWorkTemplateList().size() > 0) {
            List<PreWorkTemplateListBean> preWorkTemplateList = allResourcesData.getPreWorkTemplateList();
            for (int j = 0; j < preWorkTemplateList.size(); j++) {
                // Positions restart at 0 for each pre-task template, and only that template's last
                // column is flagged as the pre-task bottom. The normal list takes precedence; the
                // custom list is used only when the normal list is null or empty.
                position = 0;
                List<RelatedColumnListBean> column = new ArrayList<>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList.get(j);
                if (preWorkTemplateListBean.getNormalColumnList() != null && preWorkTemplateListBean.getNormalColumnList().size() > 0) {
                    for (int i = 0; i < preWorkTemplateListBean.getNormalColumnList().size(); i++, position++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getNormalColumnList().get(i);
                        relatedColumnListBean.setPosition(position);
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        if (i == preWorkTemplateListBean.getNormalColumnList().size() - 1) {
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        column.add(relatedColumnListBean);
                    }
                } else if (preWorkTemplateListBean.getRelatedCustomColumnVoList() != null && preWorkTemplateListBean.getRelatedCustomColumnVoList().size() > 0) {
                    for (int i = 0; i < preWorkTemplateListBean.getRelatedCustomColumnVoList().size(); i++, position++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getRelatedCustomColumnVoList().get(i);
                        relatedColumnListBean.setPosition(position);
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        if (i == preWorkTemplateListBean.getRelatedCustomColumnVoList().size() - 1) {
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        column.add(relatedColumnListBean);
                    }

                }
                // This is set for every template, even one whose two lists are both empty.
                hasPreTem = true;
                mRelatedColumnList.addAll(column);
            }
        } else {
            /*** 没有前置任务*/
            hasPreTem = false;
        }

        // Main columns are numbered from 0 only when there are no samples. With samples they all
        // get -1.
        position = 0;
        boolean hasSample = false;
        /*** 范本*/
        if (allResourcesData.getSampleColumnList() != null && allResourcesData.getSampleColumnList().size() > 0) {
            hasSample = true;
            mRelatedColumnList.addAll(allResourcesData.getSampleColumnList());
        }

        /*** 有范本 或者 有普通/自定义的列*/
        boolean hasMainColumn = true;
        if (allResourcesData.getNormalColumnList() != null && allResourcesData.getNormalColumnList().size() > 0) {
            // The last normal column is flagged as the bottom before the loop, so the flag does
            // not depend on sample numbering.
            allResourcesData.getNormalColumnList().get(allResourcesData.getNormalColumnList().size() - 1).setBottomColumn(true);
            for (int i = 0; i < allResourcesData.getNormalColumnList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = allResourcesData.getNormalColumnList().get(i);
                if (!hasSample) {
                    relatedColumnListBean.setPosition(position);
                    position++;
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                mRelatedColumnList.add(relatedColumnListBean);
            }
        } else if (allResourcesData.getRelatedCustomColumnVoList() != null) {
            for (int i = 0; i < allResourcesData.getRelatedCustomColumnVoList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = allResourcesData.getRelatedCustomColumnVoList().get(i);
                if (!hasSample) {
                    relatedColumnListBean.setPosition(position);
                    position++;
                } else {
                    relatedColumnListBean.setPosition(-1);
                }

                if (i == allResourcesData.getRelatedCustomColumnVoList().size() - 1) {
                    relatedColumnListBean.setBottomColumn(true);
                }
                mRelatedColumnList.add(relatedColumnListBean);
                /*** 判断是否是 指定多人 或者 只有一人*/
                if ("1".equals(relatedColumnListBean.getSelectPersonFlag())) {
                    List<RelatedInfo> relatedList = new ArrayList<>();
                    String content = relatedColumnListBean.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        // Names are split on the full-width comma "，". For example, "A，B" yields
                        // two entries, and only A carries an id.
                        String[] split = content.split("，");
                        for (String s : split) {
                            RelatedInfo relatedInfo = new RelatedInfo();
                            relatedInfo.setUserName(s);
                            // This is a reference comparison, so it matches only the first element
                            // of the array. Only that first entry gets contentDetail as its user
                            // id and id; the others carry just a name.
                            if (split[0] == s) {
                                relatedInfo.setUserId(relatedColumnListBean.getContentDetail());
                                relatedInfo.setId(relatedColumnListBean.getContentDetail());
                            }
                            relatedList.add(relatedInfo);
                        }
                        // The key is the bean's index in the flat list at this moment. Later steps
                        // only append, so the index still matches the bean's final position.
                        selectedListMap.put(mRelatedColumnList.indexOf(relatedColumnListBean), relatedList);
                    }
                }
            }
        } else {
            // With neither normal nor custom columns, a main column counts as present only if
            // samples exist.
            hasMainColumn = hasSample;
        }


        /*** 格式化 前置任务 的 名字*/
        for (int i = 0; i < mRelatedColumnList.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
            if ("pre".equals(relatedColumnListBean.getColumnType())) {
                // Pre-task titles are looked up by template id. Columns with no entry keep their
                // existing title.
                if (allResourcesData.getPreInfoNameMap() != null && allResourcesData.getPreInfoNameMap().get(relatedColumnListBean.getTemId()) != null) {
                    relatedColumnListBean.setPreTaskTitle(allResourcesData.getPreInfoNameMap().get(relatedColumnListBean.getTemId()));
                }
            }
        }

        mChildModelSaveMap = new HashMap<>();
        /*** 子任务*/
        if (allResourcesData.getSourBasicInfo().getRelatedColumnGroupList() != null && allResourcesData.getSourBasicInfo().getRelatedColumnGroupList().size() > 0) {
            List<ApprovalTemplateList> childWorkTemplateList = allResourcesData.getSourBasicInfo().getChildWorkTemplateList();
            int size = 0;
            for (int i = 0; i < childWorkTemplateList.size(); i++) {
                ApprovalTemplateList approvalTemplateList = childWorkTemplateList.get(i);
                List<ApprovalTemplateList> relatedColumnGroupList = approvalTemplateList.getRelatedColumnGroupList();

                /*** 生成子任务的 标题*/
                RelatedColumnListBean relatedColumnListBean0 = new RelatedColumnListBean();

                relatedColumnListBean0.setTitle(approvalTemplateList.getTitle());
                relatedColumnListBean0.setColumnType("childTitle");
                relatedColumnListBean0.setChildWorkTemId(approvalTemplateList.getId());
                relatedColumnListBean0.setChildTitlePosition(i);

                /*** 计算子任务 有几个非空的分组*/
                int number = 0;
                for (int j = 0; j < relatedColumnGroupList.size(); j++) {
                    ApprovalTemplateList relatedColumnGroupListBean = relatedColumnGroupList.get(j);
                    List<RelatedColumnListBean> relatedColumnList = new ArrayList<>();
                    if (relatedColumnGroupListBean.getRelatedColumnList() != null && relatedColumnGroupListBean.getRelatedColumnList().size() > 0) {
                        relatedColumnList = relatedColumnGroupListBean.getRelatedColumnList();
                    } else if (relatedColumnGroupListBean.getCustomColumnList() != null && relatedColumnGroupListBean.getCustomColumnList().size() > 0) {
                        relatedColumnList = relatedColumnGroupListBean.getCustomColumnList();
                    }

                    if (relatedColumnList.size() > 0) {
                        number++;
                    }
                }

                relatedColumnListBean0.setChildSize(number);

                // Child titles are numbered in sequence only when there is no main column but
                // there is a pre-task. Otherwise they get -1.
                if (!hasMainColumn && hasPreTem) {
                    relatedColumnListBean0.setPosition(size);
                    size++;
                } else {
                    relatedColumnListBean0.setPosition(-1);
                }

                mRelatedColumnList.add(relatedColumnListBean0);

                for (int j = 0; j < relatedColumnGroupList.size(); j++) {
                    ArrayList<RelatedColumnListBean> list = new ArrayList<>();
                    ApprovalTemplateList relatedColumnGroupListBean = relatedColumnGroupList.get(j);
                    List<RelatedColumnListBean> relatedColumnList = new ArrayList<>();
                    if (relatedColumnGroupListBean.getRelatedColumnList() != null && relatedColumnGroupListBean.getRelatedColumnList().size() > 0) {
                        relatedColumnList = relatedColumnGroupListBean.getRelatedColumnList();
                    } else if (relatedColumnGroupListBean.getCustomColumnList() != null && relatedColumnGroupListBean.getCustomColumnList().size() > 0) {
                        relatedColumnList = relatedColumnGroupListBean.getCustomColumnList();
                    }
                    if (relatedColumnList == null || relatedColumnList.size() <= 0) {
                        continue;
                    }

                    for (int k = 0; k < relatedColumnList.size(); k++) {
                        RelatedColumnListBean relatedColumnListBean = relatedColumnList.get(k);
                        // Positions restart at 0 in every group.
                        relatedColumnListBean.setPosition(k);
                        relatedColumnListBean.setTemName(relatedColumnGroupListBean.getTitle());
                        relatedColumnListBean.setColumnType("child");
                        relatedColumnListBean.setChildGroupId(j + "");
                        relatedColumnListBean.setChildWorkTemId(approvalTemplateList.getId());
                        mRelatedColumnList.add(relatedColumnListBean);
                        /*** 判断是否是 指定多人 或者 只有一人*/
                        if ("1".equals(relatedColumnListBean.getSelectPersonFlag())) {
                            List<RelatedInfo> relatedList = new ArrayList<>();
                            String content = relatedColumnListBean.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                String[] split = content.split("，");
                                for (String s : split) {
                                    RelatedInfo relatedInfo = new RelatedInfo();
                                    relatedInfo.setUserName(s);
                                    if (split[0] == s) {
                                        relatedInfo.setUserId(relatedColumnListBean.getContentDetail());
                                        relatedInfo.setId(relatedColumnListBean.getContentDetail());
                                    }
                                    relatedList.add(relatedInfo);
                                }
                                selectedListMap.put(mRelatedColumnList.indexOf(relatedColumnListBean), relatedList);
                            }
                        }
                    }


                    /*** 生成分组末尾的 附件view*/
                    RelatedColumnListBean relatedColumnListBean = new RelatedColumnListBean();
                    relatedColumnListBean.setColumnType("child");
                    // The fixed position 999 and label type "1010" mark this as the group's
                    // attachment row, unlike its columns, whose positions run from 0.
                    relatedColumnListBean.setPosition(999);
                    relatedColumnListBean.setTemName(relatedColumnGroupListBean.getTitle());
                    relatedColumnListBean.setChildGroupId(j + "");
                    relatedColumnListBean.setLabelType("1010");
                    relatedColumnListBean.setChildWorkTemId(approvalTemplateList.getId());

                    // Both attachment maps must be non-null before this method runs. They are
                    // keyed by group id.
                    if (mAttListMap.get(relatedColumnGroupListBean.getId()) != null) {
                        relatedColumnListBean.setChildAttachmentList(mAttListMap.get(relatedColumnGroupListBean.getId()));
                    }
                    if (mAttListReceiptMap.get(relatedColumnGroupListBean.getId()) != null) {
                        relatedColumnListBean.setChildReceiptAttachmentList(mAttListReceiptMap.get(relatedColumnGroupListBean.getId()));
                    }
                    mRelatedColumnList.add(relatedColumnListBean);


                    /*** 生成子任务保存时的数据结构*/
                    for (int k = 0; k < relatedColumnList.size(); k++) {
                        RelatedColumnListBean columnListBean = relatedColumnList.get(k);
                        try {
                            RelatedColumnListBean cloneBean = (RelatedColumnListBean) columnListBean.deepClone();
                            /*** 如果是文本域 且 是 详细说明,就保留数据,不是的话,就清空*/
                            if (TextUtils.isEmpty(cloneBean.getLabelType()) || !("4".equals(cloneBean.getLabelType()) && "2".equals(cloneBean.getTextareaType()))) {
                                cloneBean.setContent("");
                            }
                            cloneBean.setReadonlyFlag("0");
                            cloneBean.setChildWorkTemId(approvalTemplateList.getId());
                            list.add(cloneBean);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    RelatedColumnListBean relatedColumnListBean1 = new RelatedColumnListBean();
                    relatedColumnListBean1.setColumnType("child");
                    relatedColumnListBean1.setPosition(1);
                    relatedColumnListBean1.setTemName(relatedColumnGroupListBean.getTitle());
                    relatedColumnListBean1.setChildGroupId("0");
                    relatedColumnListBean1.setLabelType("1010");
                    relatedColumnListBean1.setChildWorkTemId(relatedColumnGroupListBean.getId());
                    relatedColumnListBean1.setReadonlyFlag("0");
                    list.add(relatedColumnListBean1);
                    mChildModelSaveMap.put(approvalTemplateList.getId(), list);
                }
            }
        }

        /*** 隐藏 子任务 的列*/
        formatColumnVis();

        // This runs after every row is appended and hidden, so it sees the complete list.
        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnList);


        //合计列: 自身内容减去所关联列内容之和
        Observable.fromIterable(mRelatedColumnList).filter(new Predicate<RelatedColumnListBean>() {
            @Override
            public boolean test(RelatedColumnListBean bean) throws Exception {
                boolean flag = false;
                if ("1".equals(bean.getSumSelfFlag())) {
                    flag = true;
                }
                return flag;


            }
        })
                .subscribe(new Consumer<RelatedColumnListBean>() {
                    @Override
                    public void accept(RelatedColumnListBean bean) throws Exception {
                        double subtractionNumber = 0;

                        subtractionNumber = Observable.fromIterable(mRelatedColumnList).filter(new Predicate<RelatedColumnListBean>() {
                            @Override
                            public boolean test(RelatedColumnListBean cmpBean) throws Exception {
                                boolean flag = false;
                                if (!TextUtils.isEmpty(cmpBean.getLabelId())) {
                                    flag = true;
                                }
                                return flag;
                            }
                        }).filter(new Predicate<RelatedColumnListBean>() {
                            @Override
                            public boolean test(RelatedColumnListBean realCmpBean) throws Exception {
                                boolean flag = false;
                                if (bean.getSumIds().contains(realCmpBean.getLabelId())) {
                                    flag = true;
                                }
                                return flag;
                            }
                        })
                                .map(new Function<RelatedColumnListBean, Double>() {
                                    @Override
                                    public Double apply(RelatedColumnListBean realCmpBean) throws Exception {
                                        double subNumber = 0;
                                        // Blank content counts as 0. Non-numeric content makes
                                        // parseDouble throw inside the subscriber, and this
                                        // subscribe has no error consumer.
                                        subNumber = TextUtils.isEmpty(realCmpBean.getContent()) ? 0 : Double.parseDouble(realCmpBean.getContent());
                                        return subNumber;
                                    }
                                })
                                .scan(new BiFunction<Double, Double, Double>() {
                                    @Override
                                    public Double apply(Double sub1, Double sub2) throws Exception {
                                        return sub1 + sub2;
                                    }
                                }).lastElement().blockingGet(0.0);

                        double selfContent = TextUtils.isEmpty(bean.getContent()) ? 0 : Double.parseDouble(bean.getContent());

                        // Concatenation stores the double's default text form, so whole numbers
                        // keep a trailing ".0".
                        bean.setDictBasicValue(selfContent - subtractionNumber + "");

                    }
                });

    }

    /*** 隐藏 子任务 的列*/
    private void formatColumnVis() {
        for (int i = 0; i < mRelatedColumnList.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
            // Child title rows and child rows start hidden. Pre-task, sample and main columns keep
            // their visibility.
            if ("childTitle".equals(relatedColumnListBean.getColumnType()) || "child".equals(relatedColumnListBean.getColumnType())) {
                relatedColumnListBean.setColumnVisible(false);
            }
        }
    }

    /*** 格式化 子任务中 最后一个的数据显示*/
    private void formatBottomChildColumn() {
        String childTempId = "";
        // This walks backward, so the first child row met for each template id is the last one in
        // list order, and it is flagged as bottom. For example, rows A, A, B, B flag the second A
        // and the second B. Other row types are cleared but do not reset childTempId.
        for (int i = mRelatedColumnList.size() - 1; i >= 0; i--) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
            /*** 要求 一个分组里面只有一个队长*/
            if ("child".equals(relatedColumnListBean.getColumnType()) && !childTempId.equals(relatedColumnListBean.getChildWorkTemId())) {
                relatedColumnListBean.setChildBottomColumn(true);
                childTempId = relatedColumnListBean.getChildWorkTemId();
            } else {
                relatedColumnListBean.setChildBottomColumn(false);
            }
        }
    }


}
