package com.telverex.uniapp.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONObject;
import com.telverex.aidl.IProjectInfo;
import com.telverex.app.activity.CommonWebViewActivity;
import com.telverex.app.activity.CommonWebViewLandscapeActivity;
import com.telverex.app.activity.GroupCombineSameTermsListWebViewActivity;
import com.telverex.app.activity.MySignatureActivity;
import com.telverex.app.utils.RequestCode;
import com.telverex.dialog.TwoBtnTipAlert;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Bridges uni-app JS calls to native screens. Page URLs come from a bound AIDL service, and screen
 * results return through the single shared callback field, so only the latest caller that stored
 * one is answered.
 */
public class WorkLogicPlugin extends UniModule {

    private IProjectInfo manager;
    private ServiceConnection connection;

    public interface AidlCallback {
        void onReceive(String url);
    }

    private UniJSCallback callback;
    private boolean isUse;

    @UniJSMethod
    public void jumpToAssetWebView(JSONObject data,final  UniJSCallback jsCallback){
        if(mUniSDKInstance == null ||mUniSDKInstance.getContext() ==null){
            return;
        }
        Context context = mUniSDKInstance.getContext();

        String columnStr = data.getString("columnStr");
        String title = data.getString("title");
        String projectId = data.getString("projectId");
        String groupId = data.getString("groupId");
        // Runs once the service replies. The service URL must already carry a query string, since
        // parameters are appended with "&". The context must be an Activity or the cast fails.
        AidlCallback aidlCallback = (String url)->{
            GroupCombineSameTermsListWebViewActivity.startActivity((Activity) context,url+"&groupId="+groupId+"&projectId="+projectId+"&fromFlag=1&autoFillColumns="+encodeUrl(columnStr),title,projectId,title,true);
        };
        getUrl("SHOW_SAME_TERMSLIST_WEB",aidlCallback);
        // Answered later from onActivityResult with the autoFillColumns extra.
        this.callback = jsCallback;

    }

    @UniJSMethod
    public void pushTpTemplateWebView(JSONObject data,final  UniJSCallback jsCallback){
        if(mUniSDKInstance == null ||mUniSDKInstance.getContext() ==null){
            return;
        }
        Context context = mUniSDKInstance.getContext();

        String taskId = data.getString("taskId");
        String taskName = data.getString("taskName");
        String projectId = data.getString("projectId");
        String typeFlag = data.getString("typeFlag");
        AidlCallback aidlCallback = (String url)->{
            CommonWebViewActivity.startActivity((Activity) context,url+"&infoId="+taskId+"&typeFlag="+typeFlag+"&projectId="+projectId,taskName);
        };
        getUrl("WORK_TEM_COLUMN_STATISTICS_WEB",aidlCallback);

    }

    @UniJSMethod
    public void changeSignImage(JSONObject data  ,  UniJSCallback callback){
        if(mUniSDKInstance == null ||mUniSDKInstance.getContext() ==null){
            return;
        }
        Context context = mUniSDKInstance.getContext();
        // Sent back as the string "true" or "false" together with the signature path.
        isUse = data.getBoolean("isUse");
        MySignatureActivity.start((Activity) context);
        this.callback = callback;
    }

