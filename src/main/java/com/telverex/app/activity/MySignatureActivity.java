/*
 * Loads the current operator's signature image from the server and lets the user either pick it
 * for the caller or delete it. onCreate reads the mode flag, wires the views, then fetches.
 * getSignature and updateSignature post to the server; on a SUCCESS status they switch the screen
 * through haveSignature or noSignature, an INVALID status opens the InvalidUtil dialog, and any
 * other status toasts the server message. mSignImageUrl holds the last fetched URL, and the use
 * button returns it. Both requests are tagged with the activity, and onDestroy cancels them by
 * that tag.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.main.helper.GlideApp;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.SignatureBean;

/**
 * Shows the user's stored signature image. It runs in one of two modes, chosen by the caller, and
 * hands back "signaturePath" under RequestCode.MY_SIGNATURE.
 */
public class MySignatureActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key for the mode. A missing extra reads as false, which gives managing mode.
     */
    private static final String USE_SIGNATURE = "useSignature";

    private TextView mNewSignatureTv;
    private ImageView mSignatureIv;
    private ImageView mDeleteSignatureIv;
    private ImageView mNoSignatureIv;
    private ConstraintLayout mUseLayout;

    /**
     * True in picking mode. haveSignature reads it to decide whether the use buttons or the delete
     * icon are shown.
     */
    private boolean isUseSignature;

    /**
     * Starts empty, so pressing use before a fetch succeeds returns the same empty path as
     * don't-use.
     */
    private String mSignImageUrl = "";
    /**
     * Kept so the dialog's button listeners can dismiss it. It is assigned before show, so it is
     * set by the time a button can be pressed.
     */
    private CustomDialog mDialog;
    private AppCompatButton mAddSignatureBtn;

    /**
     * Starting from an Activity selects picking mode: the use and don't-use buttons are shown and
     * delete is hidden. The result comes back to the activity with RequestCode.MY_SIGNATURE.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MySignatureActivity.class);
        intent.putExtra(USE_SIGNATURE, true);
        activity.startActivityForResult(intent, RequestCode.MY_SIGNATURE);
    }

    /**
     * Starting from a Fragment selects managing mode: delete is shown instead of the use buttons.
     * The result goes to the fragment's onActivityResult, also with RequestCode.MY_SIGNATURE.
     */
    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), MySignatureActivity.class);
        intent.putExtra(USE_SIGNATURE, false);
        fragment.startActivityForResult(intent, RequestCode.MY_SIGNATURE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_signature);
        Intent intent = getIntent();
        isUseSignature = intent.getBooleanExtra(USE_SIGNATURE, false);
        // initView must run first, because getSignature hides mAddSignatureBtn at once and would
        // hit a null field otherwise.
        initView();
        initData();
    }

    private void initView() {
        ImageView returnIv = (ImageView) findViewById(R.id.return_iv);
        mNewSignatureTv = (TextView) findViewById(R.id.new_signature_tv);
        mSignatureIv = (ImageView) findViewById(R.id.signature_iv);
        mDeleteSignatureIv = (ImageView) findViewById(R.id.delete_signature_iv);
        mNoSignatureIv = (ImageView) findViewById(R.id.no_signature_iv);
        mUseLayout = (ConstraintLayout) findViewById(R.id.use_layout);
        Button useBtn = (Button) findViewById(R.id.use_btn);
        Button nonuseBtn = (Button) findViewById(R.id.nonuse_btn);
        mAddSignatureBtn = (AppCompatButton) findViewById(R.id.add_signature_btn);

        returnIv.setOnClickListener(this);
        mNewSignatureTv.setOnClickListener(this);
        mDeleteSignatureIv.setOnClickListener(this);
        useBtn.setOnClickListener(this);
        nonuseBtn.setOnClickListener(this);
        mAddSignatureBtn.setOnClickListener(this);
    }

    private void initData() {
        // regain is false on the first load, so no result is set until the user acts.
        getSignature(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_iv:
                this.finish();
                break;
            case R.id.new_signature_tv:
            // Both open SignatureActivity. A RESULT_OK with RequestCode.HAND_SIGNATURE then
            // triggers a reload in onActivityResult.
            case R.id.add_signature_btn:
                SignatureActivity.start(this);
                break;
            case R.id.delete_signature_iv:
                remindDelete();
                break;
            case R.id.use_btn:
                Intent intentUse = new Intent();
                intentUse.putExtra("signaturePath", mSignImageUrl);
                setResult(Activity.RESULT_OK, intentUse);
                finish();
                break;
            case R.id.nonuse_btn:
                // Don't-use also returns RESULT_OK, with an empty path, so the caller tells it
                // apart from a back press by the path, not by the result code.
                Intent intentNonuse = new Intent();
                intentNonuse.putExtra("signaturePath", "");
                setResult(Activity.RESULT_OK, intentNonuse);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the shown signature and any result already set
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RequestCode.HAND_SIGNATURE:
                getSignature(true);
                break;
            default:
                break;
        }
    }

    private void remindDelete() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提  示")
                .setMessage("确认删除签名？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                // The delete request runs only from the confirm button, after the dialog is
                // dismissed.
                updateSignature();
            }
        });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * regain is true after a new signature was drawn. Besides redrawing, it sets RESULT_OK with
     * the new URL without finishing, so leaving through the return icon or back still hands the
     * new path to the caller. A later use or don't-use click replaces that result.
     */
    private void getSignature(final boolean regain) {
        // Hidden up front and shown again only when the server reports no signature, so it does
        // not appear while a signature exists.
        mAddSignatureBtn.setVisibility(View.GONE);
        OkGo.<CommonResponse<SignatureBean>>post(Urls.SELECT_SIGN_IMAGE_URL)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<SignatureBean>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SignatureBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(MySignatureActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                mSignImageUrl = response.body().data.getSignImageUrl();
                                // A null or empty URL means there is no signature. Only the add
                                // button is shown, and the other views are not touched here.
                                if (TextUtils.isEmpty(mSignImageUrl)) {
                                    mAddSignatureBtn.setVisibility(View.VISIBLE);
                                } else {
                                    haveSignature(mSignImageUrl);
                                    if (regain) {
                                        Intent intent = new Intent();
                                        intent.putExtra("signaturePath", mSignImageUrl);
                                        MySignatureActivity.this.setResult(RESULT_OK, intent);
                                    }
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    private void updateSignature() {
        // Deletion is an update that stores an empty signImageUrl for the operator.
        OkGo.<CommonResponse<SignatureBean>>post(Urls.UPDATE_SIGN_IMAGE_URL)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("signImageUrl", "")
                .execute(new JsonDialogCallBack<CommonResponse<SignatureBean>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SignatureBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(MySignatureActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                noSignature();
                                setToastText("删除成功");
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    private void haveSignature(String signatureUrl) {
        mNewSignatureTv.setVisibility(View.VISIBLE);
        mSignatureIv.setVisibility(View.VISIBLE);
        mNoSignatureIv.setVisibility(View.GONE);
        // Exactly one of the two mode controls is visible: the use layout in picking mode, the
        // delete icon in managing mode.
        mUseLayout.setVisibility(isUseSignature ? View.VISIBLE : View.GONE);
        mDeleteSignatureIv.setVisibility(isUseSignature ? View.GONE : View.VISIBLE);
        // Both Glide caches are bypassed, so every call downloads the image again and a redrawn
        // signature shows even if its URL is unchanged.
        GlideApp.with(this)
                .load(signatureUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mSignatureIv);
    }

    private void noSignature() {
        // Hides everything tied to an existing signature, including both mode controls, and leaves
        // only the placeholder and the add button.
        mNewSignatureTv.setVisibility(View.GONE);
        mSignatureIv.setVisibility(View.GONE);
        mDeleteSignatureIv.setVisibility(View.GONE);
        mNoSignatureIv.setVisibility(View.VISIBLE);
        mUseLayout.setVisibility(View.GONE);
        mAddSignatureBtn.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this activity, so no callback runs against the
        // finished screen.
        OkGo.getInstance().cancelTag(this);
    }
}
