/*
 * Shows a CustomProgressDialog while an OkGo request runs, turns the HTTP body into the callback's
 * generic type, and reacts to connection failures and 401 replies. The constructors are the only
 * place the dialog is created, so a null context means no dialog ever appears. onStart shows the
 * dialog and onFinish dismisses it. In between, convertResponse runs on the network thread and
 * returns either the full CommonResponse or a SimpleResponse converted to one, depending on the
 * "status" and "data" fields. Subclasses must name the type argument concretely, for example
 * CommonResponse<Foo>, because it is read by reflection.
 */
package com.telverex.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.telverex.app.activity.MainActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.utils.Convert;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.view.CustomProgressDialog;
import com.telverex.model.CommonResponse;
import com.telverex.model.SimpleResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 网络请求类，加入ProgressDialog
 */
public abstract class JsonDialogCallBack<T> extends AbsCallback<T> {


    private Context mContext;

    private CustomProgressDialog mDialog = null;
    /**
     * Only the third constructor can set this to false, which also leaves mDialog null.
     */
    private boolean mShowDialog = true;

    public JsonDialogCallBack(Context context) {
        this.mContext = context;
        if(context!=null){
            mDialog = CustomProgressDialog.createDialog(context);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("加载数据中...");
        }
    }

    public JsonDialogCallBack(Context context, String text){
        this.mContext = context;
        if(context!=null){
            mDialog = CustomProgressDialog.createDialog(context);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage(text);
        }
    }
    /**
     * Passing false creates no dialog, so both onStart and onFinish skip their dialog work.
     */
    public JsonDialogCallBack(Context context, boolean mShowDialog) {
        this.mContext = context;
        this.mShowDialog = mShowDialog;
        if(context!=null&&mShowDialog){
            mDialog = CustomProgressDialog.createDialog(context);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("加载数据中...");

        }
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // Dialog.show can throw once the host window is gone. The exception is swallowed so the
        // request still proceeds, and the catch block only tries to tidy up a dialog that never
        // appeared.
        if (mDialog != null && !mDialog.isShowing() && mShowDialog && mContext != null && mDialog.getContext() != null) {
            try {
                mDialog.show();
            } catch (Exception e) {
                if (mDialog != null && !mDialog.isShowing()) {
                    try {
                        mDialog.dismiss();
                    } catch (Exception e1) {

                    }
                }
            }
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Errors from dismiss are swallowed so that finishing a request never fails because the
        // screen has closed.
        if (mDialog != null && mDialog.isShowing() && mContext != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        // A null raw response means no HTTP response arrived, so the user gets a connection toast
        // when a context is available. A 401 instead broadcasts a kick-out, through the
        // application when there is no context.
        if(response.getRawResponse()==null){
            if (mContext != null) {
                Toast.makeText(mContext,"无法连接服务器=2",Toast.LENGTH_SHORT).show();
            }
        }else if (response.getRawResponse() != null){
            // 401 时通知主界面踢出登录
            if (response.getRawResponse().code() == 401) {
                Intent intent = new Intent(MainActivity.ACTION_MAIN);
                intent.putExtra("kind", MainActivity.KICK_OUT);
                (mContext != null ? mContext : BaseApplication.getContext()).sendBroadcast(intent);
            }
        }
    }

    /**
     * 解析网络返回的 response 对象,生产onSuccess回调中需要的数据对象
     */
    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {

        // 返回当前类的直接父类类型
        Type genType = getClass().getGenericSuperclass();

        // 返回表示此类型实际类型参数的Type对象的数组。
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];

        // When T is String, the body is parsed and written out again. A body of { "a" : 1 }
        // becomes {"a":1}, and a body that is not a JSON object throws.
        if (type == String.class) {
            return (T) new JSONObject(response.body().string()).toString();
        }

        // A plain class such as SimpleResponse has no type argument of its own and is rejected
        // here.
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("没有填写泛型参数");
        }

        ParameterizedType objectType = (ParameterizedType) type;

        // 返回 Type 对象，表示声明此类型的类或接口
        Type rawType = objectType.getRawType();

        // 返回表示此类型实际类型参数的 Type 对象的数组
        Type typeArgument = objectType.getActualTypeArguments()[0];
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        // 将返回数据转成json 对象，用于状态码等判断
        JSONObject jsonObject = new JSONObject(
                response.body().string());

        // A Void argument, as in CommonResponse<Void>, always takes the SimpleResponse path
        // whatever the status.
        if (typeArgument == Void.class) {
            SimpleResponse simpleResponse = Convert.fromJson(jsonObject.toString(), SimpleResponse.class);
            response.close();
            return (T) simpleResponse.toCommonResponse();
        }

        // getString throws if "status" is missing. Here the context must be an Activity, and
        // onSuccess receives the status and message without data. This runs on OkHttp's thread, so the dialog is posted to the UI thread.
        if ("NOAUTHORIZE".equals(jsonObject.getString("status"))) {
            InvalidUtil invalidUtil = new InvalidUtil((Activity) mContext, "token");
            ((Activity) mContext).runOnUiThread(invalidUtil::showDialog);
            SimpleResponse simpleResponse = Convert.fromJson(jsonObject.toString(), SimpleResponse.class);
            response.close();
            return (T) simpleResponse.toCommonResponse();
        }

        // An INVALID status also returns the status and message without data, but shows no token
        // dialog.
        if("INVALID".equals(jsonObject.getString("status"))){
            SimpleResponse simpleResponse = Convert.fromJson(jsonObject.toString(), SimpleResponse.class);
            response.close();
            return (T) simpleResponse.toCommonResponse();
        }

        // Data counts as present only when it is non-null and its string form is not "false",
        // "[]", "{}" or empty. So {"status":"OK","data":[]} falls through to the SimpleResponse
        // path at the end.
        if (!jsonObject.isNull("data") && !"false".equals(jsonObject.getString("data"))&& !"[]".equals(jsonObject.getString("data"))&& !"{}".equals(jsonObject.getString("data"))&& !TextUtils.isEmpty(jsonObject.getString("data"))) {
            // Only a CommonResponse wrapper can carry data, so any other raw type throws once data
            // is present.
            if (rawType != CommonResponse.class) {
                response.close();
                throw new IllegalStateException(
                        "基类错误无法解析!");
            }
            // The full parameterised type is passed so that Gson builds the nested data type, not
            // a generic map.
            CommonResponse t = (CommonResponse) Convert.fromJson(jsonObject.toString(), type);
            response.close();
            return (T) t;
        }

        // Replies with no usable data still reach onSuccess as a CommonResponse.
        SimpleResponse simpleResponse = Convert.fromJson(jsonObject.toString(), SimpleResponse.class);
        response.close();
        return (T) simpleResponse.toCommonResponse();
    }
}
