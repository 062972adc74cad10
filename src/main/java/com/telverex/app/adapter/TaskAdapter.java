package com.telverex.app.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.model.MapRoles;
import com.telverex.model.TaskInfo;

import java.util.List;

/**
 * 工作列表（任务、纪实、审批、质量问题及其草稿）：每行显示类型、标题、状态、操作人和时间，
 * 下方按该条工作的标志显示可用的操作
 */
public class TaskAdapter extends BaseQuickAdapter<TaskInfo, BaseViewHolder> {

    /**
     * 行内操作的回调，交给列表所在页面处理
     */
    public interface ApprovalColumnListener {
        void onApprovalOpinionListClickListener(TaskInfo taskInfo);

        void onPourClickListener(TaskInfo taskInfo);

        void onCopyTaskClickListener(TaskInfo taskInfo);

        void onApprovalRetrialClickListener(TaskInfo taskInfo);

        void onApprovalOpinionActivityClickListener(TaskInfo taskInfo);

        void onWorkStatisticsClickListener(TaskInfo taskInfo);

        void onSaveWorkClickListener(TaskInfo taskInfo);

        void onChatClickListener(TaskInfo taskInfo);

        void onShowChildTemWebClickListener(TaskInfo taskInfo);

        void onShowRetrialTemWebClickListener(TaskInfo taskInfo);

        void onShowOpinionTemWebClickListener(TaskInfo taskInfo);
    }

    private ApprovalColumnListener mApprovalColumnListener;
    private boolean mIsRecentList = false;
    private String mViewType;
    private String mProjectId;
    private String mProjectName;
    private MapRoles mMapRoles;

    public TaskAdapter(List<TaskInfo> data) {
        super(R.layout.item_task_list, data);
    }

    public void setApprovalColumnListener(ApprovalColumnListener listener) {
        mApprovalColumnListener = listener;
    }

    /**
     * 最近工作列表跨项目，每行显示所属项目
     */
    public void setRecentList(boolean isRecentList) {
        mIsRecentList = isRecentList;
    }

    public void setDatas(String viewType, String projectId, String projectName, MapRoles mapRoles) {
        mViewType = viewType;
        mProjectId = projectId;
        mProjectName = projectName;
        mMapRoles = mapRoles;
    }

