/*
 * Opens screens of one uni-app mini program through DCUniMPSDK and relays its events back to
 * native code. Each start method builds the same base JSON of operator id, user name, project and
 * server base URL. It then formats a page path from one of the path templates with values taken
 * from the task and opens the mini program with UniTransitionalPageActivity as host. The returned
 * handle is stored in the shared static uniMP. Any exception while building or opening is printed
 * and swallowed, so callers get no failure signal and uniMP keeps its previous value.
 */
package com.telverex.uniapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telverex.app.activity.UniTransitionalPageActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.TaskInfo;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

import org.json.JSONObject;

/**
 用于启动uniapp页面
 */
public class UniAppProvider {


    /**
     * Work type codes; WORK_TYPE_APPROVAL is also sent by UniAppReceiver, as the text "3", as the
     * info type of approval push messages.
     */
    public static final int WORK_TYPE_TASK = 1;
    public static final int WORK_TYPE_RECORD = 2;
    public static final int WORK_TYPE_APPROVAL = 3;
    /**
     * Page path templates filled by String.format in the start methods below: each %d takes a type
     * number and each %s an id or text, and the query part is read by the mini program page.
     */
    private static final String PATH_CREATE_TASK = "pages/index/index?currentType=%d&&taskType=create";
    private static final String PATH_EDIT_DRAFT = "pages/index/index?currentType=%d&&taskType=draft&&taskId=%s&&isCaoGao=YES";
    private static final String PATH_EDIT_COPY = "pages/index/index?currentType=%d&&taskType=copy&&taskId=%s";
    private static final String PATH_APPROVAL_OPINION = "pages/myWork/approvalOpinionPage/approvalOpinionPage?isRetrial=%s&workTemplateId=%s&taskId=%s&infoType=%s&pushType=native";
    private static final String PATH_TASK_DETAILS = "pages/myWork/taskDetail/taskDetail?taskId=%s";

    /**
     * Forwards each event the SDK reports to callback as the event key (the second argument) and
     * its data; the first argument and the JS callback are dropped, and a null callback makes the
     * handler do nothing.
     */
    public static void registerUniAppCloseCallback(UniAppEventCallback callback) {

        DCUniMPSDK.getInstance().setOnUniMPEventCallBack((s, s1, o, dcUniMPJSCallback) -> {
                    if (callback != null) {
                        callback.onCallback(s1, o);
                    }
                }
        );
    }

