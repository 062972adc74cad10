/*
 * Shows and edits the signed-in user's profile inside a sliding menu: it loads name, phone and
 * avatar from the server, lets the user shoot or pick a new avatar, crops and uploads it, then
 * records its address on the server. The avatar path runs callCamera or getAlbum, then
 * onActivityResult, startPhotoZoom, onActivityResult again with PHOTORESOULT, upDateUserPhoto,
 * mHandler and finally setUserPhoto. Saving the profile runs upDateUserInfo, which validates the
 * fields and, when the phone differs from mUserMobile, goes through getCheckCode and
 * getCheckCodeChangeMobile before upDate. mUserMobile, mBackCode and mCodeMobile tie the
 * verification dialog to the number a code was sent to, and every request is tagged with this
 * fragment so onDestroy can cancel them.
 */
package com.telverex.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telverex.R;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.count.CountDownTextViewHelper;
import com.telverex.app.utils.imageUtil.CircularImage;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.utils.permissionUtils.PermissionUtils;
import com.telverex.app.utils.slidingMenu.app.SlidingActivityBase;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.Register;
import com.telverex.model.UserLogin;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息
 */
public class SlidingPersonalInfoFragment extends BaseFragment {
    private String path;
    /**
     * One fixed file in the external storage root; the crop step writes its output here and the
     * PHOTORESOULT branch uploads from it, so each new avatar overwrites the previous one.
     */
    private String imageUri = Environment.getExternalStorageDirectory() + "/telverex.jpg";//拍照sd卡存储路径
    /**
     * These request codes also match the chooser's item indices: index 0 (first item) starts the
     * camera and index 1 (second item) opens the album.
     */
    private static final int LOCAL_IMAGE = 1;    //本地上传;
    private static final int TAKE_PICTURE = 0;    //拍照上传;

    private LinearLayout replacePhoto;

    public static final String IMAGE_UNSPECIFIED = "image/*";//用于 PHOTO BIT MAP 类型
    /**
     * Request code for the crop activity; it differs from 0 and 1 so onActivityResult can tell the
     * three results apart.
     */
    public static final int PHOTORESOULT = 3;
    /**
     * Cleared before each upload so it holds only the newest cropped image; setUserPhoto reads
     * element 0.
     */
    private List<AttachmentBean> attachmentBeanLists = new ArrayList<>();//上传图片的list
    private ProgressDialog progress;//进度提示框
    private CircularImage logoIV;
    /**
     * Moves upload completion back onto the thread that built it in onCreateView before any view
     * is touched.
     */
    private Handler mHandler;

    private EditText tv_name;
    private EditText tv_tel;
    private TextView tv_join_pro;

    private UserLogin mUser;
    private String mUserMobile;//用户手机
    /**
     * Compared locally with the code the user types, and reset to null after every upDate
     * response.
     */
    private String mBackCode;//后台返回验证码
    /**
     * Lets the confirm button reject a code once the phone field no longer matches the number it
     * was sent to.
     */
    private String mCodeMobile;//验证码所发往的手机号
    private CustomDialog mDialog;

    private Button btn_sure;
    private Button btn_cancle;

