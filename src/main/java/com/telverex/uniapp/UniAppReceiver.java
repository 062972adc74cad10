/*
 * Handles broadcasts sent from the mini program after it creates, drafts, submits, approves or
 * copies work. onReceive picks a branch by intent action. Most branches read a JSON string from
 * the "data" extra with fastjson. Each branch then notifies others through a PushManager text
 * message, an EventBus message that makes task lists refresh or switch, or by starting the
 * attachment copy screen. UniAppRegister builds its intent filter from this class's public static
 * final String fields, so each such field is an action this receiver listens for.
 */
package com.telverex.uniapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.utils.Log;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.EventBusMessage;
import com.telverex.app.utils.MessagePushUtil.PushManager;
import com.telverex.model.MapRoles;
import com.telverex.model.StatisticsAttachmentBean;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.rebuild.ui.activity.AttachmentGridForStatisticsCopyActivity;
import com.telverex.rebuild.ui.utils.UiUtils;

import io.reactivex.rxjava3.core.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * Every public static final String declared here is picked up as a filter action by
 * UniAppRegister, so adding one registers a new action, and any other string constant of that kind
 * would be registered too.
 */
public class UniAppReceiver extends BroadcastReceiver {
    /**
     * 成功创建任务
     */
    public static final String ACTION_CREATE_TASK_SUCCESS = "com.telverex.action.createTaskSuccess";
    /**
     * 成功创建一个草稿
     */
    public static final String ACTION_CREATE_DRAFT_SUCCESS = "com.telverex.action.createDraftSuccess";
    /**
     * 成功提交草稿
     */
    public static final String ACTION_SUBMIT_DRAFT_SUCCESS = "com.telverex.action.submitDraftSuccess";
    /**
     * 成功审批
     */
    public static final String ACTION_APPROVAL_SUCCESS = "com.telverex.action.approvalSuccess";
    /**
     * 复制统计附件
     */
    public static final String ACTION_COPY_STATISTICS_ATTACHMENT = "com.telverex.action.copyStatisticsAttachment";

    /**
     * Protected, so instances come from this package or subclasses; UniAppRegister creates the one
     * it registers.
     */
    protected UniAppReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("successEvent", intent.getAction());
        // New task: the data JSON supplies the push target yunxinId, the project and the info
        // type, and its title is sent in the task-id slot. The push has empty content, and task
        // lists are then told to refresh.
        if (ACTION_CREATE_TASK_SUCCESS.equals(intent.getAction())) {
            JSONObject json = JSONObject.parseObject(intent.getStringExtra("data"));
            String sendUserId = json.getString("yunxinId");
            String projectId = json.getString("projectId");
            String projectName = json.getString("projectName");
            String taskId = json.getString("title");
            String infoType = json.getString("infoType");
            PushManager.getInstance().sendTextMessage(context, "",
                    sendUserId, infoType, projectId, projectName, taskId, "", true);
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.MsgType.UNI_APP_REFRESH_TASK_LIST));
        } else if (ACTION_CREATE_DRAFT_SUCCESS.equals(intent.getAction())) {
            // The draft-box hint is shown while the stored count for this mobile number is at most
            // 3, and each showing raises the count, so the toast stops once the count passes 3;
            // the list refresh is posted either way.
            if (Preferences.getSaveDraftFrequencyByMobile(Preferences.getUserMobile()) <= 3) {
                Preferences.addSaveDraftFrequencyByMobile(Preferences.getUserMobile());
                UiUtils.showToast(context, "点击右上角的搜索图标，打开草稿箱开关进行查看。");
            }
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.MsgType.UNI_APP_REFRESH_TASK_LIST));
        } else if (ACTION_SUBMIT_DRAFT_SUCCESS.equals(intent.getAction())) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.MsgType.UNI_APP_SWITCH_TASK_LIST));
        } else if (ACTION_APPROVAL_SUCCESS.equals(intent.getAction())) {
            // Without a data extra the approval branch returns before any push or refresh is sent.
            if (!intent.hasExtra("data")) {
                return;
            }
            JSONObject json = JSONObject.parseObject(intent.getStringExtra("data"));
            String sendUserId = json.getString("yunxinId");
            String projectId = json.getString("projectId");
            String projectName = json.getString("projectName");
            String taskId = json.getString("taskName");
            String content = json.getString("text");
            // The info type is WORK_TYPE_APPROVAL as text, "3", whatever the data JSON holds, and
            // the text field becomes the message content.
            PushManager.getInstance().sendTextMessage(context, content,
                    sendUserId, UniAppProvider.WORK_TYPE_APPROVAL + "", projectId, projectName,
                    taskId, null, true);
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.MsgType.UNI_APP_REFRESH_TASK_LIST));
        } else if (ACTION_COPY_STATISTICS_ATTACHMENT.equals(intent.getAction())) {
            if (!intent.hasExtra("data")) {
                return;
            }
            JSONObject json = JSONObject.parseObject(intent.getStringExtra("data"));
            String relatedWork = json.getString("relatedWork");
            String taskId = json.getString("taskId");
            String projectId = json.getString("projectId");
            String projectName = json.getString("projectName");
            // relatedWork is itself a JSON string, so it is parsed a second time to reach
            // titleList and relatedWorkGroupModel.
            JSONObject relatedWorkJSN = JSONObject.parseObject(relatedWork);
            // scan starts from "" and appends ", " plus each title, and blockingLast keeps the
            // final value: titles A and B give ", A" and then ", A, B", while an empty list leaves
            // the seed "".
            String statisticsName = Observable.fromIterable(relatedWorkJSN.getJSONArray("titleList"))
                    .map(Object::toString)
                    .scan("", (o, s) -> o + ", " + s)
                    .blockingLast();
            StatisticsAttachmentBean bean = relatedWorkJSN.getObject("relatedWorkGroupModel", StatisticsAttachmentBean.class);
            // With no group model the branch stops before posting or starting anything.
            if (bean == null) return;
            EventAttachmentListBean mEventAttachmentList = new EventAttachmentListBean();
            mEventAttachmentList.setStatisticsBasicInformationList(bean.getBasicInformationList());
            // Posted sticky so the attachment list still reaches a subscriber that registers after
            // the activity below starts.
            EventBus.getDefault().postSticky(mEventAttachmentList);
            Intent intent1 = new Intent(context, AttachmentGridForStatisticsCopyActivity.class);
            intent1.putExtra("statisticsName", statisticsName);
            intent1.putExtra("projectId", projectId);
            intent1.putExtra("projectName", projectName);
            intent1.putExtra("mapRoles", new MapRoles());
            intent1.putExtra("infoId", taskId);
            // 接收者注册在应用上下文上，从这里打开界面需新任务栈
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }
}
