package com.telverex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.CommonWebViewLandscapeActivity;
import com.telverex.app.activity.SelectLocationTagActivity;
import com.telverex.app.activity.SelectTypeTagActivity;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.StatisticsAttachmentBean;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.rebuild.ui.activity.AttachmentGridForStatisticsCopyActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate
        , FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener
        , View.OnClickListener {
    /**
     * Static, so the chosen tags outlive this fragment and are shared by every instance; the map
     * itself is handed to SelectLocationTagActivity.
     */
    public static Map<String, Map<String, String>> tempId = new HashMap<>();
    /**
     * Shared the same way as tempId, and handed to SelectTypeTagActivity.
     */
    public static Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private String mId = "";
    private String mProjectId = "";
    private String mGroupId;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private Context mContext;
    private FilesListView mFilesRv;
    private String mProjectName;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private MapRoles mMapRoles;

    //统计附件
    private RelativeLayout statisticsRl;
    private FilesListView statisticsFileListView;
    private TextView statisticsNameTv;
    private ImageView statisticsCopyIv;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";

    //审核组
    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;
    private ListView mApprovalListView;
    //抄送组
    private ListView mCcListView;
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;


    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    /**
     * Kept in step with mFormatColumnReceiptColumnList: entry i is the adapter position of column
     * i there. Both are replaced on every formatColumnReceiptAmount call.
     */
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;


    /**
     * Routes attachments either to this fragment's own list or to the attachment column currently
     * marked in the adapter. receiptRefreshList is read only when refresh is true, and must then
     * be non-null.
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList, boolean refresh, List<String> receiptRefreshList) {
        //未选中附件组件时加到自身附件列表，否则加到对应组件的原有附件或回执上
        if (mApprovalColumnAdapter == null || TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {

            if (attachmentBeanList != null) {
                for (int i = 0; i < attachmentBeanList.size(); i++) {
                    // Tag them with this fragment's group id so they belong to its own attachment
                    // group.
                    attachmentBeanList.get(i).setWorkTemplateEnclosureGroupId(mGroupId);
                }
                attachmentBeen.addAll(attachmentBeanList);
                //去除取消选中的附件
                AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeen);
            }
            mFilesRv.setData(attachmentBeen);
        } else {
            // Read the selection before clearing it. The clear happens even when no column
            // matches, so the next pick goes to the fragment's own list.
            String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String groupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");//选择附件标识置空
            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");//选择附件重复组的position 置空
            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                RelatedColumnListBean bean = mApprovalColumnAdapter.getData().get(i);
                // Only the first column matching the selection with label type 1010 takes the
                // attachments.
                if (workTemId.equals(bean.getChildWorkTemId()) && groupPos.equals(bean.getChildGroupId()) && "1010".equals(bean.getLabelType())) {
                    if (attachmentBeanList != null && attachmentBeanList.size() > 0) {//原有附件上添加或者 回执上添加
                        // The first element's billFlag decides for the whole batch. With any other
                        // flag nothing is added.
                        if ("0".equals(attachmentBeanList.get(0).getBillFlag())) {//billFlag 0原有附件 1.回执
                            bean.getChildAttachmentList().addAll(attachmentBeanList);
                            AttachmentMarkUtils.removeCancelSelectAttachment(bean.getChildAttachmentList());//去除取消选中的附件
                        } else if ("1".equals(attachmentBeanList.get(0).getBillFlag())) {
                            List<AttachmentBean> childReceiptAttachmentList = bean.getChildReceiptAttachmentList();
                            if (childReceiptAttachmentList != null) {
                                // Drop receipts whose id is in the new batch so a re-picked
                                // receipt replaces the old entry instead of appearing twice.
                                // Walking backwards keeps the remaining indexes valid after a
                                // remove.
                                for (int j = childReceiptAttachmentList.size() - 1; j > -1; j--) {
                                    AttachmentBean receiptAttachment = childReceiptAttachmentList.get(j);
                                    for (int k = 0; k < attachmentBeanList.size(); k++) {
                                        if (receiptAttachment.getId().equals(attachmentBeanList.get(k).getId())) {
                                            childReceiptAttachmentList.remove(j);
                                        }
                                    }
                                }
                            }
                            if (childReceiptAttachmentList != null) {
                                childReceiptAttachmentList.addAll(attachmentBeanList);
                                AttachmentMarkUtils.removeCancelSelectAttachment(bean.getChildReceiptAttachmentList());//去除取消选中的附件
                            }
                        }

                    } else {//无附件
                        // An empty batch only prunes deselected entries, in the receipt list or
                        // the original list depending on
                        // AttachmentMarkUtils.isReceiptAttachment().
                        if (AttachmentMarkUtils.isReceiptAttachment()) {
                            if (bean.getChildReceiptAttachmentList() != null) {
                                AttachmentMarkUtils.removeCancelSelectAttachment(bean.getChildReceiptAttachmentList());//去除取消选中的附件
                            }
                        } else {
                            AttachmentMarkUtils.removeCancelSelectAttachment(bean.getChildAttachmentList());//去除取消选中的附件
                        }
                    }
                    // Returning here skips refreshDownPartLineVis and refreshAttachmentLayoutVis
                    // below. The own-list path, the refresh path and the no-match case still reach
                    // them.
                    if (!refresh) {
                        mApprovalColumnAdapter.notifyDataSetChanged();
                        return;
                    }
                    break;
                }
            }

            if (refresh) {//根据附件标记上的回执金额自动填充标签条目
                formatColumnReceiptAmount(receiptRefreshList, workTemId, groupPos);
                if (mFormatColumnReceiptColumnList != null && mFormatColumnReceiptColumnPosList != null) {
                    for (int i = 0; i < mFormatColumnReceiptColumnList.size(); i++) {
                        RelatedColumnListBean bean = mFormatColumnReceiptColumnList.get(i);
                        int pos = mFormatColumnReceiptColumnPosList.get(i);
                        // A column left empty is unlocked for manual entry. One filled from
                        // receipts becomes read-only so the summed amount is not typed over.
                        if (TextUtils.isEmpty(bean.getContent())) {
                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(true);//无回执金额可以编辑
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag("0");
                        } else {
                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(false);//有回执金额不可以编辑
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag("1");
                        }
                        mApprovalColumnAdapter.onTextChangeFormat(null, mApprovalColumnAdapter.getData(), bean, pos
                                , 1004, mApprovalColumnAdapter.getContentIsEdit());
                    }
                }
                ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
                mApprovalColumnAdapter.notifyDataSetChanged();
            }
        }
        refreshDownPartLineVis();
        refreshAttachmentLayoutVis();
    }


    /**
     * Fills label columns in the selected group from the receipt amounts of its 1010 column.
     * Results go to mFormatColumnReceiptColumnList and mFormatColumnReceiptColumnPosList for the
     * caller.
     */
    private void formatColumnReceiptAmount(List<String> receiptRefreshList, String workTemId, String groupPos) {
        //按回执附件的标签名累加回执金额
        Map<String, String> receiptTempMap = new HashMap<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean bean = mApprovalColumnAdapter.getData().get(i);
            // Only the first matching non-"pre" 1010 column is read, and its receipt list is
            // expected to be non-null.
            if (!"pre".equals(bean.getColumnType()) && workTemId.equals(bean.getChildWorkTemId()) && groupPos.equals(bean.getChildGroupId()) && "1010".equals(bean.getLabelType())) {
                List<AttachmentBean> attachmentList = bean.getChildReceiptAttachmentList();
                for (int j = 0; j < attachmentList.size(); j++) {
                    AttachmentBean attachmentBean = attachmentList.get(j);
                    String title = attachmentBean.getFileVersionName();
                    String amount = attachmentBean.getAmount();
                    // Receipts without a title are left out. Amounts of receipts sharing a title
                    // are summed with ComputeUtil.addString, passing 2; e.g. two receipts titled A
                    // with 10 and 5 leave A mapped to their sum.
                    if (!TextUtils.isEmpty(title)) {
                        if (receiptTempMap.get(title) == null) {
                            receiptTempMap.put(title, amount);
                        } else {
                            receiptTempMap.put(title, ComputeUtil.addString(amount, receiptTempMap.get(title), 2));
                        }
                    }
                }
                break;
            }
        }
        //整个条目中对应标签填值
        mFormatColumnReceiptColumnList = new ArrayList<>();
        mFormatColumnReceiptColumnPosList = new ArrayList<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean bean = mApprovalColumnAdapter.getData().get(i);
            // This pass is not limited to 1010. The switch below narrows it to label types 1, 2
            // and 4.
            if (!"pre".equals(bean.getColumnType()) && workTemId.equals(bean.getChildWorkTemId()) && groupPos.equals(bean.getChildGroupId())) {
                boolean isNeedFormat = false;//标签 是否填值
                if (TextUtils.isEmpty(bean.getLabelType())) {
                    //标签类型不能为空
                    isNeedFormat = false;
                } else {
                    switch (bean.getLabelType()) {
                        case "1":
                        case "2":
                            isNeedFormat = true;
                            break;
                        case "4":
                            //文本框类型不影响是否填值
                            isNeedFormat = true;
                            break;
                        default:
                            isNeedFormat = false;
                            break;
                    }
                }
                // A label named in receiptRefreshList is cleared even when receiptTempMap also has
                // a sum for it; that list wins.
                if (!TextUtils.isEmpty(bean.getLabelName()) && (receiptTempMap.containsKey(bean.getLabelName()) || receiptRefreshList.contains(bean.getLabelName()))
                        && isNeedFormat) {//满足条件
                    if (receiptRefreshList.contains(bean.getLabelName())) {
                        bean.setContent("");
                    } else {
                        bean.setContent(receiptTempMap.get(bean.getLabelName()));
                    }
                    mFormatColumnReceiptColumnList.add(bean);
                    // The position is added together with the bean so the caller can address the
                    // same row in the adapter data.
                    mFormatColumnReceiptColumnPosList.add(i);
                }
            }
        }
    }

    private void onPickedLocal(Intent intent) {
        // Any failure while reading the picked photos shows a toast and finishes the host
        // activity, not only this fragment.
        try {
            List<PhotoInfo> photos = PickerContract.getPhotos(intent);
            List<AttachmentBean> attachmentBeanList = new ArrayList<>();
            for (PhotoInfo info : photos) {
                String path = info.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(path);
                // Every picked entry gets custom file type 1 and the current user's id.
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize(info.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBeanList.add(attachmentBean);
            }
            addAttachmentBeanList(attachmentBeanList, false);
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.picker_image_error, Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }

    @Override
    public void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> attachmentBeanArrayList, ArrayList<String> labelList) {
        // Read the selection before addAttachmentBeanList clears it.
        String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
        String groupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
        // true is the default. formatDeletedFilesVer turns it false when every receipt in the
        // column was deleted.
        boolean needRefreshReceipt = formatDeletedFilesVer(mApprovalColumnAdapter.getData(), attachmentBeanArrayList, labelList, workTemId, groupPos, true);

        // With an empty batch, addAttachmentBeanList only prunes and, if needed, recomputes
        // amounts. labelList becomes an empty list because the recompute calls contains on it.
        List<AttachmentBean> empListAtt = new ArrayList<>();//只用来刷新 不添加附件
        if (labelList == null || labelList.size() == 0) {
            labelList = new ArrayList<>();
        }
        addAttachmentBeanList(empListAtt, needRefreshReceipt, labelList);
    }


    /**
     * Resets the type-2 columns named in labelList and empties the 1010 column's receipt list in
     * the selected group. Returns false when the deleted count equals the receipt count, e.g. 3
     * receipts and 3 deleted, so no amount recomputation follows. Otherwise it returns the flag
     * passed in.
     */
    private boolean formatDeletedFilesVer(List<RelatedColumnListBean> data, ArrayList<AttachmentBean> attachmentBeanArrayList, ArrayList<String> labelList, String workTemId, String groupPos, boolean needRefreshReceipt) {
        for (int i = 0; i < data.size(); i++) {
            RelatedColumnListBean bean = data.get(i);
            if (workTemId.equals(bean.getChildWorkTemId()) && groupPos.equals(bean.getChildGroupId()) && "2".equals(bean.getLabelType())
                    && bean.getLabelName() != null && labelList.contains(bean.getLabelName())) {
                bean.setContent("");//回执删除后 金额与对应column置空
                bean.setReceiptColumnEditable(true);//回执金额可编辑
                bean.setReadonlyFlag("0");
            }
            if (workTemId.equals(bean.getChildWorkTemId()) && groupPos.equals(bean.getChildGroupId()) && "1010".equals(bean.getLabelType())
                    && bean.getChildReceiptAttachmentList() != null && bean.getChildReceiptAttachmentList().size() > 0) {
                if (bean.getChildReceiptAttachmentList().size() == attachmentBeanArrayList.size()) {
                    needRefreshReceipt = false;
                }
                // The whole list is cleared, not just the deleted entries.
                bean.getChildReceiptAttachmentList().clear();
            }
        }
        return needRefreshReceipt;
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.project_tag_hint_tv:
                SelectLocationTagActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId, tempId);//选择工作标签等
                break;
            case R.id.sh_zx_lv:
                if (!isShZxLv) {
                    isShZxLv = true;
                    sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));//变化

                } else {
                    hideZxView();

                }

                // Called after the flag changes so the height matches the new expanded state.
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView, isShZxLv);//高度变化
                break;
            case R.id.sh_cc_lv:
                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));//变化
                } else {
                    hideCcView();
                }

                ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);//高度变化
                break;
            case R.id.statistics_copy_iv:
                EventAttachmentListBean bean = new EventAttachmentListBean();
                bean.setStatisticsBasicInformationList(mStatisticsBasicInformationList);
                // Posted sticky before the activity starts, so the activity still receives it when
                // it subscribes later.
                EventBus.getDefault().postSticky(bean);
                intent = new Intent(mContext, AttachmentGridForStatisticsCopyActivity.class);
                intent.putExtra("statisticsName", statisticsNameTv.getText().toString());
                intent.putExtra("projectId", mProjectId);
                intent.putExtra("projectName", mProjectName);
                intent.putExtra("mapRoles", mMapRoles);
                intent.putExtra("infoId", mId);
                mContext.startActivity(intent);
                break;
            case R.id.statistics_del_iv:
                // Resets every statistics id. After this, the URL built for statistics_name_tv
                // carries empty parameters instead of the removed selection.
                statisticsNameTv.setText("");
                statisticsRl.setVisibility(View.GONE);
                mStatisticsParentWorkTemplateId = "";
                mStatisticsTypes = "";
                mStatisticsWorkTemplateIds = "";
                mStatisticsRelatedInfoIds = "";
                mStatisticsBaseInfoFlag = "";
                mStatisticsNames = "";
                mStatisticsAttachmentIds = "";
                mStatisticsAttachmentInfoIds = "";
                statisticsFileListView.setData(new ArrayList<AttachmentBean>());
                statisticsCopyIv.setVisibility(View.GONE);
                refreshDownPartLineVis();
                break;

            case R.id.statistics_name_tv:
                String url = Urls.WORK_STATISTICS_WEB + "?parentWorkTemplateId=" + mStatisticsParentWorkTemplateId + "&workTemplateIds=" + mStatisticsWorkTemplateIds
                        + "&types=" + mStatisticsTypes + "&relatedInfoIds=" + mStatisticsRelatedInfoIds + "&operatorId=" + Preferences.getUserID() + "&statisticsModuleType=1" + "&relatedBasicFlag=" + mStatisticsBaseInfoFlag;
                CommonWebViewLandscapeActivity.startActivity(getActivity(), url, "工作统计");
                break;
            case R.id.tv_ct_lxbq_c://选择标签  类型或者工作等
                SelectTypeTagActivity.startActivity(this, mProjectId, label_tempId);
                break;
        }
    }

    //    获取统计中附件对象
    public void getStatisticsAttachment(String ids) {
        // Tagged with this fragment so OkGo can cancel it by tag.
        PostRequest<CommonResponse<StatisticsAttachmentBean>> request = OkGo.<CommonResponse<StatisticsAttachmentBean>>post(Urls.GET_STATISTICS_ATTACHMENT).tag(this);
        request.params("operatorId", Preferences.getUserID());
        request.params("infoIds", ids);
        request.execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(mContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                if (response != null) {
                    // INVALID shows InvalidUtil's dialog. Any other status, or SUCCESS without
                    // data, shows the response message instead.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                        mStatisticsBasicInformationList = response.body().data.getBasicInformationList();
                        // "select" makes attachments grouped by their own info id.
                        formatStatisticsAtt("select");
                    } else {
                        setToastText(response.message());
                    }
                }
            }
        });
    }

    /**
     * Collects all attachments of the statistics records into mStatisticsAttachmentList and
     * regroups them. Clearing first keeps repeated calls from piling up. With no records the list
     * stays empty and the four-argument overload is not called.
     */
    private void formatStatisticsAtt(String templateSource) {
        mStatisticsAttachmentList.clear();
        if (mStatisticsBasicInformationList == null) {
            return;
        }
        ArrayList<String> infoIdsList = new ArrayList<>();
        HashMap<String, String> mStatisticsNameMap = new HashMap<>();
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            SourBasicInfo sourBasicInfo = mStatisticsBasicInformationList.get(i);
            if (sourBasicInfo.getAttachmentList() != null) {
                mStatisticsAttachmentList.addAll(sourBasicInfo.getAttachmentList());
            }
        }
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            infoIdsList.add(mStatisticsBasicInformationList.get(i).getId());
            // Maps record id to title; a repeated id keeps the later title.
            mStatisticsNameMap.put(mStatisticsBasicInformationList.get(i).getId(), mStatisticsBasicInformationList.get(i).getTitle());
        }
        for (int i = 0; i < mStatisticsAttachmentList.size(); i++) {
            AttachmentBean bean = mStatisticsAttachmentList.get(i);
            // "select" groups by infoId; any other source groups by relatedInfoId.
            if ("select".equals(templateSource)) {
                bean.setWorkTemplateEnclosureGroupId(bean.getInfoId());
            } else {
                bean.setWorkTemplateEnclosureGroupId(bean.getRelatedInfoId());
            }
        }
        formatStatisticsAtt(mStatisticsAttachmentList, infoIdsList, mStatisticsNameMap, templateSource);
    }

}