    // 头像显示配置
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_head_portrait)
            .showImageOnFail(R.drawable.default_head_portrait)
            .cacheInMemory(true).cacheOnDisk(true)
            .build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_info, null);
        // Creates the directory that onDestroyView and onDestroy delete again.
        FileUtils.createSDDir(FileUtils.TELVEREX_DOWNlOAD);
        //软键盘弹出时平移布局
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏
        replacePhoto = (LinearLayout) view.findViewById(R.id.re_mine_personal_photo);

        tv_name = (EditText) view.findViewById(R.id.tv_name);
        tv_tel = (EditText) view.findViewById(R.id.tv_tel);
        //加入时间:
        tv_join_pro = (TextView) view.findViewById(R.id.tv_join_pro);
        // The join date comes from local preferences, not from the getUserInfo response.
        tv_join_pro.setText(Preferences.getUserCreateDate());
        //确认修改按钮
        btn_sure = (Button) view.findViewById(R.id.confirm_btn);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation may open the SMS verification dialog instead of saving at once.
                upDateUserInfo();
            }
        });
        //取消修改按钮
        btn_cancle = (Button) view.findViewById(R.id.cancle_btn);
        // Closes the sliding menu without saving; the cast requires the host activity to be a
        // SlidingActivityBase.
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SlidingActivityBase) getActivity()).toggle();
            }
        });
        logoIV = (CircularImage) view.findViewById(R.id.logo_tv);
        // Asynchronous: the cached avatar below shows at once, and the response replaces it only
        // when the server photo differs.
        getUserInfo();
        // A null or empty cached URL falls back to the default drawable.
        if (Preferences.getUserPhoto() != null
                && Preferences.getUserPhoto().length() != 0) {
            ImageLoader.getInstance().displayImage(Preferences.getUserPhoto(), logoIV, options);
        } else {
            logoIV.setImageResource(R.drawable.default_head_portrait);
        }

        //更换头像
        replacePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.requestPermission(getActivity(), false, aBoolean -> {
                    // When the callback gets false, no chooser is shown.
                    if (!aBoolean) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // w is the tapped index, matched against the request codes, so the item order
                    // must stay camera first, album second.
                    builder.setItems(new String[]{"拍照上传", "本地选择"}, (di, w) -> {
                        switch (w) {
                            case TAKE_PICTURE:
                                callCamera();
                                break;
                            case LOCAL_IMAGE:
                                getAlbum();
                                break;
                        }
                    });
                    builder.show();
                }, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE});

            }
        });
        // A Handler built without an explicit Looper binds to the current thread's looper; what ==
        // 1 carries the list under the key written in onComplete.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    //上传完成后提交头像地址
                    List<AttachmentBean> attachmentBeanList = (List<AttachmentBean>) msg.getData().getSerializable("attachmentBeanList");
                    setUserPhoto(attachmentBeanList);
                }
            }
        };
        return view;
    }


    /**
     *  拍照
     */
    public void callCamera() {
        // The camera writes the full photo to the same fixed path the crop later reads from and
        // overwrites.
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory(), "/telverex.jpg");
        //跳转到调用系统相机
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(cameraintent, TAKE_PICTURE);
    }


    /**
     * 本地选择
     */
    public void getAlbum() {
        // The picked image comes back as a content URI in data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, LOCAL_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断是否成功
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The camera result needs no intent data because the photo sits at the fixed path, so
        // cropping starts from its file URI; control then reaches the null check below, and no
        // later branch matches code 0.
        String pathName = Environment.getExternalStorageDirectory() + "/telverex.jpg";
        File file = new File(pathName);
        //拍照
        if (requestCode == TAKE_PICTURE) {
            Uri uri = Uri.fromFile(file);
            startPhotoZoom(uri);
        }

        // Both the album branch and the crop branch need a non-null data intent to proceed.
        if (null == data) {
            return;
        }
        //更换头像
        if (requestCode == LOCAL_IMAGE) {
            startPhotoZoom(data.getData());
        }
        //更换头像 requestCode = = 3;
        if (requestCode == PHOTORESOULT) {
            if (imageUri != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // Builds a single attachment from the cropped file, with its file name and the
                    // stored user id, and hands the one-element list to the uploader.
                    attachmentBeanLists.clear();
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(imageUri);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(imageUri));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBeanLists.add(attachmentBean);
                    upDateUserPhoto(attachmentBeanLists);//上传图片
                }
            }
        }
    }

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 crop scaled to 100x100, saved as JPEG to the imageUri
        // file rather than returned in the intent ("return-data" false); the result comes back
        // with PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("output", Uri.fromFile(new File(imageUri)));//存到uri里面去
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());//输出图片的格式
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTORESOULT);
    }


    //=======================OSS上传头像===========================
    //--------------------------------------------------------------
    private void upDateUserPhoto(List<AttachmentBean> attachmentBeanList) {
        // Shows a modal progress dialog, then uploads; success is handed to mHandler rather than
        // calling setUserPhoto directly.
        OssUtil ossUtil = new OssUtil(getActivity());
        progress = ProgressDialog.show(getActivity(), "", "提交数据中...", true);
        ossUtil.ossUpload(attachmentBeanList, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onProgress(int uploadIndex, int progress) {
                SlidingPersonalInfoFragment.this.progress.dismiss();
            }

            @Override
            public void onFailure(List<AttachmentBean> bodyBeanList, String errorMsg) {
                // On failure only the uploader's message is shown; nothing is posted to the
                // handler, so the server avatar stays unchanged.
                progress.dismiss();
                //失败
                setToastText(errorMsg);

            }

            @Override
            public void onComplete() {
                //所有图片均上传成功，请继续剩下操作
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                // The cast holds for the list passed here, which is attachmentBeanLists, an
                // ArrayList.
                bundle.putSerializable("attachmentBeanList", (Serializable) attachmentBeanList);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 设置用户头像
     */
    private void setUserPhoto(final List<AttachmentBean> attachmentBeanList) {

        // Sends getFilePath() of element 0, the only element, as the new avatar address; on
        // SUCCESS the same address is cached and displayed, INVALID opens the InvalidUtil dialog,
        // and any other status shows the server message.
        OkGo.<CommonResponse<Void>>post(Urls.UPLOAD_HEADER_IMAGE)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("headImgUrl", attachmentBeanList.get(0).getFilePath())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> responses) {
                        // Only the Response is null-checked; body() is used as returned.
                        if (responses == null) return;
                        if ("INVALID".equals(responses.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(responses.body().status)) {
                            // 设置头像路径存入sharepreference
                            Preferences.saveUserPhoto(attachmentBeanList.get(0).getFilePath());
                            //动态显示头像
                            ImageLoader.getInstance().displayImage(attachmentBeanList.get(0).getFilePath(), logoIV, options);
                            setToastText(responses.body().message);
                        } else {
                            setToastText(responses.body().message);
                        }
                    }
                });
    }

    //=====================获取用户信息===============================
    private void getUserInfo() {
        // Loads the profile and fills both fields; the login name stored in mUserMobile becomes
        // the baseline that upDateUserInfo compares against to detect a phone change.
        OkGo.<CommonResponse<UserLogin>>post(Urls.GET_NORMAL_USER_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<UserLogin>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<UserLogin>> responses) {
                        if (responses == null) return;
                        if ("INVALID".equals(responses.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(responses.body().status)) {
                            if (responses.body().data != null) {
                                //登录用户原始账号信息
                                mUser = responses.body().data;
                                //原始手机号
                                mUserMobile = mUser.getLoginName();
                                tv_name.setText(mUser.getName());
                                tv_tel.setText(mUser.getLoginName());
                                // Reloads the avatar only when the server has one and it differs
                                // from the cached URL, then caches it.
                                if (mUser.getPhoto() != null && !mUser.getPhoto().equals(Preferences.getUserPhoto())) {
                                    Preferences.saveUserPhoto(mUser.getPhoto());
                                    //显示图片
                                    ImageLoader.getInstance().displayImage(mUser.getPhoto(), logoIV, options);
                                }
                            }
                        } else {
                            setToastText(responses.body().message);
                        }
                    }
                });
    }

    //=====================更新用户信息===============================

    /**
     * 更新用户个人信息
     * 1.手机号 / 姓名是否为空
     * 2.判断手机号修改，触发验证码弹框
     * 3.提交修改
     */
    private void upDateUserInfo() {

        // Checks run in order (empty phone, phone format, empty name, markup in the name), and the
        // first failure shows a message and stops.
        if (!XCheckUtils.isNotNull(tv_tel.getText().toString())) {
            setToastText("手机号码不能为空");
            return;
        }

        if (!XCheckUtils.isMobileNO(tv_tel.getText().toString())) {
            setToastText("手机号码格式不规范");
            return;
        }

        if (!XCheckUtils.isNotNull(tv_name.getText().toString())) {
            setToastText("姓名不能为空");
            return;
        }

        if (XCheckUtils.isHtmlHead(tv_name.getText().toString())) {
            setToastText("姓名不能含有非法字符");
            return;
        }
        // An unchanged number saves directly; a changed number must be verified by SMS first.
        if (!XCheckUtils.isSame(mUserMobile, tv_tel.getText().toString())) {
            getCheckCode();
        } else {
            upDate();
        }
    }


    // ----------------------------修改手机号时上传证码--------------------------------------

    /**
     * 获得验证码
     */
    private void getCheckCode() {
        // Builds the verification dialog: the text button requests a code, and the positive button
        // checks the typed code.
        final View layout_check_code = LayoutInflater.from(getActivity()).inflate(R.layout.layout_get_check_code, null);

        EditText checkCodeEt = (EditText) layout_check_code.findViewById(R.id.check_code_et);
        TextView checkCodeBt = (TextView) layout_check_code.findViewById(R.id.check_code_bt);

        checkCodeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCheckCodeChangeMobile(checkCodeBt);
            }
        });
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle("请验证新手机号")
                .addView(layout_check_code)
                .setCancelableOut(false)
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mDialog is assigned before show(), so it is set by the time either
                        // button is clicked.
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Requires a fetched code and an unchanged phone field; for example, if a
                        // code was sent to number A and the field now holds B, the user is told to
                        // request a code again.
                        if (!XCheckUtils.isNotNull(mBackCode) || !XCheckUtils.isSame(mCodeMobile, tv_tel.getText().toString())) {
                            setToastText("请获取短信验证码");
                            return;
                        }
                        if (!XCheckUtils.isNotNull(checkCodeEt.getText().toString())) {
                            setToastText("短信验证码不能为空");
                            return;
                        }

                        // The typed code is compared with mBackCode on the device; a match closes
                        // the dialog and saves.
                        if (XCheckUtils.isSame(checkCodeEt.getText().toString(), mBackCode)) {
                            mDialog.dismiss();
                            upDate();
                        } else {
                            setToastText("短信验证码不正确");
                        }
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }

    //短信验证码更换手机号
    private void getCheckCodeChangeMobile(final TextView checkCodeTv) {
        // The number is captured before the request, so mCodeMobile records exactly the number the
        // code went to, even if the field is edited meanwhile.
        final String mobile = tv_tel.getText().toString();
        OkGo.<CommonResponse<Register>>post(Urls.GET_CHECK_CODE_CHANGE_MOBILE)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("mobile", mobile)
                .execute(new JsonDialogCallBack<CommonResponse<Register>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Register>> responses) {
                        if (responses == null) return;

                        if ("SUCCESS".equals(responses.body().status)) {
                            if (responses.body().data != null) {
                                Register bean;
                                bean = responses.body().data;
                                // Stores the returned code and its number, then starts a countdown
                                // on the request button, whose label changes to the retry text
                                // when it finishes.
                                mBackCode = bean.getCode();
                                mCodeMobile = mobile;
                                final CountDownTextViewHelper helper = new CountDownTextViewHelper(checkCodeTv, "发送验证码", 60, 1);
                                helper.setOnFinishListener(new CountDownTextViewHelper.OnFinishListener() {
                                    @Override
                                    public void finish() {
                                        //完成初始化状态
                                        checkCodeTv.setText("重新获取");
                                    }
                                });
                                helper.start();
                            }
                            // The server message is shown on SUCCESS even when no data came back
                            // and no countdown started.
                            setToastText(responses.body().message);
                        } else {
                            setToastText(responses.body().message);
                        }
                    }
                });
    }


    /**
     * 个人信息修改保存接口
     */
    private void upDate() {
        // Saves the trimmed name and phone; on SUCCESS the same values are cached locally,
        // mUserMobile is updated so later saves without a phone change skip verification, and the
        // menu closes.
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_NORMAL_USER_INFO).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("name", tv_name.getText().toString().trim())
                .params("mobile", tv_tel.getText().toString().trim())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), "信息修改中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> res) {
                        if (res == null) return;
                        if ("INVALID".equals(res.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(res.body().status)) {
                            setToastText(res.body().message);
                            //将手机号和名称同步到本地缓存
                            Preferences.saveUserName(tv_name.getText().toString().trim());
                            Preferences.saveUserMobile(tv_tel.getText().toString().trim());
                            mUserMobile = tv_tel.getText().toString();
                            ((SlidingActivityBase) getActivity()).toggle();
                        } else {
                            setToastText(res.body().message);
                        }
                        // Runs after every response, so any later phone change needs a new code.
                        mBackCode = null;
                    }
                });
    }


    @Override
    public void onDestroyView() {
        // Deletes the directory created in onCreateView; onDestroy repeats this.
        super.onDestroyView();
        // 清空SD卡上特定文件夹下的文件内容
        FileUtils.delSDDir(FileUtils.TELVEREX_DOWNlOAD);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All four request methods tag their calls with this fragment, so this cancels every
        // pending one of them.
        OkGo.getInstance().cancelTag(this);//找到RequestTag和自定义Tag为当前类的call请求取消请求
        // 清空SD卡上特定文件夹下的文件内容
        FileUtils.delSDDir(FileUtils.TELVEREX_DOWNlOAD);

    }
}
