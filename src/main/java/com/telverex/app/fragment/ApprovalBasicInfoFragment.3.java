package com.telverex.app.fragment;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.TaskDetailsActivity;
import com.telverex.app.adapter.ApprovalAllRelatedAdapter;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.MessagePushUtil.PushManager;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalAllRelated;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情之基本信息
 */
public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate, FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private ProgressDialog progressDialogOss;
    private int mAttachmentBeanSizeSave;
    private Map<String, List<AttachmentBean>> mAttListMap;
    private Map<String, List<AttachmentBean>> mAttListReceiptMap;
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private QuickAdapter<RelatedInfo> adapterCc;
    private List<RelatedInfo> mApprovalList = new ArrayList<>();

    private List<RelatedInfo> mTempApprovalList = new ArrayList<>();
    public List<RelatedInfo> ccList = new ArrayList<>();
    private List<RelatedInfo> tempCcList = new ArrayList<>();
    private List<RelatedInfo> mApprovalAllRelated;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private String mId = "";
    private String mProjectId = "";
    private String mProjectName, mTitle;
    private ArrayList<String> mFlieIdsList = new ArrayList<>();//附件id集合
    private HashMap<String, String> mFileNamesMap = new HashMap<>();//附件名称集合

    private ListView mApprovalListView;
    private boolean mBaseInfoEditable = false;//基本信息是否可编辑
    private ListView mCcListView;
    private FilesListView mFilesRv;
    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;
    private Context mContext;
    private String infoTypeFuck = "";
    private String workTemplateIdFuck;
    private RelativeLayout rlWorkTemplateIdFuck;
    private Handler mHandler;

    private void updateFiles() {
        if (mBaseInfoEditable) {
            if (attachmentBeen != null) {
                // The size is saved before child attachments are appended. With 3 own files and 2
                // child files, the saved size is 3 and the uploaded list holds 5.
                mAttachmentBeanSizeSave = attachmentBeen.size();
            }
            if (mApprovalColumnAdapter != null) {
                List<RelatedColumnListBean> datas = mApprovalColumnAdapter.getData();
                for (int i = 0; i < datas.size(); i++) {
                    // Only columns whose type is "child" and whose label type is "1010" add their
                    // attachments to the upload.
                    if ("child".equals(datas.get(i).getColumnType())) {
                        if ("1010".equals(datas.get(i).getLabelType())) {
                            List<AttachmentBean> childAttachmentList = datas.get(i).getChildAttachmentList();
                            if (childAttachmentList != null && childAttachmentList.size() > 0) {
                                attachmentBeen.addAll(childAttachmentList);
                            }
                        }
                    }
                }
            }
            // The indeterminate OSS dialog is only shown until the first progress report.
            // onProgress then swaps it for the fragment's own "index of total" dialog.
            progressDialogOss = ProgressDialog.show(getActivity(), "", "数据提交中，请稍候", true);
            OssUtil ossUtil = new OssUtil(getActivity());

            ossUtil.ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                @Override
                public void onComplete() {
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    cancelProgressDialog();
                    // Completion is signalled as message 1 on mHandler, so mHandler must be set
                    // before any upload can finish.
                    mHandler.sendEmptyMessage(1);
                }

                @Override
                public void onFailure(List<AttachmentBean> data, String jsonString) {
                    cancelProgressDialog();
                    progressDialogOss.dismiss();
                }

                @Override
                public void onProgress(int index, int total) {
                    progressDialogOss.dismiss();
                    showProgressDialog("数据上传中，第" + index + "张/总" + total + "张");
                }
            });
        } else {
            // Non-editable info skips the upload and submits directly.
            submitData();
        }
    }

    /**
     * 所有审批人
     */
    private void allApprovalPerson(String approvalId, ViewGroup container) {
        // The list is reset on every call. The dialog opens before the request and stays empty
        // unless a SUCCESS response carries data.
        mApprovalAllRelated = new ArrayList<>();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_approval_person_info, container, false);
        RecyclerView recyclerView = inflate.findViewById(R.id.recycler_view);
        //设置Content见
        final Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        //设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        dialog.show();

        //设置宽度为屏宽
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);//可设置dialog的位置
            // The decor view is inset by 20dp on each side and 18dp at the bottom, so the full
            // screen width below is reduced by that padding.
            window.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18)); //设置边距
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(getActivity());//设置宽度全屏
            // Half the screen height, e.g. 960 px on a 1920 px display.
            lp.height = getResources().getDisplayMetrics().heightPixels / 2;
            window.setAttributes(lp);
        }

        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        // infoId comes from the static TaskDetailsActivity.id, not from mId. batchNumber is the
        // passed approvalId.
        params.put("infoId", TaskDetailsActivity.id);
        params.put("batchNumber", approvalId);
        // Tagging with this fragment lets OkGo cancel the request by tag.
        PostRequest<CommonResponse<ApprovalAllRelated>> postRequest = OkGo.<CommonResponse<ApprovalAllRelated>>post(Urls.GET_APPROVAL_ALL_RELATED_LIST).tag(this);
        postRequest.params(params).execute(new JsonDialogCallBack<CommonResponse<ApprovalAllRelated>>(mContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<ApprovalAllRelated>> response) {
                if (response != null) {
                    // The response body is read without a null check. INVALID opens the
                    // InvalidUtil dialog, SUCCESS is processed, and any other status shows the
                    // server message as a toast.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(ApprovalBasicInfoFragment.this.getActivity());
                        invalidUtil.showDialog();

                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mApprovalAllRelated = response.body().data.getApprovalAllRelatedList();
                            int day = 1;
                            //设置节点序号
                            for (int i = 0; i < mApprovalAllRelated.size(); i++) {
                                if(i == 0 && TextUtils.isEmpty(mApprovalAllRelated.get(i).getWorkTemplateNodeId())){
                                    mApprovalAllRelated.get(i).setApprovalNodeNumber(0);
                                }else if (i == 0) {
                                    mApprovalAllRelated.get(i).setApprovalNodeNumber(day);
                                } else if (!mApprovalAllRelated.get(i).getWorkTemplateNodeId().equals(mApprovalAllRelated.get(i - 1).getWorkTemplateNodeId())) {
                                    day++;
                                    mApprovalAllRelated.get(i).setApprovalNodeNumber(day);
                                } else {
                                    mApprovalAllRelated.get(i).setApprovalNodeNumber(0);
                                }
                            }
                            ApprovalAllRelatedAdapter approvalAllRelatedAdapter = new ApprovalAllRelatedAdapter(mApprovalAllRelated);
                            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                            recyclerView.setAdapter(approvalAllRelatedAdapter);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 删除审批的相关人
     */
    private void delPersonList(RelatedInfo data) {
        boolean isUpdate = false;
        // Matching is by id. An entry already in the saved temp list is kept, and the passed
        // object gets delFlag "1". Only entries missing from the temp list leave both the list and
        // the adapter.
        for (RelatedInfo relatedInfo : mTempApprovalList) {
            if (relatedInfo.getId().equals(data.getId())) {
                isUpdate = true;
                data.setDelFlag("1");
                break;
            }
        }
        if (!isUpdate) {
            mApprovalList.remove(data);
            mApprovalAdapter.remove(data);
        }
        // Flagged entries are still in mApprovalList, so they count toward this threshold. More
        // than 9 shows the expand icon. Otherwise the icon is hidden and the list is collapsed.
        if (mApprovalList.size() > 9) {
            sh_zx_lv.setVisibility(View.VISIBLE);
        } else {
            sh_zx_lv.setVisibility(View.GONE);
            hideZxView();
        }
        // The height is recomputed after every delete, using the current expanded state.
        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, isShZxLv);
    }

    /**
     * 删除审批的抄送人
     */
    private void delCcList(RelatedInfo data) {

        boolean isUpdate = false;
        // Same rule as the approver list. Known ids are flagged with delFlag "1" and only new ones
        // are removed.
        for (RelatedInfo relatedInfo : tempCcList) {
            if (relatedInfo.getId().equals(data.getId())) {
                isUpdate = true;
                data.setDelFlag("1");
                break;
            }
        }
        if (!isUpdate) {
            ccList.remove(data);
            adapterCc.remove(data);
        }
        if (ccList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
            hideCcView();
        }
        ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);
    }

    /**
     * 查询文件
     */
    public void setInfoType() {
        HttpParams params = new HttpParams();
        params.put("id", mId);
        // This request always asks for info type "3", whatever infoTypeFuck holds.
        params.put("infoType", "3");
        params.put("operatorId", Preferences.getUserID());
        PostRequest<CommonResponse<ArrayList<AttachmentBean>>> postRequest = OkGo.<CommonResponse<ArrayList<AttachmentBean>>>post(Urls.GET_ATTACHMENT).tag(this);
        postRequest.params(params).execute(new JsonDialogCallBack<CommonResponse<ArrayList<AttachmentBean>>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<AttachmentBean>>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(ApprovalBasicInfoFragment.this.getActivity());
                        invalidUtil.showDialog();

                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            for (AttachmentBean data : response.body().data) {
                                data.setFileSuffix(ToolUtils.getFileSuffix(data.getFilePath()));
                            }
                            attachmentBeen = response.body().data;
                            if (attachmentBeen != null && attachmentBeen.size() != 0) {
                                // Walks backwards so removing an index does not shift entries not
                                // yet visited. Attachments that carry a column group id are
                                // dropped from this flat list. Group attachments are held per
                                // group in mAttListMap and mAttListReceiptMap.
                                for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                                    if (!TextUtils.isEmpty(attachmentBeen.get(i).getRelatedColumnGroupId())) {
                                        attachmentBeen.remove(i);
                                    }
                                }
                            }
                            // If data is null, attachmentBeen keeps its previous contents and is
                            // still passed to buildGroupAndData below.
                            for (int i = 0; i < attachmentBeen.size(); i++) {
                                if (ImageUtils.isImage(FileUtil.getExtensionName((attachmentBeen.get(i).getFilePath())))) {
                                    attachmentBeen.get(i).setCustomFileType(1);
                                } else {
                                    attachmentBeen.get(i).setCustomFileType(0);
                                }
                            }
                        }
                        // The top row is hidden only when there are no file ids and the info is
                        // editable. Every other case shows it.
                        if (mFlieIdsList.size() <= 0 && mBaseInfoEditable) {
                            mFilesRv.setTopRlVis(false);
                        } else {
                            mFilesRv.setTopRlVis(true);
                        }
                        mFilesRv.buildGroupAndData(mFlieIdsList, mFileNamesMap, attachmentBeen, mBaseInfoEditable);
                        refreshDownPartLineVis();
                        refreshAttachmentLayoutVis();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 获取基本数据
     */
    public void setData() {
        HttpParams params = new HttpParams();
        params.put("projectId", mProjectId);
        params.put("id", mId);
        params.put("operatorId", Preferences.getUserID());
        PostRequest<CommonResponse<AllResourcesData>> postRequest = OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID).tag(this);
        postRequest.params(params).execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(ApprovalBasicInfoFragment.this.getActivity());
                        invalidUtil.showDialog();

                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            workTemplateIdFuck = response.body().data.getWorkTemplateId();
                            infoTypeFuck = response.body().data.getInfoType();
                            // rlWorkTemplateIdFuck is hidden only when a template id is present
                            // and the info type is "3" or "7". In that case infoTypeFuck must be
                            // non-null.
                            if (!TextUtils.isEmpty(workTemplateIdFuck)) {
                                if (infoTypeFuck.equals("3") || infoTypeFuck.equals("7")) {
                                    rlWorkTemplateIdFuck.setVisibility(View.GONE);
                                }
                            }
                            // The attachment maps are rebuilt before setUI receives the data. The
                            // attachment request runs last and replaces attachmentBeen.
                            formatChildColumnAttachment(response.body().data);
                            setUI(response.body().data);
                            setInfoType();
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }

            }
        });
    }

    /**
     * 格式化子类附件列表
     */
    private void formatChildColumnAttachment(AllResourcesData mAllResourcesData) {
        List<AttachmentBean> attList = mAllResourcesData.getAttList();
        // With no attachment list, the maps from the previous load are left as they were.
        if (attList == null) {
            return;
        }
        for (int i = 0; i < attList.size(); i++) {
            // Image extensions get custom type 1 and everything else gets 0. The same rule is
            // applied in setInfoType.
            if (ImageUtils.isImage(FileUtil.getExtensionName((attList.get(i).getFilePath())))) {
                attList.get(i).setCustomFileType(1);
            } else {
                attList.get(i).setCustomFileType(0);
            }
        }
        mAttListMap = new HashMap<>();
        mAttListReceiptMap = new HashMap<>();
        if (attList != null) {
            for (int i = 0; i < attList.size(); i++) {
                AttachmentBean attachmentBean = attList.get(i);
                // Attachments are grouped by column group id. A bill flag of "0" goes to
                // mAttListMap and "1" goes to mAttListReceiptMap, and any other flag is ignored.
                // For a1(g1,"0"), a2(g1,"1"), a3(g2,"0") the result is {g1:[a1], g2:[a3]} and
                // {g1:[a2]}. A null group id is a valid HashMap key.
                if ("0".equals(attachmentBean.getBillFlag())) {
                    if (mAttListMap.get(attachmentBean.getRelatedColumnGroupId()) == null) {
                        List<AttachmentBean> list = new ArrayList<>();
                        list.add(attachmentBean);
                        mAttListMap.put(attachmentBean.getRelatedColumnGroupId(), list);
                    } else {
                        List<AttachmentBean> list = mAttListMap.get(attachmentBean.getRelatedColumnGroupId());
                        list.add(attachmentBean);
                        mAttListMap.put(attachmentBean.getRelatedColumnGroupId(), list);
                    }
                } else if ("1".equals(attachmentBean.getBillFlag())) {
                    if (mAttListReceiptMap.get(attachmentBean.getRelatedColumnGroupId()) == null) {
                        List<AttachmentBean> list = new ArrayList<>();
                        list.add(attachmentBean);
                        mAttListReceiptMap.put(attachmentBean.getRelatedColumnGroupId(), list);
                    } else {
                        List<AttachmentBean> list = mAttListReceiptMap.get(attachmentBean.getRelatedColumnGroupId());
                        list.add(attachmentBean);
                        mAttListReceiptMap.put(attachmentBean.getRelatedColumnGroupId(), list);
                    }
                }
            }
        }

    }

    /**
     * 取消关注接口
     */
    public void upadteStatusNotrack(BaseAdapterHelper count, String parId, String parType, String btnName) {
        HttpParams params = new HttpParams();
        // The info id here comes from TaskDetailsActivity.id, as in the track call below.
        params.put("id", TaskDetailsActivity.id);
        params.put("parId", parId);
        params.put("parType", parType);
        params.put("btnName", btnName);
        params.put("operatorId", Preferences.getUserID());
        PostRequest<CommonResponse<Void>> postRequest = OkGo.<CommonResponse<Void>>post(Urls.UPDATE_STATUS).tag(this);
        postRequest.params(params).execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(ApprovalBasicInfoFragment.this.getActivity());
                        invalidUtil.showDialog();

                    } else if ("SUCCESS".equals(response.body().status)) {
                        //发送推送消息
                        PushManager.getInstance().sendTextMessage(mContext, "取消关注", TaskDetailsActivity.tid, TaskDetailsActivity.infoType, TaskDetailsActivity.projectId, mProjectName, mTitle, null, true);
                        // After untracking, the label is cleared, track is shown and no_track is
                        // hidden.
                        count.setText(R.id.tv_receive, "");
                        count.setInVisible(R.id.track, true);
                        count.setInVisible(R.id.no_track, false);
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 关注接口
     */
    public void upadteStatusTrack(BaseAdapterHelper count, String parId, String parType, String btnName) {
        HttpParams params = new HttpParams();
        params.put("id", TaskDetailsActivity.id);
        params.put("parId", parId);
        params.put("parType", parType);
        params.put("btnName", btnName);
        params.put("operatorId", Preferences.getUserID());
        PostRequest<CommonResponse<Void>> postRequest = OkGo.<CommonResponse<Void>>post(Urls.UPDATE_STATUS).tag(this);
        postRequest.params(params).execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(ApprovalBasicInfoFragment.this.getActivity());
                        invalidUtil.showDialog();

                    } else if ("SUCCESS".equals(response.body().status)) {
                        //发送推送消息
                        PushManager.getInstance().sendTextMessage(mContext, "确认关注", TaskDetailsActivity.tid, TaskDetailsActivity.infoType, TaskDetailsActivity.projectId, mProjectName, mTitle, null, true);
                        // When TaskDetailsActivity.flag is "2", both buttons stay hidden with an
                        // empty label. Otherwise the label reads "关注" and no_track is shown.
                        if ("2".equals(TaskDetailsActivity.flag)) {
                            //无关注，也无取消关注
                            count.setText(R.id.tv_receive, "");
                            count.setInVisible(R.id.track, false);
                            count.setInVisible(R.id.no_track, false);
                        } else {
                            count.setText(R.id.tv_receive, "关注");
                            count.setInVisible(R.id.track, false);
                            count.setInVisible(R.id.no_track, true);
                        }

                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }
}
