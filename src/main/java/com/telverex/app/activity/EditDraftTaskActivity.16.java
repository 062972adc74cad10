package com.telverex.app.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalAllMsgAdapter;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalAllMsg;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedNodeListBean;
import com.telverex.model.WorkTemplateBatch;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing a draft task. It loads a work template's approval batches into a dialog, lets
 * the user add approvers to batches that have none, and saves them as preset approvers under a
 * flow id.
 */
public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener
        , View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener
        , CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private String id;
    private String projectId;
    private List<WorkTemplateBatch> mWorkTemplateBatchList;

    private List<RelatedInfo> mAllApprovalUserList; //所有审批人
    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter;

    private List<RelatedInfo> mCcList = new ArrayList<>(); //抄送人

    //流程唯一id，为空时本地生成
    private String mRandomCode = "";

    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    /**
     * Index into mRelatedColumnList. refreshColumnList writes the chosen names back to this row,
     * so it must be set before the selection result comes back.
     */
    private int mColumnContentAddPosition; //点击添加或编辑的位置

    /**
     * Static, so its value is shared by every instance of this activity.
     * setApprovalPersonViewStatus reads it.
     */
    public static String infoType;

    private String mWorkTemplateId;

    private String mFromWhere;

    private RelativeLayout topRight5;
    private ImageView presetApprovalPersonIv;
    private ImageView mSelectApprovalIv;
    private LinearLayout mSelectApprovalLayout;
    private TextView mSelectApprovalTv;
    private String mProjectName;

    //dialog显示所有审批的数据
    private void showAllApprovalNodePersonDialog(String manualTaskId, String projectId, boolean isChildDirectlyOpenApprovalRequest) {
        // Both lists are replaced on every call, so rows from an earlier dialog never carry over
        // into a new one.
        mAllApprovalUserList = new ArrayList<>();
        mWorkTemplateBatchList = new ArrayList<>();
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        View inflate = View.inflate(this, R.layout.dialog_approval_person_info_add, null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        TextView textView = (TextView) inflate.findViewById(R.id.textView3);
        textView.setText("审批人");
        LinearLayout buttonLl = (LinearLayout) inflate.findViewById(R.id.button_ll);
        Button cancelBt = (Button) inflate.findViewById(R.id.cancel_btn);
        Button confirmBt = (Button) inflate.findViewById(R.id.confirm_btn);
        buttonLl.setVisibility(View.VISIBLE);
        cancelBt.setOnClickListener(v -> dialog.dismiss());
        confirmBt.setOnClickListener(v -> {
            confirmApprovalPerson(dialog);
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);

        // When true, the dialog is built but not shown. The request below still runs and fills
        // mAllApprovalUserList and the adapter.
        if (!isChildDirectlyOpenApprovalRequest) {
            dialog.show();
        }

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            int dimension_20 = getResources().getDimensionPixelSize(R.dimen.dp_20);
            int dimension_18 = getResources().getDimensionPixelSize(R.dimen.dp_18);
            window.getDecorView().setPadding(dimension_20, 0, dimension_20, dimension_18);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(this);
            // The dialog takes two thirds of the screen height. For example, 1920 px tall gives
            // 1280 px.
            lp.height = (int) (getResources().getDisplayMetrics().heightPixels / 1.5);
            window.setAttributes(lp);
        }


        if (!"copyList".equals(mFromWhere)) {
            TextUtils.isEmpty(mRandomCode);
        }

        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(Urls.GET_ALL_TEMPLATE_USER).tag(this))
                .params("infoId", id, new boolean[0]))
                .params("workTemplateId", manualTaskId, new boolean[0]))
                .params("projectId", projectId, new boolean[0]))
                .params("operatorId", Preferences.getUserID(), new boolean[0]))
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {

                                    mWorkTemplateBatchList = response.body().data.getWorkTemplateBatchList();

                                    // The list is rebuilt from the response. Clearing it first
                                    // keeps a repeated response from duplicating rows.
                                    mAllApprovalUserList.clear();
                                    if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                        for (WorkTemplateBatch workTemplateBatch : mWorkTemplateBatchList) {

                                            // Stays false when no node in this batch has any
                                            // people. The batch then gets a title-only row below.
                                            boolean isHaveRelatedInfo = false;
                                            List<RelatedNodeListBean> relatedNodeList = workTemplateBatch.getRelatedNodeList();
                                            if (relatedNodeList != null && relatedNodeList.size() > 0) {
                                                for (RelatedNodeListBean relatedNodeListBean : relatedNodeList) {
                                                    List<RelatedInfo> relatedInfoVoList = relatedNodeListBean.getRelatedInfoVoList();
                                                    if (relatedInfoVoList != null && relatedInfoVoList.size() > 0) {
                                                        isHaveRelatedInfo = true;
                                                        for (RelatedInfo relatedInfo : relatedInfoVoList) {
                                                            relatedInfo.setWorkTemplateNodeId(relatedNodeListBean.getId());
                                                            relatedInfo.setBatchId(workTemplateBatch.getId());

                                                            // Both batch fields get the same number. Later
                                                            // matching and grouping use getBatchNumber.
                                                            relatedInfo.setBatchNum(workTemplateBatch.getWorkTemplateBatchNumber());
                                                            relatedInfo.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());

                                                            mAllApprovalUserList.add(relatedInfo);
                                                        }
                                                    }
                                                }
                                            }

                                            // The placeholder row stands in for the empty batch.
                                            // It takes the first node's id, if there is one, so
                                            // people added later can be tied to a node.
                                            if(!isHaveRelatedInfo){
                                                RelatedInfo relatedInfo = new RelatedInfo();
                                                relatedInfo.setIsJustBatchTitle(true);
                                                relatedInfo.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                                relatedInfo.setBatchId(workTemplateBatch.getId());
                                                List<RelatedNodeListBean> nodeList = workTemplateBatch.getRelatedNodeList();
                                                if(nodeList != null && nodeList.size() > 0){
                                                    relatedInfo.setWorkTemplateNodeId(nodeList.get(0).getId());
                                                }
                                                mAllApprovalUserList.add(relatedInfo);
                                            }
                                        }
                                    }

                                    //预设审批人插入到对应批次标题之后
                                    List<RelatedInfo> presetApprovalList = response.body().data.getPresetApprovalList();
                                    // A preset is inserted only after a title-only row of its
                                    // batch. Presets for batches that already have people are not
                                    // added to the list.
                                    if (presetApprovalList != null) {
                                        //从后往前遍历
                                        for (int i = presetApprovalList.size() - 1; i > -1; i--) {
                                            RelatedInfo relatedInfo = presetApprovalList.get(i);
                                            relatedInfo.setBatchNumber(relatedInfo.getWorkTemplateBatchNumber());

                                            // The inner loop runs backwards so that inserting at
                                            // i1 + 1 never shifts the rows not yet visited, which
                                            // all sit below i1.
                                            for (int i1 = mAllApprovalUserList.size() - 1; i1 > -1; i1--) {
                                                RelatedInfo relatedAllUserInfo = mAllApprovalUserList.get(i1);

                                                if (relatedInfo.getWorkTemplateBatchNumber().equals(relatedAllUserInfo.getBatchNumber())) {
                                                    if (relatedAllUserInfo.getIsJustBatchTitle()) {
                                                        relatedInfo.setBatchNum(relatedInfo.getWorkTemplateBatchNumber());
                                                        relatedInfo.setBatchNumber(relatedInfo.getWorkTemplateBatchNumber());
                                                        // "newPerson" marks the rows that
                                                        // confirmApprovalPerson sends back. Name and id are
                                                        // copied from the par fields because the adapter and
                                                        // selector read userName and userId.
                                                        relatedInfo.setType("newPerson");
                                                        relatedInfo.setUserName(relatedInfo.getParName());
                                                        relatedInfo.setUserId(relatedInfo.getParId());
                                                        mAllApprovalUserList.add(i1 + 1, relatedInfo);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // A new adapter is built for each response.
                                    mApprovalAllMsgAdapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true,true);
                                    //旁边加号的点击事件
                                    mApprovalAllMsgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                        @Override
                                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                            // Collects the people already in the tapped row's
                                            // batch, excluding title-only rows, so the selector
                                            // opens with them preselected.
                                            if(view.getId() == R.id.add_person_iv){
                                                RelatedInfo relatedInfo = (RelatedInfo) adapter.getData().get(position);
                                                String batchNumber = relatedInfo.getBatchNumber();

                                                ArrayList<RelatedInfo> userInfoList = new ArrayList<>();
                                                for(int i = 0;i < mAllApprovalUserList.size();i++){
                                                    RelatedInfo workTemplateBatch = mAllApprovalUserList.get(i);
                                                    if(batchNumber.equals(workTemplateBatch.getBatchNumber()) && !workTemplateBatch.getIsJustBatchTitle()){
                                                        userInfoList.add(workTemplateBatch);
                                                    }
                                                }
                                                SelectPartakerActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, "approvalTem", userInfoList, mCcList, "", mWorkTemplateId, batchNumber);
                                            }
                                        }
                                    });
                                    recyclerView.setLayoutManager(new LinearLayoutManager(EditDraftTaskActivity.this));
                                    recyclerView.setAdapter(mApprovalAllMsgAdapter);
                                }
                            } else {
                                setToastText(response.body().message);
                            }

                        }
                    }
                });
    }

    /**
     * 选择审批人，点击确定以后
     */
    private void confirmApprovalPerson(Dialog dialog) {
        // Becomes true when some batch has only its title row, meaning nobody has been added to
        // that batch yet.
        boolean isShowJustBatchTitle = false;  //防止该批次没有添加审批人
        for(int i = 0;i < mAllApprovalUserList.size();i++){
            RelatedInfo relatedInfo = mAllApprovalUserList.get(i);

            // A title row is followed by rows of the same batch once people are added. A different
            // batch number on the next row means the batch is still empty.
            if(relatedInfo.getIsJustBatchTitle() && i != mAllApprovalUserList.size() -1){
                if(!relatedInfo.getBatchNumber().equals(mAllApprovalUserList.get(i+1).getBatchNumber())){
                    isShowJustBatchTitle = true;
                }
            }else if(relatedInfo.getIsJustBatchTitle() && i == mAllApprovalUserList.size() -1){
                if(!relatedInfo.getBatchNumber().equals(mAllApprovalUserList.get(i-2).getBatchNumber())){
                    isShowJustBatchTitle = true;
                }
            }
        }
        // Saving stops here, so the dialog stays open until every batch has an approver.
        if(isShowJustBatchTitle){
            ToastUtils.showToast(this,"请添加所有未知审批人");
            return;
        }

        // The flow id is generated only once, as a 15-digit random number. Later saves reuse it as
        // infoId so they target the same preset flow.
        if (TextUtils.isEmpty(mRandomCode)) {
            //预设流程id生成mRandomCode
            mRandomCode = ToolUtils.getRandomNumber(15);
        }

        JSONArray jsonArray = new JSONArray();
        for(int i = 0;i < mAllApprovalUserList.size();i++){

            RelatedInfo relatedInfo = mAllApprovalUserList.get(i);

            // Only rows marked "newPerson" are sent. These are presets and people added in the
            // dialog; rows that came from the template are not.
            if ("newPerson".equals(relatedInfo.getType())) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();
                    jsonObj.put("parId", relatedInfo.getUserId());
                    jsonObj.put("parName", relatedInfo.getUserName());
                    jsonObj.put("companyName", relatedInfo.getCompanyName());
                    jsonObj.put("workTemplateNodeId", relatedInfo.getWorkTemplateNodeId());
                    // The batch number sent here is what groups each person under its batch on
                    // save.
                    jsonObj.put("workTemplateBatchNumber", relatedInfo.getBatchNumber());

                    jsonArray.add(jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // With no "newPerson" rows this is an empty JSON array, "[]".
        String batchJson = com.alibaba.fastjson.JSONObject.toJSONString(jsonArray);

        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(Urls.SAVE_PRESET_APPROVAL).tag(this))
                .params("infoId", mRandomCode, new boolean[0]))
                .params("workTemplateId", mWorkTemplateId, new boolean[0]))
                .params("projectId", projectId, new boolean[0]))
                .params("batchJson", batchJson, new boolean[0]))
                .params("operatorId", Preferences.getUserID(), new boolean[0]))
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {

                                setToastText(response.body().message);
                                dialog.dismiss();

                                // Cleared only after a successful save.
                                mFromWhere = "";

                            } else {
                                setToastText(response.body().message);
                            }

                        }
                    }
                });
    }


    //设置审核人界面显示是否可以点击
    private void setApprovalPersonViewStatus(boolean isApproval) {

        // Only info types "7" and "3" are affected. For any other type the views keep their
        // current state.
        if ("7".equals(infoType) || "3".equals(infoType)) {
            //审批人
            mSelectApprovalLayout.setOnClickListener(isApproval ? null : this);
            mSelectApprovalIv.setVisibility(isApproval ? View.GONE : View.VISIBLE);
            mSelectApprovalTv.setVisibility(isApproval ? View.GONE : View.VISIBLE);
            topRight5.setVisibility(isApproval ? View.VISIBLE : View.GONE);
            presetApprovalPersonIv.setOnClickListener(isApproval ? this : null);
        }
    }

    /**
     * Writes the selected names into the column at mColumnContentAddPosition. That position must
     * be a valid index in mRelatedColumnList, or get() throws.
     */
    private void refreshColumnList(List<RelatedInfo> mSelectApprovalPersonList) {
        RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(mColumnContentAddPosition);
        if (relatedColumnListBean == null) {
            return;
        }

        // A null or empty selection clears the column text and skips the dictionary lookup.
        if (mSelectApprovalPersonList == null || mSelectApprovalPersonList.size() == 0) {
            relatedColumnListBean.setContent("");
            mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
            return;
        }

        // Names are joined with a full-width comma, and the trailing one is removed. For example,
        // "A", "B" becomes "A，B".
        StringBuilder peopleName = new StringBuilder();
        for (RelatedInfo relatedInfo : mSelectApprovalPersonList) {
            peopleName.append(relatedInfo.getUserName()).append("，");
        }
        String personIdsString = peopleName.toString();
        if (personIdsString.endsWith("，")) {
            personIdsString = personIdsString.substring(0, personIdsString.length() - 1);
        }
        relatedColumnListBean.setContent(personIdsString);
        mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);

        // The dictionary is fetched only for columns that have a label name. It receives the
        // content just written, along with this row's child template and group ids.
        if (!TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
            getColumnDictionary(relatedColumnListBean.getLabelName(), relatedColumnListBean.getContent(), relatedColumnListBean.getChildWorkTemId(), relatedColumnListBean.getChildGroupId(), mColumnContentAddPosition);
        }
    }

    /**
     * Required by ApprovalColumnListener. Deleting a group has no effect on this screen.
     */
    @Override
    public void deleteGroupOnclickListener(String groupId) {
    }

    /**
     * Required by FileTypeGridView.Delegate. Deleting an attachment item has no effect on this
     * screen.
     */
    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView gridView, View itemView, int position, AttachmentBean attachment,
            List<AttachmentBean> attachments, String fileType) {
    }

}
