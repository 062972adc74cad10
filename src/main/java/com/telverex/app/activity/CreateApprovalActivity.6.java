package com.telverex.app.activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.PreWorkTemplateListBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {
    private Handler mHandler;
    String parId = "";// 审批人id
    String parName = "";// 审批人名字
    String ccId = "";//抄送人id
    String ccName = "";//抄送人名字
    String positionId = "";//新的选择接收人id
    String labelId = "";//新的选择接收人id
    private ApprovalTemplateList mApprovalTemplate;
    private String workTemplateNodeId = "";//工作流程ID


    private ApprovalColumnAdapter mApprovalColumnAdapter;

    private List<String> mColumnTitles;//栏目名称
    private List<String> mColumnContents;//栏目内容
    private ProgressDialog progressDialogOss;
    /**
     * 待上传的附件
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();


    /**
     * 审批人
     */
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    /**
     * 抄送人
     */
    private List<RelatedInfo> mCcList = new ArrayList<>();

    /**
     * 选择接收人
     */
    private Map<String, Map<String, String>> tempId = new HashMap<String, Map<String, String>>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<String, Map<String, String>>();


    private int mAttachmentBeanSizeSave;


    private String preColumnTitles;//前置模块链接
    private String preColumnContents;//前置模块链接
    private String preColumnIds;//前置模块链接
    private String preBasicInfoIds;//前置ids
    private String preShowFlags;//是否显示前置模块
    private String customTemplateInfos;//自定义栏目
    private String mChildColumnInfo;

    private EditText et_ct_title;

    private boolean isApprovalTemplate = false;// 是否显示审批模板
    private boolean hasPreTem = false;// 表示是否有前置模板

    /**
     * 动态生成的栏目
     */
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;

    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<String, List<RelatedColumnListBean>>();

    private Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();

    /**
     * 为动态栏目赋值
     */

    private void formatColumnList(ApprovalTemplateList model) {

        // Builds the flat column list in display order: pre-template columns, an optional weather
        // row, the main related or custom columns, then one title row per child template. Child
        // columns themselves go only into mChildModelSaveMap, keyed by child template id.
        // mApprovalTemplate must already be set, because its sample list is read below alongside
        // the model's.
        ColumnUtils.formatColumnSenderAndReceivers(model);
        mRelatedColumnListBeanList = new ArrayList<>();
        // Each pre-template restarts position at 0 and marks only its last column as
        // preBottomColumn. If a pre-template has both kinds, its related columns win and its
        // custom columns are ignored.
        if (model.getPreWorkTemplateList() != null && model.getPreWorkTemplateList().size() > 0) {
            int position = 0;
            List<PreWorkTemplateListBean> preWorkTemplateList = model.getPreWorkTemplateList();
            for (int i = 0; i < preWorkTemplateList.size(); i++) {
                List<RelatedColumnListBean> temColumnList = new ArrayList<>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList.get(i);
                if (preWorkTemplateListBean.getRelatedColumnList() != null && preWorkTemplateListBean.getRelatedColumnList().size() > 0) {// 关联
                    position = 0;
                    for (int j = 0; j < preWorkTemplateListBean.getRelatedColumnList().size(); j++) {
                        RelatedColumnListBean related = preWorkTemplateListBean.getRelatedColumnList().get(j);
                        related.setPosition(position);
                        related.setTemName(preWorkTemplateListBean.getTitle());
                        related.setColumnType("pre");
                        related.setTemId(preWorkTemplateListBean.getId());
                        related.setPreShowFlag("1");
                        if (j == preWorkTemplateListBean.getRelatedColumnList().size() - 1) {
                            related.setPreBottomColumn(true);
                        }
                        temColumnList.add(related);
                        position++;
                    }
                } else if (preWorkTemplateListBean.getCustomColumnList() != null && preWorkTemplateListBean.getCustomColumnList().size() > 0) {// 自定义
                    position = 0;
                    for (int j = 0; j < preWorkTemplateListBean.getCustomColumnList().size(); j++) {
                        RelatedColumnListBean custom = preWorkTemplateListBean.getCustomColumnList().get(j);
                        custom.setPosition(position);
                        custom.setTemId(preWorkTemplateListBean.getId());
                        custom.setTemName(preWorkTemplateListBean.getTitle());
                        custom.setColumnType("pre");
                        custom.setPreShowFlag("1");
                        if (j == preWorkTemplateListBean.getCustomColumnList().size() - 1) {
                            custom.setPreBottomColumn(true);
                        }
                        temColumnList.add(custom);
                        position++;
                    }
                }
                // Set for every pre-template entry, even one with no columns. A later child title
                // row only gets a real position when this is true.
                hasPreTem = true;
                mRelatedColumnListBeanList.addAll(temColumnList);
            }
        } else {
            hasPreTem = false;
        }
        boolean isAlreadySetTitle = false;


        // The weather row is added only when both the field template and the model carry a sample
        // list.
        if (mApprovalTemplate.getSampleColumnList()!=null&&mApprovalTemplate.getSampleColumnList().size()>0&&model.getSampleColumnList() != null) {// 模板
            RelatedColumnListBean sample=new RelatedColumnListBean();
            sample.setTitle("天气");
            // SubmitData recognises this row by sampleColumnId "1" and leaves it out of the
            // submitted titles and contents.
            sample.setSampleColumnId("1");
            mRelatedColumnListBeanList.add(sample);
            isAlreadySetTitle = true;

        }


        if (model.getRelatedColumnList() != null && model.getRelatedColumnList().size() > 0) {// 关联模块
            for (int i = 0; i < model.getRelatedColumnList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = model.getRelatedColumnList().get(i);
                // The first block to appear keeps its own indexes 0..n-1. If the weather row came
                // first, every main column gets -1 instead.
                if (!isAlreadySetTitle) {
                    relatedColumnListBean.setPosition(i);
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                mRelatedColumnListBeanList.add(relatedColumnListBean);
            }
            isAlreadySetTitle = true;
        } else if (model.getCustomColumnList() != null && model.getCustomColumnList().size() > 0) {// 自定义模块
            for (int i = 0; i < model.getCustomColumnList().size(); i++) {
                RelatedColumnListBean customColumnListBean = model.getCustomColumnList().get(i);
                if (!isAlreadySetTitle) {
                    customColumnListBean.setPosition(i);
                } else {
                    customColumnListBean.setPosition(-1);
                }
                if (i == model.getCustomColumnList().size() - 1) {
                    customColumnListBean.setBottomColumn(true);
                }
                mRelatedColumnListBeanList.add(customColumnListBean);
            }
            isAlreadySetTitle = true;
        }

        int templatePosition = 0;
        mChildModelSaveMap = new HashMap<String, List<RelatedColumnListBean>>();
        if (model.getChildWorkTemplateList() != null && model.getChildWorkTemplateList().size() > 0) {// 子模块
            List<ApprovalTemplateList> childWorkTemplateList = model.getChildWorkTemplateList();
            for (int i = 0; i < childWorkTemplateList.size(); i++) {
                List<RelatedColumnListBean> childList = new ArrayList<>();
                ApprovalTemplateList each = childWorkTemplateList.get(i);

                RelatedColumnListBean childLabel = new RelatedColumnListBean();
                childLabel.setTitle(each.getTitle());
                childLabel.setColumnType("childTitle");
                childLabel.setChildWorkTemId(each.getId());
                // Child title rows are numbered 0, 1, 2... only when no earlier block set the
                // title and pre-templates exist. Otherwise they get -1.
                if (!isAlreadySetTitle && hasPreTem) {
                    childLabel.setPosition(templatePosition);
                    templatePosition++;
                } else {
                    childLabel.setPosition(-1);
                }
                mRelatedColumnListBeanList.add(childLabel);

                List<RelatedColumnListBean> childColumn = new ArrayList<>();
                if (each.getRelatedColumnList() != null && each.getRelatedColumnList().size() > 0) {
                    childColumn = each.getRelatedColumnList();// 关联栏目
                } else if (each.getCustomColumnList() != null && each.getCustomColumnList().size() > 0) {
                    childColumn = each.getCustomColumnList();// 自定义栏目
                }

                if (childColumn != null && childColumn.size() > 0) {
                    for (int j = 0; j < childColumn.size(); j++) {
                        RelatedColumnListBean relatedColumnListBean = childColumn.get(j);

                        // These setters change the model's own column objects. The deep clones
                        // taken below copy those values.
                        relatedColumnListBean.setPosition(j);
                        relatedColumnListBean.setTemName(each.getTitle());
                        relatedColumnListBean.setColumnType("child");
                        relatedColumnListBean.setChildGroupId("0");
                        relatedColumnListBean.setChildWorkTemId(each.getId());
                    }

                    for (int j = 0; j < childColumn.size(); j++) {
                        RelatedColumnListBean relatedColumnListBean = childColumn.get(j);
                        try {
                            // If cloning fails, that column is left out of the child group without
                            // any other signal.
                            childList.add((RelatedColumnListBean) relatedColumnListBean.deepClone());
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (ClassNotFoundException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Each child group ends with an extra row of labelType "1010". SubmitData
                    // reads child attachments from exactly these rows in the adapter data.
                    RelatedColumnListBean relatedColumnListBean1 = new RelatedColumnListBean();
                    relatedColumnListBean1.setColumnType("child");
                    relatedColumnListBean1.setPosition(1);
                    relatedColumnListBean1.setTemName(each.getTitle());
                    relatedColumnListBean1.setChildGroupId("0");
                    relatedColumnListBean1.setLabelType("1010");
                    relatedColumnListBean1.setChildWorkTemId(each.getId());
                    childList.add(relatedColumnListBean1);
                    // An entry is made only for children that have columns. A repeated child id
                    // replaces the earlier group.
                    mChildModelSaveMap.put(each.getId(), childList);
                }
            }
        }
        // Group ids are numbered before formatColumnVis hides the child rows.
        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnListBeanList);
        formatColumnVis();
    }

    /**
     * Child and child-title rows start hidden.
     */
    private void formatColumnVis() {
        for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(i);
            if ("childTitle".equals(relatedColumnListBean.getColumnType()) || "child".equals(relatedColumnListBean.getColumnType())) {
                relatedColumnListBean.setColumnVisible(false);
            }
        }
    }


    private String tempFile() {
        // Returns a unique temp-storage path named with a 32-character UUID and a .jpg suffix.
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }


    /**
     * Every output string is built with +=, so all of them are reset first. Without this, a second
     * submit would append to the values from the first.
     */
    public void SubmitData() {
        workTemplateNodeId = "";
        parId = "";
        parName = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labelId = "";
        preColumnTitles = "";
        preColumnContents = "";
        preColumnIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";
        customTemplateInfos = "";
        mChildColumnInfo = "";

        // The title is checked before anything else. An empty title or one with HTML markup stops
        // the submit with a toast.
        if (!XCheckUtils.isNotNull(et_ct_title.getText().toString())) {
            setToastText("标题不能为空!");
            return;
        }
        if (XCheckUtils.isHtmlHead(et_ct_title.getText().toString())) {
            setToastText("标题不能含有非法字符");
            return;
        }


        if (isApprovalTemplate) {

            for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnListBeanList) {
                // The 500-character limit applies only to labelType "1" or "2", and to "4" when
                // textareaType is "1". A null content counts as empty.
                if ("1".equals(relatedColumnListBean.getLabelType()) || "2".equals(relatedColumnListBean.getLabelType()) || ("4".equals(relatedColumnListBean.getLabelType()) && "1".equals(relatedColumnListBean.getTextareaType()))) {
                    String submitMgs = relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent();
                    if (submitMgs.length() > 500) {
                        ToastUtils.showToast(this, "栏目内容不能超过500个字！");
                        return;
                    }
                }
            }


            for (RelatedInfo relatedInfo : mApprovalList) {

                // Only approvers whose delFlag is non-empty and not "1" add a node id. With
                // exactly one template node, that node's id repeats for each of them; for example,
                // 3 approvers and node "n" give "n,n,n".
                if (!TextUtils.isEmpty(relatedInfo.getDelFlag()) && !"1".equals(relatedInfo.getDelFlag())) {
                    if (mApprovalTemplate.getRelatedNodeList() != null && mApprovalTemplate.getRelatedNodeList().size() == 1) {
                        workTemplateNodeId += mApprovalTemplate.getRelatedNodeList().get(0).getId() + ",";
                    } else {
                        workTemplateNodeId += relatedInfo.getWorkTemplateNodeId() + ",";
                    }
                }
            }


            // Drops the trailing comma left by the loop.
            if (!TextUtils.isEmpty(workTemplateNodeId)) {
                workTemplateNodeId = workTemplateNodeId.substring(0, workTemplateNodeId.length() - 1);
            }


            mColumnTitles = new ArrayList<String>();
            mColumnContents = new ArrayList<String>();

            Map<String, String> bean = new HashMap<String, String>();
            List<String> customTemplateInfo = new ArrayList<>();

            List<String> preShowFlag = new ArrayList<>();

            List<String> id = new ArrayList<>();
            List<String> preTitle = new ArrayList<>();
            List<String> preId = new ArrayList<>();
            List<String> PreColumnsContentList = new ArrayList<>();


            // Routes each column by type. Pre columns fill the parallel pre lists, which share one
            // index per column. Child rows are skipped. Custom non-explain columns become JSON
            // objects. The remaining non-custom, non-sample columns go to mColumnTitles and
            // mColumnContents.
            for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnListBeanList) {
                if ("pre".equals(relatedColumnListBean.getColumnType())) {
                    // Custom pre columns are identified by labelName and labelId; the others by
                    // title and id.
                    if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean)) {
                        preTitle.add(relatedColumnListBean.getLabelName());
                        preId.add(relatedColumnListBean.getLabelId());
                        PreColumnsContentList.add(relatedColumnListBean.getContent());
                    } else {
                        preTitle.add(relatedColumnListBean.getTitle());
                        preId.add(relatedColumnListBean.getId());
                        PreColumnsContentList.add(relatedColumnListBean.getContent());
                    }
                    id.add(relatedColumnListBean.getPreBasicInformationId());
                    preShowFlag.add(relatedColumnListBean.getPreShowFlag());
                } else if ("child".equals(relatedColumnListBean.getColumnType()) || "childTitle".equals(relatedColumnListBean.getColumnType())) {

                } else {
                    if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !RelatedColumnListBean.isExplainColumn(
                            relatedColumnListBean) && !"childTitle".equals(relatedColumnListBean.getColumnType())) {
                        Map<String, Object> customTemplate = new HashMap<>();

                        customTemplate.put("labelId",
                                relatedColumnListBean.getLabelId() == null ? "" : relatedColumnListBean.getLabelId());
                        customTemplate.put("labelName",
                                relatedColumnListBean.getLabelName() == null ? "" : relatedColumnListBean.getLabelName());
                        customTemplate.put("labelType",
                                relatedColumnListBean.getLabelType() == null ? "" : relatedColumnListBean.getLabelType());
                        customTemplate.put("labelValue",
                                relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent());
                        // selectedListMap is keyed by the column's index in the flat list, and
                        // indexOf returns the first equal element. Only the first selected user's
                        // id is sent.
                        List<RelatedInfo> selectedsList = selectedListMap.get(mRelatedColumnListBeanList.indexOf(relatedColumnListBean));
                        if (selectedsList != null && selectedsList.size() > 0) {
                            customTemplate.put("contentDetail", selectedsList.get(0).getUserId());
                        }
                        JSONObject jsonObject = new JSONObject(customTemplate);
                        customTemplateInfo.add(jsonObject.toString());
                    } else {
                        if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean) || "1".equals(
                                relatedColumnListBean.getSampleColumnId())) {// 模板跳过
                        } else {
                            mColumnTitles.add(relatedColumnListBean.getTitle());
                            String s = relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent();
                            mColumnContents.add(s);
                        }
                    }
                }
            }

            // Joins the object strings into a JSON array by hand, so two objects give
            // "[{...},{...}]". customTemplateInfos is "" at this point, so nothing comes before
            // the "[".
            if (customTemplateInfo.size() > 0) {
                customTemplateInfos = customTemplateInfos + "[";
                for (String s : customTemplateInfo) {
                    customTemplateInfos += s + ",";
                }
                customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                customTemplateInfos = customTemplateInfos + "]";
            }


            if (preShowFlag.size() > 0) {
                preShowFlags = JSONArray.toJSONString(preShowFlag);
            }

            // Gated on preTitle, but all the pre lists grow together, so their sizes always match.
            if (preTitle.size() > 0) {

                preBasicInfoIds = JSONArray.toJSONString(id);
            }
            if (preTitle.size() > 0) {

                preColumnTitles = JSONArray.toJSONString(preTitle);
            }

            if (preId.size() > 0) {

                preColumnIds = JSONArray.toJSONString(preId);
            }

            if (PreColumnsContentList.size() > 0) {

                preColumnContents = JSONArray.toJSONString(PreColumnsContentList);
            }


        }


        // At least one approver is required for anything to be uploaded. The template block above
        // has already run by this point.
        if (mApprovalList.size() > 0) {

            for (RelatedInfo relatedInfo : mApprovalList) {
                // Here delFlag must be non-null for every approver and cc entry, and only "0" is
                // included.
                if (relatedInfo.getDelFlag().equals("0")) {
                    // Ids are joined with ";" and names are "company_user", for example
                    // "co1_user1;co2_user2". The trailing ";" is stripped below.
                    parId += relatedInfo.getUserId() + ";";
                    parName += relatedInfo.getCompanyName() + "_" + relatedInfo.getUserName() + ";";
                }
            }

            if (!parId.equals("")) {
                parId = parId.substring(0, parId.length() - 1);
                parName = parName.substring(0, parName.length() - 1);
            }

            if (mCcList.size() > 0) {
                for (RelatedInfo relatedInfo : mCcList) {
                    if (relatedInfo.getDelFlag().equals("0")) {
                        // Cc entries use parId and parName, not userId and companyName as
                        // approvers do.
                        ccId += relatedInfo.getParId() + ";";
                        ccName += relatedInfo.getParName() + "_" + relatedInfo.getUserName() + ";";
                    }
                }
            }


            if (!ccId.equals("")) {
                ccId = ccId.substring(0, ccId.length() - 1);
                ccName = ccName.substring(0, ccName.length() - 1);
            }


            if (tempId.size() > 0) {
                for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                    Map<String, String> value = entry.getValue();
                    // An entry is skipped when isHaveSon is set to anything other than "false". An
                    // entry without isHaveSon is kept. Ids follow HashMap iteration order, not
                    // selection order.
                    if (value.get("isHaveSon") != null) {
                        if (!value.get("isHaveSon").equals("false")) {
                            continue;
                        }
                    }

                    positionId += value.get("id") + ";";

                }
                if (!positionId.equals("")) {
                    positionId = positionId.substring(0, positionId.length() - 1);
                }


            }

            if (label_tempId.size() > 0) {
                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    Map<String, String> value = entry.getValue();
                    if (value.get("isHaveSon") != null) {
                        if (!value.get("isHaveSon").equals("false")) {
                            continue;
                        }
                    }

                    labelId += value.get("id") + ";";

                }
                if (!labelId.equals("")) {
                    labelId = labelId.substring(0, labelId.length() - 1);
                }

            }
            // Records the attachment count before child attachments are appended, so items from
            // this index onward come from child groups.
            if (attachmentBeen != null) {
                mAttachmentBeanSizeSave = attachmentBeen.size();
            }
            if (mApprovalColumnAdapter != null) {
                List<RelatedColumnListBean> allData = mApprovalColumnAdapter.getData();
                for (int i = 0; i < allData.size(); i++) {
                    if ("child".equals(allData.get(i).getColumnType()) && "1010".equals(allData.get(i).getLabelType())) {
                        List<AttachmentBean> attachmentList = allData.get(i).getChildAttachmentList();
                        if (attachmentList != null && attachmentList.size() > 0) {
                            attachmentBeen.addAll(attachmentList);
                        }
                    }
                }
            }

            // The upload reports back through the listener. On completion, message 1 is posted to
            // mHandler, so mHandler must already exist.
            progressDialogOss = ProgressDialog.show(CreateApprovalActivity.this, "", "数据提交中...", true);

            new OssUtil(this).ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                @Override
                public void onComplete() {
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(List<AttachmentBean> error, String message) {
                    cancelProgressDialog();
                    progressDialogOss.dismiss();
                }

                @Override
                public void onProgress(int currentIndex, int totalSize) {
                    // Each progress step swaps the OSS dialog for one showing "file x of y".
                    progressDialogOss.dismiss();
                    showProgressDialog("数据上传中，第" + currentIndex + "张/总" + totalSize + "张");

                }
            });
            cancelProgressDialog();

        } else {
            Toast.makeText(this, "请选择审批人!", Toast.LENGTH_SHORT).show();
        }

    }






}
