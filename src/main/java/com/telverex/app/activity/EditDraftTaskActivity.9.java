package com.telverex.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.WeatherBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    /**
     * Static, so the value is shared by every instance and stays set after this activity closes.
     * The next instance sends whatever was last assigned.
     */
    public static String infoType;
    private EditText et_ct_title;
    private EditText ev_ct_nr_c;
    private String id;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private String mChildColumnInfo;
    private String mCostPlanId;
    private ArrayList<String> mSelectPlanIdList;
    private String planIds;
    private String preBasicInfoIds;
    private String preColumnContents;
    private String preColumnIds;
    private String preColumnTitles;
    private String preShowFlags;
    private String projectId;
    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labellId = "";
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private String mSubTitle = "";
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private String mDelImgIds = "";
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();

    private String mDraftId = "";
    private String mWorkTemplateId;
    private String mWorkTemplateTitle;
    private String mWorkTemplateNodeId;
    private List<String> mColumnTitles;
    private List<String> mColumnContents;
    private boolean isApprovalTemplate = false;
    private ApprovalTemplateList mApprovalTemplate;
    private boolean needFinish = false;
    private String customTemplateInfos;
    private String mOriginId = "";
    private String mNotifyRelatedQuestionId = "";
    private AllResourcesData mSp;
    private String mStatisticsParentWorkTemplateId = "";
    private String mFromWhere;
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";

    private void submitDraft() {
        // drop the trailing separator from the deleted image ids
        if (!TextUtils.isEmpty(mDelImgIds))
            mDelImgIds = mDelImgIds.substring(0, mDelImgIds.length() - 1);
        HttpParams params = new HttpParams();
        params.put("draftId", mDraftId);
        params.put("projectId", projectId);
        params.put("title", et_ct_title.getText().toString());
        params.put("subTitle", mSubTitle);
        params.put("parId", parId);
        params.put("parName", parName);
        params.put("task_endTime", task_endTime);
        params.put("ccId", ccId);
        params.put("ccName", ccName);
        params.put("infoType", infoType);
        params.put("originFlag", "0");
        params.put("originId", mOriginId);
        params.put("notifyRelatedQuestionId", mNotifyRelatedQuestionId);
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());
        params.put("positionId", positionId);
        params.put("labelId", labellId);
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());
        params.put("isFile", "0");
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));

        // Template fields are sent only for approval templates. In that case mApprovalTemplate
        // must be non-null, since its sample column list is read unguarded.
        if (isApprovalTemplate) {
            params.put("workTemplateId", mWorkTemplateId);
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", mWorkTemplateNodeId);
            params.put("workTemplateTitle", mWorkTemplateTitle);
            params.put("customTemplateInfos", customTemplateInfos);
            // Sample weather columns are added only when the template defines at least one.
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
            // Pre-template columns are sent only when hasPreTem has been set. Otherwise these
            // fields are left out even if the strings hold values.
            if (hasPreTem) {
                params.put("preColumnTitles", preColumnTitles);
                params.put("preColumnIds", preColumnIds);
                params.put("preColumnContents", preColumnContents);
                params.put("preBasicInfoIds", preBasicInfoIds);
                params.put("preShowFlags", preShowFlags);
            }
            // Rebuilt on every submit from the current column list and selections, so stale group
            // data is never sent. The field is omitted when the result is empty.
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList, selectedListMap);
            if (!TextUtils.isEmpty(mChildColumnInfo)) {
                params.put("groupChildFields", mChildColumnInfo);
            }
        }

        if (!TextUtils.isEmpty(mCostPlanId)) {
            params.put("costPlanId", mCostPlanId);
        }
        // planIds is sent only while mSelectPlanIdList has entries, so the two must be kept in
        // step. A stale planIds goes out whenever the list is non-empty.
        if (mSelectPlanIdList != null && mSelectPlanIdList.size() > 0) {
            params.put("relatedWorkPlanId", planIds);
        }
        // mSp and its SourBasicInfo must both be non-null here. Only the ids they hold may be
        // empty, and empty ids are left out.
        if (!TextUtils.isEmpty(mSp.getInstoreId())) {
            params.put("instoreId", mSp.getInstoreId());
        }
        if (!TextUtils.isEmpty(mSp.getSourBasicInfo().getSalaryBillId())) {
            params.put("salaryBillId", mSp.getSourBasicInfo().getSalaryBillId());
        }

        // Statistics fields are always sent, as empty strings when unset. tempRandomInfoId repeats
        // the draft id.
        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
        params.put("statisticsTypes", mStatisticsTypes);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds);
        params.put("tempRandomInfoId", mDraftId);

        OkGo.<CommonResponse<SourBasicInfo>>post(Urls.CREATE_TASK)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<SourBasicInfo>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SourBasicInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                EditDraftTaskActivity.this.cancelProgressDialog();
                                SourBasicInfo data = response.body().data;
                                // For infoType "5" drafts tied to a real origin (non-empty and not
                                // "0"), the server's message is shown instead of the fixed save
                                // text.
                                if ("5".equals(infoType) && !TextUtils.isEmpty(mOriginId) && !"0".equals(mOriginId)) {
                                    EditDraftTaskActivity.this.setToastText(response.body().message);
                                } else {
                                    ToastUtils.showToast(EditDraftTaskActivity.this, "保存成功!");
                                }
                                if (needFinish) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isDraft", true);
                                    setResult(RESULT_OK, intent);
                                    // The draft-box hint is shown while this mobile's save counter
                                    // is at most 3, and never when the screen was opened from the
                                    // draft list. Each time the hint is shown, the counter grows
                                    // by one.
                                    if (Preferences.getSaveDraftFrequencyByMobile(Preferences.getUserMobile()) <= 3 && !"draftTaskList".equals(mFromWhere)) {
                                        Preferences.addSaveDraftFrequencyByMobile(Preferences.getUserMobile());
                                        EditDraftTaskActivity.this.setToastText("点击右上角的搜索图标，打开草稿箱开关进行查看。");
                                    } else {
                                        EditDraftTaskActivity.this.setToastText("保存成功!");
                                    }
                                    EditDraftTaskActivity.this.finish();
                                    // finish() does not stop this method, so the broadcast still
                                    // goes out and the draft list can refresh itself.
                                    Intent intent2 = new Intent("com.telverex.RefreshDraftListBroadcastReceiver");
                                    EditDraftTaskActivity.this.context.sendBroadcast(intent2);
                                } else {
                                    // The returned id is stored in both mDraftId and id before
                                    // saveWork() runs, so the follow-up save works on the draft
                                    // the server just created. saveWork() runs at once, and the
                                    // activity closes 300 ms later. If data is null, nothing more
                                    // happens and the screen stays open.
                                    if (data != null) {
                                        mDraftId = data.getId();
                                        EditDraftTaskActivity.this.id = data.getId();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                EditDraftTaskActivity.this.finish();
                                            }
                                        }, 300);
                                        saveWork();
                                    }
                                }
                            } else {
                                EditDraftTaskActivity.this.setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after every outcome, including INVALID and error statuses, so the
                        // progress dialog never stays up.
                        EditDraftTaskActivity.this.cancelProgressDialog();
                    }
                });
    }

    private boolean hasPreTem = false;
}