    @Override
    protected void convert(BaseViewHolder helper, final TaskInfo item) {
        boolean draft = isDraft(item);
        helper.setText(R.id.task_type_tv, getTypeName(item.getInfoType()));
        helper.setText(R.id.task_title_tv, item.getTitle());
        String status = getStatusName(item);
        helper.setText(R.id.task_status_tv, status);
        helper.setTextColor(R.id.task_status_tv, mContext.getResources().getColor(
                "已超期".equals(status) ? R.color.task_default_red
                        : "进行中".equals(status) ? R.color.theme_green : R.color.default_grey_color));
        helper.setText(R.id.task_sub_title_tv, item.getSubTitle());
        helper.setGone(R.id.task_sub_title_tv, !TextUtils.isEmpty(item.getSubTitle()));
        helper.setText(R.id.task_project_name_tv, item.getProjectName());
        helper.setGone(R.id.task_project_name_tv, mIsRecentList && !TextUtils.isEmpty(item.getProjectName()));
        helper.setText(R.id.task_operator_tv, item.getOperatorName());
        helper.setText(R.id.task_date_tv, formatDate(item.getUpdateDate()));

        // 关联的不合格质量问题
        helper.setGone(R.id.reference_rl, item.getUnqualifiedCount() > 0);
        helper.setText(R.id.reference_tv, "关联质量问题 " + item.getUnqualifiedCount() + " 个");
        helper.addOnClickListener(R.id.reference_rl);

        boolean deficiency = "4".equals(item.getInfoType());
        bindAction(helper, R.id.task_chat_tv, !draft && !TextUtils.isEmpty(item.getYunxinId()),
                v -> mApprovalColumnListener.onChatClickListener(item));
        bindAction(helper, R.id.task_opinion_list_tv, !draft && ("1".equals(item.getApprovalFlag()) || "1".equals(item.getRetrialFlag())),
                v -> mApprovalColumnListener.onApprovalOpinionListClickListener(item));
        bindAction(helper, R.id.task_approval_tv, !draft && "1".equals(item.getApprovalFlag()),
                v -> mApprovalColumnListener.onApprovalOpinionActivityClickListener(item));
        bindAction(helper, R.id.task_retrial_tv, !draft && "1".equals(item.getRetrialFlag()),
                v -> mApprovalColumnListener.onApprovalRetrialClickListener(item));
        bindAction(helper, R.id.task_copy_tv, !draft && ("1".equals(item.getInfoType()) || "2".equals(item.getInfoType()) || "3".equals(item.getInfoType())),
                v -> mApprovalColumnListener.onCopyTaskClickListener(item));
        bindAction(helper, R.id.task_pour_tv, !draft && "1".equals(item.getSampleColumnFlag()),
                v -> mApprovalColumnListener.onPourClickListener(item));
        bindAction(helper, R.id.task_statistics_tv, !draft && (deficiency || !TextUtils.isEmpty(item.getWorkTemplateId())),
                v -> mApprovalColumnListener.onWorkStatisticsClickListener(item));
        bindAction(helper, R.id.task_save_tv, !draft && "1".equals(item.getRelatedInfoFlag()),
                v -> mApprovalColumnListener.onSaveWorkClickListener(item));
        bindAction(helper, R.id.task_child_tem_tv, !draft && (deficiency || notEmpty(item.getChildWorkTemplateList())),
                v -> mApprovalColumnListener.onShowChildTemWebClickListener(item));
        bindAction(helper, R.id.task_retrial_tem_tv, !draft && notEmpty(item.getRetrialWorkTemplateList()),
                v -> mApprovalColumnListener.onShowRetrialTemWebClickListener(item));
        bindAction(helper, R.id.task_opinion_tem_tv, !draft && notEmpty(item.getApprovalCommentsWorkTemplateList()),
                v -> mApprovalColumnListener.onShowOpinionTemWebClickListener(item));
    }

    private void bindAction(BaseViewHolder helper, int viewId, boolean visible, View.OnClickListener action) {
        helper.setGone(viewId, visible && mApprovalColumnListener != null);
        helper.setOnClickListener(viewId, action);
    }

    private static boolean notEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * infoType 5 至 8 为 1 至 4 的草稿
     */
    static boolean isDraft(TaskInfo item) {
        String type = item.getInfoType();
        return "5".equals(type) || "6".equals(type) || "7".equals(type) || "8".equals(type);
    }

    static String getTypeName(String infoType) {
        if (infoType == null) {
            return "";
        }
        switch (infoType) {
            case "1":
                return "任务";
            case "2":
                return "纪实";
            case "3":
                return "审批";
            case "4":
                return "质量问题";
            case "5":
                return "任务草稿";
            case "6":
                return "纪实草稿";
            case "7":
                return "审批草稿";
            case "8":
                return "质量问题草稿";
            default:
                return "";
        }
    }

    /**
     * statusFlag：2 已完成，3 已超期，其他进行中；草稿不分状态
     */
    static String getStatusName(TaskInfo item) {
        if (isDraft(item)) {
            return "草稿";
        }
        if ("2".equals(item.getStatusFlag())) {
            return "已完成";
        }
        if ("3".equals(item.getStatusFlag())) {
            return "已超期";
        }
        return "进行中";
    }

    /**
     * 毫秒数按 yyyy-MM-dd HH:mm 显示，已是日期文字的原样显示
     */
    static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        if (date.matches("\\d{10,}")) {
            return DateTimeUtil.getStringDate(Long.parseLong(date), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
        }
        return date;
    }
}