    /**
     * Reopens a saved draft for editing. The task's info type must be an integer string: it is
     * parsed and then reduced by 4 before going into the path, so infoType "5" gives
     * currentType=1. A null or non-numeric info type throws NumberFormatException inside the try,
     * and nothing is opened.
     */
    public static void startUniAppForDraft(Context mContext, TaskInfo taskInfo, String projectId, String projectName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("operatorId", Preferences.getUserID());
            jsonObject.put("projectId", projectId);
            jsonObject.put("projectName", projectName);
            jsonObject.put("userName", Preferences.getUserName());
            jsonObject.put("baseURL", Urls.SERVER_BASE + "yushi");
            int currentType = Integer.parseInt(taskInfo.getInfoType());
            String openPath = String.format(Locale.getDefault(), PATH_EDIT_DRAFT, currentType - 4, taskInfo.getId());
            uniMP = DCUniMPSDK.getInstance().openUniMP(mContext, "__UNI__658011E", UniTransitionalPageActivity.class, openPath, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the task detail page; only the task id goes into the path, while projectId and
     * projectName are stored in the arguments as given, even when empty.
     */
    public static void startUniAppForDetails(Context mContext, TaskInfo taskInfo, String projectId, String projectName) {
        try {
            Log.e("uniapp-startUniAppForDetails", "");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("operatorId", Preferences.getUserID());
            jsonObject.put("projectId", projectId);
            jsonObject.put("projectName", projectName);
            jsonObject.put("userName", Preferences.getUserName());
            jsonObject.put("baseURL", Urls.SERVER_BASE + "yushi");
            String openPath = String.format(Locale.getDefault(), PATH_TASK_DETAILS, taskInfo.getId());
            uniMP = DCUniMPSDK.getInstance().openUniMP(mContext, "__UNI__658011E", UniTransitionalPageActivity.class, openPath, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handle of the most recently opened mini program, overwritten by each start method when
     * openUniMP returns; it is shared static state and nothing here clears it.
     */
    public static IUniMP uniMP = null;
    /**
     * Opens the create page for currentType. The two label beans become the templateTag and
     * defaultLabel objects; a null bean still yields an empty object, so both keys are always
     * present in the arguments.
     */
    public static void startUniAppForCreate(Context mContext, int currentType, String projectId, String projectName,
                                            LabelUserListBean clickLabelBean, LabelUserListBean labelUserListBean) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("operatorId", Preferences.getUserID());
            jsonObject.put("projectId", projectId);
            jsonObject.put("projectName", projectName);
            jsonObject.put("userName", Preferences.getUserName());
            jsonObject.put("baseURL", Urls.SERVER_BASE + "yushi");
            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            // templateTag carries the position fields and a title as well, with title and
            // labelName both set from the label name.
            if (clickLabelBean != null) {
                jsonObject1.put("positionName", clickLabelBean.getPositionName());
                jsonObject1.put("title", clickLabelBean.getLabelName());
                jsonObject1.put("parentPositionName", clickLabelBean.getParentPositionName());
                jsonObject1.put("labelType", clickLabelBean.getLabelType());
                jsonObject1.put("labelId", clickLabelBean.getLabelId());
                jsonObject1.put("labelName", clickLabelBean.getLabelName());
                jsonObject1.put("parentId", clickLabelBean.getParentId());
                jsonObject1.put("parentName", clickLabelBean.getParentName());
            }
            if (labelUserListBean != null) {
                jsonObject2.put("labelType", labelUserListBean.getLabelType());
                jsonObject2.put("labelId", labelUserListBean.getLabelId());
                jsonObject2.put("labelName", labelUserListBean.getLabelName());
                jsonObject2.put("parentId", labelUserListBean.getParentId());
                jsonObject2.put("parentName", labelUserListBean.getParentName());
            }
            jsonObject.put("templateTag", jsonObject1);
            jsonObject.put("defaultLabel", jsonObject2);
            String openPath = String.format(Locale.getDefault(), PATH_CREATE_TASK, currentType);
            uniMP = DCUniMPSDK.getInstance().openUniMP(mContext, "__UNI__658011E", UniTransitionalPageActivity.class, openPath, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the approval opinion page. A null or empty projectId or projectName falls back to the
     * value held by taskInfo, and isAudit selects which of the two Chinese labels is sent as
     * isRetrial.
     */
    public static void startUniAppForApproval(Context context, TaskInfo taskInfo, String projectId, String projectName, boolean isAudit) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("operatorId", Preferences.getUserID());
            if (TextUtils.isEmpty(projectId)) {
                jsonObject.put("projectId", taskInfo.getProjectId());
            } else {
                jsonObject.put("projectId", projectId);
            }
            if (TextUtils.isEmpty(projectName)) {
                jsonObject.put("projectName", taskInfo.getProjectName());
            } else {
                jsonObject.put("projectName", projectName);
            }
            jsonObject.put("userName", Preferences.getUserName());
            jsonObject.put("baseURL", Urls.SERVER_BASE + "yushi");
            String textType = (isAudit) ? "审批" : "申请";
            // A null work template id becomes an empty string, so the query does not carry the
            // text "null"; the info type goes in as the raw string, without the parsing the draft
            // and copy paths do.
            String openPath = String.format(Locale.getDefault(), PATH_APPROVAL_OPINION,
                    textType,
                    ((taskInfo.getWorkTemplateId() == null) ? "" : taskInfo.getWorkTemplateId()),
                    taskInfo.getId(),
                    taskInfo.getInfoType());
            uniMP = DCUniMPSDK.getInstance().openUniMP(context, "__UNI__658011E", UniTransitionalPageActivity.class, openPath, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the create page as a copy of task. Unlike the draft path, the parsed info type is used
     * unchanged, so infoType "5" gives currentType=5; a non-numeric info type is caught and
     * nothing opens.
     */
    public static void startUniAppForCopy(Context context, TaskInfo task, String projectId, String projectName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("operatorId", Preferences.getUserID());
            jsonObject.put("projectId", projectId);
            jsonObject.put("projectName", projectName);
            jsonObject.put("userName", Preferences.getUserName());
            jsonObject.put("baseURL", Urls.SERVER_BASE + "yushi");
            int currentType = Integer.parseInt(task.getInfoType());
            String openPath = String.format(Locale.getDefault(), PATH_EDIT_COPY, currentType, task.getId());
            uniMP = DCUniMPSDK.getInstance().openUniMP(context, "__UNI__658011E", UniTransitionalPageActivity.class, openPath, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives events forwarded by registerUniAppCloseCallback: key is the SDK event name and
     * value its payload.
     */
    public interface UniAppEventCallback {
        void onCallback(String key, Object value);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WorkType {
    }
}
