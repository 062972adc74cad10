/*
 * Uses the HandWriteView to check that a signature was drawn, writes it to a fixed file on
 * external storage, uploads it with OssUtil and posts the returned URL with OkGo. The upload
 * callback hands the URL to a Handler created in initData, which calls updateSignature on that
 * Handler's thread unless the activity has already been destroyed. One progress dialog covers both
 * the upload and the request: an upload failure dismisses it, and otherwise the request's onFinish
 * does.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.oss.OssCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.handwriteview.HandWriteView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.SignatureBean;

import java.io.File;
import java.io.IOException;

/**
 * Captures a handwritten signature and saves it as a PNG. It uploads the PNG to OSS and then sends
 * the resulting URL to the server. On success it returns RESULT_OK to the caller that used
 * RequestCode.HAND_SIGNATURE.
 */
public class SignatureActivity extends TitleBaseFragmentActivity implements View.OnClickListener {

    private HandWriteView mHandWriteView;
    /**
     * A fixed file at the external storage root, which each confirmed signature overwrites.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ls.png";
    private ProgressDialog mOssProgressDialog;
    private Handler mHandler;
    /**
     * Set in onDestroy so that a late upload result does not start a request.
     */
    private boolean mDestroyed;

    public static void start(Activity context) {
        Intent intent = new Intent(context, SignatureActivity.class);
        context.startActivityForResult(intent, RequestCode.HAND_SIGNATURE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        initActionBar(getWindow().getDecorView(), "手写签名", R.drawable.ic_go_back, -1, -1);
        initView();
        initData();
    }

    private void initView() {
        mHandWriteView = (HandWriteView) findViewById(R.id.hand_write_view);
        ImageView confirmBtn = (ImageView) findViewById(R.id.confirm_btn);
        ImageView clearBtn = (ImageView) findViewById(R.id.clear_btn);
        confirmBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
    }

    private void initData() {
        // The Handler is created on the thread running onCreate, so handleMessage runs there;
        // message what==1 carries the uploaded URL under the key "url".
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1 && !mDestroyed){
                    String url = msg.getData().getString("url");
                    updateSignature(url);
                }
            }
        };
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear_btn:
                mHandWriteView.clear();
                break;
            case R.id.confirm_btn:
                // Only a drawn signature is saved and uploaded; an IOException from save shows a
                // toast and skips the upload.
                if(mHandWriteView.isSign()){
                    try {
                        mHandWriteView.save(path);
                        postSignature(path);
                    } catch (IOException e) {
                        setToastText("签名失败");
                        e.printStackTrace();
                    }
                }else{
                    setToastText("还没有签名！");
                }
                break;
        }
    }

    public void postSignature(String filePath){
        // An empty path shows a toast and starts nothing.
        if(!TextUtils.isEmpty(filePath)){
            // This indeterminate dialog is shown before the upload and dismissed in onFailure or
            // in updateSignature's onFinish.
            mOssProgressDialog = ProgressDialog.show(this, "", "数据提交中...", true);
            OssUtil ossUtil = new OssUtil(this);
            ossUtil.ossUpload(filePath, new OssCompleteCallbackListener<String>() {
                @Override
                public void onComplete(String url) {
                    // Posts through mHandler instead of calling updateSignature directly, so the
                    // request starts on the Handler's thread and can be dropped after onDestroy.
                    Message msg=new Message();
                    Bundle bundle=new Bundle();
                    bundle.putString("url",url);
                    msg.setData(bundle);
                    msg.what=1;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onProgress(int currentSize, int totalSize) {

                }

                @Override
                public void onFailure(String message, String url) {
                    // A failure only closes the dialog, so the user can press confirm again.
                    mOssProgressDialog.dismiss();
                }
            });
        }else {
            setToastText("签名失败,请重新签名");
        }
    }

    private void updateSignature(String signImageUrl) {
        OkGo.<CommonResponse<SignatureBean>>post(Urls.UPDATE_SIGN_IMAGE_URL)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("signImageUrl", signImageUrl)
                .execute(new JsonDialogCallBack<CommonResponse<SignatureBean>>(this,false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SignatureBean>> response) {
                        if (response != null) {
                            // INVALID shows the InvalidUtil dialog; SUCCESS returns RESULT_OK,
                            // finishes and then toasts the message; any other status only shows a
                            // toast.
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(SignatureActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                    setResult(RESULT_OK);
                                    finish();
                                    setToastText(response.body().message);
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mOssProgressDialog.dismiss();
                    }

                });
    }

    @Override
    protected void onDestroy() {
        // Sets the flag, removes queued messages and cancels requests tagged with this activity,
        // so pending upload results and requests are dropped.
        super.onDestroy();
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag(this);
    }
}