    @UniJSMethod
    public void jumpToRelatedWorkWebView(JSONObject data,final  UniJSCallback jsCallback) {
        if (mUniSDKInstance == null || mUniSDKInstance.getContext() == null) {
            return;
        }
        Context context = mUniSDKInstance.getContext();

        String projectId = data.getString("projectId");
        String operatorId = data.getString("operatorId");
        String statisticsParentWorkTemplateId = data.getString("statisticsParentWorkTemplateId");
        String statisticsWorkTemplateIds = data.getString("statisticsWorkTemplateIds");
        String statisticsTypes = data.getString("statisticsTypes");
        String statisticsRelatedInfoIds = data.getString("statisticsRelatedInfoIds");
        String statisticsRelatedBasicFlag = data.getString("statisticsRelatedBasicFlag");

        AidlCallback aidlCallback = (String url)-> {
            CommonWebViewLandscapeActivity.startActivity(context,url+"&parentWorkTemplateId="+statisticsParentWorkTemplateId+"&workTemplateIds="+statisticsWorkTemplateIds+"&types="+statisticsTypes+"&relatedInfoIds="+statisticsRelatedInfoIds+"&statisticsModuleType=1&relatedBasicFlag="+statisticsRelatedBasicFlag,"工作统计");
        };
            getUrl("WORK_STATISTICS_WEB",aidlCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed screens never invoke the callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if(requestCode==RequestCode.AUTO_MATCHING_LABELS){//同类条款变动结果
            if(this.callback == null || data == null){
                return;
            }
            String columnStr = data.getStringExtra("autoFillColumns");
            callback.invoke(columnStr);
        }else if(requestCode == RequestCode.MY_SIGNATURE){
            if(this.callback == null || data == null){
                return;
            }
            String path = data.getStringExtra("signaturePath");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isUse",isUse+"");
            jsonObject.put("signatureUrl",path);
            callback.invoke(jsonObject);
        }
    }

    /**
     * Form-style URL encoding, so "a b&c" becomes "a+b%26c". Returns an empty string for null or
     * if encoding throws.
     */
    private String encodeUrl(String url){
        String encodeUrl = "";
        try {
             encodeUrl = url == null ? "" : URLEncoder.encode(url,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeUrl;
    }

    /**
     * Each call binds afresh and replaces the stored connection. The callback runs on the main
     * thread once binding completes, and receives null if the remote call throws. The binding is
     * released once the callback has run.
     */
    private void getUrl(String urlField, AidlCallback callback){
         connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                manager = IProjectInfo.Stub.asInterface(service);
                try {
                    String url = manager.getUrlWithOperator(urlField);
                    callback.onReceive(url);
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
        // Since Android 5.0, bindService rejects implicit intents, so the target package must be
        // set.
        intent.setPackage("com.telverex");
        mUniSDKInstance.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Dialogs must be created on the main thread.
     */
    @UniJSMethod(uiThread = true)
    public void showAlert(JSONObject data,  UniJSCallback jsCallback){
        if(mUniSDKInstance == null ||mUniSDKInstance.getContext() ==null){
            return;
        }
        Context context = mUniSDKInstance.getContext();

        String title = data.getString("title");
        TwoBtnTipAlert twoBtnTipAlert = new TwoBtnTipAlert(context);
        twoBtnTipAlert.setTvContent(title);
        twoBtnTipAlert.show();

        twoBtnTipAlert.setOnConfirmListener(new TwoBtnTipAlert.ConfirmListener() {
            @Override
            public void confirm() {
                jsCallback.invoke("success");
                twoBtnTipAlert.dismiss();
            }
        });
        // Cancelling only dismisses the dialog, so the JS side gets no reply.
        twoBtnTipAlert.setOnCancelListener(new TwoBtnTipAlert.CancelListener() {
            @Override
            public void cancel() {
                twoBtnTipAlert.dismiss();
            }
        });

    }

    @UniJSMethod(uiThread = true)
    public void getChatSessionUnRead(JSONObject jsonObject, UniJSCallback callback){
        if(mUniSDKInstance == null ||mUniSDKInstance.getContext() ==null){
            return;
        }
        String yunxinId = jsonObject.getString("yunxinId");
        Intent intent = new Intent("com.bjzoo.action.getUnReadNum");
        intent.putExtra("yunxinId",yunxinId);
        // The broadcast goes out only from an Activity context, and the JS callback is never
        // invoked here.
        if(mUniSDKInstance!=null && mUniSDKInstance.getContext() instanceof Activity){
            mUniSDKInstance.getContext().sendBroadcast(intent);
        }
    }

    @UniJSMethod(uiThread = false)
    public void approvalSuccessSendMsg(JSONObject jsonObject, UniJSCallback callback){

    }


}
