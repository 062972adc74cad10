/*
 * Bridges uni-app JavaScript calls to native screens for picking, previewing and copying
 * attachments. Picking, copying and the approval preview first read data from a bound AIDL service
 * through getProjectInfo or getUrl, each of which binds, reads once, hands the value to a callback
 * and unbinds. Picking launches the chooser with startActivityForResult and stores the JS
 * callback, which onActivityResult later invokes with the chosen items reshaped into JSON. Preview
 * and copy build AttachmentBean lists from the same imgObjs/fileObjs JSON and start activities
 * without reporting back to JavaScript.
 */
package com.telverex.uniapp.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.aidl.IProjectInfo;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.GetAttachmentBean;
import com.telverex.rebuild.dto.ProjectBaseInfo;
import com.telverex.rebuild.ui.activity.AttachmentGridForStatisticsCopyActivity;
import com.telverex.rebuild.ui.activity.ChooseAttachmentActivity;
import com.telverex.rebuild.ui.utils.UiUtils;
import com.telverex.uniapp.UniAppReceiver;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.reactivex.rxjava3.core.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseAttachmentModule extends UniModule {

    /**
     * Shared by getProjectInfo and getUrl: set to the service proxy on each connection and cleared
     * on disconnect; callers use it only inside onServiceConnected.
     */
    private IProjectInfo manager;
    /**
     * Replaced by every getProjectInfo or getUrl call, so it refers only to the latest binding;
     * each connection unbinds itself after its single read.
     */
    private ServiceConnection connection;

    /**
     * JS callback of the latest showChooseAttachmentByConfig call; a later call replaces it, and
     * onActivityResult answers through whichever one is stored.
     */
    private UniJSCallback callback;

    /**
     * 0xA1 is 161, the request code passed to startActivityForResult below and checked in
     * onActivityResult.
     */
    private final int REQUEST_CODE_SELECT_ATTACHMENT = 0xA1;

    /**
     * Reads project info first, then turns imgObjs followed by fileObjs into AttachmentBean items
     * and opens the chooser for a result. startWithIterable places the image entries ahead of the
     * file entries. Each JSON item supplies filePath, displayName, remoteId as the id, fileSize,
     * fileType and workTemplateEnclosureGroupId, and a missing array counts as empty. A null
     * project info shows a toast and opens nothing. Without an instance context nothing happens
     * and jsCallback is not invoked.
     */
    @UniJSMethod
    public void showChooseAttachmentByConfig(JSONObject object, UniJSCallback jsCallback){
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() != null) {
            final Context context = mUniSDKInstance.getContext();
            getProjectInfo(res -> {
                if (res == null) {
                    Toast.makeText(context, "项目信息加载失败.", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONArray fileObjs = object.getJSONArray("fileObjs");
                JSONArray imgObjs = object.getJSONArray("imgObjs");
                String type = object.getString("type");
                // parseArray reads each element as a JSON string, which parseObject turns back
                // into an object; blockingGet returns at once because the source is an in-memory
                // list.
                List<AttachmentBean> attachments = Observable.fromIterable(JSONObject.parseArray(fileObjs == null ? "[]" : fileObjs.toString(), String.class))
                        .startWithIterable(JSONObject.parseArray(imgObjs == null ? "[]" : imgObjs.toString(), String.class))
                        .map(JSON::parseObject)
                        .map(it -> {
                            AttachmentBean bean = new AttachmentBean();
                            bean.setFilePath(it.getString("filePath"));
                            bean.setDisplayName(it.getString("displayName"));
                            bean.setId(it.getString("remoteId"));
                            bean.setFileSize(it.getString("fileSize"));
                            bean.setCustomFileType(it.getInteger("fileType"));
                            bean.setWorkTemplateEnclosureGroupId(it.getString("workTemplateEnclosureGroupId"));
                            return bean;
                        }).toList().blockingGet();

                Intent intent = new Intent(context, ChooseAttachmentActivity.class);
                intent.putExtra(ChooseAttachmentActivity.INTENT_KEY_PROJECT_INFO, (Serializable) res);
                intent.putExtra(ChooseAttachmentActivity.INTENT_KEY_SELECT_TYPE, 12);
                intent.putExtra(ChooseAttachmentActivity.UNIAPP, type);
                // The pre-selection extra is sent only when at least one item was given.
                if (attachments.size() > 0) {
                    intent.putExtra(ChooseAttachmentActivity.INTENT_KEY_SELECTED_ATTACHMENT, (Serializable) attachments);
                }
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SELECT_ATTACHMENT);
                // Stored right after launching the chooser, so the result arriving in
                // onActivityResult answers this call.
                callback = jsCallback;
            });
        }
    }

    /**
     * Opens a read-only viewer at position index over fileObjs followed by imgObjs, the reverse of
     * the chooser's order, so index counts across that combined list. With 2 file entries and 3
     * image entries, index 3 selects the second image, and an index of 5 or more opens nothing. A
     * non-numeric index makes Integer.parseInt throw NumberFormatException before anything opens.
     * jsCallback is not invoked.
     */
    @UniJSMethod
    public void previewAttachments(JSONObject object, UniJSCallback jsCallback) {
        JSONArray imgObjs = object.getJSONArray("imgObjs");
        JSONArray fileObjs = object.getJSONArray("fileObjs");
        int index = Integer.parseInt(object.getString("index"));
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() != null) {
            Context context = mUniSDKInstance.getContext();
            List<AttachmentBean> attachments = Observable.fromIterable(JSONObject.parseArray(imgObjs == null ? "[]" : imgObjs.toString(), String.class))
                    .startWithIterable(JSONObject.parseArray(fileObjs == null ? "[]" : fileObjs.toString(), String.class))
                    .map(JSON::parseObject)
                    .map(it -> {
                        AttachmentBean bean = new AttachmentBean();
                        bean.setFilePath(it.getString("filePath"));
                        bean.setDisplayName(it.getString("displayName"));
                        bean.setId(it.getString("remoteId"));
                        bean.setFileSize(it.getString("fileSize"));
                        bean.setCustomFileType(it.getInteger("fileType"));
                        bean.setWorkTemplateEnclosureGroupId(it.getString("workTemplateEnclosureGroupId"));
                        return bean;
                    }).toList().blockingGet();
            if (attachments.size() != 0 && attachments.size() > index) {
                Intent intent = new Intent();
                intent.setClass(context, ImageViewGlideActivity.class);
                // Wrapped in an ArrayList, which is Serializable, so the list can be passed as an
                // extra.
                intent.putExtra("attachments", new ArrayList<>(attachments));
                intent.putExtra("position", index);
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
                intent.putExtra("isSingle", false);
                intent.putExtra("isReceipt", false);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Resolves the GET_ATTACHMENT_GROUP_LIST address through getUrl, posts the comma-separated ids
     * to it, and opens the viewer over the returned attachment list at the position of selectId
     * within ids. An empty ids string or an empty address returns quietly.
     */
    @UniJSMethod
    public void previewApprovalWebviewAttachment(JSONObject object, UniJSCallback jsCallback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() != null) {
            Context context = mUniSDKInstance.getContext();
            String selectId = object.getString("selectId");
            String ids = object.getString("ids");
            if (TextUtils.isEmpty(ids)) {
                return;
            }
            getUrl("GET_ATTACHMENT_GROUP_LIST", baseUrl -> {
                if (TextUtils.isEmpty(baseUrl)) {
                    return;
                }
                // The address carries the operator as a query suffix, which is split off so the
                // operator is sent as a POST parameter; for "a/b?operatorId=42", url is "a/b" and
                // operatorID is "42".
                String url = baseUrl.substring(0, baseUrl.indexOf("?operatorId="));
                String operatorID = baseUrl.replace(url, "").replace("?operatorId=", "");
                // Inside the lambda, this is the module instance, so the request is tagged with
                // the module for OkGo's tag-based cancellation.
                OkGo.<CommonResponse<GetAttachmentBean>>post(url).tag(this).params("operatorId", operatorID).params("ids", ids)
                        .execute(new JsonDialogCallBack<CommonResponse<GetAttachmentBean>>(context, true) {
                            @Override
                            public void onSuccess(Response<CommonResponse<GetAttachmentBean>> response) {
                                // Only a SUCCESS status with non-null data opens the viewer;
                                // otherwise the server's message is shown as a toast.
                                if (response != null && "SUCCESS".equals(response.body().status) && response.body().data != null) {
                                    String[] idsArr = ids.split(",");
                                    int index = 0;
                                    // If selectId occurs more than once the last match wins, and
                                    // if it is absent the viewer starts at 0; for ids "a,b,c" and
                                    // selectId "c", the position is 2.
                                    for (int i = 0; i < idsArr.length; i++) {
                                        if (selectId.equals(idsArr[i])) {
                                            index = i;
                                        }
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(context, ImageViewGlideActivity.class);
                                    intent.putExtra("position", index);
                                    intent.putExtra("edit", false);
                                    intent.putExtra("isSelect", false);
                                    intent.putExtra("isSingle", false);
                                    intent.putExtra("previewTag", 1);
                                    intent.putExtra("isReceipt", false);
                                    intent.putExtra("attachments", response.body().data.getAttachmentList());
                                    context.startActivity(intent);
                                } else {
                                    UiUtils.showToast(context, response.body().message);
                                }
                            }
                        });
            });
        }
    }

    /**
     * Turns fileObjs followed by imgObjs into AttachmentBean items and, if there are any, opens
     * the copy grid with the project's id, name and mapRoles, passing taskId as infoId. An empty
     * combined list returns before the service is bound, and a null project info shows a toast.
     */
    @UniJSMethod
    public void copyAttachments(JSONObject object, UniJSCallback jsCallback) {
        JSONArray imgObjs = object.getJSONArray("imgObjs");
        JSONArray fileObjs = object.getJSONArray("fileObjs");
        String workTemplateGroupId = object.getString("taskId");
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() != null) {
            Context context = mUniSDKInstance.getContext();
            List<AttachmentBean> attachments = Observable.fromIterable(JSONObject.parseArray(imgObjs == null ? "[]" : imgObjs.toString(), String.class))
                    .startWithIterable(JSONObject.parseArray(fileObjs == null ? "[]" : fileObjs.toString(), String.class))
                    .map(JSON::parseObject)
                    .map(it -> {
                        AttachmentBean bean = new AttachmentBean();
                        bean.setFilePath(it.getString("filePath"));
                        bean.setDisplayName(it.getString("displayName"));
                        bean.setId(it.getString("remoteId"));
                        bean.setFileSize(it.getString("fileSize"));
                        bean.setCustomFileType(it.getInteger("fileType"));
                        bean.setWorkTemplateEnclosureGroupId(it.getString("workTemplateEnclosureGroupId"));
                        return bean;
                    }).toList().blockingGet();
            if (attachments.size() == 0) return;

            getProjectInfo(res -> {
                if (res == null) {
                    Toast.makeText(context, "项目信息加载失败.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, AttachmentGridForStatisticsCopyActivity.class);
                intent.putExtra("projectId", res.projectId);
                intent.putExtra("projectName", res.projectName);
                intent.putExtra("mapRoles", res.mapRoles);
                intent.putExtra("infoId", workTemplateGroupId);
                intent.putExtra("attachments", new ArrayList<>(attachments));
                context.startActivity(intent);
            });
        }
    }

    /**
     * Sends the whole JS argument, serialized under "data", in a broadcast with
     * UniAppReceiver.ACTION_COPY_STATISTICS_ATTACHMENT; the receiver does the work, and the JS
     * callback is not invoked.
     */
    @UniJSMethod
    public void copyRelatedWorkAttachment(JSONObject object, UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() != null) {
            Context context = mUniSDKInstance.getContext();
            Intent intent = new Intent(UniAppReceiver.ACTION_COPY_STATISTICS_ATTACHMENT);
            intent.putExtra("data", object.toJSONString());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Answers the stored chooser callback only for REQUEST_CODE_SELECT_ATTACHMENT with RESULT_OK
     * and non-null data. The result always echoes the returned type. Archive results are regrouped
     * into picArr and fileArr, and for any other type the data string is parsed as a JSON object.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CODE_SELECT_ATTACHMENT) {
            if (callback == null || data == null) return;
            JSONObject result = new JSONObject();

            result.put("type", data.getStringExtra("type"));
            if (ChooseAttachmentActivity.ATTACHMENT_TYPE_ARCHIVE.equals(data.getStringExtra("type"))) {
                List<AttachmentBean> attachmentList = (List<AttachmentBean>) data.getSerializableExtra("data");
                if (attachmentList == null) return;
                // scan emits its seed first and then the same two arrays after each item, so
                // lastElement yields the final grouping, and an empty list still yields two empty
                // arrays. Items with fileType 1 go to picArr and all others to fileArr, so
                // fileTypes 1, 2, 1 give two pictures and one file.
                JSONObject res = Observable.fromIterable(attachmentList)
                        .map(it -> {
                            JSONObject json = new JSONObject();
                            json.put("remoteId", it.getId());
                            json.put("filePath", it.getFilePath());
                            json.put("displayName", it.getDisplayName());
                            json.put("fileSize", it.getFileSize());
                            json.put("fileType", it.getCustomFileType());
                            json.put("workTemplateEnclosureGroupId", it.getWorkTemplateEnclosureGroupId());
                            return json;
                        }).scan(new JSONArray[]{new JSONArray(), new JSONArray()}, (arrs, it) -> {
                            if (it.getString("fileType").equals("1")) {
                                arrs[0].add(it);
                            } else {
                                arrs[1].add(it);
                            }
                            return arrs;
                        }).lastElement()
                        .map(it -> {
                            JSONObject json = new JSONObject();
                            json.put("picArr", it[0]);
                            json.put("fileArr", it[1]);
                            return json;
                        }).blockingGet();
                result.put("data", res);
            } else {
                result.put("data", JSONObject.parseObject(data.getStringExtra("data")));
            }
            callback.invoke(result);
        }
    }

    /**
     * Binds the service in the fixed package, asks it once via getUrlWithOperator for the address
     * named by urlFieldName, passes the result to callback and unbinds inside onServiceConnected.
     * A RemoteException delivers null instead. Nothing arrives until the bind connects, so callers
     * must continue inside the callback.
     */
    private void getUrl(String urlFieldName, WorkLogicPlugin.AidlCallback callback) {
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                manager = IProjectInfo.Stub.asInterface(service);
                try {
                    callback.onReceive(manager.getUrlWithOperator(urlFieldName));
                } catch (RemoteException e) {
                    callback.onReceive(null);
                    e.printStackTrace();
                }
                // Unbinding right after the read means no binding is held between calls, and each
                // call binds afresh.
                mUniSDKInstance.getContext().unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // On disconnect, the stale proxy is dropped.
                manager = null;
            }
        };

        Intent intent = new Intent("com.telverex.aidlService");
        intent.setPackage("com.telverex");
        mUniSDKInstance.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Follows the same bind, read once and unbind sequence as getUrl but reads getProjectInfo;
     * callers treat a null result, such as after a RemoteException, as a load failure.
     */
    private void getProjectInfo(AidlCallback callback) {
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                manager = IProjectInfo.Stub.asInterface(service);
                try {
                    callback.onReceive(manager.getProjectInfo());
                } catch (RemoteException e) {
                    callback.onReceive(null);
                    e.printStackTrace();
                }
                mUniSDKInstance.getContext().unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                manager = null;
            }
        };

        Intent intent = new Intent("com.telverex.aidlService");
        intent.setPackage("com.telverex");
        mUniSDKInstance.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Receives the project info read from the service, or null after a remote failure.
     */
    public interface AidlCallback {
        void onReceive(ProjectBaseInfo info);
    }
}
