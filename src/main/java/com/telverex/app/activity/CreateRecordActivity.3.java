package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectPlanIdBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateRecordActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, FileTypeGridView.Delegate,
        BottomDialogFragment.OnBottomDialogClickListener,
        NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface,
        ApprovalColumnAdapter.ApprovalColumnListener {
    private String projectId;
    private String mProjectName;
    private FileTypeGridView mSortableGridView;
    // 防止重复点击提交
    private long lastClickTime = 0L;
    private List<RelatedInfo> participationList = new ArrayList<>();
    private List<RelatedInfo> ccList = new ArrayList<>();
    //作业点和类型标签的itemTag
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    /**
     * Selected type tags, passed to SelectTypeTagActivity.
     */
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    //工作统计
    private TextView statisticsNameTv;
    private RelativeLayout statisticsRl;
    private FilesListView statisticsFileListView;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsNames = "";
    private String mStatisticsBaseInfoFlag = "";

    /**
     * true means the participant list is expanded. It decides how ListViewHeight sizes
     * participationListview.
     */
    private boolean isShParticipantLv = false;      // 参与人展示收起
    private boolean isShCcLv = false;      // 抄送人展示收起
    private ImageView sh_participant_lv;    // 参与人展示收起按钮
    private ImageView sh_cc_lv;             // 抄送人展示收起按钮
    private ListView participationListview; //参与人列表
    private ListView ccListview;            //抄送人列表


    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topLeftButton:
                finish();
                break;
            case R.id.rl_ct_zx:      //参与人
                Intent intentZx = new Intent(this, SelectPartakerActivity.class);
                Bundle bundleTemplate = new Bundle();
                bundleTemplate.putString("projectId", projectId);
                bundleTemplate.putString("projectName", mProjectName);
                bundleTemplate.putString("createType", "documentary");
                intentZx.putExtras(bundleTemplate);
                intentZx.putExtra("List", (Serializable) participationList);
                intentZx.putExtra("ccList", (Serializable) ccList);
                // Request code 2 tells this result apart from 3, 11 and 70 started here. Both
                // lists are sent so the picker sees the participants and the CC recipients
                // together.
                startActivityForResult(intentZx, 2);
                break;
            case R.id.rl_ct_cs:      //抄送人
                Intent intentCs = new Intent(this, SelectCCActivity.class);
                Bundle bundleTemplateCs = new Bundle();
                bundleTemplateCs.putString("projectId", projectId);
                bundleTemplateCs.putString("projectName", mProjectName);
                bundleTemplateCs.putString("createType", "documentary");
                intentCs.putExtras(bundleTemplateCs);
                // Same extras as the participant picker, under request code 3.
                intentCs.putExtra("List", (Serializable) participationList);
                intentCs.putExtra("ccList", (Serializable) ccList);
                startActivityForResult(intentCs, 3);
                break;
            case R.id.rl_ct_nr:      //内容
                Intent intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 11);
                break;
            case R.id.btn_cwcg:
                long times = Calendar.getInstance().getTimeInMillis();
                // Both submit buttons share lastClickTime, so a tap on either one blocks both for
                // 900 ms. For example, a tap at 1000 ms and a second at 1800 ms differ by 800, and
                // the second is ignored. The initial 0 lets the first tap through.
                if (times - lastClickTime > 900) {
                    lastClickTime = times;
                    SubmitCGData();
                }
                break;
            case R.id.btn_create_task_confirm_publish:
                long time = Calendar.getInstance().getTimeInMillis();
                if (time - lastClickTime > 900) {
                    lastClickTime = time;
                    SubmitData();
                }
                break;
            case R.id.topRight1:
                showPop(view);
                break;

            case R.id.works_ll:
                //选择计划
                Intent intentmole = new Intent(CreateRecordActivity.this, PlanSelectMoldListActivity.class);
                intentmole.putExtra("projectId", projectId);
                // The current plan selection is sent so the picker can start from it.
                intentmole.putExtra("planIdList", (Serializable) mSelectPlanIdBeanList);
                startActivityForResult(intentmole, 70);
                mPopupWindow.dismiss();
                break;

            case R.id.temp_ll:
                //选择模版
                SelectTemplateActivity.start(CreateRecordActivity.this, projectId, mApprovalTemplate, "34", "", mViewType, mProjectName, mapRoles);
                mPopupWindow.dismiss();
                break;

            case R.id.add_lxbq_iv:
                SelectTypeTagActivity.startActivity(this, projectId, label_tempId);
                break;

            case R.id.project_tag_hint_tv:
                // The hint text and add_wzbq_iv both open the location-tag picker with the same
                // tempId map.
                SelectLocationTagActivity.startActivity(this, projectId, tempId);
                break;

            case R.id.add_wzbq_iv:
                SelectLocationTagActivity.startActivity(this, projectId, tempId);
                break;
            case R.id.tv_ct_lxbq_c:
                // Same target and label_tempId map as add_lxbq_iv.
                SelectTypeTagActivity.startActivity(this, projectId, label_tempId);
                break;

            case R.id.statistics_del_iv:
                // Every statistics value is reset together with its view. A later
                // statistics_name_tv tap then builds a URL whose parameters are all empty.
                statisticsNameTv.setText("");
                statisticsRl.setVisibility(View.GONE);
                mStatisticsParentWorkTemplateId = "";
                mStatisticsTypes = "";
                mStatisticsWorkTemplateIds = "";
                mStatisticsRelatedInfoIds = "";
                mStatisticsBaseInfoFlag = "";
                mStatisticsNames = "";
                mStatisticsAttachmentList.clear();
                mStatisticsAttachmentIds = "";
                mStatisticsAttachmentInfoIds = "";
                // The view gets a fresh empty list, not mStatisticsAttachmentList itself.
                statisticsFileListView.setData(new ArrayList<>());
                break;

            case R.id.statistics_name_tv:
                // The query is built from the current statistics fields plus the signed-in user
                // id, with statisticsModuleType fixed at 1.
                CommonWebViewLandscapeActivity.startActivity(CreateRecordActivity.this,
                        Urls.WORK_STATISTICS_WEB + "?parentWorkTemplateId=" + mStatisticsParentWorkTemplateId + "&workTemplateIds=" + mStatisticsWorkTemplateIds + "&types=" + mStatisticsTypes + "&relatedInfoIds=" + mStatisticsRelatedInfoIds + "&operatorId=" + Preferences.getUserID() + "&statisticsModuleType=1&relatedBasicFlag=" + mStatisticsBaseInfoFlag, "工作统计");
                break;

            case R.id.help_ll:
                CommonWebViewActivity.startActivity(CreateRecordActivity.this, Urls.HELP_DOCU, "帮助");
                mPopupWindow.dismiss();
                break;
            case R.id.sh_participant_lv:    // 参与人收起按钮
                if (!isShParticipantLv) {
                    isShParticipantLv = true;
                    // Expanding only sets the flag and arrow. Collapsing goes through
                    // hideParticipantView.
                    sh_participant_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideParticipantView();
                }
                // The flag must already be updated here, because it decides whether the list is
                // sized to three rows or left expanded.
                ListViewHeight.setBasedOnThreeChildren(participationListview, isShParticipantLv);
                break;
            case R.id.sh_cc_lv:     //抄送人收起按钮
                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideCcView();
                }
                // As with participants, the height is recomputed after isShCcLv changes.
                ListViewHeight.setBasedOnThreeChildren(ccListview, isShCcLv);
                break;
            case R.id.add_attachment_iv:
                //添加附件
                mSortableGridView.selectAttachment();
                break;
            default:

                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private CommonPopupWindow mPopupWindow;

    private ApprovalTemplateList mApprovalTemplate;

    private MapRoles mapRoles;

    private String mViewType;

    private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;


}
