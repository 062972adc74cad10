/*
 * Builds the side menu, in which every menu row and every button of a bottom share sheet goes
 * through the one onClick switch. Rows that show a screen inside MainActivity build a fragment
 * with a title and tab position and pass it to switchFragment, while the other rows start
 * activities directly. The share row opens a bottom dialog whose buttons first check that the
 * target client is installed. They then send either a web-link card or a text-plus-image post
 * through the share library's ShareAction, and CustomShareListener reports the outcome as toasts.
 * mContext, set in onAttach, and mShareListener, set in onViewCreated, must both exist before any
 * share button is tapped.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telverex.R;
import com.telverex.app.activity.MainActivity;
import com.telverex.app.activity.RecentContactsActivity;
import com.telverex.app.nim_demo.session.activity.SystemNotificationActivity;
import com.telverex.app.utils.Urls;
import com.telverex.camera.WaterMarkCameraActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;

public class SlidingLeftMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach(Context) and used for the dialog, toasts, clipboard and share images; it is
     * null until the fragment is attached.
     */
    private Context mContext;
    /**
     * Recreated on every tap of the share row; the share-sheet cases in onClick dismiss whichever
     * dialog was shown last.
     */
    private Dialog mBottomDialog;
    /**
     * Created in onViewCreated and passed as the callback of every share request sent from this
     * menu.
     */
    private CustomShareListener mShareListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so layout_ attributes on the layout's root element are not
        // applied; click listeners are wired before the view is returned.
        View inflate = inflater.inflate(R.layout.layout_menu, null);
        findViews(inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 分享
        mShareListener = new CustomShareListener();
    }

    /**
     * Registers this fragment as the click listener for all nine menu rows, then fills the version
     * label from the installed package's versionName.
     */
    public void findViews(View view) {
        view.findViewById(R.id.personal_info_tv).setOnClickListener(this);
        view.findViewById(R.id.my_project_tv).setOnClickListener(this);
        view.findViewById(R.id.setting_tv).setOnClickListener(this);
        view.findViewById(R.id.help_center_tv).setOnClickListener(this);
        view.findViewById(R.id.share_tv).setOnClickListener(this);
        view.findViewById(R.id.my_company_tv).setOnClickListener(this);
        view.findViewById(R.id.recent_contacts_tv).setOnClickListener(this);
        view.findViewById(R.id.system_notification_tv).setOnClickListener(this);
        view.findViewById(R.id.water_mark_camera_tv).setOnClickListener(this);

        TextView ver_code_tv = (TextView) view.findViewById(R.id.ver_code_tv);
        try {
            ver_code_tv.setText("当前版本：" + BaseApplication.getContext().getPackageManager().getPackageInfo("com.telverex", 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the label keeps whatever text the layout gives it.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared by the menu rows and the share-sheet buttons. Cases that build a fragment fall
     * through to switchFragment at the end, and position stays 0 unless a case sets it (my
     * projects gives 1, company management gives 2). Cases that start an activity or handle
     * sharing leave fragment null, so no content switch happens.
     */
    @Override
    public void onClick(View v) {

        BaseFragment fragment = null;
        String title = null;
        int positon = 0;
        switch (v.getId()) {
            case R.id.my_project_tv:
                fragment = new SlidingMyProjectListFragment();
                title = getString(R.string.xzxm);
                positon = 1;
                ((MainActivity) getActivity()).buttonChecked(MainActivity.MY_PROJECT_PAGE);
                break;
            case R.id.personal_info_tv:
                // With no network only a toast is shown and fragment stays null, so the content is
                // not switched.
                if (HAVE_NET) {
                    fragment = new SlidingPersonalInfoFragment();
                    title = getString(R.string.grxx);
                } else {
                    setToastText(getResources().getString(R.string.off_line_toast));
                }

                break;
            case R.id.recent_contacts_tv:
                startActivity(new Intent(getActivity(), RecentContactsActivity.class));
                break;
            case R.id.system_notification_tv:
                // 系统通知由工资通知账号发出（SalaryInfoActivity 清除的同一会话）
                SystemNotificationActivity.start(getActivity(), Urls.isRelease() ? "2196" : "84", SessionTypeEnum.P2P);
                break;
            case R.id.water_mark_camera_tv:
                // 相机在历史照片之下, 照片页"加水印"时回到同一相机 (singleTask)
                startActivity(new Intent(getActivity(), WaterMarkCameraActivity.class));
                break;
            case R.id.setting_tv:
                fragment = new SlidingSettingFragment();
                title = getString(R.string.sz);
                break;
            case R.id.help_center_tv:
                fragment = new SlidingHelpCenterFragment();
                title = getString(R.string.helper_center);
                break;
            case R.id.share_tv:
                // The root view is used as the inflation parent of the dialog layout, so its
                // layout attributes resolve.
                showBottomDialog((ViewGroup) v.getRootView());
                break;
            // The share-sheet cases can only fire after showBottomDialog has assigned
            // mBottomDialog, because these buttons exist only in that dialog; each one dismisses
            // the dialog whether or not the client was installed.
            case R.id.qq_tv:
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                    Toast.makeText(mContext, "未安装QQ客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.QQ);
                }
                mBottomDialog.dismiss();
                break;
            case R.id.qzone_tv:
                // The QZONE target is gated on the QQ client check, the same check the QQ case
                // uses.
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                    Toast.makeText(mContext, "未安装QQ客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.QZONE);
                }
                mBottomDialog.dismiss();
                break;
            case R.id.sina_tv:
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.SINA)) {
                    Toast.makeText(mContext, "未安装新浪客户端", Toast.LENGTH_SHORT).show();
                } else {
                    // This target gets a text-plus-image post rather than the web-link card that
                    // the other targets use.
                    showSinaAction(SHARE_MEDIA.SINA);
                }
                mBottomDialog.dismiss();
                break;
            case R.id.we_chat_tv:
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(mContext, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.WEIXIN);
                }
                mBottomDialog.dismiss();
                break;
            case R.id.wx_circle_tv:
                // The circle and favorite targets both depend on the WEIXIN client being
                // installed.
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(mContext, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                mBottomDialog.dismiss();
                break;
            case R.id.fav_tv:
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(mContext, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.WEIXIN_FAVORITE);
                }
                mBottomDialog.dismiss();
                break;
            case R.id.copy_url_tv:
                putTextIntoClip(mContext);
                mBottomDialog.dismiss();
                break;
            case R.id.cancel_tv:
                mBottomDialog.dismiss();
                break;
            case R.id.my_company_tv:
                fragment = new SlidingManageCompanyFragment();
                title = "公司管理";
                positon = 2;
                ((MainActivity) getActivity()).buttonChecked(MainActivity.MY_COMPANY_PAGE);
                break;
        }
        // Only the cases that built a fragment reach MainActivity's content switch.
        if (fragment != null) {
            switchFragment(fragment, title, positon);
        }
    }

    /**
     * Returns quietly when detached or when the host is not MainActivity, and in that case the new
     * fragment is dropped.
     */
    private void switchFragment(Fragment fragment, String title, int position) {

        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.switchContent(fragment, title, position);
        }

    }

    private void showBottomDialog(ViewGroup rootView) {
        // Builds a fresh dialog on each call. show() runs before setContentView and before the
        // window changes. The window is then pinned to the bottom, its decor padding removed, its
        // width set to the full screen width in pixels and its height wrapped to the content.
        // Every button in it reports back to this fragment's onClick.
        mBottomDialog = new Dialog(mContext, R.style.position_dialog_theme);
        //填充对话框的布局
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_share_menu, rootView, false);
        ImageView we_chat_tv = (ImageView) inflate.findViewById(R.id.we_chat_tv);
        ImageView wx_circle_tv = (ImageView) inflate.findViewById(R.id.wx_circle_tv);
        ImageView fav_tv = (ImageView) inflate.findViewById(R.id.fav_tv);
        ImageView sina_tv = (ImageView) inflate.findViewById(R.id.sina_tv);
        ImageView qq_tv = (ImageView) inflate.findViewById(R.id.qq_tv);
        ImageView qzone_tv = (ImageView) inflate.findViewById(R.id.qzone_tv);
        ImageView copy_url_tv = (ImageView) inflate.findViewById(R.id.copy_url_tv);
        TextView cancel_tv = (TextView) inflate.findViewById(R.id.cancel_tv);

        we_chat_tv.setOnClickListener(this);
        wx_circle_tv.setOnClickListener(this);
        fav_tv.setOnClickListener(this);
        sina_tv.setOnClickListener(this);
        qq_tv.setOnClickListener(this);
        qzone_tv.setOnClickListener(this);
        copy_url_tv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);

        //将布局设置给Dialog
        mBottomDialog.setCanceledOnTouchOutside(true);
        mBottomDialog.show();
        mBottomDialog.setContentView(inflate);
        // 获取Dialog布局
        Window dialogWindow = mBottomDialog.getWindow();
        if (dialogWindow != null) {
            // 设置Dialog从窗体底部弹出
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            // 获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Screen width is used instead of the parent's width so the sheet spans edge to edge.
            lp.width = ImageUtils.getScreenWidthPixels(getActivity());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Turns share outcomes into toasts; onStart does nothing.
     */
    private class CustomShareListener implements UMShareListener {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Favorite results are matched by enum name and get their own message. For other
            // targets the success toast is skipped for the twelve platforms in the list.
            if (share_media.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, share_media + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS && share_media != SHARE_MEDIA.EMAIL && share_media != SHARE_MEDIA.FLICKR && share_media != SHARE_MEDIA.FOURSQUARE && share_media != SHARE_MEDIA.TUMBLR && share_media != SHARE_MEDIA.POCKET && share_media != SHARE_MEDIA.PINTEREST && share_media != SHARE_MEDIA.INSTAGRAM && share_media != SHARE_MEDIA.GOOGLEPLUS && share_media != SHARE_MEDIA.YNOTE && share_media != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mContext, share_media + " 分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Uses the same twelve-platform exclusion as onResult; for any other target it shows a
            // failure toast and logs the throwable's message when one is present.
            if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS && share_media != SHARE_MEDIA.EMAIL && share_media != SHARE_MEDIA.FLICKR && share_media != SHARE_MEDIA.FOURSQUARE && share_media != SHARE_MEDIA.TUMBLR && share_media != SHARE_MEDIA.POCKET && share_media != SHARE_MEDIA.PINTEREST && share_media != SHARE_MEDIA.INSTAGRAM && share_media != SHARE_MEDIA.GOOGLEPLUS && share_media != SHARE_MEDIA.YNOTE && share_media != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mContext, share_media + " 分享失败", Toast.LENGTH_SHORT).show();
                if (throwable != null) {
                    LogUtils.d("throw", "throw:" + throwable.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // Cancellation is reported for every platform, with no exclusion list.
            Toast.makeText(mContext, share_media + " 取消分享", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a text post whose body contains the app link, with the logo image attached.
     */
    private void showSinaAction(SHARE_MEDIA share_media) {
        new ShareAction(getActivity()).setPlatform(share_media)
                .withText("#誉实集#－信息化工作平台\n服务于业主、总包、施工、监理、设计等，提供即时通信、信息记载、工作管理等功能。http://a.app.qq.com/o/simple.jsp?pkgname=com.telverex")
                .withMedia(new UMImage(mContext, R.mipmap.ic_logo_umeng))
                .setCallback(mShareListener).share();
    }

    /**
     * Wraps the download link in a web card with a title, thumbnail and description.
     */
    private void showShareAction(SHARE_MEDIA share_media) {
        UMWeb umWeb = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.telverex");
        umWeb.setTitle("誉实集－信息化工作平台");//标题
        umWeb.setThumb(new UMImage(mContext, R.mipmap.ic_logo_umeng));  //缩略图
        umWeb.setDescription("服务于业主、总包、施工、监理、设计等，提供即时通信、信息记载、工作管理等功能。");//描述

        new ShareAction(getActivity()).setPlatform(share_media)
                .withMedia(umWeb)
                .setCallback(mShareListener).share();
    }


    //复制到剪切版
    public void putTextIntoClip(Context context) {
        // 获取系统服务
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板
        ClipData clipData = ClipData.newPlainText("TelveRexURL", "http://a.app.qq.com/o/simple.jsp?pkgname=com.telverex");
        // A null clipboard service skips both the copy and the success toast.
        if (cmb != null) {
            cmb.setPrimaryClip(clipData);
            setToastText("复制成功");
        }
    }

    public void syncData(View view) {

    }


}
