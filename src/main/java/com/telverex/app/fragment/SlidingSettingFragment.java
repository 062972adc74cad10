/*
 * Builds a settings screen whose rows open other activities, toggle a stored camera-sound
 * preference, trigger an offline-data sync, log out, or bind and unbind a WeChat account. Once the
 * host activity exists, it posts the operator ID to the account-info endpoint and fills the
 * nickname label, mNickName and mUnionId from the reply. That label's text later decides whether a
 * tap starts binding or unbinding. Binding goes through the share SDK's authorization, whose
 * result is posted to the bind endpoint. Bind and unbind both re-query the account info on
 * success, so the label and cached IDs refresh, and their confirmation dialogs share the one
 * mDialog field.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.telverex.greendao.dao.DataBaseUtils;
import com.telverex.R;
import com.telverex.app.activity.AboutTelveRexActivity;
import com.telverex.app.activity.CancelAccountActivity;
import com.telverex.app.activity.ChangePasswordActivity;
import com.telverex.app.activity.CleanFilesActivity;
import com.telverex.app.activity.FeedbackActivity;
import com.telverex.app.activity.MainActivity;
import com.telverex.app.activity.MySignatureActivity;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.TabLayoutIndicator;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.UserLogin;

import java.util.Map;

public class SlidingSettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds whichever confirmation dialog was built last; the button listeners dismiss it through
     * this field, so it is assigned before show() is called.
     */
    private CustomDialog mDialog;
    private TextView nickNameTv;
    private CheckBox cbSound;
    private String mNickName = "";
    /**
     * Union ID from the last successful account query, set to empty when the account counts as
     * unbound; it is what the unbind request sends.
     */
    private String mUnionId;
    private NimLocationManager mNimLocationManager;
    /**
     * Captured in onAttach and used for share SDK calls, toasts and starting the clean-files
     * screen, so those paths rely on the fragment having been attached.
     */
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
        }
        // Releases the share SDK instance obtained for this context when the fragment is
        // destroyed.
        UMShareAPI.get(mContext).release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nickNameTv = view.findViewById(R.id.wechat_nickname_tv);

        cbSound = view.findViewById(R.id.cb_sound);
        cbSound.setOnClickListener(this);

        // The checkbox starts from the persisted camera-sound preference, and each click writes
        // the new state back in onClick.
        cbSound.setChecked(Preferences.getCameraSound());

        view.findViewById(R.id.wechat_setting_layout).setOnClickListener(this);
        view.findViewById(R.id.change_password).setOnClickListener(this);
        view.findViewById(R.id.about_project).setOnClickListener(this);
        view.findViewById(R.id.return_login).setOnClickListener(this);
        view.findViewById(R.id.signature_setting_layout).setOnClickListener(this);
        view.findViewById(R.id.sync_offline_data).setOnClickListener(this);
        view.findViewById(R.id.auto_start_setting_layout).setOnClickListener(this);
        view.findViewById(R.id.clean_ll).setOnClickListener(this);
        view.findViewById(R.id.llCancelAccount).setOnClickListener(this);
        view.findViewById(R.id.llFeedback).setOnClickListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        if (mNimLocationManager != null) {
            mNimLocationManager.activate();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding query runs here because its callback passes getActivity() to the dialog
        // callback and to the invalid-session dialog, so an activity must already be attached.
        getWeChatName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Rows that talk to the server (password change, data sync, account cancellation) check
        // HAVE_NET first and show the offline toast instead of proceeding.
        switch (v.getId()) {
            case R.id.change_password:
                if (HAVE_NET) {
                    Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                    startActivity(intent);
                } else {
                    setToastText(getResources().getString(R.string.off_line_toast));
                }
                break;
            case R.id.about_project:
                Intent about = new Intent(getActivity(), AboutTelveRexActivity.class);
                startActivity(about);
                break;
            case R.id.return_login:
                // The negative button only dismisses; the positive button dismisses and then logs
                // out. Both reach the dialog through mDialog, which is assigned below before
                // show().
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setTitle("提  示").setMessage("退出登录吗？").setNegativeButton("取        消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();
                            }
                        }).setPositiveButton("确        认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();
                                logout();
                            }
                        });
                mDialog = builder.create();
                mDialog.show();
                break;
            case R.id.sync_offline_data:
                if (HAVE_NET) {
                    DataBaseUtils.getSingleton().syncData(true);
                } else {
                    setToastText(getResources().getString(R.string.off_line_toast));
                }
                break;
            case R.id.wechat_setting_layout:
                // The label is written by getWeChatName. The unbound marker text starts
                // authorization and binding, and any other text offers unbinding.
                if ("未绑定".equals(nickNameTv.getText())) {
                    getWechatInfo();
                } else {
                    unbindWechatDialog();
                }

                break;
            case R.id.signature_setting_layout:
                MySignatureActivity.start(this);
                break;
            case R.id.auto_start_setting_layout:
                jumpStartInterface();
                break;
            case R.id.cb_sound:
                // By the time the click arrives the checkbox has already toggled, so its current
                // state is the value to store.
                if (cbSound.isChecked()) {
                    Preferences.saveCameraSound(true);
                } else {
                    Preferences.saveCameraSound(false);
                }
                break;
            case R.id.clean_ll:
                startActivity(new Intent(mContext, CleanFilesActivity.class));
                break;
            case R.id.llCancelAccount:
                if (HAVE_NET) {
                    startActivity(new Intent(getActivity(), CancelAccountActivity.class));
                } else {
                    setToastText(getResources().getString(R.string.off_line_toast));
                }
                break;
            case R.id.llFeedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * Clears the saved login state first, then hands off to MainActivity.logout, finishes the host
     * activity and finally logs out of the NIM IM service.
     */
    private void logout() {
        Preferences.removeLoginState();
        MainActivity.logout(getActivity(), false);
        getActivity().finish();
        //云信退出登录
        NIMClient.getService(AuthService.class).logout();
    }

    private void jumpStartInterface() {
        // Shows an explanatory tips dialog first; only its confirm action calls the
        // device-specific helper that tries to open the auto-start settings.
        this.showTipsDialog("本次尝试帮助您跳转设置界面。如跳转位置有误，您可到\"设置\"---\"自启动设置\",或手机\"设置\"和\"安全中心\"、\"手机管家\"等软件中更改设置。", () -> {
                    TabLayoutIndicator.MobileInfoUtils.jumpStartInterface(getContext());
                }
        );
    }

    /**
     * Asks for confirmation and, on confirm, sends the union ID cached by the last getWeChatName
     * call to the unbind endpoint. Any exception while building or showing the dialog ends the
     * method with no dialog shown.
     */
    private void unbindWechatDialog() {
        try {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_update_feedback_status, null);
            TextView tvRemark = v.findViewById(R.id.remark_tv);
            TextView tvPrompt = v.findViewById(R.id.prompt_tv);
            tvPrompt.setText("确认解除绑定？");
            tvRemark.setVisibility(View.GONE);

            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setTitle("提  示").setMessage("解绑微信?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialog.dismiss();
                }
            }).setPositiveButton("确定",//返回确定操作
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                            unbindWeChat(mUnionId);

                        }
                    });
            mDialog = builder.create();
            mDialog.show();
        } catch (Exception e) {

        }
    }


    /**
     * 查询微信绑定状态
     */
    private void getWeChatName() {
        // Posts only the operator ID. The request is tagged with this fragment so OkGo can group
        // it with the other requests made here.
        OkGo.<CommonResponse<UserLogin>>post(Urls.WECHAT_ACCT_INFO).tag(this)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<UserLogin>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<UserLogin>> response) {
                        // The reply status is handled in a fixed order: INVALID opens the
                        // session-invalid dialog, SUCCESS updates the binding state, and any other
                        // status toasts the server message.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // An empty nickname or an empty union ID counts as unbound. For
                            // example, nickname "Tom" with an empty union ID still shows the
                            // unbound marker and clears both cached values.
                            if (TextUtils.isEmpty(response.body().data.getNickName())
                                    || TextUtils.isEmpty(response.body().data.getUnionId())) {
                                nickNameTv.setText("未绑定");
                                mNickName = "";
                                mUnionId = "";
                            } else {
                                mNickName = response.body().data.getNickName();
                                mUnionId = response.body().data.getUnionId();
                                // The bound state shows the nickname in parentheses followed by
                                // the unbind word. Because that text differs from the unbound
                                // marker, the next tap on the row offers unbinding.
                                nickNameTv.setText("(" + response.body().data.getNickName() + ") 解绑");
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<UserLogin>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 微信绑定
     *
     * @param unionId
     * @param nickName
     */
    private void bindWeChat(String unionId, String nickName) {
        // Sends the union ID and display name returned by authorization together with the operator
        // ID. On SUCCESS it toasts and re-queries, so the label and cached IDs reflect the new
        // binding.
        OkGo.<CommonResponse<UserLogin>>post(Urls.WECHAT_BIND).tag(this)
                .params("unionId", unionId)
                .params("nickName", nickName)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<UserLogin>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<UserLogin>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            setToastText(response.body().message);
                            getWeChatName();
                        } else {
                            setToastText(response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<UserLogin>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 解绑微信
     *
     * @param unionId
     */
    private void unbindWeChat(String unionId) {
        OkGo.<CommonResponse<UserLogin>>post(Urls.WECHAT_UNBIND).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("unionId", unionId)
                .execute(new JsonDialogCallBack<CommonResponse<UserLogin>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<UserLogin>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // Re-querying updates the label, which should return to the unbound
                            // marker, and mUnionId; the server message is then toasted.
                            getWeChatName();
                            setToastText(response.body().message);
                        } else {
                            setToastText(response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<UserLogin>> response) {
                        super.onError(response);
                    }
                });
    }

    //执行授权
    private void getWechatInfo() {
        // Stops with a toast when the WeChat client is not installed, since authorization through
        // the share SDK needs it.
        if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
            Toast.makeText(mContext, "未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        //开启登录强制检测功能（开启后没有登录微信每次都会执行登录，就算登录了，也会执再次登陆，需合理情况下使用）
        UMShareConfig config = new UMShareConfig();
        // Forces authorization on every user-info fetch, so the user is sent through the WeChat
        // login flow even if they authorized before.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(mContext).setShareConfig(config);

        UMShareAPI.get(mContext).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d("SlidingSettingFragment", "UMShareAP.IonStart");
            }


            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The SDK result map supplies the "unionid" and "name" keys; if a key is absent,
                // bindWeChat receives null for that parameter.
                bindWeChat(data.get("unionid"), data.get("name"));
                Log.d("SlidingSettingFragment", "UMShareAP.onComplete");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Errors and cancellations are only logged, so the label and binding state stay as
                // they were.
                Log.d("SlidingSettingFragment", "UMShareAP.onError");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.d("SlidingSettingFragment", "UMShareAP.onCancel");
            }
        });
    }

}
